/*
 * Holds a natively obtained display-view manager as a lazily created shared instance and forwards
 * controller registration, display-mode changes and view maps to it. SetDisplayViewController
 * returns a long token that UnsetDisplayViewController takes back.
 */
package nss.translator.PMPlayer;

import java.util.HashMap;

public class PMDisplayViewManager {
	private long m_ManagerAN = 0L;

	PMDisplayViewManager() {

		m_ManagerAN = GetDisplayViewManagerAN();

	}

	public long SetDisplayViewController(PMGUIDisplayViewController controller) {

		return SetDisplayViewController(m_ManagerAN, controller);

	}

	public void UnsetDisplayViewController(long controller) {

		UnsetDisplayViewController(m_ManagerAN, controller);

	}

	public int GetDisplayMode() {

		return GetDisplayMode(m_ManagerAN);

	}

	/**
	 * The hex literal for kModeNone is the int -1, which fits a short, so the constant is -1; the
	 * others run from 0 to 4 and widen to int when passed to SetDisplayMode.
	 */
	public class DVMDisplayMode {
		public final static short kModeNone = 0xFFFFFFFF;
		public final static short kModeAuto = 0x00000000;
		public final static short kOneView = 0x00000001;
		public final static short kDualView = 0x00000002;
		public final static short kFourView = 0x00000003;
		public final static short k16View = 0x00000004;
	}

	public boolean SetDisplayMode(int mode) {

		return SetDisplayMode(m_ManagerAN, mode);

	}

	public boolean SetDisplayViews(HashMap<String, Object> views) {

		return SetDisplayViews(m_ManagerAN, views);

	}

	private static PMDisplayViewManager g_Manager = null;

	/**
	 * Built on the first call and reused until ReleaseDefaultDisplayViewManager clears the
	 * reference, which frees nothing natively.
	 */
	public static PMDisplayViewManager defaultDisplayViewManager() {

		if (g_Manager == null) {

			g_Manager = new PMDisplayViewManager();

		}else {
			return g_Manager;
		}
		
		return g_Manager;

	}

	public static void ReleaseDefaultDisplayViewManager() {

		g_Manager = null;

	}

	// Private
	private native long GetDisplayViewManagerAN();

	private native long SetDisplayViewController(long manager, PMGUIDisplayViewController controller);

	private native void UnsetDisplayViewController(long manager, long controller);

	private native int GetDisplayMode(long manager);

	private native boolean SetDisplayMode(long manager, int mode);

	private native boolean SetDisplayViews(long manager, HashMap<String, Object> views);

};
