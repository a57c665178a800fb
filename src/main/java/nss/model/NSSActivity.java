/*
 * Base Activity holding state shared by the app's screens: active and pairing flags, a window
 * mode, a state-change event and a list of result observers. Most operations here return false or
 * null, or do nothing, unless a subclass overrides them. Observer add and remove are synchronized
 * on the activity.
 */
package nss.model;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class NSSActivity extends Activity {

	public static interface LifeObserver {
		public void OnDestroy();
	}

	public static interface ResultObserver {
		public void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	public static final int kPurpose_None = 0;
	public static final int kPurpose_Standby = 1;
	public static final int kPurpose_DisplayView = 2;

	public static final int LAST_REQUEST_CODE = 1;

	public NSSEvent StateChanged = new NSSEvent();

	protected boolean m_isPairing;
	protected boolean m_isActive = false;
	
	/**
	 * Only read here; the base ChangeWindowMode does not change it.
	 */
	protected int       m_WinMode = 0;
	protected LifeObserver m_LifeObserver = null;

	/**
	 * Kept free of duplicates by the add and remove methods below.
	 */
	protected ArrayList<ResultObserver> m_ResultObserverList = new ArrayList<ResultObserver>();
	
	/**
	 * State codes; nothing in this class raises StateChanged with them.
	 */
	public static final int kStateInit = 0;
	public static final int kStateRunning = 1;
	public static final int kStateSurfaceDestroyed = 2;
	public static final int kStateSurfaceReady = 3;
	
	public boolean IsActive() {
		return m_isActive;
	}

	public boolean IsPairing() {
		return m_isPairing;
	}

	public void setIsPairing(boolean isPairing) {
		this.m_isPairing = isPairing;
	}

	public void SetLifeObserver(LifeObserver observer) {
		m_LifeObserver = observer;
	}
	
	public int GetPurpose() {
		return kPurpose_None;
	}
	
	public Object QueryInterface(String name) {
		return null;
	}

	public synchronized void AddResultObserver(ResultObserver listener) {
		// contains uses equals, so adding an equal observer a second time is ignored.
		if (!m_ResultObserverList.contains(listener)) {
			m_ResultObserverList.add(listener);
		}
	}

	public synchronized void RemoveResultObserver(ResultObserver listener) {
		// Removes the single equal entry; removing an absent observer does nothing.
		if (m_ResultObserverList.contains(listener)) {
			m_ResultObserverList.remove(listener);
		}
	}
	
	public boolean ChangeWindowMode( int new_mode ,  NSSFloatingWin win )
	{
		return false;
	}

	public void SetSlideshowDrawable(Object drawable) {
        return;
    }

    public void SetActivateSlideshow() {

    }

    public void SetBackgroundMode(int mode) { }

    public void UpdateBackgroundInfo() { }

    public Object GetOverlayWidget() {
        return null;
    }

    public boolean Suspend() {
        return false;
    }

    public boolean Resume() {
        return false;
    }

    public void registryWifiPermissionReceiver(Object obj) {
    }

    public void unRegistryWifiPermissionReceiver() {
    }

    public int GetWinMode() {
		return m_WinMode;
	}
}
