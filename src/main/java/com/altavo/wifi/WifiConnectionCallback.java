package com.altavo.wifi;

public interface WifiConnectionCallback {
    /**
     * Called by WifiConnectionReceiver when the station has connected, with the network's SSID
     * without quotes.
     */
    void OnWiFiConnected(String ssid);
}
