/*
 * Mutable Object holder, starting at null, for returning an object by reference.
 */
package nss.utils;

public class ObjectPtr {
	private Object m_Ptr = null;
	public void Set(Object ptr){
		m_Ptr = ptr;
	}
	public Object Get(){
		return m_Ptr;
	}
}
