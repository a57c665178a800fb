/*
 * Forwards scan and domain-probe requests to native code, passing the manager handle given at
 * construction with each call. Start and Stop calls pair up per scan or per domain handle.
 * ProbeBelonging passes the record's native handle, not the Java object.
 */
package nss.translator.PMPlayer;

public class BelongingsManager {
	private long m_ManagerHandleAN = -1L;
	
	BelongingsManager(long managerHandleAN) {
		
		m_ManagerHandleAN = managerHandleAN;
		
	}
	
	public void StartScanBelongings(){
		
		StartScanBelongingsAN(m_ManagerHandleAN);
		
	}
	public void StopScanBelongings(){
		
		StopScanBelongingsAN(m_ManagerHandleAN);
		
	}
	
	public boolean StartProbeDomain(long domainHandle){
		
		return StartProbeDomainAN(m_ManagerHandleAN, domainHandle);
		
	}
	
	public void StopProbeDomain(long domainHandle){
		
		StopProbeDomainAN(m_ManagerHandleAN, domainHandle);
		
	}
	
	/**
	 * The record must stay reachable until this returns, since its finalizer frees the handle
	 * passed here.
	 */
	public boolean ProbeBelonging(BelongingsRecord record){
		
		return ProbeBelongingAN(m_ManagerHandleAN,record.GetBelongingsRecordAN());
		
	}
	
	public native void StartScanBelongingsAN(long managerHandle);
	public native void StopScanBelongingsAN(long managerHandle);
	public native boolean StartProbeDomainAN(long managerHandle, long domainHandle);
	public native void StopProbeDomainAN(long managerHandle, long domainHandle);
	public native boolean ProbeBelongingAN(long managerHandle, long record);

}
