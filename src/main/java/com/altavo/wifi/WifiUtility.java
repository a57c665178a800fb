package com.altavo.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Wi-Fi station and hotspot control for dongle pairing: scan for the pairing network, join it,
 * and go back to the network used before. start() registers WifiStateReceiver (a scan asked for
 * while Wi-Fi is still coming up runs once it is enabled) and WifiConnectionReceiver (once the
 * previous network is joined again, the saved networks that joining the pairing network disabled
 * are enabled again).
 */
public class WifiUtility implements WifiStateCallback, WifiConnectionCallback {
	private static final String TAG = "WifiUtility";

	static WifiUtility g_WifiUtility = null;

	private final Context m_Context;
	private final WifiManager m_WifiManager;
	private WifiStateReceiver m_WifiStateReceiver = null;
	private WifiConnectionReceiver m_WifiConnectionReceiver = null;
	private String m_ScanSSID = null;
	private String m_ReturnSSID = null;

	private WifiUtility(Context context) {
		m_Context = context.getApplicationContext();
		m_WifiManager = (WifiManager) m_Context.getSystemService(Context.WIFI_SERVICE);
		if (m_WifiManager == null) {
			throw new IllegalStateException("no WifiManager");
		}
	}

	public static WifiUtility CreateDefaultWifiUtility(Context context) {
		if (g_WifiUtility == null) {
			g_WifiUtility = new WifiUtility(context);
		}
		return g_WifiUtility;
	}

	public void ReleaseWifiUtility() {
		if (m_WifiStateReceiver != null) {
			m_Context.unregisterReceiver(m_WifiStateReceiver);
			m_WifiStateReceiver = null;
		}
		if (m_WifiConnectionReceiver != null) {
			m_Context.unregisterReceiver(m_WifiConnectionReceiver);
			m_WifiConnectionReceiver = null;
		}
		if (g_WifiUtility == this) {
			g_WifiUtility = null;
		}
	}

	public void start() {
		if (m_WifiStateReceiver == null) {
			m_WifiStateReceiver = new WifiStateReceiver(this);
			m_WifiStateReceiver.setStatus(m_WifiManager.getWifiState());
			m_Context.registerReceiver(m_WifiStateReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
		}
		if (m_WifiConnectionReceiver == null) {
			m_WifiConnectionReceiver = new WifiConnectionReceiver(this, m_WifiManager, 1000);
			m_Context.registerReceiver(m_WifiConnectionReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		}
	}

	public WifiManager getWifiManger() {
		return m_WifiManager;
	}

	public boolean enableWifi() {
		return m_WifiManager.setWifiEnabled(true);
	}

	public boolean disableWifi() {
		return m_WifiManager.setWifiEnabled(false);
	}

	/**
	 * Hidden WifiManager API, reached through reflection; false where it can't be read.
	 */
	public boolean isWifiApEnabled() {
		try {
			Method method = m_WifiManager.getClass().getMethod("isWifiApEnabled");
			return (Boolean) method.invoke(m_WifiManager);
		} catch (Exception e) {
			Log.w(TAG, "isWifiApEnabled: " + e);
			return false;
		}
	}

	/**
	 * Turns the hotspot on (with its saved configuration) or off through the hidden
	 * setWifiApEnabled; station Wi-Fi is turned off first when the hotspot goes on.
	 */
	public boolean enabledHotSpot(boolean enable) {
		if (enable && m_WifiManager.isWifiEnabled()) {
			m_WifiManager.setWifiEnabled(false);
		}
		try {
			Method method = m_WifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			return (Boolean) method.invoke(m_WifiManager, null, enable);
		} catch (Exception e) {
			Log.w(TAG, "enabledHotSpot: " + e);
			return false;
		}
	}

	/**
	 * Starts a scan for ssid and tells whether the last scan results already hold it. While
	 * Wi-Fi is not enabled yet, the scan starts as soon as it is.
	 */
	public boolean ScanWiFi(String ssid) {
		m_ScanSSID = ssid;
		if (m_WifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			m_WifiManager.startScan();
		}
		return isExistedWifiSSID(ssid);
	}

	public boolean isExistedWifiSSID(String ssid) {
		List<ScanResult> results = m_WifiManager.getScanResults();
		if (results != null && ssid != null) {
			for (ScanResult result : results) {
				if (ssid.equals(result.SSID)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Asks Wi-Fi to join ssid, saving it (WPA with password, or open when the password is empty)
	 * unless it is saved already. With disableOthers, the other saved networks are disabled so
	 * that the device stays on this one. True when the request was taken; the connection itself
	 * follows later.
	 */
	public boolean connectToWifi(String ssid, String password, boolean disableOthers) {
		int netId = findNetworkId(ssid);
		if (netId == -1) {
			WifiConfiguration config = new WifiConfiguration();
			config.SSID = "\"" + ssid + "\"";
			if (password == null || password.isEmpty()) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			} else {
				config.preSharedKey = "\"" + password + "\"";
			}
			netId = m_WifiManager.addNetwork(config);
			if (netId == -1) {
				Log.w(TAG, "connectToWifi: can't add " + ssid);
				return false;
			}
		}
		return m_WifiManager.enableNetwork(netId, disableOthers) && m_WifiManager.reconnect();
	}

	/**
	 * Forgets the pairing network and joins ssid, the network used before pairing.
	 */
	public boolean connectToPreviousWifi(String ssid, String password, boolean disableOthers, String pairingSSID) {
		int pairingId = findNetworkId(pairingSSID);
		if (pairingId != -1) {
			m_WifiManager.removeNetwork(pairingId);
		}
		m_ReturnSSID = ssid;
		return connectToWifi(ssid, password, disableOthers);
	}

	private int findNetworkId(String ssid) {
		List<WifiConfiguration> configs = m_WifiManager.getConfiguredNetworks();
		if (configs != null && ssid != null) {
			for (WifiConfiguration config : configs) {
				if (("\"" + ssid + "\"").equals(config.SSID)) {
					return config.networkId;
				}
			}
		}
		return -1;
	}

	@Override
	public void OnWiFiStatusChanged(int lastStatus, int status) {
		Log.i(TAG, "OnWiFiStatusChanged " + lastStatus + " -> " + status);
		if (status == WifiManager.WIFI_STATE_ENABLED && m_ScanSSID != null) {
			m_WifiManager.startScan();
		}
	}

	@Override
	public void OnWiFiConnected(String ssid) {
		Log.i(TAG, "OnWiFiConnected " + ssid);
		if (ssid != null && ssid.equals(m_ReturnSSID)) {
			m_ReturnSSID = null;
			List<WifiConfiguration> configs = m_WifiManager.getConfiguredNetworks();
			if (configs != null) {
				for (WifiConfiguration config : configs) {
					m_WifiManager.enableNetwork(config.networkId, false);
				}
			}
		}
	}
}
