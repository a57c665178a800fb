/*
 * Application subclass whose instance, stored in g_App, backs static helpers for resource ids, XML
 * configuration lookup, version name, service checks, and exit or restart. onCreate sets g_App
 * first, builds the network and activity-lifecycle monitors, forces English unless the functions
 * XML enables MultiLanguage, then registers the lifecycle monitor. A one-second Timer, started by
 * startTimer and steered by setTimerType and setTimerRunningFlag, either asks MainService to stop
 * once no activities remain (type 0) or, after MainService has stopped, exits or restarts the app
 * (type 1). The static helpers depend on onCreate having set g_App.
 */
package com.altavo.nss.multiview;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import nss.model.AppSetting;

import org.xmlpull.v1.XmlPullParser;

public class nssApplication extends Application {
	static final String TAG = "nssApplication";
	/**
	 * Written by the timer thread and by setTimerRunningFlag; while false the timer keeps firing
	 * but each tick does nothing.
	 */
	private volatile boolean isTimerRunning = true;
	private Timer mDestroyActivitiesTimer = null;

	private MonitorActivityLifecycle m_MonitorActivityLifecycle = null;
	private NetworkMonitor m_NetworkMonitor = null;

	private static nssApplication g_App= null;
	/**
	 * Picks the timer branch: 0 watches for no activities, 1 watches MainService; any other value
	 * makes each tick a no-op.
	 */
	private volatile int mTimerType = 0;
	@Override
	public void onCreate() {
		super.onCreate();

		// Must precede enableMultiLanguage, which reaches resources through the static g_App
		// inside parseXmlFile.
		g_App = this;
		m_NetworkMonitor = new NetworkMonitor();
		m_MonitorActivityLifecycle = new MonitorActivityLifecycle();

		// Without the MultiLanguage switch the app is pinned to English; with it the device locale
		// is kept.
		if (this.enableMultiLanguage() == false)
			setLanguage("en");

		registerActivityListener();
	}

	@Override
	public void onTerminate() {
		Log.i( TAG , String.format( "20181206 - nssApplication - onTerminate is called" ) );
		super.onTerminate();
		unRegisterActivityListener();
	}

	/**
	 * A null or empty tag falls back to "en". The default locale and the app's resource
	 * configuration are both updated, so later string lookups use the new language.
	 */
	private void setLanguage(String lang) {
		String lang1 = "";
		if (lang == null || lang.equals(""))
			lang1 = "en";
		else
			lang1 = lang;

		Locale locale = new Locale(lang1);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	}

	private boolean enableMultiLanguage() {
		boolean bResult = false;
		
		nssApplication g_App = nssApplication.GetApplication();
		HashMap<String, String> topHash = nssApplication.parseXmlFile("functions", "Functions");
		// Only the exact value "1" enables it; a missing key or any other value leaves the result
		// false.
		String szEnableMultiLanguage = topHash.get("MultiLanguage");
		if (szEnableMultiLanguage != null) {
			if ("1".equals(szEnableMultiLanguage)) {
				bResult = true;
			}
		}
		
		return bResult;
	}
	
	/**
	 * Maps "functions", "position" or "lang" to an XML resource and returns null for any other
	 * name. The scan turns on at the first words tag whose first attribute equals Section,
	 * collects each later word tag as first attribute to second attribute, and stops at the next
	 * words tag. Example: words(Functions) holding word(MultiLanguage, 1), followed by
	 * words(Other), yields {MultiLanguage=1}. Attributes are read by position, not by name, and a
	 * repeated key keeps its last value.
	 */
	public static HashMap<String, String> parseXmlFile(String xmlfile, String Section) {
		XmlResourceParser parser = null;
		if (xmlfile.equals("functions")) {
			parser = g_App.getResources().getXml(getResId("functions", "xml"));
		} 
		else if (xmlfile.equals("position")) {
			parser = g_App.getResources().getXml(getResId("position", "xml"));
		} 
		else if (xmlfile.equals("lang")) {
			parser = g_App.getResources().getXml(getResId("lang", "xml"));
		}
		else
			return null;

		HashMap<String, String> p = new HashMap<String, String>();
		boolean bFind = false;
		try {
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					if (parser.getName().equals("words")) {
						if (bFind == false) {
							// check whether this is the requested section
							if (parser.getAttributeValue(0).equals(Section))
								bFind = true;
						} else
							break;
					}
					if (bFind) {
						if (parser.getName().equals("word")) {
							p.put(parser.getAttributeValue(0), parser.getAttributeValue(1));
						}
					}
				}
				parser.next();
			}
		}
		catch (Exception e) {
		}
		finally {
			parser.close();
		}
		return p;
	}

	/**
	 * Stops MainService through the application context; the attached bundle is empty.
	 */
	public static void stopService() {	
        Bundle bundle = new Bundle();
        Intent serviceapp = new Intent( g_App , MainService.class );
        serviceapp.putExtras(bundle);
        g_App.stopService( serviceapp );		
	}
	
	public void stopTimer() {
		if (mDestroyActivitiesTimer != null) {
			mDestroyActivitiesTimer.cancel();
			mDestroyActivitiesTimer = null;
		}
	}
		
	/**
	 * Any earlier timer is cancelled first, so only one runs; the task first runs after one second
	 * and then every second.
	 */
	public void startTimer() {
		if (mDestroyActivitiesTimer != null) {
			mDestroyActivitiesTimer.cancel();
			mDestroyActivitiesTimer = null;
		}
		
		mDestroyActivitiesTimer = new Timer();
		mDestroyActivitiesTimer.schedule(new TimerTask() { 
			public void run(){
				if (isTimerRunning == true) {
					if (mTimerType == 0) {
						// When the lifecycle monitor reports no activities, MainService is sent
						// "stop_service" once, and the flag is cleared so later ticks do nothing.
						if (hasActivities() == false) {
							nssApplication.GetApplication().sendDataToMainService("stop_service", false, true, true, false, g_App);
							isTimerRunning = false;
						}
					} else if (mTimerType == 1) {
						// Acts only after MainService is no longer started and
						// MainService.isDestroy is set. In home-app mode it exits only when
						// mRestartService is true; otherwise the flag stays set and the check
						// repeats next tick. Outside home-app mode it restarts when
						// mRestartService is true, else it exits and then broadcasts the stop
						// response.
						if (isServiceRunning("com.altavo.nss.multiview.MainService") == false) {
							Log.i( TAG , String.format( "20181206 - nssApplication - DestroyActivitiesTimer is called - MainService.isDestroy = " + MainService.isDestroy ) );
							if (MainService.isDestroy == true) {
								if (AppSetting.GetDefaultSetting().isHomeApp() == true) {
									 if (MainService.mRestartService == true) {
										 nssApplication.doExit();
										 isTimerRunning = false;
									 }
								} else {
									 if (MainService.mRestartService == true) {
										 nssApplication.doRestart(g_App);
										 isTimerRunning = false;
									 } else {
										nssApplication.doExit();
										isTimerRunning = false;
										SendCloseIntentToFlipTx(g_App, "response_stop_app_intent");
									 }
								}
							}
						}
					}
				}
			} 
		}, 1000, 1000);
	}
	
	/**
	 * Sends a broadcast with the fixed action string and puts the given action name in the
	 * "action" extra.
	 */
	private void SendCloseIntentToFlipTx( Context context , String action){
		Log.i( TAG , String.format( "20190502 - nssApplication - SendCloseIntentToFlipTx is called" ) );

		Intent intent = new Intent( "com.altavo.screencast.ExternalBroadcastReceiver" );
		intent.putExtra( "action" , action );
		context.sendBroadcast( intent );
	}
	
	/**
	 * Returns -1 before onCreate has set g_App; getIdentifier itself returns 0 for a name it
	 * cannot find, so callers may see either value for a missing resource.
	 */
	public static int getResId(String variableName, String Type) {
		int Id = -1;
		if (g_App != null) {
			Resources res = g_App.getResources();
			Id = res.getIdentifier(variableName, Type, g_App.getPackageName());
		}
		return Id;
	}

	/**
	 * Returns the package's versionName, or an empty string if the package lookup fails.
	 */
	public static String getVersionNumber() {		
		try {
			PackageManager packageManager = g_App.getPackageManager();
		    PackageInfo packageInfo = packageManager.getPackageInfo(g_App.getPackageName(), 0);
		    return packageInfo.versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Delegates to the lifecycle monitor's finishProgram.
	 */
	public static void doExit() {
		g_App.m_MonitorActivityLifecycle.finishProgram();
	}

	/**
	 * Schedules the package's launch intent to fire 100 ms later through AlarmManager, then ends
	 * the process with System.exit, so the app starts again as a fresh process.
	 * FLAG_CANCEL_CURRENT replaces any pending intent with the same request code. Each failure
	 * path only logs, and the process keeps running.
	 */
	public static void doRestart(Context c) {
        try {
            if (c != null) {
                PackageManager pm = c.getPackageManager();
                if (pm != null) {
                    Intent mStartActivity = pm.getLaunchIntentForPackage(c.getPackageName());
                    if (mStartActivity != null) {
                    	mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        int mPendingIntentId = 223344;
                        PendingIntent mPendingIntent = PendingIntent.getActivity(c, mPendingIntentId,
                                mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        // kill current process
                        System.exit(0);
                    } else {
                        Log.e(TAG, "Was not able to restart application, mStartActivity null");
                    }
                } else {
                    Log.e(TAG, "Was not able to restart application, PM null");
                }
            } else {
                Log.e(TAG, "Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
            Log.e(TAG, "Was not able to restart application");
        }
    }

	/**
	 * Matches the class name exactly and counts a service only if it was started; a service that
	 * is only bound reports false.
	 */
	public static boolean isServiceRunning(String serviceClassName) {
	    final ActivityManager activityManager = (ActivityManager) g_App.getSystemService(Context.ACTIVITY_SERVICE);
	    final List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

	    for (RunningServiceInfo runningServiceInfo : services) {
	        if (serviceClassName.equals(runningServiceInfo.service.getClassName())){
	            if (runningServiceInfo.started == true)
	            	return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * Packs the command and four flags into extras and delivers them through startService. The log
	 * takes frame 0 of a fresh exception's stack trace to record the current code location. The
	 * receiving side must use these exact key spellings, including "ActivatedBylauncher".
	 */
	public void sendDataToMainService(String command, boolean CheckLicenseSuccess, boolean Permission, boolean ActivatedByLauncher, boolean RestartedByLauncher, Context context ) {
		Log.i( TAG , String.format( "20190514 - nssApplication - sendDataToMainService is called - command =%s %s" , command , new Exception().getStackTrace()[0].toString() ) );

        Bundle bundle = new Bundle();
        Intent serviceapp = new Intent( context , MainService.class );
        bundle.putString("Command", command);
        bundle.putBoolean("CheckingLicenseSuccess", CheckLicenseSuccess);
        bundle.putBoolean("ActivatedBylauncher", ActivatedByLauncher);
        bundle.putBoolean("RestartedByLauncher", RestartedByLauncher);
        bundle.putBoolean("Permission", Permission);
        serviceapp.putExtras(bundle);
        context.startService(serviceapp);
	}
	
	public void destroyActivities() {
		m_MonitorActivityLifecycle.destroyActivities();
	}
	
	public boolean hasActivity(String className) {
		return m_MonitorActivityLifecycle.hasActivity(className);
	}
	
	public boolean hasActivities() {
		return m_MonitorActivityLifecycle.hasActivities();
	}
	
	public void setTimerType(int nType) {
		mTimerType = nType;
	}
	
	public void setTimerRunningFlag(boolean isRunning) {
		isTimerRunning = isRunning;
	}
	
	@SuppressWarnings("deprecation")
	private void registerActivityListener() {
		// Lifecycle callbacks exist only from API 14, so older systems skip the registration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			registerActivityLifecycleCallbacks(m_MonitorActivityLifecycle);
		}
	}

	@SuppressWarnings({ "unused", "deprecation" })
	private void unRegisterActivityListener() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			unregisterActivityLifecycleCallbacks(m_MonitorActivityLifecycle);
		}
	}
	
	public MonitorActivityLifecycle GetMonitorActivityLifecycle() {
		return m_MonitorActivityLifecycle;
	}

	public NetworkMonitor GetNetworkMonitor() {
		return m_NetworkMonitor;
	}
	
	public static nssApplication GetApplication() {
		return g_App;
	}

}
