import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: builds the game canvas and shows it.
 */
public class Main extends MIDlet {

	private GameCanvas canvas;

	protected void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	// Stops the game thread and ends the MIDlet.
	protected void destroyApp(boolean unconditional) {
		canvas.running = false;
		notifyDestroyed();
	}
}
