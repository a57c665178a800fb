/*
 * Wraps one native job handle, where zero means detached or already disposed; each method checks
 * for zero first and then returns false, null, 0 or nothing without a native call.
 */
package nss.translator.PMPlayer;

import java.util.HashMap;

public class PMJob {

	private long m_JobAN = 0L;

	PMJob(long jobAN) {

		m_JobAN = jobAN;
	}

	/**
	 * The finalizer releases nothing, so only Dispose frees a job's native handle.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public void Dispose() {

		if (m_JobAN == 0L) {

			return;

		}
		// Zeroing after the free makes a second Dispose a no-op instead of freeing the same handle
		// twice.
		FreeJobAN(m_JobAN);
		m_JobAN = 0L;
	}

	/**
	 * Drops the handle without freeing it; afterwards every method behaves as on a disposed job.
	 */
	public void DeattachJobAN() {

		m_JobAN = 0L;

	}

	public boolean RaiseEvent(HashMap<String, Object> eventParameters) {

		if (m_JobAN == 0L) {

			return false;

		}

		return RaiseEventAN(m_JobAN, eventParameters);

	}

	public boolean Control(HashMap<String, Object> parameters) {

		if (m_JobAN == 0L) {

			return false;

		}

		return ControlAN(m_JobAN, parameters);

	}

	public void SetTimeOut(int timeOut) {

		if (m_JobAN == 0L) {

			return;

		}

		SetTimeOutAN(m_JobAN, timeOut);

	}

	public int GetTimeOut() {

		if (m_JobAN == 0L) {

			return 0;

		}

		return GetTimeOutAN(m_JobAN);

	}

	public void SetJobImpl(PMJobImpl impl) {

		if (m_JobAN == 0L) {

			return;

		}

		SetJobImpl(m_JobAN, impl);

	}

	public HashMap<String, Object> GetJobParameters() {

		if (m_JobAN == 0L) {

			return null;

		}

		HashMap<String, Object> result = new HashMap<String, Object>();
		// Native code fills the new map; a false return gives null rather than a partly filled
		// map.
		if (!GetJobParameters(m_JobAN, result)) {

			return null;

		}

		return result;

	}

	// //////////////////Private Method///////////////////////
	private native boolean RaiseEventAN(long jobAN, HashMap<String, Object> parameter);

	private native boolean ControlAN(long jobAN, HashMap<String, Object> parameter);

	private native void SetTimeOutAN(long jobAN, int timeOut);

	private native int GetTimeOutAN(long jobAN);

	private native void SetJobImpl(long jobAN, PMJobImpl impl);

	private native void FreeJobAN(long jobAN);

	private native boolean GetJobParameters(long jobAN, HashMap<String, Object> outParameters);
};
