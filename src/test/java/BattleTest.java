/*
 * Checks the stage 1 battle by driving the running game through Phone, which reads and writes its
 * fields by name. The tests cover plane movement from held keys, wingmen and their bomb on FIRE,
 * and a lost plane leading to the score screen, the ranking and a saved record. Each test builds
 * its own Phone with Phone.battle, and the @After stop must end that game before the next test
 * starts another.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

public class BattleTest {

	private Phone phone;

	@After
	public void stop() throws Exception {
		phone.stop();
	}

	/** Waits until the field holds at least the value. */
	private void waitAtLeast(String name, int value, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// Polls every 20 ms; once the deadline passes, the assert fails with the field's current
		// value in its message.
		while (phone.getInt(name) < value) {
			assertTrue(name + " stays " + phone.get(name), System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Test
	public void planeMovesWhileHeldWithinTheMarginsAndItsShotsScore() throws Exception {
		phone = Phone.battle();
		int y = phone.getInt("playerY");
		phone.keyDown(Phone.RIGHT);
		// Two and a half seconds of holding RIGHT is long enough for the plane to reach its
		// right-hand limit, which the test expects at 341 on the 360-pixel-wide device that
		// Phone.start sets up.
		Thread.sleep(2500);
		phone.keyUp(Phone.RIGHT);
		assertEquals(341, phone.getInt("playerX"));
		phone.keyDown(Phone.LEFT);
		Thread.sleep(300);
		phone.keyUp(Phone.LEFT);
		int x = phone.getInt("playerX");
		assertTrue(x < 341);
		// With no key held, the plane must not drift, and the horizontal keys must never have
		// moved it vertically.
		Thread.sleep(300);
		assertEquals(x, phone.getInt("playerX"));
		assertEquals(y, phone.getInt("playerY"));
		// Number key 4 is held as well; the test only checks that the plane stays put once it is
		// released.
		phone.keyDown(Canvas.KEY_NUM4);
		Thread.sleep(800);
		phone.keyUp(Canvas.KEY_NUM4);
		x = phone.getInt("playerX");
		Thread.sleep(300);
		assertEquals(x, phone.getInt("playerX"));
		waitAtLeast("score", 1, 30000);
	}

	@Test
	public void wingmenComeOnFireAndBlowUpAsABombOnTheSecondPress() throws Exception {
		phone = Phone.battle();
		phone.press(Phone.FIRE);
		phone.waitFor("wingmanMode", 1);
		assertEquals(2, phone.getInt("wingmanCount"));
		boolean[] wingmen = (boolean[]) phone.get("wingmanActive");
		assertTrue(wingmen[0] && wingmen[1] && wingmen[2] && wingmen[3]);
		phone.press(Phone.FIRE);
		phone.waitFor("wingmanMode", 2);
		// Once endDelay has started counting, no player shot may be left active.
		waitAtLeast("endDelay", 1, 5000);
		boolean[] shots = (boolean[]) phone.get("bulletActive");
		for (int i = 0; i < shots.length; i++) {
			assertTrue(!shots[i]);
		}
	}

	@Test
	public void hitsCostHpAndTheLastOneEndsTheGameWithTheScoreSaved() throws Exception {
		phone = Phone.battle();
		long end = System.currentTimeMillis() + 60000;
		// Here ammo works as the plane's hit points: it starts at 5, and the first hit takes one
		// and starts a cooldown, so the loop waits up to 60 seconds for that hit.
		while (phone.getInt("ammo") == 5) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		assertEquals(4, phone.getInt("ammo"));
		assertTrue(phone.getInt("cooldown") > 0);
		// After the ending a hit takes two points, so two left are the last.
		phone.set("hitDamage", new Integer(2));
		phone.set("ammo", new Integer(2));
		phone.set("score", new Integer(4321));
		// With hitDamage at 2 and two points left, the next hit takes the last of them and ends
		// the battle.
		while (phone.getInt("inBattle") == 1) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		assertEquals(0, phone.getInt("ammo"));
		// The score may still grow after 4321 was set, so the test reads it again and expects it
		// at the top of the ranking.
		phone.pressUntil(Phone.RIGHT_SOFT, "state", 17);
		int score = phone.getInt("score");
		assertTrue(score >= 4321);
		assertEquals(score, ((int[]) phone.get("highScores"))[0]);
		phone.pressUntil(Phone.RIGHT_SOFT, "state", 1);
		assertEquals(1, phone.getInt("menuState2"));
		// The score is saved to the baiChi999 record store as decimal text, and the test checks
		// the first record the enumeration yields.
		RecordStore store = RecordStore.openRecordStore("baiChi999", false);
		assertEquals("" + score, new String(store.getRecord(store.enumerateRecords(null, null, false).nextRecordId())));
		store.closeRecordStore();
	}
}
