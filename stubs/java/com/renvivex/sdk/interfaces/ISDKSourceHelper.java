// Stand-in for the OpenSDK's input source helper types.
package com.renvivex.sdk.interfaces;

public interface ISDKSourceHelper {
    enum SDKSourceItem {
        ANDROID
    }
}
