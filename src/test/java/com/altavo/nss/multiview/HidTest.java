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

/** Input on a shown view goes back to its sender: a touch as its mouse, keys as its keyboard. */
@RunWith(RobolectricTestRunner.class)
public class HidTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void touchAndKeysOnTheViewReachItsSender() {
		host.standby();
		Sender alice = new Sender("Alice", "192.0.2.20");
		alice.join(AppSetting.GetDefaultSetting().LoginCode());
		alice.present();
		assertTrue(host.runUntil(() -> host.views(InformViewBorder.class).size() == 1
				&& host.views(InformViewBorder.class).get(0).HIDBackStatus() == HIDBackState.kEnable, 8000));
		host.touch(host.views(InformViewBorder.class).get(0));
		PlayerActivity wall = (PlayerActivity) host.front();
		wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));

		// Mouse (type 1): move, down, up at the middle of the sender's 65535 x 65535 screen; keyboard (type 2): down, up.
		assertEquals(Arrays.asList("1/0", "1/1", "1/2", "2/8", "2/9"),
				alice.HIDEvents.stream().map(e -> e.get("HIDType") + "/" + e.get("HIDAction")).collect(Collectors.toList()));
		HashMap<String, Object> down = alice.HIDEvents.get(1);
		assertEquals(65535 / 2f, ((Number) down.get("MouseParam1")).floatValue(), 1);
		assertEquals(65535 / 2f, ((Number) down.get("MouseParam2")).floatValue(), 1);
		assertEquals(65, alice.HIDEvents.get(3).get("Symbol"));
	}
}
