package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nss.model.NSSService;
import tw.taldavik.cert.ObfuscatedPreferences;

/** Licence model 2 after the 30-day trial: the dialog offers no trial and OK closes the app. */
@RunWith(RobolectricTestRunner.class)
public class TrialExpiredTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void afterTheTrialTheAppRefusesToStart() {
		long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
		// The trial the app stored at its first start, 31 days ago.
		new ObfuscatedPreferences(host.app, "prefSettings", 0).edit().putLong("launchTime", now - 31 * day).putLong("expiredTime", now - day).commit();
		host.launch();
		assertTrue(host.runUntil(() -> host.find("button_product_activate_ok") != null, 10000));
		assertEquals(host.app.getString(R.string.product_activate_dialogue_version_is_expired),
				host.text("text_view_product_activate_date_annotation"));

		host.touch("button_product_activate_ok").run(2000);
		assertTrue(host.activities.stream().allMatch(a -> a.isFinishing() || a.isDestroyed()));
		assertNull(NSSService.GetDefaultNSSService());
	}
}
