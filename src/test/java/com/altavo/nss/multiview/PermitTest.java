package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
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
 * A sender asks whether the receiver is in front: when it is not (minimised), the user is asked to
 * permit the sender's mirroring, and the sender hears the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PermitTest {
	@Rule
	public final Host host = new Host();
	private final Sender alice = new Sender("Alice", "192.0.2.20");

	@Test
	public void minimisedReceiverAsksTheUserToPermitMirroring() {
		host.standby();
		alice.join(AppSetting.GetDefaultSetting().LoginCode());
		assertEquals(true, checkActivate());
		host.run(500);
		assertNull(host.find("pass_code_window_activated_ok_btn"));

		host.touch("imActionMenu").run(200);
		host.touch("imMin").run(200);
		assertEquals(false, checkActivate());
		assertTrue(host.runUntil(() -> host.find("pass_code_window_activated_ok_btn") != null, 3000));
		host.touch("pass_code_window_activated_ok_btn");
		// The answer reaches the sender over the network (the engine's thread): wait for it.
		assertTrue(host.runUntil(() -> host.find("pass_code_window_activated_ok_btn") == null && ConferenceTest.received(alice, "ReceiverPermitMirroring"), 3000));
		assertEquals(true, ConferenceTest.lastTo(alice, "ReceiverPermitMirroring").get("ErrorCode"));
		alice.Received.clear();

		assertEquals(false, checkActivate());
		assertTrue(host.runUntil(() -> host.find("pass_code_window_activated_cancel_btn") != null, 3000));
		host.touch("pass_code_window_activated_cancel_btn");
		assertTrue(host.runUntil(() -> host.find("pass_code_window_activated_cancel_btn") == null && ConferenceTest.received(alice, "ReceiverPermitMirroring"), 3000));
		assertEquals(false, ConferenceTest.lastTo(alice, "ReceiverPermitMirroring").get("ErrorCode"));
	}

	private Object checkActivate() {
		HashMap<String, Object> params = PassCodeTest.pairing(alice);
		return alice.command("CheckReceiverActivate", params).get("ErrorCode");
	}
}
