// Stand-in for the board vendor's OpenSDK, which carries the SDK helpers' commands to the board's
// own service. No board is here: connect finds none, and every command is answered "not connected",
// which the helpers decode as no value.
package com.renvivex.sdk;

import android.content.Context;

import com.renvivex.sdk.internal.command.InternalCommand;
import com.renvivex.sdk.util.RLog;

public class OpenSDK {
    private static final OpenSDK INSTANCE = new OpenSDK();

    public static OpenSDK getInstance() {
        return INSTANCE;
    }

    public boolean connect(Context context) {
        RLog.w("OpenSDK", "connect: no board service here");
        return false;
    }

    public void disconnect() {
    }

    public InternalSdkResponse sendCommand(InternalCommand command) {
        return new InternalSdkResponse(InternalSdkResponse.NOT_CONNECTED, null);
    }
}
