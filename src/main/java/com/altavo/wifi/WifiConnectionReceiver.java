package com.altavo.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Broadcast receiver that keeps the connection callback it was built with.
 */
public class WifiConnectionReceiver extends BroadcastReceiver {

    private WifiConnectionCallback mWifiConnectionCallback;

    public WifiConnectionReceiver (WifiConnectionCallback mWifiConnectionCallback,WifiManager mWiFiManager, long skip_msec) {
        this.mWifiConnectionCallback = null;
        this.mWifiConnectionCallback = mWifiConnectionCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
    }
}
