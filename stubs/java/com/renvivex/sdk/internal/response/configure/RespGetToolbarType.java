// Stand-in for the OpenSDK's toolbar type reply (decoded from the board's JSON).
package com.renvivex.sdk.internal.response.configure;

import com.renvivex.sdk.model.SDKToolbarType;

public class RespGetToolbarType {
    public SDKToolbarType toolbarType;
}
