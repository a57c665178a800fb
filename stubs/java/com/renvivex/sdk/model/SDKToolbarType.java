// Stand-in for the OpenSDK's toolbar types; none is named by the app.
package com.renvivex.sdk.model;

public enum SDKToolbarType {
}
