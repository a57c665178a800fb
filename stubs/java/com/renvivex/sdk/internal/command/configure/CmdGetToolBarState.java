// Stand-in for the OpenSDK's read the toolbar state command.
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.InternalCommand;

public class CmdGetToolBarState extends InternalCommand {
    public CmdGetToolBarState() {
        super();
    }
}
