package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nss.model.AppSetting;
import nss.model.NSSService;
import standin.engine.Sender;

/**
 * A full wall refuses a new presenter, unless overwriting is on and the sender insists: then the
 * presenter shown the longest gives way.
 */
@RunWith(RobolectricTestRunner.class)
public class WallLimitTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void fullWallRefusesOrReplacesItsLongestPresenter() {
		host.standby();
		AppSetting setting = AppSetting.GetDefaultSetting();
		// As the settings do: saved, the presenter limit follows the split view count.
		setting.setMaxSplitView(2);
		AppSetting.SaveSetting(setting);
		Sender alice = new Sender("Alice", "192.0.2.20");
		Sender bob = new Sender("Bob", "192.0.2.21");
		Sender carol = new Sender("Carol", "192.0.2.22");
		for (Sender sender : new Sender[] {bob, alice, carol})
			sender.join(setting.LoginCode());
		alice.present();
		host.run(100);
		bob.present();

		final int refused = -8;
		assertFalse(setting.OverwriteEnable());
		assertEquals(refused, carol.present(true));
		setting.setOverwriteEnable(true);
		assertEquals(refused, carol.present());
		assertEquals(2, NSSService.GetDefaultNSSService().GetCurrentPresenters().size());

		assertEquals(0, carol.present(true));
		assertFalse(alice.isPresenting());
		assertTrue(bob.isPresenting());
		assertTrue(host.runUntil(() -> host.views(InformViewBorder.class).size() == 2, 3000));
		assertTrue(host.views(InformViewBorder.class).stream().anyMatch(v -> "Carol".equals(v.JoinerName())));
	}
}
