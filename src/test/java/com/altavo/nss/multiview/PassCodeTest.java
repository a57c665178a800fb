package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
	public void passCodeShownOnTheReceiverPairsTheSender() {
		host.standby();
		Sender alice = new Sender("Alice", "192.0.2.20");
		alice.join(AppSetting.GetDefaultSetting().LoginCode());
		Object requestCode = alice.command("RequestPairingPassCode", null).get("RequestCode");
		assertTrue(host.runUntil(() -> host.find("pass_code_window_pairing_pass_code") != null, 3000));
		String passCode = host.text("pass_code_window_pairing_pass_code");
		assertTrue(passCode.matches("\\d{4}"));
		assertTrue(host.text("pass_code_window_pairing_timer").matches("0[23] : \\d\\d"));

		HashMap<String, Object> check = pairing(alice);
		check.put("RequestCode", requestCode);
		check.put("PassCode", Integer.parseInt(passCode));
		check.put("ReCheck", 0);
		assertEquals(true, alice.command("CheckPairingPassCode", check).get("ErrorCode"));
		assertTrue(host.runUntil(() -> host.find("pass_code_window_pairing_pass_code") == null, 3000));
		assertEquals(true, alice.command("CheckPairingData", pairing(alice)).get("ErrorCode"));
	}

	static HashMap<String, Object> pairing(Sender sender) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("Name", sender.Name);
		params.put("IP", sender.Address);
		return params;
	}
}
