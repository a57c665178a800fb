/*
 * Collects the numeric codes, bit flags, lifecycle states and string keys that the player code
 * exchanges, grouped under one outer class into nested holder classes and two enums. The nested
 * holders have only static final fields and no instance state, so callers read them through the
 * type, as PMDefs.PMResult.kError_Success, without creating any object. Some groups are plain
 * enumerations that are compared for equality. The nonzero values of FeatureType,
 * FeatureRequirement, FeatureOptions and DSEvent are distinct bits, so several can be combined
 * with bitwise OR and tested with AND. PMConstants supplies the String texts used as command,
 * operation, configuration and argument keys, and nothing here holds mutable state, so no call
 * order applies.
 */
package nss.translator.PMPlayer;

/**
 * The nested holders are inner (non-static) classes, so building one would need a PMDefs instance.
 * Their fields are compile-time constants, which Java allows as static members of inner classes,
 * so reading them needs neither instance.
 */
public class PMDefs {
	/**
	 * Zero is success and the other seven codes run from -1 to -7 with no gaps, so a sign test on
	 * one of these values separates success from failure. The listing order, with -2 before -1,
	 * has no effect, since only the values count.
	 */
	public class PMResult {
		public static final short kError_Success = 0;
		public static final short kError_ArgError = -2;
		public static final short kError_GenericError = -1;
		public static final short kError_NotSupport = -3;
		public static final short kError_FeatureExist = -4;
		public static final short kError_FeatureNotRunning = -5;
		public static final short kError_TargetNotRespones= -6;
		public static final short kError_LastRequestNotFinish = -7;
	}
	
	/**
	 * Unlike PMResult, these codes count upward from 0 to 14 with no gaps, and the leading plus
	 * signs are plain unary plus that change nothing. Both sets use 0 for the no-error case, so a
	 * value of 0 reads the same in either.
	 */
	public class PMPlayerError {
		public static final short kPMSError_NoError = 0;
		
		public static final short kPMSError_FeatureNotSupport = + 1;
		
		public static final short kPMSError_PeerUnreachable = + 2;
		public static final short kPMSError_PeerNotAccept = +3;
		public static final short kPMSError_AuthenticationFailed = +4;
		public static final short kPMSError_Command_HandlerNotFound = +5;
		public static final short kPMSError_Command_ParseError = +6;
		public static final short kPMSError_OtherError = +7;
		public static final short kPMSError_PeerNotAccept_MaxClient = +8;
		public static final short kPMSError_PeerNotAccept_FeatureExist = +9;
		public static final short kPMSError_Channel_Block = +10;
		public static final short kPMSError_PeerNotAccept_JoinerExist = +11;
		public static final short kPMSError_PeerNotAccept_NotCompatible = +12;
		public static final short kPMSError_SystemBusy = +13;
		public static final short kPMSError_FeatureLimitation = +14;
	}
	
	
	/**
	 * The modes are consecutive values, not bits, so they are compared for equality rather than
	 * OR-ed: 1 | 2 gives 3, which matches no mode.
	 */
	public class StreamMode {
		public static final short kSM_Presentation = 0;
		public static final short kSM_Video = 1;
		public static final short kSM_RTSP = 2;
	}
	
	/**
	 * Render control takes one of two int values, 0 for normal and 1 for bypass, compared for
	 * equality.
	 */
	public class VideoStreamRenderControlType {
		public static final int kVSRC_Normal = 0;
		public static final int kVSRC_ByPass = 1;
	}
	
	/**
	 * Device kinds are consecutive ints from 0 to 4, one chosen per value, with kTypeNone (0)
	 * naming no device.
	 */
	public class HIDType {
		public static final int kTypeNone = 0;
		public static final int kTypeMouse = 1;
		public static final int kTypeKeyboard = 2;
		public static final int kTypeRC = 3;
		public static final int kTypeTouch = 4;
	}
	
	/**
	 * Actions run from 0 to 18 without gaps and are exclusive choices, not flags. Mouse, keyboard,
	 * remote-control and touch actions share one numbering: mouse uses 0-7 and 15, keyboard 8-9
	 * and 13-14, remote 10-12, and touch 16-18. A new action therefore needs a number that is not
	 * in use in this whole list, not just within its own family.
	 */
	public class HIDAction {
		public static final int kAMOUSE_MOVE = 0;
		public static final int kAMOUSE_LEFT_BUTTON_DOWN = 1;
		public static final int kAMOUSE_LEFT_BUTTON_UP = 2;
		public static final int kAMOUSE_RIGHT_BUTTON_DOWN = 3;
		public static final int kAMOUSE_RIGHT_BUTTON_UP = 4;
		public static final int kAMOUSE_MIDDLE_BUTTON_DOWN = 5;
		public static final int kAMOUSE_MIDDLE_BUTTON_UP = 6;
		public static final int kAMOUSE_WHEEL = 7;
		public static final int kAKEYBOARD_KEYDOWN = 8;
		public static final int kAKEYBOARD_KEYUP = 9;
		public static final int kARC_PGUP = 10;
		public static final int kARC_PGDN = 11;
		public static final int kARC_SLIDESHOW = 12;
		public static final int kAKEYBOARD_SPECIAL_KEYDOWN = 13;
		public static final int kAKEYBOARD_SPECIAL_KEYUP = 14;
		public static final int kAMOUSE_DOUBLE_CLICK = 15;
		public static final int kATOUCH_MOVE = 16;
		public static final int kATOUCH_DOWN = 17;
		public static final int kATOUCH_UP = 18;
	}
	
	/**
	 * The nonzero values are single bits (1, 2, 4, 8, 16), so several events fit in one int and
	 * can be tested one by one with AND. For example, kDataAvailable | kErrorOccurred is 2 | 8 =
	 * 10, and 10 & kErrorOccurred is nonzero. The step from 2 to 4 keeps each value a distinct
	 * bit, since 3 would be the OR of the first two.
	 */
	public class DSEvent {
		public static final int kNone = 0;
		public static final int kOpenComplete = 1;
		public static final int kDataAvailable = 2;
		
		public static final int kSpaceAvailable = 4;
		
		public static final int kErrorOccurred = 8;
		public static final int kEndEncountered = 16;
	}
	
	/**
	 * States carry explicit codes from 1000 to 1009 in declaration order, so getValue() equals
	 * 1000 + ordinal() for every constant; for example, kState_Paused has ordinal 5 and value
	 * 1005. Code that stores or sends a state number should use getValue(), because ordinal()
	 * gives 0-9 and shifts if constants are reordered.
	 */
	public static enum PMState {
		kState_Uninit(1000),
		kState_Init(1001),
		kState_Running(1002),
		kState_Stopping(1003),
		kState_Stopped(1004),
		kState_Paused(1005),
		kState_Exception(1006),
		kState_Exit(1007),
		kState_InSession(1008),
		kState_OutSession(1009);
		
		/**
		 * This field is assigned once by the constructor and is final, so a constant's code cannot
		 * change at runtime.
		 */
		private final int value;
		private PMState(int value) {
			this.value = value;
		}
		/**
		 * To map a code such as 1002 back to kState_Running, scan values() and compare getValue().
		 * The codes are unique, so at most one constant matches.
		 */
		public int getValue() {
			return this.value;
		}
		
	}
	
	/**
	 * Each flag except the zero "none" value is one bit, from 0x0001 up to 0x0400, so a set of
	 * features fits in one short. For example, Desktop | Cam = 0x0001 | 0x0002 = 0x0003, and (set
	 * & kFeatureTypeCamFlag) != 0 tests for Cam. In Java, | on two shorts yields an int, so a
	 * combined value computed at runtime needs a (short) cast before it is stored in a short.
	 */
	public class FeatureType {
		public static final short kFeatureTypeNoneFlag									= 0;
		public static final short kFeatureTypeDesktopFlag								= 0x0001;
		public static final short kFeatureTypeCamFlag									= 0x0002;
		public static final short kFeatureTypePushDesktopFlag							= 0x0004;
		public static final short kFeatureTypePushCamFlag								= 0x0008;
		public static final short kFeatureTypeDTVFlag									= 0x0010;
		public static final short kFeatureTypeGrabberFlag								= 0x0020;
		public static final short kFeatureTypeImageCastFlag								= 0x0040;
		public static final short kFeatureTypeConferenceInfoFlag						= 0x0080;
		public static final short kFeatureTypeFileTransporterFlag						= 0x0100;
		
		public static final short kFeatureTypeOnlyRXFlag						= 0x0200;
		public static final short kFeatureTypePhotoSessionFlag                 = 0x0400;
	}
	
	/**
	 * Container choices sit in the low byte (0x01, 0x02, 0x04), and codec choices sit in the high
	 * byte through a shift by 8: 0x01 << 8 = 0x0100 (256), 0x10 << 8 = 0x1000 (4096), and 0x20 <<
	 * 8 = 0x2000 (8192). The two bytes never overlap, so one value can name a container and codecs
	 * at once. For example, MPEGTS | H264 | AAC = 0x0002 | 0x0100 | 0x2000 = 0x2102 (8450), and
	 * masking with 0x00FF or 0xFF00 separates the parts again.
	 */
	public class FeatureRequirement {
		public static final short kFeatureRequireDefault = 0;
		public static final short kFeatureRequireVideoContainerES = 0x0001;
		public static final short kFeatureRequireVideoContainerMPEGTS = 0x0002;
		public static final short kFeatureRequireVideoContainerMJPEG = 0x0004;
		public static final short kFeatureRequireVideoCodecH264 = 0x01 << 8;
		/**
		 * A shifted constant must stay below 0x8000 to be assigned to a short: 0x20 << 8 = 0x2000
		 * fits, while 0x80 << 8 = 0x8000 (32768) is outside the short range and would not compile
		 * here without a cast.
		 */
		public static final short kFeatureRequireAudioCodecPCM = 0x10 << 8;
		public static final short kFeatureRequireAudioCodecAAC = 0x20 << 8;
	}
	
	/**
	 * These option bits are ints; kFeatureOptionInitAudioSuspend is 0x1000000 (16,777,216, bit
	 * 24), which would not fit in a short. Each value is a distinct single bit, so HIDControl |
	 * Audio = 1 | 512 = 513, and (513 & kFeatureOptionAudio) != 0 holds. Declaring 256 after 512
	 * has no effect, and no option here uses 64 or 4096.
	 */
	public class FeatureOptions {
		public static final int kFeatureOptionHIDControl = 1;
		public static final int kFeatureOptionAVSync = 2;
		public static final int kFeatureOptionKeymapUnicode = 4;
		public static final int kFeatureOption2AFrame1Packet = 8;
		public static final int kFeatureOptionCommand = 16;
		public static final int kFeatureOptionData = 32;
		public static final int kFeatureOptionEncoderMultiThread = 128;
		public static final int kFeatureOptionAudio = 512;
		public static final int kFeatureOptionHeadingVideo = 256;
		public static final int kFeatureOptionHIDControl2 = 1024;
		public static final int kFeatureOptionSelfConfigAVStream = 2048;
		public static final int kFeatureOptionHIDControl3 = 8192;
		public static final int kFeatureOptionInitAudioSuspend = 0x1000000;
	}
	
	/**
	 * The codes 1 to 3 equal ordinal() + 1; for example, kStreamAS_VideoDimension has ordinal 2
	 * and value 3. As with PMState, use getValue() when a number must be sent or stored.
	 */
	public static enum PMStream_AttributeSet {
		kStreamAS_Presentation(1),
		kStreamAS_Video(2),
		kStreamAS_VideoDimension(3);
		
		private final int value;
		private PMStream_AttributeSet(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
	}
	
	/**
	 * These command ids are bytes, so any id added here must fit in -128 to 127. The listed ids
	 * are 0, 1, 2 and 22, which do not form a contiguous run.
	 */
	public class UVCCommandID {
		public static final byte kUVC_HDMI_IN_RES = 0;
		public static final byte kUVC_HDMI_OUT_RES = 1;
		public static final byte kUVC_PAIRING = 2;
		public static final byte kUVC_SET_VOLUME_CONTROL = 22;
	}
	
	/**
	 * Every field is a String compile-time constant, so javac copies the literal into each class
	 * that reads it. After a value changes, dependent classes must be recompiled or they keep the
	 * old text. Keys match by their text, not by constant name, so constants with equal text
	 * address the same entry. Comparing them with strings built at runtime needs equals() rather
	 * than ==.
	 */
	public class PMConstants {
		//ReturnCode
		public static final String ReturnCode = "ErrorCode";
		//Notification
		public static final String NOTIFICATION_Value = "VALUE";
		
		//Notify_View_Change
		public static final String Notify_View_Change = "PM_Notify_View_Change";
		public static final String Notify_View_Change_Presenters_Count = "Count";
		public static final String Notify_View_Change_Full_View_ID = "Full_View_ID";
		public static final String Notify_View_Change_Full_View_Mode = "Full_View_Mode";
		public static final String Notify_UFHD_Status = "PM_Notify_UFHD_Status";
		public static final String Notify_UFHD_Status_Enable = "Enable";
		public static final String OP_StatusInfo_Update = "PM_OP_StatusInfo_Update";
		/**
		 * FPS and BPS each have a current key and a _MAX key, and signal strength is reported
		 * under two separate keys, one as a percentage and one in dB.
		 */
		public static final String OP_StatusInfo_Arg_FPS = "FPS";
		public static final String OP_StatusInfo_Arg_FPS_MAX = "FPS_MAX";
		public static final String OP_StatusInfo_Arg_BPS = "BPS";
		public static final String OP_StatusInfo_Arg_BPS_MAX = "BPS_MAX";
		public static final String OP_StatusInfo_Arg_RTT = "RTT";
		public static final String OP_StatusInfo_Arg_RSSI_Percent = "RSSI_Percent";
		public static final String OP_StatusInfo_Arg_RSSI_dB = "RSSI_dB";
		public static final String OP_StatusInfo_Arg_DisplayViewID = "DisplayViewID";
		
		//PlayMedia
		public static final String OP_PlayMedia = "PM_OP_PlayMedia";
		public static final String OP_PlayMedia_Arg_FeatureID = "FeatureID";
		public static final String OP_PlayMedia_Arg_ControllerName = "ControllerName";
		/**
		 * This result key has the same text, "ErrorCode", as ReturnCode and OP_PlayRtsp_Ret_Code,
		 * so all three name a single entry.
		 */
		public static final String OP_PlayMedia_Ret_Code = "ErrorCode";
		
		//PlayRTSP
		public static final String OP_PlayRtsp_Open = "PM_OP_PlayRtsp_Open";
		public static final String OP_PlayRtsp_Start = "PM_OP_PlayRtsp_Start";
		public static final String OP_PlayRtsp_Stop = "PM_OP_PlayRtsp_Stop";
		/**
		 * The FeatureID and ControllerName texts here equal the PlayMedia argument texts above, so
		 * either set of constants finds the same entries.
		 */
		public static final String OP_PlayRtsp_Arg_DeviceID = "DeviceID";
		public static final String OP_PlayRtsp_Arg_FeatureID = "FeatureID";
		public static final String OP_PlayRtsp_Arg_ControllerName = "ControllerName";
		public static final String OP_PlayRtsp_Ret_Code = "ErrorCode";
		
		//Executor Names
		public static final String OPExecutor_PlayMedia = "GUIPlayMediaExecutor";
		public static final String OPExecutor_AirView = "GUIAirViewExecutor";
		public static final String OPExecutor_StatusInfo = "GUIStatusInfoExecutor";
		public static final String OPExecutor_PlayRtsp = "GUIPlayRtspExecutor";
		
		//Com
		public static final String Com_CommandService = "PMCom_CommandService";
		public static final String Com_DataService = "PMCom_DataService";
		public static final String PBC_ConferenceService = "PBC_ConferenceService";
		
		//Feature
		public static final String FEATURE_Property_DisplayID = "DisplayID";
		/**
		 * The text "DisplayID" of FEATURE_Property_DisplayID just above is also the text of
		 * PBC_CMD_STARTFEATURE_ARG_DISPLAYID below, so the two constants are interchangeable as
		 * keys.
		 */
		public static final String FEATURE_DESKTOP = "PM_Feature_Desktop";
		public static final String FEATURE_PUSHDESKTOP = "PM_Feature_PushDesktop";
		public static final String FEATURE_CAM = "PM_Feature_Cam";
		public static final String FEATURE_DESKTOP_Config_MirrorMain = "PM_Desktop_MirrorMain";
		public static final String FEATURE_DESKTOP_Config_Extended = "PM_Desktop_Extended";
		public static final String FEATURE_DESKTOP_Config_ExtendedDisplayName = "PM_Desktop_Extended_DisplayName";
		
		/**
		 * The mirror area is described by four keys for top, left, width and height, plus a
		 * separate key for a change to the area.
		 */
		public static final String FEATURE_DESKTOP_Config_MirrorArea = "PM_Desktop_MirrorArea";
		public static final String FEATURE_DESKTOP_Config_MirrorAreaChange = "PM_Desktop_MirrorArea_Change";
		public static final String FEATURE_DESKTOP_Config_MirrorArea_Top = "PM_Desktop_MirrorArea_Top";
		public static final String FEATURE_DESKTOP_Config_MirrorArea_Left = "PM_Desktop_MirrorArea_Left";
		public static final String FEATURE_DESKTOP_Config_MirrorArea_Width = "PM_Desktop_MirrorArea_Width";
		public static final String FEATURE_DESKTOP_Config_MirrorArea_Height = "PM_Desktop_MirrorArea_Height";
		public static final String FEATURE_DESKTOP_Config_Reconstruct = "PM_Desktop_Reconstruct";
		/**
		 * The text "PM_Desktop_Enable" here is also the text of DESKTOP_CONFIG_ENABLE further
		 * down, so both constants address the same setting.
		 */
		public static final String FEATURE_DESKTOP_Config_Enable = "PM_Desktop_Enable";
		public static final String FEATURE_DESKTOP_Config_Password = "PM_Desktop_Password";
		public static final String FEATURE_DESKTOP_Config_Cursor_Blending = "PM_Desktop_Config_Cursor_Blending";
		public static final String FEATURE_DESKTOP_Config_Overlay_Blending = "PM_Desktop_Config_Overlay_Blending";
		public static final String FEATURE_DESKTOP_Config_AutoAdjust = "PM_Desktop_Auto_Adjust";
		public static final String FEATURE_Requirement = "PM_Feature_Requirement";
		public static final String FEATURE_SupportOptions = "PM_Desktop_SupportOptions";
		
		//Command
		public static final String PBC_CMD_STARTFEATURE                 = "PM_PBC_CMD_StartFeature";
		/**
		 * The texts FeatureID, FeatureName and JoinerID reappear unchanged in the suspend, resume,
		 * audio suspend, audio resume and stop commands below, so the three identifying keys read
		 * the same in each command.
		 */
		public static final String PBC_CMD_STARTFEATURE_ARG_FEATURENAME = "FeatureName";
		public static final String PBC_CMD_STARTFEATURE_ARG_FEATUREID   = "FeatureID";
		public static final String PBC_CMD_STARTFEATURE_ARG_JOINERID    = "JoinerID";
		public static final String PBC_CMD_STARTFEATURE_ARG_TOP         = "Top";
		public static final String PBC_CMD_STARTFEATURE_ARG_LEFT        = "Left";
		public static final String PBC_CMD_STARTFEATURE_ARG_WIDTH       = "Width";
		public static final String PBC_CMD_STARTFEATURE_ARG_HEIGHT      = "Height";
		public static final String PBC_CMD_STARTFEATURE_ARG_DISPLAYID   = "DisplayID";
		public static final String PBC_CMD_STARTFEATURE_ARG_DISPLAYMODE = "DisplayMode";
		public static final String PBC_CMD_STARTFEATURE_ARG_USEHOSTRESOLUTION = "UseHostResolution";
		public static final String PBC_CMD_STARTFEATURE_ARG_REQUIREMENT = "Requirement";
		public static final String PBC_CMD_STARTFEATURE_ARG_UseTxResolution = "UseTxResolution";
		public static final String PBC_CMD_STARTFEATURE_ARG_rtd1185_ResIndex = "RTD1185_ResIndex";
		public static final String PBC_CMD_STARTFEATURE_ARG_InitAudioSuspend = "InitAudioSuspend";
		
		public static final String PBC_CMD_SUSPENDFEATURE = "PM_PBC_CMD_SuspendFeature";
		public static final String PBC_CMD_SUSPENDFEATURE_ARG_FEATUREID = "FeatureID";
		public static final String PBC_CMD_SUSPENDFEATURE_ARG_FEATURENAME = "FeatureName";
		public static final String PBC_CMD_SUSPENDFEATURE_ARG_JOINERID = "JoinerID";
		
		public static final String PBC_CMD_RESUMEFEATURE = "PM_PBC_CMD_ResumeFeature";
		public static final String PBC_CMD_RESUMEFEATURE_ARG_FEATUREID = "FeatureID";
		public static final String PBC_CMD_RESUMEFEATURE_ARG_FEATURENAME = "FeatureName";
		public static final String PBC_CMD_RESUMEFEATURE_ARG_JOINERID = "JoinerID";
		
		/**
		 * Audio suspend and resume have command names separate from the whole-feature suspend and
		 * resume above, with the same three identifying keys.
		 */
		public static final String PBC_CMD_SuspendFeatureAudio = "PM_PBC_CMD_SuspendFeatureAudio";
		public static final String PBC_CMD_SuspendFeatureAudio_ARG_FeatureID = "FeatureID";
		public static final String PBC_CMD_SuspendFeatureAudio_ARG_FeatureName = "FeatureName";
		public static final String PBC_CMD_SuspendFeatureAudio_ARG_JoinerID = "JoinerID";
		
		public static final String PBC_CMD_ResumeFeatureAudio = "PM_PBC_CMD_ResumeFeatureAudio";
		public static final String PBC_CMD_ResumeFeatureAudio_ARG_FeatureID = "FeatureID";
		public static final String PBC_CMD_ResumeFeatureAudio_ARG_FeatureName = "FeatureName";
		public static final String PBC_CMD_ResumeFeatureAudio_ARG_JoinerID = "JoinerID";
		
		public static final String PBC_CMD_STOPFEATURE = "PM_PBC_CMD_StopFeature";
		public static final String PBC_CMD_STOPFEATURE_ARG_FEATUREID = "FeatureID";
		public static final String PBC_CMD_STOPFEATURE_ARG_FEATURENAME = "FeatureName";
		public static final String PBC_CMD_STOPFEATURE_ARG_JOINERID = "JoinerID";
		
		/**
		 * The constant name starts with CMD_, but its text carries the PM_PBC_CMD_ prefix like the
		 * other commands, and lookups go by the text.
		 */
		public static final String CMD_SetStreamMode = "PM_PBC_CMD_Set_StreamMode";
		public static final String CMD_SetStreamMode_ARG_FeatureID = "FeatureID";
		public static final String CMD_SetStreamMode_ARG_Mode = "Mode";
		public static final String CMD_SetStreamMode_ARG_Width = "Width";
		public static final String CMD_SetStreamMode_ARG_Height = "Height";
		
		/**
		 * These service switches and AirView settings use bare texts without the PM_ prefix that
		 * most other keys carry.
		 */
		public static final String PMS_RTSPService_Enable = "RTSPService_Enable";
		public static final String PMS_ChromecastService_Enable = "ChromecastService_Enable";
		public static final String PMS_AIRVIEW_Config_Enable = "AirView_Enable";
		public static final String PMS_AIRVIEW_Config_Width = "AirView_Width";
		public static final String PMS_AIRVIEW_Config_Height = "AirView_Height";
		public static final String PMS_AIRVIEW_Config_Quality = "AirView_Quality";
		
		/**
		 * This group key is followed by its member keys. The member text "Verson" is matched
		 * exactly as written.
		 */
		public static final String PMS_RTSPService_Attributes = "RTSPService_Attributes";
		public static final String PMS_RTSPService_Attributes_Company = "Company";
		public static final String PMS_RTSPService_Attributes_DeviceName = "DeviceName";
		public static final String PMS_RTSPService_Attributes_Product = "Product";
		public static final String PMS_RTSPService_Attributes_Verson = "Verson";
		/**
		 * There are four numbered FPS keys for each of two groups, Presentation and Special. The
		 * number is part of the key text, not a separate argument.
		 */
		public static final String PMS_RTSPService_Config_FPS_1_Presentation = "RTSPService_Config_FPS_1_Presentation";
		public static final String PMS_RTSPService_Config_FPS_2_Presentation = "RTSPService_Config_FPS_2_Presentation";
		public static final String PMS_RTSPService_Config_FPS_3_Presentation = "RTSPService_Config_FPS_3_Presentation";
		public static final String PMS_RTSPService_Config_FPS_4_Presentation = "RTSPService_Config_FPS_4_Presentation";
		public static final String PMS_RTSPService_Config_FPS_1_Special = "RTSPService_Config_FPS_1_Special";
		public static final String PMS_RTSPService_Config_FPS_2_Special = "RTSPService_Config_FPS_2_Special";
		public static final String PMS_RTSPService_Config_FPS_3_Special = "RTSPService_Config_FPS_3_Special";
		public static final String PMS_RTSPService_Config_FPS_4_Special = "RTSPService_Config_FPS_4_Special";
		public static final String PMS_RTSPService_Config_Resize_support = "RTSPService_Config_Resize_support";
		public static final String PMS_RTSPService_Configs = "RTSPService_Configs";
		public static final String PM_PLAYER_CONFIG_AllowedPeerType = "PM_Player_Config_AllowedPeerType";
		public static final String LANDOMAIN_AdvProtocol = "PM_LanDomain_Config_AdvProtocol";
		public static final String PMS_AirplayService_Enable = "AirplayService_Enable";
		public static final String PMS_AirplayService_Attributes = "AirplayService_Attributes";
		public static final String PMS_AirplayService_Attributes_IPAddress = "IPAddress";
		public static final String PMS_AirplayService_Attributes_ScreenHeight = "ScreenHeight";
		public static final String PMS_AirplayService_Attributes_ScreenWidth = "ScreenWidth";
		public static final String PMS_AirplayService_Attributes_MacAddress = "MacAddress";
		public static final String PMS_AirplayService_Attributes_EnableYoutube = "EnableYoutube";
		public static final String PMS_AirplayService_Attributes_EnablePassCode = "EnablePassCode";
		/**
		 * "DeviceName" is also the text of PMS_RTSPService_Attributes_DeviceName, so the two
		 * attribute groups share that member key text.
		 */
		public static final String PMS_AirplayService_Attributes_DeviceName = "DeviceName";
		
		public static final String OP_AirView_Control = "PM_OP_AirView_Control";
		/**
		 * The argument text is "Enabled", unlike the "Enable" used by ShowStatusInfo and the UFHD
		 * status key, so these keys cannot be swapped.
		 */
		public static final String OP_AirView_Arg_Enable = "Enabled";
		
		public static final String DTS_CMD_GetPreview = "PM_DTS_CMD_GetPreview";
		public static final String DTS_CMD_GetPreview_ARG_Quality = "Quality";
		public static final String DTS_CMD_GetPreview_ARG_Width = "Width";
		public static final String DTS_CMD_GetPreview_ARG_Height = "Height";
		public static final String DTS_CMD_GetPreview_ARG_ExchangeID = "ExchangeID";
		public static final String DTS_CMD_GetPreview_ARG_RxTicket = "RxTicket";
		
		/**
		 * GetPreview2 uses the same five argument texts as GetPreview, so only the command name
		 * tells the two requests apart.
		 */
		public static final String DTS_CMD_GetPreview2 = "PM_DTS_CMD_GetPreview2";
		public static final String DTS_CMD_GetPreview2_ARG_Quality = "Quality";
		public static final String DTS_CMD_GetPreview2_ARG_Width = "Width";
		public static final String DTS_CMD_GetPreview2_ARG_Height = "Height";
		public static final String DTS_CMD_GetPreview2_ARG_ExchangeID = "ExchangeID";
		public static final String DTS_CMD_GetPreview2_ARG_RxTicket = "RxTicket";
		
		/**
		 * The command text is PM_PBC_CMD_StartDocumentShare. Start and stop document share each
		 * take one argument whose key text is Type.
		 */
		public static final String PBC_CMD_SartDocumentShare = "PM_PBC_CMD_StartDocumentShare";
		public static final String PBC_CMD_SartDocumentShare_ARG_Type = "Type";
		
		public static final String PBC_CMD_StopDocumentShare = "PM_PBC_CMD_StopDocumentShare";
		public static final String PBC_CMD_StopDocumentShare_ARG_Type = "Type";
		
		public static final String DESKTOP_CONFIG_ENABLE = "PM_Desktop_Enable";
		public static final String DESKTOP_CONFIG_SUPPORTMULTICAST = "PM_Desktop_SupportMultiCast";
		public static final String DESKTOP_CONFIG_USERNAME = "PM_Desktop_UserName";
		
		public static final String PBC_CMD_ShowStatusInfo = "PM_PBC_CMD_ShowStatusInfo";
		public static final String PBC_CMD_ShowStatusInfo_ARG_Enable = "Enable";
				
		/**
		 * The operation text has a PMDT_ prefix rather than PM_. Mouse and touch each get two
		 * numbered parameter keys, and Symbol and Count are separate keys.
		 */
		public static final String DT_OP_SendHIDEvent = "PMDT_OP_SendHIDEvent";
		public static final String DT_OP_SendHIDEvent_Data_HIDAction = "HIDAction";
		public static final String DT_OP_SendHIDEvent_Data_ID = "ID";
		public static final String DT_OP_SendHIDEvent_Data_HIDType = "HIDType";
		public static final String DT_OP_SendHIDEvent_Data_MouseParam1 = "MouseParam1";
		public static final String DT_OP_SendHIDEvent_Data_MouseParam2 = "MouseParam2";
		public static final String DT_OP_SendHIDEvent_Data_TouchParam1 = "TouchParam1";
		public static final String DT_OP_SendHIDEvent_Data_TouchParam2 = "TouchParam2";
		public static final String DT_OP_SendHIDEvent_Data_Symbol = "Symbol";
		public static final String DT_OP_SendHIDEvent_Data_Count = "Count";
		public static final String DT_OP_SendHIDEvent_Attribute = "PMDT_OP_SendHIDEvent_Attribute";
		/**
		 * The texts HIDControl3 and HIDControl2 match the names of the option bits
		 * kFeatureOptionHIDControl3 (8192) and kFeatureOptionHIDControl2 (1024), but these are
		 * strings, not those numbers.
		 */
		public static final String DT_OP_SendHIDEvent_Attribute_HIDControl3 = "HIDControl3";
		public static final String DT_OP_SendHIDEvent_Attribute_HIDControl2 = "HIDControl2";
		public static final String DT_OPExecutor_HID = "GUIHIDExecutor";
		
		public static final String NSIW_VideoRenderAN6_rtk1295 = "NSIW_VideoRenderAN6_rtk1295";
		public static final String NSIW_VideoRender_Name = "InformWall_VideoRender_Name";
		
		public static final String VIDEO_STREAM_Config_VideoEncoderOptionSet_OEM = "PM_VS_VideoEncoder_OptionSet_OEM";
		public static final String VIDEO_STREAM_Config_VideoEncoderOption_Profile = "PM_VS_VideoEncoder_Option_Profile";
		public static final String  VIDEO_STREAM_Config_VideoEncoderOption_BitRate = "PM_VS_VideoEncoder_Option_BitRate";
		public static final String VIDEO_STREAM_Config_VideoEncoderOption_Flags = "PM_VS_VideoEncoder_Option_Flags";
		public static final String VIDEO_STREAM_Config_EnableVideoStreamResize = "PM_VS_EnableVideoStreamResize";
		public static final String VIDEO_STREAM_Config_StreamMode = "PM_VS_Config_Stream_Mode";
		public static final String VIDEO_STREAM_Config_Needs2IFrame = "PM_VS_CONFIG_VIDEO_STREAM_Needs2IFrame";
		public static final String VIDEO_STREAM_Config_ScaleDownHIDPI = "PM_VS_Scale_Down_HiDPI";
		
		/**
		 * The audio mode key is followed by two distinct texts, PM_VS_Mode_Pull and
		 * PM_VS_Mode_Push, which equals() tells apart.
		 */
		public static final String VIDEO_STREAM_Config_AudioMode = "PM_VS_Audio_Mode";
		public static final String VIDEO_STREAM_Config_AudioMode_Pull = "PM_VS_Mode_Pull";
		public static final String VIDEO_STREAM_Config_AudioMode_Push = "PM_VS_Mode_Push";
		public static final String VIDEO_STREAM_Config_AV_USING_SINGLE = "PM_VS_AV_Using_Single";
		
		//VSR
		public static final String VIDEO_STREAM_Config_VideoReceiverName = "PM_VSC_VSVideoReceiver_Name";
		public static final String VIDEO_STREAM_Config_AudioReceiverName = "PM_VSC_VSAudioReceiver_Name";
		
		public static final String VIDEO_STREAM_Config_VideoDecoderName = "PM_VSC_VSVideoDecoder_Name";
		public static final String VIDEO_STREAM_Config_AudioDecoderName = "PM_VSC_VSAudioDecoder_Name";
		
		//Render
		public static final String VIDEO_STREAM_Config_VideoRenderName = "PM_VSC_VSVideoRender_Name";
		public static final String VIDEO_STREAM_Config_AudioRenderName = "PM_VSC_VSAudioRender_Name";
		
		
		
		//VSP
		public static final String VIDEO_STREAM_Config_VideoEncoderFilterName = "PM_VSP_VSPFilter_Name";
		public static final String VIDEO_STREAM_Config_VideoEncoderName = "PM_VSP_VSVideoEncoder_Name";
		
		/**
		 * These two keys have a VS_VideoStream_ prefix in their text with no PM_, unlike most
		 * configuration keys above.
		 */
		public static final String VIDEO_STREAM_Config_RenderControl = "VS_VideoStream_RenderControl";
		public static final String VIDEO_STREAM_Config_NativeLayerDecode = "VS_VideoStream_NativeLayerDecode";
		
		//Default Module Name
		public static final String VS_Video_PacketRender = "VS_Video_PacketRender";
		/**
		 * The default module texts do not follow one pattern: the audio receiver text is
		 * VS_Audio_Receiver_DataContainer, while the video one is
		 * VS_VIDEO_VideoReceiver_DataContainer. Copy them exactly when matching.
		 */
		public static final String VS_AudioReceiver_DataContainer = "VS_Audio_Receiver_DataContainer";
		public static final String VS_VideoReceiver_DataContainer = "VS_VIDEO_VideoReceiver_DataContainer";
		public static final String VS_Video_Render_AMediaCodec = "VS_Video_AMediaCodecRender";
		
		/**
		 * This module text ends in _RenderingService, although it sits with the decoder names.
		 */
		public static final String VS_Video_Decoder_ffmpeg = "Video_Decoder_ffmpeg_RenderingService";
		
		public static final String VS_AudioDecoder_AAC = "Decoder_AAC";
		public static final String VS_AudioDecoder_AMediaCodec ="Decoder_AudioAMediaCodec";
		
		public static final String VS_AudioReceiver_Active = "VS_Audio_Receiver_Active";
		
		public static final String VS_CMD_RequestKeyFrame = "PM_VS_CMD_RequestKeyFrame";
		
		public static final String VIDEO_STREAM_Config_None = "";
		
		/**
		 * "Default" is an ordinary text value and compares equal only to the same text.
		 */
		public static final String VIDEO_STREAM_Config_Default= "Default";
		
		public static final String VIDEO_STREAM_Config_CurrentFPS = "PM_VSC_Current_FPS";
		/**
		 * PM_VSC_Current_FPS and PM_Feature_Video_FPS are different texts, so they address
		 * separate entries.
		 */
		public static final String VIDEO_STREAM_Config_FPS = "PM_Feature_Video_FPS";
		
				
	}
}
