// Stand-in for the OpenSDK's sound mode reply (decoded from the board's JSON).
package com.renvivex.sdk.internal.response.audio;

import com.renvivex.sdk.interfaces.ISDKAudioHelper.SDKSoundMode;

public class RespGetSoundMode {
    public SDKSoundMode soundMode;
}
