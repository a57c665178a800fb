package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stub.server.UpdateServer;

/** The app update check: the settings screen and the service compare the server's version with their own. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	// the port of the config's UpdateServer
	private static final int PORT = 8099;
	@Rule
	public final Host host = new Host();
	private UpdateServer server;

	@After
	public void stop() {
		// Null when the test failed before the first server was made.
		if (server != null)
			server.stop();
	}

	@Test
	public void settingsOfferANewerVersionAndDownloadItAndTheServiceTellsSameOrBadVersions() throws Exception {
		// A 64 KiB zero payload stands as the download.
		server = new UpdateServer(PORT, "3.8.1.042", new byte[64 * 1024]);
		SettingsTest.toStandby(host);
		host.touch("imActionMenu").touch("imSetting");
		// The button is looked for until it exists and is enabled; only then is its label checked.
		assertTrue(host.runUntil(() -> host.find("bt_version_check_update_btn") != null && host.find("bt_version_check_update_btn").isEnabled(), 10000));
		Button update = (Button) host.find("bt_version_check_update_btn");
		assertEquals(host.app.getString(R.string.setting_window_version_bt_update) + " 3.8.1.042", update.getText().toString());

		host.touch("bt_version_check_update_btn");
		assertTrue(host.runUntil(() -> host.find("download_bar").getVisibility() == View.VISIBLE, 5000));
		// The bar hides when the download ends, which may take up to 20 seconds.
		assertTrue(host.runUntil(() -> host.find("download_bar").getVisibility() == View.INVISIBLE, 20000));
		assertEquals(1, host.app.getPackageManager().getPackageInstaller().getAllSessions().size());

		// The service's update message (asked through its control binder): same, bad, no server.
		server.stop();
		// Reuses the port, so the previous server must be stopped first.
		server = new UpdateServer(PORT, "3.8.1.041", new byte[0]);
		assertEquals(host.app.getString(R.string.setting_window_version_bt_udpate_to_date), updateMessage());
		server.stop();
		server = new UpdateServer(PORT, "3.8.1", new byte[0]);
		assertEquals(host.app.getString(R.string.setting_window_version_bt_no_update), updateMessage());
		server.stop();
		// With no server at all, the message matches the one for a malformed version.
		assertEquals(host.app.getString(R.string.setting_window_version_bt_no_update), updateMessage());
	}

	/** A client of the service's control binder asks from its own thread; the main looper runs meanwhile. */
	private String updateMessage() throws Exception {
		// Calls the service's onBind directly with the control action and wraps the returned
		// binder in the AIDL proxy.
		PIDeviceControlService control = PIDeviceControlService.Stub.asInterface(MainService.self.onBind(new Intent("bindPIDcontrolService")));
		AtomicReference<String> message = new AtomicReference<>();
		// If the call ran on the test thread, runUntil could not pump the main looper until the
		// call returned.
		Thread client = new Thread(() -> {
			try {
				message.set(control.getUpdateMessage());
			} catch (Exception e) {
				// An exception becomes its text, so the assertion shows it instead of timing out.
				message.set(e.toString());
			}
		});
		client.start();
		assertTrue(host.runUntil(() -> message.get() != null, 20000));
		return message.get();
	}
}
