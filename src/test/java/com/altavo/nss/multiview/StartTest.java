package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nss.model.AppSetting;
import standin.engine.Sender;

/** The start from the launcher, through the licence gate (the trial) and the permissions. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void startReachesTheStandbyScreenAndTheOsdShowsTheLoginCodeOverTheWall() {
		host.launch();
		assertTrue(host.runUntil(() -> host.find("button_product_activate_ok") != null, 10000));
		host.touch("button_product_activate_ok");
		assertTrue(host.runUntil(() -> host.front() instanceof StandByActivity && !host.text("tvLoginCode").isEmpty(), 30000));

		String loginCode = AppSetting.GetDefaultSetting().LoginCode();
		assertEquals(loginCode, host.text("tvLoginCode"));
		assertFalse(host.text("tvDeviceName").isEmpty());
		assertTrue(host.text("tvIPAddress").matches("\\d+\\.\\d+\\.\\d+\\.\\d+:9090/" + loginCode));
		assertNotNull(host.find("imActionMenu"));
		// The standby screen shows the login code itself: no OSD over it.
		View osd = host.find("osd_linear_layout");
		assertTrue(osd == null || !osd.isShown());

		// A sender presents: the wall comes to the front and the OSD shows the login code over it.
		Sender sender = new Sender("Alice", "192.0.2.20");
		assertEquals(0, sender.join(loginCode));
		sender.present();
		assertTrue(host.runUntil(() -> host.front() instanceof PlayerActivity
				&& host.find("osd_linear_layout") != null && host.find("osd_linear_layout").isShown(), 30000));
		assertEquals(loginCode, host.text("tv_osd_login_code"));
	}

}
