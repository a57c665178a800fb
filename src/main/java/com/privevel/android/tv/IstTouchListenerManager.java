package com.privevel.android.tv;

import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;

import com.privevel.android.tv.listener.OnTouchEventListener;
import com.privevel.android.tv.util.LogHelper;

import java.util.ArrayList;

/**
 * Keeps one ITouchEventClient registered with the service and passes each touch event on to every
 * local listener.
 */
public class IstTouchListenerManager {

    private static final String TAG = "IstTouchListenerManager";
    // singleton
    static volatile IstTouchListenerManager mInstance = null;
    static ITouchListener service = null;
    private Client mClient;
    private ArrayList<OnTouchEventListener> mListeners = new ArrayList<OnTouchEventListener>();

    private final Object LOCK = new Object();
    /**
     * for internal use(single).
     */
    private IstTouchListenerManager() {
    }

    /**
     * get instance(Singleton).
     *
     * @return IstTouchListenerManager instance, or null if the service is unavailable
     */
    public static IstTouchListenerManager getInstance() {
        if (mInstance == null) {
            synchronized (IstTouchListenerManager.class) {
                if (mInstance == null) {
                    service = getService();
                    if(service == null){
                        Log.d(TAG, "xun->  service = "+service );
                        return null;
                    }
                    mInstance = new IstTouchListenerManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * get service(interface).
     *
     * @return ITouchListener interface
     */
    private static ITouchListener getService() {
        IstManager manager = IstManager.getInstance();
        if (manager == null) {
            return null;
        }
        return manager.getTouchListener();
    }

    /**
     * register listener api.
     * @param listener TouchEventListener
     * @return always true
     */
    public boolean registerOnTouchEventListener(OnTouchEventListener listener) {
        synchronized (LOCK) {
        // The client is created and added only for the first listener; later listeners share it.
        // mClient is set only after addClient succeeds, so a later register call retries while the
        // service is missing or addClient throws.
        if (mClient == null) {
            Client client = new Client();
            try {
                ITouchListener service = getService();
                if (service != null) {
                    LogHelper.d(TAG, "registerOnTouchEventListener");
                    service.addClient("TouchEventListener", client);
                    mClient = client;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Duplicates are kept. A listener added twice is called twice per event and needs two
        // unregister calls.
        mListeners.add(listener);
        return true;
        }
    }

    /**
     * unregister listener api.
     * @param listener TouchEventListener
     * @return always true
     */
    public boolean unregisterOnTouchEventListener(OnTouchEventListener listener) {
        synchronized (LOCK) {
            mListeners.remove(listener);
            // The client is removed from the service only when the last listener goes. Clearing
            // mClient lets the next register add a new one. On RemoteException mClient stays set.
            if (mListeners.size() == 0 && mClient != null) {
                try {
                    ITouchListener service = getService();
                    if (service != null) {
                        LogHelper.d(TAG, "unregisterOnTouchEventListener");
                        service.removeClient("TouchEventListener", mClient);
                    }
                    mClient = null;
                } catch (RemoteException e) {
                    LogHelper.e(TAG, e.getMessage());
                }
            }

            return true;
        }
    }

    private class Client extends ITouchEventClient.Stub {

        // returns the result of the last listener
        @Override
        public boolean onTouchEvent(MotionEvent event) throws RemoteException {
            boolean ret = false;
            // Every listener is called, but ret keeps only the last listener's result. With no
            // listeners the result is false.
            ArrayList<OnTouchEventListener> listeners;
            synchronized (LOCK) {
                listeners = new ArrayList<OnTouchEventListener>(mListeners);
            }
            for (OnTouchEventListener listener : listeners) {
                ret = listener.onTouchEvent(event);
            }
            return ret;

        }
    }
}
