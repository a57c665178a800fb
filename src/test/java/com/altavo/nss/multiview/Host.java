package com.altavo.nss.multiview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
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
public class Host extends org.junit.rules.ExternalResource {
	public final Application app = RuntimeEnvironment.getApplication();
	public final List<Activity> activities = new ArrayList<>();
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final AtomicBoolean checkQueued = new AtomicBoolean(false);
	private volatile boolean running = true;
	private final Thread ticker;
	private final Set<ShadowActivity.PermissionsRequest> asked = Collections.newSetFromMap(new IdentityHashMap<>());

	/** Google's sign-in and YouTube's API, a stand-in on this machine. */
	public static final stub.server.GoogleServer google;

	static {
		// Requests to those two hosts reach the stand-in; every other address goes where Java sends it.
		// A JVM routes once: a test class's second sandbox (another graphics mode) points it at its own.
		try {
			google = new stub.server.GoogleServer();
			URL java = new URL("https://localhost/");
			if (System.setProperty("googleapis.port", String.valueOf(google.port())) == null)
				URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
					@Override
					protected URLConnection openConnection(URL u) throws IOException {
						if (u.getHost().equals("accounts.google.com") || u.getHost().equals("www.googleapis.com"))
							return new URL("http", "127.0.0.1", Integer.getInteger("googleapis.port"), u.getFile()).openConnection();
						return new URL(java, u.toExternalForm()).openConnection();
					}
				});
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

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
		// The app ends its process to restart (an alarm starts it again): here the process is the
		// test's, so its exit is noted and ends the calling thread instead.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus = status;
				throw new SecurityException("the process exits");
			}
		});
	}

	/** Launches the manifest's launcher activity (the Application has run already). */
	public Host launch() {
		ActivityController<? extends Activity> main = add(Robolectric.buildActivity(MainActivity.class));
		main.setup();
		state.put(main.get(), RESUMED);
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

	/** Runs until the condition holds, for at most the given real time (the app's threads need it). */
	public boolean runUntil(java.util.function.BooleanSupplier condition, int millis) {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			if (condition.getAsBoolean())
				return true;
			run(50);
		}
		return condition.getAsBoolean();
	}

	/** The status the app's process exited with, or -1 while it runs. */
	public volatile int exitStatus = -1;

	/** As a test's rule: after the test, the host stops and the engine stand-in starts afresh. */
	@Override
	protected void after() {
		stop();
		standin.engine.Engine.reset();
	}

	public void stop() {
		System.setSecurityManager(null);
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
		// An activity that finished is paused, stopped and destroyed, and the one below it comes
		// back to the front, as Android does: on the next round, after what the main looper
		// already holds for it has run, and once the one started meanwhile is up (its setup runs
		// the main looper, and so this).
		for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
			if (controller.get().isFinishing() && !controller.get().isDestroyed() && !finished.add(controller.get()) && creating == 0) {
				controllers.remove(controller);
				moveTo(controller, STOPPED);
				controller.destroy();
				state.remove(controller.get());
				ActivityController<? extends Activity> top = top();
				if (top != null)
					moveTo(top, RESUMED);
			}
		}
		ShadowApplication shadowApp = shadowOf(app);
		Intent intent;
		while ((intent = shadowApp.getNextStartedService()) != null)
			startService(intent);
		stopServices();
		// Robolectric keeps one list of the screens opened for a result: they come from the
		// activity in front, and go back to it. Each startActivity is listed there too, with request
		// code -1: no request for a result.
		Activity front = front();
		if (front != null) {
			ShadowActivity.IntentForResult forResult;
			while ((forResult = shadowOf(front).getNextStartedActivityForResult()) != null)
				if (!own(forResult.intent) && forResult.requestCode >= 0) {
					answered.add(forResult.intent);
					answer(front, forResult.intent, forResult.requestCode);
				}
			ShadowActivity.PermissionsRequest request = shadowOf(front).getLastRequestedPermission();
			if (request != null && asked.add(request))
				answer(front, request);
		}
		while ((intent = shadowApp.getNextStartedActivity()) != null) {
			if (own(intent)) {
				startActivity(intent);
			} else if (answered.remove(intent)) {
				// a system screen opened for a result, answered above
			} else if (top() != null) {
				// Another app's screen (the home screen ...) comes to the front over this app.
				System.out.println("host: another app in front: " + intent);
				moveTo(top(), STOPPED);
			}
		}
	}

	private static final int RESUMED = 0, PAUSED = 1, STOPPED = 2;
	private final Map<Activity, Integer> state = new IdentityHashMap<>();
	private final Set<Intent> answered = Collections.newSetFromMap(new IdentityHashMap<>());
	private final Set<Activity> finished = Collections.newSetFromMap(new IdentityHashMap<>());
	private int creating;

	/** The topmost activity that isn't finishing. */
	private ActivityController<? extends Activity> top() {
		for (int i = controllers.size() - 1; i >= 0; i--)
			if (!controllers.get(i).get().isFinishing())
				return controllers.get(i);
		return null;
	}

	/** A translucent activity (no content of its own) leaves the one below it visible: paused, not stopped. */
	private static boolean translucent(Activity activity) {
		android.content.res.TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
		try {
			return a.getBoolean(0, false);
		} finally {
			a.recycle();
		}
	}

	/** Takes the activity through the lifecycle steps from its state to the given one. */
	private void moveTo(ActivityController<? extends Activity> controller, int target) {
		Integer now = state.get(controller.get());
		if (now == null || now == target)
			return;
		if (now == RESUMED)
			controller.pause();
		if (now != STOPPED && target == STOPPED) {
			surfaces(controller.get().getWindow().getDecorView(), false);
			controller.stop();
		}
		if (now == STOPPED && target == RESUMED)
			controller.restart();
		if (target == RESUMED)
			controller.resume();
		if (now == STOPPED && target == RESUMED)
			surfaces(controller.get().getWindow().getDecorView(), true);
		state.put(controller.get(), target);
	}

	/** An activity of this app, rather than a screen of the system or another app. */
	private boolean own(Intent intent) {
		return intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName());
	}

	/** The user's answer on a system screen the app opened for a result: grant, unless told not to. */
	private void answer(Activity from, Intent intent, int requestCode) {
		if (REQUEST_PERMISSIONS.equals(intent.getAction())) {
			answerPermissions(from, intent);
			return;
		}
		boolean grant = grant();
		if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction()))
			ShadowSettings.setCanDrawOverlays(grant);
		System.out.println("host: " + (grant ? "granted " : "refused ") + (intent.getAction() != null ? intent.getAction() : intent.getComponent()));
		// A granted screen capture comes with the projection the system made for the app.
		Intent data = app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent().equals(intent.getComponent())
				? standin.host.ShadowScreenCapture.granted() : new Intent();
		ReflectionHelpers.callInstanceMethod(from, "onActivityResult", ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, grant ? Activity.RESULT_OK : Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, grant ? data : null));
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
			if (intent.getComponent() == null)
				throw new ClassNotFoundException("no component");
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			ServiceController<? extends Service> controller = services.get(cls);
			if (controller == null || controller.get() == null) {
				controller = Robolectric.buildService(cls, intent).create();
				services.put(cls, controller);
			}
			// Called as Android does, without running the main looper after it as
			// ServiceController.startCommand does: that would take the messages of a wait the app
			// runs on the main thread meanwhile.
			controller.get().onStartCommand(intent, 0, 1);
		} catch (ClassNotFoundException e) {
			System.out.println("host: no service for " + intent);
		}
	}

	@SuppressWarnings("unchecked")
	private void startActivity(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// The activity in front, finishing or not, pauses before the new one starts; the one
			// below stops once the new one covers it.
			ActivityController<? extends Activity> below = top();
			for (ActivityController<? extends Activity> front : controllers)
				if (Integer.valueOf(RESUMED).equals(state.get(front.get())))
					moveTo(front, PAUSED);
			ActivityController<? extends Activity> started = add(Robolectric.buildActivity(cls, intent));
			creating++;
			started.setup();
			creating--;
			state.put(started.get(), RESUMED);
			surfaces(started.get().getWindow().getDecorView(), true);
			// One that finished at once (in onCreate) never covered it: it comes back from pause.
			if (below != null && !below.get().isFinishing() && !started.get().isFinishing()
					&& !translucent(started.get()))
				moveTo(below, STOPPED);
		} catch (ClassNotFoundException e) {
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
		return touch(v);
	}

	/** A finger down and up on the middle of the view. */
	public Host touch(View v) {
		long now = android.os.SystemClock.uptimeMillis();
		MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
		finger.toolType = MotionEvent.TOOL_TYPE_FINGER;
		MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
		at.x = v.getWidth() / 2f;
		at.y = v.getHeight() / 2f;
		at.pressure = 1;
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[] {finger},
					new MotionEvent.PointerCoords[] {at}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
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

	/** The text of the TextView with this id name on screen. */
	public String text(String idName) {
		View v = find(idName);
		org.junit.Assert.assertNotNull(idName, v);
		return ((android.widget.TextView) v).getText().toString();
	}

	/**
	 * The surfaces of a window's SurfaceViews are created when it shows (at the display's size) and
	 * destroyed when it goes, as the window manager does.
	 */
	private void surfaces(View v, boolean create) {
		if (v instanceof SurfaceView && ((SurfaceView) v).getHolder() instanceof ShadowSurfaceView.FakeSurfaceHolder) {
			ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) ((SurfaceView) v).getHolder();
			DisplayMetrics screen = app.getResources().getDisplayMetrics();
			for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
				if (create) {
					callback.surfaceCreated(holder);
					callback.surfaceChanged(holder, PixelFormat.RGBA_8888, screen.widthPixels, screen.heightPixels);
				} else
					callback.surfaceDestroyed(holder);
			}
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				surfaces(((ViewGroup) v).getChildAt(i), create);
	}

	/** From the launcher to the standby screen, as StartTest goes: OK on the licence dialog goes on with the trial. */
	public Host standby() {
		launch();
		if (!runUntil(() -> find("button_product_activate_ok") != null, 10000))
			throw new IllegalStateException("no licence dialog");
		touch("button_product_activate_ok");
		if (!runUntil(() -> front() instanceof StandByActivity && find("imActionMenu") != null, 60000))
			throw new IllegalStateException("no standby screen");
		return this;
	}

	/** The shown views of this class in every window, in drawing order. */
	public <T extends View> List<T> views(Class<T> cls) {
		List<T> found = new ArrayList<>();
		for (View root : windows())
			views(root, cls, found);
		return found;
	}

	private <T extends View> void views(View v, Class<T> cls, List<T> found) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (cls.isInstance(v))
			found.add(cls.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), cls, found);
	}

	/** A service the app stops is destroyed, as Android does. */
	private void stopServices() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			for (Class<?> cls : new ArrayList<>(services.keySet()))
				if (cls.getName().equals(intent.getComponent().getClassName()))
					services.remove(cls).destroy();
		}
	}

	private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

	/** A fragment's permission request comes as a system screen opened for a result; the answer goes back to it. */
	private void answerPermissions(Activity from, Intent intent) {
		boolean grant = grant();
		String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
		int[] results = new int[names.length];
		Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		if (grant)
			shadowOf(app).grantPermissions(names);
		System.out.println("host: " + (grant ? "granted " : "refused ") + Arrays.toString(names));
		shadowOf(from).receiveResult(intent, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
	}
}
