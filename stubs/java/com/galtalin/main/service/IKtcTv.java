// Stand-in for the board's "ktc_service" TV interface: only the calls the app makes. No board is
// here, so nothing hands one out.
package com.galtalin.main.service;

import android.os.RemoteException;
import java.util.List;
import java.util.Map;

public interface IKtcTv {
    int getCurrentInputSource() throws RemoteException;
    int getCurrentTvInputSource() throws RemoteException;
    int getHdmioutMute() throws RemoteException;
    int getHdmioutSwitch() throws RemoteException;
    int getNoSignalShutdownTime() throws RemoteException;
    long getNoSignalShutdownTimeByMilliseconds() throws RemoteException;
    int getNoSignalShutdownTimeByMode() throws RemoteException;
    List<String> getSourceList() throws RemoteException;
    Map<String, String> getSourceNameMap() throws RemoteException;
    List<Integer> getSourceStatusList() throws RemoteException;
    Map<String, Integer> getSourceStatusMap() throws RemoteException;
    int getSourceType() throws RemoteException;
    boolean isOPSSource() throws RemoteException;
    void sendNosignalChangeBroadcast() throws RemoteException;
    void setHdmioutMute(boolean flag) throws RemoteException;
    void setHdmioutSwitch(int main_sub) throws RemoteException;
    void setInputSource(int sourceIndex) throws RemoteException;
    void setInputSourceWithName(String sourceLable) throws RemoteException;
    void setNoSignalShutdownTime(int min) throws RemoteException;
    void setSourceType(int sourceType) throws RemoteException;
    void startRootActivity(int previousSource, int targetSource) throws RemoteException;
}
