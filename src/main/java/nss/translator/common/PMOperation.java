/*
 * Wraps one native operation handle, given to the package-private constructor, and forwards each
 * public call to a native method with that handle as the first argument. The handle is freed in
 * finalize, so the native release runs only when the garbage collector finalizes this wrapper, not
 * at a fixed point in the caller's code. A caller holding the wrapper therefore keeps the handle
 * alive.
 */
package nss.translator.common;

import java.util.HashMap;

/**
 * The PMOperation class wraps a native operation handle
 */
public class PMOperation {
	private	long m_OperationAN = 0;
	
	PMOperation(long operationHandle){
		m_OperationAN = operationHandle;
	}
	
	@Override
	protected void finalize() throws Throwable {
		// The native free runs before super.finalize, so it is attempted even though the
		// superclass step comes last.
		FreeOperationAN(m_OperationAN);
	    super.finalize();
	}
	
	public long SetOperation(PMOperationDefs parameters, String targetName, HashMap<String,Object> results){
		return SetOperationAN(m_OperationAN, parameters, targetName, results);
	}
	public void UnsetOperation(int operationId){
		// The int id widens to the long parameter of the native UnsetOperationAN.
		UnsetOperationAN(m_OperationAN, operationId);
	}
	public boolean ExecOperation(){
		return ExecOperationAN(m_OperationAN);
	}
	/**
	 * Overload that hands both maps to a separate native entry point, ExecOperation2AN, unlike the
	 * no-argument form which passes only the handle.
	 */
	public boolean ExecOperation(HashMap<String,Object> parameters, HashMap<String,Object> results){
		return ExecOperation2AN(m_OperationAN, parameters, results);
	}
	public void ReturnOperation(HashMap<String,Object> results){
		ReturnOperationAN(m_OperationAN, results);
	}
	public String GetOperationName(){
		return GetOperationNameAN(m_OperationAN);
	}
	public boolean DoesExecutorDef(){
		return DoesExecutorDefAN(m_OperationAN);
	}
	
	
	
	private native long SetOperationAN(long operationHandle, PMOperationDefs parameters, String targetName, HashMap<String,Object> results);
	private native void UnsetOperationAN(long operationHandle, long operationId);
	private native boolean ExecOperationAN(long operationHandle);
	private native boolean ExecOperation2AN(long operationHandle, HashMap<String,Object> parameters, HashMap<String,Object> results);
	private native void ReturnOperationAN(long m_OperationAN, HashMap<String,Object> results);
	private native String GetOperationNameAN(long m_OperationAN);
	private native boolean DoesExecutorDefAN(long m_OperationAN);
	private native void FreeOperationAN(long m_OperationAN);
}
