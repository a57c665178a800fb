package nss.translator.PMPlayer;

import java.util.HashMap;

import nss.utils.LongPtr;
import nss.utils.ObjectPtr;
import nss.utils.ParameterHelper;

/**
 * Java wrapper over a native playback controller. Every call forwards the native handle given at
 * construction, and nothing in this class frees that handle.
 */
public class PMPlaybackController 
{
	private long m_PBCAN = -1;	// native Id
	
	/**
	 * Native handle of the GUI delegate registered through SetGUIDelegate; 0 means none is
	 * registered.
	 */
	long 		 m_GUIDelegateAN = 0;
	
	// constructor
	PMPlaybackController(long PBCAN) 
	{ 
		super();
		this.m_PBCAN = PBCAN;
	}
	
	
	public long GetPlaybackControllerAN()
	{
		return this.m_PBCAN;
	}
	
	public long GetHandle()
	{
		return this.m_PBCAN;
	}
	
	// Issue into C++ asynchronous system by PMPlayer
	public boolean Command(String commandName, HashMap<String, Object> params, PMCommandHandler cmdHandler)
	{
	    return CommandAN(this.m_PBCAN, commandName, params, cmdHandler);
	}
			
	// Issue into C++ Asynchronous system by PMPlayer
	public boolean IssueCommand2Peer(String commandName, HashMap<String, Object> params, PMCommandHandler cmdHandler, int addr)
	{
	    return IssueCommand2PeerAN(this.m_PBCAN, commandName, params, cmdHandler, addr);
	}
	
	// Issue into C++ Asynchronous system by PMPlayer
	public PMJob IssueJob2Peer(String commandName, HashMap<String, Object> params, PMJobEventHandler cmdHandler)
	{
	    long jobAN = IssueJob2PeerAN(this.m_PBCAN, commandName, params, cmdHandler);
	    // A job handle of 0 signals failure, so the caller gets null rather than a job wrapping 0.
	    if (0 == jobAN)
	        return null;
	    else
	        return new PMJob(jobAN);
	}
	
	// Set GUI message handler
	// GUIDelegate - the GUI delegate
	// Return - true = success
	public boolean SetGUIDelegate(PMPBCGUIDelegate GUIDelegate)
	{
	    // The previous delegate is released first, so at most one stays registered per controller.
	    // Passing null only clears it.
	    if (0 != m_GUIDelegateAN)
	    	UnsetGUIDelegateAN(this.m_PBCAN, this.m_GUIDelegateAN); // Free the previous GUI delegate if it was set.
	
	    if (null == GUIDelegate)
	    {
	    	// Remove GUI delegate.
	    	this.m_GUIDelegateAN = 0;
	        return true;
	    }  
	
	    // On failure the field stays 0, so a later Set or Unset won't try to release anything.
	    this.m_GUIDelegateAN = SetGUIDelegateAN(this.m_PBCAN, GUIDelegate);
	    if (0 == this.m_GUIDelegateAN)
	        return false;
	    else
	        return true;
	}
	
	public void UnsetGUIDelegate()
	{
		if (0 != this.m_GUIDelegateAN)
		{
			UnsetGUIDelegateAN(this.m_PBCAN, this.m_GUIDelegateAN);
			// Reset so a repeated call does nothing.
			this.m_GUIDelegateAN = 0;
		}
	}
	
	// Get the property 
	// name - the property name
	// value - the property value
	// Return - true = success
	public boolean GetProperty(String name, ParameterHelper.Out<Object> value)
	{
	    ObjectPtr pp = new ObjectPtr();
	    // value is set only on success; on failure it keeps whatever it held before.
	    if (!GetPropertyAN(this.m_PBCAN, name, pp))
	        return false;
	        
	    value.set(pp.Get());
	    return true;
	}
	
	// Get service provider
	// serviceName - target service name
	// outService - the service provider
	// Return - true = success
	public boolean GetServiceProvider(String serviceName, ParameterHelper.Out<PMDataService> outService)
	{
	    LongPtr ip = new LongPtr();
	    // outService is likewise left untouched when the native lookup fails.
	    if (!GetServiceProviderAN(this.m_PBCAN, serviceName, ip))
	    {
	        return false;
	    }
	    
	    outService.set(new PMDataService(ip.Get()));
	    return true;
	}
	
	//////////////////////////////////////////////////////////////////////////////
    private native boolean CommandAN(long playbackControllerAN, String commandName, HashMap<String, Object> params, PMCommandHandler eventHandler);
	private native boolean IssueCommand2PeerAN(long playbackControllerAN, String commandName, HashMap<String, Object> params, PMCommandHandler cmdHandler, int addr);
	private native long IssueJob2PeerAN(long playbackControllerAN, String commandName, HashMap<String, Object> params, PMJobEventHandler jobHandler);
	private native long SetGUIDelegateAN(long playbackControllerAN, PMPBCGUIDelegate GUIDelegateAN);
	private native void UnsetGUIDelegateAN(long playbackControllerAN, long GUIDelegateAN);
	
	private native boolean GetPropertyAN(long playbackControllerAN, String name, ObjectPtr value);
	private native boolean GetServiceProviderAN(long playbackControllerAN, String targetServiceName, LongPtr value);
	//////////////////////////////////////////////////////////////////////////////
	

}
