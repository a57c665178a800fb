// Stand-in for the board's "ktc_service" input source interface: only the calls the app makes. No
// board is here, so nothing hands one out.
package com.galtalin.main.service;

import android.os.RemoteException;

public interface IKtcSource {
    boolean getAutoSourceSwitchEnable() throws RemoteException;
    int getBootSource() throws RemoteException;
    int getBootTvSourceId() throws RemoteException;
    String getDefaultSourceName(int inputSource) throws RemoteException;
    int getNoSignalShutdown() throws RemoteException;
    int getSourceLock(int inputSource) throws RemoteException;
    String getSourceName(int inputSource) throws RemoteException;
    int getSourcePriority(int inputSource) throws RemoteException;
    void resetAllDefaultSourceName() throws RemoteException;
    void resetDefaultSourceName(int inputSource) throws RemoteException;
    void setAutoSourceSwitchEnable(boolean onOff) throws RemoteException;
    void setBootSource(int bootSource) throws RemoteException;
    void setNoSignalShutdown(int durationMode) throws RemoteException;
    void setSourceLock(int inputSource, int sourceStatus) throws RemoteException;
    void setSourceName(int inputSource, String sourceName) throws RemoteException;
    void setSourcePriority(int inputSource, int sourcePriority) throws RemoteException;
    void registChangeListener(IKtcSourceChangeListener listener) throws RemoteException;
    void unRegistChangeListener(IKtcSourceChangeListener listener) throws RemoteException;
}
