// Stand-in for the board's "ist" service window listener interface: only the calls the app makes.
// No board is here, so nothing hands one out.
package com.privevel.android.tv;

import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.util.List;

public interface IIstListener {
    void beginLw() throws RemoteException;
    void finishLw() throws RemoteException;
    boolean postKeyEventToUser(KeyEvent event) throws RemoteException;
    boolean postTouchEventToUser(MotionEvent motionEvent) throws RemoteException;
    boolean postWinEventToUser(List getPackageList, List getAttrsList, List frameRectList, List hasAppShownWindowsList) throws RemoteException;
    void scheduleCheckWindowsChanged(List<String> getOwningPackage, List<String> getAttrs, List<String> frameRect, List<String> hasAppShownWindowsList) throws RemoteException;
    void systemGestures(String getApp) throws RemoteException;
    void systemReady() throws RemoteException;
}
