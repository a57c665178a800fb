package com.altavo.nss.multiview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The system's part of running the app under Robolectric: the services and activities the app
 * starts are created from main-looper messages, as Android's activity thread does, so they also
 * start while the app waits on the main thread pumping its looper (MainLooperAssistant.Wait).
 */
public class Host {
	public final Application app = RuntimeEnvironment.getApplication();
	public final List<Activity> activities = new ArrayList<>();
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final AtomicBoolean checkQueued = new AtomicBoolean(false);
	private volatile boolean running = true;
	private final Thread ticker;
	private final Set<ShadowActivity.PermissionsRequest> asked = Collections.newSetFromMap(new IdentityHashMap<>());

	public Host() {
		// The app keeps its files in Android's data folder by its path, /data/data/<package>:
		// here that path leads to this run's own data folder.
		try {
			Path data = Paths.get("/data/data", app.getPackageName());
			Files.deleteIfExists(data);
			Files.createDirectories(app.getDataDir().toPath());
			Files.createSymbolicLink(data, app.getDataDir().toPath());
		} catch (IOException e) {
			throw new IllegalStateException("the host needs /data/data (see .ci/run)", e);
		}
		ticker = new Thread(() -> {
			while (running) {
				if (checkQueued.compareAndSet(false, true))
					main.post(() -> { checkQueued.set(false); launchStarted(); });
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "host");
		ticker.setDaemon(true);
		ticker.start();
	}

	/** Launches the manifest's launcher activity (the Application has run already). */
	public Host launch() {
		add(Robolectric.buildActivity(MainActivity.class)).setup();
		return this;
	}

	/**
	 * Lets the main looper run for the given time of its clock, launching what the app starts; the
	 * engine's own threads get real time too.
	 */
	public Host run(int millis) {
		for (int i = 0; i < millis / 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			launchStarted();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return this;
	}

	/** Runs until the condition holds, for at most the given time of the main looper's clock. */
	public boolean runUntil(java.util.function.BooleanSupplier condition, int millis) {
		for (int i = 0; i < millis / 50; i++) {
			if (condition.getAsBoolean())
				return true;
			run(50);
		}
		return condition.getAsBoolean();
	}

	public void stop() {
		running = false;
		ticker.interrupt();
	}

	/** Known before it is created: its creation may already run the main looper. */
	private ActivityController<? extends Activity> add(ActivityController<? extends Activity> controller) {
		controllers.add(controller);
		activities.add(controller.get());
		return controller;
	}

	private void launchStarted() {
		// An activity that finished is paused, stopped and destroyed, as Android does.
		for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
			if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
				controllers.remove(controller);
				controller.pause().stop().destroy();
			}
		}
		ShadowApplication shadowApp = shadowOf(app);
		Intent intent;
		while ((intent = shadowApp.getNextStartedService()) != null)
			startService(intent);
		// Robolectric keeps one list of the screens opened for a result: they come from the
		// activity in front, and go back to it.
		Activity front = front();
		if (front != null) {
			ShadowActivity.IntentForResult forResult;
			while ((forResult = shadowOf(front).getNextStartedActivityForResult()) != null)
				if (!own(forResult.intent))
					answer(front, forResult.intent, forResult.requestCode);
			ShadowActivity.PermissionsRequest request = shadowOf(front).getLastRequestedPermission();
			if (request != null && asked.add(request))
				answer(front, request);
		}
		while ((intent = shadowApp.getNextStartedActivity()) != null)
			if (own(intent))
				startActivity(intent);
	}

	/** An activity of this app, rather than a screen of the system or another app. */
	private boolean own(Intent intent) {
		return intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName());
	}

	/** The user's answer on a system screen the app opened for a result: grant, unless told not to. */
	private void answer(Activity from, Intent intent, int requestCode) {
		boolean grant = grant();
		if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction()))
			ShadowSettings.setCanDrawOverlays(grant);
		System.out.println("host: " + (grant ? "granted " : "refused ") + (intent.getAction() != null ? intent.getAction() : intent.getComponent()));
		ReflectionHelpers.callInstanceMethod(from, "onActivityResult", ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, grant ? Activity.RESULT_OK : Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, grant ? new Intent() : null));
	}

	/** The user's answer to a runtime permission request. */
	private void answer(Activity from, ShadowActivity.PermissionsRequest request) {
		boolean grant = grant();
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		if (grant)
			shadowOf(app).grantPermissions(request.requestedPermissions);
		System.out.println("host: " + (grant ? "granted " : "refused ") + Arrays.toString(request.requestedPermissions));
		from.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	private static boolean grant() {
		return !"false".equals(System.getProperty("grant"));
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			ServiceController<? extends Service> controller = services.get(cls);
			if (controller == null || controller.get() == null) {
				controller = Robolectric.buildService(cls, intent).create();
				services.put(cls, controller);
			}
			controller.withIntent(intent).startCommand(0, 1);
		} catch (ClassNotFoundException | NullPointerException e) {
			System.out.println("host: no service for " + intent);
		}
	}

	@SuppressWarnings("unchecked")
	private void startActivity(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			showSurfaces(add(Robolectric.buildActivity(cls, intent)).setup().get().getWindow().getDecorView());
		} catch (ClassNotFoundException | NullPointerException e) {
			System.out.println("host: no activity for " + intent);
		}
	}

	/** The activity in front: the last one started that is neither finishing nor destroyed. */
	public Activity front() {
		for (int i = activities.size() - 1; i >= 0; i--)
			if (!activities.get(i).isFinishing() && !activities.get(i).isDestroyed())
				return activities.get(i);
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** The front activity's window first, then the windows the app added through WindowManager. */
	public List<View> windows() {
		List<View> roots = new ArrayList<>();
		if (front() != null)
			roots.add(front().getWindow().getDecorView());
		for (View v : WindowManagerGlobal.getInstance().getWindowViews())
			if (!roots.contains(v))
				roots.add(v);
		return roots;
	}

	/** A finger down and up on the middle of the view with this id name. */
	public Host touch(String idName) {
		View v = find(idName);
		if (v == null)
			throw new IllegalStateException("no view " + idName + " on screen");
		long now = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
			v.dispatchTouchEvent(event);
			event.recycle();
		}
		return this;
	}

	/** The first view with this id name in any window. */
	public View find(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		for (View root : windows()) {
			View v = root.findViewById(id);
			if (v != null)
				return v;
		}
		return null;
	}

	/** The system gives each SurfaceView of a shown activity its surface, as the compositor does. */
	private static void showSurfaces(View v) {
		if (v instanceof android.view.SurfaceView) {
			org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder();
			for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
			}
		}
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				showSurfaces(((android.view.ViewGroup) v).getChildAt(i));
	}
}
