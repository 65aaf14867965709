import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

public class BossTest {

	private Phone phone;

	@After
	public void stop() throws Exception {
		phone.stop();
	}

	private Field bossField(String name) throws Exception {
		Field f = phone.get("boss").getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private int boss(String name) throws Exception {
		return ((Number) bossField(name).get(phone.get("boss"))).intValue();
	}

	/** Spends the stage's wave list and waits for its first boss, which must be the given one. */
	private void bringBoss(int id) throws Exception {
		phone.waitFor("waveStarted", 1);
		phone.set("waveIndex", new Integer(((int[]) phone.get("waveList")).length));
		long end = System.currentTimeMillis() + 60000;
		while (!((Boolean) bossField("active").get(phone.get("boss"))).booleanValue()) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		assertEquals(id, boss("bossId"));
	}

	/**
	 * Leaves the boss a few points and keeps the plane, unharmed, under it until the shots have
	 * taken them and the score has risen.
	 */
	private void shootBoss() throws Exception {
		int score = phone.getInt("score");
		shootBoss(50, 0);
		assertTrue(phone.getInt("score") > score);
	}

	/**
	 * Gives the boss the points and keeps the plane, unharmed, under it until they fall below the
	 * bound.
	 */
	private void shootBoss(int points, int below) throws Exception {
		bossField("hp").set(phone.get("boss"), new Integer(points));
		long end = System.currentTimeMillis() + 30000;
		while (boss("hp") >= below) {
			assertTrue(System.currentTimeMillis() < end);
			phone.set("playerX", new Integer(boss("x")));
			phone.set("cooldown", new Integer(10));
			Thread.sleep(20);
		}
	}

	@Test
	public void aBossDiesAndTheNextStageStartsWithItsProgressSaved() throws Exception {
		phone = Phone.battle();
		bringBoss(1);
		// At full power each shot of the first plane takes 85 from the boss.
		phone.set("powerLevel", new Integer(4));
		shootBoss(8500, 8500);
		assertEquals(0, (8500 - boss("hp")) % 85);
		shootBoss();
		phone.waitFor("stageCleared", 1, 20000);
		// The cleared stage waits while the game is paused.
		phone.pressUntil(Phone.LEFT_SOFT, "state", 8);
		Thread.sleep(2500);
		assertEquals(8, phone.getInt("state"));
		phone.pressUntil(Phone.RIGHT_SOFT, "state", 3);
		phone.waitFor("state", 13, 20000);
		assertEquals(2, phone.getInt("stage"));
		RecordStore store = RecordStore.openRecordStore("ldzj2009", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		in.skipBytes(6 + 4 + 4 + 8);
		assertEquals(2, in.readInt());
		phone.toBattle();
		assertEquals(2, boss("bossId"));
	}

	@Test
	public void afterBothBossesOfStage4TheEndingLeadsToTheScoreScreen() throws Exception {
		phone = Phone.continueAt(4);
		assertEquals(4, phone.getInt("stage"));
		bringBoss(3);
		shootBoss();
		long end = System.currentTimeMillis() + 30000;
		while (boss("bossId") != 4 || boss("hp") < 0) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		shootBoss();
		phone.waitFor("state", 13, 20000);
		assertEquals(1, phone.getInt("busy"));
		phone.set("frameTick", new Integer(100000));
		phone.waitFor("state", 17);
		assertEquals(phone.getInt("score"), ((int[]) phone.get("highScores"))[0]);
	}
}
