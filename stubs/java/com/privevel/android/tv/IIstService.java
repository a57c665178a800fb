// Stand-in for the board's system service "ist" (ServiceManager), which hands out its sub-
// interfaces. No board is here: nothing registers it.
package com.privevel.android.tv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IIstService extends IInterface {
    IIstEvent getIstEvent() throws RemoteException;
    IIstSource getIstSource() throws RemoteException;
    IIstCustomer getIstCustomer() throws RemoteException;
    IIstCommon getIstCommon() throws RemoteException;
    IKeyListener getKeyListener() throws RemoteException;
    ITouchListener getTouchListener() throws RemoteException;
    IWinListener getWinListener() throws RemoteException;
    IIstBoardInfo getIstBoardInfo() throws RemoteException;
    IIstListener getIstListener() throws RemoteException;
    IIstPlatformInterface getIstPlatformInterface() throws RemoteException;

    abstract class Stub extends Binder implements IIstService {
        private static final String DESCRIPTOR = "com.privevel.android.tv.IIstService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Generated AIDL code wraps a binder from another process in a Proxy; this stub only casts
         * the binder's local interface, which is null for such a binder.
         */
        public static IIstService asInterface(IBinder obj) {
            return obj == null ? null : (IIstService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
