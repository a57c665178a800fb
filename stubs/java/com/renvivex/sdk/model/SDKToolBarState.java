// Stand-in for the OpenSDK's toolbar states; the app picks one by its index.
package com.renvivex.sdk.model;

public enum SDKToolBarState {
    HIDE,
    SHOW
}
