// Stand-in for the "ist" service's touch event client binder type, which the app implements (Stub)
// and adds to the service.
package com.privevel.android.tv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.MotionEvent;

public interface ITouchEventClient extends IInterface {
    boolean onTouchEvent(MotionEvent event) throws RemoteException;

    abstract class Stub extends Binder implements ITouchEventClient {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
