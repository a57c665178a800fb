// Stand-in for the OpenSDK's set the sound mode command.
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.interfaces.ISDKAudioHelper.SDKSoundMode;
import com.renvivex.sdk.internal.command.InternalCommand;

public class CmdSetSoundMode extends InternalCommand {
    public CmdSetSoundMode(SDKSoundMode mode) {
        super(mode);
    }
}
