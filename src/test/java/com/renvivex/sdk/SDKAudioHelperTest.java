package com.renvivex.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDKAudioHelperTest {

	// NSSService keeps volume and mute on AudioManager unless getVolume answers >= 0 after connect.
	@Test
	public void withoutBoardVolumeAnswersNothing() {
		OpenSDK.getInstance().connect(RuntimeEnvironment.getApplication());
		assertTrue(SDKAudioHelper.I.getVolume() < 0);
		assertFalse(SDKAudioHelper.I.setMute(true));
	}
}
