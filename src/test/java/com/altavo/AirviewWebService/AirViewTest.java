/*
 * Walks a browser through the AirView page and the picture socket. It checks the page address the
 * standby screen shows and the picture a sender's presentation produces. It also checks that a
 * browser arriving while the engine's image service is stopped still gets the config message. All
 * socket messages go into one queue, so each step reads the next queued item as the answer to what
 * it just sent.
 */
package com.altavo.AirviewWebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altavo.nss.multiview.Host;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import nss.model.AppSetting;
import standin.engine.Sender;

/** A browser views the shared screen: the AirView page on port 9090, the screen's pictures on socket 9091. */
@RunWith(RobolectricTestRunner.class)
public class AirViewTest {
	@Rule
	public final Host host = new Host();
	private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

	@Test
	public void browserSeesTheScreenWhileASenderPresents() throws Exception {
		host.standby();
		// The login code names the folder that serves the page, so the wrong-folder check below
		// derives its path from it.
		String loginCode = AppSetting.GetDefaultSetting().LoginCode();

		// The address as the standby shows it ("AirView: <ip>:9090/<code>"), opened on this machine:
		// the page's links resolve inside the login code's folder.
		String shown = host.text("tv_InfoBarIPAddress");
		assertTrue(shown, shown.endsWith(":9090/" + loginCode));
		HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1" + shown.substring(shown.lastIndexOf(':'))).openConnection();
		assertEquals(200, page.getResponseCode());
		// page.getURL() is read after the response, so any redirect the server answered with is
		// already applied when AirView.html is resolved against it.
		assertEquals(200, status(new URL(page.getURL(), "AirView.html").toString()));
		page.disconnect();
		// Prefixing a 0 makes a folder that differs from the login code's, and it must not serve
		// the page.
		assertEquals(404, status("http://127.0.0.1:9090/0" + loginCode + "/AirView.html"));

		WebSocketClient browser = browser();
		assertTrue(browser.connectBlocking());
		assertEquals("{\"status\":\"config\"}", received.poll(5, TimeUnit.SECONDS));
		// With no presentation yet, getImage is still answered with a binary message, but an empty
		// one.
		assertEquals(0, image(browser).length);
		browser.send("{\"action\":\"setRefreshInterval\",\"value\":\"-1\"}");

		Sender sender = new Sender("Alice", "192.0.2.20");
		assertEquals(0, sender.join(loginCode));
		assertEquals(0, sender.present());
		// Polls until the answer to a fresh getImage holds a JPEG.
		assertTrue(host.runUntil(() -> isJpeg(image(browser)), 10000));
		browser.closeBlocking();

		// The engine's image service is down while a browser comes, and up again for the next one.
		Class<?> imageService = Class.forName("standin.engine.DesktopImageServer");
		Method stop = imageService.getDeclaredMethod("stop"), start = imageService.getDeclaredMethod("start");
		stop.setAccessible(true);
		start.setAccessible(true);
		// Both methods are private statics of the engine's image server, hence setAccessible and a
		// null receiver.
		stop.invoke(null);
		browser().connectBlocking();
		assertEquals("{\"status\":\"config\"}", received.poll(5, TimeUnit.SECONDS));
		// The sender is still presenting, so the next browser should get pictures without a new
		// present.
		start.invoke(null);
		WebSocketClient next = browser();
		assertTrue(next.connectBlocking());
		assertEquals("{\"status\":\"config\"}", received.poll(5, TimeUnit.SECONDS));
		assertTrue(host.runUntil(() -> isJpeg(image(next)), 10000));
	}

	/** A browser on the picture socket. */
	private WebSocketClient browser() throws Exception {
		return new WebSocketClient(new URI("ws://127.0.0.1:9091"), new Draft_17()) {
			public void onOpen(ServerHandshake handshake) {
			}

			// Text messages are queued as String and binary ones as byte[], so image() can tell a
			// picture from a status by its type.
			public void onMessage(String message) {
				received.add(message);
			}

			public void onMessage(ByteBuffer image) {
				byte[] bytes = new byte[image.remaining()];
				image.get(bytes);
				received.add(bytes);
			}

			public void onClose(int code, String reason, boolean remote) {
			}

			public void onError(Exception e) {
			}
		};
	}

	/**
	 * The disconnect in finally runs whether getResponseCode returns or throws.
	 */
	private static int status(String url) throws Exception {
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		try {
			return page.getResponseCode();
		} finally {
			page.disconnect();
		}
	}

	/** The picture the socket answers to getImage with (empty when there is none). */
	private byte[] image(WebSocketClient browser) {
		browser.send("{\"action\":\"getImage\"}");
		try {
			Object answer = received.poll(5, TimeUnit.SECONDS);
			// Anything but a byte array, including null after five silent seconds, gives null.
			return answer instanceof byte[] ? (byte[]) answer : null;
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean isJpeg(byte[] image) {
		// A JPEG starts with the start-of-image marker 0xFF 0xD8, and the length check asks for at
		// least three bytes.
		return image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
	}
}
