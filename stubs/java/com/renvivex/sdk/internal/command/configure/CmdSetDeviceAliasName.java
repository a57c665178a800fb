// Stand-in for the OpenSDK's set the device alias name command.
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.InternalCommand;

public class CmdSetDeviceAliasName extends InternalCommand {
    public CmdSetDeviceAliasName(String name) {
        super(name);
    }
}
