package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import nss.model.AppSetting;
import standin.engine.Sender;

/**
 * The mirroring wall: a sender that presents is shown in the wall window until it stops; then the
 * standby screen comes back without the OSD over it.
 */
@RunWith(RobolectricTestRunner.class)
public class WallTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void presentingSenderIsShownOnTheWallUntilItStops() {
		host.standby();
		Sender alice = new Sender("Alice", "192.0.2.20");
		assertEquals(0, alice.join(AppSetting.GetDefaultSetting().LoginCode()));
		assertEquals(0, alice.present());
		assertTrue(host.runUntil(() -> host.front() instanceof PlayerActivity && host.views(InformViewBorder.class).size() == 1, 3000));
		InformViewBorder view = host.views(InformViewBorder.class).get(0);
		assertEquals("Alice", view.JoinerName());
		assertEquals(1280, view.getWidth());
		assertEquals(720, view.getHeight());

		PlayerActivity wall = (PlayerActivity) host.front();
		assertEquals(0, alice.stop());
		assertTrue(host.runUntil(() -> host.front() instanceof StandByActivity && wall.isDestroyed(), 5000));
		assertTrue(host.views(InformViewBorder.class).isEmpty());
		// The standby screen shows the login code itself: no OSD over it.
		View osd = host.find("osd_linear_layout");
		assertTrue(osd == null || !osd.isShown());
	}
}
