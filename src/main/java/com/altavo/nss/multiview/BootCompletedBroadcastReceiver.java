/*
 * Reacts to the boot-completed broadcast only when stored settings hold both a signed environment
 * parameter and a product key. In that case it wakes a thread waiting on BootMonitor's shared lock
 * object and schedules a launch request to the main service on the main thread.
 */
package com.altavo.nss.multiview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import tw.taldavik.cert.ObfuscatedPreferences;

public class BootCompletedBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, Intent intent)
    {
        String action = intent.getAction();

        if (action.equals(Intent.ACTION_BOOT_COMPLETED))
        {
	   try
	   {
              ObfuscatedPreferences prefSettings = new ObfuscatedPreferences(context,"prefSettings",Context.MODE_PRIVATE);

              // If either stored key is absent, the receiver returns without notifying or
              // launching anything.
              if(!prefSettings.contains("environmentParameterSignedByServer")||
		 !prefSettings.contains("productKey"))
              {
                 return;
              }

	      synchronized(BootMonitor.m_BootCompleted)
              {
		 // notify() must run while holding this object's monitor, and it wakes at most one thread
		 // blocked in wait() on the same object.
		 BootMonitor.m_BootCompleted.notify();

		 Handler handler = new Handler(Looper.getMainLooper());
		 Runnable delay_run = new Runnable()
		 {
		    @Override
		    public void run()
		    {
                       nssApplication.GetApplication().sendDataToMainService("launch_firsted_activity",false,false,false,true,context);
		    }
		 };
                     
		 android.util.Log.i("BootCompleted!!!","delay half minute to launch nScreenShare service");

		 // Posting to the main looper, even with a 1 ms delay, makes the launch run only after
		 // onReceive has returned.
		 handler.postDelayed(delay_run, 1);
              }
	   }
	   catch(Exception e)
	   {

	   }         
        }
    }
}
