/*
 * Sends volume, mute and joiner-observer commands from one sender. The volume and mute commands
 * are checked against Robolectric's AudioManager for the music stream. The observer is checked by
 * the AddJoiner and RemoveJoiner messages it receives when a second sender joins and leaves. Each
 * command is followed by host.run or a poll, because the app applies it asynchronously.
 */
package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nss.model.AppSetting;
import standin.engine.Sender;

/**
 * A sender's volume and mute commands set the display's music stream, whose state they read back;
 * a sender that observes joiners is told who joins and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommandsTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void volumeAndMuteReachTheAudioManagerAndObserversHearWhoJoins() {
		host.standby();
		AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
		// The maximum is read from AudioManager, so the expected values scale with whatever the
		// shadow reports.
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Sender alice = new Sender("Alice", "192.0.2.20");
		alice.join(AppSetting.GetDefaultSetting().LoginCode());

		// The commands count the volume in 30 steps.
		alice.command("SetAudioVolume", index(15));
		host.run(200);
		// Index 15 of 30 is half: if max were 15, integer division would expect 7.
		assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The tolerance 30 / max is one device step in command units; with a max of 15 it would be
		// 2.
		assertEquals(15f, ((Number) alice.command("GetAudioVolume", null).get("Volume")).floatValue(), 30f / max);

		alice.command("SetAudioMute", index(1));
		host.run(200);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		alice.command("SetAudioMute", index(0));
		host.run(200);
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		alice.command("SetAudioVolume", index(0));
		host.run(200);
		// Volume 0 reports Mute as 1 even though mute was just cleared.
		assertEquals(1, alice.command("GetPlayerAttributes", null).get("Mute"));

		// An observer of joiners is told who joins and who leaves.
		HashMap<String, Object> observer = new HashMap<>();
		// The observer id is the sender's own name, which is the sender that receives the
		// notifications.
		observer.put("ObserverID", "Alice");
		alice.command("AddJoinerStatusObserver", observer);
		Sender bob = new Sender("Bob", "192.0.2.21");
		bob.join(AppSetting.GetDefaultSetting().LoginCode());
		// The notifications arrive asynchronously, so the test polls instead of checking at once.
		assertTrue(host.runUntil(() -> ConferenceTest.received(alice, "AddJoiner"), 3000));
		assertEquals("Bob", ConferenceTest.lastTo(alice, "AddJoiner").get("JoinerID"));
		bob.leave();
		assertTrue(host.runUntil(() -> ConferenceTest.received(alice, "RemoveJoiner"), 3000));
		assertEquals("Bob", ConferenceTest.lastTo(alice, "RemoveJoiner").get("JoinerID"));
	}

	private static HashMap<String, Object> index(int value) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("Index", value);
		return params;
	}
}
