// Stand-in for the board's "ist" service window event listener interface: only the calls the app
// makes. No board is here, so nothing hands one out.
package com.privevel.android.tv;

import android.os.RemoteException;

public interface IWinListener {
    void addClient(String name, IWinEventClient client) throws RemoteException;
    void removeClient(String name, IWinEventClient client) throws RemoteException;
}
