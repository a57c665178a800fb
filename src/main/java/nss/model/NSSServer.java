/*
 * Keeps one client session to a conference service through a playback controller. It logs in and
 * out, switches between basic and conference-control mode, and starts, stops, suspends and resumes
 * a local feature while tracking the other joiners. Public calls issue commands or jobs on
 * m_CSPBC. Replies and status changes come back through PMCommandHandler objects and the
 * PMPBCGUIDelegate callbacks, which update fields and raise NSSEvents for listeners. Callbacks
 * arriving off the main thread post their state change to the main looper and block until it has
 * run. A process-wide default instance is kept in g_NSSServer.
 */
package nss.model;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import nss.translator.PMPlayer.BelongingsRecord;
import nss.translator.PMPlayer.PMCommandHandler;
import nss.translator.PMPlayer.PMCommandManager;
import nss.translator.PMPlayer.PMDefs;
import nss.translator.PMPlayer.PMJob;
import nss.translator.PMPlayer.PMPBCGUIDelegate;
import nss.translator.PMPlayer.PMPlaybackController;
import nss.translator.PMPlayer.PMPlayerAndroid;
import nss.translator.common.NSSDefs;
import nss.utils.Logger;
import nss.utils.MainLooperAssistant;
import nss.utils.PMSyncEvent;
import nss.utils.ParameterHelper;

public class NSSServer implements PMPBCGUIDelegate {
	/**
	 * Control modes are stored and compared as their int values rather than as enum constants; 0
	 * is basic and 1 is conference control.
	 */
	public static enum ControlMode {
		kNSSServer_Mode_Basic(0),
		kNSSServer_Mode_ConferenceControl(1);

		private final int value;

		private ControlMode(int value) {
			this.value = value;
		}
		public int getValue() { return value; }
	}

	/**
	 * Connection states are kept as ints in m_ConnectStatus; a session starts at kNSSServer_Out
	 * (1). Login moves it through LoginProgress to In, and Logout moves it through LogoutProgress
	 * back to Out.
	 */
	public static enum ConnectionState {
		kNSSServer_In(0),
		kNSSServer_Out(1),
		kNSSServer_LoginProgress(2),
		kNSSServer_LogoutProgress(3);

		private final int value;

		private ConnectionState(int value) {
			this.value = value;
		}
		public int getValue() { return value; }
	}

	//Singleton implement
	static NSSServer g_NSSServer;
	/**
	 * Asks PMSystem for its current default on every call rather than caching one, so callers see
	 * a system created after a release.
	 */
	public PMSystem GetPMSystem() {
		return PMSystem.GetDefaultPMSystem();
	}
	/**
	 * Creates a PMSystem only when no default exists yet and records that in m_bOwnPMS, so
	 * ReleaseDefaultNSSServer tears it down only if this instance created it. Every construction
	 * also replaces the default instance in g_NSSServer.
	 */
	public NSSServer(String sysParam) {
		if (PMSystem.GetDefaultPMSystem() == null)
		{
			new PMSystem(sysParam);
			m_bOwnPMS = true;
		}
		g_NSSServer = this;

		NSSServer self = this;
		// One shared handler instance is kept so the same object can be added to, and later
		// removed from, each joiner's FeatureIncoming event.
		m_JoinerFeatureIncomingEventHandler = new NSSEvent.EventHandler() {
			@Override
			public void OnEvent(Object sender, Object args) {
				self.OnJoinersFeatureIncoming(sender, args);
			}
		};
	}
	/**
	 * Lazily creates the default instance with a null system parameter on first use; later calls
	 * return the same object until ReleaseDefaultNSSServer clears it.
	 */
	public static NSSServer GetDefaultNSSServer() {
		if (g_NSSServer != null)
			return g_NSSServer;

		g_NSSServer = new NSSServer(null);
		return g_NSSServer;
	}
	/**
	 * Clears the default even when it did not own the PMSystem; an owned system is released first.
	 */
	static public void ReleaseDefaultNSSServer() {
		if (g_NSSServer != null) {
			if (g_NSSServer.m_bOwnPMS) {
				PMSystem.ReleaseDefaultPMSystem();
			}
		}

		g_NSSServer = null;
	}

	/**
	 * Events raised to listeners; the status and mode events carry an ArrayList of [old, new]
	 * Integers.
	 */
	public NSSEvent ConnectStatusChanged = new NSSEvent();
	public NSSEvent FeatureStatusChanged = new NSSEvent();
	public NSSEvent ControlModeChanged = new NSSEvent();
	public NSSEvent FeatureIncoming = new NSSEvent();
	public NSSEvent JoinerFeatureIncoming = new NSSEvent();
	public NSSEvent JoinersChanged = new NSSEvent();

	public int ConnectStatus() { return m_ConnectStatus; }
	/**
	 * Stores the new value before raising ConnectStatusChanged, so a listener that reads
	 * ConnectStatus() sees the new state; an equal value raises nothing. Example: moving from Out
	 * (1) to LoginProgress (2) raises [1, 2].
	 */
	public void setConnectStatus(int connectStatus) {
		if (m_ConnectStatus == connectStatus)
			return;

		int oldStatus = m_ConnectStatus;
		m_ConnectStatus = connectStatus;

		ArrayList<Object> parameters = new ArrayList<>();
		Integer oldParameter = new Integer(oldStatus);
		Integer newParameter = new Integer(connectStatus);
		parameters.add(oldParameter);
		parameters.add(newParameter);
		ConnectStatusChanged.Raise(this, parameters);
	}
	private int m_ConnectStatus = ConnectionState.kNSSServer_Out.getValue();

	public int FeatureStatus() { return m_FeatureStatus; }
	/**
	 * Same store-then-raise pattern as setConnectStatus. Listeners on FeatureStatusChanged may
	 * call CancelOperation, which StartFeatureSelf and StopFeatureSelf check right after changing
	 * this status.
	 */
	public void setFeatureStatus(int featureStatus) {
		if (m_FeatureStatus == featureStatus)
			return;

		int oldStatus = m_FeatureStatus;
		m_FeatureStatus = featureStatus;

		ArrayList<Object> parameters = new ArrayList<>();
		Integer oldParameter = new Integer(oldStatus);
		Integer newParameter = new Integer(featureStatus);
		parameters.add(oldParameter);
		parameters.add(newParameter);
		FeatureStatusChanged.Raise(this, parameters);
	}
	private int m_FeatureStatus = NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue();

	public int CurrentControlMode() { return m_CurrentControlMode; }
	/**
	 * Same store-then-raise pattern; ControlModeChanged gets [old, new], for example [0, 1] when
	 * conference control is turned on.
	 */
	public void setCurrentControlMode(int controlMode) {
		if (m_CurrentControlMode == controlMode)
			return;

		int oldMode = m_CurrentControlMode;
		m_CurrentControlMode = controlMode;

		ArrayList<Object> parameters = new ArrayList<>();
		Integer oldParameter = new Integer(oldMode);
		Integer newParameter = new Integer(controlMode);
		parameters.add(oldParameter);
		parameters.add(newParameter);
		ControlModeChanged.Raise(this, parameters);
	}
	private int m_CurrentControlMode = ControlMode.kNSSServer_Mode_Basic.getValue();

	public void setIsAdm(boolean bVal) {this.m_isAdm = bVal;}
	public boolean isAdm() {return m_isAdm;}
	private boolean m_isAdm = false;

	/**
	 * True only when Login's property read or its CheckAdminExist reply found an admin present.
	 */
	public boolean isAdminExist() {return m_bWorkingAdmExist;}

	private NSSFeature m_CurrentFeature = null;
	public NSSFeature CurrentFeature() {return m_CurrentFeature;}
	public void setCurrentFeature(NSSFeature feature) {this.m_CurrentFeature = feature;}

	/**
	 * Joiners keyed by joiner ID, with NSSJoiner objects as values. It is filled by the
	 * joiner-list reply and AddJoiner commands, and emptied when returning to basic mode and when
	 * the session goes out.
	 */
	HashMap<String, Object> m_Joiners = new HashMap<>();
	public HashMap<String, Object> Joiners() {return m_Joiners;}

	PMPlaybackController m_CSPBC = null;
	public PMPlaybackController PlaybackController() {return m_CSPBC;}
	/**
	 * Handle of m_CSPBC, compared with the handle passed to OnPBCStatusChanged; 0 while not
	 * connected.
	 */
	long m_hCSPBC = 0;
	/**
	 * Handle of the feature whose status this server follows; 0 means none is adopted yet, and the
	 * first Running report sets it.
	 */
	long m_hFeatureDT = 0;

	/**
	 * Returns 0 on success, 3 if the state is not Out, or the nonzero error from Connect, in which
	 * case the state is put back to Out. The record is filled with fixed port and wanted-feature
	 * values before connecting. After connecting, the admin check picks the starting control mode
	 * and mode-change command handlers are registered; only then is the state set to In.
	 */
	public int Login(/*in*/ BelongingsRecord record) {
		if (m_ConnectStatus != ConnectionState.kNSSServer_Out.getValue())
			return 3;

		PMPlayerAndroid player = GetPMSystem().m_PMPlayer;

		record.setM_bValid(true);
		record.setM_Port(6618);
		record.setM_WantedFeature(128);
		// LoginProgress is raised before Connect so listeners can show progress during the
		// connect.
		setConnectStatus(ConnectionState.kNSSServer_LoginProgress.getValue());
		setCurrentControlMode(ControlMode.kNSSServer_Mode_Basic.getValue());
		setIsAdm(false);

		ParameterHelper.Out<PMPlaybackController> m_OutPBC = new ParameterHelper.Out<>();
		int errCode = player.Connect(/*in*/ record, /*in*/"PBC_ConferenceService", /*out*/m_OutPBC);
		if (errCode != 0)
		{
			setConnectStatus(ConnectionState.kNSSServer_Out.getValue());
			return errCode;
		}

		m_CSPBC = m_OutPBC.get();
		// Registering this object as the GUI delegate routes feature and controller status
		// callbacks to the overrides below.
		m_CSPBC.SetGUIDelegate(this);
		m_hCSPBC = m_CSPBC.GetHandle();
		m_CurrentLoginRecord = record;
		// The last record is kept so Relogin can connect again after a logout or disconnect.
		m_LastLoginRecord = m_CurrentLoginRecord;

		HashMap<String, Object> params = new HashMap<>();
		m_bWorkingAdmExist = false;

		PMCommandManager cmdManager = player.GetCommandManager();
		if (record.IsVersionGreaterThan_EqualTo(1, 0))	{
			//From version 1.0, admin existence is read as a property
			ParameterHelper.Out<Object> out = new ParameterHelper.Out();
			m_CSPBC.GetProperty(/*in*/"IsAdminExist", /*out*/out);
			// The property value is cast straight to boolean, so it must be present as a Boolean.
			if ((boolean)out.get())	{
				m_bWorkingAdmExist = true;
			}
		}
		else {
			//Older versions: ask the server whether an admin exists
			NSSServer self = this;
			PMCommandHandler handler = new PMCommandHandler() {
				@Override
				public void OnCommand(String command, HashMap<String, Object> params, HashMap<String, Object> logs) {
					self.OnCheckAdminExistReturn(params, logs);
				}
				@Override
				public void OnCommandError(String command, int errorCode) {

				}
			};
			// The reply goes to OnCheckAdminExistReturn, which writes m_bWorkingAdmExist for the
			// mode choice below; a failed issue is only logged and leaves the flag false.
			errCode = m_CommandAssistant.IssueTo(m_CSPBC, "CheckAdminExist", params,
					handler, 0, true);
			if (errCode != 0)	{
				Logger.OutputLog(2, "issue command check admin exist failed!!!");
			}
		}

		// With an admin present the session starts in conference-control mode; either way this
		// device starts as a non-admin.
		if (m_bWorkingAdmExist)
		{
			setCurrentControlMode(ControlMode.kNSSServer_Mode_ConferenceControl.getValue());
			setIsAdm(false);
		}
		else {
			setCurrentControlMode(ControlMode.kNSSServer_Mode_Basic.getValue());
			setIsAdm(false);
		}

		//Add CSS Mode change handler
		CmdHandlerChange2ConfCtrl ch1 = new CmdHandlerChange2ConfCtrl(this);
		// The returned handles are kept so execSetOutContextInGUIThread can remove exactly these
		// registrations; a handle of 0 means not registered.
		cmdHandleChangeToConfCtrl = cmdManager.AddCommandHandler("ChangeToConfCtrl", ch1);
		CmdHandlerChange2Normal ch2 = new CmdHandlerChange2Normal(this);
		cmdHandleChangeToNormal = cmdManager.AddCommandHandler("ChangeToNormal", ch2);

		setFeatureStatus(NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue());
		setConnectStatus(ConnectionState.kNSSServer_In.getValue());
		return 0;
	}

	/**
	 * Returns 7 when no login has ever succeeded; otherwise it repeats Login with the same record,
	 * which returns 3 unless the state is Out.
	 */
	public int Relogin() {
		if (m_LastLoginRecord == null)
			return 7;

		return Login(m_LastLoginRecord);
	}

	/**
	 * Does nothing unless logged in with no feature active. It blocks the calling thread until
	 * OnPBCStatusChanged reports the controller stopped during LogoutProgress, then tears down on
	 * this same thread.
	 */
	public void Logout() throws InterruptedException {
		if (m_ConnectStatus != ConnectionState.kNSSServer_In.getValue()) return;
		if (m_FeatureStatus != NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue()) return;

		setConnectStatus(ConnectionState.kNSSServer_LogoutProgress.getValue());

		PMSystem sys = PMSystem.GetDefaultPMSystem();
		PMPlayerAndroid player = sys.m_PMPlayer;
		player.Disconnect(m_CSPBC);
		// During LogoutProgress, OnPBCStatusChanged only notifies this event and posts nothing to
		// the main looper, so the wait can end even when Logout runs on the main thread.
		m_LogoutCompleteEvent.doWait();

		execSetOutContextInGUIThread();
		// The finished session's record becomes the one Relogin reuses.
		m_LastLoginRecord = m_CurrentLoginRecord;
		m_CurrentLoginRecord = null;
	}
	/**
	 * Notified by OnPBCStatusChanged when the controller stops during logout.
	 */
	PMSyncEvent m_LogoutCompleteEvent = new PMSyncEvent();



	public BelongingsRecord GetCurrentLoginRecord() {
		return m_CurrentLoginRecord;
	}
	/**
	 * Set only between a successful Login and Logout.
	 */
	BelongingsRecord m_CurrentLoginRecord = null;
	BelongingsRecord m_LastLoginRecord = null;
	/**
	 * Command-handler registration handles; each nonzero value marks a live registration that must
	 * be removed under the same command name.
	 */
	long cmdHandleChangeToConfCtrl = 0;
	long cmdHandleChangeToNormal = 0;
	long cmdHandleAddJoiner = 0;
	long cmdHandleRemoveJoiner = 0;
	long cmdHandleUpdateAdmUIPlay = 0;
	long cmdHandleUpdateAdmUIStop = 0;

	//////////////////////////////////////////////////
	//////////////////////////////////////////////////

	public int EnableConferenceControl(String userName, String password) {
		// Asks the service to make this device an admin and, on success, registers the joiner and
		// admin-UI handlers, requests the joiner list and switches to conference control. Outside
		// basic mode it returns 0 if already admin and -1 otherwise. It returns a negative reply
		// error as is, or -1 if the joiner list cannot be requested (after undoing the role and
		// handlers). Otherwise it returns the set-attribute result.
		if (m_CurrentControlMode != ControlMode.kNSSServer_Mode_Basic.getValue()) {
			if (isAdm())
				return 0;
			return -1;
		}

		HashMap<String, Object> params = new HashMap<>();
		params.put("RoleType", NSSDefs.NSSRoleType.kNSSRoleType_Adm.getValue());
		params.put("UserName", userName);
		params.put("Password", password);

		//The reply handler sets m_CMDReturnEvent; the main thread waits on it with MainLooperAssistant.Wait.
		m_WorkingCallError = -1;
		m_CMDReturnEvent.set(false);

		NSSServer me = this;
		m_CSPBC.Command(/*in*/"PM_PBC_CMD_Set_Attributes", params, /*in*/new PMCommandHandler() {
			@Override
			public void OnCommand(String commandName, HashMap<String, Object> outParams, HashMap<String, Object> orgRequest) {
				me.OnSetAttrReturn(outParams, orgRequest);
			}

			@Override
			public void OnCommandError(String commandName, int errorCode) {
				// Raising the flag and posting an empty task wakes the main-thread wait with
				// m_WorkingCallError still -1.
				m_CMDReturnEvent.set(true);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
					}	});
			}
		});
		MainLooperAssistant.Wait(m_CMDReturnEvent, -1);
		//A negative error code means failure
		if (m_WorkingCallError < 0)
			return m_WorkingCallError;

		// Non-negative results carry on. Example: a reply with ErrorCode 0 and FirstAuth true
		// leaves 1, which passes the check and is the value finally returned.
		PMSystem sys = PMSystem.GetDefaultPMSystem();
		PMPlayerAndroid player = sys.m_PMPlayer;
		PMCommandManager cmdManager = player.GetCommandManager();

		//Add Conference Control Command Handler
		CmdHandlerAddJoiner handler1 = new CmdHandlerAddJoiner(this);
		cmdHandleAddJoiner = cmdManager.AddCommandHandler("AddJoiner", handler1);
		CmdHandlerRemoveJoiner handler2 = new CmdHandlerRemoveJoiner(this);
		cmdHandleRemoveJoiner = cmdManager.AddCommandHandler("RemoveJoiner", handler2);
		CmdHandlerUpdateAdmUIPlay handler3 = new CmdHandlerUpdateAdmUIPlay(this);
		cmdHandleUpdateAdmUIPlay = cmdManager.AddCommandHandler("UpdateAdmUIPlay", handler3);
		CmdHandlerUpdateAdmUIStop handler4 = new CmdHandlerUpdateAdmUIStop(this);
		cmdHandleUpdateAdmUIStop = cmdManager.AddCommandHandler("UpdateAdmUIStop", handler4);

		//Conference Control Mode change
		setIsAdm(true);

		//Get Participant list
		m_Joiners.clear();
		// m_Self is cleared here and set again by OnReturnGetJoinerList when the list contains
		// this device's name.
		m_Self = null;
		params = new HashMap<>();
		// If the request cannot be issued, the admin role is handed back and each step above is
		// undone before returning -1.
		if (m_CommandAssistant.IssueTo(m_CSPBC, "GetJoinerList", /*in*/params, new ReturnHandlerGetJoinerList(this), 0, true) != 0)
		{
			Logger.OutputLog(2, "issue command failed!!!");

			//Fail: Restore to Basic Mode
			params = new HashMap<>();
			params.put("RoleType", NSSDefs.NSSRoleType.kNSSRoleType_Basic.getValue());

			m_CMDReturnEvent.set(false);
			m_CSPBC.Command(/*in*/"PM_PBC_CMD_Set_Attributes", params, /*in*/new ReturnHandlerSetAttr(this));

			//Wait Set Role Type Complete
			MainLooperAssistant.Wait(m_CMDReturnEvent, -1);
			if (m_WorkingCallError < 0)
				return m_WorkingCallError;

			//Remove Conference Control Command Handler
			if (cmdHandleAddJoiner != 0) {
				cmdManager.RemoveCommandHandler("AddJoiner", cmdHandleAddJoiner);
				cmdHandleAddJoiner = 0;
			}
			if (cmdHandleRemoveJoiner != 0) {
				cmdManager.RemoveCommandHandler("RemoveJoiner", cmdHandleRemoveJoiner);
				cmdHandleRemoveJoiner = 0;
			}
			if (cmdHandleUpdateAdmUIPlay != 0) {
				cmdManager.RemoveCommandHandler("UpdateAdmUIPlay", cmdHandleUpdateAdmUIPlay);
				cmdHandleUpdateAdmUIPlay = 0;
			}
			if (cmdHandleUpdateAdmUIStop != 0) {
				cmdManager.RemoveCommandHandler("UpdateAdmUIStop", cmdHandleUpdateAdmUIStop);
				cmdHandleUpdateAdmUIStop = 0;
			}

			//Conference Control Mode restore to Basic
			m_Joiners.clear();
			m_Self = null;
			setIsAdm(false);
			return -1;
		}

		// The mode switches only after the joiner list has been requested, so ControlModeChanged
		// listeners run with the admin flag already true.
		setCurrentControlMode(ControlMode.kNSSServer_Mode_ConferenceControl.getValue());

		return m_WorkingCallError;
	}

	/**
	 * Reverses EnableConferenceControl and returns -1 unless in conference-control mode. A
	 * negative role-change error is returned with handlers and state left as they were. Otherwise
	 * it removes the admin handlers, clears the joiners and returns to basic mode.
	 */
	public int DisableConferenceControl() {
		if (m_CurrentControlMode != ControlMode.kNSSServer_Mode_ConferenceControl.getValue())
			return -1;

		HashMap<String, Object> params = new HashMap<>();
		params.put("RoleType", NSSDefs.NSSRoleType.kNSSRoleType_Basic.getValue());

		m_CMDReturnEvent.set(false);
		// ReturnHandlerSetAttr sets m_WorkingCallError to -1 on a command error, so a failed
		// request ends the wait below with -1.
		m_CSPBC.Command(/*in*/"PM_PBC_CMD_Set_Attributes", params, /*in*/new ReturnHandlerSetAttr(this));
		MainLooperAssistant.Wait(m_CMDReturnEvent, -1);
		if (m_WorkingCallError < 0)
			return  m_WorkingCallError;

		//Remove Conference Control Command Handler
		PMSystem sys = PMSystem.GetDefaultPMSystem();
		PMPlayerAndroid player = sys.m_PMPlayer;
		PMCommandManager cmdManager = player.GetCommandManager();
		if (cmdHandleAddJoiner != 0) {
			cmdManager.RemoveCommandHandler("AddJoiner", cmdHandleAddJoiner);
			cmdHandleAddJoiner = 0;
		}
		if (cmdHandleRemoveJoiner != 0) {
			cmdManager.RemoveCommandHandler("RemoveJoiner", cmdHandleRemoveJoiner);
			cmdHandleRemoveJoiner = 0;
		}
		if (cmdHandleUpdateAdmUIPlay != 0) {
			cmdManager.RemoveCommandHandler("UpdateAdmUIPlay", cmdHandleUpdateAdmUIPlay);
			cmdHandleUpdateAdmUIPlay = 0;
		}
		if (cmdHandleUpdateAdmUIStop != 0) {
			cmdManager.RemoveCommandHandler("UpdateAdmUIStop", cmdHandleUpdateAdmUIStop);
			cmdHandleUpdateAdmUIStop = 0;
		}

		//Conference Control Mode restore to Basic
		m_Joiners.clear();
		m_Self = null;
		setIsAdm(false);
		setCurrentControlMode(ControlMode.kNSSServer_Mode_Basic.getValue());

		return m_WorkingCallError;
	}

	/**
	 * Issues named commands and jobs on the controller; execSetOutContextInGUIThread calls its
	 * CancelWait when the session ends.
	 */
	PBCCommandAssistant m_CommandAssistant = new PBCCommandAssistant();

	/**
	 * Sends only the new password; any nonzero issue result becomes -1.
	 */
	public int ChangeAdminPassword(/*in*/String oldPassword, /*in*/String newPassword) {
		HashMap<String, Object>params = new HashMap<>();
		params.put("Password", newPassword);
		int err = m_CommandAssistant.IssueTo(m_CSPBC, "SetAdminPassword", params,	0, false);
		if (err != 0) {
			return -1;
		}

		return 0;
	}
	/**
	 * Sends no parameters; any nonzero issue result becomes -1.
	 */
	public int ResetAdminPassword() {
		HashMap<String, Object>params = new HashMap<>();
		int err = m_CommandAssistant.IssueTo(m_CSPBC, "ResetAdminPassword", params,	0, false);
		if (err != 0) {
			return -1;
		}

		return 0;
	}

	public int StartFeature(NSSFeature feature) {
		return StartFeature(feature, null);
	}
	/**
	 * Returns -1 without a controller, or in conference-control mode when this device is not
	 * admin. In basic mode, or as admin, it starts the feature locally.
	 */
	public int StartFeature(NSSFeature feature, HashMap<String, Object> params) {
		if (m_CSPBC == null) return -1;
		if (m_CurrentControlMode == ControlMode.kNSSServer_Mode_Basic.getValue()) {
			return StartFeatureSelf(feature, params);
		}
		else if (m_isAdm) {
			return StartFeatureSelf(feature, params);
		}

		return -1;
	}
	/**
	 * Returns 0 without a controller or when no feature is running or suspended. Each remaining
	 * branch calls StopFeatureSelf, whatever the mode or admin flag.
	 */
	public int StopFeature(NSSFeature feature) {
		if (m_CSPBC == null) return 0;
		if (m_FeatureStatus != NSSFeature.FeatureState.kNSSServer_FeatureState_Running.getValue() &&
			m_FeatureStatus != NSSFeature.FeatureState.kNSSServer_FeatureState_Suspend.getValue())
			return 0;

		if (m_CurrentControlMode == ControlMode.kNSSServer_Mode_Basic.getValue()) {
			return StopFeatureSelf(feature);
		}
		else if (m_isAdm) {
			return StopFeatureSelf(feature);
		}

		return StopFeatureSelf(feature);
	}

	/**
	 * Returns 0 without a controller or when already suspended, and -1 for a feature other than
	 * the current one or one not running. Each remaining branch calls SuspendFeatureSelf.
	 */
	public int SuspendFeature(NSSFeature feature) {
		if (m_CSPBC == null) return 0;
		if (CurrentFeature() != feature) return -1;
		if (m_FeatureStatus == NSSFeature.FeatureState.kNSSServer_FeatureState_Suspend.getValue())
			return 0;
		if (m_FeatureStatus != NSSFeature.FeatureState.kNSSServer_FeatureState_Running.getValue())
			return -1;

		if (m_CurrentControlMode == ControlMode.kNSSServer_Mode_Basic.getValue()) {
			return SuspendFeatureSelf(feature);
		}
		else if (m_isAdm) {
			return SuspendFeatureSelf(feature);
		}

		return SuspendFeatureSelf(feature);
	}
	/**
	 * Mirrors SuspendFeature: 0 without a controller or when already running, -1 for another
	 * feature or one not suspended, otherwise the result of ResumeFeatureSelf.
	 */
	public int ResumeFeature(NSSFeature feature) {
		if (m_CSPBC == null) return 0;
		if (CurrentFeature() != feature) return -1;
		if (m_FeatureStatus == NSSFeature.FeatureState.kNSSServer_FeatureState_Running.getValue())
			return 0;
		if (m_FeatureStatus != NSSFeature.FeatureState.kNSSServer_FeatureState_Suspend.getValue())
			return -1;

		if (m_CurrentControlMode == ControlMode.kNSSServer_Mode_Basic.getValue()) {
			return ResumeFeatureSelf(feature);
		}
		else if (m_isAdm) {
			return ResumeFeatureSelf(feature);
		}

		return ResumeFeatureSelf(feature);
	}

	/**
	 * Returns 0 without a controller and -1 unless the given feature is current and running. After
	 * that it returns 0 if the command was accepted and -1 if not. OnFeatureRestart is called
	 * before the command is sent, so the feature hears of a restart even when the command is
	 * refused; the reply goes to OnSetModeReturn.
	 */
	public int ChangeStreamMode(NSSFeature feature, PMDefs.PMStream_AttributeSet mode) {
		if (m_CSPBC == null) return 0;
		if (CurrentFeature() != feature) return -1;
		if (m_FeatureStatus != NSSFeature.FeatureState.kNSSServer_FeatureState_Running.getValue())
			return -1;
		CurrentFeature().OnFeatureRestart();


		HashMap<String, Object> params = new HashMap<>();
		params.put("Mode", mode.getValue());
		params.put("FeatureID", NSSFeature.TranslateFeatureID(feature.m_FeatureID));

		if (m_CSPBC.Command(/*in*/"PM_PBC_CMD_Set_StreamMode", /*in*/params, /*in*/new ReturnHandlerSetMode(this)))
			return 0;

		return -1;
	}

	/**
	 * Same checks and return values as ChangeStreamMode, with the mode fixed to video dimension
	 * and width and height passed through unchanged.
	 */
	public int ChangeVideoDimension(NSSFeature feature, int width, int height) {
		if (m_CSPBC == null) return 0;
		if (CurrentFeature() != feature) return -1;
		if (m_FeatureStatus != NSSFeature.FeatureState.kNSSServer_FeatureState_Running.getValue())
			return -1;
		CurrentFeature().OnFeatureRestart();


		HashMap<String, Object> params = new HashMap<>();
		params.put("Mode", PMDefs.PMStream_AttributeSet.kStreamAS_VideoDimension.getValue());
		params.put("FeatureID", NSSFeature.TranslateFeatureID(feature.m_FeatureID));
		params.put("Width", width);
		params.put("Height", height);

		if (m_CSPBC.Command(/*in*/"PM_PBC_CMD_Set_StreamMode", /*in*/params, /*in*/new ReturnHandlerSetMode(this)))
			return 0;

		return -1;
	}

	public int StartJoinerFeature(NSSJoiner joiner, NSSFeature feature) {
		return StartJoinerFeature(joiner, feature, null);
	}
	/**
	 * Acts only as admin in conference-control mode. The joiner is looked up by its ID in
	 * m_Joiners, so an ID not held there gives -1. m_WorkingJoiner is set for the call so
	 * CancelOperation reaches that joiner instead of m_OperationError.
	 */
	public int StartJoinerFeature(NSSJoiner joiner, NSSFeature feature, HashMap<String, Object> params)	{
		if (m_CSPBC == null)
			return -1;
		if (m_CurrentControlMode != ControlMode.kNSSServer_Mode_ConferenceControl.getValue())
			return -1;
		if (!m_isAdm)
			return -1;

		m_WorkingJoiner = (NSSJoiner)m_Joiners.get(joiner.JoinerID());
		if (m_WorkingJoiner == null)
			return -1;

		int rtn = m_WorkingJoiner.StartFeature(feature, params);
		m_WorkingJoiner = null;
		return rtn;
	}
	/**
	 * Same checks and m_WorkingJoiner routing as StartJoinerFeature, ending with the joiner's
	 * StopFeature.
	 */
	public int StopJoinerFeature(NSSJoiner joiner, NSSFeature feature) {
		if (m_CSPBC == null)
			return -1;
		if (m_CurrentControlMode != ControlMode.kNSSServer_Mode_ConferenceControl.getValue())
			return -1;
		if (!m_isAdm)
			return -1;

		m_WorkingJoiner = (NSSJoiner)m_Joiners.get(joiner.JoinerID());
		if (m_WorkingJoiner == null)
			return -1;

		int rtn = m_WorkingJoiner.StopFeature(feature);
		m_WorkingJoiner = null;
		return rtn;
	}

	/**
	 * The error goes to the joiner being driven by StartJoinerFeature or StopJoinerFeature if
	 * there is one. Otherwise it goes to m_OperationError, which StartFeatureSelf and
	 * StopFeatureSelf check after raising events.
	 */
	public void CancelOperation(int errCode) {
		if (m_WorkingJoiner != null)
			m_WorkingJoiner.CancelOperation(errCode);
		else
			m_OperationError = errCode;
	}

	/**
	 * True only when the constructor created the PMSystem.
	 */
	boolean m_bOwnPMS = false;

	///////////////////////////////////////////////////////////////
	//// interface required implemented
	@Override
	public boolean CanFeatureStart(String featureName) {
		// Every feature name is accepted.
		return true;
	}
	@Override
	public void BeforeFeatureStart(String featureName, long hFeature) {
		// Only screen-mirror features reach the current feature's OnFeatureStart; other names are
		// ignored.
		if (NSSFeature.TranslateFeatureName(featureName) != NSSFeature.FeatureID.kNSSServer_Feature_ScreenMirror)
			return;

		if (CurrentFeature() != null)
			CurrentFeature().OnFeatureStart();
	}
	@Override
	public void OnFeatureRequirementChanged(String featureName, int type, int val) {

	}
	@Override
	public void OnFeatureStatusChanged(String featureName, long hFeature, int sts, HashMap<String, Object> logs) {
		// Running is handled for any feature handle so a first report can adopt it; stopped and
		// paused reports are filtered to the adopted handle below.
		if (sts == PMDefs.PMState.kState_Running.getValue()) {
			// On the main thread the update runs directly, since posting and then waiting there
			// would block the looper that has to run the post.
			if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
				execSetScreenMirroringContextInGUIThread(featureName, hFeature, null);
			} else {
				PMSyncEvent CallFinishedEvent = new PMSyncEvent();

				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						execSetScreenMirroringContextInGUIThread(featureName, hFeature, null);
						CallFinishedEvent.doNotify();
					}
				});
				// The callback thread blocks until the main thread has applied the state, so the
				// next status report cannot overtake this one.
				CallFinishedEvent.doWait();
			}

			return;
		}

		// Stops and pauses from any feature other than the adopted one are ignored.
		if (m_hFeatureDT != hFeature)
			return;

		if (sts == PMDefs.PMState.kState_Stopped.getValue()) {
			if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
				execSetScreenMirrorStoppedContextInGUIThread(featureName, hFeature);
			} else {
				PMSyncEvent CallFinishedEvent = new PMSyncEvent();

				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						execSetScreenMirrorStoppedContextInGUIThread(featureName, hFeature);
						CallFinishedEvent.doNotify();
					}
				});
				CallFinishedEvent.doWait();
			}

			return;
		}
		else if (sts == PMDefs.PMState.kState_Paused.getValue()) {
			if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
				execSetScreenSuspendContextInGUIThread(featureName, hFeature);
			} else {
				PMSyncEvent CallFinishedEvent = new PMSyncEvent();

				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						execSetScreenSuspendContextInGUIThread(featureName, hFeature);
						CallFinishedEvent.doNotify();
					}
				});
				CallFinishedEvent.doWait();
			}

			return;
		}
	}

	@Override
	public void OnPBCStatusChanged(long hPBC, int sts, HashMap<String, Object> logs) {
		// Reports from any other controller are ignored, and only Stopped is acted on.
		if (m_hCSPBC != hPBC)
			return;

		// A stop during logout only wakes Logout, which then tears down itself; any other stop
		// tears down the session on the main thread.
		if (sts == PMDefs.PMState.kState_Stopped.getValue()) {
			//设置当前状态并通知UI刷新
			if (m_ConnectStatus == ConnectionState.kNSSServer_LogoutProgress.getValue()) {
				m_LogoutCompleteEvent.doNotify();
			}
			else if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
				execSetOutContextInGUIThread();
			}
			else {
				PMSyncEvent CallFinishedEvent = new PMSyncEvent();

				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						execSetOutContextInGUIThread();
						CallFinishedEvent.doNotify();
					}
				});
				CallFinishedEvent.doWait();
			}
		}
	}




	/**
	 * Clears m_OperationError, then raises the Preparing status and the feature's OnFeatureStart,
	 * checking after each whether a listener called CancelOperation. If none did, it issues the
	 * transfer job. On any nonzero error the feature is detached and the status returns to None.
	 * Caller params are copied in after the fixed keys, so a caller key such as FeatureID replaces
	 * the translated one.
	 */
	private int StartFeatureSelf(NSSFeature feature, HashMap<String, Object> params) {
		Logger.OutputLog(2, "StartFeatureSelf enter!!!");

		HashMap<String, Object> cmdParams = new HashMap<>();
		cmdParams.put("JobName", "NS_CMD_Transfer");
		cmdParams.put("NextName", PMPlayerAndroid.getDeviceRepresentName());
		cmdParams.put("FeatureID", NSSFeature.TranslateFeatureID(feature.m_FeatureID));
		if (params != null) {
			for (HashMap.Entry<String, Object> entry : params.entrySet()) {
				cmdParams.put(entry.getKey(), entry.getValue());
			}
		}

		m_OperationError = 0;
		setFeatureStatus(NSSFeature.FeatureState.kNSSServer_FeatureState_Preparing.getValue());
		int error;
		if (m_OperationError != 0)	{
			error = m_OperationError;
		}
		else {
			setCurrentFeature(feature);
			// The handle is cleared so the next Running report in OnFeatureStatusChanged adopts
			// this feature's handle.
			m_hFeatureDT = 0;
			m_OperationError = 0;

			CurrentFeature().m_nSSServer = this;
			CurrentFeature().OnFeatureStart();
			if (m_OperationError != 0) {
				error = m_OperationError;
			}
			else {
				if (m_pWorkingJob != null)
					m_pWorkingJob = null;

				ParameterHelper.Out<PMJob> out = new ParameterHelper.Out<>();
				error = m_CommandAssistant.IssueJobTo(m_CSPBC, "NS_CMD_Transfer", cmdParams, out, true, 20);
			}
		}

		if (error != 0)	{
			if (CurrentFeature() != null)
				CurrentFeature().m_nSSServer = null;
			setCurrentFeature(null);
			setFeatureStatus(NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue());
		}

		return error;
	}
	/**
	 * Remembers the status before switching to Stopping and restores it if the stop is cancelled
	 * or the job fails, so a failed stop leaves the feature running or suspended. OnFeatureStop is
	 * called on m_CurrentFeature, not on the argument.
	 */
	private int StopFeatureSelf(NSSFeature feature) {
		int oFeatureStatus = m_FeatureStatus;

		HashMap<String, Object> cmdParams = new HashMap<>();
		cmdParams.put("JobName", "NSS_CMD_StopFeature");
		cmdParams.put("JoinerID", PMPlayerAndroid.getDeviceRepresentName());
		cmdParams.put("Requester", PMPlayerAndroid.getDeviceRepresentName());
		cmdParams.put("FeatureID", NSSFeature.TranslateFeatureID(feature.m_FeatureID));

		m_OperationError = 0;
		setFeatureStatus(NSSFeature.FeatureState.kNSSServer_FeatureState_Stopping.getValue());

		m_CurrentFeature.OnFeatureStop();
		int error;
		if (m_OperationError != 0) {
			error = m_OperationError;
		}
		else {
			if (m_pWorkingJob != null)
				m_pWorkingJob = null;

			ParameterHelper.Out<PMJob> out = new ParameterHelper.Out<>();
			error = m_CommandAssistant.IssueJobTo(m_CSPBC, "NSS_CMD_StopFeature", cmdParams, out, true);
		}

		if (error != 0)	{
			setFeatureStatus(oFeatureStatus);
		}

		return error;
	}

	/**
	 * Issues the suspend job and returns its result without changing the feature status; Suspend
	 * is set only when OnFeatureStatusChanged later reports Paused.
	 */
	private int SuspendFeatureSelf(NSSFeature feature) {
		HashMap<String, Object> cmdParams = new HashMap<>();
		cmdParams.put("JobName", "NSS_CMD_SuspendFeature");
		cmdParams.put("JoinerID", PMPlayerAndroid.getDeviceRepresentName());
		cmdParams.put("Requester", PMPlayerAndroid.getDeviceRepresentName());
		cmdParams.put("FeatureID", NSSFeature.TranslateFeatureID(feature.m_FeatureID));

		if (m_pWorkingJob != null)
			m_pWorkingJob = null;

		ParameterHelper.Out<PMJob> out = new ParameterHelper.Out<>();
		int error = m_CommandAssistant.IssueJobTo(m_CSPBC, "NSS_CMD_SuspendFeature", cmdParams, out, true);

		return error;
	}
	/**
	 * Works like SuspendFeatureSelf; the Running status comes back through OnFeatureStatusChanged.
	 */
	private int ResumeFeatureSelf(NSSFeature feature) {
		HashMap<String, Object> cmdParams = new HashMap<>();
		cmdParams.put("JobName", "NSS_CMD_ResumeFeature");
		cmdParams.put("JoinerID", PMPlayerAndroid.getDeviceRepresentName());
		cmdParams.put("Requester", PMPlayerAndroid.getDeviceRepresentName());
		cmdParams.put("FeatureID", NSSFeature.TranslateFeatureID(feature.m_FeatureID));

		if (m_pWorkingJob != null)
			m_pWorkingJob = null;

		ParameterHelper.Out<PMJob> out = new ParameterHelper.Out<>();
		int error = m_CommandAssistant.IssueJobTo(m_CSPBC, "NSS_CMD_ResumeFeature", cmdParams, out, true);

		return error;
	}


	///////////////////////////////////////////////////////////////
	/// Logining related
	AtomicBoolean m_CMDReturnEvent = new AtomicBoolean(false);
	PMJob m_pWorkingJob = null;
	/**
	 * Result of the last set-attribute call, read after the main-thread wait. It is -1 when the
	 * command errored, 1 when the reply reports first authentication, and otherwise the reply's
	 * ErrorCode.
	 */
	int m_WorkingCallError = 0;

	/**
	 * Written by Login and by the CheckAdminExist reply; isAdminExist reports it.
	 */
	boolean m_bWorkingAdmExist = false;
	private void OnCheckAdminExistReturn(HashMap<String, Object> params, HashMap<String, Object> logs) {
		Logger.OutputLog(2, "Check Admin Exist return");
		// The reply must hold AdminExist as a Boolean, since it is unboxed directly.
		m_bWorkingAdmExist = (boolean)params.get("AdminExist");
	}

	///////////////////////////////////////////////////////////////
	/// Change Mode
	private void OnChangeToConfCtrl(/*in*/HashMap<String, Object> params, /*in*/HashMap<String, Object> logs) {
		// A server-driven mode change that always makes this device non-admin. On the main thread
		// it runs directly; otherwise it is posted there and the caller blocks until it is done.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			execSetModeContextInGUIThread(ControlMode.kNSSServer_Mode_ConferenceControl.getValue(), false);
		} else {
			PMSyncEvent CallFinishedEvent = new PMSyncEvent();

			int iState = ControlMode.kNSSServer_Mode_ConferenceControl.getValue();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					execSetModeContextInGUIThread(iState, false);
					CallFinishedEvent.doNotify();
				}	});

			CallFinishedEvent.doWait();
		}
	}

	/**
	 * Same as OnChangeToConfCtrl, with basic mode as the target.
	 */
	private void OnChangeToNormal(/*in*/HashMap<String, Object> params, /*in*/HashMap<String, Object> logs) {
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			execSetModeContextInGUIThread(ControlMode.kNSSServer_Mode_Basic.getValue(), false);
		} else {
			PMSyncEvent CallFinishedEvent = new PMSyncEvent();

			int iState = ControlMode.kNSSServer_Mode_Basic.getValue();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					execSetModeContextInGUIThread(iState, false);
					CallFinishedEvent.doNotify();
				}	});

			CallFinishedEvent.doWait();
		}
	}

	/**
	 * The mode is set before the admin flag, so ControlModeChanged listeners still see the
	 * previous admin flag.
	 */
	void execSetModeContextInGUIThread(int mode, boolean isAdm) {
		setCurrentControlMode(mode);
		setIsAdm(isAdm);
	}

	/**
	 * Ends the session: cancels pending waits, moves to Out, and removes each command-handler
	 * registration still marked by a nonzero handle. It then drops the controller and the joiners.
	 * Logout runs it on its own thread, and OnPBCStatusChanged runs it on the main thread.
	 */
	void execSetOutContextInGUIThread() {
		//在主线程中执行
		m_CommandAssistant.CancelWait();

		//设置连接状态
		setConnectStatus(ConnectionState.kNSSServer_Out.getValue());

		//反初始化集合
		PMPlayerAndroid player = PMSystem.GetDefaultPMSystem().m_PMPlayer;
		PMCommandManager cmdManager = player.GetCommandManager();
		//Remove Mode Change and Conference Control Command Handlers
		if (cmdHandleChangeToConfCtrl != 0) {
			cmdManager.RemoveCommandHandler("ChangeToConfCtrl", cmdHandleChangeToConfCtrl);
			cmdHandleChangeToConfCtrl = 0;
		}
		if (cmdHandleChangeToNormal != 0) {
			cmdManager.RemoveCommandHandler("ChangeToNormal", cmdHandleChangeToNormal);
			cmdHandleChangeToNormal = 0;
		}
		if (cmdHandleAddJoiner != 0) {
			cmdManager.RemoveCommandHandler("AddJoiner", cmdHandleAddJoiner);
			cmdHandleAddJoiner = 0;
		}
		if (cmdHandleRemoveJoiner != 0) {
			cmdManager.RemoveCommandHandler("RemoveJoiner", cmdHandleRemoveJoiner);
			cmdHandleRemoveJoiner = 0;
		}
		if (cmdHandleUpdateAdmUIPlay != 0) {
			cmdManager.RemoveCommandHandler("UpdateAdmUIPlay", cmdHandleUpdateAdmUIPlay);
			cmdHandleUpdateAdmUIPlay = 0;
		}
		if (cmdHandleUpdateAdmUIStop != 0) {
			cmdManager.RemoveCommandHandler("UpdateAdmUIStop", cmdHandleUpdateAdmUIStop);
			cmdHandleUpdateAdmUIStop = 0;
		}

		if (m_CSPBC != null) {
			m_CSPBC = null;
			m_hCSPBC = 0;
		}
		m_Joiners.clear();
	}

	/**
	 * Adopts the first running feature handle and marks the status Running; a different handle
	 * arriving while one is adopted is ignored. If no local start has set m_CurrentFeature,
	 * FeatureIncoming is raised with [feature ID, Out] so a listener can supply an NSSFeature.
	 * Without one, a plain feature is built from the name.
	 */
	private void execSetScreenMirroringContextInGUIThread(String featureName, long hFeature, HashMap<String, Object> logs) {
		if (m_hFeatureDT != 0 && m_hFeatureDT != hFeature)
			return;

		if (m_hFeatureDT == 0) {
			if (m_CurrentFeature == null) {
				ParameterHelper.Out<NSSFeature> outFeature = new ParameterHelper.Out<>();
				ArrayList<Object> parameters = new ArrayList<>();
				parameters.add(new Integer(NSSFeature.TranslateFeatureName(featureName).getValue()));
				parameters.add(outFeature);
				FeatureIncoming.Raise(this, parameters);

				NSSFeature feature = outFeature.get();
				if (feature == null) {
					m_CurrentFeature = new NSSFeature(NSSFeature.TranslateFeatureName(featureName));
					m_CurrentFeature.m_nSSServer = this;
				}
				else {
					m_CurrentFeature = feature;
					m_CurrentFeature.m_nSSServer = this;
				}
			}

			m_hFeatureDT = hFeature;
			m_CurrentFeature.OnFeatureDidStart();
		}

		// A repeated Running report for the adopted handle, such as after a resume, only sets the
		// status again; this raises nothing if it is already Running.
		setFeatureStatus(NSSFeature.FeatureState.kNSSServer_FeatureState_Running.getValue());
	}

	/**
	 * Tells the feature it stopped, forgets its handle, sets None and detaches it, so the next
	 * Running report adopts a new feature.
	 */
	private void execSetScreenMirrorStoppedContextInGUIThread(String featureName, long hFeature) {
		if (m_CurrentFeature != null)
			m_CurrentFeature.OnFeatureDidStop();

		m_hFeatureDT = 0;
		setFeatureStatus(NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue());
		CurrentFeature().m_nSSServer = null;

		setCurrentFeature(null);
	}

	/**
	 * Paused maps to Suspend; the feature object and its handle are kept for a later resume.
	 */
	private void execSetScreenSuspendContextInGUIThread(String featureName, long hFeature) {
		setFeatureStatus(NSSFeature.FeatureState.kNSSServer_FeatureState_Suspend.getValue());
	}

	/**
	 * ErrorCode must be present as an Integer. Raising the flag afterwards is what lets the
	 * main-thread wait return with the result already stored.
	 */
	private void OnSetAttrReturn(/*in*/HashMap<String, Object> params, /*in*/HashMap<String, Object> logs) {
		Logger.OutputLog(2, "Set Attribute return");

		m_WorkingCallError = (int)params.get("ErrorCode");
		if (params.containsKey("FirstAuth")) {
			boolean afterFirstAuth = (boolean)params.get("FirstAuth");
			if (afterFirstAuth)	{
				m_WorkingCallError = 1;
			}
		}

		m_CMDReturnEvent.set(true);
		//Post an empty task to wake the main looper
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
			}	});
	}

	/**
	 * Set-mode replies are accepted and ignored.
	 */
	private void OnSetModeReturn(HashMap<String, Object> params, HashMap<String, Object> logs) {

	}
	/**
	 * Each handler class below keeps a back-reference and forwards its reply to the matching
	 * private method; empty error callbacks drop the error.
	 */
	private class ReturnHandlerSetMode implements PMCommandHandler {
		NSSServer m_Self = null;
		ReturnHandlerSetMode(NSSServer self) {
			m_Self = self;
		}

		@Override
		public void OnCommand(String name, HashMap<String, Object> params, HashMap<String, Object> logs) {
			m_Self.OnSetModeReturn(params, logs);
		}

		@Override
		public void OnCommandError(String name, int nErrorCode) {

		}
	}

	private class ReturnHandlerSetAttr implements PMCommandHandler {
		NSSServer m_Self = null;
		ReturnHandlerSetAttr(/*in*/NSSServer server) {
			m_Self = server;
		}

		@Override
		public void OnCommand(String command, HashMap<String, Object> params, HashMap<String, Object> logs) {
			m_Self.OnSetAttrReturn(/*in*/params, /*in*/logs);
		}

		@Override
		public void OnCommandError(String commandName, int errorCode) {
			// A command error ends the main-thread wait with -1 as the result.
			m_Self.m_WorkingCallError = -1;
			m_Self.m_CMDReturnEvent.set(true);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
				}	});
		}
	}

	private class ReturnHandlerGetJoinerList implements PMCommandHandler {
		NSSServer m_Self = null;
		ReturnHandlerGetJoinerList(NSSServer self) {
			m_Self = self;
		}

		@Override
		public void OnCommand(String name, HashMap<String, Object> params, HashMap<String, Object> logs) {
			m_Self.OnReturnGetJoinerList(params, logs);
		}

		@Override
		public void OnCommandError(String commandName, int errorCode) {

		}
	}

	/**
	 * Each value of the reply is taken as a joiner ID, and keys are only logged. An empty reply
	 * leaves m_Joiners empty. A joiner already in the map keeps its existing object. The entry
	 * whose ID equals this device's name becomes m_Self.
	 */
	private void OnReturnGetJoinerList(/*in*/HashMap<String, Object> result, /*in*/HashMap<String, Object> logs) {
		if (result.size() == 0) {
			return;
		}
		else {
			Set<HashMap.Entry<String, Object>> set = result.entrySet();
			for (HashMap.Entry<String, Object> it : set) {
				Logger.OutputLog(2, "Key = "+it.getKey()+", Value = {1}" + it.getValue().toString());
				String id = it.getValue().toString();
				NSSJoiner joiner = new NSSJoiner(id, m_CSPBC);
				if (!m_Joiners.containsKey(id))
					m_Joiners.put(id, joiner);

				if (id.equals(PMPlayerAndroid.getDeviceRepresentName()))
					m_Self = joiner;

				//添加Feature的事件处理
				joiner.FeatureIncoming.AddHandler(m_JoinerFeatureIncomingEventHandler);
			}
		}
	}


	//////////////////////////////////////////////////
	//////////////////////////////////////////////////

	//模式切换Handler
	private class CmdHandlerChange2ConfCtrl implements PMCommandHandler {
		NSSServer m_Self = null;
		CmdHandlerChange2ConfCtrl(NSSServer self) {
			m_Self = self;
		}

		@Override
		public void OnCommand(String name, HashMap<String, Object> params, HashMap<String, Object> logs) {
			m_Self.OnChangeToConfCtrl(params, logs);
		}

		@Override
		public void OnCommandError(String commandName, int errorCode) {

		}
	}
	private class CmdHandlerChange2Normal implements PMCommandHandler {
		NSSServer m_Self = null;
		CmdHandlerChange2Normal(NSSServer self) {
			m_Self = self;
		}

		@Override
		public void OnCommand(String name, HashMap<String, Object> params, HashMap<String, Object> logs) {
			m_Self.OnChangeToNormal(params, logs);
		}

		@Override
		public void OnCommandError(String commandName, int errorCode) {

		}
	}

	//参加者变动通知Handler
	private class CmdHandlerAddJoiner implements PMCommandHandler {
		NSSServer m_Self = null;
		CmdHandlerAddJoiner(NSSServer self) {
			m_Self = self;
		}

		@Override
		public void OnCommand(String name, HashMap<String, Object> params, HashMap<String, Object> logs) {
			m_Self.OnAddJoiner(params, logs);
		}

		@Override
		public void OnCommandError(String commandName, int errorCode) {

		}
	}
	private class CmdHandlerRemoveJoiner implements PMCommandHandler {
		NSSServer m_Self = null;
		CmdHandlerRemoveJoiner(NSSServer self) {
			m_Self = self;
		}

		@Override
		public void OnCommand(String name, HashMap<String, Object> params, HashMap<String, Object> logs) {
			m_Self.OnRemoveJoiner(params, logs);
		}

		@Override
		public void OnCommandError(String commandName, int errorCode) {

		}
	}

	/**
	 * Only the entry keyed JoinerID is read, and a HashMap holds at most one such key, so each
	 * command adds at most one joiner, replacing any object under the same ID. JoinersChanged is
	 * raised with [0, added joiners] only when one was added.
	 */
	private void OnAddJoiner(/*in*/HashMap<String, Object> params, /*in*/HashMap<String, Object> logs) {
		HashMap<String, Object> joiners = new HashMap();
		Set<HashMap.Entry<String, Object>> set = params.entrySet();
		for (HashMap.Entry<String,Object> it : set) {
			if (!it.getKey().equals("JoinerID"))
				continue;

			String id = it.getValue().toString();
			NSSJoiner joiner = new NSSJoiner(id, m_CSPBC);
			m_Joiners.put(id, joiner);
			joiners.put(id, joiner);

			//添加Feature的事件处理
			joiner.FeatureIncoming.AddHandler(m_JoinerFeatureIncomingEventHandler);
		}

		if (joiners.size() <= 0)
			return;

		ArrayList<Object> args = new ArrayList<>();
		args.add(new Integer(0));
		args.add(joiners);
		JoinersChanged.Raise(this, args);
	}

	/**
	 * Unknown IDs are skipped. A known joiner loses the shared FeatureIncoming handler before
	 * leaving the map, and JoinersChanged gets [1, removed joiners] only if something was removed.
	 */
	private void OnRemoveJoiner(/*in*/HashMap<String, Object> params, /*in*/HashMap<String, Object> logs) {
		HashMap<String, Object> joiners = new HashMap();
		Set<HashMap.Entry<String, Object>> set = params.entrySet();
		for (HashMap.Entry<String,Object> it : set) {
			if (!it.getKey().equals("JoinerID"))
				continue;
			String id = it.getValue().toString();
			NSSJoiner joiner = (NSSJoiner)m_Joiners.get(id);
			if (joiner == null)
				continue;
			joiners.put(id, joiner);
			joiner.FeatureIncoming.RemoveHandler(m_JoinerFeatureIncomingEventHandler);
			m_Joiners.remove(id);
		}

		if (joiners.size() <= 0)
			return;

		ArrayList<Object> args = new ArrayList<>();
		args.add(new Integer(1));
		args.add(joiners);
		JoinersChanged.Raise(this, args);
	}

	//UI相关Handler
	private class CmdHandlerUpdateAdmUIPlay implements PMCommandHandler {
		NSSServer m_Self = null;
		CmdHandlerUpdateAdmUIPlay(NSSServer self) {
			m_Self = self;
		}

		@Override
		public void OnCommand(String name, HashMap<String, Object> params, HashMap<String, Object> logs) {
			m_Self.OnUpdateAdmUIPlay(params, logs);
		}

		@Override
		public void OnCommandError(String commandName, int errorCode) {

		}
	}

	/**
	 * Forwards a Running status to the presenting joiner. A missing presenter, an ID not in
	 * m_Joiners and this device itself are ignored, and a missing FeatureName is passed as an
	 * empty string.
	 */
	private void OnUpdateAdmUIPlay(/*in*/HashMap<String, Object> params, /*in*/HashMap<String, Object> logs) {
		Object presentObj = params.get("Presenter");
		if (presentObj == null)
			return;
		String presenter = presentObj.toString();

		NSSJoiner joiner = (NSSJoiner)m_Joiners.get(presenter);
		if (joiner == null)	{
			return;
		}

		if (joiner == m_Self)
			return;

		Object idObj = params.get("FeatureName");
		String id = "";
		if (idObj != null)
			id = idObj.toString();
		joiner.OnFeatureStatusChanged(id, NSSFeature.FeatureState.kNSSServer_FeatureState_Running.getValue());
	}

	private class CmdHandlerUpdateAdmUIStop implements PMCommandHandler {
		NSSServer m_Self = null;
		CmdHandlerUpdateAdmUIStop(NSSServer self) {
			m_Self = self;
		}

		@Override
		public void OnCommand(String name, HashMap<String, Object> params, HashMap<String, Object> logs) {
			m_Self.OnUpdateAdmUIStop(params, logs);
		}

		@Override
		public void OnCommandError(String commandName, int errorCode) {

		}
	}

	/**
	 * Same filtering as OnUpdateAdmUIPlay, forwarding the None status instead.
	 */
	private void OnUpdateAdmUIStop(/*in*/HashMap<String, Object> params, /*in*/HashMap<String, Object> logs) {
		Object presentObj = params.get("Presenter");
		if (presentObj == null)
			return;
		String presenter = presentObj.toString();

		if (!m_Joiners.containsKey(presenter))
			return;

		NSSJoiner joiner = (NSSJoiner)m_Joiners.get(presenter);

		if (joiner == m_Self)
			return;

		Object idObj = params.get("FeatureName");
		String id = "";
		if (idObj != null)
			id = idObj.toString();
		joiner.OnFeatureStatusChanged(id, NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue());
	}



	/**
	 * Set by CancelOperation when no joiner operation is in progress; StartFeatureSelf and
	 * StopFeatureSelf clear it first and abort when it turns nonzero.
	 */
	int m_OperationError = 0;
	/**
	 * Non-null only during StartJoinerFeature or StopJoinerFeature.
	 */
	NSSJoiner m_WorkingJoiner = null;
	/**
	 * This device's own entry in m_Joiners, skipped by the admin-UI updates.
	 */
	NSSJoiner m_Self = null;

	//For NSSJoiner Feature incoming events
	NSSEvent.EventHandler m_JoinerFeatureIncomingEventHandler = null;
	/**
	 * Re-raises a joiner's FeatureIncoming with that joiner as sender, so listeners subscribe once
	 * here rather than on each joiner.
	 */
	void OnJoinersFeatureIncoming(Object sender, Object args) {
		JoinerFeatureIncoming.Raise(sender, args);
	}

}
