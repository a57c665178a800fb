// Stand-in for the OpenSDK's audio helper contract, which the app's SDKAudioHelper implements.
package com.renvivex.sdk.interfaces;

import android.content.Context;

public interface ISDKAudioHelper {
    boolean setVolume(Context context, int volume);

    boolean setVolume(int volume);

    boolean setBass(short bass);

    boolean setTreble(short treble);

    boolean setBalance(short balance);

    boolean setSoundMode(SDKSoundMode mode);

    SDKSoundMode getSoundMode(Context context);

    SDKSoundMode getSoundMode();

    boolean setMute(boolean mute, boolean popup);

    boolean setMute(boolean mute);

    boolean isMuteEnabled();

    // The board's sound modes; none is named by the app.
    enum SDKSoundMode {
    }

    interface SDKAudioNotifyListener {
        void onVolumeChanged();
    }
}
