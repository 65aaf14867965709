/*
 * Checks the online platform screens, with the stub NetClient and GameSettings deciding through
 * the platform.online property whether the platform is available. The score screen either asks to
 * go online first (state -101) or goes straight to the upload screen (-23). The community hands
 * the player back to the plane selection at once, and the platform page leaves the game where it
 * was. The @After hook clears the property so that later tests run offline.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class OnlineTest {

	private Phone phone;

	@After
	public void stop() throws Exception {
		System.clearProperty("platform.online");
		phone.stop();
	}

	/**
	 * Reads the private client field of the game's connector so the test can ask the stub what it
	 * was handed.
	 */
	private Object client() throws Exception {
		Object connector = phone.get("connector");
		java.lang.reflect.Field f = connector.getClass().getDeclaredField("client");
		f.setAccessible(true);
		return f.get(connector);
	}

	/**
	 * Calls a public no-argument method by name, such as isSent or getScore.
	 */
	private Object ask(Object target, String method) throws Exception {
		return target.getClass().getMethod(method).invoke(target);
	}

	/** Plays stage 1 until the plane is lost with the given score, then opens the score screen. */
	private void scoreScreen(int score) throws Exception {
		phone = Phone.battle();
		phone.set("score", new Integer(score));
		// With no hit points left, the battle ends, and RIGHT_SOFT moves on until the score screen
		// (state 17) shows.
		phone.set("ammo", new Integer(0));
		phone.pressUntil(Phone.RIGHT_SOFT, "state", 17);
	}

	@Test
	public void scoreUploadAsksToGoOnlineThenShowsTheUploadedScore() throws Exception {
		scoreScreen(777);
		// Offline, LEFT_SOFT on the score screen asks to go online, and LEFT_SOFT again says yes
		// and reaches the upload screen, where the stub already reports the score sent.
		phone.pressUntil(Phone.LEFT_SOFT, "state", -101);
		phone.pressUntil(Phone.LEFT_SOFT, "state", -23);
		assertEquals(Boolean.TRUE, ask(client(), "isSent"));
		assertEquals(new Integer(777), ask(client(), "getScore"));
		phone.pressUntil(Phone.LEFT_SOFT, "state", 1);
		assertEquals(1, phone.getInt("menuState2"));
	}

	@Test
	public void scoreUploadStartsAtOnceWhenThePlatformIsAvailable() throws Exception {
		// With the platform available, the score screen skips the prompt and goes straight to the
		// upload screen.
		System.setProperty("platform.online", "true");
		scoreScreen(555);
		phone.pressUntil(Phone.LEFT_SOFT, "state", -23);
		assertEquals(new Integer(555), ask(client(), "getScore"));
	}

	@Test
	public void communityHandsThePlayerBackToThePlaneSelection() throws Exception {
		phone = Phone.fresh();
		phone.toMenu();
		phone.pick(2);
		phone.waitFor("state", -101);
		// Saying yes opens the community, whose stub calls startScene at once, leaving the plane
		// selection on its first plane.
		phone.pressUntil(Phone.LEFT_SOFT, "state", 11);
		assertEquals(0, phone.getInt("planeType"));
	}

	@Test
	public void platformPageLeavesTheGameOnItsMenuList() throws Exception {
		System.setProperty("platform.online", "true");
		phone = Phone.fresh();
		phone.toMenu();
		// The stub's platform page shows nothing, so the game stays on its list and the next pick
		// still works.
		phone.pick(3);
		Thread.sleep(500);
		assertEquals(1, phone.getInt("state"));
		assertEquals(1, phone.getInt("menuState2"));
		phone.pick(2);
		phone.waitFor("state", 11);
	}

	@Test
	public void noOnTheNetworkPromptGoesBackToTheMenuList() throws Exception {
		phone = Phone.fresh();
		phone.toMenu();
		phone.pick(3);
		phone.waitFor("state", -101);
		// Saying no returns to the list with the cursor still on item 3, so FIRE opens the prompt
		// again, and a yes returns to the list too.
		phone.pressUntil(Phone.RIGHT_SOFT, "state", 1);
		Thread.sleep(300);
		assertEquals(1, phone.getInt("menuState2"));
		assertEquals(3, phone.getInt("cursor"));
		phone.pressUntil(Phone.FIRE, "state", -101);
		phone.pressUntil(Phone.LEFT_SOFT, "state", 1);
		Thread.sleep(300);
		assertTrue(phone.getInt("menuState2") == 1);
	}
}
