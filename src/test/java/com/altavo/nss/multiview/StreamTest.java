/*
 * Drives live streaming from the toolbar's stream button to two targets in turn: a custom RTMP
 * address answered by a local ServerSocket, then a YouTube broadcast after a sign-in in the app's
 * web view. Both legs read the static SynLiveStatus.castStatus to see the app's state. Both also
 * read the private pusher of a static session handler in OverlayDummyWindow by reflection, to
 * check the URL it was given. The custom leg must run first, since its socket is closed before the
 * YouTube leg begins.
 */
package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.net.Socket;

import nss.Broadcast_Record.PIPRecordParams;
import nss.Broadcast_Record.SynLiveStatus;
import nss.model.AppSetting;

import org.json.JSONObject;

import standin.host.SignInPage;
import stub.server.GoogleServer;

/** Live streaming from the toolbar on the rtk1295_android6 SoC, whose RTMP pusher is a stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StreamTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void customRtmpTargetStreamsUntilTheServerClosesAndYoutubeStreamsOnceSignedIn() throws Exception {
		// Brings the app up as the record tests do on the rtk1295 SoC, so the streaming below uses
		// that SoC's pusher.
		RecordTest.startOnRtk1295(host);
		ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the real network can be put back after the no-network check sets it to null.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// Port 0 lets the system pick a free port; try-with-resources closes the server even when
		// an assertion fails.
		try (ServerSocket server = new ServerSocket(0)) {
			// Bounds the accept() below to 10 seconds, so a pusher that never connects fails the
			// test instead of hanging it.
			server.setSoTimeout(10000);
			// Without a network the dialog doesn't open.
			shadowOf(connectivity).setActiveNetworkInfo(null);
			host.touch("imStreamAction").run(500);
			assertNull(host.find("edit_text_stream_custom_rtmp_setter_url"));
			assertWarning(R.string.stream_disconnect_warning_message);
			host.touch("warning_window_close");
			shadowOf(connectivity).setActiveNetworkInfo(network);

			// With the network back, the same button now opens the custom RTMP dialog.
			host.touch("imStreamAction").run(1000);
			String url = "rtmp://127.0.0.1:" + server.getLocalPort() + "/live";
			((EditText) host.find("edit_text_stream_custom_rtmp_setter_url")).setText(url);
			((EditText) host.find("edit_text_stream_custom_rtmp_setter_stream_key")).setText("key-1");
			host.find("button_custom_rtmp_ok").performClick();
			// Lets the main looper start the session before accept() blocks the test thread.
			host.run(500);
			// Returns once the pusher opens its TCP connection, else throws SocketTimeoutException
			// after 10 seconds.
			Socket rtmp = server.accept();
			assertEquals(SynLiveStatus.CAST_STATUS_CUSTOM_RTMP_STREAMING, SynLiveStatus.castStatus);
			// Reads the private fields mPIPRecord and params by name, so renaming either breaks
			// this check.
			Object pusher = ReflectionHelpers.getField(OverlayDummyWindow.customRTMPSessionHandler, "mPIPRecord");
			assertEquals(url + "/key-1", ((PIPRecordParams) ReflectionHelpers.getField(pusher, "params")).url);

			// Closing the accepted socket makes the server vanish under the pusher; the app should
			// then reset castStatus and warn.
			rtmp.close();
			assertTrue(host.runUntil(() -> SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_NOTHING, 10000));
			assertWarning(R.string.stream_disconnect_warning_message);
			host.touch("warning_window_close");
		}

		// YouTube: the user logs in on Google's sign-in page; the chooser then shows the user.
		host.touch("imStreamAction").run(1000);
		host.touch("button_stream_target_chooser_login_youtube");
		SignInPage.signIn((WebView) host.find("web_view_youtube_login"));
		assertTrue(host.runUntil(() -> GoogleServer.USER.equals(AppSetting.GetDefaultSetting().getSharedPreference().getString("youtube_user_name", null)), 10000));
		// Back from the login page, then cancel, so the chooser is opened anew and reads the
		// stored user name.
		host.touch("prev_button").touch("button_stream_target_chooser_cancel").run(500);
		host.touch("imStreamAction").run(1000);
		assertEquals(GoogleServer.USER, host.text("button_stream_target_chooser_stream_youtube"));

		host.touch("button_stream_target_chooser_stream_youtube");
		((EditText) host.find("edit_text_stream_youtube_title_setter_title")).setText("Quarterly review");
		host.touch("button_stream_youtube_title_setter_start");
		// Waits for the server stub's broadcast to reach "live" in its lifecycle.
		assertTrue(host.runUntil(() -> status().equals("live"), 30000));
		assertEquals(SynLiveStatus.CAST_STATUS_YOUTUBE_STREAMING, SynLiveStatus.castStatus);
		// Only one broadcast is made, so the first value of the map is it.
		JSONObject broadcast = Host.google.broadcasts.values().iterator().next();
		assertEquals("Quarterly review", broadcast.getJSONObject("snippet").getString("title"));
		// The broadcast's boundStreamId selects the stream whose ingestion address and stream name
		// the pusher must target, joined by a slash.
		JSONObject ingestion = Host.google.streams.get(broadcast.getJSONObject("contentDetails").getString("boundStreamId"))
				.getJSONObject("cdn").getJSONObject("ingestionInfo");
		Object pusher = ReflectionHelpers.getField(OverlayDummyWindow.youtubeSessionHandler, "mPIPRecord");
		assertEquals(ingestion.getString("ingestionAddress") + "/" + ingestion.getString("streamName"),
				((PIPRecordParams) ReflectionHelpers.getField(pusher, "params")).url);

		host.touch("imStopStream_extend");
		assertTrue(host.runUntil(() -> status().equals("complete"), 10000));
		assertEquals(SynLiveStatus.CAST_STATUS_NOTHING, SynLiveStatus.castStatus);
	}

	/** The lifecycle status of the one broadcast the stand-in made, or "" before it is made. */
	private static String status() {
		// An empty map yields "", so the runUntil conditions stay false until the broadcast
		// exists.
		return Host.google.broadcasts.isEmpty() ? "" : Host.google.broadcasts.values().iterator().next().optJSONObject("status").optString("lifeCycleStatus");
	}

	private void assertWarning(int message) {
		// Compares the resolved string resource with the warning window's message text.
		assertEquals(host.app.getString(message), host.text("warning_window_message"));
	}
}
