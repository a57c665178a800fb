// Stand-in for the companion transmitter app's callback contract: MainService implements it (Stub)
// to receive the app's status messages.
package com.altavo.ipcserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IServiceMessageManager extends IInterface {
    void responceServiceMessages(ServiceMessages msg) throws RemoteException;

    abstract class Stub extends Binder implements IServiceMessageManager {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
