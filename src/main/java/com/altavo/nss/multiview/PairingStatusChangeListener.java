/*
 * Holds an integer status and reports each change, with the old and new values, to one registered
 * listener.
 */
package com.altavo.nss.multiview;

public class PairingStatusChangeListener {
    public interface listener{
        void onStatusChanged(int pOldStatus,int pNewStatus);
    }
    int m_Status = 0;
    private listener changeListener=null;
    public PairingStatusChangeListener(int s){
        this.m_Status=s;
    }
    public void setChangeListener(listener l){
        this.changeListener=l;
    }
    /**
     * With no listener set, the new value is not stored. A value equal to the current status does
     * not notify.
     */
    public void StatusChanged(int s){
        if(changeListener!=null){
            if(this.m_Status!=s){
                int old = this.m_Status;
                this.m_Status = s;
                changeListener.onStatusChanged(old,s);
            }
        }
    }
}
