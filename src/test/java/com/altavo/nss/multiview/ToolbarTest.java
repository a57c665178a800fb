/*
 * Sets a settings-protection password in Settings.Global, then starts the standby and works its
 * toolbar as a user does. It checks the conference toggle, settings behind the password dialog,
 * and minimise. Finally, once a sender's picture is on the wall, Close must end every activity.
 * Effects are read directly from the service's ConferenceControlMode, the standby's fragment
 * manager and IsActive().
 */
package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nss.model.AppSetting;
import nss.model.NSSActivity;
import nss.model.NSSService;
import standin.engine.Sender;

/** The action toolbar on the standby screen, as a user works it. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void menuOpensTheBarWhoseActionsReachTheApp() {
		// The board's settings protection holds a password: settings ask for it.
		Settings.Global.putString(host.app.getContentResolver(), "use_settings_protection", "2468");
		host.standby();
		NSSActivity standby = (NSSActivity) host.front();
		NSSService service = NSSService.GetDefaultNSSService();
		// The settings button stays hidden until the menu button opens the bar.
		assertEquals(View.INVISIBLE, host.find("imSetting").getVisibility());
		host.touch("imActionMenu").run(200);
		for (String button : new String[] {"imConferenceAction", "imStopAllAction", "imSetting", "imMin", "imCloseApp"})
			assertEquals(button, View.VISIBLE, host.find(button).getVisibility());

		host.touch("imConferenceAction").run(200);
		// Each tap toggles the mode between 2 and 0, so two taps leave conference mode off again.
		assertEquals(2, service.ConferenceControlMode());
		host.touch("imConferenceAction").run(200);
		assertEquals(0, service.ConferenceControlMode());

		host.touch("imSetting").run(500);
		((EditText) host.find("password")).setText("1357");
		host.touch("ok").run(500);
		// A wrong password shows the warning and keeps the settings fragment tagged "dialog" from
		// opening.
		assertEquals(View.VISIBLE, host.find("password_warning").getVisibility());
		assertNull(standby.getFragmentManager().findFragmentByTag("dialog"));
		((EditText) host.find("password")).setText("2468");
		host.touch("ok").run(1000);
		// The right password closes the password view and adds the settings fragment.
		assertNull(host.find("password"));
		assertNotNull(standby.getFragmentManager().findFragmentByTag("dialog"));

		host.touch("imMin").run(500);
		assertFalse(standby.IsActive());
		// A sender presents: Close on the wall's menu ends the app with its wall.
		Sender alice = new Sender("Alice", "192.0.2.20");
		assertEquals(0, alice.join(AppSetting.GetDefaultSetting().LoginCode()));
		assertEquals(0, alice.present());
		// Waits for the wall to be in front with exactly one picture frame.
		assertTrue(host.runUntil(() -> host.front() instanceof PlayerActivity && host.views(InformViewBorder.class).size() == 1, 3000));
		host.touch("imActionMenu").run(200);
		host.touch("imCloseApp");
		// Every activity the app started must be destroyed, not only the one in front.
		assertTrue(host.runUntil(() -> host.activities.stream().allMatch(Activity::isDestroyed), 5000));
	}
}
