package com.altavo.nss.multiview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user does, with Robolectric as the host: the launcher activity (the
 * Application first), then each service and activity the app starts, in turn, while the main
 * looper runs. Then it prints the activity in front, the text of its visible views, the windows
 * added through WindowManager, and saves target/start.png. It asserts nothing.
 *
 * Options (system properties): -Dpress=id1,id2 presses views by id name, -Dkey=KEYCODE_BACK presses
 * a key, -Dintent=action sends a broadcast the app receives, -Dgrant=false refuses the permissions
 * the app asks for (granted by default, as a user would), -Dlog=true prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

	@Test
	public void run() throws Exception {
		if ("true".equals(System.getProperty("log")))
			org.robolectric.shadows.ShadowLog.stream = System.out;
		Host host = new Host();
		Application app = host.app;
		host.launch().run(10000);

		for (String id : split(System.getProperty("press"))) {
			View v = host.find(id);
			System.out.println("press " + id + (v == null ? ": not found" : ""));
			if (v != null) {
				host.touch(id);
				host.run(6000);
			}
		}
		for (String key : split(System.getProperty("key"))) {
			int code = KeyEvent.keyCodeFromString(key);
			host.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			host.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			host.run(6000);
		}
		for (String action : split(System.getProperty("intent"))) {
			app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
			host.run(6000);
		}
		report(host);
		host.stop();
	}

	private void report(Host host) throws Exception {
		Activity front = host.front();
		for (Activity a : host.activities)
			System.out.println("== activity " + a.getClass().getName() + (a.isDestroyed() ? " (destroyed)" : a.isFinishing() ? " (finishing)" : ""));
		System.out.println("== in front: " + (front == null ? "nothing" : front.getClass().getName()));
		for (View root : host.windows()) {
			System.out.println("== window " + root.getClass().getSimpleName() + " " + root.getWidth() + "x" + root.getHeight());
			print(root, "  ");
		}
		if (front == null)
			return;
		View decor = front.getWindow().getDecorView();
		int w = 1280, h = 720;
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		for (View v : host.windows()) {
			if (v == decor || v.getWidth() == 0)
				continue;
			// Placed as WindowManager places it: gravity, then x and y from that edge.
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
			int hg = Gravity.getAbsoluteGravity(lp.gravity, 0) & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vg = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
			int x = hg == Gravity.RIGHT ? w - v.getWidth() - lp.x : hg == Gravity.LEFT ? lp.x : (w - v.getWidth()) / 2 + lp.x;
			int y = vg == Gravity.BOTTOM ? h - v.getHeight() - lp.y : vg == Gravity.TOP ? lp.y : (h - v.getHeight()) / 2 + lp.y;
			// Without FLAG_LAYOUT_NO_LIMITS the window is kept on the screen.
			if ((lp.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) {
				x = Math.max(0, Math.min(x, w - v.getWidth()));
				y = Math.max(0, Math.min(y, h - v.getHeight()));
			}
			canvas.save();
			canvas.translate(x, y);
			v.draw(canvas);
			canvas.restore();
		}
		File out = new File("target/start.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("== screen saved to " + out.getAbsolutePath());
	}

	private void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		String name = "";
		if (v.getId() > 0) {
			try {
				name = v.getResources().getResourceEntryName(v.getId());
			} catch (Exception e) {
				name = "#" + v.getId();
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + v.getClass().getSimpleName() + " " + name + ": " + ((TextView) v).getText());
		else if (!name.isEmpty())
			System.out.println(indent + v.getClass().getSimpleName() + " " + name);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}

	private static String[] split(String value) {
		return value == null || value.isEmpty() ? new String[0] : value.split(",");
	}
}
