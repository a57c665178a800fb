// Stand-in for the OpenSDK's set the auto upgrade setting command.
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.InternalCommand;

public class CmdSetAutoUpgrade extends InternalCommand {
    public CmdSetAutoUpgrade(boolean autoUpgrade) {
        super(autoUpgrade);
    }
}
