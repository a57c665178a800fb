// Stand-in for the companion transmitter app's service contract that MainService binds to: it takes
// a callback for the app's status messages. Only a binder in this process is understood
// (asInterface gives null for any other), as no companion app is here.
package com.altavo.ipcserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IService extends IInterface {
    void registerCallback(IServiceMessageManager callback) throws RemoteException;

    void unregisterCallback(IServiceMessageManager callback) throws RemoteException;

    abstract class Stub extends Binder implements IService {
        private static final String DESCRIPTOR = "com.altavo.ipcserver.IService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IService asInterface(IBinder obj) {
            return obj == null ? null : (IService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
