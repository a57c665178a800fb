/*
 * Wraps one native pairing-service handle kept in a static field, so every instance shares it.
 * CreateService replaces any existing handle, StartService and StartFwUpdate return false until
 * one exists, and StopService and FreeService do nothing without one. A class-wide instance count
 * lets only the last finalized instance free the handle.
 */
package nss.translator.PMPlayer;

public class PMRtspPairingService {

	private static long m_ServiceAN = 0;

	/** Number of live instances sharing m_ServiceAN. */
	private static int s_InstanceCount = 0;

	public PMRtspPairingService()
	{
		synchronized (PMRtspPairingService.class)
		{
			s_InstanceCount++;
		}
	}
		
	public boolean CreateService()
	{
	    // A handle left by an earlier call is freed before being overwritten.
	    if (0 != m_ServiceAN)
	        FreeServiceAN(m_ServiceAN);
	    m_ServiceAN = CreateServiceAN();
	    if (0 == m_ServiceAN)
	        return false;
	    else
	        return true;
	}
	
	protected void finalize() throws Throwable
	{
		// Release all the data structures that created in the native environment
		synchronized (PMRtspPairingService.class)
		{
			// The count drops even when no handle exists; with two instances, the first finalize
			// leaves 1 and keeps the handle, the second reaches 0 and frees it.
			if (0 == --s_InstanceCount && 0!=m_ServiceAN)
			{
				FreeServiceAN(m_ServiceAN);
				m_ServiceAN = 0;
			}
		}
		
		super.finalize();
	}
	
	public boolean StartService(String ip, String port, String username, String password)
	{
	    if (0 == m_ServiceAN)
	        return false;
	    return StartServiceAN(m_ServiceAN, ip, port, username, password);
	}
	
	public boolean StartFwUpdate(String fwPath)
	{
	    if (0 == m_ServiceAN)
	        return false;
	    return StartFwUpdateAN(m_ServiceAN, fwPath);
	}
	
	public void StopService()
	{
		if (0 != m_ServiceAN)
	        StopServiceAN(m_ServiceAN);
	}
	
	public void FreeService()
	{
		if (0 != m_ServiceAN)
		{
			FreeServiceAN(m_ServiceAN);
        	// Zeroing makes finalize and later calls skip the freed handle.
        	m_ServiceAN = 0;
		}
	}
    //////////////////////////////////////////////////////////////////////////////
    private static native long CreateServiceAN();	
    private native void FreeServiceAN(long ServiceAN);	
    private native boolean StartServiceAN(long ServiceAN, String ip, String port, String username, String password);	
    private native void StopServiceAN(long ServiceAN);
    private native boolean StartFwUpdateAN(long ServiceAN, String fwPath);
	

}
