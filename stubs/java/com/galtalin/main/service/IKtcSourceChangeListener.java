// Stand-in for the "ktc_service" input source change listener binder type, which the app implements
// (Stub) and registers with the service.
package com.galtalin.main.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IKtcSourceChangeListener extends IInterface {
    void onLockChange(int inputSource, int onOff) throws RemoteException;
    void onNameChange(int inputSource, String sourceName) throws RemoteException;
    void onPriorityChange(int inputSource, int sourcePriority) throws RemoteException;

    abstract class Stub extends Binder implements IKtcSourceChangeListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
