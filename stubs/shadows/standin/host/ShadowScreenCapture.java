// Host part (the system's screen capture), not the app's: Android's consent screen hands the app a projection, whose virtual display shows the screen in the app's surface.
package standin.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(MediaProjection.class)
public class ShadowScreenCapture {
	@RealObject
	private MediaProjection real;

	/** The consent screen's answer when the user grants capture: the projection the system made for the app. */
	public static Intent granted() {
		return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Projection().asBinder());
	}

	/** The system's side of a granted projection; the app's MediaProjection starts it. */
	private static class Projection extends IMediaProjection.Default {
		private final Binder binder = new Binder();

		Projection() {
			binder.attachInterface(this, IMediaProjection.class.getName());
		}

		@Override
		public IBinder asBinder() {
			return binder;
		}
	}

	/**
	 * The display is made as on Android; the screen is composed into its surface once it exists, on
	 * the main thread, as the system composes apart from the caller (a binder call returns at once).
	 */
	@Implementation
	protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags, Surface surface,
			VirtualDisplay.Callback callback, Handler handler) {
		VirtualDisplay display = reflector(ProjectionReflector.class, real).createVirtualDisplay(name, width, height, dpi, flags, surface, callback, handler);
		if (surface != null && Looper.myLooper() == Looper.getMainLooper())
			compose(surface, width, height);
		else if (surface != null)
			new Handler(Looper.getMainLooper()).post(() -> {
				if (surface.isValid())
					compose(surface, width, height);
			});
		return display;
	}

	/**
	 * The windows as drawn, in the order they were added (a stopped activity's window is hidden, as
	 * the window manager hides it), each at its place, the screen scaled to fit the surface.
	 */
	private static void compose(Surface surface, int width, int height) {
		Set<View> hidden = new HashSet<>();
		for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.STOPPED))
			hidden.add(a.getWindow().getDecorView());
		DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		float scale = Math.min((float) width / screen.widthPixels, (float) height / screen.heightPixels);
		Canvas canvas = surface.lockHardwareCanvas();
		canvas.drawColor(Color.BLACK);
		canvas.translate((width - screen.widthPixels * scale) / 2, (height - screen.heightPixels * scale) / 2);
		canvas.scale(scale, scale);
		int[] at = new int[2];
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (hidden.contains(window) || window.getVisibility() != View.VISIBLE)
				continue;
			window.getLocationOnScreen(at);
			canvas.save();
			canvas.translate(at[0], at[1]);
			window.draw(canvas);
			canvas.restore();
		}
		surface.unlockCanvasAndPost(canvas);
	}

	@ForType(MediaProjection.class)
	interface ProjectionReflector {
		@Direct
		VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags, Surface surface,
				VirtualDisplay.Callback callback, Handler handler);
	}
}
