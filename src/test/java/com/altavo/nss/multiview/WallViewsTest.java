package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nss.model.AppSetting;
import standin.engine.Engine;
import standin.engine.Sender;

/**
 * Two presenters split the wall; a view's own buttons give full view, multi view and stop; the
 * toolbar stops all. The sound follows the newest presenter, or the view in full view.
 */
@RunWith(RobolectricTestRunner.class)
public class WallViewsTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void viewsSplitTheWallAndTheirButtonsChangeIt() {
		host.standby();
		String code = AppSetting.GetDefaultSetting().LoginCode();
		Sender alice = new Sender("Alice", "192.0.2.20");
		Sender bob = new Sender("Bob", "192.0.2.21");
		alice.join(code);
		bob.join(code);
		alice.present();
		assertEquals(0, bob.present());
		assertTrue(host.runUntil(() -> host.views(InformViewBorder.class).size() == 2, 3000));
		InformViewBorder left = host.views(InformViewBorder.class).get(0);
		InformViewBorder right = host.views(InformViewBorder.class).get(1);
		assertEquals("Alice", left.JoinerName());
		assertEquals("Bob", right.JoinerName());
		assertEquals(640, left.getWidth());
		assertEquals(640f, right.getX(), 0);
		assertTrue(alice.isAudioSuspended());
		assertFalse(bob.isAudioSuspended());

		// A touch shows the view's buttons: full view gives it the wall and its sound.
		host.touch(left).run(200);
		host.touch(left.imFullViewMode);
		assertTrue(host.runUntil(() -> host.views(InformViewBorder.class).size() == 1 && left.getWidth() == 1280, 3000));
		assertEquals(InformViewBorder.ViewMode.kFullView, left.ViewMode());
		assertFalse(alice.isAudioSuspended());

		host.touch(left).run(200);
		host.touch(left.imMultiViewMode);
		assertTrue(host.runUntil(() -> host.views(InformViewBorder.class).size() == 2 && left.getWidth() == 640, 3000));
		// The rest of the change (the other view's place) reaches the wall before the next touch.
		Engine.settle();
		assertTrue(alice.isAudioSuspended());

		// Stop on Bob's view: Alice takes the wall and the sound back.
		host.touch(right).run(200);
		host.touch(right.imCloseView);
		assertTrue(host.runUntil(() -> host.views(InformViewBorder.class).size() == 1 && left.getWidth() == 1280, 3000));
		assertFalse(bob.isPresenting());
		assertFalse(alice.isAudioSuspended());

		bob.present();
		host.touch("imActionMenu").run(200);
		host.touch("imStopAllAction");
		assertTrue(host.runUntil(() -> host.front() instanceof StandByActivity, 5000));
		assertFalse(alice.isPresenting() || bob.isPresenting());

		// A view's full view button still works after a third presenter has changed the wall.
		Sender carol = new Sender("Carol", "192.0.2.22");
		carol.join(code);
		alice.present();
		bob.present();
		assertTrue(host.runUntil(() -> host.views(InformViewBorder.class).size() == 2, 3000));
		InformViewBorder first = host.views(InformViewBorder.class).get(0);
		host.touch(first).run(200);
		carol.present();
		assertTrue(host.runUntil(() -> host.views(InformViewBorder.class).size() == 3, 3000));
		assertTrue(first.imFullViewMode.isShown());
		host.touch(first.imFullViewMode);
		assertTrue(host.runUntil(() -> host.views(InformViewBorder.class).size() == 1 && first.getWidth() == 1280, 3000));
		assertEquals(InformViewBorder.ViewMode.kFullView, first.ViewMode());
	}
}
