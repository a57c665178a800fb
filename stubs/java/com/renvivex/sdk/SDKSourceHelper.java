// Stand-in for the OpenSDK's input source helper. No board is here, so Android is the only source.
package com.renvivex.sdk;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;

public class SDKSourceHelper {
    public static final SDKSourceHelper I = new SDKSourceHelper();

    public ISDKSourceHelper.SDKSourceItem getCurrentSource() {
        return ISDKSourceHelper.SDKSourceItem.ANDROID;
    }
}
