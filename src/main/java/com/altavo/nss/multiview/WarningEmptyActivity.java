/*
 * An activity with no layout of its own that, about two seconds after it resumes, shows a
 * WarningActivity dialog over its content view with a warning message, the app name as title and
 * one confirm button. onResume starts a background thread that polls the elapsed time and, once
 * the delay has passed and this activity class is still a running task's base activity, posts
 * initWarningActivity to the UI thread. Every dialog callback, and onDestroy, goes through
 * releaseObject, which drops the dialog, stops the polling thread and finishes the activity unless
 * it is already being destroyed.
 */
package com.altavo.nss.multiview;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.List;

import nss.model.NSSActivity;

public class WarningEmptyActivity extends NSSActivity {
	private String TAG = "WarningEmptyActivity";
    private WarningActivity WarningActivity = null;
    String  flag = null;
    /**
     * Set to the newest instance in each onCreate; this file does not clear it.
     */
    public static WarningEmptyActivity self ;
    /**
     * Delay in whole seconds, compared against truncated elapsed seconds in timerRunnable.
     */
    private long timeInterval = 2;
    private long startTime = 0;
    private Thread timerThread;
	private String mState = "";
	/**
	 * Volatile because the polling thread reads it while the UI thread sets it once the dialog is
	 * shown; once true, both the poll loop and initWarningActivity stop early.
	 */
	volatile boolean isRunning = false;
	public boolean mDestroyByApplication = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null discards any saved state, so a recreated instance starts over as if freshly
        // launched.
        super.onCreate(null);
        Log.i(TAG, String.format("20181206 - WarningEmptyActivity - onCreate is called"));
        this.mState = "onCreate";
        this.mDestroyByApplication = false;
        self = this;
        Intent intentinner = getIntent();
        if (intentinner!=null){
        	flag = intentinner.getStringExtra("flag");
        }
        if ( WarningActivity != null )
            WarningActivity = null;

        // No content view is set here, so the dialog attaches to the framework's content frame.
        WarningActivity = new WarningActivity(this ,  findViewById( android.R.id.content ));
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.i(TAG, String.format("20181206 - WarningEmptyActivity - onActivityResult is called"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, String.format("20181206 - WarningEmptyActivity - onDestroy is called"));
		this.mState = "onDestroy";
		
		releaseObject();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, String.format("20181206 - WarningEmptyActivity - onPause is called"));
		this.mState = "onPause";
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, String.format("20181206 - WarningEmptyActivity - onStop is called"));
		this.mState = "onStop";
		// m_isActive comes from NSSActivity and is true only between onStart and onStop.
		this.m_isActive = false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, String.format("20181206 - WarningEmptyActivity - onStart is called"));
		this.mState = "onStart";
		this.m_isActive = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i( TAG , String.format("20181206 - WarningEmptyActivity - onResume is called"));
		this.mState = "onResume";
		// Called on every resume; setTimerThread reuses a thread that is still alive rather than
		// starting a second one.
		setTimerThread();
	}
	
	private void initWarningActivity() {
		Log.i( TAG , String.format("20181206 - WarningEmptyActivity - initWarningActivity is called"));
		// The poll loop can post several UI runs before isRunning turns true, so this guard keeps
		// the later ones from rebuilding the dialog.
		if (isRunning == true)
			return;
			
		WarningActivity.setSpinnerVisibility(View.GONE);	
		WarningActivity.setCloseVisibility(View.VISIBLE);
		WarningActivity.setMessageVisibility(View.VISIBLE);
	
		String msg = nssApplication.GetApplication().getString(nssApplication.getResId("warning_rx_stop_tx", "string"));
		WarningActivity.setMessage(msg); 
		String title = nssApplication.GetApplication().getString(nssApplication.getResId("app_name", "string"));
		WarningActivity.setTitle(title); 
		String MsgStr = "";
	    String YesStr = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_warning_ok_bt", "string"));
	     
		WarningActivity.setButtonnText(MsgStr, YesStr);
		WarningActivity.setFocus(false);		                                                                                                 

		WarningActivity.setButtonnVisibility(View.VISIBLE, -1);
	    WarningActivity.setButtonnVisibility(View.VISIBLE, 1);
	    WarningActivity.setButtonnVisibility(View.GONE, 0);
	    // Each of the three dialog outcomes ends in releaseObject, so closing, finishing or
	    // cancelling all tear down the activity the same way.
	    WarningActivity.registryEventCallBack(new WarningActivity.EventCallbacks() {
	    	@Override
	    	public void onClosed() {
	    		releaseObject();
	    	}

			@Override
			public void onFinish() {
				releaseObject();
			}

			@Override
			public void onCancel(int nEventId) {
				releaseObject();
			}
	    });
	    WarningActivity.show();	    
	}
		
	private void setTimerThread() {
		Log.i(TAG , String.format("20181206 - WarningEmptyActivity - setTimerThread is called"));
		if (timerThread != null && timerThread.isAlive())
			return;
		// Resetting startTime makes the delay count from this resume, not from an earlier one.
		startTime = System.currentTimeMillis();
		timerThread = new Thread( timerRunnable );
		timerThread.start();
	}

	Runnable timerRunnable = new Runnable() {
		@Override
		public void run(){
			// Reads the field, which holds this thread when setTimerThread started it.
			if (timerThread.isInterrupted() == false) {
				int nSecond;
				if (isRunning == false) {
					// The loop ends on interrupt, when this class is no longer any task's base
					// activity, or once the dialog has been shown.
					while (!Thread.currentThread().isInterrupted()) {
						if (isActivityRunning(WarningEmptyActivity.class) == false)
							break;
						if (isRunning == true)
							break;
						
						// Integer division truncates: 2999 ms elapsed gives nSecond = 2, which
						// already meets the default interval of 2.
						nSecond = (int)((System.currentTimeMillis() - startTime)/1000);
						if (nSecond >= timeInterval) {
							// The dialog must be built on the UI thread; the null check skips the
							// post if releaseObject has already dropped it.
							runOnUiThread(new Runnable() {
								public void run(){
									if (WarningActivity != null) {
										initWarningActivity();
										isRunning = true;
									}
								}
							});
						}
					}
				}
			} else {
				Log.i( TAG , String.format( "20181206 - WarningEmptyActivity - timerRunnable - run is called - isInterrupted = true" ) );
			}
		}
	}; 
	
	/**
	 * Compares the class's canonical name, ignoring case, with each running task's base activity
	 * and returns true on the first match; it returns false when no task matches or the list is
	 * empty.
	 */
	protected Boolean isActivityRunning(Class activityClass){
		ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService (Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

		for ( ActivityManager.RunningTaskInfo task : tasks ) {
			Log.i( TAG , String.format( "20181206 - WarningEmptyActivity - isActivityRunning is called name = " + task.baseActivity.getClassName() ) );
		   	if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
		     return true;
		}
		return false;
	}
	
	/**
	 * interrupt makes the poll loop exit, and join blocks the caller until it has. The field is
	 * cleared only when one of these throws; otherwise the finished thread stays, and
	 * setTimerThread's isAlive check replaces it later.
	 */
	public void stopTimerThread() {
		Log.i( TAG , String.format( "20181206 - WarningEmptyActivity - stopTimerThread is called" ) );
		if (timerThread != null) {
			try {
				timerThread.interrupt();
				timerThread.join();
			} catch ( Exception e ) {
				Log.i( TAG , String.format( "20181206 - WarningEmptyActivity - stopTimerThread is called - Exception = " + e ) );
				timerThread = null;
			}
		} else {
			Log.i( TAG , String.format( "20181206 - WarningEmptyActivity - stopTimerThread is called - timerThread = null" ) );
		}
	}
	
	/**
	 * May run more than once, for example from a dialog callback and then from onDestroy; the null
	 * check and the state test keep the second run harmless.
	 */
	public void releaseObject() {
        Log.i( TAG , String.format( "20181206 - WarningEmptyActivity - releaseObject is called" ) );
		
		if (WarningActivity != null) {
			// dismiss happens only when mDestroyByApplication is true; onCreate resets it to
			// false.
			if (mDestroyByApplication == true) {
				WarningActivity.dismiss();
			}
			WarningActivity = null;
		}
		
		this.stopTimerThread();

		// During onDestroy the activity is already going away, so finish is skipped there.
		if (this.mState.equals("onDestroy") == false)
			finish();
	}
}
