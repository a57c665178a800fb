// Stand-in for the OpenSDK's toolbar state reply (decoded from the board's JSON).
package com.renvivex.sdk.internal.response.configure;

import com.renvivex.sdk.model.SDKToolBarState;

public class RespGetToolBarState {
    public SDKToolBarState toolBarState;
}
