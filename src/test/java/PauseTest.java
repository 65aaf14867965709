/*
 * Checks the pause menu reached from a battle (state 8): its help, about and sound rows, going
 * back to the main menu, and hiding the game. pauseAt moves the cursor down to a row and picks it;
 * rows 1, 2, 3 and 4 open help, sound, about and the back-to-menu prompt. The music helper reads
 * the state of a Player held in a game field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

public class PauseTest {

	private Phone phone;

	@After
	public void stop() throws Exception {
		phone.stop();
	}

	private void pauseAt(int row) throws Exception {
		// Pressing DOWN until the row is reached relies on the cursor wrapping, so any row can be
		// reached from any start.
		while (phone.getInt("cursor") != row) {
			phone.press(Phone.DOWN);
		}
		phone.press(Phone.FIRE);
	}

	private int music(String player) throws Exception {
		return ((Player) phone.get(player)).getState();
	}

	@Test
	public void pauseMenuOpensItsScreensAndResumesTheBattle() throws Exception {
		phone = Phone.battle();
		phone.pressUntil(Phone.LEFT_SOFT, "state", 8);
		pauseAt(1);
		phone.waitFor("state", 4);
		phone.pressUntil(Phone.RIGHT_SOFT, "state", 8);
		pauseAt(3);
		phone.waitFor("state", 2);
		phone.pressUntil(Phone.RIGHT_SOFT, "state", 8);
		pauseAt(2);
		phone.waitFor("musicOn", 1);
		// From row 2, three UP presses go 2, 1, 0 and wrap to 4, so the pause list has five rows.
		phone.press(Phone.UP);
		phone.press(Phone.UP);
		phone.press(Phone.UP);
		assertEquals(4, phone.getInt("cursor"));
		phone.pressUntil(Phone.RIGHT_SOFT, "state", 3);
		assertEquals(Player.STARTED, music("battleMusic"));
	}

	@Test
	public void backToTheMainMenuKeepsTheScoreAndReleasesTheStage() throws Exception {
		phone = Phone.battle();
		phone.set("score", new Integer(2345));
		phone.pressUntil(Phone.LEFT_SOFT, "state", 8);
		pauseAt(4);
		phone.waitFor("state", -22);
		// RIGHT_SOFT refuses the prompt, and the game must stay paused rather than resume.
		phone.pressUntil(Phone.RIGHT_SOFT, "state", 8);
		Thread.sleep(300);
		assertEquals(8, phone.getInt("state"));
		// The cursor is still on row 4, so FIRE reopens the prompt, which LEFT_SOFT then accepts.
		phone.press(Phone.FIRE);
		phone.waitFor("state", -22);
		phone.pressUntil(Phone.LEFT_SOFT, "state", 1);
		phone.waitFor("menuState2", 1);
		// After a fresh start, the score left behind is the only one in the ranking, and the
		// stage's icon images are released.
		assertEquals(2345, ((int[]) phone.get("highScores"))[0]);
		assertNull(phone.get("iconImages"));
	}

	@Test
	public void hiddenGameStopsTheMusicAndResumesWhereItWasOnAKey() throws Exception {
		phone = Phone.battle();
		phone.pressUntil(Phone.LEFT_SOFT, "state", 8);
		pauseAt(2);
		phone.waitFor("musicOn", 1);
		// Hiding the game moves it to state 16 and stops both players; a key brings back the
		// screen it left, paused menu or battle, with the music setting unchanged.
		phone.call("hideNotify");
		phone.waitFor("state", 16);
		assertEquals(false, music("menuMusic") == Player.STARTED || music("battleMusic") == Player.STARTED);
		phone.pressUntil(Phone.FIRE, "state", 8);
		assertEquals(1, phone.getInt("musicOn"));
		phone.pressUntil(Phone.RIGHT_SOFT, "state", 3);
		phone.call("hideNotify");
		phone.waitFor("state", 16);
		phone.pressUntil(Phone.FIRE, "state", 3);
	}
}
