// Stand-in for the OpenSDK's read the auto upgrade setting command.
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.InternalCommand;

public class CmdGetAutoUpgrade extends InternalCommand {
    public CmdGetAutoUpgrade() {
        super();
    }
}
