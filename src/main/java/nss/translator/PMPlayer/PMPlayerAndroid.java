package nss.translator.PMPlayer;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;

import nss.utils.IntPtr;
import nss.utils.ParameterHelper;

/**
 * Java front end for the native player. LoadModule must run before any native method here is
 * called, and Init must run before any method that passes the player handle.
 */
@SuppressLint("NewApi")
public class PMPlayerAndroid {

	
	/**
	 * Static, so every instance shares one native player handle, and each Init overwrites it. 0
	 * means no player exists.
	 */
	private static long m_PlayerAN = 0;
	
	BelongingsManager 	m_BelongingsManager = null;
	PMCommandManager 	m_CommandManager = null;
    /**
     * Static. It is set only when Init receives a name, and getDeviceRepresentName then returns it
     * ahead of the build model.
     */
    static String 		m_DeviceName = null;
	
    
    // mDeviceName : Optional parameter. Set this parameter if you want to customize your device name.
	public boolean Init(String mDeviceName, String mDisplayVersionNumber)
	{
		
		Log.i("PMPlayerAndroid", "20190715 - PMPlayerAndroid - Init is called - HostName = " + mDeviceName);
		// The host name and device serial reach native code before the player is created.
		if (null!=mDeviceName)
		{
			setHostName(mDeviceName, Build.SERIAL);
	        m_DeviceName = mDeviceName;
		}
		else
		{
			setHostName(getDeviceRepresentName(), Build.SERIAL);
		}
		
		// Also set before CreatePMPlayerAN runs.
		setDisplayVersionNumber(mDisplayVersionNumber);
		
		m_PlayerAN = CreatePMPlayerAN();
		// On failure the handle is 0 and both managers stay null.
		if (0 == m_PlayerAN)
			return false;
		
		// Both managers wrap handles obtained from the native player.
		m_BelongingsManager = new BelongingsManager(GetBelongingsManagerAN(m_PlayerAN));
		m_CommandManager = new PMCommandManager(GetCommandManagerAN(m_PlayerAN));
		
        Log.i("Java", "PMPlayerAndroid.init done.");
		return true;
	}

	/**
	 * Frees the native player whose handle is currently stored in the shared static field, and
	 * zeroes it, so a later release or collection frees nothing twice.
	 */
	protected void finalize() throws Throwable
	{
		// Release all the data structures that created in the native environment
		if (0 != m_PlayerAN)
			FreePMPlayerAN(m_PlayerAN);
		m_PlayerAN = 0;
		super.finalize();
	}
	
	// Call this method to release all the data structures that created in the native environment
    public void releasePMPlayerAndroid()
    {
		try 
		{
			// finalize is called directly for an explicit release, and any Throwable it raises is
			// swallowed.
			finalize();
		} 
		catch (Throwable e) 
		{
			// Ignore
		}
    }
    
    // Login to the domain in background
	// dmsDomain - DMS domain address, i.e. dms.example
	// username - User name
	// password - Password
	// altUsername - This parameter should always be NULL.
	public void LoginDomain(String dmsDomain, String username, String password, String altUsername)
	{
	    loginDomain(m_PlayerAN, dmsDomain, username, password, altUsername);
	}
	
	// Logout a DMS domain
	// dmsDomain - DMS domain address, i.e. dms.example
	public void LogoutDomain(String dmsDomain)
	{
		logoutDomain(m_PlayerAN, dmsDomain);
	}
	
	// Play a media to the specified belonging, or peer
	// recordBelonging - a rendering belonging, or a connected peer. Please get peer playback controller by Connect method for the later case.
	public int PlayMedia(BelongingsRecord recordBelonging)
	{
	    return playMedia(m_PlayerAN, recordBelonging.GetBelongingsRecordAN());
	}

	// Play a media to the specified belonging, or peer
	// recordBelonging - a rendering belonging, or a connected peer. Please get peer playback controller by Connect method for the later case.
	// dbIdOrFullPath - In case of Absolute Path: It should start with "/music", "/video" or "/photo"; otherwise, it is considered as a database path
	public int PlayMedia(BelongingsRecord recordBelonging, String dbIdOrFullPath)
	{
	    return playMedia2(m_PlayerAN, recordBelonging.GetBelongingsRecordAN(), dbIdOrFullPath);
	}
	
	// Pause current playing media
	public void suspendMedia()
	{
		suspendMedia(m_PlayerAN);
	}
	
	// Resume current paused media
	public void resumeMedia()
	{
		resumeMedia(m_PlayerAN);
	}
	
	// Stop current playing media
	public void StopMedia()
	{
		stopMedia(m_PlayerAN);
	}
	
	// Is playing or pausing
	// Return true (playing or pausing ) | false (not playing)
	public boolean IsMediaPlaying()
	{
		return IsMediaPlaying(m_PlayerAN);
	}
	
	// Connect to a Peer
	// peerBelonging - peer belonging
	// peerPassword - Peer's password
	// bc - Out Playback controller
	// Return - 0 is success, otherwise an error code.
	public int Connect(BelongingsRecord peerBelonging, String peerPassword, ParameterHelper.Out<PMPlaybackController> bc)
	{
		IntPtr bcAN = new IntPtr(); 
	    // On a nonzero result bc is left unset. On 0 it receives a new controller wrapping the
	    // returned handle.
	    int result = ConnectAN(m_PlayerAN, peerBelonging.GetBelongingsRecordAN(), peerPassword, bcAN);
	    if (result != 0)
	        return result;
	    else
	    bc.set(new PMPlaybackController(bcAN.Get()));
	    
	    return result;
	}
	
	// Disconnect from a peer
	public void Disconnect(PMPlaybackController playbackController)
	{
		// A null controller throws NullPointerException before the native call is made.
		DisconnectAN(m_PlayerAN, playbackController.GetPlaybackControllerAN());
	}
	
	public void StartService()
	{
		startService(m_PlayerAN);
	}
	
	public void StopService()
	{
		stopService(m_PlayerAN);
	}
	
	public BelongingsManager GetBelongingsManager()
	{
		return m_BelongingsManager;
	}
    
	public PMCommandManager GetCommandManager()
	{
		return m_CommandManager;
	}
	
	public ArrayList<PMPlaybackController> GetPlaybackControllers()
	{
		ArrayList<PMPlaybackController> ret = new ArrayList<PMPlaybackController>();
		// Each call wraps the native handles in new controller objects. Two calls therefore give
		// separate Java objects for the same native controller, and a GUI delegate set through one
		// is not recorded in the other's m_GUIDelegateAN.
		long[] pcANs = getPlaybackControllers(m_PlayerAN);
		
		for (int i=0; i<pcANs.length; i++)
		{
			ret.add(new PMPlaybackController(pcANs[i]));
		}
		return ret;
	}
	
	// call the system api to get device's name
	public static String getDeviceRepresentName()
	{
		// A name passed to Init takes priority over the values from Build.
		if (null != m_DeviceName)
			return m_DeviceName;
		else
		{
			// Some devices report "unknown" as model; use the device name for them
			if (Build.MODEL.equals("unknown"))
				return Build.DEVICE;
			else
				return Build.MODEL;
		}
	}
	
    //////////////////////////////////////////////////////////////////////////////
    // native functions
    //
	// Create PMPlayer and return the native id
	private static native long CreatePMPlayerAN();
	
    private native void FreePMPlayerAN(long PlayerAN);
	
	private native long GetBelongingsManagerAN(long playerAN);

	private native long GetCommandManagerAN(long playerAN);

	// Log into a DMS domain
	private native void loginDomain(long playerAN, final String dmsDomain, final String username, final String password, final String altUsername);

	// Log out a DMS domain
	private native void logoutDomain(long playerAN, final String dmsDomain);

	// Play a media to the specified belonging, or peer
	// recordBelonging - a rendering belonging, or a connected peer. Please get peer playback controller by Connect method for the later case.
	private native int playMedia(final long playerAN, final long recordAN);

	// Play a media to the specified belonging, or peer
	// recordBelonging - a rendering belonging, or a connected peer. Please get peer playback controller by Connect method for the later case.
	// dbIdOrFullPath - In case of Absolute Path: It should start with "/music", "/video" or "/photo"; otherwise, it is considered as a database path
	private native int playMedia2(final long playerAN, final long recordAN, final String dbIdOrFullPath);

	// Pause the playing media
	private native void suspendMedia(long playerAN);

	// Resume the paused media
	private native void resumeMedia(long playerAN);

	// Stop the current media
	private native void stopMedia(long playerAN);

	// Is playing or pausing
	// Return true (playing or pausing ) | false (not playing)
	private native boolean IsMediaPlaying(long playerAN);

	// Connect to a Peer
	// peerBelonging - peer belonging
	// peerPassword - Peer's password
	// bc - Out Playback controller
	// Return - 0 is success, otherwise an error code.
	private native int ConnectAN(final long playerAN, long seleThrBelonging, String peerPassword, IntPtr bcAN);

	// Disconnect from a Peer
	private native void DisconnectAN(long playerAN, long playbackControllerAN);
	
	private native void startService(long playerAN);
	private native void stopService(long playerAN);
	
	// Change the minor version of the PM protocol
	public static native void ChangePMProtocolVersionMinor(int minorVersionToCheck);
	
	// Check key
	public static native boolean checkKey(String key);

	// Set screen resolution
	public static native void setScreenResolution(int x, int y);
	
	// Set host name
	public static native void setHostName(String hostName, String serialNumber);
	
	public static native void setDisplayVersionNumber(String displayVersionNumberString);
	
	// Get all the playback controllers
	private native long[] getPlaybackControllers(long playerAN);
	
    // LoadModule
    public static void LoadModule()
    {
		// Order kept: the shared runtime and ffmpeg are loaded before pmplayer, so they are
		// already present when it loads.
		System.loadLibrary("gnustl_shared");		
    	System.loadLibrary("ffmpeg");
		System.loadLibrary("pmplayer");
    }    
   
}
