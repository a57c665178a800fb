/*
 * Tracks an integer status and calls one registered listener with the previous and new values
 * whenever a different status is reported.
 */
package com.altavo.nss.multiview;

public class TouchStatusChangeListener {

    private listener statusListener = null;

    int m_Status = 0;

    public TouchStatusChangeListener(int iDefaultStatus)
    {
        m_Status = iDefaultStatus;
    }

    public interface listener
    {
        public void onStatusChanged(int prevStatus, int currStatus);
    }

    public void setChangeListener(listener l)
    {
        statusListener = l;
    }

    public void StatusChanged(int iStatus)
    {
        // Without a listener the new status isn't stored; repeated values are ignored.
        if ((statusListener != null) && (m_Status != iStatus))
        {
            statusListener.onStatusChanged(m_Status, iStatus);
            m_Status = iStatus;
        }
    }

}
