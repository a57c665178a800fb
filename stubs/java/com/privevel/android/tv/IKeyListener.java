// Stand-in for the board's "ist" service key listener interface: only the calls the app makes. No
// board is here, so nothing hands one out.
package com.privevel.android.tv;

import android.os.RemoteException;

public interface IKeyListener {
    void addClient(String name, IKeyEventClient client) throws RemoteException;
    void removeClient(String name, IKeyEventClient client) throws RemoteException;
}
