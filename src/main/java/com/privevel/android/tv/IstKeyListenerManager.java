/*
 * Lets several in-process OnKeyEventListener objects share one remote registration for key events.
 * The first successful registerOnKeyEventListener call adds a single binder Client to the
 * IKeyListener service, and later listeners only join mListeners. Once that list becomes empty,
 * the client is removed from the service. The service calls Client.onKeyEvent, which hands each
 * event to a copy of the listeners, and LOCK guards both mListeners and mClient.
 */
package com.privevel.android.tv;

import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;

import com.privevel.android.tv.listener.OnKeyEventListener;
import com.privevel.android.tv.util.LogHelper;

import java.util.ArrayList;


public class IstKeyListenerManager {

    private static final String TAG = "IstKeyListenerManager";
    volatile static IstKeyListenerManager mInstance;
    private Client mClient;
    /**
     * Guarded by LOCK; read by the binder callback and changed by register and unregister.
     */
    private ArrayList<OnKeyEventListener> mListeners = new ArrayList<>();
    private final Object LOCK = new Object();

    private IstKeyListenerManager() {
    }

    static IKeyListener service;

    public static IstKeyListenerManager getInstance() {
        if (mInstance == null) {
            synchronized (IstKeyListenerManager.class) {
                if (mInstance == null) {
                    service = getService();
                    if (service == null) {
                        Log.d(TAG, "xun->  service = " + service);
                        return null;
                    }
                    mInstance = new IstKeyListenerManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Unlike the other managers, this lookup keeps no cached interface as a fallback: null is
     * returned whenever IstManager.getInstance yields null.
     */
    private static IKeyListener getService() {
        IstManager manager = IstManager.getInstance();
        if (manager == null) {
            return null;
        }
        return manager.getKeyListener();
    }

    public boolean registerOnKeyEventListener(OnKeyEventListener listener) {
        synchronized (LOCK) {
            // The client is created and registered only for the first listener. Later listeners
            // share it. mClient is assigned only after addClient succeeds, so a later registration
            // retries if addClient throws or the service is absent.
            if (mClient == null) {
                Client client = new Client();
                try {
                    IKeyListener keyListener = getService();
                    if (keyListener == null) {
                        return false;
                    }
                    LogHelper.d(TAG, "registerOnKeyEventListener");
                    keyListener.addClient("KeyEventListener", client);
                    mClient = client;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            mListeners.add(listener);
            return true;
        }
    }

    public boolean unregisterOnKeyEventListener(OnKeyEventListener listener) {
        synchronized (LOCK) {
            // remove drops only the first equal entry, so a listener registered twice must be
            // unregistered twice before the list can empty.
            mListeners.remove(listener);
            if (mListeners.size() == 0) {
                if (mClient != null) {
                    try {
                        IKeyListener keyListener = getService();
                        // With no service, the remote removal is skipped but mClient is still
                        // cleared, so the next registration adds a fresh client; on
                        // RemoteException mClient is kept.
                        if (keyListener != null) {
                            LogHelper.d(TAG, "unregisterOnKeyEventListener");
                            keyListener.removeClient("KeyEventListener", mClient);
                        }
                        mClient = null;
                    } catch (RemoteException e) {
                        LogHelper.e(TAG, e.getMessage());
                    }
                }
            }
            // true is returned in every case, a listener that was never registered included.
            return true;
        }

    }

    private class Client extends IKeyEventClient.Stub {

        @Override
        public boolean onKeyEvent(KeyEvent e) throws RemoteException {
            // Every listener is called; the last one's result is returned.
            boolean handled = false;
            ArrayList<OnKeyEventListener> listeners;
            synchronized (LOCK) {
                // Copying under the lock lets listeners register or unregister during dispatch
                // without a ConcurrentModificationException, and the listeners run without holding
                // LOCK.
                listeners = new ArrayList<>(mListeners);
            }
            for (OnKeyEventListener listener : listeners) {
                // For example, if the first listener returns true and the second returns false,
                // the client returns false.
                handled = listener.onKeyEvent(e);
            }
            return handled;
        }
    }
}
