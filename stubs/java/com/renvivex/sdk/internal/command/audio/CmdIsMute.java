// Stand-in for the OpenSDK's read the mute state command.
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.command.InternalCommand;

public class CmdIsMute extends InternalCommand {
    public CmdIsMute() {
        super();
    }
}
