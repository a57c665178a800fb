// Stand-in for the OpenSDK's read an audio property command.
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.command.InternalCommand;

public class CmdGetAudioProperty extends InternalCommand {
    public CmdGetAudioProperty(AudioPropertyType type) {
        super(type);
    }
}
