/*
 * Checks the trial limit and the purchase dialog (state 101) that opens once 30 seconds of battle
 * have passed. Saying yes starts Messenger on the purchase texts; when a send fails, its catch
 * resets the dialog so it can be answered again. No ends the game. Once instanceCount reaches
 * confirmTarget, the battle resumes and the unlock survives a restart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class PurchaseTest {

	private Phone phone;

	@After
	public void stop() throws Exception {
		phone.stop();
	}

	/** Moves the battle clock's start back past the 30 seconds of the trial. */
	private void trialRunsOut() throws Exception {
		// Backdating startTime by 31 seconds puts the battle clock past the trial without waiting.
		phone.set("startTime", new Long(System.currentTimeMillis() - 31000));
	}

	@Test
	public void purchaseDialogOpensOnceTheTrialTimeIsUp() throws Exception {
		phone = Phone.battle();
		Thread.sleep(1000);
		assertEquals(3, phone.getInt("state"));
		trialRunsOut();
		phone.waitFor("state", 101);
		assertTrue(((String) phone.get("promoText")).indexOf("2\u6761\u77ed\u4fe1") > 0);
	}

	@Test
	public void yesSendsTheMessagesAndStaysUnpaidAndNoEndsTheGame() throws Exception {
		phone = Phone.battle();
		trialRunsOut();
		phone.waitFor("state", 101);
		// LEFT_SOFT says yes: it creates the messenger and sets two messages to send with the
		// given text.
		phone.press(Phone.LEFT_SOFT);
		assertNotNull(phone.get("messenger"));
		assertEquals("SMS_CODE_PLACEHOLDERPAY", phone.get("smsText"));
		assertEquals(2, phone.getInt("confirmTarget"));
		// keyHeld and messageMode back at 0 with instanceCount still 0 is what Messenger's catch
		// leaves after the first send fails, and the dialog stays open.
		phone.waitFor("keyHeld", 0);
		assertEquals(0, phone.getInt("messageMode"));
		assertEquals(0, phone.getInt("instanceCount"));
		Thread.sleep(300);
		assertEquals(101, phone.getInt("state"));
		assertTrue(phone.pressUntilEnded(Phone.RIGHT_SOFT));
	}

	@Test
	public void paidCountUnlocksTheGameForGoodAcrossARestart() throws Exception {
		phone = Phone.battle();
		trialRunsOut();
		phone.waitFor("state", 101);
		// Only a test may count the purchase messages as sent.
		phone.set("instanceCount", new Integer(phone.getInt("confirmTarget")));
		// A count that reaches the target closes the dialog and resumes the battle, with baseTime
		// set to -1.
		phone.waitFor("state", 3);
		assertEquals(-1, ((Long) phone.get("baseTime")).longValue());
		phone.stop();
		phone = Phone.start();
		phone.toMenu();
		phone.newGame(0);
		// After the restart, a battle past the trial time no longer opens the dialog.
		trialRunsOut();
		Thread.sleep(1500);
		assertEquals(3, phone.getInt("state"));
	}
}
