package com.altavo.update;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nss.model.AppSetting;
import nss.model.ConfigXMLParser;

/**
 * Talks to the update server that the config names (functions.xml, section Functions, key
 * UpdateServer, a base address ending in "/"). The server answers "version" with the newest
 * version as text, four dot-separated parts that the settings screens compare with their own, and
 * "package" with that version's package file.
 *
 * Callbacks run on a worker thread; callers post to the main looper themselves.
 */
public class UpdateChecker {
	private static final String TAG = "UpdateChecker";
	private static final String ACTION_INSTALL_STATUS = "com.altavo.update.INSTALL_STATUS";
	private static final int TIMEOUT_MS = 10000;

	public interface Callbacks {
		void onFinish(String version);

		void onError();

		void onProgress(int progress);
	}

	/**
	 * onFinish gets the server's newest version; onError when no server is configured or it
	 * can't be read.
	 */
	public static void checkForVersion(Context context, final Callbacks callbacks) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String version;
				try {
					version = readVersion();
				} catch (IOException e) {
					Log.w(TAG, "checkForVersion failed: " + e);
					callbacks.onError();
					return;
				}
				callbacks.onFinish(version);
			}
		}, TAG).start();
	}

	/**
	 * Downloads the newest package into an installer session, reporting percent progress, and
	 * commits it: the system installer then asks the user to confirm where it needs to. onFinish
	 * gets the downloaded version.
	 */
	public static void checkForDownloadTask(final Context context, final Callbacks callbacks) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String version;
				try {
					version = readVersion();
					download(context.getApplicationContext(), callbacks);
				} catch (IOException e) {
					Log.w(TAG, "checkForDownloadTask failed: " + e);
					callbacks.onError();
					return;
				}
				callbacks.onFinish(version);
			}
		}, TAG).start();
	}

	private static HttpURLConnection open(String name) throws IOException {
		ConfigXMLParser parser = AppSetting.GetDefaultSetting().getConfigXMLParser();
		String server = parser == null ? null : parser.GetValue("functions", "Functions", "UpdateServer");
		if (server == null || server.isEmpty()) {
			throw new IOException("no UpdateServer in the config");
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(new URL(server), name).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException(name + ": HTTP " + code);
		}
		return connection;
	}

	private static String readVersion() throws IOException {
		HttpURLConnection connection = open("version");
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[256];
			int n;
			while ((n = in.read(buffer)) > 0) {
				text.write(buffer, 0, n);
			}
			return text.toString("UTF-8").trim();
		} finally {
			connection.disconnect();
		}
	}

	private static void download(Context context, Callbacks callbacks) throws IOException {
		HttpURLConnection connection = open("package");
		PackageInstaller installer = context.getPackageManager().getPackageInstaller();
		int sessionId = installer.createSession(
				new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
		PackageInstaller.Session session = installer.openSession(sessionId);
		try {
			long total = connection.getContentLength();
			long done = 0;
			int percent = -1;
			InputStream in = connection.getInputStream();
			OutputStream out = session.openWrite("package.apk", 0, total);
			try {
				byte[] buffer = new byte[64 * 1024];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					done += n;
					int now = total > 0 ? (int) (done * 100 / total) : 0;
					if (now != percent && now < 100) {
						percent = now;
						callbacks.onProgress(percent);
					}
				}
				session.fsync(out);
			} finally {
				out.close();
			}
			if (total > 0 && done != total) {
				throw new IOException("package cut short: " + done + " of " + total);
			}
			callbacks.onProgress(100);
			listenForInstallStatus(context);
			Intent status = new Intent(ACTION_INSTALL_STATUS).setPackage(context.getPackageName());
			session.commit(PendingIntent.getBroadcast(context, sessionId, status,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
		} catch (IOException e) {
			session.abandon();
			throw e;
		} finally {
			session.close();
			connection.disconnect();
		}
	}

	/**
	 * The installer reports to this receiver; when it needs the user's confirmation, its screen
	 * is started.
	 */
	private static void listenForInstallStatus(final Context context) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context receiverContext, Intent intent) {
				int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
				Log.i(TAG, "install status " + status + " " + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
				if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
					Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
					if (confirm != null) {
						context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				} else {
					context.unregisterReceiver(this);
				}
			}
		};
		IntentFilter filter = new IntentFilter(ACTION_INSTALL_STATUS);
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
}
