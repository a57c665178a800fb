/*
 * Holds a current view id and, while a listener is set, reports old and new ids to it whenever
 * ViewChanged gets a different id; with no listener the stored id stays unchanged.
 */
package com.altavo.nss.multiview;

public class SelectViewChangeListener {
    private listener listener = null;
    int m_ID=0;

    public SelectViewChangeListener(int id) {
        m_ID = id;
    }

    public interface listener {
        void onSelectViewChanged(int oldId, int newId);
    }

    public void setSelectViewChangeListener(SelectViewChangeListener.listener listener) {
        this.listener = listener;
    }

    public void ViewChanged(int id) {
        if (listener==null) {
            return;
        }

        if (m_ID!=id) {
            listener.onSelectViewChanged(m_ID,id);
            m_ID = id;
        }
    }
}
