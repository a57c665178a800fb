/*
 * Bound service whose onBind hands out an InssMessenger stub for registration, an annotator flag,
 * screenshot capture and a projection check. The static m_Instance gives in-process code access to
 * the service between onCreate and onDestroy. An IncomingHandler with a Messenger shows a toast
 * for each of two message codes, but onBind returns the stub, not that Messenger.
 */
package com.altavo.nss.multiview;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import nss.model.AppSetting;
import nss.model.NSSService;

public class nssMessengerService extends Service {

	static final int MSG_REGISTER = 1;
	static final int MSG_SAY_HELLO = 2;
	SharedPreferences sharedPreferences;
	/**
	 * Set true by AnnotatorRequestOver and false by AnnotatorDismissOver; other code reads it
	 * through getInstance.
	 */
	public  boolean   m_AnnotatorOver = false;
	public static nssMessengerService m_Instance = null;

	public static nssMessengerService getInstance() {
		return m_Instance;
	}

	/**
	 * Each known code shows a short toast from a string resource; any other code goes to the base
	 * handler.
	 */
	class IncomingHandler extends Handler {
		@Override        
		public void handleMessage(Message msg) {            
			switch (msg.what) {
				case MSG_REGISTER:
					Toast.makeText(getApplicationContext(), nssApplication.GetApplication().getString(nssApplication.getResId("nss_messenger_service_received_client_messenger", "string")), Toast.LENGTH_SHORT).show();
					break;                
				case MSG_SAY_HELLO:
					Toast.makeText(getApplicationContext(), nssApplication.GetApplication().getString(nssApplication.getResId("nss_messenger_service_client_said_hello", "string")), Toast.LENGTH_SHORT).show();
					break;                
				default:                    
					super.handleMessage(msg);                
			}        
		}    
	}
	
	/**
	 * The handler is created during service construction, so it runs messages on that thread's
	 * looper.
	 */
	final Messenger mServiceMessenger = new Messenger(new IncomingHandler());
	
    @Override
	public void onCreate() {
		super.onCreate(); 
		Log.i("Messenger", "onCreate");
		m_Instance = this;
	}

	@Override
	public void onDestroy() {
		Log.i("Messenger", "onDestroy");
		// Clearing the instance makes getInstance return null once the service is gone.
		m_Instance = null;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("Messenger", "onBind");
		// Each bind call gets a new stub object; the state they change lives on the service.
		return new InssMessenger.Stub() {
			@Override
			public boolean Register() {
				Log.i("Messenger", "Register");
				return true;
			}
			@Override
			public boolean AnnotatorRequestOver() {
				Log.i("Messenger", "AnnotatorRequestOver1");	
				AppSetting settings = AppSetting.GetDefaultSetting();
				m_AnnotatorOver = true;
				return true;
			}
			
			@Override
			public boolean AnnotatorDismissOver() {			
				Log.i("Messenger", "AnnotatorDismissOver");
		        AppSetting settings = AppSetting.GetDefaultSetting();		        
				m_AnnotatorOver = false;
				return true;
			}
			
			@Override
			public byte[] DoScreenShot(String path) {
				Log.i("Messenger","DoScreenShot path = " + path);
				int height = ScreenShotCapturer.getHeight();
				int width = ScreenShotCapturer.getWidth();
				Context context = nssApplication.GetApplication().getApplicationContext();
				context = getBaseContext();
				ScreenShotCapturer.startScreenShot();
				byte[] screenShotData = ScreenShotCapturer.getScreenShotData(width, height);
				ScreenShotCapturer.stopScreenShot();
				return screenShotData;
			}
			
			@Override
			public boolean IsProjecting() {
				Log.i("Messenger", "IsProjecting");
				NSSService nssservice = NSSService.GetDefaultNSSService();
				return !nssservice.getlastActivity().equals("StandbyWindow");
			}
			
			@Override
			public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
				
			}
			
		};
	}
}
