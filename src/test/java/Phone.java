import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator inside the test JVM and drives its canvas as the phone
 * does: keys go to keyPressed and keyReleased, and the game runs on its own thread. Record stores
 * are files under the user.home that the build sets, so they outlive a restart.
 */
class Phone {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	final MIDlet midlet;
	final Object canvas;

	private Phone(MIDlet midlet, Object canvas) {
		this.midlet = midlet;
		this.canvas = canvas;
	}

	/** Starts the game with no saved data. */
	static Phone fresh() throws Exception {
		deleteAll(new File(System.getProperty("user.home")));
		return start();
	}

	/** Starts the game again, keeping what the last run saved. */
	static Phone start() throws Exception {
		Headless.main(new String[] { "--rms", "file", "--resizableDevice", "360", "360", "Main" });
		MIDlet m = MIDletBridge.getCurrentMIDlet();
		Object canvas = null;
		for (int i = 0; i < 100 && (canvas = Display.getDisplay(m).getCurrent()) == null; i++) {
			Thread.sleep(50);
		}
		Phone p = new Phone(m, canvas);
		p.waitFor("state", -101);
		return p;
	}

	/**
	 * Ends the game the way its own exit does, unless it has ended already, and waits for its
	 * thread to end. That thread's last step calls notifyDestroyed, which MicroEmulator applies to
	 * whichever MIDlet is current, so the next start must come after it. A thread left waiting for
	 * a paint on the display that the exit closed ends only when MicroEmulator interrupts it, some
	 * seconds later.
	 */
	void stop() throws Exception {
		if (!ended()) {
			call("exitApp");
		}
		((Thread) get("gameThread")).join();
	}

	/** True once the MIDlet is gone and the game thread has stopped. */
	boolean ended() throws Exception {
		((Thread) get("gameThread")).join(1000);
		return MIDletBridge.getCurrentMIDlet() != midlet && !((Thread) get("gameThread")).isAlive();
	}

	/** Moves the menu cursor to the item and picks it. */
	void pick(int item) throws Exception {
		while (getInt("cursor") != item) {
			press(DOWN);
		}
		press(FIRE);
	}

	private static void deleteAll(File f) {
		File[] in = f.listFiles();
		for (int i = 0; in != null && i < in.length; i++) {
			deleteAll(in[i]);
			in[i].delete();
		}
	}

	// ---------------------------------------------------------------- keys

	void keyDown(int code) throws Exception {
		invoke("keyPressed", code);
	}

	void keyUp(int code) throws Exception {
		invoke("keyReleased", code);
	}

	void press(int code) throws Exception {
		keyDown(code);
		Thread.sleep(80);
		keyUp(code);
		Thread.sleep(150);
	}

	/**
	 * Presses until the field holds the value. Keys that a screen reads while painting are lost if
	 * they arrive between that paint and the end of the frame, so a key that changed nothing is
	 * pressed again.
	 */
	void pressUntil(int code, String field, int value) throws Exception {
		for (int i = 0; i < 5; i++) {
			press(code);
			if (waitQuietly(field, value, 1500)) {
				return;
			}
		}
		throw new AssertionError(field + " is " + get(field) + ", not " + value);
	}

	/** Presses until the game has ended, for keys that a screen reads while painting. */
	boolean pressUntilEnded(int code) throws Exception {
		for (int i = 0; i < 5; i++) {
			press(code);
			if (ended()) {
				return true;
			}
		}
		return false;
	}

	/** From the first screen to the main menu list: no network, sound off, logos, title, a key. */
	void toMenu() throws Exception {
		toMenu(false);
	}

	/** As toMenu, but the logo sequence is moved on to its last row to save the wait. */
	void toMenu(boolean watchLogos) throws Exception {
		pressUntil(RIGHT_SOFT, "state", -11);
		waitFor("askSoundVisible", 1);
		waitFor("flashActive", 0);
		pressUntil(RIGHT_SOFT, "askSoundVisible", 0);
		if (!watchLogos) {
			set("frame", new Integer(((int[][]) get("sequenceTable")).length - 2));
		}
		waitFor("state", 1, 20000);
		pressUntil(FIRE, "menuState2", 1);
	}

	/** A new game with the first plane, from a fresh start to the battle of stage 1. */
	static Phone battle() throws Exception {
		Phone phone = fresh();
		phone.toMenu();
		phone.newGame(0);
		return phone;
	}

	/**
	 * Saves progress up to the given stage, starts the game again and continues from the menu
	 * (item 1) through the plane selection into that stage's battle.
	 */
	static Phone continueAt(int stage) throws Exception {
		Phone phone = fresh();
		phone.set("savedStage", new Integer(stage));
		phone.call("saveRecord");
		phone.stop();
		phone = start();
		phone.toMenu();
		phone.set("savedStage", new Integer(1));
		phone.pick(1);
		phone.waitFor("state", 13);
		phone.set("frameTick", new Integer(100000));
		phone.waitFor("state", 11);
		phone.pressUntil(FIRE, "state", 13);
		phone.toBattle();
		return phone;
	}

	/**
	 * From the menu list through a new game to the battle of stage 1 with the given plane. The
	 * opening story scrolls by itself; its scroll position is moved to the end to save the wait.
	 */
	void newGame(int plane) throws Exception {
		pick(0);
		waitFor("state", 13);
		set("frameTick", new Integer(100000));
		waitFor("state", 11);
		if (plane == 1) {
			press(RIGHT);
		}
		assertEquals(plane, getInt("planeType"));
		pressUntil(FIRE, "state", 13);
		toBattle();
	}

	/**
	 * From the stage text (state 13) through the loading screen into the battle, past the hint
	 * that stage 1 shows once the plane has flown in.
	 */
	void toBattle() throws Exception {
		pressUntil(FIRE, "state", 7);
		long end = System.currentTimeMillis() + 15000;
		while (getInt("state") != 3 || getInt("stage") == 1 && getInt("entryTimer") != -5) {
			if (getInt("state") == 14) {
				press(LEFT_SOFT);
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("state is " + get("state") + ", not 3");
			}
			Thread.sleep(20);
		}
	}

	// ---------------------------------------------------------------- fields

	Object get(String name) throws Exception {
		return field(name).get(canvas);
	}

	int getInt(String name) throws Exception {
		Object v = get(name);
		return v instanceof Boolean ? (((Boolean) v).booleanValue() ? 1 : 0) : ((Number) v).intValue();
	}

	void set(String name, Object value) throws Exception {
		field(name).set(canvas, value);
	}

	Object call(String name) throws Exception {
		Method m = canvas.getClass().getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(canvas);
	}

	private void invoke(String name, int arg) throws Exception {
		Method m = canvas.getClass().getDeclaredMethod(name, int.class);
		m.setAccessible(true);
		m.invoke(canvas, arg);
	}

	private Field field(String name) throws Exception {
		Field f = canvas.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	void waitFor(String name, int value) throws Exception {
		waitFor(name, value, 8000);
	}

	void waitFor(String name, int value, long millis) throws Exception {
		if (!waitQuietly(name, value, millis)) {
			throw new AssertionError(name + " is " + get(name) + ", not " + value);
		}
	}

	boolean waitQuietly(String name, int value, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (getInt(name) != value) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
		return true;
	}
}
