// Stand-in for the board's "ist" service event interface: only the calls the app makes. No board is
// here, so nothing hands one out.
package com.privevel.android.tv;

import android.os.RemoteException;

public interface IIstEvent {
    String ReadCmdFromTVOS(String str) throws RemoteException;
    int ReadCmdIntFromTVOS(String cmd) throws RemoteException;
    String ReadCmdStrToTVOS(String str) throws RemoteException;
    int WriteCmdAreaStrToTVOS(String str) throws RemoteException;
    int WriteCmdIntToTVOS(int module, int cmd) throws RemoteException;
    int WriteCmdStrToTVOS(String module, String value) throws RemoteException;
    String WriteCmdToTVOS(String module, String cmd) throws RemoteException;
    int WriteStrCmdIntToTVOS(String module, int cmd) throws RemoteException;
    int WriteWakeTimeStrToTVOS(String str) throws RemoteException;
    int copyFiles(String name, String path) throws RemoteException;
    void createFileFromStr(String path, String str) throws RemoteException;
    int deleteFiles(String path) throws RemoteException;
    int enableBacklight(boolean onOff) throws RemoteException;
    int getBacklight() throws RemoteException;
    boolean getEthSwitchExist() throws RemoteException;
    int getEthSwitchStatus() throws RemoteException;
    int getGpioInput(int hdmiRst) throws RemoteException;
    int getGpioOutput(int hdmiRst) throws RemoteException;
    int getHdmiTxMode() throws RemoteException;
    int getLightSensorInit() throws RemoteException;
    int getLightSensorValue() throws RemoteException;
    boolean getLowerCameraSwitchStatus() throws RemoteException;
    int getTempSensorInit() throws RemoteException;
    int getTempSensorValue() throws RemoteException;
    boolean getTimeSwitch(String key) throws RemoteException;
    boolean getWolEn() throws RemoteException;
    int hdmiOutDeviceIsAvailable() throws RemoteException;
    boolean isBacklightEnable() throws RemoteException;
    long istgetChipRuntime() throws RemoteException;
    void istsetChipRuntime(long msec) throws RemoteException;
    int setBacklight(int disp) throws RemoteException;
    void setBootTime(long msec) throws RemoteException;
    int setGpioOutput(int hdmiRst, int val) throws RemoteException;
    void setHdmiTxMode(int int_mode) throws RemoteException;
    void setLowerCameraSwitchStatus(boolean status) throws RemoteException;
    void setTVTime(long sec, String zone) throws RemoteException;
    void setTimeSwitch(String key, boolean bOffOn) throws RemoteException;
    void setWolEn(boolean bOnOff) throws RemoteException;
    int updateBootLogo(String path) throws RemoteException;
}
