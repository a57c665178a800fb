// Stand-in for the board's "ktc_service" settings interface: only the calls the app makes. No board
// is here, so nothing hands one out.
package com.galtalin.main.service;

import android.os.RemoteException;

public interface IKtcSettings {
    void closeOPS() throws RemoteException;
    String getAndroidVersion() throws RemoteException;
    String getDeviceName() throws RemoteException;
    String getDeviceType() throws RemoteException;
    String getPassword() throws RemoteException;
    String getRamFreememory(String type) throws RemoteException;
    String getRamMemory(String type) throws RemoteException;
    String getResolution() throws RemoteException;
    String getRomFreememory(String type) throws RemoteException;
    String getRomMemory(String type) throws RemoteException;
    String getSerialNumber() throws RemoteException;
    String getSuperPassword() throws RemoteException;
    String getSystemVersion() throws RemoteException;
    int getTemperature() throws RemoteException;
    String getTouchBoxFirmwareVersion() throws RemoteException;
    boolean isApkInstallEnable() throws RemoteException;
    boolean isBootlockEnable() throws RemoteException;
    boolean isBottomBarEnable() throws RemoteException;
    boolean isBurnlockEnable() throws RemoteException;
    boolean isEnergyEnable() throws RemoteException;
    boolean isFloatmenuEnable() throws RemoteException;
    boolean isGestureEnable() throws RemoteException;
    boolean isKeypadlockEnable() throws RemoteException;
    boolean isOpsInserted() throws RemoteException;
    boolean isOpsOpened() throws RemoteException;
    boolean isPasswordEmpty() throws RemoteException;
    boolean isPctouchEnable() throws RemoteException;
    boolean isRemotelockEnable() throws RemoteException;
    boolean isSideGestureEnable() throws RemoteException;
    boolean isTouchlockEnable() throws RemoteException;
    boolean isUsbContain(int index, int lockState) throws RemoteException;
    void openOPS() throws RemoteException;
    void setApkInstallEnable(boolean enable) throws RemoteException;
    void setBootlockEnable(boolean isEnable) throws RemoteException;
    void setBottomBarEnable(boolean isEnable) throws RemoteException;
    void setBurnlockEnable(boolean isEnable) throws RemoteException;
    void setEnergyEnable(boolean isEnable) throws RemoteException;
    void setEventInfo(int event) throws RemoteException;
    void setFloatmenuEnable(boolean isEnable) throws RemoteException;
    void setGestureEnable(boolean isEnable) throws RemoteException;
    void setKeypadlockEnable(boolean isEnable) throws RemoteException;
    boolean setPassword(String password) throws RemoteException;
    void setPasswordEmpty() throws RemoteException;
    void setPctouchEnable(boolean isEnable) throws RemoteException;
    void setPsControl(int value) throws RemoteException;
    void setRemotelockEnable(boolean isEnable) throws RemoteException;
    void setRestorePin(int enable) throws RemoteException;
    void setSideGestureEnable(boolean isEnable) throws RemoteException;
    void setTouchlockEnable(boolean isEnable) throws RemoteException;
    void touchShutdown() throws RemoteException;
    void registChangeListener(IKtcSettingsChangeListener listener) throws RemoteException;
    void unRegistChangeListener(IKtcSettingsChangeListener listener) throws RemoteException;
}
