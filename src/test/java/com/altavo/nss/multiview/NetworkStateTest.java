/*
 * Checks the standby screen's router label against the connectivity state that Robolectric's
 * shadow ConnectivityManager reports. Each step replaces the NetworkInfo for one network type,
 * broadcasts CONNECTIVITY_ACTION, lets the main looper run, then reads the label. When both
 * networks are connected the wired one wins; with neither connected the label is empty.
 */
package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The standby screen names the network the display is on, as the system reports changes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void standbyNamesTheWiredNetworkBeforeTheWifi() {
		host.standby();
		ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED);
		// The SSID goes in with quotes, as Android gives Wi-Fi extra info, but the expected label
		// "Office" has none.
		wifi.setExtraInfo("\"Office\"");
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, network(ConnectivityManager.TYPE_ETHERNET, NetworkInfo.DetailedState.CONNECTED));
		assertEquals("LAN", routerAfterChange());

		// Only the Ethernet entry changes; the Wi-Fi entry set above stays connected, so the label
		// falls back to its name.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, network(ConnectivityManager.TYPE_ETHERNET, NetworkInfo.DetailedState.DISCONNECTED));
		assertEquals("Office", routerAfterChange());

		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.DISCONNECTED));
		assertEquals("", routerAfterChange());
	}

	/**
	 * Derives the coarse State and the isConnected flag from the detailed state so the three
	 * agree; the subtype is always 0.
	 */
	static NetworkInfo network(int type, NetworkInfo.DetailedState state) {
		boolean connected = state == NetworkInfo.DetailedState.CONNECTED;
		return ShadowNetworkInfo.newInstance(state, type, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** The router name on the standby screen once the system has told the app of the change. */
	private String routerAfterChange() {
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The receiver handles the broadcast on the main looper, so the label changes only after
		// the looper has run.
		host.run(300);
		return host.text("tvConnectRouter");
	}
}
