/*
 * Gives callers one shared object through which TV settings are read and written on the IIstCommon
 * remote interface: LED, locks, no-signal and sleep timers, volume, brightness, picture and sound
 * modes, lockscreen and storage. getInstance() creates that object only once IstManager yields an
 * interface. Each instance method then asks getService() again, so a newly available manager
 * interface is used without recreating the singleton. The wrappers catch RemoteException, print
 * its stack trace and return a fixed fallback value instead of propagating it. Beyond the
 * singleton itself, the static interface field is state shared across calls, and only
 * getInstance() assigns it.
 */
package com.privevel.android.tv;

import android.os.RemoteException;
import android.util.Log;

import com.privevel.android.tv.beanUtil.PicModeBean;
import com.privevel.android.tv.beanUtil.SoundModeBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IstCommonManager {
	/**
	 * Volatile so that the unsynchronized first check in getInstance() sees a fully constructed
	 * object when another thread published it under the lock.
	 */
	static volatile IstCommonManager mInstance = null;

	private static final String TAG = "IstCommonManager";
	/**
	 * Assigned only in getInstance(). The instance methods look the service up again through
	 * getService() on every call, which falls back to this field once the service is gone.
	 */
	static IIstCommon service = null;
	ArrayList<String> mGetOwningPackage = new ArrayList<String>();
	ArrayList<String> mGetAttrs = new ArrayList<String>();
	ArrayList<String> mFrameRect = new ArrayList<String>();
	ArrayList<String> mHasAppShownWindowsList =  new ArrayList<String>();

	private IstCommonManager() {

	}

	/**
	 * Double-checked locking: the outer test skips the lock once the singleton exists, and the
	 * inner test stops two threads that both saw null from each creating one. Without an interface
	 * it returns null and leaves mInstance unset, so a later call retries; callers must handle a
	 * null result.
	 */
	public static IstCommonManager getInstance() {
		if (mInstance == null) {
			synchronized (IstCommonManager.class) {
				if (mInstance == null) {
					// The interface is cached before the instance is published, so getService()'s
					// fallback already has a value by the time any instance method can run.
					service = getService();
					if (service == null) {
						Log.d(TAG,"xun->  service = " + service);
						return null;
					}

					// Reached only when an interface was obtained, so an existing singleton
					// implies the static field was non-null when it was created.
					mInstance  = new IstCommonManager();



				}
			}
		}
		return mInstance;
	}

	/**
	 * Whenever the manager exists, its current interface is returned even if that call yields
	 * null; the cached field is used only when IstManager.getInstance() itself returns null.
	 */
	private static IIstCommon getService() {
		IstManager manager = IstManager.getInstance();
		if (manager == null) {
			// After the service died, the last interface is used: its calls throw
			// RemoteException, which each wrapper catches.
			return service;
		}
		return manager.getIstCommon();
	}

	/* tool */
	@Deprecated
	public void SharedPreferences_putInt(String name, int val) {
		try {
			IIstCommon service = getService();
			if (service != null) {
				service.SharedPreferences_putInt(name, val);
			}
		} catch (RemoteException e) {
			// When getService() returns null the value is dropped without notice, and nothing
			// tells the caller whether the write happened.
			e.printStackTrace();
		}
	}

	/**
	 * Three outcomes: the remote value, defVal when no interface is available, and -1 when the
	 * remote call throws. A caller passing -1 as defVal therefore cannot tell a failed call from a
	 * returned default.
	 */
	@Deprecated
	public int SharedPreferences_getInt(String name, int defVal) {
		try {
			IIstCommon service = getService();
			if (service != null) {
				return service.SharedPreferences_getInt(name, defVal);
			}
			return defVal;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Reached only after a RemoteException, because both branches inside the try return.
		return -1;
	}

	@Deprecated
	public void SharedPreferences_putString(String name, String val) {
		try {
			// This wrapper, like most below it, calls through without the null check the
			// neighbouring getters use, so it relies on getService() returning an interface.
			getService().SharedPreferences_putString(name, val);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to defVal when no interface is available but to null when the remote call throws;
	 * the remote result is passed through unchanged.
	 */
	@Deprecated
	public String SharedPreferences_getString(String name, String defVal) {
		try {
			IIstCommon service = getService();
			if (service != null) {
				return service.SharedPreferences_getString(name, defVal);
			}
			return defVal;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Deprecated
	public void SystemProperties_set(String name, String val) {
		try {
			getService().SystemProperties_set(name, val);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same fallback split as SharedPreferences_getString: defVal without an interface, null after
	 * a RemoteException.
	 */
	@Deprecated
	public String SystemProperties_get(String name, String defVal) {
		try {
			IIstCommon service = getService();
			if (service != null) {
				return service.SystemProperties_get(name, defVal);
			}
			return defVal;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The result is false on every path, whether or not the remote call succeeded, so it cannot be
	 * used to detect success.
	 */
	public boolean setEnvironment(String key, String value) {
		try {
			getService().setEnvironment(key, value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null both when no interface is available and when the call throws, so null alone
	 * does not say which happened.
	 */
	public String getEnvironment(String key) {
		try {
			IIstCommon service = getService();
			if (service == null) {
				return null;
			} else {
				return service.getEnvironment(key);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes the name into the ctl.start system property through the remote SystemProperties_set;
	 * Android's init treats writes to ctl.start and ctl.stop as requests to start or stop the
	 * named service. The string parameter shadows the static interface field inside this method.
	 */
	public void startSystemService(String service) {
		SystemProperties_set("ctl.start", service);
	}

	/**
	 * Same mechanism as startSystemService, but through ctl.stop; any RemoteException is absorbed
	 * by SystemProperties_set.
	 */
	public void stopSystemService(String service) {
		SystemProperties_set("ctl.stop", service);
	}

	/* led */
	@Deprecated
	public void setLedFlicker() {
		try {
			getService().setLedFlicker();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setLedStatus(boolean status) {
		try {
			getService().setLedStatus(status);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setLedMode(int val) {
		try {
			getService().setLedMode(val);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 if the call throws, which callers cannot tell apart from a real mode of 0.
	 */
	public int getLedMode() {
		try {
			return getService().getLedMode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/* childlock */
	public void setChildLock(boolean status) {
		try {
			getService().setChildLock(status);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed call reports the child lock as off.
	 */
	public boolean getChildLock() {
		try {
			return getService().getChildLock();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/* android touch */
	public void setInAndroidTouch(boolean status) {
		try {
			getService().setInAndroidTouch(status);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to true, not false, when the remote call throws, unlike most boolean getters in
	 * this class.
	 */
	public boolean isAndroidTouch() {
		try {
			return getService().isAndroidTouch();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return true;
	}

	/* eye protection */
	public void setEyeProtectionStatus(int status) {
		try {
			getService().setEyeProtectionStatus(status);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public int getEyeProtectionStatus() {
		try {
			return getService().getEyeProtectionStatus();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/* nosignal mode */
	public void setNoSignalEnable(boolean enable) {
		try {
			getService().setNoSignalEnable(enable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On failure the feature reads as disabled and the related time getters return 0.
	 */
	public boolean getNoSignalEnable() {
		try {
			return getService().getNoSignalEnable();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setNoSignalTime(int stime) {
		try {
			getService().setNoSignalTime(stime);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public int getNoSignalTime() {
		try {
			return getService().getNoSignalTime();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void setNoSignalShutdownTime(int stime) {
		try {
			getService().setNoSignalShutdownTime(stime);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public int getNoSignalShutdownTime() {
		try {
			return getService().getNoSignalShutdownTime();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/*** noevent mode ***/
	public void setNoEventEnable(boolean enable) {
		try {
			getService().setNoEventEnable(enable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean getNoEventEnable() {
		try {
			return getService().getNoEventEnable();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setNoEventTime(int stime) {
		try {
			getService().setNoEventTime(stime);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public int getNoEventTime() {
		try {
			return getService().getNoEventTime();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/*** sleepmode mode ***/
	public void setSleepModeEnable(boolean enable) {
		try {
			getService().setSleepModeEnable(enable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false after a RemoteException, which reads as sleep mode disabled.
	 */
	public boolean getSleepModeEnable() {
		try {
			return getService().getSleepModeEnable();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setSleepModeTime(int stime) {
		try {
			getService().setSleepModeTime(stime);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public int getSleepModeTime() {
		try {
			return getService().getSleepModeTime();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/*** temperature mode ***/
	public void setShowTempEnable(boolean enable) {
		try {
			getService().setShowTempEnable(enable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean getShowTempEnable() {
		try {
			return getService().getShowTempEnable();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setShowTempMode(int mode) {
		try {
			getService().setShowTempMode(mode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public int getShowTempMode() {
		try {
			return getService().getShowTempMode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/*** detection mode ***/
	public void setSourceDetectionMode(int mode) {
		try {
			getService().setSourceDetectionMode(mode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when the call throws; the shown code gives no meaning to individual mode numbers.
	 */
	public int getSourceDetectionMode() {
		try {
			return getService().getSourceDetectionMode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/* tv window */
	public void setInTvWindow(boolean status) {
		try {
			getService().setInTvWindow(status);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean isTvWindow() {
		try {
			return getService().isTvWindow();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/* volume mode */
	public void setVolumeMode(String status) {
		try {
			getService().setVolumeMode(status);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts from an empty string so that a RemoteException yields ""; a null returned by the
	 * service is passed through unchanged.
	 */
	public String getVolumeMode() {
		String value = "";
		try {
			value = getService().getVolumeMode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return value;
	}

	public void setVolumeValue(int value) {
		try {
			getService().setVolumeValue(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public int getVolumeValue() {
		try {
			return getService().getVolumeValue();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/* boot mute */
	public void setBootVolumeMute(boolean status) {
		try {
			getService().setBootVolumeMute(status);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean isBootVolumeMute() {
		try {
			return getService().isBootVolumeMute();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/* brightness */
	public void setBrightnessValue(int value) {
		try {
			getService().setBrightnessValue(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public int getBrightnessValue() {
		try {
			return getService().getBrightnessValue();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void setBrightnessMode(String mode) {
		try {
			getService().setBrightnessMode(mode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public String getBrightnessMode() {
		String value = "";
		try {
			value = getService().getBrightnessMode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * The empty list is kept only when the remote call throws; otherwise the service's list
	 * replaces it as returned.
	 */
	public List<String> brightnessSortList(){
		List<String> sortList = new ArrayList<String>();
		try {
			sortList = getService().brightnessSortList();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return sortList;
	}

	/* brightness map ordered by the service's sort list */
	public Map<String, String> getBrightnessMap(){
		// Both collections start empty, so a RemoteException before or between the two remote
		// fetches leaves an empty result rather than null.
		Map<String, String> map = new LinkedHashMap<>();
		Map<String, String> resultMap = new LinkedHashMap<>();
		List<String> sortList = new ArrayList<>();

		try {
			IIstCommon service = getService();
			// Null is returned only when no interface is available; a failed remote call yields an
			// empty map instead.
			if (service == null) {
				return null;
			} else {
				sortList = service.brightnessSortList();
				map = service.getBrightnessMap();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// The result follows the sort list's order: listed keys missing from the service map are
		// skipped and map keys absent from the list are dropped. For example, sort list [b, a, c]
		// with map {a=1, b=2, d=4} gives {b=2, a=1}. A key listed twice is put twice, which keeps
		// its first position in the LinkedHashMap.
		for(int i = 0; i<sortList.size();i++) {
			if (map.containsKey(sortList.get(i))){
				String key = sortList.get(i);
				resultMap.put(key, map.get(key));
			}
		}

		return resultMap;
	}

	/* screen */
	public void setScreenOff(boolean screenOff) {
		try {
			getService().setScreenOff(screenOff);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to true, so a failed call reports the screen as off.
	 */
	public boolean isScreenOff() {
		try {
			return getService().isScreenOff();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return true;
	}

	public boolean isKeypadLock() {
		try {
			return getService().isKeypadLock();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setKeypadLock(boolean lock) {
		try {
			getService().setKeypadLock(lock);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false after a RemoteException, which reads as the remote IR lock being off.
	 */
	public boolean isRemoteIrLock() {
		try {
			return getService().isRemoteIrLock();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setRemoteIrLock(boolean lock) {
		try {
			getService().setRemoteIrLock(lock);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/* touchlock */
	public boolean isTouchLock() {
		try {
			return getService().isTouchLock();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/* touchlock */
	public void setTouchLock(boolean lock) {
		try {
			getService().setTouchLock(lock);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/* usb key lock action */
	public void setUsbKeyLockAction(boolean locked) {
		try {
			getService().setUsbKeyLockAction(locked);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false after a RemoteException; the stored flag set by setUsbKeyLocked is what the
	 * service reports here.
	 */
	public boolean isUsbKeyLocked() {
		try {
			return getService().isUsbKeyLocked();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setUsbKeyLocked(boolean locked) {
		try {
			getService().setUsbKeyLocked(locked);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setNoAndroidStatus(boolean value) {
		try {
			getService().setNoAndroidStatus(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean isNoAndroidStatus() {
		try {
			return getService().isNoAndroidStatus();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	// picture mode
	public void setPicMode(int mode) {
		try {
			getService().setPicMode(mode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when the call throws, indistinguishable from a real picture mode 0.
	 */
	public int getPicMode() {
		try {
			return getService().getPicMode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void setPicModeBean(String key, PicModeBean bean) {
		try {
			getService().setPicModeBean(key, bean);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null after a RemoteException, so callers must null-check the bean before reading it.
	 */
	public PicModeBean getPicModeBean(String key) {
		try {
			return getService().getPicModeBean(key);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	// sound mode
	public void setSoundMode(int mode) {
		try {
			getService().setSoundMode(mode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public int getSoundMode() {
		try {
			return getService().getSoundMode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void setSoundModeBean(String key, SoundModeBean bean) {
		try {
			getService().setSoundModeBean(key, bean);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same null fallback as getPicModeBean when the remote call throws.
	 */
	public SoundModeBean getSoundModeBean(String key) {
		try {
			return getService().getSoundModeBean(key);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setSystemSleep(boolean val) {
		try {
			getService().setSystemSleep(val);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean isSystemSleep() {
		try {
			return getService().isSystemSleep();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setSystemVitrualStandby(boolean val) {
		try {
			getService().setSystemVitrualStandby(val);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed call reports virtual standby as off.
	 */
	public boolean isSystemVitrualStandby() {
		try {
			return getService().isSystemVitrualStandby();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Set lockscreen enable or not. See {@link #getLockscreenEnable()}
	 *
	 * @param enable
	 */
	public void setLockscreenEnable(boolean enable) {
		try {
			getService().setLockscreenEnable(enable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns whether the lockscreen is enabled
	 */
	public boolean getLockscreenEnable() {
		try {
			return getService().getLockscreenEnable();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setLockscreenStatus(int status) {
		try {
			getService().setLockscreenStatus(status);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public int getLockscreenStatus() {
		try {
			return getService().getLockscreenStatus();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void setLockscreenPassword(String password) {
		try {
			getService().setLockscreenPassword(password);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" after a RemoteException, which callers cannot tell apart from an empty stored
	 * password.
	 */
	public String getLockscreenPassword() {
		String value = "";
		try {
			value = getService().getLockscreenPassword();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return value;
	}

	public void setMenuUiPaperView(int view) {
		try {
			getService().setMenuUiPaperView(view);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when the remote call throws.
	 */
	public int getMenuUiPaperView() {
		try {
			return getService().getMenuUiPaperView();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/* storage */
	public long getSystemTotalStorage() {
		// Returns 0 when the call throws, so a caller cannot tell a failed call from a reported
		// size of 0; the unit is whatever the service reports.
		try {
			return getService().getSystemTotalStorage();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Same 0 fallback as getSystemTotalStorage, so the two values can only be compared when both
	 * calls succeeded.
	 */
	public long getSystemAvailableStorage() {
		try {
			return getService().getSystemAvailableStorage();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}


}
