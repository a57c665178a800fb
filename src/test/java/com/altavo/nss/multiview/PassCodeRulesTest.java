/*
 * Opens three pass-code windows in turn for one sender and checks that none of them pairs it. The
 * first closes on a wrong code, the second on the sender's close request, and the third when its
 * time runs out. request() asks for a window and requires a request code; shownPassCode() waits
 * for the window and parses its digits; check() sends CheckPairingPassCode with the code and a
 * ReCheck flag. CheckPairingData before and after shows the sender is still unpaired.
 */
package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nss.model.AppSetting;
import standin.engine.Sender;

/**
 * A pass code pairs only while its window is open: one request at a time; a wrong code closes the
 * window unless the sender only re-checks; the sender's close request and the time limit close it.
 */
@RunWith(RobolectricTestRunner.class)
public class PassCodeRulesTest {
	@Rule
	public final Host host = new Host();
	private final Sender alice = new Sender("Alice", "192.0.2.20");

	@Test
	public void passCodePairsOnlyWhileItsWindowIsOpen() {
		host.standby();
		alice.join(AppSetting.GetDefaultSetting().LoginCode());
		// Before any window is opened, the sender counts as unpaired.
		assertEquals(false, alice.command("CheckPairingData", PassCodeTest.pairing(alice)).get("ErrorCode"));

		int requestCode = request();
		// While one window is open, a second request gets no request code.
		assertNull(alice.command("RequestPairingPassCode", null).get("RequestCode"));
		int passCode = shownPassCode();
		// passCode + 1 is always wrong. With ReCheck 1 the reply carries no ErrorCode and the
		// window stays open.
		assertNull(check(requestCode, passCode + 1, 1));
		assertNotNull(host.find("pass_code_window_pairing_pass_code"));
		// With ReCheck 0 the same wrong code fails and the window closes; after that, even the
		// right code fails.
		assertEquals(false, check(requestCode, passCode + 1, 0));
		assertTrue(host.runUntil(() -> host.find("pass_code_window_pairing_pass_code") == null, 3000));
		assertEquals(false, check(requestCode, passCode, 0));

		requestCode = request();
		passCode = shownPassCode();
		alice.command("RequestClosingPassCodeWindow", null);
		assertTrue(host.runUntil(() -> host.find("pass_code_window_pairing_pass_code") == null, 3000));
		assertEquals(false, check(requestCode, passCode, 0));

		// A short pass-code time makes this window close on its own within the 20 s wait.
		AppSetting.GetDefaultSetting().setPassCodeTime(2);
		requestCode = request();
		passCode = shownPassCode();
		assertTrue(host.runUntil(() -> host.find("pass_code_window_pairing_pass_code") == null, 20000));
		assertEquals(false, check(requestCode, passCode, 0));
		assertEquals(false, alice.command("CheckPairingData", PassCodeTest.pairing(alice)).get("ErrorCode"));
	}

	private int request() {
		Object requestCode = alice.command("RequestPairingPassCode", null).get("RequestCode");
		assertNotNull(requestCode);
		// The cast means a request code that is not an Integer fails the test.
		return (Integer) requestCode;
	}

	private int shownPassCode() {
		assertTrue(host.runUntil(() -> host.find("pass_code_window_pairing_pass_code") != null, 3000));
		return Integer.parseInt(host.text("pass_code_window_pairing_pass_code"));
	}

	private Object check(int requestCode, int passCode, int reCheck) {
		HashMap<String, Object> params = PassCodeTest.pairing(alice);
		params.put("RequestCode", requestCode);
		params.put("PassCode", passCode);
		params.put("ReCheck", reCheck);
		return alice.command("CheckPairingPassCode", params).get("ErrorCode");
	}
}
