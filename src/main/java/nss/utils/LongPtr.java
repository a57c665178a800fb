/*
 * Mutable long holder, starting at 0, for returning a long by reference.
 */
package nss.utils;

public class LongPtr {
	private long m_Ptr = 0;
	public void Set(long ptr){
		m_Ptr = ptr;
	}
	public long Get(){
		return m_Ptr;
	}

}
