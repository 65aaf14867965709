/*
 * Checks the start-up path through the network prompt, the sound question and the full logo
 * sequence to the main menu list, and the list's cursor wrap.
 */
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class StartTest {

	private Phone phone;

	@After
	public void stop() throws Exception {
		phone.stop();
	}

	@Test
	public void networkPromptLeadsThroughTheLogosToTheMenuList() throws Exception {
		phone = Phone.fresh();
		phone.toMenu(true);
		assertEquals(0, phone.getInt("cursor"));
		phone.press(Phone.UP);
		// The cursor wraps in both directions: UP from item 0 goes to item 9, and DOWN from 9 goes
		// back to 0.
		assertEquals(9, phone.getInt("cursor"));
		phone.press(Phone.DOWN);
		assertEquals(0, phone.getInt("cursor"));
		// RIGHT_SOFT leaves the list (menuState2 0) while the game stays in state 1.
		phone.pressUntil(Phone.RIGHT_SOFT, "menuState2", 0);
		assertEquals(1, phone.getInt("state"));
	}
}
