package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.taldavik.cert.cert.EnvironmentInfoUtil;

/** Without a vendor board: the serial comes from Android. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void withoutABoardTheSerialComesFromAndroid() {
		host.standby();
		// The device's own id, which Android gives every device (Robolectric leaves it unset).
		Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("9774D56D682E549C", EnvironmentInfoUtil.getMachineSN(host.app));
	}
}
