import billing.sdk.core.GameSettings;
import game.core.api.GameCallback;
import game.net.api.NetClient;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 联网平台：把游戏接到在线积分平台的 SDK 上（积分上传、社区和平台页面）。
 */
public class GameContext {

	// Flags the platform keeps; the game saves them with its progress.
	static boolean[] unlocked = new boolean[6];

	NetClient client = new NetClient();

	GameSettings settings = new GameSettings();

	// Draws while the client is still connecting.
	void paint(Graphics g) {
		g.setColor(0xffffff);
		g.drawString("联网中，请稍后", 10, 10, 0);
	}

	// Shows how the score upload stands and the score that went.
	void paintProgress(Graphics g, Font font) {
		g.setFont(font);
		g.setColor(0);
		g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
		g.setColor(0xffffff);
		if (client.isSent()) {
			g.drawString("积分上传完成：" + client.getScore() + "分", 10, 100, 0);
		} else {
			g.drawString("积分上传中：" + client.getScore() + "分", 10, 100, 0);
		}
		g.drawString("返回", 3, g.getClipHeight() - font.getHeight() - 3, 0);
	}

	// Hands the score to the platform.
	void setScore(int score, boolean post) {
		client.setScore(score);
	}

	// Sends the score handed over by setScore.
	void uploadScore(int score) {
		client.upload();
	}

	// Opens the platform's community, which hands the player back through the callback.
	void launch(Main midlet, GameCallback callback) {
		client.launch(midlet, callback);
	}

	// Opens the platform's page.
	void show(Main midlet) {
		client.show(midlet);
	}
}
