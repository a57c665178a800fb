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
 * each sender that joins, with a preview of its screen; a sender that leaves loses its row.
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

		alice.leave();
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 0, 3000));
	}
}
