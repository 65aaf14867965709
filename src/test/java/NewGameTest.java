/*
 * Checks the two ways into a battle: a new game through the story and the plane selection, and
 * continuing from saved progress. fires tells which shot type a plane uses, so the two planes are
 * told apart by their shots: the second plane fires type 2 and the first fires type 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class NewGameTest {

	private Phone phone;

	@After
	public void stop() throws Exception {
		phone.stop();
	}

	/** True once the plane has fired a shot of the given type, within three seconds. */
	private boolean fires(int type) throws Exception {
		// The arrays are fetched once and their contents reread on each of 150 polls of 20 ms,
		// about three seconds.
		boolean[] used = (boolean[]) phone.get("shotActive");
		int[] types = (int[]) phone.get("shotType");
		for (int t = 0; t < 150; t++) {
			for (int i = 0; i < used.length; i++) {
				if (used[i] && types[i] == type) {
					return true;
				}
			}
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void newGameLeadsThroughStoryAndPlaneSelectionToTheFirstBattle() throws Exception {
		phone = Phone.fresh();
		phone.toMenu();
		phone.newGame(1);
		assertEquals(1, phone.getInt("stage"));
		assertEquals(1, phone.getInt("planeType"));
		assertNotNull(((Object[]) phone.get("iconImages"))[0]);
		// A new game's starting ammo equals cursorIndex.
		assertEquals(phone.getInt("cursorIndex"), phone.getInt("ammo"));
		assertEquals(3, phone.getInt("wingmanCount"));
		// The plane has flown in above the bottom of the 360-pixel screen.
		assertTrue(phone.getInt("playerY") < 360);
		assertTrue(fires(2));
	}

	@Test
	public void continueStartsTheBattleOfTheSavedStage() throws Exception {
		phone = Phone.continueAt(3);
		assertEquals(3, phone.getInt("stage"));
		assertTrue(fires(1));
	}
}
