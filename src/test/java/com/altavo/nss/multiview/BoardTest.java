package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import nss.model.AppSetting;
import standin.engine.Sender;
import tw.taldavik.cert.cert.EnvironmentInfoUtil;

/** Without a vendor board: volume and mute go to Android's audio, the serial comes from Android. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void withoutABoardAudioAndSerialComeFromAndroid() {
		host.standby();
		AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		Sender sender = new Sender("Alice", "192.0.2.20");
		assertEquals(0, sender.join(AppSetting.GetDefaultSetting().LoginCode()));
		sender.command("SetAudioVolume", index(20));
		host.run(200);
		assertEquals(20 * max / 30, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(30f * (20 * max / 30) / max, ((Number) sender.command("GetAudioVolume", null).get("Volume")).floatValue(), 0.01f);
		assertEquals(0, sender.command("GetAudioMute", null).get("Mute"));

		sender.command("SetAudioMute", index(1));
		host.run(200);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));

		// The device's own id, which Android gives every device (Robolectric leaves it unset).
		Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("9774D56D682E549C", EnvironmentInfoUtil.getMachineSN(host.app));
	}

	private static HashMap<String, Object> index(int value) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("Index", value);
		return params;
	}
}
