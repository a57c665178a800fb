package com.privevel.android.tv;

import android.os.RemoteException;
import android.util.Log;

import com.privevel.android.tv.listener.OnWinEventListener;
import com.privevel.android.tv.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one IWinEventClient registered with the service and passes each window-status callback on
 * to every local listener.
 */
public class IstWinListenerManager {

    private static final String TAG = "IstWinListenerManager";
    // singleton
    static volatile IstWinListenerManager mInstance = null;
    static IWinListener service = null;
    private Client mClient;
    private ArrayList<OnWinEventListener> mListeners = new ArrayList<OnWinEventListener>();

    private final Object LOCK = new Object();
    /**
     * for internal use(single).
     */
    private IstWinListenerManager() {
    }

    /**
     * get instance(Singleton).
     *
     * @return IstWinListenerManager instance, or null if the service is unavailable
     */
    public static IstWinListenerManager getInstance() {
        if (mInstance == null) {
            synchronized (IstWinListenerManager.class) {
                if (mInstance == null) {
                    service = getService();
                    if(service == null){
                        Log.d(TAG, "xun->  service = "+service );
                        return null;
                    }
                    mInstance = new IstWinListenerManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * get service(interface).
     *
     * @return IWinListener interface
     */
    private static IWinListener getService() {
        IstManager manager = IstManager.getInstance();
        if (manager == null) {
            return null;
        }
        return manager.getWinListener();
    }

    /**
     * register listener api.
     * @param listener WinEventListener
     * @return always true
     */
    public boolean registerOnWinEventListener(OnWinEventListener listener) {
        // The client is created and added only for the first listener; later listeners share it.
        // mClient is set only after addClient succeeds, so a later register call retries while the
        // service is missing or addClient throws.
        synchronized (LOCK) {
            if (mClient == null) {
                Client client = new Client();
                try {
                    IWinListener service = getService();
                    if (service != null) {
                        LogHelper.d(TAG, "registerOnWinEventListener");
                        service.addClient("WinEventListener", client);
                        mClient = client;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // Duplicates are kept. A listener added twice is called twice per callback and needs two
            // unregister calls.
            mListeners.add(listener);
            return true;
        }
    }

    /**
     * unregister listener api.
     * @param listener WinEventListener
     * @return always true
     */
    public boolean unregisterOnWinEventListener(OnWinEventListener listener) {
        synchronized (LOCK) {
            mListeners.remove(listener);
            // The client is removed from the service only when the last listener goes. Clearing
            // mClient lets the next register add a new one. On RemoteException mClient stays set.
            if (mListeners.size() == 0 && mClient != null) {
                try {
                    IWinListener service = getService();
                    if (service != null) {
                        LogHelper.d(TAG, "unregisterOnWinEventListener");
                        service.removeClient("WinEventListener", mClient);
                    }
                    mClient = null;
                } catch (RemoteException e) {
                    LogHelper.e(TAG, e.getMessage());
                }
            }

            return true;
        }
    }

    private class Client extends IWinEventClient.Stub {

        // returns the result of the last listener
        @Override
        public boolean onWindownStatus(List commands_str, List commands_cmd, List commands_func, List commands_window) throws RemoteException {
            boolean ret = false;
            // Every listener receives the same four lists, but ret keeps only the last listener's
            // result. With no listeners the result is false.
            List<OnWinEventListener> listeners;
            synchronized (LOCK) {
                listeners = new ArrayList<OnWinEventListener>(mListeners);
            }
            for (OnWinEventListener listener : listeners) {
                ret = listener.onWindownStatus(commands_str, commands_cmd, commands_func, commands_window);
            }
            return ret;

        }
    }
}
