/*
 * Receives broadcasts whose intent action equals this receiver's class name and branches on the
 * string extra "action". The stop-related actions are handled only when CheckingFlipTx is on. They
 * either forward the request to MainService or broadcast a stop request to the screencast
 * package's receiver, depending on which service isServiceRunning finds. The request_app_intent
 * and request_setting_intent actions are always forwarded. Each handled branch writes the static
 * mAction, which timerRunnable polls to tell a response from a timeout.
 */
package com.altavo.nss.multiview;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import nss.model.AppSetting;

public class ExternalBroadcastReceiver extends BroadcastReceiver {
	//timer
	static final String TAG = "ExternalBroadcastReceiver";
	private Thread timerThread = null;
	private long timeInterval = 10;
	private long startTime = 0;
	/**
	 * Static, so it is shared by all instances; once set to true, the timerRunnable loop ends and
	 * later runs return at once.
	 */
	private static boolean mCheckingTxFlag = false;
	/**
	 * Static, so a value written by one onReceive call is seen by timerRunnable in any instance;
	 * "response_stop_app_intent" here ends the wait early.
	 */
	private static String mAction;
	/**
	 * Set only by the stop_flip_app_intent branch and later used by timerRunnable's restart
	 * request, so that request carries the context of the broadcast that began the stop.
	 */
	public Context mWorkingContext = null;

    @Override
    public void onReceive(Context context, Intent intent)
    {
    	Log.i(TAG, String.format("20181206 - Rx - ExternalBroadcastReceiver - onReceive is called - name = %s", intent.getAction().toString()));

		String packageName = context.getPackageName().toString();
		Log.i(TAG, String.format("20181206 - Rx - ExternalBroadcastReceiver - onReceive is called  - package name = %s", packageName));

		// The extra is read before the intent action is checked, and the branches below call
		// equals on it, so any matching broadcast must carry this extra.
		String action = intent.getStringExtra("action");
		Log.i(TAG, String.format("20181206 - Rx - ExternalBroadcastReceiver - onReceive is called - action = %s", action));

		if(intent.getAction().equals("com.altavo.nss.multiview.ExternalBroadcastReceiver")) {
			// The "else if" chain takes at most one branch; an unknown action value falls through
			// and changes nothing, including mAction.
			if(action.equals("request_stop_app_intent")) {
				if(AppSetting.GetDefaultSetting().CheckingFlipTx())
				{
					mAction = "request_stop_app_intent";
					// The request is forwarded only when MainService appears in the
					// running-services list; otherwise only mAction changes.
					if(isServiceRunning("com.altavo.nss.multiview.MainService"))
					{
						nssApplication.GetApplication().sendDataToMainService("request_stop_app_intent", false, false, false, true, context);
					}
				}
			}
			else if(action.equals("response_stop_app_intent")) {
				if(AppSetting.GetDefaultSetting().CheckingFlipTx())
					mAction = "response_stop_app_intent";
			}
			else if(action.equals("stop_flip_app_intent"))
			{
				if(AppSetting.GetDefaultSetting().CheckingFlipTx())
				{
					mAction = "stop_flip_app_intent";
					mWorkingContext = context;
					// The stop request goes to the other package's receiver only while its
					// FlipServiceMain service is running.
					if(isServiceRunning("com.altavo.screencast.FlipServiceMain"))
						SendCloseIntentToFlipTx(context, "request_stop_app_intent");
				}
			}
			else if(action.equals("request_app_intent")) {
				mAction = "request_app_intent";
				nssApplication.GetApplication().sendDataToMainService(action, false, false, false, true, context);
			}
			else if(action.equals("request_setting_intent")) {
				// Clearing mAction to an empty string means a polling timerRunnable stops seeing
				// any earlier response_stop_app_intent.
				mAction = "";
				nssApplication.GetApplication().sendDataToMainService(action, false, false, false, true, context);
			}
		}
    }

    /**
     * Broadcasts an implicit intent named after the screencast receiver, with strAction as its
     * "action" extra, mirroring the format this receiver parses.
     */
    private void SendCloseIntentToFlipTx(Context context, String strAction) {
        Intent intent = new Intent("com.altavo.screencast.ExternalBroadcastReceiver");
        intent.putExtra("action", strAction);
        context.sendBroadcast(intent);
    }

	/**
	 * Interrupts the timer thread and drops the reference so a new thread can be assigned; it does
	 * nothing when no thread is held.
	 */
	private void stopTimerThread() {
		Log.i(TAG, String.format("20181206 - Rx - ExternalBroadcastReceiver - stopTimerThread is called"));
		if (timerThread != null) {
			timerThread.interrupt();
			timerThread = null;
		}
	}

	/**
	 * Busy-polls until either timeInterval seconds have passed since startTime or mAction becomes
	 * response_stop_app_intent. A timeout only logs, while a response also posts a restart
	 * request; both set the flag so the loop exits.
	 */
	Runnable timerRunnable = new Runnable() {
		@Override public void run() {
			while(!mCheckingTxFlag)
			{
				// Whole seconds, truncated: with startTime at 0 and the clock at 9999 ms the
				// result is 9, so it waits on; at 10000 ms it is 10 and matches the default
				// timeInterval of 10.
				int elapsedTime = (int)((System.currentTimeMillis() - startTime)/1000);
				// keep waiting until the timeout elapses or the response arrives
				if((elapsedTime < timeInterval) && (!mAction.equals("response_stop_app_intent"))) continue;

				if(elapsedTime >= timeInterval)
				{
					Log.i(TAG, String.format("20181206 - Rx - ExternalBroadcastReceiver - checking timer - run is called - time out - mAction = ") + mAction);
					mCheckingTxFlag = true;
				}
				else
				{
					Log.i(TAG, String.format("20181206 - Rx - ExternalBroadcastReceiver - checking timer - run is called - rx response - mAction = ") + mAction);
					mCheckingTxFlag = true;

					// Posts onto the main looper so sendDataToMainService runs on the main thread,
					// not on the polling thread.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							nssApplication.GetApplication().sendDataToMainService("request_restart_service", false, false, false, true, mWorkingContext);
						}
					});
				}

				stopTimerThread();
			}
		}
	};

	/**
	 * Looks up the given class name among all running services (Integer.MAX_VALUE lifts the count
	 * limit) and returns true on the first match. The extra branches only log for the two known
	 * service names.
	 */
	public boolean isServiceRunning(String serviceName){
		boolean serviceRunning = false;
		ActivityManager am = (ActivityManager) nssApplication.GetApplication().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
		Iterator<ActivityManager.RunningServiceInfo> iterator = runningServices.iterator();
		while (iterator.hasNext()) {
			ActivityManager.RunningServiceInfo runningService = (ActivityManager.RunningServiceInfo) iterator.next();

			// Only the class name is compared, so a service of that name in any package counts as
			// a match.
			if(serviceName.equals(runningService.service.getClassName())){
				serviceRunning = true;

				if ("com.altavo.screencast.FlipServiceMain".equals(runningService.service.getClassName())) {
					if (runningService.started) {
						Log.i(TAG, String.format("20190411 - Rx - isServiceRunning is called - finding service of flip tx "));
					}
				}

				if ("com.altavo.nss.multiview.MainService".equals(runningService.service.getClassName())) {
					if (runningService.started) {
						Log.i(TAG, String.format("20190411 - Rx - isServiceRunning is called - finding service of rx "));
					}
				}

				break;
			}
		}

		if(!serviceRunning)
		{
			if(serviceName.equals("com.altavo.screencast.FlipServiceMain")){
				Log.i(TAG, String.format("20190411 - Rx - isServiceRunning is called - no service of flip tx"));
			}
			if(serviceName.equals("com.altavo.nss.multiview.MainService")){
				Log.i(TAG, String.format("20190411 - Rx - isServiceRunning is called - no service of rx"));
			}
		}

		return serviceRunning;
	}

}
