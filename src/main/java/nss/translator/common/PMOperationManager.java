/*
 * Forwards operation executor registration, execution and removal calls to a native operation
 * manager. The native handle is fetched in the constructor into a static field, so it belongs to
 * the class rather than to one instance, and every wrapper passes it as the first native argument.
 * defaultOperationManager lazily creates and caches one instance. ReleaseDefaultOperationManager
 * only clears the cached reference, so the next defaultOperationManager call builds a new instance
 * and fetches the handle again.
 */
package nss.translator.common;

import java.util.HashMap;

/**
 * A simple class to call native operations.
 */
public class PMOperationManager {
	
	/**
	 * Holds -1 until a constructor runs and overwrites it with the value from
	 * GetOperationManagerAN.
	 */
	private static long m_ManagerAN = -1;
	private static PMOperationManager g_Manager = null;
	
	PMOperationManager(){
		m_ManagerAN = GetOperationManagerAN();
	}
	
	
	/**
	 * Pair with UnregisterExecutor by passing the same operation name and the long returned here
	 * as executorHandle.
	 */
	public long RegisterExecutor(String operationName, PMOperationExecutor executor){
		return RegisterExecutorAN(m_ManagerAN, operationName, executor);
	}
	public void UnregisterExecutor(String operationName, long executorHandle){
		UnregisterExecutorAN(m_ManagerAN, operationName, executorHandle);
	}
	public boolean ExecOperation(String operationName, PMOperationDefs parameters, String targetProperty, HashMap<String,Object> arguments, boolean updateBasis){
		return ExecOperationAN(m_ManagerAN, operationName, parameters, targetProperty, arguments, updateBasis);
	}
	public boolean ExecSelfOperation(String operationName, String targetProperty, HashMap<String,Object> parameters, HashMap<String,Object> results){
		return ExecSelfOperationAN(m_ManagerAN, operationName, targetProperty, parameters, results);
	}
	/**
	 * Unlike ExecOperation, this passes a caller-chosen int id instead of a results map;
	 * RemoveOperation takes the same name and id.
	 */
	public boolean SetOperation(String operationName, PMOperationDefs parmeters, String targetProperty, int operationId){
		return SetOperationAN(m_ManagerAN, operationName, parmeters, targetProperty, operationId);
	}
	public boolean RemoveOperation(String operationName, int operationId){
		return RemoveOperationAN(m_ManagerAN, operationName, operationId);
	}
	
	
	
	
	
	private native long GetOperationManagerAN();
	private native long RegisterExecutorAN(long managerHandle, String operationName, PMOperationExecutor executor);
	private native void UnregisterExecutorAN(long managerHandle, String operationName, long executorHandle);
	private native boolean ExecOperationAN(long managerHandle, String operationName, PMOperationDefs parameters, String targetProperty, HashMap<String,Object> arguments, boolean updateBasis);
	private native boolean ExecSelfOperationAN(long managerHandle, String operationName, String targetProperty, HashMap<String,Object> parameters, HashMap<String,Object> results);
	private native boolean SetOperationAN(long managerHandle, String operationName, PMOperationDefs defs, String targetProperty, int operationId);
	private native boolean RemoveOperationAN(long managerHandle, String operationName, int operationId);
	
	
	
	public static PMOperationManager defaultOperationManager(){
		if (g_Manager != null)
			return g_Manager;
		else {
			g_Manager = new PMOperationManager();
			return g_Manager;
		}
	}
	
	public static void ReleaseDefaultOperationManager(){
		// Neither m_ManagerAN nor anything native is touched; only the Java singleton reference is
		// dropped.
		g_Manager = null;
	}
}
