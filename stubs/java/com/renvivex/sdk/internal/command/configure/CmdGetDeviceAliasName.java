// Stand-in for the OpenSDK's read the device alias name command.
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.InternalCommand;

public class CmdGetDeviceAliasName extends InternalCommand {
    public CmdGetDeviceAliasName() {
        super();
    }
}
