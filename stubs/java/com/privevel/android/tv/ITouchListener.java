// Stand-in for the board's "ist" service touch listener interface: only the calls the app makes. No
// board is here, so nothing hands one out.
package com.privevel.android.tv;

import android.os.RemoteException;

public interface ITouchListener {
    void addClient(String name, ITouchEventClient client) throws RemoteException;
    void removeClient(String name, ITouchEventClient client) throws RemoteException;
}
