// Stand-in for the "ist" service's key event client binder type, which the app implements (Stub)
// and adds to the service.
package com.privevel.android.tv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.KeyEvent;

public interface IKeyEventClient extends IInterface {
    boolean onKeyEvent(KeyEvent event) throws RemoteException;

    abstract class Stub extends Binder implements IKeyEventClient {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
