package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nss.model.AppSetting;
import nss.model.NSSActivity;
import nss.model.NSSService;
import standin.engine.Sender;

/**
 * In conference mode the attendee list (a hot zone at the screen's edge opens it) has a row for
 * each sender that joins, with a preview of its screen, on the standby screen and on the wall, where
 * a row's play button puts its sender on the wall too; a sender that leaves loses its row.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeeTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void joinerGetsARowWithAPreviewUntilItLeaves() {
		host.standby();
		host.touch("imActionMenu").run(200);
		host.touch("imConferenceAction").run(200);
		OverlayDummyWindow.ActionSortCut toolbar = ((OverlayDummyWindow) ((NSSActivity) host.front()).GetOverlayWidget()).brActionGroup;
		ListView list = toolbar.AttendeeList;

		Sender alice = new Sender("Alice", "192.0.2.20");
		assertEquals(0, alice.join(AppSetting.GetDefaultSetting().LoginCode()));
		assertTrue(NSSService.GetDefaultNSSService().Joiners().containsKey("Alice"));
		host.touch(toolbar.brLeftHotZone);
		assertTrue(host.runUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1, 3000));
		View row = list.getChildAt(0);
		assertEquals("Alice", ((TextView) row.findViewById(R.id.single_item_tv_name)).getText().toString());
		ImageView preview = row.findViewById(R.id.single_item_iv_preview);
		assertTrue(host.runUntil(() -> preview.getDrawable() != null, 3000));
		assertTrue(alice.Received.stream().anyMatch(c -> c.getKey().equals("PM_DTS_CMD_GetPreview2")));

		Sender bob = new Sender("Bob", "192.0.2.21");
		assertEquals(0, bob.join(AppSetting.GetDefaultSetting().LoginCode()));
		assertEquals(0, alice.present());
		assertTrue(host.runUntil(() -> host.front() instanceof PlayerActivity && host.views(InformViewBorder.class).size() == 1, 3000));
		OverlayDummyWindow.ActionSortCut wallBar = ((OverlayDummyWindow) ((NSSActivity) host.front()).GetOverlayWidget()).brActionGroup;
		ListView wallList = wallBar.AttendeeList;
		host.touch(wallBar.brLeftHotZone);
		assertTrue(host.runUntil(() -> wallList.getVisibility() == View.VISIBLE && wallList.getChildCount() == 2, 3000));
		View bobRow = wallList.getChildAt(1);
		assertEquals("Bob", ((TextView) bobRow.findViewById(R.id.single_item_tv_name)).getText().toString());
		// A tap on the row selects it; its play button puts the sender on the wall.
		wallList.performItemClick(bobRow, 1, 1);
		host.touch(bobRow.findViewById(R.id.single_item_iv_play));
		assertTrue(host.runUntil(() -> host.views(InformViewBorder.class).size() == 2 && bob.isPresenting(), 3000));

		alice.leave();
		assertTrue(host.runUntil(() -> wallList.getAdapter().getCount() == 1, 3000));
	}
}
