/*
 * Both Wait overloads run the same loop until an AtomicBoolean or a ConditionTester reports true.
 * The loop takes each Message, reads its hidden target Handler through reflection and dispatches
 * the message there. A timeout other than InfiniteTimeout posts a delayed message to a private
 * Handler, and seeing that message ends the wait with false. A reflection failure or a call off
 * the main thread also returns false. RunOnMainThread runs a task inline when already on the main
 * thread and otherwise posts it to the main looper.
 */
package nss.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

// Waits on the main thread while still dispatching its messages, by pumping
// the main looper's MessageQueue.next() through reflection.
public class MainLooperAssistant {
	
	public interface ConditionTester {
		public boolean Test();
	}
	
	public final static int InfiniteTimeout = -1;
	
	public static boolean Wait(AtomicBoolean flag, int timeoutMS) {
		// always wait on the main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// Returns false at once instead of waiting, because the loop pulls from the current
			// thread's queue and that must be the main looper's queue.
			return false;
		}
		
		Handler h = null;
	
		if (timeoutMS != InfiniteTimeout) {
			h = new Handler(Looper.myLooper());
		
			scheduleTimeoutMessages(h, timeoutMS);
		}
		
		MessageQueue qe;
		Message mes; 
		Field fd; 
		Class sys;
		Method md;
		Handler th;

		qe = Looper.myQueue(); 
		sys = qe.getClass(); 
		
		try {
		 md = sys.getDeclaredMethod("next"); 
		} catch (Exception ex) {
			return false;
		}
		md.setAccessible(true);
		
		while (!flag.get()) {
			
			try {
				// next() blocks until a message is due, so the flag is rechecked only after some
				// message arrives. A flag set from another thread without anything being posted is
				// not seen until then.
				mes =  (Message) md.invoke(qe);
			} catch (Exception ex) {
				return false;   
			}
			if (mes != null) {
				sys =  mes.getClass(); 
				
				try {
					fd = sys.getDeclaredField("target");
					fd.setAccessible(true); 
					th = (Handler) fd.get(mes); 
				} catch (Exception ex) {
					return false;
				}
				

		
				if (th == null) {
					continue;
				} else if (th == h && mes.what == TIMEOUT_OCCURRED) {
					return false;
				}
				else {
					// Dispatching here takes the place of Looper.loop's own dispatch, so handler
					// callbacks run nested inside this wait.
					th.dispatchMessage(mes);
				}
			}			
		}
		
		return true;
	}
	
	public static boolean Wait(ConditionTester tester, int timeoutMS) {
		
		// always wait on the main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return false;
		}
		
		Handler h = null;
		
		// Same sentinel as InfiniteTimeout in the other overload; -1 schedules no timeout message,
		// so the wait ends only when the tester passes.
		if (timeoutMS != -1) {
			h = new Handler(Looper.myLooper());
		
			scheduleTimeoutMessages(h, timeoutMS);
		}
		
		MessageQueue qe;
		Message mes; 
		Field fd; 
		Class sys;
		Method md;
		Handler th;

		qe = Looper.myQueue(); 
		sys = qe.getClass(); 
		
		try {
		 md = sys.getDeclaredMethod("next"); 
		} catch (Exception ex) {
			return false;
		}
		md.setAccessible(true);

		while (!tester.Test()) {

			try {
				mes =  (Message) md.invoke(qe);
			} catch (Exception ex) {
				return false;   
			}

			if (mes != null) {
				sys =  mes.getClass(); 
				
				try {
					fd = sys.getDeclaredField("target");
					fd.setAccessible(true); 
					th = (Handler) fd.get(mes); 
				} catch (Exception ex) {
					return false;
				}

				if (th == null) {
					continue;
				} else if (th == h && mes.what == TIMEOUT_OCCURRED) {
					// timeout occurred
					return false;
				}
				else {
					th.dispatchMessage(mes);
				}
			}			
		}
		
		return true;
	}
	
	public static void RunOnMainThread(Runnable run) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			run.run();
		}
		else {
			Handler h = new Handler(Looper.getMainLooper());	
			h.post(run);
		}
	}
	
	

	private static final int TIMEOUT_OCCURRED = 2;
	private static final Object TIMEOUT_MESSAGE_TAG = new Object();

	/**
	 * Schedules a timeout message
	 * @param h the handler
	 * @param timeoutMS timeout in ms
	 */
	private static void scheduleTimeoutMessages(Handler h, int timeoutMS) {
		Message tid =  h.obtainMessage(TIMEOUT_OCCURRED, TIMEOUT_MESSAGE_TAG);
		h.sendMessageDelayed(tid, timeoutMS);
	}

}
