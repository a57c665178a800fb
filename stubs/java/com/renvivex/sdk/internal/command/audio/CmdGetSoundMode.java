// Stand-in for the OpenSDK's read the sound mode command.
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.command.InternalCommand;

public class CmdGetSoundMode extends InternalCommand {
    public CmdGetSoundMode() {
        super();
    }
}
