/*
 * Turns recording status updates and uncaught thread exceptions into RecordingStatusChanged
 * events, which are always raised on the main thread. Both paths post a one-element list holding a
 * status code, and a crash is reported as SynLiveStatus.RECORD_STOP.
 */
package com.altavo.nss.multiview;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

import nss.Broadcast_Record.SynLiveStatus;
import nss.model.NSSEvent;

public class RecordHandler implements Thread.UncaughtExceptionHandler
{
	static RecordHandler g_DefaultHandler = null;
	final private String TAG = "RecodeHandler";
	
	public RecordHandler() 
	{}
	
	public static RecordHandler GetDefaultHandler()
    {
        if (g_DefaultHandler != null)
            return g_DefaultHandler;

        g_DefaultHandler = new RecordHandler();
        
        return g_DefaultHandler;
    }
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) 
	{
        // The crashing thread still ends after this returns; listeners receive the fixed status
        // RECORD_STOP.
        android.util.Log.e(TAG, "rtmp disconnected", ex);
	    
		// Delivery is posted to the main looper, so listeners run on the main thread rather than
		// the crashing one.
		new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
            	ArrayList<Integer> arg = new ArrayList<Integer>();
                arg.add(SynLiveStatus.RECORD_STOP);
                RecordingStatusChanged.Raise(this, arg);
            }
        });
    }
	
	public NSSEvent RecordingStatusChanged = new NSSEvent();
    /**
     * May be called from any thread; the status is captured in the Runnable and raised later on
     * the main thread. The sender passed to Raise is the Runnable, not this handler.
     */
    public void onRecordStatusUpdate(final int status)
    {
    	new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
            	ArrayList<Integer> arg = new ArrayList<Integer>();
                arg.add(status);
                RecordingStatusChanged.Raise(this, arg);
            }
        });
    }
}
