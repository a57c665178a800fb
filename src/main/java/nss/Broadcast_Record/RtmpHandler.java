/*
 * Turns status codes and uncaught thread exceptions into StreamingStatusChanged events raised on
 * the main thread. One shared instance comes from GetDefaultHandler. Each status is posted as a
 * one-element ArrayList holding an Integer, which handlers receive as args.
 */
package nss.Broadcast_Record;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

import nss.model.NSSEvent;

public class RtmpHandler implements Thread.UncaughtExceptionHandler {

    static RtmpHandler g_DefaultHandler;
    private final String TAG = "RtmpHandler";

    public NSSEvent StreamingStatusChanged = new NSSEvent();

    /**
     * Creates the shared instance on first call and returns the same one afterwards.
     */
    public static RtmpHandler GetDefaultHandler() {
        if (g_DefaultHandler != null)
            return g_DefaultHandler;

        g_DefaultHandler = new RtmpHandler();
        return g_DefaultHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e(TAG, "rtmp disconnected", e);
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                ArrayList<Object> args = new ArrayList<Object>();
                args.add(new Integer(SynLiveStatus.STREAM_CLICK_DISCONNECT));
                // The sender is the anonymous Runnable, because this inside it does not refer to
                // the RtmpHandler.
                StreamingStatusChanged.Raise(this, args);
            }
        });
    }

    public void onNetworkStatusUpdate(final int status)
    {
        // Only logging differs for disconnects; every status, this one included, is posted below.
        if(status == SynLiveStatus.STREAM_CLICK_DISCONNECT)
        {
            Log.d(TAG, "STREAM_CLICK_DISCONNECT!!!");
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run()
            {
                ArrayList<Object> args = new ArrayList<Object>();
                args.add(new Integer(status));
                StreamingStatusChanged.Raise(this, args);
            }
        });
    }
}
