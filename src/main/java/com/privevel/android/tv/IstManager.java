/*
 * Looks up the "ist" binder service, waits briefly for it to be published, and wraps it in a
 * process-wide singleton that hands out sub-interfaces fetched from it. getInstance builds the
 * singleton under a class lock and links a death recipient to the binder. Each getter fetches its
 * interface once and caches it in a static field. When the service process dies, the recipient
 * clears the singleton and every cache, so the next getInstance looks the service up again and the
 * getters refetch from the new binder.
 */
package com.privevel.android.tv;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.privevel.android.tv.util.LogHelper;

public class IstManager {
	
	private final static String TAG = "IstManager";

	/**
	 * Name passed to ServiceManager.getService on every lookup attempt.
	 */
	public final static String IST_SERVICE = "ist";
	
	/**
	 * Proxy for the remote service; every getter fetches its sub-interface through it.
	 */
	IIstService mService = null;
	
	/**
	 * Volatile so that the unlocked first null check in getInstance sees an instance only once
	 * another thread has fully constructed and published it.
	 */
	volatile static IstManager mInstance = null;
	
	/**
	 * Guards the cached interfaces below; binderDied takes it too, so its reset never interleaves
	 * with a getter's check-and-store.
	 */
	private static final Object sCacheLock = new Object();
		
	/**
	 * The cached interfaces are static and shared by all instances; each stays null until its
	 * getter succeeds and is reset to null when the binder dies.
	 */
	static private IKeyListener mKeyListenerService = null;
	
	static private ITouchListener  mTouchListenerService = null;
	
	static private IWinListener  mWinListenerService = null;
	
	static private IIstEvent  mIstEventManager = null;
	
	static private IIstSource  mIstSourceManager = null;
	
	static private IIstCustomer  mIstCustomerManager = null;
	
	static private IIstCommon  mIstCommonManager = null;
	
	static private IIstBoardInfo mIstBoardInfo = null;
	
	static private IIstListener mIstListenerManager = null;
	
	static private IIstPlatformInterface mIstPlatformInterface = null;
	
	/**
	 * Only getInstance calls this, after the binder has been found and linked.
	 */
	private IstManager(IIstService service) {
		mService = service;
	}
	
	public static IstManager getInstance () {
		
		if(null == mInstance)
		{
			synchronized (IstManager.class)
			{
				if (null == mInstance)
				{
					
					IBinder binderService =  ServiceManager.getService(IST_SERVICE);
					
					LogHelper.d(TAG, "Ist Manager check binder = " + binderService);
					
					// Wait for the service to be published, retrying a limited number of times
					int count = 0;
					// Polls at most 60 more times with a 10 ms sleep between tries, so a missing
					// service costs about 600 ms before giving up; an interruption only cuts one
					// sleep short.
					while (binderService == null) {
						int iMaxRetryTimes = 60;
						int iInterval = 10;
						if (count >= iMaxRetryTimes)
							break;
						try {
							Thread.currentThread().sleep(iInterval);
						} catch (InterruptedException e) {
						}
						
						binderService =  ServiceManager.getService(IST_SERVICE);
						if(binderService != null)
						{
							break;
						}
						count++;
					}
					
					// If no lookup succeeded, mInstance stays null and null is returned, so the
					// next call repeats the whole wait.
					if (binderService != null)
					{
						try {
							LogHelper.d(TAG, "Ist Manager linkToDeath");
							// Linking before constructing means a binder that is already dead
							// throws here and no instance is published.
							binderService.linkToDeath(mDeathRecipient, 0);
							mInstance = new IstManager(IIstService.Stub.
									asInterface(binderService));
						} catch (RemoteException e) {
							e.printStackTrace();
							return null;
						}
					}
				}
			} 
		}
		
		return mInstance;
		
	}
	
	static IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {


		@Override
		public void binderDied () {
			LogHelper.w(TAG, "Ist service dead");
			synchronized (sCacheLock) {
			mInstance = null;
			mKeyListenerService = null;
			mTouchListenerService =null;
			mWinListenerService = null;
			mIstEventManager = null;
			mIstSourceManager = null;
			mIstCustomerManager = null;
			mIstCommonManager = null;
			mIstBoardInfo = null;
			mIstListenerManager = null;
			mIstPlatformInterface = null;
			}
		}
		
	};
	
	public IIstEvent getIstEvent() {
		synchronized (sCacheLock) {
		// A RemoteException returns null without caching anything, so the next call tries the
		// remote fetch again; every getter below follows the same pattern.
		if(null == mIstEventManager)
		{
			try {
				mIstEventManager = mService.getIstEvent();
			} catch (RemoteException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		return mIstEventManager;
		}
	}
	
	public IIstSource getIstSource() {
		synchronized (sCacheLock) {
		if(null == mIstSourceManager)
		{
			try {
				mIstSourceManager = mService.getIstSource();
			} catch (RemoteException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		return mIstSourceManager;
		}
	}
	
	public IIstCustomer getIstCustomer() {
		synchronized (sCacheLock) {
		if(null == mIstCustomerManager)
		{
			try {
				mIstCustomerManager = mService.getIstCustomer();
			} catch (RemoteException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		return mIstCustomerManager;
		}
	}
	
	public IIstCommon getIstCommon() {
		synchronized (sCacheLock) {
		if(null == mIstCommonManager)
		{
			try {
				mIstCommonManager = mService.getIstCommon();
			} catch (RemoteException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		return mIstCommonManager;
		}
	}
	
	public IKeyListener getKeyListener() {
		synchronized (sCacheLock) {
		if(null == mKeyListenerService)
		{
			try {
				mKeyListenerService = mService.getKeyListener();
			} catch (RemoteException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		return mKeyListenerService;
		}
	}
	
	public ITouchListener getTouchListener() {
		synchronized (sCacheLock) {
		if(null == mTouchListenerService)
		{
			try {
				mTouchListenerService = mService.getTouchListener();
			} catch (RemoteException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		return mTouchListenerService;
		}
	}
	
	public IWinListener getWinListener() {
		synchronized (sCacheLock) {
		if(null == mWinListenerService)
		{
			try {
				mWinListenerService = mService.getWinListener();
			} catch (RemoteException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		return mWinListenerService;
		}
	}
	
	public IIstBoardInfo getIstBoardInfo () {
		// Same lazy fetch and retry-after-failure rule as the other getters.
		if (null == mIstBoardInfo) {
			try {
				mIstBoardInfo = mService.getIstBoardInfo();;
			} catch (RemoteException e) {
				e.printStackTrace();
				return null;
			}
		}
		return mIstBoardInfo;
	}
	
	public IIstListener getIstListener () {
		synchronized (sCacheLock) {
		if (null == mIstListenerManager) {
			try {
				mIstListenerManager = mService.getIstListener();;
			} catch (RemoteException e) {
				e.printStackTrace();
				return null;
			}
		}
		return mIstListenerManager;
		}
	}
	
	public IIstPlatformInterface getIstPlatformInterface () {
		synchronized (sCacheLock) {
		if (null == mIstPlatformInterface) {
			try {
				mIstPlatformInterface = mService.getIstPlatformInterface();
			} catch (RemoteException e) {
				e.printStackTrace();
				return null;
			}
		}
		return mIstPlatformInterface;
		}
	}

}
