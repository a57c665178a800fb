// Stand-in for the OpenSDK's read the machine serial number command.
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.InternalCommand;

public class CmdGetMachineSN extends InternalCommand {
    public CmdGetMachineSN() {
        super();
    }
}
