package nss.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PMSyncEventTest {

	@Test(timeout = 5000)
	public void notifyBeforeWaitIsNotLost() {
		PMSyncEvent event = new PMSyncEvent();
		event.doNotify();
		event.doWait();
	}

	@Test(timeout = 5000)
	public void waitEndsWhenAnotherThreadNotifies() throws Exception {
		final PMSyncEvent event = new PMSyncEvent();
		final boolean[] done = {false};
		Thread waiter = new Thread(() -> { event.doWait(); done[0] = true; });
		waiter.start();
		Thread.sleep(100);
		event.doNotify();
		waiter.join();
		assertTrue(done[0]);
	}
}
