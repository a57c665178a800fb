/*
 * Multicast event: each handler registers once, and Raise calls every handler in the order it was
 * added, with the same sender and args.
 */
package nss.model;

import java.util.ArrayList;

public class NSSEvent {

    /**
     * Guarded by this object's monitor.
     */
    private ArrayList<EventHandler> m_HandlerList = new ArrayList<EventHandler>();
    
    protected void finalize() throws Throwable {
    	m_HandlerList.clear();
    	super.finalize();
    }
    
    public interface EventHandler {
        public void OnEvent(Object sender, Object args);
    }
    
    public synchronized void AddHandler(EventHandler delg) {
        if (!m_HandlerList.contains(delg)) {
        	m_HandlerList.add(delg);
        }
    }
    
    public synchronized void RemoveHandler(EventHandler delg) {
        if (m_HandlerList.contains(delg)) {
        	m_HandlerList.remove(delg);
        }
    }
    
    @SuppressWarnings("unchecked")
	public void Raise(Object sender, Object args) {
    	ArrayList<EventHandler> aryList = null;
    	// A snapshot is taken under the lock and handlers run outside it, so a handler can add or
    	// remove handlers without ConcurrentModificationException; such changes apply from the
    	// next Raise. An exception thrown by one handler stops the later ones.
    	synchronized(this) {
    		if (m_HandlerList.size() == 0) return; 
    		aryList = (ArrayList<EventHandler>)m_HandlerList.clone();
    	}
    	
    	for (EventHandler evnt : aryList) {
    		evnt.OnEvent(sender, args);
    	}
    }
}
