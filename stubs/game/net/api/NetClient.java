package game.net.api;

import game.core.api.GameCallback;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the online score platform's network client (its SDK can't be had here). There is
 * no network: the platform counts as available only when the system property platform.online is
 * "true", an upload ends as soon as it starts, keeping the score it was handed, and the platform's
 * own screens are not there.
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

	// Stands in for the platform's community: there is none here, so it hands the player straight back.
	public void launch(MIDlet midlet, GameCallback callback) {
		callback.startScene("game");
	}

	// Stands in for the platform's page: there is nothing to show here, so the game stays where it is.
	public void show(MIDlet midlet) {
	}
}
