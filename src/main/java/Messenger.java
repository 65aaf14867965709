import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 短信发送：把购买短信依次发到各个号码，每发出一条 instanceCount 加一，直到 confirmTarget。
 */
public class Messenger implements Runnable {

	private final GameCanvas canvas;

	Messenger(GameCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		try {
			while (GameCanvas.instanceCount < canvas.confirmTarget) {
				MessageConnection connection = (MessageConnection) Connector.open("sms://"
						+ canvas.smsNumbers[GameCanvas.instanceCount]);
				TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
				message.setPayloadText(canvas.smsText);
				connection.send(message);
				connection.close();
				GameCanvas.instanceCount++;
			}
		} catch (Exception e) {
			// A message that can't be sent ends the sending, so the dialog can be answered again.
			System.out.println("sms error " + e);
			canvas.messageMode = 0;
			canvas.keyHeld = false;
		}
	}
}
