// Stand-in for the board's system service "ktc_service" (ServiceManager), which hands out the
// settings, source, TV and display-settings interfaces. No board is here: nothing registers it.
package com.galtalin.main.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IKtcService extends IInterface {
    IKtcSettings getKtcSettings() throws RemoteException;
    IKtcSource getKtcSource() throws RemoteException;
    IKtcTv getKtcTv() throws RemoteException;
    IVsSettings getVsSettings() throws RemoteException;

    abstract class Stub extends Binder implements IKtcService {
        private static final String DESCRIPTOR = "com.galtalin.main.service.IKtcService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        // Null when no service binder is given, as when "ktc_service" isn't registered.
        public static IKtcService asInterface(IBinder obj) {
            return obj == null ? null : (IKtcService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
