// Stand-in for the OpenSDK's picture helper. No board is here: no 4k2k panel and no 4:3 picture
// setting.
package com.renvivex.sdk;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;

public class SDKPictureHelper {
    public static final SDKPictureHelper I = new SDKPictureHelper();

    public boolean is4k2kResolution() {
        return false;
    }

    public boolean isSolution4x3SupportedInCurrentSource() {
        return false;
    }

    public ISDKPictureHelper.SDKSolution getSolution() {
        return null;
    }
}
