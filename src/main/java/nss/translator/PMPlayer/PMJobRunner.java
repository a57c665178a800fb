/*
 * Creates a native job runner over a command manager's handle, then feeds it job files and a
 * delegate. Init must succeed before the other calls, because until then the handle is 0.
 */
package nss.translator.PMPlayer;

public class PMJobRunner {

	long m_RunnerAN = 0;

	@Override
	protected void finalize() throws Throwable {

		FreePMJobRunnerAN(m_RunnerAN);

		super.finalize();
	}

	public boolean Init(PMCommandManager manager) {

		m_RunnerAN = CreatePMJobRunnerAN(manager.GetCommandManagerAN());

		// Returns false when native creation returned 0.
		return (m_RunnerAN != 0);

	}

	public boolean AddNewJob(String fileName) {
		return AddNewJobAN(m_RunnerAN, fileName);
	}

	public void SetJobDelegate(PMJobDelegate delegate) {
		SetJobDelegateAN(m_RunnerAN, delegate);
	}

	private native long CreatePMJobRunnerAN(long manager);

	private native void FreePMJobRunnerAN(long runner);

	private native boolean AddNewJobAN(long runner, String fileName);

	private native void SetJobDelegateAN(long runner, PMJobDelegate delegate);

}
