package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nss.model.AppSetting;
import nss.model.NSSService;
import standin.engine.Sender;

/** The standby screen's tab pages and its slideshow (the generic SoC, which has no HDMI-in). */
@RunWith(RobolectricTestRunner.class)
public class StandbyTabsTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void tabButtonsShowTheirPagesAndTheSlideshowRunsWhileTheStandbyShows() {
		host.standby();
		String loginCode = AppSetting.GetDefaultSetting().LoginCode();
		assertEquals(R.id.viewhome, page());

		host.touch("buttonwin").run(200);
		assertEquals(R.id.viewwin, page());
		assertTrue(host.text("winstep31").endsWith(loginCode));
		host.touch("buttonandroid").run(200);
		assertEquals(R.id.viewandroid, page());
		// Apple only opens the iOS / macOS row; each of its buttons shows its page.
		assertFalse(host.find("buttonios").isShown());
		host.touch("buttonapple").run(200);
		assertEquals(R.id.viewandroid, page());
		host.touch("buttonios").run(200);
		assertEquals(R.id.viewios, page());
		host.touch("buttonmacos").run(200);
		assertEquals(R.id.viewmacos, page());
		host.touch("buttonhdmi").run(200);
		assertEquals(R.id.viewhdmi, page());
		assertFalse(host.find("iosmacos").isShown());
		host.touch("buttonhelp").run(200);
		assertEquals(R.id.viewhelp, page());
		host.touch("buttonhome").run(200);
		assertEquals(R.id.viewhome, page());
		assertEquals(loginCode, host.text("homelogincode"));

		// This SoC has no HDMI-in: no player, and its toolbar (the plain one) has no HDMI button.
		assertNull(NSSService.GetDefaultNSSService().GetPlaybackDevice("HDMIRxPlayer"));
		assertNull(host.find("imHdmi_extend"));

		// The slideshow (a GIF) runs while the standby shows and stops while the wall covers it.
		ImageView gif = (ImageView) host.find("GifImageView");
		assertTrue(gif.isShown());
		assertEquals(View.GONE, host.find("imSliderShow").getVisibility());
		assertTrue(((Animatable) gif.getDrawable()).isRunning());
		Sender alice = new Sender("Alice", "192.0.2.20");
		assertEquals(0, alice.join(loginCode));
		alice.present();
		assertTrue(host.runUntil(() -> host.front() instanceof PlayerActivity, 10000));
		assertFalse(((Animatable) gif.getDrawable()).isRunning());
	}

	private int page() {
		return ((ViewGroup) host.find("maincontent")).getChildAt(0).getId();
	}

}
