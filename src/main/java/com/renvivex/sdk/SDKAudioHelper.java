/*
 * Exposes the device's audio controls (volume, bass, treble, balance, sound mode and mute) through
 * one shared instance. Each getter or setter builds a command object, sends it through the OpenSDK
 * singleton and decodes the returned InternalSdkResponse with ParseUtil. Volume, bass, treble and
 * balance share two private helpers that differ only in the AudioPropertyType they pass. The
 * overloads marked deprecated only forward to their newer forms. A single optional listener
 * receives volume-change notifications once this object is registered on the OS event bus.
 */
package com.renvivex.sdk;

import android.content.Context;

import com.renvivex.sdk.event.OSEvent;
import com.renvivex.sdk.eventbus.OnEventOfOS;
import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.internal.command.audio.AudioPropertyType;
import com.renvivex.sdk.internal.command.audio.CmdGetAudioProperty;
import com.renvivex.sdk.internal.command.audio.CmdGetSoundMode;
import com.renvivex.sdk.internal.command.audio.CmdIsMute;
import com.renvivex.sdk.internal.command.audio.CmdSetAudioProperty;
import com.renvivex.sdk.internal.command.audio.CmdSetMute;
import com.renvivex.sdk.internal.command.audio.CmdSetSoundMode;
import com.renvivex.sdk.internal.response.audio.RespGetSoundMode;
import com.renvivex.sdk.util.ParseUtil;

public class SDKAudioHelper implements ISDKAudioHelper {

    /**
     * Shared instance; callers use it instead of constructing their own, so the stored listener
     * below is shared by all of them.
     */
    public static final SDKAudioHelper I = new SDKAudioHelper();
    /**
     * Holds at most one listener; each register call replaces the previous one, and it is read by
     * OnEvent.
     */
    private SDKAudioNotifyListener mAudioNotifyListener;

    public int getVolume() {
        return getAudioProperty(AudioPropertyType.VOLUME);

    }

    /**
     * The Context argument is ignored; the call forwards to the single-argument form.
     */
    @Deprecated
    @Override
    public boolean setVolume(Context context, int volume) {
        return setVolume(volume);
    }

    @Override
    public boolean setVolume(int volume) {
        return setAudioProperty(AudioPropertyType.VOLUME, volume);
    }

    public int getBass() {
        return getAudioProperty(AudioPropertyType.BASS);

    }

    /**
     * The short is widened to int without change, so the newer int overload handles both forms.
     */
    @Deprecated
    @Override
    public boolean setBass(short bass) {
        return setBass((int) bass);
    }

    public boolean setBass(int bass) {
        return setAudioProperty(AudioPropertyType.BASS, bass);

    }

    public int getTreble() {
        return getAudioProperty(AudioPropertyType.TREBLE);

    }

    @Deprecated
    @Override
    public boolean setTreble(short treble) {
        return setTreble((int) treble);
    }

    public boolean setTreble(int treble) {
        return setAudioProperty(AudioPropertyType.TREBLE, treble);

    }

    public int getBalance() {
        return getAudioProperty(AudioPropertyType.BALANCE);

    }

    @Deprecated
    @Override
    public boolean setBalance(short balance) {
        return setBalance((int) balance);
    }

    public boolean setBalance(int balance) {
        return setAudioProperty(AudioPropertyType.BALANCE, balance);
    }


    /**
     * Shared by every property getter: the requested property type travels in the command, and the
     * response is decoded as an int.
     */
    private int getAudioProperty(AudioPropertyType type) {
        InternalSdkResponse response = OpenSDK.getInstance().sendCommand(new CmdGetAudioProperty(type));
        return ParseUtil.decodeIntResponse(response);
    }

    /**
     * Shared by every property setter: the command carries both the type and the value, and
     * success is taken from the boolean in the response.
     */
    private boolean setAudioProperty(AudioPropertyType type, int value) {
        InternalSdkResponse response = OpenSDK.getInstance().sendCommand(new CmdSetAudioProperty(type, value));
        return ParseUtil.decodeBooleanResponse(response);
    }


    @Deprecated
    public boolean setSoundMode(Context context, final SDKSoundMode mode) {
        return setSoundMode(mode);
    }

    @Override
    public boolean setSoundMode(final SDKSoundMode mode) {

        InternalSdkResponse response = OpenSDK.getInstance().sendCommand(new CmdSetSoundMode(mode));

        return ParseUtil.decodeBooleanResponse(response);
    }

    @Deprecated
    @Override
    public SDKSoundMode getSoundMode(Context context) {
        return getSoundMode();
    }

    @Override
    public SDKSoundMode getSoundMode() {

        InternalSdkResponse response = OpenSDK.getInstance().sendCommand(new CmdGetSoundMode());

        // The response is parsed as JSON into RespGetSoundMode, and only its soundMode field is
        // returned.
        RespGetSoundMode respGetSoundMode = ParseUtil.decodeJSON(response, RespGetSoundMode.class);

        return respGetSoundMode.soundMode;

    }

    @Override
    public boolean setMute(boolean mute, boolean popup) {
        InternalSdkResponse internalSdkResponse = OpenSDK.getInstance().sendCommand(new CmdSetMute(mute, popup));
        return ParseUtil.decodeBooleanResponse(internalSdkResponse);
    }


    @Override
    public boolean setMute(boolean mute) {
        // Muting through this overload always passes popup as false.
        return setMute(mute, false);
    }

    @Override
    public boolean isMuteEnabled() {
        InternalSdkResponse sdkResponse = OpenSDK.getInstance().sendCommand(new CmdIsMute());
        return ParseUtil.decodeBooleanResponse(sdkResponse);
    }

    /**
     * The listener is stored before the bus registration, so an event delivered right after
     * registering already finds it.
     */
    @Deprecated
    public void registerNotifyListener(SDKAudioNotifyListener listener) {
        this.mAudioNotifyListener = listener;
        OsEventBus.getInstance().register(this);
    }

    /**
     * The argument is not compared with the stored listener; the object leaves the bus and
     * whatever listener it held is cleared.
     */
    @Deprecated
    public void unregisterNotifyListener(SDKAudioNotifyListener listener) {
        OsEventBus.getInstance().unregister(this);
        this.mAudioNotifyListener = null;
    }

    /**
     * Called by the event bus for VolumeChanged events; with no listener stored, the event is
     * dropped.
     */
    @OnEventOfOS
    public void OnEvent(OSEvent.VolumeChanged changed) {
        if (mAudioNotifyListener != null) {
            mAudioNotifyListener.onVolumeChanged();
        }
    }

}
