/*
 * Declares a settings contract made of paired getters and setters, plus a group of goto methods
 * and the registration of VsSettingChangeCallback listeners. Values cross the interface as
 * booleans, ints or strings. The interface fixes no range, unit or meaning for its int values, so
 * those rules belong to whatever implements it. Callers read a value with the getter and write it
 * with the matching setter. No call order is required by the declarations themselves.
 */
package com.galtalin.main.service.interfaces;

import com.galtalin.main.service.callbacks.VsSettingChangeCallback;

public interface IVsSettingsManager {
    boolean isDeviceAutoBrightEnable();

    void setDeviceAutoBrightEnable(boolean enable);

    boolean isDeviceClickSoundEnable();

    void setDeviceClickSoundEnable(boolean enable);

    boolean isStandbyAfterStartupEnable();

    void setStandbyAfterStartupEnable(boolean enable);

    boolean isDeviceSPIDFEnable();

    void setDeviceSPIDFEnable(boolean enable);

    boolean isDeviceLineOutEnable();

    void setDeviceLineOutEnable(boolean enable);

    boolean isDeviceDCREnable();

    void setDeviceDCREnable(boolean enable);

    int getDeviceBurnProtection();

    void setDeviceBurnProtection(int deviceBurnProtection);

    boolean isDeviceHDMIARCEnable();

    void setDeviceHDMIARCEnable(boolean isEnable);

    boolean isHDMICECEnable();

    void setHDMICECEnable(boolean isEnable);

    /**
     * get current backlight.
     */
    int getBacklight();

    /**
     * set backlight.
     */
    void setBacklight(int backlight);

    /**
     * set current input channel.
     */
    void setInputSource(int inputSource);

    /**
     * set current volume.
     */
    void setVolume(int volume);

    /**
     * get current volume.
     */
    int getVolume();

    /**
     * Takes no step size and returns nothing, so how far the value moves is left to the
     * implementation.
     */
    void volumeUp();

    void volumeDown();

    /**
     * Same shape as volumeUp and volumeDown: no argument, no result.
     */
    void backlightUp();

    void backlightDown();

    int getDisplayId();

    void setDisplayId(int displayId);

    int getColorTemFilter();

    void setColorTemFilter(int colorTemFilter);

    int getColorTmpMode();

    void setColorTmpMode(int vsColorTmp);

    boolean isSignalPriorityEnable();

    void setSignalPriorityEnable(boolean isUSBcEnable);

    void setNoSignalPowerOff(int doSignalPowerOff);

    int getNoSignalPowerOff();

    /**
     * Only a getter is declared for this value; the interface gives no way to set it.
     */
    int getBootTvSourceId();

    int getVSPCStartUpOption();

    void setVSPCStartUpOption(int powerSettingOsc);

    String getVSLanguage();

    void setVSLanguage(String language);

    String getVSLanguageCoutry();

    void setVSLanguageCoutry(String country);

    String getVSModelName();

    void setVSModelName(String modelName);

    String getVSModelNumber();

    void setVSModelNumber(String vsModelNumber);

    boolean isVSScreenLockEnable();

    void setVSScreenLockEnable(boolean enable);

    void setVSScreenPassword(String pwd);

    String getVSScreenPassword();

    /**
     * @return serial number
     */
    String getVsSerialNumber();

    /**
     * set serial number.
     */
    void setVsSerialNumber(String serialNumber);

    boolean getVsBackLightEnable();

    void setVsBackLightEnable(boolean vsBLEnable);

    /**
     * @return asset number.
     */
    String getVsAssetNumber();

    /**
     * set asset number.
     */
    void setVsAssetNumber(String vsAssetNumberChange);

    int getVSStartChannel();

    void setVSStartChannel(int startChannel);

    boolean getFlickerFree();

    void setFlickerFree(boolean enable);

    int getVSSignalAutoSearch();

    void setVSSignalAutoSearch(int autoheck);

    boolean isHdmiOutEncryptionEnable();

    void setHdmiOutEncryptionEnable(boolean enable);

    int getHdmiVer();

    void setHdmiVer(int hdmiver);

    /**
     * The goto methods take no arguments and return nothing, so a caller gets no result back from
     * them.
     */
    void gotoWifi();

    void gotoEthernet();

    void gotoEmbdSetting();

    void gotoAudioTab();

    void gotoDisplayTab();

    void gotoVGASettingTab();

    int getVSSideBarShow();

    void setVSSideBarShow(int pos);

    boolean isInputChannelAliasEnable();

    void setInputChannelAliasEnable(boolean enable);

    int getThemevLauncher();

    void setThemevLauncher(int vsThemevLauncher);

    /**
     * make eco mode enable or disable.
     */
    void setEcoModeEnable(boolean on);

    /**
     * VsSettingChangeCallback has a single event, onEcoModeChange, so eco mode is the only setting
     * whose change a registered listener can be told of through it.
     */
    boolean isEcoModeEnable();

    /**
     * Takes a class name as a plain string; which screen or component that selects is up to the
     * implementation.
     */
    void gotoFile(String className);

    int getVSAdvanceMode();

    void setVSAdvanceMode(int checkedId);

    String getVSAdvancePassword();

    void setVSAdvancePassword(String password);

    boolean isOpsAvailable();

    void setInputOps();

    /**
     * register a callback notified when a setting changes.
     *
     * @param callback callback to notify
     */
    void registerChangeListener(VsSettingChangeCallback callback);

    /**
     * Takes the callback to drop, whereas removeChangeListener below takes no argument and so
     * cannot name a single callback.
     */
    void unRegisterChangeListener(VsSettingChangeCallback callback);

    void removeChangeListener();

    /**
     * The getter and setHDMIOutResolution are declared apart and use an int whose values the
     * interface does not define.
     */
    int getHDMIOutResolution();

    boolean isOpsInserted();

    boolean isWifiInserted();

    /**
     * Takes a boolean, unlike setVSSideBarShow, which takes an int position.
     */
    void setSidebarEnable(boolean show);

    void setHDMIOutResolution(int resolution);
}
