/*
 * Brings up the default NSSService with a minimal delegate and checks that a sender's join,
 * present and leave reach it. It also checks that an AirPlaySender connects, reads and sets the
 * volume through AirPlayService. Setup and teardown work on process-wide singletons (settings,
 * service, engine), so each test has to release them for the next one.
 */
package nss.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.taldavik.airplaydemo.AirPlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.engine.AirPlaySender;
import standin.engine.Engine;
import standin.engine.Sender;

/**
 * Senders reach the receiver's NSSService through the engine stand-in, as MainService starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SenderTest {
	NSSService m_Service;
	/**
	 * JUnit builds a new test object for each test, so each test gets its own sender.
	 */
	Sender m_Sender = new Sender("Alice", "192.0.2.20");

	@Before
	public void startService() {
		// The settings go in before the service is created; 4821 is the code the senders join
		// with.
		AppSetting.GetDefaultSetting().setAllowAirplay(true);
		AppSetting.GetDefaultSetting().setLoginCode("4821");
		m_Service = NSSService.CreateDefaultNSSService("", new Host());
		m_Service.SetInformWallWindowClass(NSSActivity.class);
	}

	@After
	public void release() {
		// Releasing both singletons and resetting the engine keeps one test's joiners and settings
		// out of the next.
		NSSService.ReleaseDefaultNSSService();
		AppSetting.ReleaseDefaultSetting();
		Engine.reset();
	}

	@Test
	public void senderLeavesWhilePresenting() {
		m_Sender.join("4821");
		m_Sender.present();
		// Leaving while still presenting must drop the joiner and its wall view together.
		m_Sender.leave();
		assertTrue(m_Service.Joiners().isEmpty());
		assertEquals(0, m_Service.m_InformWallManager.GetInformViewCount());
	}

	@Test
	public void airPlaySenderReachesAirPlayService() {
		AirPlayService.instance.Init();
		byte[] playlist = "#EXTM3U\n#EXT-X-ENDLIST\n".getBytes();
		AirPlaySender sender = new AirPlaySender(playlist);
		assertEquals(0, sender.connect());
		// The playlist comes back byte for byte.
		assertArrayEquals(playlist, sender.read());
		sender.volume(0.0f);
		// Volume 0 is read back within 0.01, the float tolerance.
		assertEquals(0.0f, sender.volume(), 0.01f);
		sender.disconnect();
	}

	/** The host MainService is for NSSService: activities, audio and context. */
	static class Host implements NSSServiceDelegate {
		final Context m_Context = RuntimeEnvironment.getApplication();

		public String GetPackageVersion() { return "3.8.1.041"; }
		public NSSActivity OpenActivity(Class<?> cls) { return OpenActivity(cls, null); }
		public NSSActivity OpenActivity(Class<?> cls, Bundle extras) {
			// Builds and sets up the activity synchronously; asSubclass throws if the class is not
			// an NSSActivity.
			return (NSSActivity) Robolectric.buildActivity(cls.asSubclass(NSSActivity.class)).setup().get();
		}
		public void ResumeActivity(String cls) { }
		public boolean CloseAcitivty(NSSActivity instance) {
			// Finishes the activity at once and always reports success.
			instance.finish();
			return true;
		}
		public NSPlaybackDevice GetPlaybackDevice(String typeName) { return null; }
		public AudioManager GetAudioManager() { return (AudioManager) m_Context.getSystemService(Context.AUDIO_SERVICE); }
		public Context GetServiceContext() { return m_Context; }
	}
}
