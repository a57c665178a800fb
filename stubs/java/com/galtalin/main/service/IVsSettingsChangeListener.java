// Stand-in for the "ktc_service" display settings change listener binder type, which the app
// implements (Stub) and registers with the service.
package com.galtalin.main.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IVsSettingsChangeListener extends IInterface {
    void onEcoModeChange(boolean on) throws RemoteException;

    abstract class Stub extends Binder implements IVsSettingsChangeListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
