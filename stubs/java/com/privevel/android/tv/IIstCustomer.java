// Stand-in for the board's "ist" service customer interface: only the calls the app makes. No board
// is here, so nothing hands one out.
package com.privevel.android.tv;

import android.graphics.Rect;
import android.os.RemoteException;

public interface IIstCustomer {
    boolean checkTvosDone() throws RemoteException;
    String getCustomerConfig(String item) throws RemoteException;
    Rect getShowTvPipWinRect() throws RemoteException;
    boolean getShowTvPipWinStatus() throws RemoteException;
    boolean isCusBoard(String cusBoard) throws RemoteException;
    boolean isCusSub(String cusSub) throws RemoteException;
    boolean isHWBoard(String cusBoard) throws RemoteException;
    boolean isHWSub(String cusSub) throws RemoteException;
    void resetCustomerConfig(String item) throws RemoteException;
    void setShowTvPipWinRect(Rect rect) throws RemoteException;
    void setShowTvPipWinStatus(boolean show) throws RemoteException;
    void updateCusVersion(String path) throws RemoteException;
    void updateSystem() throws RemoteException;
    String updateSystemForPath(String downloadPath) throws RemoteException;
}
