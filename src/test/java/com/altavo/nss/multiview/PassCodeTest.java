/*
 * Pairs senders through the receiver's pass-code window and checks that the pairings are written
 * to disk when the app is closed. The sender gets a request code from RequestPairingPassCode and
 * sends it back in CheckPairingPassCode, together with the four digits read off the window.
 * CheckPairingData then recognises the sender only when both its name and its IP match. The second
 * test checks that destroying the pass-code screen returns quickly. pairing() builds the Name/IP
 * map that the pairing commands here and in the other tests start from.
 */
package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import nss.model.AppSetting;
import standin.engine.Sender;

/**
 * Pairing a sender (functions.xml: AllowTxPairing): the receiver shows a pass code that the user
 * types on the sender; the right code pairs it, and a paired sender is known again by its data.
 */
@RunWith(RobolectricTestRunner.class)
public class PassCodeTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void passCodeShownOnTheReceiverPairsTheSender() throws Exception {
		host.standby();
		Sender alice = new Sender("Alice", "192.0.2.20");
		alice.join(AppSetting.GetDefaultSetting().LoginCode());
		Object requestCode = alice.command("RequestPairingPassCode", null).get("RequestCode");
		assertTrue(host.runUntil(() -> host.find("pass_code_window_pairing_pass_code") != null, 3000));
		String passCode = host.text("pass_code_window_pairing_pass_code");
		assertTrue(passCode.matches("\\d{4}"));
		// The countdown reads "minutes : seconds" and is in its second or third minute when first
		// read.
		assertTrue(host.text("pass_code_window_pairing_timer").matches("0[23] : \\d\\d"));

		HashMap<String, Object> check = pairing(alice);
		check.put("RequestCode", requestCode);
		check.put("PassCode", Integer.parseInt(passCode));
		check.put("ReCheck", 0);
		assertEquals(true, alice.command("CheckPairingPassCode", check).get("ErrorCode"));
		// A correct code closes the window.
		assertTrue(host.runUntil(() -> host.find("pass_code_window_pairing_pass_code") == null, 3000));
		assertEquals(true, alice.command("CheckPairingData", pairing(alice)).get("ErrorCode"));
		HashMap<String, Object> claim = pairing(alice);
		claim.put("IP", "192.0.2.66");
		// Same name from a different IP: not recognised as paired.
		assertEquals(false, alice.command("CheckPairingData", claim).get("ErrorCode"));

		// A second sender pairs too; closing the app saves both pairings for its next start.
		Sender bob = new Sender("Bob", "192.0.2.21");
		bob.join(AppSetting.GetDefaultSetting().LoginCode());
		check = pairing(bob);
		check.put("RequestCode", bob.command("RequestPairingPassCode", null).get("RequestCode"));
		assertTrue(host.runUntil(() -> host.find("pass_code_window_pairing_pass_code") != null, 3000));
		check.put("PassCode", Integer.parseInt(host.text("pass_code_window_pairing_pass_code")));
		check.put("ReCheck", 0);
		assertEquals(true, bob.command("CheckPairingPassCode", check).get("ErrorCode"));
		host.touch("imActionMenu").run(200);
		host.touch("imCloseApp");
		// Saving happens as the app closes, so the file is read only after every tracked activity
		// is destroyed.
		assertTrue(host.runUntil(() -> host.activities.stream().allMatch(Activity::isDestroyed), 5000));
		// Pairings are stored under the app data directory in Pairing/tx.xml, with each sender's
		// name as a name="..." attribute.
		String saved = new String(Files.readAllBytes(host.app.getDataDir().toPath().resolve("Pairing/tx.xml")));
		assertTrue(saved, saved.contains("name=\"Alice\"") && saved.contains("name=\"Bob\""));
	}

	/**
	 * The timeout turns a hang in destroy into a failure instead of a blocked test run.
	 */
	@Test(timeout = 10000)
	public void passCodeScreenClosedBeforeItsWindowShowsClosesAtOnce() {
		// The screen's task runs, as on Android, until the screen is gone.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(host.app, PassCodeDummyActivity.class);
		// The shadow ActivityManager now reports a running task whose base is the dummy screen, as
		// Android would while the screen exists.
		shadowOf(host.app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
		ActivityController<PassCodeDummyActivity> screen = Robolectric.buildActivity(PassCodeDummyActivity.class).setup();
		screen.get().SetLifeObserver(() -> {});
		long start = System.currentTimeMillis();
		screen.destroy();
		// The screen must be gone within 5 s of destroy being called.
		assertTrue(System.currentTimeMillis() - start < 5000);
	}

	/**
	 * Each call returns a new mutable map, so callers can add RequestCode, PassCode or other keys
	 * without affecting one another.
	 */
	static HashMap<String, Object> pairing(Sender sender) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("Name", sender.Name);
		params.put("IP", sender.Address);
		return params;
	}
}
