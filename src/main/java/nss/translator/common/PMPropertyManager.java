/*
 * Package-private bridge to a native property store that adds, removes, reads and writes named
 * values and attaches observers by name. The native handle is fetched in the constructor into a
 * static field, and defaultPropertyManager lazily creates and caches one instance. GetProperty
 * takes an ObjectPtr holder from nss.utils rather than returning the value directly.
 */
package nss.translator.common;

import nss.utils.ObjectPtr;

public class PMPropertyManager {
	
	private static long     m_ManagerAN = -1;
	private static PMPropertyManager g_Manager = null;
	
	PMPropertyManager(){
		m_ManagerAN = GetPropertyManagerAN();
	}
	
	boolean AddProperty(String name, Object value){
		return AddPropertyAN(m_ManagerAN, name, value);
	}
	void RemoveProperty(String name){
		RemovePropertyAN(m_ManagerAN, name);
	}
	
	boolean GetProperty(String name, ObjectPtr value){
		return GetPropertyAN(m_ManagerAN, name, value);
	}
	
	boolean SetProperty(String name, Object value){
		return SetPropertyAN(m_ManagerAN, name, value);
	}
	
	/**
	 * The returned long has the type RemoveObserver takes as observerId for the same name.
	 */
	long AddObserver(String name, PMPropertyObserver observer){
		return AddObserverAN(m_ManagerAN, name, observer);
	}
	void RemoveObserver(String name, long observerId){
		RemoveObserverAN(m_ManagerAN, name, observerId);
	}
	
	private native long GetPropertyManagerAN();
	private native boolean AddPropertyAN(long propertyHandle, String name, Object value);
	private native void RemovePropertyAN(long propertyHandle, String name);
	private native boolean GetPropertyAN(long propertyHandle, String name, ObjectPtr value);
	private native boolean SetPropertyAN(long propertyHandle, String name, Object value);
	private native long AddObserverAN(long propertyHandle, String name, PMPropertyObserver observer);
	private native void RemoveObserverAN(long propertyHandle, String name, long observerId);
	
	
	/**
	 * Package-private like the other members, so only classes in nss.translator.common can obtain
	 * the shared instance.
	 */
	static PMPropertyManager defaultPropertyManager(){
		if (g_Manager != null)
			return g_Manager;
		else {
			g_Manager = new PMPropertyManager();
			return g_Manager;
		}
	}
}
