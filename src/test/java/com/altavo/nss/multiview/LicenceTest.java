package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nss.model.NSSService;
import zenbemex.ProductKeyView;

/**
 * Licence model 2 at the first start: the activation dialog comes first, offers the 30-day trial
 * and checks a key locally; the settings show the trial.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void firstStartShowsTheDialogRefusesABadKeyAndGoesOnWithTheTrial() {
		host.launch();
		assertTrue(host.runUntil(() -> host.find("button_product_activate_ok") != null, 10000));
		// Nothing of the receiver runs while the dialog is open.
		assertNull(NSSService.GetDefaultNSSService());
		String trialEnd = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
		assertEquals(host.app.getString(R.string.product_activate_dialogue_version_expired) + trialEnd, host.text("text_view_product_activate_date_annotation"));

		host.touch("check_box_product_activate_activate");
		((EditText) ((ProductKeyView) host.find("product_key_view_product_activate_product_key")).getChildAt(0)).setText("ASEWJ2N67BTFXK3PQ8CUGYL45R9DVH");
		host.touch("button_product_activate_ok").run(500);
		assertEquals(host.app.getString(R.string.product_activate_dialogue_serial_number_incorrect), host.text("text_view_product_activate_error_message"));
		assertNull(NSSService.GetDefaultNSSService());

		host.touch("check_box_product_activate_activate");
		host.touch("button_product_activate_ok");
		assertTrue(host.runUntil(() -> NSSService.GetDefaultNSSService() != null && !host.text("tvLoginCode").isEmpty(), 30000));
		assertNull(host.find("button_product_activate_ok"));

		// The settings show the trial and its end; a trial has no licence to transfer.
		host.touch("imActionMenu").run(500);
		host.touch("imSetting");
		assertTrue(host.runUntil(() -> host.find("tv_serial_number_key_box") != null, 10000));
		assertEquals(host.app.getString(R.string.setting_window_serial_number_trial), host.text("tv_serial_number_key_box"));
		assertEquals(trialEnd, host.text("tv_expire_on_text_box"));
		assertFalse(host.find("bt_serial_number_transfer_btn").isEnabled());
	}

}
