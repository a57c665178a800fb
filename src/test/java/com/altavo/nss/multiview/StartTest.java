package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nss.model.AppSetting;
import standin.engine.Engine;

/** The start from the launcher, through the licence gate (the trial) and the permissions. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Host host = new Host();

	@After
	public void stop() {
		host.stop();
		Engine.reset();
	}

	@Test
	public void startReachesTheStandbyScreenWithItsInformationAndTheOsd() {
		host.launch();
		assertTrue(host.runUntil(() -> host.find("button_product_activate_ok") != null, 10000));
		host.touch("button_product_activate_ok");
		assertTrue(host.runUntil(() -> host.find("tv_osd_login_code") != null && !text("tvLoginCode").isEmpty(), 30000));

		assertTrue(host.front() instanceof StandByActivity);
		String loginCode = AppSetting.GetDefaultSetting().LoginCode();
		assertFalse(loginCode.isEmpty());
		assertFalse(text("tvDeviceName").isEmpty());
		assertEquals(loginCode, text("tvLoginCode"));
		assertTrue(text("tvIPAddress").matches("\\d+\\.\\d+\\.\\d+\\.\\d+:9090/" + loginCode));
		assertEquals(loginCode, text("tv_osd_login_code"));
		assertNotNull(host.find("imActionMenu"));
	}

	private String text(String idName) {
		View v = host.find(idName);
		assertNotNull(idName, v);
		return ((TextView) v).getText().toString();
	}
}
