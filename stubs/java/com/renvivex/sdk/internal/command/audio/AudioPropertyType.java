// Stand-in for the OpenSDK's audio properties read and set by one command pair.
package com.renvivex.sdk.internal.command.audio;

public enum AudioPropertyType {
    VOLUME,
    BASS,
    TREBLE,
    BALANCE
}
