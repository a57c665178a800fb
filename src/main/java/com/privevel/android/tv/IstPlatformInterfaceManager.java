/*
 * Exposes the setters and getters of IIstPlatformInterface as plain int and boolean methods on a
 * lazily created singleton. getInstance creates the singleton only once the interface can be
 * fetched. After that, each wrapper calls getService for the current interface, which goes through
 * IstManager and its cache, then makes its remote call and returns a fixed default if that call
 * throws RemoteException. The singleton is never cleared, so it outlives a service restart while
 * its calls follow the new binder.
 */
package com.privevel.android.tv;

import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

/**
 * Thin wrapper over IIstPlatformInterface. Each call resolves the interface again through
 * IstManager, so calls made after a service restart reach the new binder. The static service field
 * decides whether an instance may be created, and is used while the service is gone.
 */
public class IstPlatformInterfaceManager {
	
	private final static String TAG = "IstPlatform";

	/**
	 * Volatile so that the unlocked check in getInstance sees the instance only after construction
	 * completes.
	 */
	volatile static IstPlatformInterfaceManager mInstance = null;
	
	/**
	 * Set only in getInstance; getService falls back to it while IstManager is unavailable and
	 * never updates it, so it holds the interface fetched when the singleton was created.
	 */
	static IIstPlatformInterface service = null;

	ArrayList<String> mGetOwningPackage = new ArrayList<String>();
	ArrayList<String> mGetAttrs = new ArrayList<String>();
	ArrayList<String> mFrameRect = new ArrayList<String>();
	ArrayList<String> mHasAppShownWindowsList = new ArrayList<String>();

	
	private IstPlatformInterfaceManager(){ 

	}
	
	public static IstPlatformInterfaceManager getInstance(){
		if (null == mInstance) {
			synchronized (IstPlatformInterfaceManager.class) {
				if (null == mInstance) {
					// If the interface cannot be fetched, null is returned and mInstance stays
					// unset, so a later call retries; once created, the singleton is never
					// cleared.
					service = IstPlatformInterfaceManager.getService();
					
					if (service == null) {
						Log.d(TAG, "dev->  service = " + service);
						return null;
					}
					// Constructed only after a non-null interface was found; the constructor
					// itself does nothing.
					mInstance = new IstPlatformInterfaceManager();
				}
			}

		}

		return mInstance;
	}
	
	
	/**
	 * Calls IstManager.getInstance() once, which can block for about 600 ms while the
	 * service is absent. Returns null if IstManager is unavailable or if fetching the interface
	 * failed.
	 */
	private static IIstPlatformInterface getService() {
		IstManager manager = IstManager.getInstance();
		if (manager == null)
		{
			// After the service died, the last interface is used: its calls throw
			// RemoteException, which each wrapper catches.
			return service;
		}
		// Goes through IstManager's cache, which binderDied clears, so after a restart the
		// interface is fetched again from the new binder.
		return manager.getIstPlatformInterface();
	}
	
	/**
	 * Every wrapper below reports a RemoteException only through its return value. Most int calls
	 * return -1, so callers cannot tell a failed call from a real -1.
	 */
	public int setSoundMode(int value){
			int iRet = -1;
			try {
				iRet = getService().setSoundMode(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
	   
	public int getSoundMode(){
			// Unlike most int getters, this one defaults to 0, so a failed call reads as mode 0.
			int iRet = 0;
			try {
				iRet = getService().getSoundMode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}

	public int setVideoItem(int item, int value){
			// Same shape as every int wrapper: the default stays in iRet when the remote call
			// throws, and any remote return value, including -1, passes through unchanged.
			int iRet = -1;
			try {
				iRet = getService().setVideoItem(item, value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
	    
	public int getVideoItem(int item){
			// item selects which value is read, matching the item index passed to setVideoItem.
			int iRet = -1;
			try {
				iRet = getService().getVideoItem(item);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		/**
		 * Falls back to false on RemoteException, so a failed remote call is not reported as
		 * a successful one.
		 */
		public boolean setVideoArcType(int type) {
			boolean bRet = false;
			try {
				bRet = getService().setVideoArcType(type);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return bRet;
		}
		
		public int getVideoArcType() {
			// Defaults to 2 on failure, so a failed read cannot be told apart from the service
			// reporting 2.
			int displayRatio = 2;
			try {
				displayRatio = getService().getVideoArcType();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return displayRatio;
		}
		
		public int setSpdifMode(int value) {
			int iRet = -1;
			try {
				iRet = getService().setSpdifMode(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		public int getSpdifMode() {
			int iRet = -1;
			try {
				iRet = getService().getSpdifMode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
	    public int setMediaOutDevice(int value) {
			int iRet = -1;
			try {
				iRet = getService().setMediaOutDevice(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
	    
	    public int getMediaOutDevice() {
			int iRet = -1;
			try {
				iRet = getService().getMediaOutDevice();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		public int getColorTemp() {
			int iRet = -1;
			try {
				iRet = getService().getColorTemp();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		public int setColorTemp(int value) {
			int iRet = -1;
			try {
				iRet = getService().setColorTemp(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}

		public int getPictureMode() {
			int iRet = -1;
			try {
				iRet = getService().getPictureMode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		public int setPictureMode(int value) {
			int iRet = -1;
			try {
				iRet = getService().setPictureMode(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}

		public int getNR() {
			int iRet = -1;
			try {
				iRet = getService().getNR();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		public int setNR(int value) {
			int iRet = -1;
			try {
				iRet = getService().setNR(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}		
		
	    /**
	     * The treble, bass and balance getters default to -1, so a failed read cannot be told
	     * apart from a remote -1.
	     */
	    public int getTreble() {
			int iRet = -1;
			try {
				iRet = getService().getTreble();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		public int setTreble(int value) {
			int iRet = -1;
			try {
				iRet = getService().setTreble(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}		
		
		public int getBass() {
			int iRet = -1;
			try {
				iRet = getService().getBass();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		public int setBass(int value) {
			int iRet = -1;
			try {
				iRet = getService().setBass(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}		
		
		public int getBalance() {
			int iRet = -1;
			try {
				iRet = getService().getBalance();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		public int setBalance(int value) {
			int iRet = -1;
			try {
				iRet = getService().setBalance(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		/**
		 * Takes no argument and returns the remote int result, or -1 if the call throws.
		 */
		public int vgaAutoAdjust() {
			int iRet = -1;
			try {
				iRet = getService().vgaAutoAdjust();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		/**
		 * band is passed through without any range check here.
		 */
		public int setEQ(int band, int value) {
			int iRet = -1;
			try {
				iRet = getService().setEQ(band, value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		/**
		 * Reads one band's value; returns -1 on a failed call.
		 */
		public int getEQ(int band) {
			int iRet = -1;
			try {
				iRet = getService().getEQ(band);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}	
		
		public int setHdmirxEdidType(int value) {
			// Forwards the EDID type value unchanged and returns the remote int, or -1 on a failed
			// call.
			int iRet = -1;
			try {
				iRet = getService().setHdmirxEdidType(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}	
		
		public int getHdmirxEdidType() {
			int iRet = -1;
			try {
				iRet = getService().getHdmirxEdidType();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}		
		
		public int setClock(int value) {
			int iRet = -1;
			try {
				iRet = getService().setClock(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}	
		
		public int getClock() {
			int iRet = -1;
			try {
				iRet = getService().getClock();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		/**
		 * The clock, horizontal position, phase and vertical position wrappers each forward one
		 * value unchanged and report -1 on a failed call.
		 */
		public int setHPosition(int value) {
			int iRet = -1;
			try {
				iRet = getService().setHPosition(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}	
		
		public int getHPosition() {
			int iRet = -1;
			try {
				iRet = getService().getHPosition();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		public int setPhase(int value) {
			int iRet = -1;
			try {
				iRet = getService().setPhase(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}	
		
		public int getPhase() {
			int iRet = -1;
			try {
				iRet = getService().getPhase();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		public int setVPosition(int value) {
			int iRet = -1;
			try {
				iRet = getService().setVPosition(value);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}	
		
		public int getVPosition() {
			int iRet = -1;
			try {
				iRet = getService().getVPosition();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		public int setCECOneTchPlyEnable(boolean Enable) {
			// The CEC setters return int while their matching getters return boolean, so a failure
			// shows up as -1 here but as false from the getter.
			int iRet = -1;
			try {
				iRet = getService().setCECOneTchPlyEnable(Enable);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		public boolean getCECOneTchPlyEnable() {
			// A failed call reads as false, the same as a disabled setting.
			boolean bRet = false;
			try {
				bRet = getService().getCECOneTchPlyEnable();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return bRet;
		}
		
		public int setCECStandByEnable(boolean Enable) {
			// The boolean is forwarded as-is; the result is the remote int, or -1 if the call
			// throws.
			int iRet = -1;
			try {
				iRet = getService().setCECStandByEnable(Enable);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		public boolean getCECStandByEnable() {
			boolean bRet = false;
			try {
				bRet = getService().getCECStandByEnable();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return bRet;
		}
		
		public int setCECDevMenuCtrlEnable(boolean Enable) {
			int iRet = -1;
			try {
				iRet = getService().setCECDevMenuCtrlEnable(Enable);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return iRet;
		}
		
		public boolean getCECDevMenuCtrlEnable() {
			boolean bRet = false;
			try {
				bRet = getService().getCECDevMenuCtrlEnable();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return bRet;
		}

		//Hdmi CEC device
		public boolean haveCECDevice(){
			// Reports false both when no device is present and when the remote call fails.
			boolean bRet = false;
			try {
				bRet = getService().haveCECDevice();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			return bRet;
		}
		
		public boolean setUartOnOff (boolean enable) {
			// Returns the remote result directly from inside the try; false is returned only on
			// the RemoteException path.
			IIstPlatformInterface nativeService = getService();
			try {
				return nativeService.setUartOnOff(enable);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return false;
		}
		
		public boolean getUartOnOff () {
			// Same structure as setUartOnOff: false comes back both for an off state and for a
			// failed call.
			IIstPlatformInterface nativeService = getService();
			try {
				return nativeService.getUartOnOff();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return false;
		}
		
}
