/*
 * Defines the shared vocabulary of the translator's common layer. Enums cover roles and player,
 * presenter, core, check-point and network states. Integer constants give result, status and
 * message codes, and string constants name commands, their arguments, configuration entries and
 * notifications. Apart from NSSRoleType, whose constants carry a stored int, the types only hold
 * values; other code passes them as codes or map keys and compares against them. Many keys resolve
 * to the same string, so a lookup by string cannot tell such keys apart. The nested NSSError and
 * NSSConstants classes group a wider error-code set and the joiner, pairing, player and transfer
 * command vocabulary.
 */
package nss.translator.common;

/**
 * Holds no instance fields or constructors of its own, so its values are reached through the class
 * name rather than through an instance.
 */
public class NSSDefs {
		
	/**
	 * Each constant stores an explicit int, so getValue stays the same if the constants are
	 * reordered, unlike ordinal(); the values 1 and 2 occupy separate bits.
	 */
	public static enum NSSRoleType {
	    kNSSRoleType_Basic(0x00000001), kNSSRoleType_Adm(0x00000002);
	    private final int value;
	    private NSSRoleType(int value) {
	        this.value = value;
	    }
	    /**
	     * Returns the code fixed at construction, for example kNSSRoleType_Adm.getValue() yields
	     * 2, the same number as PMCONFERENCE_JOINER_ROLETYPE_ADMIN.
	     */
	    public int getValue() { 
	        return value;
	    }
	};
	/**
	 * Has no stored values, so its only numeric form is ordinal(), which follows declaration
	 * order: kNone is 0 and kExchange is 4; inserting a constant shifts every ordinal after it.
	 */
	public static enum PresenterState {
	    kNone,
	    kPlaying, 
	    kWaitForPlay,
	    kWaitForStop,
	    kExchange
	}
	
	/**
	 * Ordinals run from kPlayerState_Init at 0 to kPlayerState_Stopped at 3, in the order declared
	 * here.
	 */
	public static enum PlayerState {
	    kPlayerState_Init,
	    kPlayerState_Paused,
	    kPlayerState_Running,
	    kPlayerState_Stopped
	}
	
	
	/**
	 * Same scheme as PlayerState: four constants with implicit ordinals 0 to 3, Init first and
	 * Stopped last.
	 */
	public static enum CoreState {
	    kCoreState_Init,
	    kCoreState_Playing, 
	    kCoreState_Stopping,
	    kCoreState_Stopped
	}
	
	/**
	 * Names are used as they stand; ordinals are kNS_WIFI 0, kNS_LAN 1, kNS_STATION 2 and kNS_NSS
	 * 3.
	 */
	public static enum NetwordState {
	    kNS_WIFI,
	    kNS_LAN, 
	    kNS_STATION,    
	    kNS_NSS
	}
	
	
	/**
	 * These PMS codes are non-negative, 0 to 7 with 0 meaning no error, whereas the NSS codes
	 * below are zero or negative, so a positive code such as 2 has no NSS counterpart.
	 */
	public final static int kPMSError_NoError  = 0;
	public final static int kPMSError_FeatureNotSupport  = 1;
	public final static int kPMSError_PeerUnreachable  = 2;
	public final static int kPMSError_PeerNotAccept  = 3;
	public final static int kPMSError_AuthenticationFailed  = 4;
	public final static int kPMSError_Command_HandlerNotFound = 5;
	public final static int kPMSError_Command_ParseError = 6;
	public final static int kPMSError_OtherError  = 7;
	
	/**
	 * Four live-domain status values numbered 0 to 3 with no gaps.
	 */
	public final static int kPMSLiveDomain_Out  = 0;
	public final static int kPMSLiveDomain_In  = 1;
	public final static int kPMSLiveDomain_LoginProgress  = 2;
	public final static int kPMSLiveDomain_LogoutProgress  = 3;
	
	/**
	 * Joiner status values start at 1, so a status of 0 matches none of the three.
	 */
	public final static int PMCONFERENCE_STATUS_JOINER_NEW  = 1; 
	public final static int PMCONFERENCE_STATUS_JOINER_LEAVE  = 2;
	public final static int PMCONFERENCE_STATUS_JOINER_CHANGEATTRIBUTE  = 3;
	    
	   
	public final static String PM_LIVEDOMAIN_LAN  = "LiveDomain_Lan";
	public final static String PM_LIVEDOMAIN_JINGLE  = "LiveDomain_Jingle";
	    
	/**
	 * Basic 1 and admin 2 equal the NSSRoleType values, and MIX 3 is their bitwise OR, 1 | 2.
	 */
	public final static int PMCONFERENCE_JOINER_ROLETYPE_BASIC  = 1;
	public final static int PMCONFERENCE_JOINER_ROLETYPE_ADMIN  = 2;
	public final static int PMCONFERENCE_JOINER_ROLETYPE_MIX  = 3;
	    
	/**
	 * PM_ReturnCode holds the same key string as NSSConstants.ReturnCode,
	 * CMD_CheckPairingPassCode_Return_Code and CMD_Transfer_RetCode, and PM_EventName matches
	 * NSSConstants.EventName.
	 */
	public static final String PM_EventName  = "EventName";
	public static final String PM_ReturnCode = "ErrorCode";
	public final static String PM_NONE = "";
	
	/**
	 * Numerically equal to NSS_ErrorCode_Success, GenericError and ArgError, so comparing a PM
	 * result against the NSS constants gives the same outcome for these three.
	 */
	public static final int PM_ErrorCode_Success     = 0;
	public static final int PM_ErrorCode_GenericError= -1;
	public static final int PM_ErrorCode_ArgError    = -2;

	public static final String PROJECT_NAME = "Altavo_Android_Rx";
	public static final String PROJECT_KEY = "Altavo_Android_Key";
	public static final String PROJECT_ADMIN_PWD = "Altavo_Android_Admin_PWD";
	public static final String VS_VIDEO_PACKETRENDER = "VS_Video_PacketRender";
	public static final String VS_AUDIO_RECEIVER_ACTIVE = "VS_Audio_Receiver_Active";
	public static final String VS_DECODER_AAC = "Decoder_Aac";

	/**
	 * Int error codes from 0 down to -8; the nested NSSError class repeats these numbers as shorts
	 * and adds -9 to -12.
	 */
	public static final int NSS_ErrorCode_Success              		= 0;
	public static final int NSS_ErrorCode_GenericError         		= -1;
	public static final int NSS_ErrorCode_ArgError             		= -2;
	public static final int NSS_ErrorCode_JoinerNotExist       		= -3;
	public static final int NSS_ErrorCode_PresenterNotExist    		= -4;
	public static final int NSS_ErrorCode_FeatureNotSupport    		= -5;
	public static final int NSS_ErrorCode_FeatureExist         		= -6;
	public static final int NSS_ErrorCode_OtherTaskInprogress  		= -7;
	public static final int NSS_ErrorCode_PresenterExist       		= -8;
	/**
	 * Equals NSS_ErrorCode_PresenterExist, -8, the lowest value of this int set; a check against
	 * it does not cover NSSError's -9 to -12 codes.
	 */
	public static final int NSS_ErrorCode_Last                 		= -8;

	/**
	 * Has no access modifier, so it is visible only inside package nss.translator.common; ordinals
	 * run from kCP_PMS_Inited at 0 to kCP_Config_Audio at 7.
	 */
	enum CheckPointType
	{
	    kCP_PMS_Inited,
	    kCP_PMS_ServiceStarted,
	    kCP_PMS_ServiceStopped,
	    kCP_First_iFrame_Start,
	    kCP_First_iFrame_Received,
	    kCP_First_Feature_Stopped,
	    kCP_First_Feature_Wait,
	    
	    //SessionDescription
	    kCP_Config_Audio,
	    /**
	     * kCP_Config_Audio_Stream_Present has ordinal 8 and kCP_Config_Audio_Stream_NotPresent 9,
	     * following kCP_Config_Audio in declaration order.
	     */
	    kCP_Config_Audio_Stream_Present,
	    kCP_Config_Audio_Stream_NotPresent
	};
	////extension for VSController
	public static final int MSG_SEND_CAMERA_PARAMS0 = 0;
	/**
	 * The five message codes run 0 to 4 without gaps, so a new code needs 5 or higher to avoid
	 * matching an existing one.
	 */
	public static final int MSG_SEND_CAMERA_PARAMS1 = 1;
	public static final int MSG_SEND_RECT_SIZE = 2;
	public static final int MSG_SEND_ZOOM_AREA = 3;
	public static final int MSG_SEND_ROTATE_DEG = 4;

	//@extension for VSPlayer Config

	public static String PM_PLAYER_CONFIG_LOGFILE = "PM_Player_Config_LogFile";

	/**
	 * Configuration key strings for the audio and video render names; they are keys only and carry
	 * no default values.
	 */
	public static final String PM_VSC_CONFIG_VSAUDIORENDER_NAME = "PM_VSC_VSAudioRender_Name";
	public static final String PM_VSC_CONFIG_VSVIDEORENDER_NAME = "PM_VSC_VSVideoRender_Name";
	//@extension for VSComponent Config
	public static final String VSCONFIG_DEFAULT = "Default";
	/**
	 * Key strings for decode mode, audio mode, audio decoder name and statistics; each value
	 * differs from the others, so they do not collide in one map.
	 */
	public static final String PM_VS_CONFIG_DECODE_MODE = "PM_VS_Config_Decode_Mode";
	public static final String PM_VS_CONFIG_AUDIO_MODE = "PM_VS_Audio_Mode";
	public static final String PM_VSC_CONFIG_VSAUDIODECODER_NAME = "PM_VSC_VSAudioDecoder_Name";
	public static final String PM_VS_CONFIG_CAL_STATISTICS = "PM_VS_Config_Cal_Statistics";
	//@extension for VS Capture
	public static final String PM_VSP_CONFIG_VSEXTRANSMITTER_NAME1 = "PM_VSP_VSExtransmitter_Name1";
	//@extension for VS Streamer
	public static final String PM_VS_CONFIG_MODE_PUSH = "PM_VS_Mode_Push";
	//extension for Notification
	public static final String PM_NOTIFICATION_DOMAIN_STATUS_CHANGE = "PM_Notification_Domain_Status_Changed" ;
	/**
	 * Key strings for fields of the domain status change notification: STATE and DOMAINHANDLE are
	 * upper-case, unlike the notification name itself.
	 */
	public static final String PM_NOTIFICATION_DOMAIN_STATUS_Notify_State = "STATE" ;
	public static final String PM_NOTIFICATION_DOMAIN_STATUS_Notify_DomainHandle = "DOMAINHANDLE";
	public static final String PM_NOTIFICATION_CHECKPOINTS = "Notification_CheckPoints";
	
	/**
	 * Separate key strings for the frame-rate and bit-rate update notifications.
	 */
	public static final String PM_NOTIFICATION_FPS_UPDATE = "Notification_FPS_Update";
	public static final String PM_NOTIFICATION_BPS_UPDATE = "Notification_BPS_Update";
	
	public static final String PM_DESKTOP_STATE_CHANGE = "PM_Desktop_State_Change" ;
	/**
	 * The only desktop state value defined in this class is 0.
	 */
	public static final int PM_DESKTOP_STATE_DEACTIVATE = 0 ;
	
	public static final String PM_NOTIFICATION_JINGLEDOMAIN_STATUS_CHANGE = "PM_Notification_JingleDomain_Status_Changed";
		
	/**
	 * Configuration and notification keys; the two feature request notifications differ only in
	 * their final word, Init or Play.
	 */
	public static final String PM_VS_CONFIG_AV_USING_SINGLE = "PM_VS_AV_Using_Single";
	public static final String PM_FEATURE_REQUIREMENT = "PM_Feature_Requirement";
	public static final String PM_NOTIFICATION_FEATURE_REQUEST_INIT = "Notification_Feature_Request_Init";
	public static final String PM_NOTIFICATION_FEATURE_REQUEST_PLAY = "Notification_Feature_Request_Play";
	public static final String PM_VS_CONFIG_SCALE_DOWN_HIDPI = "PM_VS_Scale_Down_HiDPI";
	
	/**
	 * The StopFeature_CurrentPresenters command string begins with the full StopFeature string, so
	 * a prefix match on the StopFeature string also matches it, while an exact comparison does
	 * not.
	 */
	public static final String PM_PBC_CMD_STARTFEATURE                = "PM_PBC_CMD_StartFeature";
	public static final String PM_PBC_CMD_STOPFEATURE                 = "PM_PBC_CMD_StopFeature";
	public static final String PM_PBC_CMD_STOPFEATURE_CurrentPresenters                 = "PM_PBC_CMD_StopFeature_CurrentPresenters";
	public static final String PM_PBC_CMD_SUSPENDFEATURE              = "PM_PBC_CMD_SuspendFeature";
	public static final String PM_PBC_CMD_RESUMEFEATURE               = "PM_PBC_CMD_ResumeFeature";
	/**
	 * The Set_Host_RoleInfo command takes three arguments, whose keys follow as roletype, password
	 * and first-auth.
	 */
	public static final String PM_PBC_CMD_SET_HOST_ROLEINFO          = "PM_PBC_CMD_Set_Host_RoleInfo";
	    
	/* Define arguments for commands */    
	public static final String PM_PBC_CMD_SET_HOST_ROLEINFO_ARG_ROLETYPE              = "PM_PBC_CMD_Set_Host_RoleType";
	public static final String PM_PBC_CMD_SET_HOST_ROLEINFO_ARG_PASSWORD              = "PM_PBC_CMD_Set_Host_Password";
	public static final String PM_PBC_CMD_SET_HOST_ROLEINFO_ARG_FIRSTAUTH              = "PM_PBC_CMD_Set_Host_FirstAuth";
	/**
	 * All four JoinerID argument keys hold one string, so the same key name serves start, stop,
	 * suspend and resume requests.
	 */
	public final static String PM_PBC_CMD_STOPFEATURE_ARG_JOINERID         = "JoinerID";
	public final static String PM_PBC_CMD_SUSPENDFEATURE_ARG_JOINERID      = "JoinerID";
	public final static String PM_PBC_CMD_RESUMEFEATURE_ARG_JOINERID       = "JoinerID";
	public final static String PM_PBC_CMD_STARTFEATURE_ARG_JOINERID        = "JoinerID";
	
	/**
	 * Start-feature arguments for the display target and its rectangle as Left, Top, Width and
	 * Height, plus a host-resolution flag key.
	 */
	public final static String PM_PBC_CMD_STARTFEATURE_ARG_DISPLAYID        = "DisplayID";
	public final static String PM_PBC_CMD_STARTFEATURE_ARG_DISPLAYMODE      = "DisplayMode";
	public final static String PM_PBC_CMD_STARTFEATURE_ARG_LEFT             = "Left";
	public final static String PM_PBC_CMD_STARTFEATURE_ARG_TOP              = "Top";
	public final static String PM_PBC_CMD_STARTFEATURE_ARG_WIDTH            = "Width";
	public final static String PM_PBC_CMD_STARTFEATURE_ARG_HEIGHT           = "Height";
	public final static String PM_PBC_CMD_STARTFEATURE_ARG_USEHOSTRESOLUTION= "UseHostResolution";
	
	/**
	 * The five FeatureName keys share one string across start, stop, suspend, resume and
	 * stop-current-presenters.
	 */
	public final static String PM_PBC_CMD_STARTFEATURE_ARG_FEATURENAME      = "FeatureName";
	public final static String PM_PBC_CMD_STOPFEATURE_ARG_FEATURENAME       = "FeatureName";
	public final static String PM_PBC_CMD_SUSPENDFEATURE_ARG_FEATURENAME    = "FeatureName";
	public final static String PM_PBC_CMD_RESUMEFEATURE_ARG_FEATURENAME     = "FeatureName";
	public static final String PM_PBC_CMD_STOPFEATURE_CurrentPresenters_ARG_FEATURENAME = "FeatureName";
	
	/**
	 * Likewise the five FeatureID keys share one string, which also equals
	 * NSSConstants.CMD_StartFeatureID.
	 */
	public final static String PM_PBC_CMD_STARTFEATURE_ARG_FEATUREID        = "FeatureID";
	public final static String PM_PBC_CMD_STOPFEATURE_ARG_FEATUREID         = "FeatureID";
	public final static String PM_PBC_CMD_SUSPENDFEATURE_ARG_FEATUREID      = "FeatureID";
	public final static String PM_PBC_CMD_RESUMEFEATURE_ARG_FEATUREID       = "FeatureID";
	public static final String PM_PBC_CMD_STOPFEATURE_CurrentPresenters_ARG_FEATUREID = "FeatureID";
	
	/* Return value for startfeature that indicates if host accept request */
	public final static int PM_PBC_CMD_CR_SUCCESS            = 0;
	/**
	 * These start-feature results differ numerically from the NSS codes: not-supported is -3 here
	 * but -5 as NSS_ErrorCode_FeatureNotSupport, and -3 in the NSS set means JoinerNotExist.
	 */
	public final static int PM_PBC_CMD_CR_NOTSUPPORT         = -3;
	public final static int PM_PBC_CMD_CR_FEATURE_EXIST      = -4;
	
	/**
	 * Key strings for the audio decode flag and for the video decoder and audio receiver names.
	 */
	public static final String PM_AUDIO_DECODE_ACTIVE = "PM_Audio_Decode_Active";
	public static final String PM_VSC_CONFIG_VSVIDEODECODER_NAME = "PM_VSC_VSVideoDecoder_Name";
	public static final String PM_VSC_CONFIG_VSAUDIORECEIVER_NAME = "PM_VSC_VSAudioReceiver_Name";
	
	// For Desktop sharing
	public static final String PM_DESKTOP_CONFIG_CURSOR_BLENDING = "PM_Desktop_Config_Cursor_Blending";
	/**
	 * A key under which a desktop password is stored, not the password itself.
	 */
	public static final String PM_DESKTOP_CONFIG_PASSWORD        = "PM_Desktop_Password";
	
	/**
	 * Key strings for the belongings scan notification and its Status field.
	 */
	public static final String PM_NOTIFICATION_BELONGINGS_SCAN_STATUS = "PM_Notification_Belongings_Scan_Status" ;
	public static final String PM_NOTIFICATION_BELONGINGS_SCAN_STATUS_Notify_Status = "Status" ;
	
	/**
	 * A non-static inner class, yet its short constants can be read as
	 * NSSDefs.NSSError.kNSS_ErrorCode_X without an instance because they are compile-time
	 * constants; a short widens to int, so kNSS_ErrorCode_PresenterExist ==
	 * NSS_ErrorCode_PresenterExist holds at -8.
	 */
	public class NSSError
	{
	    /**
	     * Operation succeed
	     */
	    public final static short kNSS_ErrorCode_Success              = 0;
	    
	    /**
	     * Some error occur during execution, this error code should normally involve pairing
	     */
	    public final static short kNSS_ErrorCode_GenericError         = -1;
	    
	    /**
	     * Argument error rejected, such as operation for non-existing feature id etc
	     */
	    public final static short kNSS_ErrorCode_ArgError             = -2;
	    
	    /**
	     * The attached presenter such as display id not match current effective joiner
	     */
	    public final static short kNSS_ErrorCode_JoinerNotExist       = -3;
	    
	    /**
	     * The designated presenter is not displaying any kind of content on specific display view,
	     * this happen when stop display of a entry source which is not attached to display view yet
	     */
	    public final static short kNSS_ErrorCode_PresenterNotExist    = -4;
	    
	    /**
	     * The feature id to start dose not supported by ctrl host, this happen when start a unregistered feature handler with net service
	     */
	    public final static short kNSS_ErrorCode_FeatureNotSupport    = -5;
	    
	    /**
	     * The feature to start is already running, multiple start on same group id is not acceptable
	     */
	    public final static short kNSS_ErrorCode_FeatureExist         = -6;
	    
	    /**
	     * Some operation is not allowed during other transaction is progressing (such as driver loading/unloading)
	     */
	    public final static short kNSS_ErrorCode_OtherTaskInprogress  = -7;
	    
	    /**
	     * Some other admin or basic joiner is already display on screen view(it happen from feature activation and transfer display), newly request ops is reject to prevent conflict operation interleaving
	     */
	    public final static short kNSS_ErrorCode_PresenterExist       = -8;
	    
	    /**
	     * kNSS_ErrorCode_TimeOut
	     */
	    public final static short kNSS_ErrorCode_TimeOut  = -9;

	    /**
	     * kNSS_ErrorCode_SendCommandFailed
	     */
	    public final static short kNSS_ErrorCode_SendCommandFailed = -10;
			
			/**
	     * kNSS_ErrorCode_AcquireDisplayViewFailed
	     */
	    public final static short kNSS_ErrorCode_AcquireDisplayViewFailed = -11;
	    
			 /**
	     * kNSS_ErrorCode_ChangeDisplayModeFailed
	     */
	    public final static short kNSS_ErrorCode_ChangeDisplayModeFailed = -12;
	};
	    
	/**
	 * A non-static inner class holding only String compile-time constants, so members are read
	 * through the class name; before Java 16 an inner class accepts only such constant static
	 * fields.
	 */
	public class NSSConstants
	{
	    /**
	     * The start, stop and suspend FeatureID keys all hold the same string, so one FeatureID
	     * key serves all three commands.
	     */
	    public static final String CMD_StartFeatureID            = "FeatureID";
	    public static final String CMD_StartFeatureOptions            = "FeatureOptions";    
	    public static final String CMD_StopFeatureID             = "FeatureID";
	    public static final String CMD_SuspendFeatureID             = "FeatureID";
	    /**
	     * The add and remove joiner commands each take a JoinerID argument, the same key string
	     * for both.
	     */
	    public static final String CMD_AddJoiner                 = "AddJoiner";
	    public static final String CMD_AddJoiner_ARG_JoinerID           = "JoinerID";    
	    public static final String CMD_RemoveJoiner              = "RemoveJoiner";
	    public static final String CMD_RemoveJoiner_ARG_JoinerID        = "JoinerID";
	    /**
	     * The observer add and remove names equal CMD_AddJoiner and CMD_RemoveJoiner, and
	     * CMDHandler_Adm_AddJoiner and CMDHandler_Adm_RemoveJoiner hold the same strings too, so
	     * dispatch by string alone treats them as one command.
	     */
	    public static final String CMD_ObserverAddJoiner         = "AddJoiner";
	    public static final String CMD_ObserverAddJoiner_ARG_JoinerID   = "JoinerID";    
	    public static final String CMD_ObserverRemoveJoiner      = "RemoveJoiner";
	    public static final String CMD_ObserverRemoveJoiner_ARG_JoinerID= "JoinerID";
	    
	    /**
	     * Observer registration commands carry an ObserverID argument; the CMDHandler forms
	     * further down hold identical strings.
	     */
	    public static final String CMD_AddJoinerStatusObserver       =    "AddJoinerStatusObserver";
	    public static final String CMD_AddJoinerStatusObserverARG_ObserverID       =    "ObserverID";
	    
	    public static final String CMD_RemoveJoinerStatusObserver    =  "RemoveJoinerStatusObserver";    
	    public static final String CMD_RemoveJoinerStatusObserverARG_ObserverID      =  "ObserverID";
	    
	    /**
	     * These feature command names start with NSS_CMD_, whereas CMD_Transfer below starts with
	     * NS_CMD_; the two prefixes are distinct strings.
	     */
	    public static final String CMD_StopFeature               = "NSS_CMD_StopFeature";
	    public static final String CMD_SuspendFeature            = "NSS_CMD_SuspendFeature";
	    public static final String CMD_ResumeFeature             = "NSS_CMD_ResumeFeature";
	    public static final String CMD_ResumeFeatureID           = "FeatureID";    
	    
	    /**
	     * Stop, suspend and resume share the argument keys Requester, JoinerID and FeatureID, so
	     * one argument map layout fits all three.
	     */
	    public static final String CMD_StopFeature_ARG_Requester    = "Requester";
	    public static final String CMD_StopFeature_ARG_TargetJoiner = "JoinerID";
	    public static final String CMD_StopFeature_ARG_FeatureID    = "FeatureID";
	    public static final String CMD_SuspendFeature_ARG_Requester    = "Requester";
	    public static final String CMD_SuspendFeature_ARG_TargetJoiner = "JoinerID";
	    public static final String CMD_SuspendFeature_ARG_FeatureID    = "FeatureID";
	    public static final String CMD_ResumeFeature_ARG_Requester    = "Requester";
	    public static final String CMD_ResumeFeature_ARG_TargetJoiner = "JoinerID";
	    public static final String CMD_ResumeFeature_ARG_FeatureID    = "FeatureID";    
	    /**
	     * CMD_Change2ConfNormal, CMDHandler_Change2ConfNormal and
	     * CMDHandler_ControlMode_Change2ConfNormal are equal strings, as are the two
	     * ChangeToConfCtrl names.
	     */
	    public static final String CMD_Change2ConfCtrl           = "ChangeToConfCtrl";
	    public static final String CMD_Change2ConfNormal         = "ChangeToNormal";
	    public static final String CMDHandler_Change2ConfNormal      = "ChangeToNormal";
	    public static final String CMDHandler_ControlMode_Change2ConfCtrl        = "ChangeToConfCtrl";
	    public static final String CMDHandler_ControlMode_Change2ConfNormal      = "ChangeToNormal";
	    public static final String CMDHandler_AddJoinerStatusObserver     =     "AddJoinerStatusObserver";
	    public static final String CMDHandler_RemoveJoinerStatusObserver    =  "RemoveJoinerStatusObserver";
	    /**
	     * Audio commands: SetAudioMute takes an Index argument key, and the result of GetAudioMute
	     * is keyed by Mute.
	     */
	    public static final String CMD_GetJoinerList             = "GetJoinerList";
	    public static final String CMD_GetAudioVolume            = "GetAudioVolume";
	    public static final String CMD_SetAudioVolume            = "SetAudioVolume";
	    public static final String CMD_GetAudioMute              = "GetAudioMute";
	    public static final String CMD_GetAudioMute_ARG_Mute        = "Mute";
	    public static final String CMD_SetAudioMute              = "SetAudioMute";
	    public static final String CMD_SetAudioMute_ARG_Index       = "Index";
	    
	    /**
	     * SetResolution takes an Index key, the same string as SetAudioMute's argument.
	     */
	    public static final String CMD_GetResolution             = "GetResolution";
	    public static final String CMD_SetResolution             = "SetResolution";
	    public static final String CMD_SetResolution_ARG_Index      = "Index";
	    
	    /**
	     * SetAdminPassword needs both OldPassword and NewPassword keys; ResetAdminPassword defines
	     * no argument key here.
	     */
	    public static final String CMD_ResetAdminPasswd          = "ResetAdminPassword";
	    public static final String CMD_SetAdminPasswd            = "SetAdminPassword";
	    public static final String CMD_SetAdminPasswd_Arg_OldPassword = "OldPassword";
	    public static final String CMD_SetAdminPasswd_Arg_NewPassword = "NewPassword";
	    /**
	     * Unlike its neighbours, this command string carries the PM_PBC_CMD_ prefix used by the
	     * PBC commands above, and its RoleType, Password and UserName argument keys are bare
	     * names.
	     */
	    public static final String CMD_SetRoleAttribute          = "PM_PBC_CMD_Set_Attributes";
	    public static final String CMD_SetRoleAttribute_ARG_ROLETYPE   = "RoleType";
	    public static final String CMD_SetRoleAttribute_ARG_PASSWORD   = "Password";
	    public static final String CMD_SetRoleAttribute_ARG_USERNAME   = "UserName";
	    
	    /************************ Start Pairing Commands ***************************/

	    public static final String CMD_CheckPairingData       = "CheckPairingData";
	    /**
	     * CheckPairingData and CheckPairingPassCode share the MacAddress, IP and Name key strings.
	     */
	    public static final String CMD_CheckPairingData_ARG_MacAddress   = "MacAddress";
	    public static final String CMD_CheckPairingData_ARG_IP      = "IP";
	    public static final String CMD_CheckPairingData_ARG_Name    = "Name";
	    public static final String CMD_CheckPairingPassCode    = "CheckPairingPassCode";
	    public static final String CMD_CheckPairingPassCode_ARG_Name   = "Name";
	    public static final String CMD_CheckPairingPassCode_ARG_IP    = "IP";
	    public static final String CMD_CheckPairingPassCode_ARG_MacAddress = "MacAddress";
	    /**
	     * Further pass-code keys; ReChecked is spelled ReCheck in its value, and the result key is
	     * the shared ErrorCode string.
	     */
	    public static final String CMD_CheckPairingPassCode_ARG_RequestCode = "RequestCode";
	    public static final String CMD_CheckPairingPassCode_ARG_PassCode = "PassCode";
	    public static final String CMD_CheckPairingPassCode_ARG_ReChecked = "ReCheck";
	    public static final String CMD_CheckPairingPassCode_Return_Code = "ErrorCode";
	    /**
	     * Pass-code request, window-closing and admin-existence commands; only CheckAdminExist
	     * defines an argument key, AdminExist.
	     */
	    public static final String CMD_RequestPairingPassCode       = "RequestPairingPassCode";
	    public static final String CMD_RequestClosingPassCodeWindow       = "RequestClosingPassCodeWindow";
	    public static final String CMD_CheckAdminExist       = "CheckAdminExist";
	    public static final String CMD_CheckAdminExist_ARG_AdminExist = "AdminExist";

	    /************************ End Pairing Commands ***************************/

	    public static final String CMD_GetPlayerAttributes                = "GetPlayerAttributes";
	    /**
	     * Player attribute keys; the resolution key value is abbreviated to Res, and the AirView
	     * address key also pairs with a standalone GetAirViewAddress command.
	     */
	    public static final String CMD_GetPlayerAttributes_ARG_Mute       = "Mute";
	    public static final String CMD_GetPlayerAttributes_ARG_Volume     = "Volume";
	    public static final String CMD_GetPlayerAttributes_ARG_RadioBand  = "RadioBand";
	    public static final String CMD_GetPlayerAttributes_ARG_Resolution = "Res";
	    public static final String CMD_GetPlayerAttributes_ARG_AirViewAddress = "AirViewAddress";
	    public static final String CMD_GetAirViewAddress                  = "GetAirViewAddress";

	    /**
	     * Full-view enter and leave commands, and the mirroring-permit and receiver-activation
	     * commands, define no argument keys.
	     */
	    public static final String CMD_EnterFullViewMode                    = "EnterFullViewMode";
	    public static final String CMD_LeaveFullViewMode                    = "LeaveFullViewMode";

	    public static final String CMD_ReceiverPermitMirroring              = "ReceiverPermitMirroring";

	    public static final String CMD_CheckReceiverActivate                = "CheckReceiverActivate";

	    /**
	     * Same strings as NSSDefs.PM_EventName and PM_ReturnCode, so either constant reads the
	     * same entry.
	     */
	    public static final String EventName                = "EventName";
	    public static final String ReturnCode                = "ErrorCode";

	    /**
	     * JobName is an argument key; the two CMDHandler_Adm names equal the joiner command
	     * strings above.
	     */
	    public static final String CMD_ARG_JobName                = "JobName";
	    public static final String CMDHandler_Adm_AddJoiner             = "AddJoiner";
	    public static final String CMDHandler_Adm_RemoveJoiner           = "RemoveJoiner";


	    /**
	     * Each CMDHandler_Adm_UpdateAdmUI constant equals its CMD_UpdateAdmUI twin further down,
	     * names and argument keys alike.
	     */
	    public static final String CMDHandler_Adm_UpdateAdmUIPlay         = "UpdateAdmUIPlay";
	    public static final String CMDHandler_Adm_UpdateAdmUIPlay_ARG_Presenter  = "Presenter";
	    public static final String CMDHandler_Adm_UpdateAdmUIPlay_ARG_FeatureName   = "FeatureName";
	    public static final String CMDHandler_Adm_UpdateAdmUIStop         = "UpdateAdmUIStop";
	    public static final String CMDHandler_Adm_UpdateAdmUIStop_ARG_Presenter  = "Presenter";
	    public static final String CMDHandler_Adm_UpdateAdmUIStop_ARG_FeatureName   = "FeatureName";
	    public static final String CMDHandler_Adm_UpdateAdmUIFullScreen   = "UpdateAdmUIFullScreen";
	    public static final String CMDHandler_Adm_UpdateAdmUIFullScreen_ARG_Presenter  = "Presenter";
	    public static final String CMDHandler_Adm_UpdateAdmUIFullScreen_ARG_Status  = "Status";

	    /**
	     * Play and stop updates take Presenter and FeatureName keys, while the full-screen update
	     * takes Presenter and Status.
	     */
	    public static final String CMD_UpdateAdmUIPlay                   = "UpdateAdmUIPlay";
	    public static final String CMD_UpdateAdmUIPlay_ARG_Presenter     = "Presenter";
	    public static final String CMD_UpdateAdmUIPlay_ARG_FeatureName   = "FeatureName";
	    public static final String CMD_UpdateAdmUIStop                   = "UpdateAdmUIStop";
	    public static final String CMD_UpdateAdmUIStop_ARG_Presenter     = "Presenter";
	    public static final String CMD_UpdateAdmUIStop_ARG_FeatureName   = "FeatureName";
	    public static final String CMD_UpdateAdmUIFullScreen             = "UpdateAdmUIFullScreen";
	    public static final String CMD_UpdateAdmUIFullScreen_ARG_Presenter  = "Presenter";
	    public static final String CMD_UpdateAdmUIFullScreen_ARG_Status  = "Status";

	    /**
	     * Three property name strings, each distinct from every command name in this class.
	     */
	    public static final String PROPERTY_IsAdminExist       = "IsAdminExist";
	    public static final String PROPERTY_IsConferenceControlDisable       = "IsConferenceControlDisable";
	    public static final String PROPERTY_IsRxControlBackChannel = "IsRxControlBackChannel";

	    /**
	     * Share-session notifications: started and stopped share the SessionID, FromJoinerID,
	     * JoinerCount and Joiner key strings; only started adds FileCount and File.
	     */
	    public final static String Notify_DS_ShareSessionStarted                  = "NotifyDS_ShareSessionStarted";
	    public final static String Notify_DS_ShareSessionStarted_ARG_SessionID        = "SessionID";
	    public final static String Notify_DS_ShareSessionStarted_ARG_FromJoinerID         = "FromJoinerID";
	    public final static String Notify_DS_ShareSessionStarted_ARG_FileCount            = "FileCount";
	    public final static String Notify_DS_ShareSessionStarted_ARG_FileID_Base          = "File";
	    public final static String Notify_DS_ShareSessionStarted_ARG_JoinerCount            = "JoinerCount";
	    public final static String Notify_DS_ShareSessionStarted_ARG_JoinerID_Base         = "Joiner";

	    public final static String Notify_DS_ShareSessionStopped                   = "NotifyDS_ShareSessionStopped";
	    public final static String Notify_DS_ShareSessionStopped_ARG_SessionID         = "SessionID";
	    public final static String Notify_DS_ShareSessionStopped_ARG_FromJoinerID          = "FromJoinerID";
	    public final static String Notify_DS_ShareSessionStopped_ARG_JoinerCount             = "JoinerCount";
	    public final static String Notify_DS_ShareSessionStopped_ARG_JoinerID_Base           = "Joiner";

	    /* Begin : Transfer */
	    public static final String CMD_Transfer                                = "NS_CMD_Transfer";
	    /**
	     * Transfer command argument keys; DisplayID, FeatureID and DisplayMode equal the
	     * start-feature keys in NSSDefs, so the same values can be carried over.
	     */
	    public static final String CMD_Transfer_ARG_DisplayID                  = "DisplayID";
	    public static final String CMD_Transfer_ARG_FeatureID                  = "FeatureID";
	    public static final String CMD_Transfer_ARG_DisplayMode                = "DisplayMode";
	    public static final String CMD_Transfer_ARG_NextName                   = "NextName";
	    public static final String CMD_Transfer_ARG_EnableUSBBackChannel       = "EnableUSBBackChannel";
	    public static final String CMD_Transfer_ARG_EnableRemoteCursor         = "EnableRemoteCursor";
	    public static final String CMD_Transfer_ARG_Force                      = "Force";
	    /**
	     * The transfer event and result keys are the shared EventName and ErrorCode strings, while
	     * EventDone is specific to this command.
	     */
	    public static final String CMD_Transfer_Event_Name                     = "EventName";
	    public static final String CMD_Transfer_Event_Done                     = "EventDone";
	    public static final String CMD_Transfer_RetCode                        = "ErrorCode";
	}

}
