/*
 * Starts ChromecastService with a host name and drives a CastSender through it from launch to
 * stop: codec setup, one video frame, volume and stop. At each step the test checks what the
 * receiver library reports back. The engine state that the sender and the service share is reset
 * after the test.
 */
package com.taldavik.chromecast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.velderex.receiver.cast.NativeCastReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.engine.CastSender;
import standin.engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class ChromecastServiceTest {
	ServiceController<ChromecastService> m_Service;

	@After
	public void release() {
		// Destroys the service the test built and clears the engine, so no session carries into
		// another test.
		m_Service.destroy();
		Engine.reset();
	}

	@Test
	public void castSenderMirrorsThroughTheService() {
		m_Service = Robolectric.buildService(ChromecastService.class, new Intent().putExtra("hostname", "Display"))
				.create().startCommand(0, 1);
		CastSender sender = new CastSender();
		assertEquals(0, sender.launch("674A0243"));
		sender.codecInfo(NativeCastReceiver.CastSDK_CODEC_VIDEO_H264, NativeCastReceiver.CastSDK_CODEC_AUDIO_AAC, 1280, 720, 48000, 2);
		// Prepared lists the video codec and size first, then the audio codec, rate and channels,
		// an order different from the codecInfo arguments.
		assertArrayEquals(new int[] {NativeCastReceiver.CastSDK_CODEC_VIDEO_H264, 1280, 720,
				NativeCastReceiver.CastSDK_CODEC_AUDIO_AAC, 48000, 2}, sender.Prepared);
		// A four-byte start code and then the NAL header 0x65, an H.264 IDR slice, so exactly one
		// frame is expected to be decoded.
		sender.videoFrame(new byte[] {0, 0, 0, 1, 0x65}, 0);
		assertEquals(1, sender.VideoFramesDecoded);

		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// The service hands the library its audio manager after starting it, on the network monitor's thread.
		assertTrue(Engine.waitUntil(() -> NativeCastReceiver.m_AudioManager != null, 5000));
		sender.volume(1.0f);
		// Full volume from the sender maps to the music stream's maximum index.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		sender.stop();
		assertTrue(sender.Stopped);
	}
}
