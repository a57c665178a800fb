// Stand-in for the OpenSDK's set an audio property command.
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.command.InternalCommand;

public class CmdSetAudioProperty extends InternalCommand {
    public CmdSetAudioProperty(AudioPropertyType type, int value) {
        super(type, value);
    }
}
