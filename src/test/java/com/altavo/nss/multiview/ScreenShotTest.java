package com.altavo.nss.multiview;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.net.Socket;

/** Screenshots (for the annotator) and AirView need the user's consent to capture the screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotTest {
	@Rule
	public final Host host = new Host();

	@After
	public void stop() {
		System.clearProperty("grant");
	}

	@Test
	public void withoutCaptureConsentThereIsNoScreenshotNorAirView() throws Exception {
		System.setProperty("grant", "false");
		host.standby();

		InssMessenger annotator = (InssMessenger) Robolectric.buildService(nssMessengerService.class).create().get().onBind(new Intent());
		assertNull(annotator.DoScreenShot("shot.jpg"));
		try (Socket airView = new Socket("127.0.0.1", 9090)) {
			fail("AirView serves without consent");
		} catch (ConnectException expected) {
		}
	}
}
