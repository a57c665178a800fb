// Stand-in for the OpenSDK's picture helper types: the picture solutions (aspect settings).
package com.renvivex.sdk.interfaces;

public interface ISDKPictureHelper {
    enum SDKSolution {
        SOLUTION_4_3
    }
}
