/*
 * Drives a moderated conference with three senders. The first becomes moderator with the admin
 * password, which switches the service to control mode 1. The other senders are told, and the
 * moderator is sent joiner and presenter updates. It issues full-view commands, and its leave
 * returns the mode to 0 and ends the presentations.
 */
package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nss.model.AppSetting;
import nss.model.NSSService;
import nss.translator.PMPlayer.PMConferenceHost;
import standin.engine.Sender;

/**
 * A sender with the admin password becomes the moderator: the others are told, the moderator
 * hears of joiners and presenters and puts a presenter in full view; when it leaves, all is normal.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void moderatorControlsTheWallUntilItLeaves() {
		host.standby();
		NSSService service = NSSService.GetDefaultNSSService();
		String code = AppSetting.GetDefaultSetting().LoginCode();
		Sender alice = new Sender("Alice", "192.0.2.20");
		Sender bob = new Sender("Bob", "192.0.2.21");
		alice.join(code);
		bob.join(code);
		// setRole answers 0 when the admin password is accepted.
		assertEquals(0, alice.setRole(PMConferenceHost.ConferenceRoleType.kRoleAdm, AppSetting.GetDefaultSetting().AdminPWD()));
		assertEquals(1, service.ConferenceControlMode());
		assertTrue(host.runUntil(() -> received(bob, "ChangeToConfCtrl"), 3000));
		// The pause gives a late ChangeToConfCtrl time to reach the moderator, so the assertion
		// below means it truly never came.
		host.run(200);
		assertFalse(received(alice, "ChangeToConfCtrl"));
		// While a moderator rules, the local conference button is disabled.
		assertFalse(host.find("imConferenceAction").isEnabled());

		Sender carol = new Sender("Carol", "192.0.2.22");
		carol.join(code);
		assertTrue(sent(alice, "AddJoiner", "JoinerID", "Carol"));
		bob.present();
		carol.present();
		// Carol presented last, so the latest UpdateAdmUIPlay must name her.
		assertTrue(sent(alice, "UpdateAdmUIPlay", "Presenter", "Carol"));
		assertTrue(host.runUntil(() -> host.views(InformViewBorder.class).size() == 2, 3000));

		HashMap<String, Object> fullView = new HashMap<>();
		// The command's data carries the joiner to enlarge under the command's own name.
		fullView.put("EnterFullViewMode", "Bob");
		alice.command("EnterFullViewMode", fullView);
		assertTrue(host.runUntil(() -> host.views(InformViewBorder.class).size() == 1, 3000));
		// In full view only the chosen joiner's border is left on the wall.
		assertEquals("Bob", host.views(InformViewBorder.class).get(0).JoinerName());
		assertTrue(sent(alice, "UpdateAdmUIFullScreen", "Presenter", "Bob"));
		alice.command("LeaveFullViewMode", null);
		assertTrue(host.runUntil(() -> host.views(InformViewBorder.class).size() == 2, 3000));

		alice.leave();
		assertTrue(host.runUntil(() -> service.ConferenceControlMode() == 0, 3000));
		assertTrue(host.runUntil(() -> received(bob, "ChangeToNormal"), 3000));
		assertFalse(bob.isPresenting() || carol.isPresenting());
	}

	/** Commands reach a sender over the network (the engine's thread): waits for the last one of a name to carry the value. */
	private boolean sent(Sender sender, String command, String key, Object value) {
		// received is tested first so that lastTo, which asserts a match exists, is only called
		// once the command has arrived.
		return host.runUntil(() -> received(sender, command) && value.equals(lastTo(sender, command).get(key)), 3000);
	}

	static boolean received(Sender sender, String command) {
		return sender.Received.stream().anyMatch(c -> c.getKey().equals(command));
	}

	static HashMap<String, Object> lastTo(Sender sender, String command) {
		HashMap<String, Object> last = null;
		// The list is locked while it is walked, because the engine's thread appends to it.
		synchronized (sender.Received) {
			for (java.util.Map.Entry<String, HashMap<String, Object>> c : sender.Received)
				if (c.getKey().equals(command))
					last = c.getValue();
		}
		assertTrue(command, last != null);
		return last;
	}
}
