// Stand-in for the board's "ist" service source interface: only the calls the app makes. No board
// is here, so nothing hands one out.
package com.privevel.android.tv;

import android.os.RemoteException;
import java.util.List;
import java.util.Map;

public interface IIstSource {
    boolean getBootSourceEnable() throws RemoteException;
    String getBootSourceMode() throws RemoteException;
    String getCurSourceChannel() throws RemoteException;
    Map<String, String> getInputSrcMap() throws RemoteException;
    Map<String, String> getInputSrcPlugStateMap() throws RemoteException;
    String getLastChannel() throws RemoteException;
    boolean getOpsStartEnable() throws RemoteException;
    String getOpsStartMode() throws RemoteException;
    String getPreSourceChannel() throws RemoteException;
    String getRecentTvChannel() throws RemoteException;
    String getSourcePlugState(String src) throws RemoteException;
    String getSourceTouchChannel() throws RemoteException;
    boolean isOpsOk() throws RemoteException;
    boolean isOpsPlugIn() throws RemoteException;
    boolean isSignalLock() throws RemoteException;
    int readyChangeInputSource(String src) throws RemoteException;
    int readySourceId(String src) throws RemoteException;
    void refreshInputSrcPlugStateMap(String src, String pluginState) throws RemoteException;
    void refreshIstSourceTreeMap() throws RemoteException;
    void setBootSourceEnable(boolean value) throws RemoteException;
    void setBootSourceMode(String value) throws RemoteException;
    void setCurSourceChannel(String cursource) throws RemoteException;
    void setInputSrcCustomerNameMap(String src, String customerSrcName) throws RemoteException;
    void setLastChannel(String lastChannel) throws RemoteException;
    void setOpsPower() throws RemoteException;
    void setOpsPowerLongPress() throws RemoteException;
    void setOpsPowerTurnOff() throws RemoteException;
    void setOpsPowerTurnOn() throws RemoteException;
    void setOpsStartEnable(boolean value) throws RemoteException;
    void setOpsStartMode(String value) throws RemoteException;
    void setOpsVisiable(boolean visiable) throws RemoteException;
    void setPreSourceChannel(String preSourceChannel) throws RemoteException;
    void setRecentTvChannel(String recentChannel) throws RemoteException;
    void setSignalLock(boolean signalLock) throws RemoteException;
    void setSourceChange(String src) throws RemoteException;
    void setSourceConfig(String need) throws RemoteException;
    void setSourceMute(boolean mute) throws RemoteException;
    List<String> sortList() throws RemoteException;
}
