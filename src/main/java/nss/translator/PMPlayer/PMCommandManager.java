/*
 * Forwards command-handler registration, one-off commands and long-running jobs to a native
 * command manager whose handle is fixed at construction. Registering a handler yields a long id,
 * and that id with the same command name undoes the registration. IssueJob turns the native job
 * handle into a PMJob that the caller then owns.
 */
package nss.translator.PMPlayer;

import java.util.HashMap;

public class PMCommandManager {
	private long m_ManagerAN = 0L;

	PMCommandManager(long managerAN) {

		m_ManagerAN = managerAN;

	}

	/**
	 * PMJobRunner.Init reads this to build its native runner on the same manager.
	 */
	public long GetCommandManagerAN() {

		return m_ManagerAN;

	}

	public long AddCommandHandler(String commandName, PMCommandHandler handler) {

		return AddCommandHandlerAN(m_ManagerAN, commandName, handler);

	}

	public void RemoveCommandHandler(String commandName, long handlerId) {

		RemoveCommandHandlerAN(m_ManagerAN, commandName, handlerId);

	}

	public boolean IssueCommand(String commandName, HashMap<String, Object> commandParameters,
			PMCommandHandler rspHandler) {

		return IssueCommandAN(m_ManagerAN, commandName, commandParameters, rspHandler);

	}

	/**
	 * Passes the record's native handle, so the record must stay reachable until the call returns
	 * or its finalizer may free it.
	 */
	public boolean IssueAuthorizedCommand(BelongingsRecord record, String commandName,
			HashMap<String, Object> commandParameters, PMCommandHandler rspHandler) {

		return IssueAuthorizedCommandAN(m_ManagerAN, record.GetBelongingsRecordAN(), commandName, commandParameters,
				rspHandler);
	}

	public PMJob IssueJob(String commandName, HashMap<String, Object> commandParameters, PMJobEventHandler eventHandler) {

		long jobAN = IssueJobAN(m_ManagerAN, commandName, commandParameters, eventHandler);
		// A zero handle means no job was created; returning null keeps PMJob from wrapping zero,
		// which its methods would treat as already disposed.
		if (jobAN == 0L) {

			return null;

		}
		return new PMJob(jobAN);
	}

	public boolean CanSendCommand() {

		return CanSendCommandAN(m_ManagerAN);

	}

	public boolean CanReceiveCommand() {

		return CanReceiveCommandAN(m_ManagerAN);

	}

	private native long AddCommandHandlerAN(long manager, String commandName, PMCommandHandler handler);

	private native void RemoveCommandHandlerAN(long manager, String commandName, long handler);

	private native boolean IssueCommandAN(long manager, String commandName, HashMap<String, Object> commandParameters,
			PMCommandHandler rspHandler);

	private native boolean IssueAuthorizedCommandAN(long manager, long record, String commandName,
			HashMap<String, Object> commandParameters, PMCommandHandler rspHandler);

	private native long IssueJobAN(long manager, String commandName, HashMap<String, Object> commandParameters,
			PMJobEventHandler eventHandler);

	private native boolean CanSendCommandAN(long manager);

	private native boolean CanReceiveCommandAN(long manager);

}
