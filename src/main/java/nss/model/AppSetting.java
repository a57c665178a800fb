/*
 * Holds the receiver application's configuration as one mutable object and moves it between three
 * sources. The first is the hard-coded defaults that Reset2Default applies from the constructor.
 * The second is a ConfigXMLParser whose sections LoadSetting reads. The third is an Android
 * SharedPreferences file that LoadSetting reads and SaveSetting writes. Callers are expected to
 * construct an instance or fetch it with GetDefaultSetting, then call LoadSetting, then call
 * SaveSetting as often as needed, because LoadSetting stores the Context that SaveSetting and
 * getSharedPreference dereference and may rename the preferences file through the static
 * PREFERENCE_KEY. Stored preferences override XML values only while the stored AutoSave flag is
 * true.
 */
package nss.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import nss.utils.SystemInspector;
import nss.utils.SystemProperties;

/**
 * Any number of instances can be built, but GetDefaultSetting hands out one shared instance, and
 * the static fields PREFERENCE_KEY and m_RemoteCursorMode are shared by every instance in the
 * process.
 */
public class AppSetting
{
	/**
	 * Lazily created shared instance; it is null before the first GetDefaultSetting call and again
	 * after ReleaseDefaultSetting.
	 */
	static AppSetting g_DefaultSetting = null;
	/**
	 * Name of the SharedPreferences file. LoadSetting replaces it with the Information section's
	 * Product value when that value exists, and every later LoadSetting, SaveSetting and
	 * getSharedPreference call opens the file under the replaced name, so it has to be settled
	 * before the first file access.
	 */
	static String PREFERENCE_KEY = "nScreenShare-Rx";
	/**
	 * Static, so there is one value for the whole process; LoadSetting assigns it from
	 * CustomerPreSet's RemoteCursorMode, or 1 when that entry is missing, and no instance method
	 * touches it.
	 */
	public static int m_RemoteCursorMode = 1;
	/**
	 * Fallback that LoadSetting applies to RecordLocation in the auto-save path when the
	 * preferences file holds no RecordLocation entry.
	 */
	public static final String defaultRecordLocation = "content://com.android.externalstorage.documents/tree/primary%3AMovies";
	
	/**
	 * Gate over m_bEnableAirView: setIsAllowAirView(false) also forces the enable flag off, while
	 * setting the gate to true leaves the enable flag as it was.
	 */
	private boolean m_isAllowAirView = true; 
    private boolean m_bEnableAirView = true;
    private boolean m_bShowAirViewAddress = true; 
    private boolean m_bShowWebConfigAddress = true; 
    
    /**
     * Stays false unless LoadSetting finds a HomeApp entry in the Functions section; no reset
     * method assigns it.
     */
    private boolean m_isHomeApp;
    private boolean m_isAllowConferenceControl;
    private boolean m_isAllowAnnotatorControl;
    
	public static String LanDomainUserName = "lanuser@mail.example";
	public static String LanDomainUserPassword = "LAN_DOMAIN_PASSWORD";

	/**
	 * Within this class, LoadSetting only ever picks kNPM_UVC or kNPM_WiFi; kNPM_HID can be set
	 * only by other code through setPairingMode.
	 */
	public enum NetworkPairingMode
	{
		kNPM_UVC,
		kNPM_WiFi,
		kNPM_HID
	}
	
	/**
	 * Every new instance starts from the Reset2Default values rather than the bare field
	 * initialisers, so, for example, MaxConcurrentPresenter becomes 4 instead of the declared 10.
	 */
	public AppSetting()
	{
		Reset2Default(this);
	}
	
	/**
	 * Creates the shared instance on the first call and returns the same object afterwards; until
	 * some caller passes it to LoadSetting it holds only Reset2Default values and has no Context.
	 */
	public static  AppSetting GetDefaultSetting()
	{
		if(g_DefaultSetting != null)
			return g_DefaultSetting;
		else
		{
			g_DefaultSetting = new AppSetting();
			return g_DefaultSetting;
		}
	}
	
	/**
	 * Dropping the reference makes the next GetDefaultSetting build a fresh instance with
	 * defaults, so anything loaded into the old one must be loaded again; code still holding the
	 * old reference keeps using that old object.
	 */
	public static void ReleaseDefaultSetting()
	{
		if(g_DefaultSetting != null)
		{
			g_DefaultSetting = null;
		}
	}
	
	/**
	 * Starts as UVC; both Reset2Default and LoadSetting reassign it, so the initialiser matters
	 * only for code that reads the field before the constructor body runs.
	 */
	private NetworkPairingMode m_NetworkPairingMode = NetworkPairingMode.kNPM_UVC;
	private String m_PairingRouterName;
	private String m_PairingRouterPwd;
	private boolean m_PairingAuto;
	
	private int m_ActionShortCutX = 0;
	private int m_ActionShortCutY = 0;
	private String m_ActionShortCutHorizontal = null;
	private String m_ActionShortCutVertical = null;
	/**
	 * Null until LoadSetting finds an ExcludingIPS section; from then on it is the very map
	 * GetSection returned, with keys and values exactly as the XML gives them.
	 */
	private HashMap<String, String> m_ExcludingIPs = null;
	
	/**
	 * The hot-zone times are 0 until LoadSetting runs, then come from the HotZoneTime section,
	 * with 3 for each side that has no entry.
	 */
	private int m_LeftHotZoneTime;
	private int m_RightHotZoneTime;
	private int m_BottomHotZoneTime;
	private int m_MultiViewBorderTime;
	
	private boolean m_EnableSliderShow;
	private int m_SliderShowCount;
	private int m_SliderShowTime;
	private boolean m_EnableTheme;
	private boolean m_EnableSlideshowTheme;
	private int m_MaxSplitView;
	private int m_AirplayVideoResolution;
	private int m_HdmiTxFrameRate;
	private int m_HardwareDecoder;
	/**
	 * LoadSetting writes 1 here when the advanced-settings section lacks FirstLaunch; SaveSetting
	 * persists it only for pure-software builds.
	 */
	private int m_FirstLaunch = 1;
	
	/**
	 * The screen metrics stay 0 unless other code calls their setters; nothing in this class
	 * measures the display.
	 */
	private int m_ScreenWidth = 0;
	private int m_ScreenHeight = 0;
	private float m_ScreenDensity = 0;
	private int m_ScreenDensityDpi = 0;
	private int m_IsI3 = 0;
	private int m_isNarvi = 0;
	private int m_actionshortcut_mode = 0;
	
	/**
	 * Stays null unless the CustomerPreSet section names a FirstedActivity.
	 */
	private String m_FirstedActivity = null;
	private boolean m_PureSoftware = false;
	private boolean m_i3v4Software = false;
	private String m_DisplayVersionNumber = "";
	private boolean m_LaunchFirstActivityWhenStart;
	private boolean m_EnableTrial;
	
	private boolean m_AnnotatorOver = false;
	/**
	 * Declared as 10, but the constructor's Reset2Default sets 4 and LoadSetting sets the
	 * CustomerPreSet value or 1; SaveSetting also copies MaxSplitView into it for pure-software
	 * builds, so its value depends on which of these ran last.
	 */
	private int MaxConcurrentPresenter = 10;
	private boolean ForceMultiView = false;
	private boolean AllowAirplay = false;
	private boolean AllowAirplayPasscode = false;
	private boolean AllowAirplayYoutube = false;
	private boolean AllowChromecastReceiver = false;
	private boolean isHardwareDecode = true;
	private boolean AllowRTSP = false;
	private boolean RTSPResizeSupport = true;
	private String m_Company = "";
	private String m_Product = "";
	private boolean m_AllowBackchannelWhenMultiView = false;
	private String m_ServerName = "";
	
	/**
	 * Decides both whether LoadSetting applies stored preferences over the XML values and whether
	 * SaveSetting writes its keys or removes them.
	 */
	private boolean m_bAutoSave = false;
	
	private int m_attendeePreview = 3;
	/**
	 * Reset2Default also uses 2; LoadSetting overrides it from the XML LoginSwitch entry and then
	 * from the stored LoginSwitch key, so the XML and the preferences file share that key name.
	 */
	private int m_codeSwitch = 2;
	/**
	 * Declared 1, but LoadSetting always assigns it, using 0 when the I3V4Config section or its
	 * StandbyMode value is missing or empty.
	 */
	private int m_standBySwitch = 1;
	private int m_howtoconnectHdmi = 1;
	private int m_howtoconnectApple = 1;
	private int m_howtoconnectAndroid = 1;
	private int m_howtoconnectWindows = 1;
	private int m_netPrioritySwitch = 1;
	private String m_loginCode = "";
	private boolean OverwriteEnable = true;
	
	private boolean m_SoftAP_isenable = false;
	private String m_SoftAP_SSID = "";
	private String m_SoftAP_PWD = "";
	
	
	private boolean m_bUSBBackChannelEnable = false;
	private boolean m_bRemoteCursorEnable = false;
	
	private boolean m_bAutoAdj = false;
	
	private boolean m_bAutoRatio = true;
	private int m_AspectRation = 0;
	
	private boolean m_bDisableAero = false;
	private boolean m_bEnableHWEncoder = false;
	private int m_iHWEncIdx = 0;
	
	/**
	 * Matches both the Reset2Default value and the fallback LoadSetting uses when the stored
	 * FPSConstraint key is absent.
	 */
	private int m_iFPSConstraint = 35;
	private int m_iEO_BitRate = -1;
	private int m_iEO_ProfileIdx = 0;
	private boolean m_bDisableOverlayBlending = false;
	private boolean m_bAutoScaleDown = false;
	
	private int m_iProfileIdx = 0;
	private int m_iPresetIdx = 0;
	private int m_iTuneIdx = 0;
	private int m_iModeIdx = 0;
	private int m_iBitRate = -1;
	private int m_iQP = -1;
	private float m_fIpratio = -1;
	private float m_fPbratio = -1;
	private int m_iVBVMaxRate = -1;
	private int m_iVBVBufferSize = -1;
	private float m_fCRF = -1;
	private int m_iIntraRefresh = -1;
	private int m_iDeblocking = -1;
	private int m_iThreadNum = -1;
	private int m_iUseSlicedThreadIdx = 0;
	
	private String strAdmPwd = "";
	/**
	 * LoadSetting replaces this 5 only when CustomerPreSet has a
	 * HardwareVideoDecoderInputFrameThreshold entry; otherwise the initialiser stands.
	 */
	private int m_HardwareVideoDecoderInputFrameThreshold = 5;	
	private int m_PrecachedViewRenderNumber = 0;	
	
	
	private int m_InformViewJointRenderingFlow = 0;	
	
	/**
	 * One Point object serves for the whole life of the instance: sethdmiResolution copies
	 * coordinates into it, and hdmiResolution returns it directly, so a caller that edits the
	 * returned Point changes the setting.
	 */
	private Point m_hdmiResolution = new Point();
	private String m_ConnectingName = "";
	private boolean m_CropRegionByRender = false;
	private int m_ConnectingNameSwitch = 1;
	/**
	 * Null unless the ro.product.rxdevicename property is non-empty at reset time or the
	 * preferences hold a non-empty HostName; SaveSetting skips the key while this is null.
	 */
	private String m_HostName = null;
	private String m_AnnotatorName = "Default";
	private boolean m_bEnableUFHD = false;

	/**
	 * The AirView values change only for entries present in the AirView section; absent entries
	 * keep null or 0.
	 */
	private String m_AirVIewIPAddress;
	private int m_AirViewWidth;
	private int m_AirViewHeight;
	private int m_AirViewQuality;
	
	/**
	 * Each record and RTMP value keeps its initialiser unless a CustomerPreSet entry exists, and
	 * in the auto-save path a stored key then overrides the XML value.
	 */
	private int m_RecordTargetSwitch = 0;
	/**
	 * Null after construction; LoadSetting sets it from XML when given and, in the auto-save path,
	 * always replaces it with the stored value or defaultRecordLocation.
	 */
	private String m_RecordLocation = null;
	private int m_RecordResolutionSwitch = 0;
	private int m_RecordFrameRateSwitch = 0;
	private int m_RecordBitRateSwitch = 0;
	private int m_RTMPPlatformSwitch = 0;
	private int m_RTMPPrivacySwitch = 0;
	private int m_RTMPResolutionSwitch = 0;
	private int m_RTMPFrameRateSwitch = 0;
	private int m_RTMPBitRateSwitch = 1;
	private int m_CustomRTMPResolutionSwitch = 0;
	private int m_CustomRTMPBitRateSwitch = 1;
	private int m_YouTubeRTMPResolutionSwitch = 0;
	private int m_YouTubeRTMPBitRateSwitch = 1;
	private String m_RTMPURL = "";
	private String m_RTMPStreamKey = "";

	private boolean m_CheckingFlipTx = false;

	/**
	 * The HID values change only through setHID_VID and setHID_PID; neither reset nor load touches
	 * them.
	 */
	private int m_HID_VID = 60186;
	private int m_HID_PID = 4098;
	/**
	 * The same default is applied by LoadSetting when CustomerPreSet has no SupportedAllOS entry.
	 */
	private int m_SupportedAllOS = 47;
	
	/**
	 * Keeps "generic" only if the manifest metadata lookup in LoadSetting fails before setSOC_SDK
	 * runs; a metadata bundle without a SOC_SDK entry sets it to null, because Bundle.getString
	 * returns null for a missing key.
	 */
	private String m_SOC_SDK = "generic";
	private boolean m_AllowTxPairing = false;
	/**
	 * The value 180 is used here, in Reset2Default, and as LoadSetting's fallback when
	 * PairingConfig lacks PassCodeTime.
	 */
	private int m_PassCodeTime = 180;
	private boolean m_AllowOSD = false;
	private boolean m_SettingPasswordEnable = false;
	private boolean m_SettingPasswordSwitch = false;
	/**
	 * Null only until the constructor runs, since Reset2Default sets an empty string; afterwards
	 * only setSettingPassword or a stored SettingPassword key changes it.
	 */
	private String m_SettingPassword = null;
	private boolean m_HdmiPlugSwitchEnalbe = false;
	private boolean m_OSDEnable = false;
	private boolean m_HideStandbyOption = false;
	private boolean m_HideStandby = false;
	/**
	 * LoadSetting may write this up to three times in order: Functions License, then 0 if
	 * HideStandbyOption is "1", then CustomerPreSet License, with the last one present winning.
	 */
	private int m_License = 0;
	
	private boolean m_isNativeLayerDecode = false;
	
	/**
	 * Null until LoadSetting stores it; SaveSetting and getSharedPreference dereference it, so
	 * calling them first throws a NullPointerException.
	 */
	private Context m_AppContext = null;
	private ConfigXMLParser m_xmlParser = null;
	private String mAdminPWD = "";
	
	/**
	 * Restores defaults only for the settings it calls setters for; all other fields keep their
	 * current values, so on an already loaded instance this is a partial reset. When two calls set
	 * the same field, the later one wins. It also derives a host name from a system property and
	 * the eth0 MAC, but only when the property is non-empty; otherwise the current host name is
	 * left alone.
	 */
	public static void Reset2Default(AppSetting appSetting)
	{
		appSetting.setAutoRatio(true);
		appSetting.setAspectRatio(0);
		appSetting.setOverwriteEnable(false);
		appSetting.setMaxConcurrentPresenter(1);
		// Only this second call takes effect, so MaxConcurrentPresenter ends at 4.
		appSetting.setMaxConcurrentPresenter(4);
		
		appSetting.setForceMultiView(false);
		appSetting.setAutoSave(false);
		appSetting.setAutoAdj(false);
		appSetting.setHWEncIdx(0);
		appSetting.setEnableHWEncoder(false);
		appSetting.seFPSConstraint(35);
		appSetting.setIEOProfileIdx(0);
		appSetting.setIEOBitRate(-1);
		appSetting.setDisableOverlayBlending(false);
		appSetting.setUSBBackChannelEnable(false);
		appSetting.setRemoteCursorEnable(false);
		appSetting.setAutoScaleDown(false);
		appSetting.setLoginCode("");
		appSetting.setCodeSwitch(2);
		appSetting.setNetPrioritySwitch(1);
		// This overrides the false set at the start, so OverwriteEnable ends true after a reset.
		appSetting.setOverwriteEnable(true);
		appSetting.setAttendeePreview(3);
		appSetting.setSettingPassword("");
		appSetting.setSettingPasswordSwitch(false);
		appSetting.setHdmiPlugSwitchEnable(false);
		appSetting.setConnectingName("");
		appSetting.setConnectingNameSwitch(1);
		appSetting.setAllowBackchannelWhenMultiView(false);
		appSetting.setPairingMode(NetworkPairingMode.kNPM_UVC);
		appSetting.setCheckingFlipTx(false);
		appSetting.setAllowTxPairing(false);
		appSetting.setPassCodeTime(180);
		appSetting.setAdminPWD("adminpwd");
		// SystemProperties.get returns the supplied empty default when the property is unset, and
		// an empty name skips the host-name derivation entirely.
		String strSPDeviceName = SystemProperties.get("ro.product.rxdevicename", "");
		if(!strSPDeviceName.isEmpty())
		{
			// Host name is the device name followed by the last two bytes of the Ethernet MAC
			String mac;
			try {
				// Reads the whole sysfs file in 32-character chunks, then trims it so that the
				// trailing newline does not end up inside the last MAC pair.
				FileInputStream fstream = new FileInputStream("/sys/class/net/eth0/address");

				InputStreamReader isr = new InputStreamReader(fstream);

		        StringBuilder sb = new StringBuilder();
			    char[] buffer = new char[32];
				int ch = 0;
		        while ((ch = isr.read(buffer)) != -1)
		        {
		            sb.append(buffer, 0, ch);
		        }
		        mac = sb.toString().trim();
				fstream.close();
			} catch (Exception e) {
				mac = "01:23:45:78:9A:BC";
			}
			// For text with six colon-separated pairs p1 through p6, the name becomes the device
			// name, a space, and p5 followed directly by p6, with no separator between them.
			String parts[] = mac.split(":");
			String name = strSPDeviceName+" " + parts[4] + parts[5];
			appSetting.setHostName(name);
		}
	}
	/**
	 * Reads XML sections in a fixed order, then the package's manifest metadata, then the
	 * preferences file, returning true on every path that returns at all. Integer.valueOf throws
	 * NumberFormatException for non-numeric text, and that exception propagates out of this
	 * method. Most missing XML keys get a fixed fallback, but License, HomeApp, FirstedActivity,
	 * LoginSwitch, NetPrioritySwitch, EnableUFHD, the decoder threshold, the record and RTMP
	 * entries and the AirView entries leave the current value untouched.
	 */
	public static boolean LoadSetting(AppSetting appsetting, Context context, ConfigXMLParser xmlParser)
	{
		// The Context and parser are stored before any parsing, so even if a later step throws,
		// SaveSetting and getSharedPreference already have a Context to use.
		appsetting.m_AppContext = context;
		appsetting.m_xmlParser = xmlParser;
		
		// The variable section is reassigned for each XML block below, so every lookup reads from
		// whichever section was assigned last.
		HashMap<String, String> section = xmlParser.GetSection("functions", "Functions");
		String strTemp = section.get("ActionShortcutMode");
		if(strTemp != null){
			// Integer.valueOf parses decimal text, so "2" gives 2, while text such as "two" throws
			// out of LoadSetting.
			appsetting.setActionShortcutMode(Integer.valueOf(strTemp));
		}
		else{
			appsetting.setActionShortcutMode(0);
		}
	
		strTemp = section.get("I3allsync");
		if(strTemp != null){
			appsetting.setIsI3(Integer.valueOf(strTemp));
		}
		else{
			appsetting.setIsI3(0);
		}
		
		strTemp = section.get("NarviCast");
		if(strTemp != null){
			appsetting.setIsNarvi(Integer.valueOf(strTemp));
		}
		else{
			appsetting.setIsNarvi(0);
		}
		
		strTemp = section.get("MultiViewBorderTime");
		if(strTemp != null){
			appsetting.setMultiViewBorderTime(Integer.valueOf(strTemp));
		}
		else{
			// A missing MultiViewBorderTime entry gives 3.
			appsetting.setMultiViewBorderTime(3);
		}

		// This first License lookup, in Functions, can be replaced further down by
		// HideStandbyOption and by a second lookup in CustomerPreSet.
		strTemp = section.get("License");
		if(strTemp != null){
			appsetting.setLicenseModel(Integer.valueOf(strTemp));
		}
		
		strTemp = section.get("HomeApp");
		if(strTemp != null){
			// Boolean.valueOf yields true only for "true" in any letter case, so "1" gives false
			// here, unlike the "1"-based flags around it.
			appsetting.setIsHomeApp(Boolean.valueOf(strTemp));
		}
		
		// A missing entry counts as allowed, and any text other than "1" counts as not allowed.
		strTemp = section.get("AllowConferenceControl");
		if(strTemp != null){
			//1: True, 2: False
			appsetting.setIsAllowConferenceControl("1".equals(strTemp));
		}
		else{
			appsetting.setIsAllowConferenceControl(true);
		}
		
		strTemp = section.get("AllowAnnotatorControl");
		if(strTemp != null){
			//1: True, 2: False
			appsetting.setIsAllowAnnotatorControl("1".equals(strTemp));
		}
		else{
			appsetting.setIsAllowAnnotatorControl(true);
		}
		
		// Product is read from a separate Information section without reassigning section, so the
		// EnableTrial lookup below still reads Functions; the new key decides which preferences
		// file is opened near the end of this method.
		strTemp = xmlParser.GetSection("functions", "Information").get("Product");
		if(strTemp != null)
		{
			PREFERENCE_KEY = strTemp;
		}
		
		// EnableTrial and LaunchFirstActivityWhenStart both default to true when absent, while
		// PureSoftware and I3V4Software default to false.
		strTemp = section.get("EnableTrial");
		if(strTemp != null){
			appsetting.setEnableTrial("1".equals(strTemp));
		}
		else{
			appsetting.setEnableTrial(true);
		}
		
		strTemp = section.get("LaunchFirstActivityWhenStart");
		if(strTemp != null)
		{
			appsetting.setLaunchFirstActivityWhenStart("1".equals(strTemp));
		}
		else
		{
			appsetting.setLaunchFirstActivityWhenStart(true);
		}

		strTemp = section.get("PureSoftware");
		if(strTemp != null)
		{
			appsetting.setPureSoftware("1".equals(strTemp));
		}
		else
		{
			appsetting.setPureSoftware(false);
		}
		
		strTemp = section.get("I3V4Software");
		if(strTemp != null)
		{
			appsetting.seti3v4Software("1".equals(strTemp));
		}
		else
		{
			appsetting.seti3v4Software(false);
		}
		// Version text comes from the package manager, and getVersionName returns an empty string
		// when the lookup fails.
		appsetting.setDisplayVersionNumber(getVersionName(context));
		// From here until PairingConfig, every key is read from the CustomerPreSet section.
		section = xmlParser.GetSection("functions", "CustomerPreSet");
		strTemp = section.get("MaxConcurrentPresenter");
		if(strTemp != null){
			appsetting.setMaxConcurrentPresenter(Integer.valueOf(strTemp));
		}
		else{
			// A missing entry gives 1, which replaces the 4 set by Reset2Default.
			appsetting.setMaxConcurrentPresenter(1);
		}
			
		strTemp = section.get("ForceMultiView");
		if(strTemp != null)
			appsetting.setForceMultiView("1".equals(strTemp));
		else
			appsetting.setForceMultiView(false);
		
		strTemp = section.get("RemoteCursorMode");
		// Assigns the static field, so this load changes the value seen by every instance.
		if(strTemp != null)
			m_RemoteCursorMode = Integer.valueOf(strTemp);
		else
			m_RemoteCursorMode = 1;
		
		strTemp = section.get("USBBackChannelEnable");
		if(strTemp != null)
			appsetting.setUSBBackChannelEnable("1".equals(strTemp));
		else
			appsetting.setUSBBackChannelEnable(false);
		
		strTemp = section.get("RemoteCursorEnable");
		if(strTemp != null)
			appsetting.setRemoteCursorEnable("1".equals(strTemp));
		else
			appsetting.setRemoteCursorEnable(false);
			
		strTemp = section.get("AutoSaveEnable");
		if(strTemp != null)
		{
			appsetting.setAutoSave(("1".equals(strTemp)));
		}
		else
		{
			appsetting.setAutoSave(false);
		}
		
		strTemp = section.get("AutoAdjEnable");
		if(strTemp != null)
		{
			appsetting.setAutoAdj(("1".equals(strTemp)));
		}
		else
		{
			appsetting.setAutoAdj(false);
		}

		strTemp = section.get("AutoScaleDownEnable");
		if(strTemp != null)
		{
			appsetting.setAutoScaleDown(("1".equals(strTemp)));
		}
		else
		{
			appsetting.setAutoScaleDown(false);
		}
		
		strTemp = section.get("OverwriteEnable");
		if(strTemp != null)
		{
			appsetting.setOverwriteEnable(("1".equals(strTemp)));
		}
		else
		{
			// A missing entry gives false here, unlike Reset2Default, which leaves OverwriteEnable
			// true.
			appsetting.setOverwriteEnable(false);
		}

		strTemp = section.get("AllowBackchannelWhenMultiView");
		if(strTemp != null)
			appsetting.setAllowBackchannelWhenMultiView("1".equals(strTemp));
		else
			appsetting.setAllowBackchannelWhenMultiView(false);	
		
		strTemp = section.get("AllowAirplay");
		if(strTemp != null)
			appsetting.setAllowAirplay("1".equals(strTemp));
		else
			appsetting.setAllowAirplay(false);
		
		strTemp = section.get("AllowAirplayPasscode");
		if(strTemp != null)
			appsetting.setAllowAirplayPasscode("1".equals(strTemp));
		else
			appsetting.setAllowAirplayPasscode(false);
		
		strTemp = section.get("AllowAirplayYoutube");
		if(strTemp != null)
			appsetting.setAllowAirplayYoutube("1".equals(strTemp));
		else
			appsetting.setAllowAirplayYoutube(false);
		
		strTemp = section.get("AllowChromecastReceiver");
		if(strTemp != null)
			appsetting.setAllowChromecastReceiver("1".equals(strTemp));
		else
			appsetting.setAllowChromecastReceiver(false);
		
		strTemp = section.get("SupportedAllOS");
		if(strTemp != null)
			appsetting.setSupportedAllOS(Integer.valueOf(strTemp));
		else
			appsetting.setSupportedAllOS(47);
		
		strTemp = section.get("FirstedActivity");
		if(strTemp != null){			
			appsetting.setFirstedActivity(strTemp);			
		}
		
		strTemp = section.get("HardwareVideoDecoderInputFrameThreshold");
		if(strTemp != null){			
			appsetting.setHardwareVideoDecoderInputFrameThreshold(Integer.valueOf(strTemp));			
		}
		
		strTemp = section.get("AllowRTSP");
		if(strTemp != null)
			appsetting.setAllowRTSP("1".equals(strTemp));
		else
			appsetting.setAllowRTSP(false);
		
		strTemp = section.get("RTSPResizeSupport");
		// One of the few flags here whose missing-entry default is true.
		if(strTemp != null)
			appsetting.setRTSPResizeSupport("1".equals(strTemp));
		else
			appsetting.setRTSPResizeSupport(true);

		// CheckingFlipTx
		strTemp = section.get("CheckingFlipTx");
		if(strTemp != null)
		{
			appsetting.setCheckingFlipTx("1".equals(strTemp));
		}
		else
		{
			appsetting.setCheckingFlipTx(false);
		}
		
        //ShowAirViewAddress
		strTemp = section.get("ShowAirViewAddress");
		if(strTemp != null)
		{
			appsetting.setShowAirViewAddress("1".equals(strTemp));
		}
		else
		{
			// A missing entry gives false even though the field initialiser is true.
			appsetting.setShowAirViewAddress(false);
		}
		
		// ShowWebConfigAddress
		strTemp = section.get("ShowWebConfigAddress");
		if(strTemp != null)
		{
			appsetting.setShowWebConfigAddress("1".equals(strTemp));
		}
		else
		{
			appsetting.setShowWebConfigAddress(false);
		}
		
		strTemp = section.get("AllowTxPairing");
		if(strTemp != null)
		{
			appsetting.setAllowTxPairing("1".equals(strTemp));
		}
		else
		{
			appsetting.setAllowTxPairing(false);
		}
		
		//AllowOSD
		strTemp = section.get("AllowOSD");
		if(strTemp != null)
		{
			appsetting.setAllowOSD("1".equals(strTemp));
		}
		else
		{
			appsetting.setAllowOSD(false);
		}
		
		//SettingPasswordEnable
		strTemp = section.get("SettingPasswordEnable");
		if(strTemp != null)
		{
			appsetting.setSettingPasswordEnable("1".equals(strTemp));
			
		}
		else
		{
			appsetting.setSettingPasswordEnable(false);
		}
		
		//HdmiPlugSwitchEnable
		strTemp = section.get("HdmiPlugSwitchEnable");
		if(strTemp != null)
		{
			appsetting.setHdmiPlugSwitchEnable("1".equals(strTemp));
		}
		else
		{
			appsetting.setHdmiPlugSwitchEnable(false);
		}

		strTemp = section.get("OSDEnable");
		if(strTemp != null)
		{
			appsetting.setOSDEnable("1".equals(strTemp));
		}
		else
		{
			appsetting.setOSDEnable(false);
		}

        strTemp = section.get("HideStandbyOption");
		if(strTemp != null)
		{
			appsetting.setHideStandbyOption("1".equals(strTemp));
			// For example, with Functions License 2 and HideStandbyOption "1", the license becomes
			// 0; if CustomerPreSet also has License 3, the second lookup below makes it 3.
			if("1".equals(strTemp)){
				appsetting.setLicenseModel(0);
			}			
		}
		else
		{
			appsetting.setHideStandbyOption(false);
		}
		
		strTemp = section.get("HideStandby");
		if(strTemp != null)
		{
			appsetting.setHideStandby("1".equals(strTemp));
		}
		else
		{
			appsetting.setHideStandby(false);
		}

		// The XML LoginSwitch entry feeds the code switch; when it is absent, the Reset2Default
		// value 2 or any earlier value stays.
		strTemp = section.get("LoginSwitch");
		if(strTemp != null)
		{
			appsetting.setCodeSwitch(Integer.valueOf(strTemp));
		}
		
		strTemp = section.get("NetPrioritySwitch");
		if(strTemp != null)
		{
			appsetting.setNetPrioritySwitch(Integer.valueOf(strTemp));
		}
		
		strTemp = section.get("AnnotatorName");
		if(strTemp != null){
			appsetting.setAnnotatorName(strTemp);
		}
		else{
			appsetting.setAnnotatorName("Default");
		}

		strTemp = section.get("EnableUFHD");
		if(strTemp != null)
			appsetting.setEnableUFHD("1".equals(strTemp));

		// This License lookup reads CustomerPreSet, because section was reassigned earlier, and it
		// runs after the HideStandbyOption override.
		strTemp = section.get("License");
		if(strTemp != null)
			appsetting.setLicenseModel(Integer.valueOf(strTemp));
		
	
		// Each record or RTMP entry is applied only when present; stored preferences may override
		// these later in the auto-save path.
		strTemp = section.get("RecordTargetSwitch");
		if(strTemp != null)
			appsetting.setRecordTargetSwitch(Integer.valueOf(strTemp));
		
		strTemp = section.get("RecordLocation");
		if(strTemp != null)
			appsetting.setRecordLocation(strTemp);
		
		strTemp = section.get("RecordResolutionSwitch");
		if(strTemp != null)
			appsetting.setRecordResolutionSwitch(Integer.valueOf(strTemp));
		
		strTemp = section.get("RecordFrameRateSwitch");
		if(strTemp != null)
			appsetting.setRecordFrameRateSwitch(Integer.valueOf(strTemp));
		
		strTemp = section.get("RecordBitRateSwitch");
		if(strTemp != null)
			appsetting.setRecordBitRateSwitch(Integer.valueOf(strTemp));
		
		strTemp = section.get("RTMPPlatformSwitch");
		if(strTemp != null)
			appsetting.setRTMPPlatformSwitch(Integer.valueOf(strTemp));
		
		strTemp = section.get("RTMPPrivacySwitch");
		if(strTemp != null)
			appsetting.setRTMPPrivacySwitch(Integer.valueOf(strTemp));
		
		strTemp = section.get("RTMPResolutionSwitch");
		if(strTemp != null)
			appsetting.setRTMPResolutionSwitch(Integer.valueOf(strTemp));
		
		strTemp = section.get("RTMPFrameRateSwitch");
		if(strTemp != null)
			appsetting.setRTMPFrameRateSwitch(Integer.valueOf(strTemp));
		
		strTemp = section.get("RTMPBitRateSwitch");
		if(strTemp != null)
			appsetting.setRTMPBitRateSwitch(Integer.valueOf(strTemp));
		
		strTemp = section.get("CustomRTMPResolutionSwitch");
		if(strTemp != null)
			appsetting.setCustomRTMPResolutionSwitch(Integer.valueOf(strTemp));

		strTemp = section.get("CustomRTMPBitRateSwitch");
		if(strTemp != null)
			appsetting.setCustomRTMPBitRateSwitch(Integer.valueOf(strTemp));

		strTemp = section.get("YouTubeRTMPResolutionSwitch");
		if(strTemp != null)
			appsetting.setYouTubeRTMPResolutionSwitch(Integer.valueOf(strTemp));

		strTemp = section.get("YouTubeRTMPBitRateSwitch");
		if(strTemp != null)
			appsetting.setYouTubeRTMPBitRateSwitch(Integer.valueOf(strTemp));
		
		strTemp = section.get("RTMPURL");
		if(strTemp != null)
			appsetting.setRTMPURL(strTemp);
		
		strTemp = section.get("RTMPStreamKey");
		if(strTemp != null)
			appsetting.setRTMPStreamKey(strTemp);
		
		// PairingConfig supplies only PassCodeTime, with 180 when it is absent.
		section = xmlParser.GetSection("functions", "PairingConfig");
		strTemp = section.get("PassCodeTime");
		if(strTemp != null)
		{
			appsetting.setPassCodeTime(Integer.valueOf(strTemp));
		}
		else
		{
			appsetting.setPassCodeTime(180);
		}
		
		// All four NetworkPairing values are fetched first, and each one is then resolved on its
		// own.
		section = xmlParser.GetSection("functions", "NetworkPairing");
		strTemp = section.get("PairingMode");
		String strTemp1 = section.get("RouterName");
		String strTemp2 = section.get("RouterPwd");
		String strTemp3 = section.get("AutoPairing");
		if(strTemp != null)
		{
			// Only "1" selects Wi-Fi; any other text, like a missing entry, selects UVC.
			if("1".equals(strTemp))
				appsetting.setPairingMode(NetworkPairingMode.kNPM_WiFi);
			else
				appsetting.setPairingMode(NetworkPairingMode.kNPM_UVC);
		}
		else
		{
			appsetting.setPairingMode(NetworkPairingMode.kNPM_UVC);
		}
		
		// A missing router name or password gets the fixed literals below rather than staying
		// null.
		if(strTemp1 != null)
		{
			appsetting.setPairingRouterName(strTemp1);
		}
		else 
		{
			appsetting.setPairingRouterName("CT1000TX");
		}
		
		if(strTemp2 !=null)
		{
			appsetting.setPairingRouterPwd(strTemp2);
		}
		else
		{
			appsetting.setPairingRouterPwd("1234567890");
		}
		
		if(strTemp3 != null)
		{
			// Boolean.valueOf again, so AutoPairing "1" gives false and only "true", in any case,
			// gives true.
			appsetting.setPairingAuto(Boolean.valueOf(strTemp3));
		}
		else
		{
			appsetting.setPairingAuto(false);
		}
		
		
		// Each AirView entry is applied only when present, and an Enable value other than "1"
		// turns AirView off.
		section = xmlParser.GetSection("functions","AirView");
		String Enable = section.get("Enable");
		if(Enable != null)
			appsetting.setEnableAirView("1".equals(Enable));
		
		String Width = section.get("Width");
		if(Width != null)
			appsetting.setAirView_Width(Integer.valueOf(Width));
			
		String Height = section.get("Height");
		if(Height != null)
			appsetting.setAirView_Height(Integer.valueOf(Height));
		
		String Quality = section.get("Quality");
		if(Quality != null)
			appsetting.setAirView_Quality(Integer.valueOf(Quality));
		
		// Each hot-zone side that has no entry is set to 3.
		section = xmlParser.GetSection("functions","HotZoneTime");
		String strLeftHotZoneTime = section.get("Left");
		String strRightHotZoneTime = section.get("Right");
		String strBottomHotZoneTime = section.get("Bottom");
		if(strLeftHotZoneTime != null)
			appsetting.setLeftHotZoneTime(Integer.valueOf(strLeftHotZoneTime));
		else
			appsetting.setLeftHotZoneTime(3);
			
		if(strRightHotZoneTime != null)
			appsetting.setRightHotZoneTime(Integer.valueOf(strRightHotZoneTime));
		else
			appsetting.setRightHotZoneTime(3);
		
		if(strBottomHotZoneTime != null)
			appsetting.setBottomHotZoneTime(Integer.valueOf(strBottomHotZoneTime));
		else
			appsetting.setBottomHotZoneTime(3);
		
		
		
		// Missing SliderShow entries give a count of 1, a time of 3 and the slideshow turned off.
		section = xmlParser.GetSection("functions","SliderShow");
		String strSliderShowCount = section.get("Count");
		String strSliderShowTime = section.get("Time");
		String strSliderShowEnable = section.get(("Enable"));

		if(strSliderShowCount != null)
			appsetting.setSliderShowCount(Integer.valueOf(strSliderShowCount));
		else
			appsetting.setSliderShowCount(1);
		
		if(strSliderShowTime != null)
			appsetting.setSliderShowTime(Integer.valueOf(strSliderShowTime));
		else
			appsetting.setSliderShowTime(3);
		
		if(strSliderShowEnable != null)
			appsetting.setEnableSliderShow("1".equals(strSliderShowEnable));
		else
			appsetting.setEnableSliderShow(false);		
				
		
		// The X and Y positions default to 0 and the anchors default to "Right" and "Bottom";
		// strVertical is later reused as a scratch string for unrelated sections.
		section = xmlParser.GetSection("position","ActionGroupInfo");
		String strXPosition = section.get("X");
		String strYPosition = section.get("Y");
		String strHorizontal = section.get("Horizontal");
		String strVertical = section.get("Vertical");
		
		if(strXPosition != null)
			appsetting.setActionShortCutX(Integer.valueOf(strXPosition));
		else
			appsetting.setActionShortCutX(0);
		
		if(strYPosition != null)
			appsetting.setActionShortCutY(Integer.valueOf(strYPosition));
		else
			appsetting.setActionShortCutY(0);
		
		if(strHorizontal != null)
			appsetting.setActionShortCutHorizontal(strHorizontal);
		else
			appsetting.setActionShortCutHorizontal("Right");
		
		if(strVertical != null)
			appsetting.setActionShortCutVertical(strVertical);
		else
			appsetting.setActionShortCutVertical("Bottom");
		
		section = xmlParser.GetSection("functions", "ExcludingIPS");
		// When GetSection returns null, the previous ExcludingIPs map, possibly null, is kept.
		if(section != null)
			appsetting.setExcludingIPs(section);
		
		// A null section, a missing Enable or an empty Enable all give false; "1" gives true and
		// any other text gives false.
		section = xmlParser.GetSection("functions", "Theme");
		if(section != null)
		{
			strVertical = section.get("Enable");
			if(strVertical != null && !strVertical.equals(""))
			{
				appsetting.setEnableTheme("1".equals(strVertical));
			}
			else
			{
				appsetting.setEnableTheme(false);
			}
		}
		else 
		{
			appsetting.setEnableTheme(false);
		}

		section = xmlParser.GetSection("functions", "SlideshowTheme");
		if(section != null)
		{
			strVertical = section.get("Enable");
			if(strVertical != null && !strVertical.equals(""))
			{
				appsetting.setEnableSlideshowTheme("1".equals(strVertical));
			}
			else
			{
				appsetting.setEnableSlideshowTheme(false);
			}
		}
		else 
		{
			appsetting.setEnableSlideshowTheme(false);
		}
		
		// SystemInspector decides which advanced-settings section is read, so the 848 SOC takes
		// its values from a differently named block.
		if(!SystemInspector.IsMStartChip848SOC()){
			section = xmlParser.GetSection("functions", "AdvanceSetting");
		}
		else
		{
			section = xmlParser.GetSection("functions", "AdvanceSetting848");
		}
		// A null or empty section takes the fixed values in the else branch, while a non-empty
		// section missing a single key gets that key's default inside the branch.
		if(section != null && section.size() > 0)
		{
			strVertical = section.get("MaxSplitView");
			if(strVertical != null && !strVertical.equals(""))
			{
				appsetting.setMaxSplitView(Integer.valueOf(strVertical));

			}
			else
			{
				appsetting.setMaxSplitView(4);
			}

			strVertical = section.get("AirplayVideoResolution");
			if(strVertical != null && !strVertical.equals(""))
			{
				appsetting.setAirplayVideoResolution(Integer.valueOf(strVertical));
			}
			else
			{
				appsetting.setAirplayVideoResolution(1080);
			}

			strVertical = section.get("HdmiTxFrameRate");
			if(strVertical != null && !strVertical.equals(""))
			{
				appsetting.setHdmiTxFrameRate(Integer.valueOf(strVertical));
			}
			else
			{
				appsetting.setHdmiTxFrameRate(30);
			}

			strVertical = section.get("HardwareDecoder");
			if(strVertical != null && !strVertical.equals(""))
			{
				appsetting.setHardwareDecoder(Integer.valueOf(strVertical));
			}
			else
			{
				appsetting.setHardwareDecoder(1);
			}

			strVertical = section.get("FirstLaunch");
			if(strVertical != null && !strVertical.equals(""))
			{
				appsetting.setFirstLaunch(Integer.valueOf(strVertical));
			}
			else
			{
				appsetting.setFirstLaunch(1);
			}
		}
		else 
		{
			appsetting.setMaxSplitView(4);
			appsetting.setAirplayVideoResolution(1080);
			appsetting.setHdmiTxFrameRate(30);
			appsetting.setHardwareDecoder(1);
			appsetting.setFirstLaunch(1);
		}
		

		// A null section, or a missing or empty StandbyMode, both give standby switch 0.
		section = xmlParser.GetSection("functions", "I3V4Config");
		if(section != null)
		{
			strVertical = section.get("StandbyMode");
			if(strVertical != null && !strVertical.equals(""))
			{
				appsetting.setStandbySwitch(Integer.valueOf(strVertical));
			}
			else
			{
				appsetting.setStandbySwitch(0);
			}
		}
		else 
		{
			appsetting.setStandbySwitch(0);
		}
		
		//Soc sdk
		try
		{
			// Reads the application's manifest meta-data; ai.metaData is null when there is none,
			// and the resulting NullPointerException is caught, so SOC_SDK and native decode keep
			// their previous values. A missing NativeDecode entry gives false.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			
			Bundle data = ai.metaData;
			String soc_sdk = data.getString("SOC_SDK");
			appsetting.setSOC_SDK(soc_sdk);
			
			boolean bnative = data.getBoolean("NativeDecode", false);
			appsetting.setNativeLayerDecode(bnative);
		} catch(PackageManager.NameNotFoundException e){
			
		} catch (NullPointerException e){
			
		}
		
        
		// Android returns an empty preferences object when the file does not exist yet, so
		// contains() is false for every key on a first run.
		SharedPreferences preferences = appsetting.m_AppContext.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		// On a first run the XML-derived AutoSave flag is stored and the method returns, so every
		// value read from XML so far stands.
		if(!preferences.contains("AutoSave"))
		{
			editor.putBoolean("AutoSave", appsetting.m_bAutoSave);
			// commit writes synchronously, so the AutoSave key exists before the next LoadSetting
			// or SaveSetting call.
			editor.commit();
			return true;
		}

		
    	// The stored flag replaces the XML AutoSaveEnable value from here on.
    	appsetting.setAutoSave(preferences.getBoolean("AutoSave", false));
    	
    	// With auto-save off, stored values are ignored even if present, and the XML values stand.
    	if(!appsetting.AutoSave())
			return true;
    	
    	// These reads have no contains() check, so a missing key replaces the XML value with the
    	// default given here; for example, no stored AutoAdj entry sets AutoAdj false even when
    	// XML said "1".
    	appsetting.setAspectRatio(preferences.getInt("AspectRatio", 0));
    	appsetting.setAutoRatio(preferences.getBoolean("AutoRatio", false));
	
		appsetting.setAutoAdj(preferences.getBoolean("AutoAdj", false));
		
		appsetting.setEnableHWEncoder(preferences.getBoolean("EnableHWEncoder", false));
		appsetting.setHWEncIdx(preferences.getInt("HWEncIdx", 0));
		appsetting.seFPSConstraint(preferences.getInt("FPSConstraint", 35));
		appsetting.setIEOBitRate(preferences.getInt("EO_BitRate", -1));
		appsetting.setIEOProfileIdx(preferences.getInt("EO_BitRate", 0));
		appsetting.setDisableOverlayBlending(preferences.getBoolean("DisableOverlayBlending", false));
		
		// From here on most keys are applied only when present, so a key missing from the file
		// keeps the XML value.
		if(preferences.contains("USBBackChannel"))
			appsetting.setUSBBackChannelEnable(preferences.getBoolean("USBBackChannel", false));
		
		if(preferences.contains("RemoteCursor"))
			appsetting.setRemoteCursorEnable(preferences.getBoolean("RemoteCursor", false));
		
		if(preferences.contains("SettingPassword"))
			appsetting.setSettingPassword(preferences.getString("SettingPassword", ""));
		
		if(preferences.contains("SettingPasswordSwitch"))
			appsetting.setSettingPasswordSwitch(preferences.getBoolean("SettingPasswordSwitch", false));

		if(preferences.contains("ConnectingName"))
			appsetting.setConnectingName(preferences.getString("ConnectingName", ""));

        // LoginCode is restored only when ConnectingNameSwitch exists; SaveSetting writes both
        // keys in its auto-save branch and removes both otherwise, and a missing LoginCode falls
        // back to the current code.
        boolean forcesave_hasConnectingNameSwitch = preferences.contains("ConnectingNameSwitch");
		if(forcesave_hasConnectingNameSwitch)
			appsetting.setConnectingNameSwitch(preferences.getInt("ConnectingNameSwitch", 1));

		if(forcesave_hasConnectingNameSwitch)
			appsetting.setLoginCode(preferences.getString("LoginCode",appsetting.LoginCode()));
		
		// The stored LoginSwitch integer replaces the XML LoginSwitch value.
		if(preferences.contains("LoginSwitch"))
		{
			try
			{
				appsetting.setCodeSwitch(preferences.getInt("LoginSwitch", 0));	
			} 	
			catch (Exception e) 
			{
				int tmpCodeSwitchValue = preferences.getInt("LoginSwitch", 0);
				if(tmpCodeSwitchValue == 0)
				{
					appsetting.setCodeSwitch(0);
				}
				else if(tmpCodeSwitchValue == 1)
				{
					appsetting.setCodeSwitch(1);
				}
				else if(tmpCodeSwitchValue == 2)
				{
					appsetting.setCodeSwitch(2);
				}
			} 
		}
			
		if(preferences.contains("OSDEnable"))
			appsetting.setOSDEnable(preferences.getBoolean("OSDEnable", false));
		
		if(preferences.contains("HideStandby"))
			appsetting.setHideStandby(preferences.getBoolean("HideStandby", false));
		
		// These advanced values are written only by pure-software builds, but here they are
		// applied whenever the keys exist.
		if(preferences.contains("MaxSplitView"))
			appsetting.setMaxSplitView(preferences.getInt("MaxSplitView", 4));
        if(preferences.contains("AirplayVideoResolution"))
            appsetting.setAirplayVideoResolution(preferences.getInt("AirplayVideoResolution", 1080));
        if(preferences.contains("HdmiTxFrameRate"))
            appsetting.setHdmiTxFrameRate(preferences.getInt("HdmiTxFrameRate", 30));
        if(preferences.contains("HardwareDecoder"))
            appsetting.setHardwareDecoder(preferences.getInt("HardwareDecoder", 1));
        if(preferences.contains("FirstLaunch"))
            appsetting.setFirstLaunch(preferences.getInt("FirstLaunch", 1));


        // These keys are written only when geti3v4Software is true, and each one is applied only
        // when present.
        if(preferences.contains("StandbyMode"))
        {
        	Log.i("dev0715", " sharedPrefs.contains StandbyMode");
        	appsetting.setStandbySwitch(preferences.getInt("StandbyMode", 0));
        }
        if(preferences.contains("HowToConnectHdmi"))
        {
        	Log.i("dev0715", " sharedPrefs.contains HowToConnectHdmi");
        	appsetting.setHowToConnectHdmi(preferences.getInt("HowToConnectHdmi", 1));
        }
        if(preferences.contains("HowToConnectApple"))
        {
        	Log.i("dev0715", " sharedPrefs.contains HowToConnectApple");
        	appsetting.setHowToConnectApple(preferences.getInt("HowToConnectApple", 1));
        }
        if(preferences.contains("HowToConnectAndroid"))
        {
        	Log.i("dev0715", " sharedPrefs.contains HowToConnectAndroid");
        	appsetting.set_howtoconnectAndroid(preferences.getInt("HowToConnectAndroid", 1));
        }
        if(preferences.contains("HowToConnectWindows"))
        {
        	Log.i("dev0715", " sharedPrefs.contains HowToConnectWindows");
        	appsetting.set_howtoconnectWindows(preferences.getInt("HowToConnectWindows", 1));
        }
        
        // The stored NetPrioritySwitch integer replaces the XML value.
        if(preferences.contains("NetPrioritySwitch"))
        {
        	try
        	{
        		appsetting.setNetPrioritySwitch(preferences.getInt("NetPrioritySwitch", 1));
        	} 	
        	catch (Exception e) 
            {
        		int tmpNetSwitchValue = preferences.getInt("NetPrioritySwitch", 1);
        		if(tmpNetSwitchValue == 0)
        		{
        			appsetting.setNetPrioritySwitch(0);
        		}
        		else if(tmpNetSwitchValue == 1)
        		{
        			appsetting.setNetPrioritySwitch(1);
        		}
            } 
        	
        }
		if(preferences.contains("AttendeePreview"))
			appsetting.setAttendeePreview(preferences.getInt("AttendeePreview", 3));
		if(preferences.contains("OverwriteEnable"))
			appsetting.setOverwriteEnable(preferences.getBoolean("OverwriteEnable", false));
		
		
		
		// The SoftAP values and the admin password are read without contains(), so missing keys
		// give false, empty strings, and the same admin default that Reset2Default sets,
		// overwriting whatever was there.
		appsetting.setSoftAPIsEnable(preferences.getBoolean("SoftisEnable", false));
			appsetting.setSoftAPSSID(preferences.getString("SoftAPSSID", ""));
			appsetting.setSoftAPPWD(preferences.getString("SoftAPPWD", ""));
			
			
			appsetting.setAdminPWD(preferences.getString("AdminPassword", "adminpwd"));
		// EnableUFHD and EnableAirView from the file override both the XML values and the AirView
		// gate when present.
		if(preferences.contains("EnableUFHD"))
				appsetting.setEnableUFHD(preferences.getBoolean("EnableUFHD", false));
		if(preferences.contains("EnableAirView"))
			appsetting.setEnableAirView(preferences.getBoolean("EnableAirView", true));

		if(preferences.contains("HostName"))
		{
			String Hostname = preferences.getString("HostName", "");
			Log.i("AppSetting", "20190715 - AppSetting - LoadSetting is called - sharedPrefs - HostName = " + Hostname);
			// An empty stored host name is ignored, so the name derived in Reset2Default stays.
			if(!Hostname.equals(""))
			{
				appsetting.setHostName(Hostname);
			}
		}

		if(preferences.contains("RecordTargetSwitch"))
			appsetting.setRecordTargetSwitch(preferences.getInt("RecordTargetSwitch", 0));
		// Read unconditionally, so a missing key sets defaultRecordLocation and discards any
		// RecordLocation given in XML.
		appsetting.setRecordLocation(preferences.getString("RecordLocation", defaultRecordLocation));
		if(preferences.contains("RecordResolutionSwitch"))
			appsetting.setRecordResolutionSwitch(preferences.getInt("RecordResolutionSwitch", 0));
		if(preferences.contains("RecordFrameRateSwitch"))
			appsetting.setRecordFrameRateSwitch(preferences.getInt("RecordFrameRateSwitch", 0));
		if(preferences.contains("RecordBitRateSwitch"))
			appsetting.setRecordBitRateSwitch(preferences.getInt("RecordBitRateSwitch", 0));
		if(preferences.contains("RTMPPlatformSwitch"))
			appsetting.setRTMPPlatformSwitch(preferences.getInt("RTMPPlatformSwitch", 0));
		if(preferences.contains("RTMPPrivacySwitch"))
			appsetting.setRTMPPrivacySwitch(preferences.getInt("RTMPPrivacySwitch", 0));
		if(preferences.contains("RTMPResolutionSwitch"))
			appsetting.setRTMPResolutionSwitch(preferences.getInt("RTMPResolutionSwitch", 0));
		if(preferences.contains("RTMPFrameRateSwitch"))
			appsetting.setRTMPFrameRateSwitch(preferences.getInt("RTMPFrameRateSwitch", 0));
		if(preferences.contains("RTMPBitRateSwitch"))
			appsetting.setRTMPBitRateSwitch(preferences.getInt("RTMPBitRateSwitch", 0));
		if(preferences.contains("CustomRTMPResolutionSwitch"))
			appsetting.setCustomRTMPResolutionSwitch(preferences.getInt("CustomRTMPResolutionSwitch", 0));
		if(preferences.contains("CustomRTMPBitRateSwitch"))
			appsetting.setCustomRTMPBitRateSwitch(preferences.getInt("CustomRTMPBitRateSwitch", 0));

		if(preferences.contains("YouTubeRTMPResolutionSwitch"))
			appsetting.setYouTubeRTMPResolutionSwitch(preferences.getInt("YouTubeRTMPResolutionSwitch", 0));
		if(preferences.contains("YouTubeRTMPBitRateSwitch"))
			appsetting.setYouTubeRTMPBitRateSwitch(preferences.getInt("YouTubeRTMPBitRateSwitch", 0));

		if(preferences.contains("RTMPURL"))
			appsetting.setRTMPURL(preferences.getString("RTMPURL", ""));
		if(preferences.contains("RTMPStreamKey"))
			appsetting.setRTMPStreamKey(preferences.getString("RTMPStreamKey", ""));
		
		return true;
	}
	
	
	/**
	 * Requires a prior LoadSetting for the Context and file name. With AutoSave on it writes the
	 * listed keys; with AutoSave off it removes a list of keys; in both cases it writes AutoSave
	 * last and commits synchronously, returning true whatever commit reports. Keys left in the
	 * file while AutoSave is false are never applied, because LoadSetting returns as soon as it
	 * reads the false flag.
	 */
	public static boolean SaveSetting(AppSetting appsetting)
	{
		SharedPreferences sharedPrefs = appsetting.m_AppContext.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
		if(appsetting.AutoSave())
		{			
	        sharedPrefsEditor.putString("LoginCode", appsetting.LoginCode());
	        sharedPrefsEditor.putString("SettingPassword",appsetting.SettingPassword());
	        sharedPrefsEditor.putBoolean("SettingPasswordSwitch",appsetting.SettingPasswordSwitch());
	        sharedPrefsEditor.putString("ConnectingName",appsetting.ConnectingName());
	        sharedPrefsEditor.putInt("ConnectingNameSwitch",appsetting.ConnectingNameSwitch());
			sharedPrefsEditor.putInt("LoginSwitch", appsetting.CodeSwitch());
			sharedPrefsEditor.putInt("NetPrioritySwitch", appsetting.NetPrioritySwitch());
			sharedPrefsEditor.putInt("AttendeePreview", appsetting.AttendeePreview());
			sharedPrefsEditor.putBoolean("OverwriteEnable", appsetting.OverwriteEnable());
			sharedPrefsEditor.putBoolean("SoftisEnable", appsetting.SoftAPIsEnable());
			sharedPrefsEditor.putString("SoftAPSSID", appsetting.SoftAPSSID());
			sharedPrefsEditor.putString("SoftAPPWD", appsetting.SoftAPPWD());
			Log.i("AppSetting", "20190715 - AppSetting - SaveSetting is called - sharedPrefs - HostName = " + appsetting.HostName());
			// A null host name is skipped, so a HostName stored earlier stays in the file.
			if(appsetting.HostName() != null)
				sharedPrefsEditor.putString("HostName", appsetting.HostName());
			
			sharedPrefsEditor.putBoolean("EnableUFHD", appsetting.EnableUFHD());
			
			sharedPrefsEditor.putBoolean("EnableAirView",appsetting.EnableAirView());
			
			sharedPrefsEditor.putInt("RecordTargetSwitch", appsetting.RecordTargetSwitch());
			if(appsetting.RecordLocation() != null)
				sharedPrefsEditor.putString("RecordLocation", appsetting.RecordLocation());
			sharedPrefsEditor.putInt("RecordResolutionSwitch", appsetting.RecordResolutionSwitch());
			sharedPrefsEditor.putInt("RecordFrameRateSwitch", appsetting.RecordFrameRateSwitch());
			sharedPrefsEditor.putInt("RecordBitRateSwitch", appsetting.RecordBitRateSwitch());
			sharedPrefsEditor.putInt("RTMPPlatformSwitch", appsetting.RTMPPlatformSwitch());
			sharedPrefsEditor.putInt("RTMPPrivacySwitch", appsetting.RTMPPrivacySwitch());
			sharedPrefsEditor.putInt("RTMPResolutionSwitch", appsetting.RTMPResolutionSwitch());
			sharedPrefsEditor.putInt("RTMPFrameRateSwitch", appsetting.RTMPFrameRateSwitch());
			sharedPrefsEditor.putInt("RTMPBitRateSwitch", appsetting.RTMPBitRateSwitch());
			sharedPrefsEditor.putInt("CustomRTMPResolutionSwitch", appsetting.CustomRTMPResolutionSwitch());
			sharedPrefsEditor.putInt("CustomRTMPBitRateSwitch", appsetting.CustomRTMPBitRateSwitch());
			sharedPrefsEditor.putInt("YouTubeRTMPResolutionSwitch", appsetting.YouTubeRTMPResolutionSwitch());
			sharedPrefsEditor.putInt("YouTubeRTMPBitRateSwitch", appsetting.YouTubeRTMPBitRateSwitch());
			if(appsetting.RTMPURL() != null)
				sharedPrefsEditor.putString("RTMPURL", appsetting.RTMPURL());
			if(appsetting.RTMPStreamKey() != null)
				sharedPrefsEditor.putString("RTMPStreamKey", appsetting.RTMPStreamKey());
            sharedPrefsEditor.putBoolean("OSDEnable", appsetting.OSDEnable());
            sharedPrefsEditor.putBoolean("HideStandby", appsetting.HideStandby());
            sharedPrefsEditor.putString("AdminPassword", appsetting.AdminPWD());

	        // Besides saving the advanced values, this changes the in-memory
	        // MaxConcurrentPresenter to MaxSplitView, so with MaxSplitView 4 it becomes 4 even if
	        // XML gave 1.
	        if(appsetting.getPureSoftware())
	        {
				sharedPrefsEditor.putInt("MaxSplitView", appsetting.MaxSplitView());
				sharedPrefsEditor.putInt("AirplayVideoResolution", appsetting.AirplayVideoResolution());
				sharedPrefsEditor.putInt("HdmiTxFrameRate", appsetting.HdmiTxFrameRate());
				sharedPrefsEditor.putInt("HardwareDecoder", appsetting.HardwareDecoder());
                sharedPrefsEditor.putInt("FirstLaunch", appsetting.FirstLaunch());
				Log.d("dev0526"," MaxSplitView= "+ String.valueOf(appsetting.MaxSplitView()));
				Log.d("dev0526"," hardware= "+ String.valueOf(appsetting.HardwareDecoder()));
		        appsetting.setMaxConcurrentPresenter(appsetting.MaxSplitView());
			}
	        // The standby and connection-guide values are persisted only for i3v4 builds, which
	        // matches LoadSetting applying them only when the keys exist.
	        if(appsetting.geti3v4Software()){
	        	/* For i3v4 software: StandbySwitch, HowToConnectHDMI, HowToConnectApple, HowToConnectAndroid, HowToConnectWindows*/ 
	        	sharedPrefsEditor.putInt("StandbyMode", appsetting.StandbySwitch());
	        	Log.d("dev0715"," editor.putInt, StandbyMode= "+ String.valueOf(appsetting.StandbySwitch()));
	        	
	        	sharedPrefsEditor.putInt("HowToConnectHdmi", appsetting.HowToConnectHDMI());
	        	sharedPrefsEditor.putInt("HowToConnectApple", appsetting.HowToConnectApple());
	        	sharedPrefsEditor.putInt("HowToConnectAndroid", appsetting.HowToConnectAndroid());
	        	sharedPrefsEditor.putInt("HowToConnectWindows", appsetting.HowToConnectWindows());
	        }
		}
		else
		{
			// With auto-save off, these keys are removed so a later switch back to auto-save
			// starts from XML values for them.
			sharedPrefsEditor.remove("LoginCode");
			sharedPrefsEditor.remove("SettingPassword");
			sharedPrefsEditor.remove("SettingPasswordSwitch");
	        sharedPrefsEditor.remove("ConnectingName");
	        sharedPrefsEditor.remove("ConnectingNameSwitch");
			sharedPrefsEditor.remove("NetPrioritySwitch");
			sharedPrefsEditor.remove("LoginSwitch");
			sharedPrefsEditor.remove("AttendeePreview");
			sharedPrefsEditor.remove("OverwriteEnable");
			sharedPrefsEditor.remove("EnableUFHD");
			sharedPrefsEditor.remove("EnableAirView");
			sharedPrefsEditor.remove("NetWorkPairingMode");
			sharedPrefsEditor.remove("RecordTargetSwitch");
			sharedPrefsEditor.remove("RecordLocation");
			sharedPrefsEditor.remove("RecordResolutionSwitch");
			sharedPrefsEditor.remove("RecordFrameRateSwitch");
			sharedPrefsEditor.remove("RecordBitRateSwitch");
			sharedPrefsEditor.remove("RTMPPlatformSwitch");
			sharedPrefsEditor.remove("RTMPPrivacySwitch");
			sharedPrefsEditor.remove("RTMPResolutionSwitch");
			sharedPrefsEditor.remove("RTMPFrameRateSwitch");
			sharedPrefsEditor.remove("RTMPBitRateSwitch");
			sharedPrefsEditor.remove("RTMPURL");
			sharedPrefsEditor.remove("RTMPStreamKey");
            sharedPrefsEditor.remove("OSDEnable");
            sharedPrefsEditor.remove("AdminPassword");
		}
		// Written in both branches, so the next LoadSetting finds the key and skips its first-run
		// path.
		sharedPrefsEditor.putBoolean("AutoSave", appsetting.AutoSave());
		sharedPrefsEditor.commit();
		
		return true;
	}

	/**
	 * Read-only view of the backchannel-in-multiview flag; LoadSetting sets it from CustomerPreSet
	 * and Reset2Default clears it.
	 */
	public boolean AllowBackchannelWhenMultiView()
	{
		return m_AllowBackchannelWhenMultiView;
	}

	public void setAllowBackchannelWhenMultiView(boolean AllowBackchannelWhenMultiView)
	{
		m_AllowBackchannelWhenMultiView = AllowBackchannelWhenMultiView;
	}
	public boolean SettingPasswordEnable()
	{
		return m_SettingPasswordEnable;
	}
	public void setSettingPasswordEnable(boolean SettingPasswordEnable)
	{
		m_SettingPasswordEnable = SettingPasswordEnable;
	}

	/**
	 * Empty after construction, and replaced by a stored value only in LoadSetting's auto-save
	 * path.
	 */
	public String SettingPassword()
	{
		return m_SettingPassword;
	}

	public void setSettingPassword(String Password)
	{
		m_SettingPassword = Password;
	}
	
	public boolean SettingPasswordSwitch()
	{
		return m_SettingPasswordSwitch;
	}

	public void setSettingPasswordSwitch(boolean Switch)
	{
		m_SettingPasswordSwitch = Switch;
	}
	
	public boolean HdmiPlugSwitchEnable()
	{
		return m_HdmiPlugSwitchEnalbe;
	}
	
	public void setHdmiPlugSwitchEnable(boolean HdmiPlugSwitchEnable)
	{
		m_HdmiPlugSwitchEnalbe = HdmiPlugSwitchEnable;
	}

	public String ConnectingName()
	{
		return m_ConnectingName;
	}

	public void setConnectingName(String ConnectingName)
	{
		m_ConnectingName = ConnectingName;
	}

	/**
	 * Reset2Default sets 1, and a stored ConnectingNameSwitch key replaces it in the auto-save
	 * path.
	 */
	public int ConnectingNameSwitch()
	{
		return m_ConnectingNameSwitch;
	}

	public void setConnectingNameSwitch(int ConnectingNameSwitch)
	{
		m_ConnectingNameSwitch = ConnectingNameSwitch;
	}


	/**
	 * Holds the value loaded under the LoginSwitch key from XML or preferences, and SaveSetting
	 * stores it under that same key.
	 */
	public int CodeSwitch()
	{
		return  m_codeSwitch;
	}

	public void setCodeSwitch(int codeSwitch)
	{
		m_codeSwitch = codeSwitch;
	}

	public int StandbySwitch()
	{
		return  m_standBySwitch;
	}

	/**
	 * Logs every assignment under the dev0715 tag, including the ones made during LoadSetting.
	 */
	public void setStandbySwitch(int standBySwitch)
	{
		m_standBySwitch = standBySwitch;
		Log.d("dev0715"," set m_standBySwitch ="+ String.valueOf(m_standBySwitch));
	}
	/**
	 * Logs on every read; the matching setter is setHowToConnectHdmi.
	 */
	public int HowToConnectHDMI()
	{
		Log.i("dev0715","HowToConnectHDMI="+ String.valueOf(m_howtoconnectHdmi));
		return  m_howtoconnectHdmi;
	}

	public void setHowToConnectHdmi(int howtoconnectHdmi)
	{
		m_howtoconnectHdmi = howtoconnectHdmi;
		Log.i("dev0715","set HowToConnectHDMI="+ String.valueOf(m_howtoconnectHdmi));
	}

	public int HowToConnectApple()
	{
		Log.i("dev0715","HowToConnectApple="+ String.valueOf(m_howtoconnectApple));
		return  m_howtoconnectApple;
	}

	public void setHowToConnectApple(int howtoconnectApple)
	{
		m_howtoconnectApple = howtoconnectApple;
		Log.i("dev0715","set HowToConnectApple="+ String.valueOf(m_howtoconnectApple));
	}
	public int HowToConnectAndroid()
	{
		Log.i("dev0715","HowToConnectAndroid="+ String.valueOf(m_howtoconnectAndroid));
		return  m_howtoconnectAndroid;
	}

	/**
	 * LoadSetting uses this setter for the stored HowToConnectAndroid key.
	 */
	public void set_howtoconnectAndroid(int howtoconnectAndroid)
	{
		m_howtoconnectAndroid = howtoconnectAndroid;
		Log.i("dev0715","set HowToConnectAndroid="+ String.valueOf(m_howtoconnectAndroid));
	}
	public int HowToConnectWindows()
	{
		Log.i("dev0715","HowToConnectWindows="+ String.valueOf(m_howtoconnectWindows));
		return  m_howtoconnectWindows;
	}

	/**
	 * LoadSetting uses this setter for the stored HowToConnectWindows key.
	 */
	public void set_howtoconnectWindows(int howtoconnectWindows)
	{
		m_howtoconnectWindows = howtoconnectWindows;
		Log.i("dev0715","set HowToConnectWindows="+ String.valueOf(m_howtoconnectWindows));
	}
	public int NetPrioritySwitch()
	{
		return  m_netPrioritySwitch;
	}

	public void setNetPrioritySwitch(int netPrioritySwitch)
	{
		m_netPrioritySwitch = netPrioritySwitch;
	}
	
	/**
	 * Reset2Default leaves this true, a missing XML entry makes it false, and a stored key
	 * overrides both in the auto-save path.
	 */
	public boolean  OverwriteEnable()
	{
		return  OverwriteEnable;
	}
	
	public void setOverwriteEnable(boolean overwriteEnable)
	{
		OverwriteEnable = overwriteEnable;
	}

	public String LoginCode()
	{
		return  m_loginCode;
	}

	public void setLoginCode(String loginCode)
	{
		m_loginCode = loginCode;
	}

	
	/**
	 * Its value at SaveSetting time decides whether keys are written or removed.
	 */
	public boolean AutoSave()
	{
		return  m_bAutoSave;
	}

	public void setAutoSave(boolean bool)
	{
		m_bAutoSave = bool;
	}
	
	public int  AttendeePreview()
	{
		return  m_attendeePreview;
	}
	
	public void setAttendeePreview(int attendeePreview)
	{
		m_attendeePreview = attendeePreview;
	}
	
	public boolean SoftAPIsEnable()
	{
		return  m_SoftAP_isenable;
	}

	public void setSoftAPIsEnable(boolean SoftAP_isenable)
	{
		m_SoftAP_isenable = SoftAP_isenable;
	}
	
	public String SoftAPSSID()
	{
		return  m_SoftAP_SSID;
	}
	
	public void setSoftAPSSID(String SSID)
	{
		m_SoftAP_SSID = SSID;
	}
	
	public String SoftAPPWD()
	{
		return  m_SoftAP_PWD;
	}
	
	public void setSoftAPPWD(String PWD)
	{
		m_SoftAP_PWD = PWD;
	}
	
	public int MaxConcurrentPresenter()
	{
		return MaxConcurrentPresenter;
	}

	/**
	 * Written by Reset2Default, by LoadSetting and by SaveSetting in pure-software builds.
	 */
	public void setMaxConcurrentPresenter(int maxConcurrentPresenter)
	{
		MaxConcurrentPresenter = maxConcurrentPresenter;
	}
	
	public boolean ForceMultiView()
	{
		return ForceMultiView;
	}

	public void setForceMultiView(boolean forceMultiView)
	{
		ForceMultiView = forceMultiView;
	}
	
	public boolean AllowAirplay()
	{
		return AllowAirplay;
	}

	public void setAllowAirplay(boolean allowAirplay)
	{
		AllowAirplay = allowAirplay;
	}

	public boolean AllowAirplayPasscode()
	{
		return AllowAirplayPasscode;
	}

	public void setAllowAirplayPasscode(boolean allowAirplayPasscode)
	{
		AllowAirplayPasscode = allowAirplayPasscode;
	}

	public boolean AllowAirplayYoutube()
	{
		return AllowAirplayYoutube;
	}
	public void setAllowAirplayYoutube(boolean allowAirplayYoutube)
	{
		AllowAirplayYoutube = allowAirplayYoutube;
	}
	public boolean AllowChromecastReceiver()
	{
		return AllowChromecastReceiver;
	}
	public void setAllowChromecastReceiver(boolean allowChromecastReceiver)
	{
		AllowChromecastReceiver = allowChromecastReceiver;
	}
	
	public boolean AllowRTSP()
	{
		return AllowRTSP;
	}
	public void setAllowRTSP(boolean allowRTSP)
	{
		AllowRTSP = allowRTSP;
	}
	
	public boolean RTSPResizeSupport()
	{
		return RTSPResizeSupport;
	}
	public void setRTSPResizeSupport(boolean rtspResizeSupport)
	{
		RTSPResizeSupport = rtspResizeSupport;
	}
	
	
	public String Company()
	{
		return m_Company;
	}
	
	public void setCompany(String company)
	{
		m_Company = company;
	}
	
	public String Product()
	{
		return m_Product;
	}
	
	public void setProduct(String product)
	{
		m_Product = product;
	}
	
	/**
	 * A boolean separate from the integer HardwareDecoder; neither reset nor load touches it, so
	 * it stays true unless this setter is called.
	 */
	public boolean HardwareDecode()
	{
		return isHardwareDecode;
	}
	
	public void setHardwareDecode(boolean hardwareDecode)
	{
		isHardwareDecode = hardwareDecode;
	}
	
	
	
	public boolean USBBackChannelEnable()
	{
		return m_bUSBBackChannelEnable;
	}
	
	public void setUSBBackChannelEnable(boolean USBBackChannelEnable)
	{
		m_bUSBBackChannelEnable = USBBackChannelEnable;
	}

	public boolean RemoteCursorEnable()
	{
		return m_bRemoteCursorEnable;
	}
	
	public void setRemoteCursorEnable(boolean RemoteCursorEnable)
	{
		m_bRemoteCursorEnable = RemoteCursorEnable;
	}
	
	public boolean AutoAdj()
	{
		return m_bAutoAdj;
	}
	public void setAutoAdj(boolean AutoAdj)
	{
		m_bAutoAdj = AutoAdj;
	}
	
	public boolean AutoScaleDown()
	{
		return m_bAutoScaleDown;
	}
	public void setAutoScaleDown(boolean AutoScaleDown)
	{
		m_bAutoScaleDown = AutoScaleDown;
	}
	
	/**
	 * Reset2Default sets true, but LoadSetting's auto-save path reads AutoRatio with a false
	 * default, so a missing key turns it off.
	 */
	public boolean AutoRatio()
	{
		return m_bAutoRatio;
	}

	public void setAutoRatio(boolean autoRatio)
	{
		m_bAutoRatio = autoRatio;
	}
	
	public int AspectRatio()
	{
		return m_AspectRation;
	}
	
	public void setAspectRatio(int RatioIdx)
	{
		m_AspectRation = RatioIdx;
	}
	
	public boolean EnableHWEncoder()
	{
		return m_bEnableHWEncoder;
	}
	
	public void setEnableHWEncoder(boolean EnableHWEncoder)
	{
		m_bEnableHWEncoder = EnableHWEncoder;
	}
	
	
	public int HWEncIdx()
	{
		return m_iHWEncIdx;
	}
	
	public void setHWEncIdx(int HWEncIdx)
	{
		m_iHWEncIdx = HWEncIdx;
	}
	
	public int FPSConstraint()
	{
		return m_iFPSConstraint;
	}
	
	/**
	 * Used by Reset2Default with 35 and by LoadSetting with the stored FPSConstraint value.
	 */
	public void seFPSConstraint(int fps)
	{
		m_iFPSConstraint = fps;
	}
	
	public int IEOBitRate()
	{
		return m_iEO_BitRate;
	}
	
	public void setIEOBitRate(int bitrate)
	{
		m_iEO_BitRate = bitrate;
	}
	
	public void setIEOProfileIdx(int profileIdx)
	{
		m_iEO_ProfileIdx = profileIdx;
	}
	
	public void setDisableOverlayBlending(boolean disableOverlay)
	{
		m_bDisableOverlayBlending = disableOverlay;
	}

	public int HardwareVideoDecoderInputFrameThreshold()
	{
		return m_HardwareVideoDecoderInputFrameThreshold;
	}
	public void setHardwareVideoDecoderInputFrameThreshold(int hardwareThreshold)
	{
		m_HardwareVideoDecoderInputFrameThreshold = hardwareThreshold;
	}



	
	public void setCropRegionByRender(boolean CropByRender){
		m_CropRegionByRender = CropByRender;
	}
	public boolean getCropRegionByRender(){
		return m_CropRegionByRender;
	}
	
	public int InformViewJointRenderingFlow()
	{
		return m_InformViewJointRenderingFlow;
	}
	
	public void setInformViewJointRenderingFlow(int InformJointRenderingFlow)
	{
		m_InformViewJointRenderingFlow = InformJointRenderingFlow;
	}

	public Point hdmiResolution()
	{
		return m_hdmiResolution;
	}
	
	/**
	 * Copies x and y into the existing Point rather than keeping the argument, so the caller may
	 * reuse its Point; a null argument throws NullPointerException.
	 */
	public void sethdmiResolution(Point point)
	{
		m_hdmiResolution.set(point.x, point.y);
	}
	
	public int PreCachedViewRenderNumber()
	{
		return m_PrecachedViewRenderNumber;
	}
	
	public void setPreCachedViewRenderNumber(int PrecachedViewRenderNumber)
	{
		m_PrecachedViewRenderNumber = PrecachedViewRenderNumber;
	}
	
	/**
	 * May return null when neither the device property nor preferences supplied a name.
	 */
	public String HostName()
	{
		return m_HostName;
	}
	
	public void setHostName(String HostName)
	{
		m_HostName = HostName;
	}
	
	public String AnnotatorName()
	{
		return m_AnnotatorName;
	}
	
	public void setAnnotatorName(String AnnotatorName)
	{
		m_AnnotatorName = AnnotatorName;
	}
	
	/**
	 * Reset2Default sets the default, and the auto-save load replaces it with the stored
	 * AdminPassword or that same default.
	 */
	public String AdminPWD()
	{
		return mAdminPWD;
	}
	
	public void setAdminPWD(String AdminPWD)
	{
		mAdminPWD = AdminPWD;
	}
	
	public boolean EnableUFHD()
	{
		return m_bEnableUFHD;
	}
	
	public void setEnableUFHD(boolean EnableUFHD)
	{
		m_bEnableUFHD = EnableUFHD;
	}
	
	public boolean IsAllowAirView()
	{
		return m_isAllowAirView;
	}
	
	/**
	 * Turning the gate off clears the enable flag at that moment only; turning it on does not
	 * re-enable AirView.
	 */
	public void setIsAllowAirView(boolean isAllowAirView)
	{
		m_isAllowAirView = isAllowAirView;
		if(m_isAllowAirView == false){
			setEnableAirView(false);
		}
	}
	
	public boolean EnableAirView()
	{
		return m_bEnableAirView;
	}
	
	/**
	 * Does not consult m_isAllowAirView, so a later call with true, including one from
	 * LoadSetting, turns AirView on again.
	 */
	public void setEnableAirView(boolean EnableAirView)
	{
		m_bEnableAirView = EnableAirView;
	}
	
	public boolean ShowAirViewAddress()
	{
		return m_bShowAirViewAddress;
	}
	
	public void setShowAirViewAddress(boolean bShowAirViewAddress)
	{
		m_bShowAirViewAddress = bShowAirViewAddress;
	}

	public boolean ShowWebConfigAddress()
	{
		return m_bShowWebConfigAddress;
	}

	public void setShowWebConfigAddress(boolean bShowWebConfigAddress)
	{
		m_bShowWebConfigAddress = bShowWebConfigAddress;
	}
	
	public String AirVIewIPAddress()
	{
		return m_AirVIewIPAddress;
	}
	
	public void setAirVIewIPAddress(String AirVIewIPAddress)
	{
		m_AirVIewIPAddress = AirVIewIPAddress;
	}
	
	public int AirView_Width()
	{
		return m_AirViewWidth;
	}
	
	public void setAirView_Width(int AirView_Width)
	{
		m_AirViewWidth = AirView_Width;
	}
	
	public int AirView_Height()
	{
		return m_AirViewHeight;
	}
	
	public void setAirView_Height(int AirView_Height)
	{
		m_AirViewHeight = AirView_Height;
	}
	
	public int AirView_Quality()
	{
		return m_AirViewQuality;
	}
	
	public void setAirView_Quality(int AirView_Quality)
	{
		m_AirViewQuality = AirView_Quality;
	}
	
	public int RecordTargetSwitch()
	{
		return  m_RecordTargetSwitch;
	}

	public void setRecordTargetSwitch(int RecordTargetSwitch)
	{
		m_RecordTargetSwitch = RecordTargetSwitch;
	}

	/**
	 * May return null, which is why SaveSetting checks it before writing.
	 */
	public String RecordLocation()
	{
		return  m_RecordLocation;
	}

	public void setRecordLocation(String RecordLocation)
	{
		m_RecordLocation = RecordLocation;
	}
	
	public int RecordResolutionSwitch()
	{
		return  m_RecordResolutionSwitch;
	}

	public void setRecordResolutionSwitch(int RecordResolutionSwitch)
	{
		m_RecordResolutionSwitch = RecordResolutionSwitch;
	}

	public int RecordFrameRateSwitch()
	{
		return  m_RecordFrameRateSwitch;
	}

	public void setRecordFrameRateSwitch(int RecordFrameRateSwitch)
	{
		m_RecordFrameRateSwitch = RecordFrameRateSwitch;
	}

	public int RecordBitRateSwitch()
	{
		return  m_RecordBitRateSwitch;
	}

	public void setRecordBitRateSwitch(int RecordBitRateSwitch)
	{
		m_RecordBitRateSwitch = RecordBitRateSwitch;
	}

	public int RTMPPlatformSwitch()
	{
		return  m_RTMPPlatformSwitch;
	}

	public void setRTMPPlatformSwitch(int RTMPPlatformSwitch)
	{
		m_RTMPPlatformSwitch = RTMPPlatformSwitch;
	}

	public int RTMPPrivacySwitch()
	{
		return  m_RTMPPrivacySwitch;
	}

	public void setRTMPPrivacySwitch(int RTMPPrivacySwitch)
	{
		m_RTMPPrivacySwitch = RTMPPrivacySwitch;
	}

	public int RTMPResolutionSwitch()
	{
		return  m_RTMPResolutionSwitch;
	}

	public void setRTMPResolutionSwitch(int RTMPResolutionSwitch)
	{
		m_RTMPResolutionSwitch = RTMPResolutionSwitch;
	}

	public int RTMPFrameRateSwitch()
	{
		return  m_RTMPFrameRateSwitch;
	}

	public void setRTMPFrameRateSwitch(int RTMPFrameRateSwitch)
	{
		m_RTMPFrameRateSwitch = RTMPFrameRateSwitch;
	}

	public int RTMPBitRateSwitch()
	{
		return  m_RTMPBitRateSwitch;
	}

	public void setRTMPBitRateSwitch(int RTMPBitRateSwitch)
	{
		m_RTMPBitRateSwitch = RTMPBitRateSwitch;
	}

	public int CustomRTMPResolutionSwitch()
	{
		return  m_CustomRTMPResolutionSwitch;
	}

	public void setCustomRTMPResolutionSwitch(int CustomRTMPResolutionSwitch)
	{
		m_CustomRTMPResolutionSwitch = CustomRTMPResolutionSwitch;
	}

	public int CustomRTMPBitRateSwitch()
	{
		return  m_CustomRTMPBitRateSwitch;
	}

	public void setCustomRTMPBitRateSwitch(int CustomRTMPBitRateSwitch)
	{
		m_CustomRTMPBitRateSwitch = CustomRTMPBitRateSwitch;
	}

	public int YouTubeRTMPResolutionSwitch()
	{
		return  m_YouTubeRTMPResolutionSwitch;
	}

	public void setYouTubeRTMPResolutionSwitch(int YouTubeRTMPResolutionSwitch)
	{
		m_YouTubeRTMPResolutionSwitch = YouTubeRTMPResolutionSwitch;
	}

	public int YouTubeRTMPBitRateSwitch()
	{
		return  m_YouTubeRTMPBitRateSwitch;
	}

	public void setYouTubeRTMPBitRateSwitch(int YouTubeRTMPBitRateSwitch)
	{
		m_YouTubeRTMPBitRateSwitch = YouTubeRTMPBitRateSwitch;
	}

	public String RTMPURL()
	{
		return  m_RTMPURL;
	}

	public void setRTMPURL(String RTMPURL)
	{
		m_RTMPURL = RTMPURL;
	}

	public String RTMPStreamKey()
	{
		return  m_RTMPStreamKey;
	}

	public void setRTMPStreamKey(String RTMPStreamKey)
	{
		m_RTMPStreamKey = RTMPStreamKey;
	}

	public boolean AllowTxPairing()
	{
		return m_AllowTxPairing;
	}
	public void setAllowTxPairing(boolean AllowTxPairing)
	{
		m_AllowTxPairing = AllowTxPairing;
	}
	
	public int PassCodeTime()
	{
		return m_PassCodeTime;
	}
	public void setPassCodeTime(int PassCodeTime)
	{
		m_PassCodeTime = PassCodeTime;
	}
	
	public boolean AllowOSD()
	{
		return m_AllowOSD;
	}
	
	public void setAllowOSD(boolean AllowOSD)
	{
		m_AllowOSD = AllowOSD;
	}

	public boolean OSDEnable()
	{
		return m_OSDEnable;
	}
	
	public void setOSDEnable(boolean OSDEnable)
	{
		m_OSDEnable = OSDEnable;
	}

    /**
     * LoadSetting sets this from CustomerPreSet and also zeroes the license model when the entry
     * is "1".
     */
    public boolean HideStanbyOption()
    {
        return m_HideStandbyOption;
    }

    public void setHideStandbyOption(boolean HideOption)
    {
        m_HideStandbyOption = HideOption;
    }

    public boolean HideStandby()
	{
		return m_HideStandby;
	}
	
	public void setHideStandby(boolean HideStandby)
	{
		m_HideStandby = HideStandby;
	}
	
	public boolean CheckingFlipTx()
	{
		return m_CheckingFlipTx;
	}
	
	public void setCheckingFlipTx(boolean CheckingFlipTx)
	{
		m_CheckingFlipTx = CheckingFlipTx;
	}
	
	/**
	 * Reset2Default and LoadSetting both default this to kNPM_UVC.
	 */
	public NetworkPairingMode PairingMode()
	{
		return m_NetworkPairingMode;
	}
	
	public void setPairingMode(NetworkPairingMode data)
	{
		m_NetworkPairingMode = data;
	}
	
	public String PairingRouterName()
	{
		return m_PairingRouterName;
	}
	
	public void setPairingRouterName(String name)
	{
		m_PairingRouterName = name;
	}
	
	public String PairingRouterPwd()
	{
		return m_PairingRouterPwd;
	}
	
	public void setPairingRouterPwd(String pwd)
	{
		m_PairingRouterPwd = pwd;
	}

	/**
	 * True only when AutoPairing was exactly "true" in some letter case.
	 */
	public boolean PairingAuto()
	{
		return m_PairingAuto;
	}
	public void setPairingAuto(boolean auto)
	{
		m_PairingAuto = auto;
	}
	
	/**
	 * Only setHID_VID changes this; no load or reset assigns it.
	 */
	public int HID_VID()
	{
		return m_HID_VID;
	}
	
	public void setHID_VID(int VID)
	{
		m_HID_VID = VID;
	}
	
	public int HID_PID()
	{
		return m_HID_PID;
	}
	
	public void setHID_PID(int PID)
	{
		m_HID_PID = PID;
	}

	/**
	 * Set from CustomerPreSet's SupportedAllOS, with the field default as the fallback.
	 */
	public int SupportedAllOS()
	{
		return m_SupportedAllOS;
	}
	
	/**
	 * A non-static inner class, so each instance is created through an AppSetting object; it only
	 * carries three strings, all null until set, and AppSetting itself neither stores nor reads
	 * any of them.
	 */
	public class PairingSaveEntity
	{
		private String m_DeviceName = null;
		private String m_DeviceMAC = null;
		private String m_DeviceIP = null;
		
		public void setDeviceName(String device_name)
		{
			m_DeviceName = device_name;
		}
		public String getDeviceName()
		{
			return m_DeviceName;
		}
		
		public void setDeviceMAC(String device_mac)
		{
			m_DeviceMAC = device_mac;
		}
		public String getDeviceMAC()
		{
			return m_DeviceMAC;
		}
		
		public void setDeviceIP(String device_ip)
		{
			m_DeviceIP = device_ip;
		}
		public String getDeviceIP()
		{
			return m_DeviceIP;
		}
		
	}
	
	public void setSupportedAllOS(int value)
	{
		m_SupportedAllOS = value;
	}
	
	public String SOC_SDK()
	{
		return m_SOC_SDK;
	}
	public void setSOC_SDK(String SOC_SDK)
	{
		m_SOC_SDK = SOC_SDK;
	}
	
	/**
	 * Reflects the last of the three License assignments made during LoadSetting.
	 */
	public int LicenseModel()
	{
		return m_License;
	}
	
	public void setLicenseModel(int License)
	{
		m_License = License;
	}
	
	public boolean isAnnotatorOver()
	{
		return m_AnnotatorOver;
	}
	
	public void setAnnotatorOver(boolean AnnotatorOver)
	{
		m_AnnotatorOver = AnnotatorOver;
	}
	
	public boolean isNativeLayerDecode()
	{
		return m_isNativeLayerDecode;
	}
	
	public void setNativeLayerDecode(boolean NativeLayerDecode)
	{
		m_isNativeLayerDecode = NativeLayerDecode;
	}
	
	public boolean isHomeApp()
	{
		return m_isHomeApp;
	}
	
	public void setIsHomeApp(boolean HomeApp)
	{
		m_isHomeApp = HomeApp;
	}

	/**
	 * The left, right and bottom values share the same 3 default from LoadSetting.
	 */
	public int LeftHotZoneTime()
	{
		return m_LeftHotZoneTime;
	}
	public void setLeftHotZoneTime(int HotZoneTime)
	{
		m_LeftHotZoneTime = HotZoneTime;
	}
	
	public int RightHotZoneTime()
	{
		return m_RightHotZoneTime;
	}
	public void setRightHotZoneTime(int HotZoneTime)
	{
		m_RightHotZoneTime = HotZoneTime;
	}

	public int BottomHotZoneTime()
	{
		return m_BottomHotZoneTime;
	}
	public void setBottomHotZoneTime(int HotZoneTime)
	{
		m_BottomHotZoneTime = HotZoneTime;
	}
	
	/**
	 * LoadSetting sets this from Functions, with 3 when the entry is absent.
	 */
	public int MultiViewBorderTime()
	{
		return m_MultiViewBorderTime;
	}
	public void setMultiViewBorderTime(int BorderTime)
	{
		m_MultiViewBorderTime = BorderTime;
	}

	public boolean isAllowConferenceControl()
	{
		return m_isAllowConferenceControl;
	}

	public void setIsAllowConferenceControl(boolean AllowConferenceControl)
	{
		m_isAllowConferenceControl = AllowConferenceControl;
	}
	
	public boolean isAllowAnnotatorControl()
	{
		return m_isAllowAnnotatorControl;
	}

	public void setIsAllowAnnotatorControl(boolean AllowAnnotatorControl)
	{
		m_isAllowAnnotatorControl = AllowAnnotatorControl;
	}
	
	public boolean EnableSliderShow()
	{
		return m_EnableSliderShow;
	}
	
	public void setEnableSliderShow(boolean EnableSliderShow)
	{
		m_EnableSliderShow = EnableSliderShow;
	}
	
	public int SliderShowCount()
	{
		return m_SliderShowCount;
	}
	
	public void setSliderShowCount(int SliderShowCount)
	{
		m_SliderShowCount = SliderShowCount;
	}

	public int SliderShowTime()
	{
		return m_SliderShowTime;
	}
	
	public void setSliderShowTime(int SliderShowTime)
	{
		m_SliderShowTime = SliderShowTime;
	}
	
	public int ActionShortCutX()
	{
		return m_ActionShortCutX;
	}
	
	public void setActionShortCutX(int ActionShortCutX)
	{
		m_ActionShortCutX = ActionShortCutX;
	}
	
	public int ActionShortCutY()
	{
		return m_ActionShortCutY;
	}

	public void setActionShortCutY(int ActionShortCutY)
	{
		m_ActionShortCutY = ActionShortCutY;
	}
	
	public String ActionShortCutHorizontal()
	{
		return m_ActionShortCutHorizontal;
	}

	public void setActionShortCutHorizontal(String ActionShortCutHorizontal)
	{
		m_ActionShortCutHorizontal = ActionShortCutHorizontal;
	}
	
	public String ActionShortCutVertical()
	{
		return m_ActionShortCutVertical;
	}

	public void setActionShortCutVertical(String ActionShortCutVertical)
	{
		m_ActionShortCutVertical = ActionShortCutVertical;
	}
	
	/**
	 * Returns the stored section map itself, or null when no ExcludingIPS section was found.
	 */
	public HashMap<String, String> ExcludingIPs()
	{
		return m_ExcludingIPs;
	}

	public void setExcludingIPs(HashMap<String, String> ExcludingIPs)
	{
		m_ExcludingIPs = ExcludingIPs;
	}
	
	public boolean EnableTheme()
	{
		return m_EnableTheme;
	}
	
	public void setEnableTheme(boolean EnableTheme)
	{
		m_EnableTheme = EnableTheme;
	}

	public boolean EnableSlideshowTheme()
	{
		return m_EnableSlideshowTheme;
	}
	
	public void setEnableSlideshowTheme(boolean EnableSlideshowTheme)
	{
		m_EnableSlideshowTheme = EnableSlideshowTheme;
	}

	/**
	 * Also copied into MaxConcurrentPresenter by SaveSetting in pure-software builds.
	 */
	public int MaxSplitView()
	{
		return m_MaxSplitView;
	}
	
	public void setMaxSplitView(int MaxSplitView)
	{
		m_MaxSplitView = MaxSplitView;
	}

	public int AirplayVideoResolution()
	{
		return m_AirplayVideoResolution;
	}
	
	public void setAirplayVideoResolution(int AirplayVideoResolution)
	{
		m_AirplayVideoResolution = AirplayVideoResolution;
	}
	
	public int HdmiTxFrameRate()
	{
		return m_HdmiTxFrameRate;
	}

	public void setHdmiTxFrameRate(int HdmiTxFrameRate)
	{
		m_HdmiTxFrameRate = HdmiTxFrameRate;
	}

	public int HardwareDecoder()
	{
		return m_HardwareDecoder;
	}

	public void setHardwareDecoder(int HardwareDecoder)
	{
		m_HardwareDecoder = HardwareDecoder;
	}
	
	/**
	 * Persisted only for pure-software builds and restored whenever the FirstLaunch key exists.
	 */
	public int FirstLaunch()
	{
		return m_FirstLaunch;
	}
	
	public void setFirstLaunch(int FirstLaunch)
	{
		m_FirstLaunch = FirstLaunch;
	}
	
	/**
	 * Returns 0 until other code supplies a width.
	 */
	public int ScreenWidth()
	{
		return m_ScreenWidth;
	}
	
	public void setScreenWidth(int ScreenWidth)
	{
		m_ScreenWidth = ScreenWidth;
	}
	
	public int ScreenHeight()
	{
		return m_ScreenHeight;
	}
	
	public void setScreenHeight(int ScreenHeight)
	{
		m_ScreenHeight = ScreenHeight;
	}
	
	public float ScreenDensity()
	{
		return m_ScreenDensity;
	}
	
	public void setScreenDensity(float ScreenDensity)
	{
		m_ScreenDensity = ScreenDensity;
	}
	
	public int ScreenDensityDpi()
	{
		return m_ScreenDensityDpi;
	}
	
	public void setScreenDensityDpi(int ScreenDensityDpi)
	{
		m_ScreenDensityDpi = ScreenDensityDpi;
	}
	
	public int IsI3() {
		return m_IsI3;
	}

	public void setIsI3(int iI3) {
		this.m_IsI3 = iI3;
	}
	
	public int IsNarvi() {
		return m_isNarvi;
	}

	public void setIsNarvi(int iNarvi) {
		this.m_isNarvi = iNarvi;
	}
	
	public int getActionShortcutMode() {
		return m_actionshortcut_mode;
	}
	
	public void setActionShortcutMode(int actionshortcutmode) {
		this.m_actionshortcut_mode = actionshortcutmode;
	}
	
	public String FirstedActivity() {
		return m_FirstedActivity;
	}
	
	public void setFirstedActivity(String firstedactivity) {
		this.m_FirstedActivity = firstedactivity;
	}
	
	/**
	 * Returns an empty string for a null Context or when the package manager cannot find this
	 * package.
	 */
	static public String getVersionName(Context context) {
		String version = "";
		if (context != null) {
			try {
				PackageInfo packInfor = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				version = packInfor.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return version;
	}
	
	public boolean getEnableTrial() {
		return m_EnableTrial;
	}
	
	public void setEnableTrial(boolean enableTrial) {
		this.m_EnableTrial = enableTrial;
	}
	
	/**
	 * Decides whether SaveSetting persists the advanced settings and resizes
	 * MaxConcurrentPresenter.
	 */
	public boolean getPureSoftware() {
		return m_PureSoftware;
	}
	
	public void setPureSoftware(boolean set) {
		this.m_PureSoftware = set;
	}
	
	/**
	 * Decides whether SaveSetting persists the standby and connection-guide values.
	 */
	public boolean geti3v4Software() {
		return m_i3v4Software;
	}
	
	public void seti3v4Software(boolean set) {
		this.m_i3v4Software = set;
	}

	public String getDisplayVersionNumber() {
		return m_DisplayVersionNumber;
	}
	
	public void setDisplayVersionNumber(String set) {
		this.m_DisplayVersionNumber = set;
	}
	
	public boolean getLaunchFirstActivityWhenStart() {
		return m_LaunchFirstActivityWhenStart;
	}
	
	public void setLaunchFirstActivityWhenStart(boolean launchFirstActivityWhenStart) {
		this.m_LaunchFirstActivityWhenStart = launchFirstActivityWhenStart;
	}
	
	/**
	 * Opens the file under the current PREFERENCE_KEY with the Context stored by LoadSetting, so
	 * it reaches the same file as LoadSetting and SaveSetting unless another load changed the key.
	 */
	public SharedPreferences getSharedPreference()
	{
		return m_AppContext.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
	}
	
	/**
	 * Null until LoadSetting stores the parser it was given.
	 */
	public ConfigXMLParser getConfigXMLParser()
	{
		return m_xmlParser;
	}
}
