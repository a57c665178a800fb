/*
 * Holds the WifiPermissionCallback given at construction and returns it from
 * getWifiPermissionCallBack; it receives nothing itself.
 */
package com.altavo.wifi;

public class WifiPermissionReceiver{

    private WifiPermissionCallback mWifiPermissionCallback = null;

    public WifiPermissionReceiver (WifiPermissionCallback callback) {
        mWifiPermissionCallback = callback;
    }

    public WifiPermissionCallback getWifiPermissionCallBack() {
        return mWifiPermissionCallback;
    }
}
