// Stand-in for the OpenSDK's set the toolbar state command.
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.model.SDKToolBarState;
import com.renvivex.sdk.internal.command.InternalCommand;

public class CmdSetToolBarState extends InternalCommand {
    public CmdSetToolBarState(SDKToolBarState state) {
        super(state);
    }
}
