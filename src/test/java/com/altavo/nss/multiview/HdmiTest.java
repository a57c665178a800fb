/*
 * Starts the app as built for the rtk1295_android6 SoC, passes the licence dialog and opens the
 * extended toolbar, then drives its HDMI-in button through unplugged, plugged, playing and
 * stopped. The test controls the input only through the static rtkHDMIRxPlayer.plugged flag, which
 * the app observes while Host pumps its looper.
 */
package com.altavo.nss.multiview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.realtek.rtkHDMIRxPlayer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nss.model.AppSetting;
import nss.model.NSPlaybackDevice;
import nss.model.NSSService;

/** HDMI-in playback from the toolbar on the rtk1295_android6 SoC, whose HDMI-in player is a stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HdmiTest {
	@Rule
	public final Host host = new Host();

	@After
	public void stop() {
		// The flag is static and outlives the test, so it is cleared here to let the next test
		// start unplugged.
		rtkHDMIRxPlayer.plugged = false;
	}

	/** Starts the app as built for rtk1295_android6 with HdmiPlugSwitchEnable=1 in functions.xml, and opens the toolbar. */
	static void startOnRtk1295(Host host) {
		// The SOC_SDK meta-data is written into the installed package info before launch, so the
		// app can read it at start-up.
		shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).applicationInfo.metaData
				.putString("SOC_SDK", "rtk1295_android6");
		host.launch();
		assertTrue(host.runUntil(() -> host.find("button_product_activate_ok") != null, 10000));
		// The toolbar's HDMI button follows the plug.
		AppSetting.GetDefaultSetting().setHdmiPlugSwitchEnable(true);
		host.touch("button_product_activate_ok");
		assertTrue(host.runUntil(() -> host.find("imActionMenu_extend") != null, 30000));
		// Pumping 500 ms lets the extended menu open before callers look for its buttons.
		host.touch("imActionMenu_extend").run(500);
	}

	@Test
	public void hdmiButtonFollowsThePlugAndPlaysTheInput() {
		startOnRtk1295(host);
		NSPlaybackDevice player = NSSService.GetDefaultNSSService().GetPlaybackDevice("HDMIRxPlayer");
		assertTrue(player instanceof rtkHDMIRxPlayer);

		View hdmi = host.find("imHdmi_extend");
		assertTrue(hdmi.isShown());
		// With nothing plugged, 1500 ms of looper time passes and the button must still be
		// disabled.
		host.run(1500);
		assertFalse(hdmi.isEnabled());

		rtkHDMIRxPlayer.plugged = true;
		// Enabled but not activated means the input is available but not playing.
		assertTrue(host.runUntil(() -> hdmi.isEnabled() && !hdmi.isActivated(), 5000));
		host.touch(hdmi);
		assertTrue(host.runUntil(() -> hdmi.isActivated(), 5000));
		assertTrue(player.isPlaying());
		// A second touch stops playback, and the button goes back to enabled and not activated.
		host.touch(hdmi);
		assertTrue(host.runUntil(() -> hdmi.isEnabled() && !hdmi.isActivated(), 5000));
		assertFalse(player.isPlaying());
	}
}
