// Stand-in for the OpenSDK's set-mute command (popup: whether the board shows the change).
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.command.InternalCommand;

public class CmdSetMute extends InternalCommand {
    public CmdSetMute(boolean mute, boolean popup) {
        super(mute, popup);
    }
}
