package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nss.model.AppSetting;
import nss.model.NSSActivity;
import standin.engine.Sender;

/**
 * The toolbar's buttons follow the wall: stop all only while something is shown, settings and
 * conference mode only while nothing is; the attendee list opens only in conference mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarRulesTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void buttonsFollowTheWall() {
		host.standby();
		host.touch("imActionMenu").run(200);
		assertButtons(false, true);
		OverlayDummyWindow.ActionSortCut toolbar = ((OverlayDummyWindow) ((NSSActivity) host.front()).GetOverlayWidget()).brActionGroup;
		host.touch(toolbar.brLeftHotZone).run(200);
		assertEquals(View.INVISIBLE, toolbar.AttendeeList.getVisibility());

		Sender alice = new Sender("Alice", "192.0.2.20");
		alice.join(AppSetting.GetDefaultSetting().LoginCode());
		alice.present();
		assertTrue(host.runUntil(() -> host.front() instanceof PlayerActivity && host.views(InformViewBorder.class).size() == 1, 3000));
		host.run(200);
		assertButtons(true, false);

		alice.stop();
		// The standby screen comes back anew, and in the trial its licence check asks again: OK goes on.
		assertTrue(host.runUntil(() -> host.front() instanceof StandByActivity && host.find("button_product_activate_ok") != null, 5000));
		host.touch("button_product_activate_ok");
		assertTrue(host.runUntil(() -> host.front() instanceof StandByActivity && host.find("imSetting") != null, 10000));
		host.run(200);
		assertButtons(false, true);
	}

	private void assertButtons(boolean stopAll, boolean settings) {
		assertEquals(View.VISIBLE, host.find("imStopAllAction").getVisibility());
		assertEquals(stopAll, host.find("imStopAllAction").isEnabled());
		assertEquals(settings, host.find("imSetting").isEnabled());
		assertEquals(settings, host.find("imConferenceAction").isEnabled());
	}
}
