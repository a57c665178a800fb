package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import nss.model.AppSetting;

/** The tabbed settings dialog from the toolbar: apply saves the settings and restarts the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Rule
	public final Host host = new Host();

	/** Starts the app to the standby screen and closes the first-run wizard, as a user does. */
	static void toStandby(Host host) {
		host.standby();
		assertTrue(host.runUntil(() -> host.find("pairingwizard_window_iv_close") != null, 30000));
		host.touch("pairingwizard_window_iv_close");
		host.run(500);
	}

	@Test
	public void applyInTheTabbedDialogSavesTheSettingsAndRestartsTheApp() {
		toStandby(host);
		AppSetting.GetDefaultSetting().setSoftAPSSID("Room AP");
		host.touch("imActionMenu").touch("imSetting");
		assertTrue(host.runUntil(() -> host.find("bt_new_setting_apply") != null, 5000));

		((EditText) host.find("et_server_name_text_box")).setText("Room 7");
		host.touch("bt_new_setting_apply");
		assertTrue(host.runUntil(() -> host.find("warning_window_cancel") != null, 5000));
		assertEquals("Room 7", AppSetting.GetDefaultSetting().getSharedPreference().getString("HostName", null));
		assertEquals("Room AP", AppSetting.GetDefaultSetting().getSharedPreference().getString("SoftAPSSID", null));

		// "Yes": the service closes the app's screens, stops, and the app starts again.
		host.touch("warning_window_cancel");
		assertTrue(host.runUntil(() -> host.exitStatus == 0, 20000));
		assertTrue(MainService.isDestroy);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		Intent restart = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
	}
}
