// Stand-in for the "ktc_service" settings change listener binder type, which the app implements
// (Stub) and registers with the service.
package com.galtalin.main.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IKtcSettingsChangeListener extends IInterface {
    void onWallPaperChange() throws RemoteException;
    void onScreenSaverChange() throws RemoteException;
    void onNoSignalBackgroundChange() throws RemoteException;

    abstract class Stub extends Binder implements IKtcSettingsChangeListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
