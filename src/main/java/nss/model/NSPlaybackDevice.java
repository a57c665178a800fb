/*
 * Base playback device whose play, stop and isPlaying all return false until a subclass overrides
 * them.
 */
package nss.model;

public class NSPlaybackDevice {
	public String DeviceID;
	
	/**
	 * Starts at 0; nothing in this class updates it.
	 */
	public long LastPresentTime = 0;
	
	public boolean Play() {
		return false;
	}
	
	public boolean Stop() {
		return false;
	}
	
	public boolean isPlaying() {
		return false;
	}
}
