package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.ConnectException;
import java.net.Socket;
import java.util.concurrent.FutureTask;

import nss.model.AppSetting;
import standin.engine.Sender;

/**
 * Screenshots (for the annotator) and AirView need the user's consent to capture the screen. The
 * refused case runs first: AirView, served once consent is given, stays up in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreenShotTest {
	@Rule
	public final Host host = new Host();

	@After
	public void stop() {
		System.clearProperty("grant");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void withCaptureConsentTheAnnotatorGetsAPictureOfTheScreen() throws Exception {
		host.standby();
		InssMessenger annotator = (InssMessenger) Robolectric.buildService(nssMessengerService.class).create().get().onBind(new Intent());
		byte[] jpeg = annotator.DoScreenShot("shot.jpg");
		Bitmap shot = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(1280, shot.getWidth());
		// The standby's background at the bottom middle as the standby draws it, as the JPEG gives it back.
		Bitmap standby = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		host.front().getWindow().getDecorView().draw(new Canvas(standby));
		int pixel = shot.getPixel(640, 700), drawn = standby.getPixel(640, 700);
		assertTrue(Integer.toHexString(pixel) + " " + Integer.toHexString(drawn), Math.abs(Color.red(pixel) - Color.red(drawn))
				+ Math.abs(Color.green(pixel) - Color.green(drawn)) + Math.abs(Color.blue(pixel) - Color.blue(drawn)) < 8);

		Sender alice = new Sender("Alice", "192.0.2.20");
		assertEquals(0, alice.join(AppSetting.GetDefaultSetting().LoginCode()));
		assertEquals(0, alice.present());
		assertTrue(host.runUntil(() -> host.front() instanceof PlayerActivity, 3000));
		// As another app's call comes: on a binder thread, while the main looper runs.
		FutureTask<byte[]> binderCall = new FutureTask<>(() -> annotator.DoScreenShot("shot.jpg"));
		new Thread(binderCall).start();
		assertTrue(host.runUntil(binderCall::isDone, 10000));
		jpeg = binderCall.get();
		assertEquals(1280, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
	}

	@Test
	public void refusedCaptureConsentGivesNoScreenshotNorAirView() throws Exception {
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
