package nss.utils;

/**
 * A one-shot event between threads: doWait blocks until doNotify is called. A notify that comes
 * before the wait is kept, so the waiter returns at once; each wait consumes one notify.
 */
public class PMSyncEvent {
	private boolean m_Signaled = false;

	public synchronized void doWait() {
		while (!m_Signaled) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		m_Signaled = false;
	}

	public synchronized void doNotify() {
		m_Signaled = true;
		notifyAll();
	}
}
