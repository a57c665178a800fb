/*
 * Wraps a remote display-settings service, found by name in the system service registry, in a
 * process-wide singleton that forwards each getter and setter call over Binder. getInstance binds
 * the service once, fetches its settings interface and registers one static stub listener. That
 * stub passes eco-mode change events on to the local callbacks kept in a copy-on-write list. Every
 * forwarding method catches RemoteException, prints it and carries on; getters then return a fixed
 * fallback such as 0, false or null, and two of them return true or the Android source code
 * instead. removeChangeListener undoes the remote registration and empties the local list.
 */
package com.galtalin.main.service.manager;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.galtalin.main.service.IKtcService;
import com.galtalin.main.service.IVsSettings;
import com.galtalin.main.service.IVsSettingsChangeListener;
import com.galtalin.main.service.callbacks.VsSettingChangeCallback;
import com.galtalin.main.service.interfaces.IVsSettingsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 图显设置管理类，包含设备所有设置
 */
public final class VsSettingsManager implements IVsSettingsManager {
    /**
     * Name that bindVsSettingsService passes to ServiceManager.getService. It is a public,
     * non-final static, so it must hold the wanted name before the first getInstance call. The
     * lookup never happens again after that call.
     */
    public static String KTC_SERVICE = "ktc_service";
    /**
     * Declared volatile so the unlocked first check in getInstance sees either null or an instance
     * whose setup has fully finished.
     */
    private static volatile VsSettingsManager mVsSettingManager;
    /**
     * Remote settings interface used by every forwarding method. It is set only in
     * bindVsSettingsService and keeps its previous value if getVsSettings throws.
     */
    private static IVsSettings mVsSettingService;
    /**
     * Callbacks fed by the eco-mode stub. Copy-on-write lets onEcoModeChange iterate over a
     * snapshot while other threads add or remove entries, with no locking and no
     * ConcurrentModificationException.
     */
    private static List<VsSettingChangeCallback> vsSettingsChangeCallbacklist = new CopyOnWriteArrayList<>();
    
    /**
     * 普通模式
     */
    public static final int MODE_NORMAL = 0;
    /**
     * 公安模式
     */
    public static final int MODE_SECURED = 1;
    /**
     * EMBED模式
     */
    public static final int MODE_EMBED_DISABLE = 2;
    
    /**
     * 教育用 模式
     */
    public static final int THEME_EDUCATION  = 1;
    /**
     * 政企用 模式
     */
    public static final int THEME_CORPORATE  = 0;
    
    /**
     * 全部sidebar
     */
    public static final int SIDEBAR_ALL = 0;
    
    /**
     * EineApp SideBar Disable
     */
    public static final int SIDEBAR_EMBEDD = 1;
    
    /**
     * OPs SideBar Disable
     */
    public static final int SIDEBAR_OPS= 2;
    
    /**
     * 全部sidebar disable
     */
    public static final int SIDEBAR_DISABLE = 3;
    

    /**
     * Input-source codes. getBootTvSourceId returns KTC_INPUT_SOURCE_ANDROID when its remote call
     * fails. The manager never checks a source argument against this set.
     */
    public final static int KTC_INPUT_SOURCE_VGA = 0x64;
    public final static int KTC_INPUT_SOURCE_HDMI1 = 0x69;
    public final static int KTC_INPUT_SOURCE_HDMI2 = 0x6a;
    public final static int KTC_INPUT_SOURCE_HDMI3 = 0x6b;
    public final static int KTC_INPUT_SOURCE_OPS = 0x68;
    public final static int KTC_INPUT_SOURCE_ANDROID = 0x70;
    public final static int KTC_INPUT_SOURCE_DP = 0x6f;

    /**
     * Color temperature modes numbered 0 to 3. Like every setter here, setColorTmpMode forwards
     * its int without checking it against this range.
     */
    public static final int COLORTEM_MODE_FILTER = 0;
    public static final int COLORTEM_MODE_WARM = 1;
    public static final int COLORTEM_MODE_STANDARD = 2;
    public static final int COLORTEM_MODE_COLD = 3;

    public static final int FILTER_WARM_VAL = 52;
    public static final int FILTER_STANDARD_VAL = 73;
    public static final int FILTER_COLD_VAL = 100;

    /**
     * Lazily creates the single instance with double-checked locking. Binding to the service and
     * registering the remote listener happen only inside the inner null check, under the class
     * lock, and the instance is published only after they complete.
     */
    public static VsSettingsManager getInstance() {
        // Lock-free first check. Once the instance is published, every call returns from here
        // without synchronizing.
        if (mVsSettingManager == null) {
            synchronized (VsSettingsManager.class) {
                if (mVsSettingManager == null) {
                    // Kept in a local variable so the field stays null, and competing threads stay
                    // blocked on the class lock, until the setup below is done.
                    VsSettingsManager manager = new VsSettingsManager();
                    // Must run before the registration below, because that call goes through
                    // mVsSettingService, which this step sets.
                    bindVsSettingsService();
                    try {
                        // Registers the single static stub for the whole process. Every local
                        // callback rides on this one remote registration, so adding callbacks
                        // later needs no Binder call.
                        mVsSettingService.registerChangeListener(vsSettingsChangeListener);
                    } catch (RemoteException e) {
                        // The failure is only printed and the instance is still published. Later
                        // calls skip this block, so the remote registration is not tried again and
                        // local callbacks then get no eco-mode events.
                        e.printStackTrace();
                    }
                    mVsSettingManager = manager;
                }
            }
        }
        return mVsSettingManager;
    }

    /**
     * Private, so getInstance is the only way to get an instance. All state lives in static
     * fields.
     */
    private VsSettingsManager() {

    }

    /**
     * Called only from getInstance under the class lock. It takes the binder registered under
     * KTC_SERVICE, wraps it with IKtcService.Stub.asInterface, then calls getVsSettings to get the
     * settings sub-interface that all other methods use.
     */
    private static void bindVsSettingsService() {
        IBinder service = ServiceManager.getService(KTC_SERVICE);
        try {
            mVsSettingService = IKtcService.Stub.asInterface(service).getVsSettings();
        } catch (RemoteException e) {
            // A RemoteException from getVsSettings is printed, and mVsSettingService keeps
            // whatever value it had before.
            e.printStackTrace();
        }
    }

    /**
     * Local only, with no Binder call: the callback joins the list that the static stub walks.
     * Null is ignored and there is no duplicate check.
     */
    @Override
    public void registerChangeListener(VsSettingChangeCallback callback) {
        if (callback != null) {
            vsSettingsChangeCallbacklist.add(callback);
        }
    }

    /**
     * Removes one equal entry through List.remove(Object). A callback added twice therefore stays
     * registered until it is removed a second time. Any exception is printed and swallowed.
     */
    @Override
    public void unRegisterChangeListener(VsSettingChangeCallback callback) {
        try {
            if (callback != null) {
                if (vsSettingsChangeCallbacklist != null && vsSettingsChangeCallbacklist.size() > 0) {
                    vsSettingsChangeCallbacklist.remove(callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops event delivery for the whole process: it unregisters the static stub from the service,
     * then empties the local list. The list is cleared even if the remote call fails. getInstance
     * does not register the stub again once the instance exists, so callbacks added after this
     * call get no eco-mode events.
     */
    @Override
    public void removeChangeListener() {
        try {
            mVsSettingService.unRegistChangeListener(vsSettingsChangeListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Runs even when the remote unregister failed, so the local list is always empty
        // afterwards.
        vsSettingsChangeCallbacklist.clear();
    }


    /**
     * Every forwarding method follows the same pattern: one call on mVsSettingService,
     * RemoteException printed and swallowed, and a fixed fallback returned by getters. Here a
     * failure returns 0, which a caller cannot tell apart from a real 0 reply.
     */
    @Override
    public int getThemevLauncher() {
        try {
            return mVsSettingService.getThemevLauncher();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Setters return nothing, so a caller learns of a failed Binder call only from the printed
     * stack trace. The status value is forwarded unchecked.
     */
    @Override
    public void setThemevLauncher(int status) {
        try {
            mVsSettingService.setThemevLauncher(status);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

 
    /**
     * Returns false when the call fails, the same answer as a disabled eco mode. Eco-mode changes
     * are the event that the static stub passes to registered callbacks.
     */
    @Override
    public boolean isEcoModeEnable() {
        try {
            return mVsSettingService.isEcoModeEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setEcoModeEnable(boolean isEnable) {
        try {
            mVsSettingService.setEcoModeEnable(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hdmi版本
     * @return HDMI Version
     */
    @Override
    public int getHdmiVer() {
        try {
            return mVsSettingService.getHdmiVer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Forwards the version int unchanged. Reading it back with getHdmiVer gives 0 if that call
     * fails.
     */
    @Override
    public void setHdmiVer(int hdmi) {
        try {
            mVsSettingService.setHdmiVer(hdmi);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * HDMI 输出是否支持加密
     * @return 是否支持加密
     */
    @Override
    public boolean isHdmiOutEncryptionEnable() {
        try {
            return mVsSettingService.isHdmiOutEncryptionEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setHdmiOutEncryptionEnable(boolean isEnable) {
        try {
            mVsSettingService.setHdmiOutEncryptionEnable(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取硬件分辨率
     * @return
     */
    @Override
    public int getHDMIOutResolution() {
        // Returns 0 on failure, so 0 may be a real resolution code or an unreachable service.
        try {
            return mVsSettingService.getHDMIOutResolution();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setHDMIOutResolution(int hdmi) {
        try {
            mVsSettingService.setHDMIOutResolution(hdmi);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false on failure, the same answer as dynamic contrast being off.
     */
    @Override
    public boolean isDeviceDCREnable() {
        try {
            return mVsSettingService.isDeviceDCREnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置是否开启动态对比度
     * @param isEnable 是否开启动态对比度
     */
    @Override
    public void setDeviceDCREnable(boolean isEnable) {
        try {
            mVsSettingService.setDeviceDCREnable(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取到是否开启了自动亮度调整
     * @return
     */
    @Override
    public boolean isDeviceAutoBrightEnable() {
        try {
            return mVsSettingService.isDeviceAutoBrightEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setDeviceAutoBrightEnable(boolean isEnable) {
        try {
            mVsSettingService.setDeviceAutoBrightEnable(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取防烧屏保护状态
     * @return 防烧屏保护状态码
     */
    @Override
    public int getDeviceBurnProtection() {
        // Returns 0 on failure, which may equal a real status code from the service.
        try {
            return mVsSettingService.getDeviceBurnProtection();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 设置防烧屏保护状态
     * @param  returnCode  防烧屏保护状态码
     */
    @Override
    public void setDeviceBurnProtection(int returnCode) {
        try {
            mVsSettingService.setDeviceBurnProtection(returnCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean isDeviceClickSoundEnable() {
        try {
            return mVsSettingService.isDeviceClickSoundEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setDeviceClickSoundEnable(boolean enable) {
        try {
            mVsSettingService.setDeviceClickSoundEnable(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isDeviceHDMIARCEnable() {
        try {
            return mVsSettingService.isDeviceHDMIARCEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setDeviceHDMIARCEnable(boolean enable) {
        try {
            mVsSettingService.setDeviceHDMIARCEnable(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isDeviceSPIDFEnable() {
        try {
            return mVsSettingService.isDeviceSPIDFEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setDeviceSPIDFEnable(boolean enable) {
        try {
            mVsSettingService.setDeviceSPIDFEnable(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isDeviceLineOutEnable() {
        try {
            return mVsSettingService.isDeviceLineOutEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setDeviceLineOutEnable(boolean enable) {
        try {
            mVsSettingService.setDeviceLineOutEnable(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取语言信息：zh,en 等
     * @return
     */
    @Override
    public String getVSLanguage() {
        // Returns null, not an empty string, on failure. Callers that combine it with
        // getVSLanguageCoutry must handle null from either call.
        try {
            return mVsSettingService.getVSLanguage();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置语言 zh,en 等
     * @param locator
     */
    @Override
    public void setVSLanguage(String locator) {
        // The locale string is passed through as given; this class neither validates nor
        // normalizes it.
        try {
            mVsSettingService.setVSLanguage(locator);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取语言国家信息：CN 等
     * @return
     */
    @Override
    public String getVSLanguageCoutry() {
        // Same null fallback as getVSLanguage. The remote method keeps the Coutry spelling, so
        // both names must match the interface exactly.
        try {
            return mVsSettingService.getVSLanguageCoutry();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setVSLanguageCoutry(String country) {
        try {
            mVsSettingService.setVSLanguageCoutry(country);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 on failure, indistinguishable from a stored channel of 0.
     */
    @Override
    public int getVSStartChannel() {
        try {
            return mVsSettingService.getVSStartChannel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setVSStartChannel(int vsStartChannel) {
        try {
            mVsSettingService.setVSStartChannel(vsStartChannel);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * PC开机启动项
     * @return
     */
    @Override
    public int getVSPCStartUpOption() {
        try {
            return mVsSettingService.getVSPCStartUpOption();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setVSPCStartUpOption(int vsPCStartUpOption) {
        try {
            mVsSettingService.setVSPCStartUpOption(vsPCStartUpOption);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getVSSignalAutoSearch() {
        try {
            return mVsSettingService.getVSSignalAutoSearch();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setVSSignalAutoSearch(int vsSignalAutoSearch) {
        try {
            mVsSettingService.setVSSignalAutoSearch(vsSignalAutoSearch);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getNoSignalPowerOff() {
        try {
            return mVsSettingService.getNoSignalPowerOff();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setNoSignalPowerOff(int nosignalpoweroff) {
        try {
            mVsSettingService.setNoSignalPowerOff(nosignalpoweroff);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isHDMICECEnable() {
        try {
            return mVsSettingService.isHDMICECEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setHDMICECEnable(boolean isEnable) {
        try {
            mVsSettingService.setHDMICECEnable(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false on failure, so a lock that is enabled on the service reads as disabled here
     * when the call fails.
     */
    @Override
    public boolean isVSScreenLockEnable() {
        try {
            return mVsSettingService.isVSScreenLockEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setVSScreenLockEnable(boolean vSScreenLockIndex) {
        try {
            mVsSettingService.setVSScreenLockEnable(vSScreenLockIndex);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on failure, so a null here does not show that no password is stored.
     */
    @Override
    public String getVSScreenPassword() {
        try {
            return mVsSettingService.getVSScreenPassword();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setVSScreenPassword(String vSScreenPassword) {
        try {
            mVsSettingService.setVSScreenPassword(vSScreenPassword);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 on failure. The setter takes the int unchecked, so the range of valid values is
     * decided by the service.
     */
    @Override
    public int getVSSideBarShow() {
        try {
            return mVsSettingService.getVSSideBarShow();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setVSSideBarShow(int vSSideBarShow) {
        try {
            mVsSettingService.setVSSideBarShow(vSSideBarShow);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getVSModelName() {
        try {
            return mVsSettingService.getVSModelName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setVSModelName(String modelName) {
        try {
            mVsSettingService.setVSModelName(modelName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getVSModelNumber() {
        try {
            return mVsSettingService.getVSModelNumber();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setVSModelNumber(String modelnum) {
        try {
            mVsSettingService.setVSModelNumber(modelnum);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取到资产编号
     * @return 资产编号
     */
    @Override
    public String getVsAssetNumber() {
        // Returns null on failure. The same holds for the model name, model number, serial number
        // and advanced password getters.
        try {
            return mVsSettingService.getVsAssetNumber();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setVsAssetNumber(String assetNumber) {
        try {
            mVsSettingService.setVsAssetNumber(assetNumber);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getVsSerialNumber() {
        try {
            return mVsSettingService.getVsSerialNumber();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setVsSerialNumber(String serialnum) {
        try {
            mVsSettingService.setVsSerialNumber(serialnum);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 on failure, indistinguishable from a stored mode of 0.
     */
    @Override
    public int getVSAdvanceMode() {
        try {
            return mVsSettingService.getVSAdvanceMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setVSAdvanceMode(int vsAdvanceMode) {
        try {
            mVsSettingService.setVSAdvanceMode(vsAdvanceMode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getVSAdvancePassword() {
        try {
            return mVsSettingService.getVSAdvancePassword();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The parameter named assetNumber is sent as the advanced password through the remote
     * setVSAdvancePassword.
     */
    @Override
    public void setVSAdvancePassword(String assetNumber) {
        try {
            mVsSettingService.setVSAdvancePassword(assetNumber);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps onto the remote isVSInputChannelAliasEnable; only the local name drops the VS prefix.
     * The setter below maps the same way.
     */
    @Override
    public boolean isInputChannelAliasEnable() {
        try {
            return mVsSettingService.isVSInputChannelAliasEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setInputChannelAliasEnable(boolean vSInputChannelAliasEnable) {
        try {
            mVsSettingService.setVSInputChannelAliasEnable(vSInputChannelAliasEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getDisplayId() {
        try {
            return mVsSettingService.getDisplayId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setDisplayId(int index) {
        try {
            mVsSettingService.setDisplayId(index);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The filter value and the mode set by setColorTmpMode are separate remote settings; this
     * class keeps no link between them.
     */
    @Override
    public void setColorTemFilter(int index) {
        try {
            mVsSettingService.setColorTemFilter(index);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 on failure, which is also the value of COLORTEM_MODE_FILTER.
     */
    @Override
    public int getColorTemFilter() {
        try {
            return mVsSettingService.getColorTemFilter();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setColorTmpMode(int index) {
        try {
            mVsSettingService.setColorTmpMode(index);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getColorTmpMode() {
        try {
            return mVsSettingService.getColorTmpMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean isStandbyAfterStartupEnable() {
        try {
            return mVsSettingService.isStandbyAfterStartupEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setStandbyAfterStartupEnable(boolean isEnable) {
        try {
            mVsSettingService.setStandbyAfterStartupEnable(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVsBackLightEnable(boolean isEnable) {
        try {
            mVsSettingService.setVsBackLightEnable(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other boolean getters, this one falls back to true, so an unreachable service
     * reports the backlight as on.
     */
    @Override
    public boolean getVsBackLightEnable() {
        try {
            return mVsSettingService.getVsBackLightEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean isWifiInserted() {
        try {
            return mVsSettingService.isWifiInserted();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Falls back to KTC_INPUT_SOURCE_ANDROID, so a failed call reads as booting into the Android
     * source.
     */
    @Override
    public int getBootTvSourceId() {
        try {
            return mVsSettingService.getBootTvSourceId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return KTC_INPUT_SOURCE_ANDROID;
    }
    
    /**
     * OPS是否插入
     * @return
     */
    @Override
    public boolean isOpsInserted() {
        // Separate remote query from isOpsAvailable. Both return false on failure.
        try {
            return mVsSettingService.isOpsInserted();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否检测到了 OPS
     * @return
     */
    @Override
    public boolean isOpsAvailable() {
        try {
            return mVsSettingService.isOpsAvailable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A remote call of its own that takes no source argument. This class does not route it through
     * setInputSource.
     */
    @Override
    public void setInputOps() {
        try {
            mVsSettingService.setInputOps();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置输入源
     * @param source
     */
    @Override
    public void setInputSource(int source) {
        // The source code is forwarded unchecked; it is not compared with the KTC_INPUT_SOURCE
        // constants.
        try {
            mVsSettingService.setInputSource(source);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overload that passes null as the file argument, which reaches the service unchanged.
     */
    public void gotoFile() {
        gotoFile(null);
    }

    @Override
    public void gotoFile(String abstractFile) {
        try {
            mVsSettingService.gotoFile(abstractFile);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The navigation calls below each make one Binder call and return when it returns. Errors are
     * only printed.
     */
    @Override
    public void gotoWifi() {
        try {
            mVsSettingService.gotoWifi();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void gotoEthernet() {
        try {
            mVsSettingService.gotoEthernet();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards the flag unchanged. getFlickerFree falls back to false, the same as off.
     */
    @Override
    public void setFlickerFree(boolean isEnable) {
        try {
            mVsSettingService.setFlickerFree(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean getFlickerFree() {
        try {
            return mVsSettingService.getFlickerFree();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 进入Embed Setting
     */
    @Override
    public void gotoEmbdSetting() {
        try {
            mVsSettingService.gotoEmbdSetting();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入设置中的Display Tab
     */
    @Override
    public void gotoDisplayTab() {
        try {
            mVsSettingService.gotoDisplayTab();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入设置中的Audio Tab
     */
    @Override
    public void gotoAudioTab() {
        try {
            mVsSettingService.gotoAudioTab();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从OSD中直接进入VGA OSD界面
     */
    @Override
    public void gotoVGASettingTab() {
        try {
            mVsSettingService.gotoVGASettingTab();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the value without a range check. volumeUp and volumeDown are separate remote calls,
     * so this class sets no step size.
     */
    @Override
    public void setVolume(int value) {
        try {
            mVsSettingService.setVolume(value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getVolume() {
        try {
            return mVsSettingService.getVolume();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void volumeUp() {
        try {
            mVsSettingService.volumeUp();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void volumeDown() {
        try {
            mVsSettingService.volumeDown();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as volume: no range check here, and backlightUp and backlightDown are separate
     * remote calls.
     */
    @Override
    public void setBacklight(int value) {
        try {
            mVsSettingService.setBacklight(value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getBacklight() {
        try {
            return mVsSettingService.getBacklight();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void backlightUp() {
        try {
            mVsSettingService.backlightUp();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void backlightDown() {
        try {
            mVsSettingService.backlightDown();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置信号优先切换是否开启
     * @param enable
     */
    @Override
    public void setSignalPriorityEnable(boolean enable){
        // Forwards the flag. isSignalPriorityEnable reads false when its call fails.
        try {
            mVsSettingService.setSignalPriorityEnable(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取信号优先切换是否开启
     * @return
     */
    @Override
    public boolean isSignalPriorityEnable(){
        try {
            return mVsSettingService.isSignalPriorityEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 设置是否启用侧边栏
     * @param enable
     */
    @Override
    public void setSidebarEnable( boolean enable){
        // A boolean switch that is separate from the int passed to setVSSideBarShow; this class
        // does not relate the two.
        try {
            mVsSettingService.setSidebarEnable(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once during class initialization, which finishes before getInstance can run, so it
     * is non-null when registered. When the service is in another process, its methods run on a
     * Binder thread, so callbacks are not called on the main thread.
     */
    private static IVsSettingsChangeListener vsSettingsChangeListener = new IVsSettingsChangeListener.Stub() {
        @Override
        public void onEcoModeChange(boolean is) {
            // Iterates over a snapshot of the list and skips null entries. Nulls cannot enter
            // through registerChangeListener, which drops them. If the same callback was added
            // twice, it is called twice.
            for (VsSettingChangeCallback callback : vsSettingsChangeCallbacklist) {
                if (callback != null) {
                    // An exception thrown by a callback ends the loop, so callbacks after it in
                    // the list miss that event.
                    callback.onEcoModeChange(is);
                }
            }
        }
    };

}
