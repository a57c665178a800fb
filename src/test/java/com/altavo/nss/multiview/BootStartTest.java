/*
 * Stores an activation whose environment signature was not made for this device, then sends the
 * boot broadcast. The app must start its standby screen, show the unauthorized-device refusal and
 * close every activity without leaving NSSService running.
 */
package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import nss.model.NSSService;
import tw.taldavik.cert.ObfuscatedPreferences;

/** The boot start of an activated receiver; the licence gate checks the stored activation against the device. */
@RunWith(RobolectricTestRunner.class)
public class BootStartTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void bootStartsTheAppWhoseGateRefusesAnActivationNotSignedForThisDevice() {
		// The machine serial is read from ANDROID_ID, so it must be set before the gate compares
		// the activation with the device.
		Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// An activation stored without the certificate server's signature of this device.
		new ObfuscatedPreferences(host.app, "prefSettings", 0).edit().putString("productKey", "stored")
				.putString("environmentParameterSignedByServer", "bm90IHNpZ25lZA==").commit();

		// setPackage makes the broadcast explicit, so it reaches this app's boot receiver.
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(host.app.getPackageName()));
		assertTrue(host.runUntil(() -> host.activities.stream().anyMatch(a -> a instanceof StandByActivity), 10000));
		assertTrue(host.runUntil(() -> ShadowToast.getLatestToast() != null, 10000));
		assertEquals(host.app.getString(R.string.license_cannot_use_this_software_on_unathorized_device), ShadowToast.getTextOfLatestToast());
		// The extra second lets the refusal's finishAffinity take effect before the activities are
		// checked.
		host.run(1000);
		assertTrue(host.activities.stream().allMatch(a -> a.isFinishing() || a.isDestroyed()));
		assertNull(NSSService.GetDefaultNSSService());
	}
}
