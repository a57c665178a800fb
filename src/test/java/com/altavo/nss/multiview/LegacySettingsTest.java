package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nss.model.AppSetting;

/** The settings popup the toolbar opens when transmitter pairing is not allowed, with its Advanced popup. */
@RunWith(RobolectricTestRunner.class)
public class LegacySettingsTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void advancedAndApplySaveTheSettingsAndAFixedLoginCodeNeedsFourDigits() {
		SettingsTest.toStandby(host);
		AppSetting.GetDefaultSetting().setAllowTxPairing(false);
		AppSetting.GetDefaultSetting().setSoftAPSSID("Room AP");
		host.touch("imActionMenu").touch("imSetting");
		assertTrue(host.runUntil(() -> host.find("bt_advance_btn") != null, 5000));
		SharedPreferences saved = AppSetting.GetDefaultSetting().getSharedPreference();
		// No update server answers: no update is offered.
		assertTrue(host.runUntil(() -> host.app.getString(R.string.setting_window_version_bt_no_update).equals(host.text("bt_version_check_update_btn")), 15000));
		assertFalse(host.find("bt_version_check_update_btn").isEnabled());

		// Advanced: one view at most, OK saves it and brings the settings popup back.
		host.touch("bt_advance_btn");
		assertTrue(host.runUntil(() -> host.find("spi_max_split_view") != null, 5000));
		((Spinner) host.find("spi_max_split_view")).setSelection(0);
		host.touch("advsetting_window_ok");
		assertTrue(host.runUntil(() -> host.find("bt_advance_btn") != null, 5000));
		assertEquals(1, saved.getInt("MaxSplitView", 0));

		// A fixed login code of two digits is refused and nothing is saved.
		String code = saved.getString("LoginCode", null);
		((Spinner) host.find("spi_login_code_switch_combobox")).setSelection(1);
		host.run(200);
		((EditText) host.find("tv_login_code_text_box")).setText("12");
		host.touch("bt_apply_btn");
		assertTrue(host.runUntil(() -> host.find("warning_window_message") != null, 5000));
		assertEquals(host.app.getString(R.string.setting_window_warning_login_code_fail), host.text("warning_window_message"));
		assertEquals(code, saved.getString("LoginCode", null));
		host.touch("warning_window_ok");
		assertTrue(host.runUntil(() -> host.find("bt_apply_btn") != null, 5000));

		// Four digits are saved; "No" keeps the app running and shows the popup again.
		((EditText) host.find("tv_login_code_text_box")).setText("4321");
		((EditText) host.find("et_server_name_text_box")).setText("Room 8");
		host.touch("bt_apply_btn");
		assertTrue(host.runUntil(() -> host.find("warning_window_ok") != null, 5000));
		assertEquals("4321", saved.getString("LoginCode", null));
		assertEquals(1, saved.getInt("LoginSwitch", -1));
		assertEquals("Room 8", saved.getString("HostName", null));
		assertEquals("Room AP", saved.getString("SoftAPSSID", null));
		host.touch("warning_window_ok");
		assertTrue(host.runUntil(() -> host.find("bt_apply_btn") != null, 5000));
		assertFalse(MainService.mRestartService);

		// With the standby hidden, Advanced still opens.
		AppSetting.GetDefaultSetting().setHideStandby(true);
		host.touch("bt_advance_btn");
		assertTrue(host.runUntil(() -> host.find("spi_max_split_view") != null, 5000));
	}
}
