package com.altavo.wifi;

public interface WifiStateCallback {
    /**
     * Called by WifiStateReceiver with the previous and the new WifiManager.WIFI_STATE_* value.
     */
    void OnWiFiStatusChanged(int lastStatus, int status);
}
