/*
 * Walks the main menu list to each screen it opens, picked by cursor index, and back: ranking,
 * help, about, sound, the more page and exit. Each test starts fresh, and backToList asserts the
 * list itself is showing again rather than only state 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

public class MenuTest {

	private Phone phone;

	@After
	public void stop() throws Exception {
		phone.stop();
	}

	/**
	 * Some screens go back on RIGHT_SOFT and the sound screen on FIRE, so the key is passed in.
	 */
	private void backToList(int key) throws Exception {
		phone.pressUntil(key, "state", 1);
		assertEquals(1, phone.getInt("menuState2"));
	}

	@Test
	public void rankingShowsTheSavedScoresHighestFirstAfterARestart() throws Exception {
		phone = Phone.fresh();
		// The six scores are written straight into the store, and the game is restarted so that it
		// reads them at start-up.
		RecordStore store = RecordStore.openRecordStore("baiChi999", true);
		String[] saved = { "4500", "300", "20", "10", "40", "30" };
		for (int i = 0; i < saved.length; i++) {
			store.addRecord(saved[i].getBytes(), 0, saved[i].length());
		}
		store.closeRecordStore();
		phone.stop();
		phone = Phone.start();
		phone.toMenu();
		phone.pick(5);
		phone.waitFor("state", 9);
		// Sorted, the six values read 4500, 300, 40, 30, 20, 10; the asserts check places 0, 1, 2
		// and 4 of that order.
		int[] scores = (int[]) phone.get("highScores");
		assertEquals(4500, scores[0]);
		assertEquals(300, scores[1]);
		assertEquals(40, scores[2]);
		assertEquals(20, scores[4]);
		backToList(Phone.RIGHT_SOFT);
	}

	@Test
	public void helpAndAboutShowTheirTextAndGoBack() throws Exception {
		phone = Phone.fresh();
		phone.toMenu();
		phone.pick(6);
		phone.waitFor("state", 4);
		// More than three lines shows the text was wrapped to the screen width.
		assertTrue(((String[]) phone.get("wrappedLines")).length > 3);
		backToList(Phone.RIGHT_SOFT);
		phone.pick(7);
		phone.waitFor("state", 2);
		assertTrue(((String[]) phone.get("wrappedLines")).length > 3);
		backToList(Phone.RIGHT_SOFT);
	}

	@Test
	public void soundScreenSwitchesTheMenuMusic() throws Exception {
		phone = Phone.fresh();
		phone.toMenu();
		phone.pick(8);
		phone.waitFor("state", 12);
		// LEFT turns the music on and starts the menu player; RIGHT stops it.
		phone.press(Phone.LEFT);
		phone.waitFor("musicOn", 1);
		assertEquals(Player.STARTED, ((Player) phone.get("menuMusic")).getState());
		phone.press(Phone.RIGHT);
		phone.waitFor("musicOn", 0);
		assertTrue(((Player) phone.get("menuMusic")).getState() != Player.STARTED);
		backToList(Phone.FIRE);
	}

	@Test
	public void morePageGoesBackOrOpensThePortalAndEnds() throws Exception {
		phone = Phone.fresh();
		phone.toMenu();
		phone.pick(4);
		phone.waitFor("state", -55);
		backToList(Phone.RIGHT_SOFT);
		// The cursor is still on item 4, so FIRE reopens the same page, and LEFT_SOFT on it ends
		// the MIDlet.
		phone.press(Phone.FIRE);
		phone.waitFor("state", -55);
		assertTrue(phone.pressUntilEnded(Phone.LEFT_SOFT));
	}

	@Test
	public void exitGoesBackOrThroughTheLastPageToTheEnd() throws Exception {
		phone = Phone.fresh();
		phone.toMenu();
		phone.pick(9);
		phone.waitFor("state", -77);
		backToList(Phone.RIGHT_SOFT);
		phone.press(Phone.FIRE);
		phone.waitFor("state", -77);
		// Exit's first page leads on LEFT_SOFT to a last page (state -66), whose RIGHT_SOFT ends
		// the game.
		phone.pressUntil(Phone.LEFT_SOFT, "state", -66);
		assertTrue(phone.pressUntilEnded(Phone.RIGHT_SOFT));
	}
}
