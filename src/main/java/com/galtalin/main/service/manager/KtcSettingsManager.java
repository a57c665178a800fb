/*
 * Client-side wrapper around a remote settings service found through Android's ServiceManager. A
 * lazily created singleton binds the service proxy on the first getInstance call and registers one
 * shared change listener with it; every instance method then forwards to that static proxy. Each
 * remote call catches RemoteException and prints or logs it, so getters hand back a fixed default
 * (false, null or -1) and setters return quietly. Change events from the service fan out from the
 * shared stub to a static list of callbacks, which registerChangeListener fills and
 * unRegisterChangeListener empties, re-attaching or detaching the stub as a flag records. Several
 * methods never reach the service and return fixed values.
 */
package com.galtalin.main.service.manager;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.galtalin.main.service.IKtcService;
import com.galtalin.main.service.IKtcSettings;
import com.galtalin.main.service.IKtcSettingsChangeListener;
import com.galtalin.main.service.callbacks.KtcSettingChangeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Final with a private constructor, so getInstance is the only way to obtain an instance.
 */
public final class KtcSettingsManager {

    public static final String MEMORY_GB = "GB";
    public static final String MEMORY_MB = "MB";
    public static final String MEMORY_KB = "KB";
    public static final String MEMORY_B = "B";
    public static String TAG = "KtcSettingsManager";
    public static String KTC_SERVICE = "ktc_service";
    /**
     * Static proxy set once by bindKtcSettingsService. Every instance method calls through it, and
     * since only getInstance creates an instance, holding an instance means the bind has already
     * been attempted.
     */
    private static IKtcSettings mKtcSettingService;
    /**
     * Created at most once, inside the class lock in getInstance.
     */
    private static KtcSettingsManager mKtcSettingManager;
    /**
     * Static, so callbacks from every caller share one list. Entries are kept in registration
     * order, and the list is only emptied as a whole by unRegisterChangeListener.
     */
    private static List<KtcSettingChangeCallback> settingsChangeCallbackList = new ArrayList<KtcSettingChangeCallback>();
    /**
     * Starts false because getInstance registers the listener when the singleton is first created.
     * It becomes true only after a successful remote unregister, and registerChangeListener reads
     * it to decide whether to register the stub again.
     */
    private static boolean settingsChangeListenerDetached = false;
    /**
     * One stub is shared by all callers and registered with the service once, and once again
     * after each unRegisterChangeListener. The service therefore sees a single listener however
     * many callbacks are in the list.
     */
    private static IKtcSettingsChangeListener settingsChangeListener = new IKtcSettingsChangeListener.Stub() {
        // Runs on the Binder thread delivering the remote call. Callbacks are called in list
        // order, and one added twice is called twice.
        @Override
        public void onWallPaperChange() {
            for (int i = 0; i < settingsChangeCallbackList.size(); i++) {
                if (settingsChangeCallbackList.get(i) != null) {
                    settingsChangeCallbackList.get(i).onWallPaperChange();
                }
            }
        }

        // Same fan-out as onWallPaperChange, for the screen-saver event.
        @Override
        public void onScreenSaverChange() {
            for (int i = 0; i < settingsChangeCallbackList.size(); i++) {
                if (settingsChangeCallbackList.get(i) != null) {
                    settingsChangeCallbackList.get(i).onScreenSaverChange();
                }
            }
        }

        // Same fan-out again, for the no-signal background event.
        @Override
        public void onNoSignalBackgroundChange() {
            for (int i = 0; i < settingsChangeCallbackList.size(); i++) {
                if (settingsChangeCallbackList.get(i) != null) {
                    settingsChangeCallbackList.get(i).onNoSignalBackgroundChange();
                }
            }
        }
    };

    /**
     * Private, so that binding the service and registering the listener always happen through
     * getInstance.
     */
    private KtcSettingsManager() {
    }

    /**
     * Double-checked under the class lock, so concurrent first calls create one instance and
     * register the shared listener with the service once.
     */
    public static KtcSettingsManager getInstance() {
        if (mKtcSettingManager == null) {
            synchronized (KtcSettingsManager.class) {
                if (mKtcSettingManager == null) {
                    mKtcSettingManager = new KtcSettingsManager();
                    // Must come before the registration below, which calls through the proxy this
                    // sets.
                    bindKtcSettingsService();
                    try {
                        // Matches the initial false value of settingsChangeListenerDetached. A
                        // failure here is only printed, and the instance is still returned.
                        mKtcSettingService.registChangeListener(settingsChangeListener);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return mKtcSettingManager;
    }

    /**
     * Looks the service up by the KTC_SERVICE name, turns the binder into an IKtcService proxy,
     * then asks it for the settings interface. A RemoteException leaves mKtcSettingService
     * unchanged and is only printed.
     */
    private static void bindKtcSettingsService() {
        IBinder binder = ServiceManager.getService(KTC_SERVICE);
        try {
            mKtcSettingService = IKtcService.Stub.asInterface(binder).getKtcSettings();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the service's answer, or null when the remote call throws.
     */
    public String getSuperPassword() {
        String password = null;
        try {
            password = mKtcSettingService.getSuperPassword();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return password;
    }

    /**
     * The event code is forwarded unchanged; a failure is printed and not reported to the caller.
     */
    public void setEventInfo(int event) {
        try {
            mKtcSettingService.setEventInfo(event);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // Not supported; always false.
    public boolean isWakeOnLanOpen() {
        return false;
    }

    public void setWakeOnLan(boolean enable) {
        // Not supported.
    }

    /**
     * Returns false when the remote call throws, the same value as a disabled setting.
     */
    public boolean isPctouchEnable() {
        boolean enable = false;
        try {
            enable = mKtcSettingService.isPctouchEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return enable;
    }

    public void setPctouchEnable(boolean isEnable) {
        try {
            mKtcSettingService.setPctouchEnable(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // Not supported; always null.
    public String getDate() {
        return null;
    }

    public void setDate(String date) {
        // Not supported.
    }

    // Not supported; always null.
    public String getTime() {
        return null;
    }

    public void setTime(String time) {
        // Not supported.
    }

    // Not supported; always false.
    public boolean is24Hours() {
        return false;
    }

    public void set24Hours(boolean is24) {
        // Not supported.
    }

    // Not supported; always false.
    public boolean isAutoSetTime() {
        return false;
    }

    public void setAutoSetTime(boolean autoSet) {
        // Not supported.
    }

    /**
     * Void: a failed remote call is printed, and the caller is not told.
     */
    public void touchShutdown() {
        try {
            mKtcSettingService.touchShutdown();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the remote call throws.
     */
    public String getPassword() {
        String psw = null;
        try {
            psw = mKtcSettingService.getPassword();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return psw;
    }

    /**
     * Returns the service's result; false is also returned when the call throws, so false alone
     * does not say which happened.
     */
    public boolean setPassword(String password) {
        boolean isSet = false;
        try {
            isSet = mKtcSettingService.setPassword(password);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isSet;
    }

    /**
     * Returns false when the remote call throws, which reads the same as a password that is set.
     */
    public boolean isPasswordEmpty() {
        boolean isEmpty = false;
        try {
            isEmpty = mKtcSettingService.isPasswordEmpty();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isEmpty;
    }

    /**
     * Failure is printed only; the caller gets no sign of it.
     */
    public void setPasswordEmpty() {
        try {
            mKtcSettingService.setPasswordEmpty();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The lock, gesture and bar settings below share one shape: the getter returns false when the
     * remote call throws, and the setter prints the failure and returns.
     */
    public boolean isBootlockEnable() {
        boolean isBootlockEnable = false;
        try {
            isBootlockEnable = mKtcSettingService.isBootlockEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isBootlockEnable;
    }

    public void setBootlockEnable(boolean isEnable) {
        try {
            mKtcSettingService.setBootlockEnable(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isSideGestureEnable() {
        boolean isSideGestureEnable = false;
        try {
            isSideGestureEnable = mKtcSettingService.isSideGestureEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isSideGestureEnable;
    }

    public void setSideGestureEnable(boolean isEnable) {
        try {
            mKtcSettingService.setSideGestureEnable(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isFloatmenuEnable() {
        boolean isEnable = false;
        try {
            isEnable = mKtcSettingService.isFloatmenuEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    public void setFloatmenuEnable(boolean isEnable) {
        try {
            mKtcSettingService.setFloatmenuEnable(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isBottomBarEnable() {
        boolean isEnable = false;
        try {
            isEnable = mKtcSettingService.isBottomBarEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    public void setBottomBarEnable(boolean isEnable) {
        try {
            mKtcSettingService.setBottomBarEnable(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // Not supported; always false.
    public boolean isAutoPower() {
        return false;
    }

    public void setAutoPower(boolean isEnable) {
        // Not supported.
    }

    // Not supported; always null.
    public String getAutoPowerOnTime() {
        return null;
    }

    public void setAutoPowerOnTime(String onTime) {
        // Not supported.
    }

    // Not supported; always null.
    public String getAutoPowerOffTime() {
        return null;
    }

    public void setAutoPowerOffTime(String offTime) {
        // Not supported.
    }


    /**
     * Same getter and setter shape as the bootlock pair above.
     */
    public boolean isBurnlockEnable() {
        boolean isEnable = false;
        try {
            isEnable = mKtcSettingService.isBurnlockEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    public void setBurnlockEnable(boolean isEnable) {
        try {
            mKtcSettingService.setBurnlockEnable(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isRemotelockEnable() {
        boolean isEnable = false;
        try {
            isEnable = mKtcSettingService.isRemotelockEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    public void setRemotelockEnable(boolean isEnable) {
        try {
            mKtcSettingService.setRemotelockEnable(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isKeypadlockEnable() {
        boolean isEnable = false;
        try {
            isEnable = mKtcSettingService.isKeypadlockEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    public void setKeypadlockEnable(boolean isEnable) {
        try {
            mKtcSettingService.setKeypadlockEnable(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isTouchlockEnable() {
        boolean isEnable = false;
        try {
            isEnable = mKtcSettingService.isTouchlockEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    public void setTouchlockEnable(boolean isEnable) {
        try {
            mKtcSettingService.setTouchlockEnable(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setBootImm() {
        // Not supported.
    }

    public void setShutDownImm() {
        // Not supported.
    }

    /**
     * Device information getters: each returns the service's string, or null when the remote call
     * throws.
     */
    public String getDeviceName() {
        String name = null;
        try {
            name = mKtcSettingService.getDeviceName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return name;
    }

    public String getDeviceType() {
        String name = null;
        try {
            name = mKtcSettingService.getDeviceType();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return name;
    }

    public String getSerialNumber() {
        String name = null;
        try {
            name = mKtcSettingService.getSerialNumber();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * The type string is forwarded unchanged and this class does not check it; the result is
     * whatever string the service builds, or null on failure.
     */
    public String getRamMemory(String type) {
        String name = null;
        try {
            name = mKtcSettingService.getRamMemory(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return name;
    }

    public String getRamFreememory(String type) {
        String name = null;
        try {
            name = mKtcSettingService.getRamFreememory(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return name;
    }

    public String getRomMemory(String type) {
        String name = null;
        try {
            name = mKtcSettingService.getRomMemory(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return name;
    }

    public String getRomFreememory(String type) {
        String name = null;
        try {
            name = mKtcSettingService.getRomFreememory(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return name;
    }

    public String getResolution() {
        String resolution = null;
        try {
            resolution = mKtcSettingService.getResolution();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return resolution;
    }

    /**
     * Returns -1 when the remote call throws.
     */
    public int getTemperature() {
        int temperature = -1;
        try {
            temperature = mKtcSettingService.getTemperature();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return temperature;
    }

    public String getAndroidVersion() {
        String version = null;
        try {
            version = mKtcSettingService.getAndroidVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return version;
    }

    public String getSystemVersion() {
        String version = null;
        try {
            version = mKtcSettingService.getSystemVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return version;
    }

    public String getTouchBoxFirmwareVersion() {
        String version = null;
        try {
            version = mKtcSettingService.getTouchBoxFirmwareVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Both ints are passed through unchanged; false is returned when the call throws.
     */
    public boolean isUsbContain(int index, int lockState) {
        boolean isUsbContain = false;
        try {
            isUsbContain = mKtcSettingService.isUsbContain(index, lockState);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isUsbContain;
    }

    /**
     * Failure is printed only; the setting may be unchanged with no sign to the caller.
     */
    public void setApkInstallEnable(boolean mEnable) {
        try {
            mKtcSettingService.setApkInstallEnable(mEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isApkInstallEnable() {
        boolean isApkInstall = false;
        try {
            isApkInstall = mKtcSettingService.isApkInstallEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isApkInstall;
    }

    /**
     * If the first call, made for the log line, throws, the second call is skipped and false is
     * returned.
     */
    public boolean isGestureEnable() {
        boolean isGestureOpen = false;
        try {
            Log.e("manager isGestureOpen", "" + mKtcSettingService.isGestureEnable());
            isGestureOpen = mKtcSettingService.isGestureEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isGestureOpen;
    }

    public void setGestureEnable(boolean isEnable) {
        try {
            mKtcSettingService.setGestureEnable(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The OPS methods below also log the exception with TAG before printing its stack trace; the
     * getters return false on failure.
     */
    public boolean isOpsOpened() {
        boolean isOpen = false;
        try {
            isOpen = mKtcSettingService.isOpsOpened();
        } catch (RemoteException e) {
            Log.e(TAG, "isOpsOpened e:" + e.toString());
            e.printStackTrace();
        }
        return isOpen;
    }

    public boolean isOpsInserted() {
        boolean insert = false;
        try {
            insert = mKtcSettingService.isOpsInserted();
        } catch (RemoteException e) {
            Log.e(TAG, "isOpsInserted e:" + e.toString());
            e.printStackTrace();
        }
        return insert;
    }

    /**
     * Void: a failed call is logged and printed, and the caller is not told.
     */
    public void openOPS() {
        try {
            mKtcSettingService.openOPS();
        } catch (RemoteException e) {
            Log.e(TAG, "openOPS e:" + e.toString());
            e.printStackTrace();
        }
    }

    public void closeOPS() {
        try {
            mKtcSettingService.closeOPS();
        } catch (RemoteException e) {
            Log.e(TAG, "closeOPS e:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The int is forwarded unchanged to the service.
     */
    public void setRestorePin(int enable) {
        try {
            mKtcSettingService.setRestorePin(enable);
        } catch (RemoteException e) {
            Log.e(TAG, "setRestorePin e:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Unlike the methods above, a failure here is only logged with TAG; no stack trace is printed.
     */
    public void setPsControl(int value) {
        try {
            mKtcSettingService.setPsControl(value);
        } catch (RemoteException e) {
            Log.e(TAG, "setPsControl e:" + e.toString());
        }
    }

    /**
     * A null callback is ignored entirely and does not even trigger re-attaching the stub. After
     * unRegisterChangeListener, the first non-null registration puts the shared stub back on the
     * service before the callback is added.
     */
    public void registerChangeListener(KtcSettingChangeCallback callback) {
        if (callback != null) {
            if (settingsChangeListenerDetached) {
                try {
                    mKtcSettingService.registChangeListener(settingsChangeListener);
                    // Cleared only after the remote call succeeds, so a failed re-attach is tried
                    // again on the next registration.
                    settingsChangeListenerDetached = false;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // Added even when re-attaching failed, and no duplicate check is made: the same
            // callback registered twice receives each event twice.
            settingsChangeCallbackList.add(callback);
        }
    }

    /**
     * This clears the callbacks of every caller, not only the one calling. The list is cleared
     * even when the remote unregister throws. The shared listener stays detached from the service
     * until the next registerChangeListener.
     */
    public void unRegisterChangeListener() {
        try {
            mKtcSettingService.unRegistChangeListener(settingsChangeListener);
            // Set only once the remote call returns. If it throws, the flag stays false, so the
            // next registerChangeListener does not register the stub again.
            settingsChangeListenerDetached = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        settingsChangeCallbackList.clear();
    }

    /**
     * Failure is printed only; nothing is returned.
     */
    public void setEnergyEnable(boolean isEnable) {
        try {
            mKtcSettingService.setEnergyEnable(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the service's answer, or false when the remote call throws.
     */
    public boolean isEnergyEnable()  {
        boolean isGestureOpen = false;
        try {
            isGestureOpen = mKtcSettingService.isEnergyEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isGestureOpen;
    }

}
