/*
 * Runs the transmitter's firmware update against a temporary folder mounted as a removable USB
 * volume and a fake Wi-Fi. The test sets what the app sees as its current network, scans and
 * connection info. It then answers the app's switches between the office network and the
 * transmitter's pairing network. Twice it checks that the pairing service receives exactly the
 * file chosen in the dialog.
 */
package com.altavo.nss.multiview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Collections;

import standin.engine.ShadowPMRtspPairingService;

/** The transmitter's firmware update from the settings' pairing button, over the pairing Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
	@Rule
	public final Host host = new Host();
	@Rule
	public TemporaryFolder stick = new TemporaryFolder();

	@Test
	public void firmwareFileOnAUsbStickGoesToTheTransmitterAndTheFinishIsShown() throws Exception {
		SettingsTest.toStandby(host);
		byte[] firmware = "CT1000TX firmware 2.1".getBytes();
		File file = new File(stick.newFolder("fw"), "CT1000TX.BRN");
		Files.write(file.toPath(), firmware);
		// The volume is mounted and removable with the temporary folder as its root, so the app's
		// search for firmware files finds fw/CT1000TX.BRN.
		shadowOf(host.app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("usb", stick.getRoot(),
				"USB", UserHandle.of(0), "mounted").setIsRemovable(true).build());
		ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = NetworkStateTest.network(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED);
		// The SSID is quoted, as Android reports it.
		wifi.setExtraInfo("\"Office\"");
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// The broadcast makes the app read the Wi-Fi state just set.
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		WifiManager wifiManager = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
		joined(wifiManager, "Office");
		ScanResult tx = new ScanResult();
		tx.SSID = "CT1000TX"; // the transmitter's pairing network
		// A scan listing the pairing network lets the app find the transmitter.
		shadowOf(wifiManager).setScanResults(Collections.singletonList(tx));

		host.touch("imActionMenu").touch("imSetting");
		assertTrue(host.runUntil(() -> host.find("bt_pairing_btn") != null, 5000));
		host.touch("bt_pairing_btn").run(300);
		host.touch("warning_window_ok").run(300); // wireless pairing: next
		host.touch("warning_window_ok").run(300); // its explanation: next
		host.touch("fw_update_bt").run(300);
		host.touch("warning_window_ok").run(300); // the file found on the stick
		// The app asking to join the pairing network shows up as a configured network.
		assertTrue(host.runUntil(() -> wifiManager.getConfiguredNetworks().size() > 0, 5000));
		joined(wifiManager, "CT1000TX"); // Wi-Fi joins the pairing network the app asked for
		// The pairing service's shadow holds the bytes it was sent, which stay null until the
		// upload happens.
		assertTrue(host.runUntil(() -> ShadowPMRtspPairingService.Firmware != null, 10000));
		assertArrayEquals(firmware, ShadowPMRtspPairingService.Firmware);
		// The app returns to the earlier network and only then shows the finish message.
		joined(wifiManager, "Office"); // and the network used before
		String finish = host.app.getString(R.string.pairing_window_update_fw_finish);
		assertTrue(host.runUntil(() -> host.find("warning_window_message") != null
				&& finish.equals(((TextView) host.find("warning_window_message")).getText().toString()), 10000));

		// A second file on the stick: the first entry, chosen again after the second, is the one sent.
		Files.write(new File(stick.newFolder("fw2"), "CT1000TX.BRN").toPath(), "CT1000TX firmware 2.2".getBytes());
		// Clearing the shadow's bytes makes the next wait see only the second upload.
		ShadowPMRtspPairingService.Firmware = null;
		host.touch("warning_window_close").run(300);
		host.touch("fw_update_bt").run(300);
		Spinner files = (Spinner) host.find("warning_window_file_spinner");
		assertEquals(2, files.getCount());
		// Selecting the second entry and then the first checks that the upload follows the latest
		// choice.
		files.setSelection(1);
		host.run(100);
		files.setSelection(0);
		host.run(100);
		host.touch("warning_window_ok").run(300);
		joined(wifiManager, "CT1000TX");
		assertTrue(host.runUntil(() -> ShadowPMRtspPairingService.Firmware != null, 10000));
		// An entry is the stick's folder name and the file's path on the stick.
		File first = new File(stick.getRoot().getParentFile(), (String) files.getItemAtPosition(0));
		assertArrayEquals(Files.readAllBytes(first.toPath()), ShadowPMRtspPairingService.Firmware);
	}

	/**
	 * Each call replaces the connection info the app reads, which acts as Wi-Fi joining the named
	 * network.
	 */
	private static void joined(WifiManager wifiManager, String ssid) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.5.10"));
		shadowOf(wifiManager).setConnectionInfo(info);
	}
}
