package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nss.model.AppSetting;
import standin.engine.Sender;

/**
 * A sender that takes touch input gets the touches themselves, only the touched view's sender gets
 * them and the keys (End's release too), and the toolbar turns the back channel of the view in focus off.
 */
@RunWith(RobolectricTestRunner.class)
public class HidRulesTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void touchGoesToTheTouchedViewsSenderWhileItsBackChannelIsOn() {
		host.standby();
		Sender alice = new Sender("Alice", "192.0.2.20");
		Sender bob = new Sender("Bob", "192.0.2.21");
		bob.TouchBack = true;
		alice.join(AppSetting.GetDefaultSetting().LoginCode());
		bob.join(AppSetting.GetDefaultSetting().LoginCode());
		alice.present();
		bob.present();
		assertTrue(host.runUntil(() -> host.views(InformViewBorder.class).size() == 2
				&& host.views(InformViewBorder.class).stream().allMatch(v -> v.HIDBackStatus() == HIDBackState.kEnable), 8000));
		InformViewBorder bobsView = host.views(InformViewBorder.class).get(1);
		host.touch(bobsView);

		// Touch (type 4): pointer 0 down (17) then up (18), at the middle of the 5760 x 3240 touch screen.
		assertTrue(alice.HIDEvents.isEmpty());
		assertEquals(Arrays.asList("4/17", "4/18"), bob.HIDEvents.stream()
				.map(e -> e.get("HIDType") + "/" + ((HashMap<?, ?>) e.get("0")).get("HIDAction")).collect(Collectors.toList()));
		assertEquals(5760 / 2, ((HashMap<?, ?>) bob.HIDEvents.get(0).get("0")).get("TouchParam1"));

		// Keyboard (type 2): End (35) down (8) and up (9).
		PlayerActivity wall = (PlayerActivity) host.front();
		wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MOVE_END));
		wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MOVE_END));
		assertEquals(Arrays.asList("2/8/35", "2/9/35"), bob.HIDEvents.subList(2, bob.HIDEvents.size()).stream()
				.map(e -> e.get("HIDType") + "/" + e.get("HIDAction") + "/" + e.get("Symbol")).collect(Collectors.toList()));

		host.touch("imActionMenu").run(200);
		host.touch("imEnableUsbBackChannelAction").run(200);
		assertEquals(HIDBackState.kDisable, bobsView.HIDBackStatus());
		host.touch(bobsView);
		assertEquals(4, bob.HIDEvents.size());
	}
}
