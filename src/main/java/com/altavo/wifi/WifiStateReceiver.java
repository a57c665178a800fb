/*
 * Forwards Wi-Fi state broadcasts to a WifiStateCallback as a previous and new state pair, and
 * drops broadcasts that repeat the last state seen.
 */
package com.altavo.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

public class WifiStateReceiver extends BroadcastReceiver {

    /**
     * Starts at -1, so the first broadcast is reported with -1 as the previous state. setStatus
     * can preset it to mute a known state.
     */
    private int status = -1;
    private final WifiStateCallback wifiStateCallback;

    public WifiStateReceiver (WifiStateCallback callback) {
        wifiStateCallback = callback;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra reads as 0.
        int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
        if (status != wifiState) {
            int lastStatus = status;
            status = wifiState;
            wifiStateCallback.OnWiFiStatusChanged(lastStatus, status);
        }
    }

}
