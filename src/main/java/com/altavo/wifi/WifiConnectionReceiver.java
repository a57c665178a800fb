package com.altavo.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

/**
 * Broadcast receiver for WifiManager.NETWORK_STATE_CHANGED_ACTION that reports each
 * connection to the connection callback it was built with. Broadcasts within skip_msec of its
 * construction (the sticky one delivered on registering) are skipped.
 */
public class WifiConnectionReceiver extends BroadcastReceiver {

    private WifiConnectionCallback mWifiConnectionCallback;
    private final WifiManager mWiFiManager;
    private final long mSkipUntil;

    public WifiConnectionReceiver (WifiConnectionCallback mWifiConnectionCallback,WifiManager mWiFiManager, long skip_msec) {
        this.mWifiConnectionCallback = null;
        this.mWifiConnectionCallback = mWifiConnectionCallback;
        this.mWiFiManager = mWiFiManager;
        this.mSkipUntil = SystemClock.elapsedRealtime() + skip_msec;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())
                || SystemClock.elapsedRealtime() < mSkipUntil) {
            return;
        }
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (info != null && info.isConnected()) {
            String ssid = mWiFiManager.getConnectionInfo().getSSID();
            // getSSID reports the name in double quotes.
            if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            mWifiConnectionCallback.OnWiFiConnected(ssid);
        }
    }
}
