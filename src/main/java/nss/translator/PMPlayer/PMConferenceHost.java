/*
 * Wraps a native conference host as a lazily created shared instance and forwards observer
 * registration, commands, joiner lookups and host-role switches using the handle fetched once in
 * the constructor. AddObserver returns a long id that RemoveObserver takes back. Joiner playback
 * controllers come back as new PMPlaybackController wrappers, or as null when native code returns
 * zero.
 */
package nss.translator.PMPlayer;

import java.util.HashMap;

public class PMConferenceHost {

	private long m_ConferenceHostAN = 0L;

	public class PMConferenceStatus {
		public final static short kJoinerNew = 0x00000001;
		public final static short kJoinerLeave = 0x00000002;
		public final static short kJoinerChangeAttribute = 0x00000003;

	}

	public class ConferenceRoleType {
		public final static short kRoleBasic = 0x00000001;
		public final static short kRoleAdm = 0x00000002;
		public final static short kRoleMix = 0x00000003;
	}

	/**
	 * When these strings are used as map keys or command names, it is their text, not the Java
	 * name, that reaches native code.
	 */
	public final static String Info_JoinerID = "JoinerID";
	public final static String Info_UserName = "UserName";
	public final static String Info_RoleType = "RoleType";
	public final static String Info_DefaultFeature = "DefaultFeature";

	public final static String CMD_SetHostRoleInfo = "PM_PBC_CMD_Set_Host_RoleInfo";
	public final static String CMD_SetHostRoleInfo_ARG_RoleType = "PM_PBC_CMD_Set_Host_RoleType";
	public final static String CMD_SetHostRoleInfo_ARG_Password = "PM_PBC_CMD_Set_Host_Password";

	/**
	 * Package-private, so outside callers get the host only through defaultConferenceHost.
	 */
	PMConferenceHost() {

		m_ConferenceHostAN = GetConferenceHostAN();

	}

	public long AddObserver(PMConferenceObserver observer) {

		return AddObserverAN(m_ConferenceHostAN, observer);

	}

	public void RemoveObserver(long observer) {

		RemoveObserverAN(m_ConferenceHostAN, observer);

	}

	public PMPlaybackController GetJoinerPBC(String joinerId) {

		long pbcAN = GetJoinerPBC(m_ConferenceHostAN, joinerId);
		// Zero from native code means there is no controller for that joiner; each non-zero result
		// is wrapped in a fresh PMPlaybackController, so two calls give two Java objects.
		if (pbcAN == 0L) {

			return null;

		}

		return new PMPlaybackController(pbcAN);

	}
	
	public boolean Command(String command, HashMap<String, Object> commandParameters, PMCommandHandler handler){
		
		return CommandAN(m_ConferenceHostAN, command, commandParameters, handler);
		
	}

	public boolean IsJoinerExist(String joinerId) {
		return IsJoinerExistAN(m_ConferenceHostAN, joinerId);
	}

	public boolean SetHostAsAdmin(boolean asAdm) {

		return SetHostAsAdmin(m_ConferenceHostAN, asAdm);

	}

	public boolean SetRxControlBackChannel(boolean bEnable) {

		return SetRxControlBackChannel(m_ConferenceHostAN, bEnable);

	}

	public boolean DisableConferenceControlModel(boolean bDisable) {

		return DisableConferenceControlModel(m_ConferenceHostAN, bDisable);

	}

	public boolean IsConferenceControlDisable() {

		return IsConferenceControlDisable(m_ConferenceHostAN);

	}

	private static PMConferenceHost g_ConferenceHost = null;

	/**
	 * The first call builds the host and caches it; later calls return the cached host until
	 * ReleaseDefaultConferenceHost clears it, after which the next call builds a new wrapper and
	 * asks native code for a handle again.
	 */
	public static PMConferenceHost defaultConferenceHost() {
		if (g_ConferenceHost == null) {
			g_ConferenceHost = new PMConferenceHost();
		}else {
			return g_ConferenceHost;
		}
		return g_ConferenceHost;
	}

	/**
	 * Only drops the Java reference; no native release is called here.
	 */
	public static void ReleaseDefaultConferenceHost() {

		g_ConferenceHost = null;

	}

	private native long GetConferenceHostAN();

	private native long GetJoinerPBC(long confHostAN, String joinerId);

	private native long AddObserverAN(long confHostAN, PMConferenceObserver observer);

	private native void RemoveObserverAN(long confHostAN, long observer);

	private native boolean DisableConferenceControlModel(long confHostAN, boolean bDisable);

	private native boolean SetHostAsAdmin(long confHostAN, boolean bAdm);

	private native boolean SetRxControlBackChannel(long confHostAN, boolean bEnable);

	private native boolean IsConferenceControlDisable(long confHostAN);
	
	private native boolean CommandAN(long confHostAN, String command, HashMap<String, Object> commandParameters, PMCommandHandler handler);

	private native boolean IsJoinerExistAN(long confHostAN, String joinerId);
};
