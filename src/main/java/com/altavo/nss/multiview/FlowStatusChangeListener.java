/*
 * Keeps an int status and calls the registered listener with the old and new values whenever
 * StatusChanged receives a different value.
 */
package com.altavo.nss.multiview;

public class FlowStatusChangeListener {

	int m_Status = 0;
    private listener changeListener = null;
    public interface listener 
    {  
        public void onStatusChanged(int oldStatus, int newStatus);
    }

	public FlowStatusChangeListener(int status) {
        m_Status = status;
    
	}
    
    
    
    public void setChangeListener(listener thislistener)
    {
        changeListener = thislistener;
    }
    
    
    public void StatusChanged(int newStatus)
    {
        // The stored status moves only when a listener is set and the value differs: from 1,
        // StatusChanged(1) does nothing and StatusChanged(2) reports (1,2) and then stores 2.
        if ((changeListener != null) && (m_Status != newStatus))
        {
        	changeListener.onStatusChanged(m_Status, newStatus);
        	m_Status = newStatus;
        }
    }
	

}
