package game.net.api;

/**
 * Stand-in for the online score platform's network client (its SDK can't be had here). There is
 * no network: the platform counts as available only when the system property platform.online is
 * "true", and an upload ends as soon as it starts, keeping the score it was handed.
 */
public class NetClient {

	private int score;
	private boolean sent;

	public static boolean isAvailable() {
		return "true".equals(System.getProperty("platform.online"));
	}

	// Every upload ends inside upload, so none is ever left running.
	public boolean isFinished() {
		return true;
	}

	public void setScore(int score) {
		this.score = score;
		sent = false;
	}

	public void upload() {
		sent = true;
	}

	public boolean isSent() {
		return sent;
	}

	public int getScore() {
		return score;
	}
}
