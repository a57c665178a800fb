package com.realtek;

import android.content.Context;

import nss.model.HDMIRxPlayer;

/**
 * Stand-in for the SoC's HDMI-in player, which the app loads by name as an HDMIRxPlayer on
 * rtk1295_android6. The real one shows the HDMI input over the screen; that can't be had here.
 * This one shows nothing: the cable is the static field plugged, which a run sets; PlayByOverlay
 * starts playing while plugged and stops a playing input; Stop and unplugging stop it.
 */
public class rtkHDMIRxPlayer extends HDMIRxPlayer {
	public static volatile boolean plugged = false;
	private boolean playing = false;

	@Override
	public boolean Init(Context context) {
		return true;
	}

	@Override
	public State GetStatus() {
		if (!plugged)
			playing = false;
		return playing ? State.kPlaying : plugged ? State.kPlugged : State.kUnplugged;
	}

	@Override
	public boolean isHdmiInPlugged() {
		return GetStatus() != State.kUnplugged;
	}

	@Override
	public void PlayByOverlay() {
		if (isPlaying() || plugged)
			playing = !playing;
	}

	@Override
	public boolean Resume() {
		return isPlaying();
	}

	@Override
	public boolean Stop() {
		boolean was = isPlaying();
		playing = false;
		return was;
	}

	@Override
	public void Release() {
		Stop();
	}

	@Override
	public boolean isPlaying() {
		return GetStatus() == State.kPlaying;
	}
}
