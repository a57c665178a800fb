// Stand-in for the OpenSDK's generic configure command: a SDKConfigureType and its value, if any.
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.InternalCommand;

public class CmdConfigure extends InternalCommand {
    private CmdConfigure(Object... args) {
        super(args);
    }

    public static CmdConfigure obtain(SDKConfigureType type) {
        return new CmdConfigure(type);
    }

    public static CmdConfigure obtain(SDKConfigureType type, Object value) {
        return new CmdConfigure(type, value);
    }
}
