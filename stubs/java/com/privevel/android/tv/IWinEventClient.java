// Stand-in for the "ist" service's window status client binder type, which the app implements
// (Stub) and adds to the service.
package com.privevel.android.tv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

public interface IWinEventClient extends IInterface {
    boolean onWindownStatus(List commandsStr, List commandsCmd, List commandsFunc, List commandsWindow) throws RemoteException;

    abstract class Stub extends Binder implements IWinEventClient {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
