/*
 * Runs the standby screen: it shows the device name, login code, network addresses and a
 * connection icon, plays a slideshow, and hands control to an overlay window. onCreate first binds
 * the views by resource name and copies the theme assets into the app's data folder. It then
 * either initialises at once or waits for a license controller, whose status events later call
 * initComponents or finish. initComponents fills the labels through UpdateBackgroundInfo and
 * registers a network receiver that repeats that refresh whenever connectivity or hotspot state
 * changes. The slideshow runs only between onStart and onStop, and onDestroy releases the overlay,
 * receiver and license handler before telling the main service that the standby screen is gone.
 */
package com.altavo.nss.multiview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavo.wifi.WifiPermissionCallback;
import com.altavo.wifi.WifiPermissionReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import nss.model.AppSetting;
import nss.model.NSSActivity;
import nss.model.NSSEvent;
import nss.model.NSSService;
import nss.translator.PMPlayer.PMPlayerAndroid;
import nss.utils.MainLooperAssistant;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class StandByBaseActivity extends NSSActivity {
    /**
     * Log tag shared by every lifecycle and refresh message in this class.
     */
    static final String TAG = StandByBaseActivity.class.getSimpleName();

    public AutoResizeTextView tvDeviceName = null;
    public AutoResizeTextView tvLoginCodeName = null;
    public AutoResizeTextView tvLoginCode = null;
    public AutoResizeTextView tvLoginCodeCompound = null;
    public LinearLayout tvIPAddressLayout = null;
    public AutoResizeTextView tvIPAddressName = null;
    public AutoResizeTextView tvIPAddress = null;
    public AutoResizeTextView tvIPAddressCompound = null;
    public LinearLayout softAPwithLanImageLayout = null;
    public LinearLayout tvWebconfigLayout = null;
    public AutoResizeTextView tvWebconfigName = null;
    public AutoResizeTextView tvWebconfigAddress = null;
    public AutoResizeTextView tvWebconfigCompound = null;
    public ImageView imConnectIcon = null;
    public AutoResizeTextView tvConnectRouterName = null;
    public AutoResizeTextView tvConnectRouter = null;
    public ImageView imSliderShow = null;
    public AutoResizeTextView tvVersion = null;
    /**
     * These four strings are only written in this class: UpdateBackgroundInfo fills the device
     * name and login code, UpdateBackgroundInfo_Priority fills the address and router name, and
     * changeSetting is called right after each of those steps.
     */
    String strip ;
    String strwifi;
    String strDeviceName;
    String strlogincode;

    public GifImageView gifImageView = null;
	public GifDrawable gifDrawable = null;
	/**
	 * True only when onCreate loaded a "slideshow" drawable as a GIF; it decides whether the
	 * slideshow start, stop and theme setters work on gifDrawable or on the timer-driven
	 * imSliderShow.
	 */
	public boolean useGif = false;

    /**
     * Created once in initComponents, so it stays null until the license path lets initialisation
     * run; the lifecycle methods and GetOverlayWidget all check it for null first.
     */
    OverlayDummyWindow m_pOverlayWin = null;
    /**
     * Set when the launch intent carries the key "RestartedByLauncher", whatever its value, and
     * passed along with every message sent to the main service.
     */
    boolean mRestartedByLauncher = false;
    /**
     * Set when the "value" extra equals "start setting"; it stops a hidden standby from finishing
     * in onCreate and makes initComponents open the settings window directly.
     */
    boolean mStartSetting = false;
    private NetBroadcastReceiver mNetBroadcastReceiver = null;
    private WifiPermissionReceiver mWifiPermissionReceiver = null;
	private LicenseController mLicenseController = null;
	/**
	 * Non-null means the handler is currently registered on mLicenseController; it is cleared
	 * whenever the handler is removed.
	 */
	private NSSEvent.EventHandler m_HandlerLicenseChange = null;
	/**
	 * Points at this activity so the anonymous license handler can call OnLicenseControlChanged.
	 */
	private StandByBaseActivity self = null;
    AppSetting m_Setting = null;
    static boolean g_FirstLaunch = true;
    
    private MediaProjectionManager m_WorkingProjectionManager = null;
    private MediaProjection m_WorkingProjection = null;
    private Timer m_SliderShowTimer = null;
    /**
     * 1-based index of the slide shown in timer mode; it wraps back to 1 after SliderShowCount.
     */
    private int m_SliderShowindex = 1;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Building an exception and reading its first stack frame puts this method's name and
        // source position into the log without hard-coding them.
        Log.i(TAG, String.format("StandbyActivity onCreate: %s", 
				new Exception().getStackTrace()[0].toString()));

        // The layout, like every resource used here, is looked up by name through getResId at run
        // time.
        setContentView(nssApplication.getResId("activity_standby", "layout"));
		
        Intent launchIntent = this.getIntent();
        if (launchIntent!=null) {
            Bundle bundle = launchIntent.getExtras();
            // Only the presence of the key matters; its value is never read.
            if (bundle!=null && bundle.containsKey("RestartedByLauncher")) {
                mRestartedByLauncher = true;
            }

			if (launchIntent.hasExtra("value") &&
				launchIntent.getStringExtra("value").equals("start setting")) {
                mStartSetting = true;
			}
        }
        self = this;
        m_Setting = AppSetting.GetDefaultSetting();
        // addUI must run before the slideshow setup because it fills gifImageView and
        // imSliderShow, and ThemeActive must run before SetActivateSlideshow because it copies the
        // theme GIF that method loads.
        addUI();

		ThemeActive();
		
        // A bundled "slideshow" drawable plays as a GIF and hides the static image; without one,
        // or without the GIF view, the static image is shown and later rotated by a timer. An
        // IOException leaves useGif false.
        if (m_Setting.EnableSliderShow()) {
			int slideshowId = nssApplication.getResId("slideshow", "drawable");
			if (slideshowId > 0 && gifImageView!=null) {
				try {
					gifDrawable = new GifDrawable(nssApplication.GetApplication().getResources(), slideshowId);
					gifImageView.setImageDrawable(gifDrawable);
					useGif = true;
					gifImageView.setVisibility(View.VISIBLE);
					imSliderShow.setVisibility(View.GONE);
					// The themed GIF from the data folder replaces the bundled one that was just
					// set.
					if (m_Setting.EnableSlideshowTheme()) {
						SetActivateSlideshow();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else {
				useGif = false;
				if (gifImageView!=null) {
					gifImageView.setVisibility(View.GONE);
				}
				if (imSliderShow!=null) {
					imSliderShow.setVisibility(View.VISIBLE);
				}
			}
        }
        // A LicenseModel below 2 skips licensing and initialises at once. Otherwise, while
        // MainService is still checking, a license controller is started and its events decide
        // later; if the license is already active, initialisation runs at once; in any other state
        // nothing is initialised here.
        if (m_Setting.LicenseModel()<2) {
        	initComponents();
            Log.i(TAG, String.format("StandbyActivity initComponents: %s", 
    				new Exception().getStackTrace()[0].toString()));
            // The same three main-service messages, in the same order, are sent again in the
            // activated-license branch below.
            nssApplication.GetApplication().sendDataToMainService("response_license_activity", true, false, 
                    PermissionController.GetDefaultPermissionController().ActivatedBylauncher(), mRestartedByLauncher, this);
            nssApplication.GetApplication().sendDataToMainService("add_osd", true, false, 
        			PermissionController.GetDefaultPermissionController().ActivatedBylauncher(), mRestartedByLauncher, this);
            // check whether the flip tx is installed
            nssApplication.GetApplication().sendDataToMainService("checking_flip_tx", true, false, 
        			PermissionController.GetDefaultPermissionController().ActivatedBylauncher(), mRestartedByLauncher, this);
        } else {
            if (MainService.mCheckingLicense) {
				if (mLicenseController==null) {
					// The controller is created only once, and its handler is registered before
					// start so that status changes raised while starting reach this activity.
					mLicenseController = new LicenseController(this, true, mRestartedByLauncher, savedInstanceState);
					registryLicenseEventHandler();
					mLicenseController.start();
				}
            } else if (MainService.mActivatedLicense) {
            	initComponents();
                Log.i(TAG, String.format("StandbyActivity initComponents: %s", 
        				new Exception().getStackTrace()[0].toString()));
                nssApplication.GetApplication().sendDataToMainService("response_license_activity", true, false, 
                        PermissionController.GetDefaultPermissionController().ActivatedBylauncher(), mRestartedByLauncher, this);
                nssApplication.GetApplication().sendDataToMainService("add_osd", true, false, 
            			PermissionController.GetDefaultPermissionController().ActivatedBylauncher(), mRestartedByLauncher, this);
                // check whether the flip tx is installed
                nssApplication.GetApplication().sendDataToMainService("checking_flip_tx", true, false, 
            			PermissionController.GetDefaultPermissionController().ActivatedBylauncher(), mRestartedByLauncher, this);
            }
        }
        // The exchange is notified on every path, including the one that finishes straight away
        // below.
        LaunchActivityExchange.getInstance().notifyExchange(this);
        // A hidden standby closes itself right after setup unless it was launched to open the
        // settings window.
        if (m_Setting.HideStandby() && !mStartSetting) {
            finish();
        }
    }

    

    @Override
    protected void onStart() {
        Log.i(TAG, String.format("StandbyActivity onStart: %s", 
				new Exception().getStackTrace()[0].toString()));
        super.onStart();
        // m_isActive stays true from onStart until onStop.
        m_isActive = true;
        // The slideshow runs only while the activity is visible, so it is stopped again in onStop.
        startSliderShow();
    }
    
    @Override
    protected void onResume() {
        Log.i(TAG, String.format("StandbyActivity onResume: %s", 
				new Exception().getStackTrace()[0].toString()));
        super.onResume();
        // The OSD is removed while the standby screen is in front; onDestroy and the license flow
        // send add_osd to bring it back.
        nssApplication.GetApplication().sendDataToMainService("remove_osd", false, true, 
            PermissionController.GetDefaultPermissionController().ActivatedBylauncher(), mRestartedByLauncher, this);
        if (m_pOverlayWin != null) {
            if (m_pOverlayWin.brActionGroup != null) {
                // The overlay's widgets are re-laid out on every resume, and a pending minimise
                // request is carried out once and then cleared.
                ResetOverlayWindowCommponet();
                if (OverlayDummyWindow.imMin_Enable) {
                	OverlayDummyWindow.imMin_Enable = false;
                	m_pOverlayWin.minimizeApp();
                }
            }
            
            // reset the pairing window from standby
            String soc_sdk = AppSetting.GetDefaultSetting().SOC_SDK();
            
            // Pairing windows are reset only on a pure-software build whose SOC SDK is "generic".
            // The settings window's wizard is reset when a settings window exists, and the
            // overlay's own wizard only when FirstLaunch equals 1.
            if (AppSetting.GetDefaultSetting().getPureSoftware() && soc_sdk.equalsIgnoreCase("generic")) {
	            if (OverlayDummyWindow.settingWindow!=null) {
	            	if (SettingActivity.pairinwizardWindow!=null) {
	            		Log.d("PairingDebug", "call resetParingWinodw(0)");
	            		SettingActivity.pairinwizardWindow.resetParingWinodw();
	            	}
	            }
	            if (AppSetting.GetDefaultSetting().FirstLaunch()==1) {
	            	if (m_pOverlayWin.mpairinwizardWindow!=null) {
	            		Log.d("PairingDebug", "call resetParingWinodw(1)");
	            		m_pOverlayWin.mpairinwizardWindow.resetParingWinodw();
	            	}
	            }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, String.format("StandbyActivity onPause: %s", 
				new Exception().getStackTrace()[0].toString()));
        if (m_pOverlayWin!=null) {
        	// The overlay is paused here and resumed by ResetOverlayWindowCommponet on the next
        	// onResume.
        	m_pOverlayWin.Pause();
        }
    }
    
	@Override
	protected void onStop() {
		Log.i(TAG, String.format("StandbyActivity onStop: %s", 
				new Exception().getStackTrace()[0].toString()));
		super.onStop();
		m_isActive = false;
		// Cancelling the timer or stopping the GIF here keeps the slideshow from running while the
		// activity is hidden.
		stopSliderShow();
	}
	
	@Override
	protected void onRestart() {
		Log.i(TAG, String.format("StandbyActivity onRestart: %s", 
				new Exception().getStackTrace()[0].toString()));
		super.onRestart();
	}

    @Override
    protected void onDestroy() {
        Log.i(TAG, String.format("StandbyActivity onDestroy: %s", 
				new Exception().getStackTrace()[0].toString()));
        super.onDestroy();
        
        // Teardown mirrors setup: the overlay is released, then the network receiver is
        // unregistered, then the license handler is removed before the controller itself is
        // released.
        if (m_pOverlayWin!=null) {
        	m_pOverlayWin.Release();
        	m_pOverlayWin = null;
        }
        
        if (mNetBroadcastReceiver!=null) {
        	unregisterReceiver(mNetBroadcastReceiver);
        	mNetBroadcastReceiver = null;
        }
		
		if (mLicenseController != null) {
			if (m_HandlerLicenseChange != null) {
				unRegistryLicenseEventHandler();
				m_HandlerLicenseChange = null;
			}
			mLicenseController.releaseComponent();
			mLicenseController = null;
		}

        // While the main service is restarting, it is not told about the teardown and no OSD is
        // added.
        if (!MainService.mRestartService) {
            nssApplication.GetApplication().sendDataToMainService("standby_destroy", false, true, 
                PermissionController.GetDefaultPermissionController().ActivatedBylauncher(), mRestartedByLauncher, this);
            nssApplication.GetApplication().sendDataToMainService("add_osd", false, true, 
                PermissionController.GetDefaultPermissionController().ActivatedBylauncher(), mRestartedByLauncher, this);
        }
        
        // close alert windows that are still open for this activity
        PassCodeWindow tmpPassCodeWindows = PassCodeWindow.getPassCodeWindows();
        if (tmpPassCodeWindows != null) {
        	String tmpActName = tmpPassCodeWindows.activity_name;
        	Log.i(TAG, String.format("StandbyActivity onDestroy - activity_name = " + tmpActName));
			// Only a passcode window that was opened for "StandbyWindow" is dismissed; the warning
			// dialog below is matched against its own literal, "StandByActivity".
			if (tmpActName != null && !tmpActName.equals("") && tmpActName.equals("StandbyWindow")) {
				tmpPassCodeWindows.dismiss();
			}
        }
        
        WarningActivity tmpWarningActivity = WarningActivity.getWarningActivity();
        if (tmpWarningActivity != null) {
        	Log.i(TAG, String.format("StandbyActivity onDestroy - WarningActivity != null"));
			String tmpActName2 = tmpWarningActivity.activity_name;
			Log.i(TAG, String.format("StandbyActivity onDestroy - activity_name2 = " + tmpActName2));
			if (tmpActName2 != null && !tmpActName2.equals("") && tmpActName2.equals("StandByActivity")) {
				tmpWarningActivity.dismiss();
			}
        } else {
        	Log.i(TAG, String.format("StandbyActivity onDestroy - WarningActivity = null"));
        }
    }
    
    @Override
	public void finish() {
		// Only delegates; subclasses can override it.
		super.finish();
	}

	@Override
	public void UpdateBackgroundInfo() {
		// Refreshes everything the screen shows. The strings are cached and the changeSetting hook
		// is run, then the network section is updated, and then the labels and the compound
		// login-code label are filled.
		Log.i(TAG, "StandbyActivity - UpdateBackgroundInfo is called");

		// Copies are stored before changeSetting runs so that the hook sees the current values.
		strDeviceName = new String(PMPlayerAndroid.getDeviceRepresentName());
		strlogincode = new String(NSSService.GetDefaultNSSService().GetLoginCode());
        changeSetting();
        nssApplication.GetApplication().GetNetworkMonitor();
        UpdateBackgroundInfo_Priority();
    	if (tvDeviceName!=null) {
    		tvDeviceName.setSingleLine(true);
        	tvDeviceName.setText(PMPlayerAndroid.getDeviceRepresentName());
    	}
		if (tvLoginCode != null) {
			tvLoginCode.setText(NSSService.GetDefaultNSSService().GetLoginCode());
        }
    	// Must come after tvLoginCode is set, because the compound label is built from that view's
    	// current text.
    	updateComponent("LoginCode");
	}

    /**
     * The icon is chosen by priority. It starts as the no-signal image; SoftAP wins, and is
     * upgraded to SoftAP-with-LAN when Ethernet is also up; otherwise Ethernet, then WiFi. For
     * example, with SoftAP and Ethernet both up the icon is softap_with_lan_icon, and with only
     * WiFi up it is connect_icon.
     */
    public void UpdateBackgroundInfo_Priority() {
		String tmpLocalIpAddress = "";
    	if (imConnectIcon!=null) {
    		imConnectIcon.setImageResource(nssApplication.getResId("connect_wifi_nosignal_icon", "drawable"));
    	}
    	NetworkMonitor netMonitor = nssApplication.GetApplication().GetNetworkMonitor();
    	if (UpdateBackgroundInfo_SoftAP(netMonitor)) {
    		if (imConnectIcon!=null) {
    			imConnectIcon.setImageResource(nssApplication.getResId("softap_icon", "drawable"));
        	}
    		if (UpdateBackgroundInfo_Ethernet(netMonitor)) {
    			if (imConnectIcon!=null) {
        			imConnectIcon.setImageResource(nssApplication.getResId("softap_with_lan_icon", "drawable"));
            	}
    		}
    	} else {
    		if (UpdateBackgroundInfo_Ethernet(netMonitor)) {
				if (imConnectIcon!=null) {
					imConnectIcon.setImageResource(nssApplication.getResId("lan_icon", "drawable"));
				}
    		} else {
				if (UpdateBackgroundInfo_WiFi(netMonitor)) {
    	        	if (imConnectIcon!=null) {
    	        		imConnectIcon.setImageResource(nssApplication.getResId("connect_icon", "drawable"));
    	        	}
				}
    		}
    	}
    	// several addresses (e.g. SoftAP with LAN) are separated by a line break
    	String[] tmpIpAddressList = null;
    	if (netMonitor!=null) {
    		tmpLocalIpAddress = netMonitor.getLocalIpAddress();
    		// tmpIpAddressList stays null for a single address, so every later use of it sits
    		// behind a check for a line break.
    		if (tmpLocalIpAddress.contains("\n")) {
    			tmpIpAddressList = tmpLocalIpAddress.split("\n");
    		}
    	}
        if (netMonitor!=null && m_Setting.EnableAirView() && m_Setting.ShowAirViewAddress()) {
        	if (tvIPAddressLayout!=null) {
        		tvIPAddressLayout.setVisibility(View.VISIBLE);
        	}
        	if (!tmpLocalIpAddress.contains("\n")) {
        		if (m_Setting.CodeSwitch() != 0) {
                	String recipientName = m_Setting.LoginCode();
                	strip = new String(tmpLocalIpAddress + ":" + 9090 + "/" + recipientName);
                	if (tvIPAddress!=null) {
                		tvIPAddress.setText(strip);
                	}
                	m_Setting.setAirVIewIPAddress("http://" + tmpLocalIpAddress + ":" + 9090 + "/" + recipientName + "/" + "AirView.html");
            	} else {
            		strip = new String(tmpLocalIpAddress + ":" + 9090);
            		if (tvIPAddress!=null) {
            			tvIPAddress.setText(strip);
            		}
            		m_Setting.setAirVIewIPAddress("http://" + tmpLocalIpAddress + ":" + 9090 + "/" + "AirView.html");
            	}
        		if (softAPwithLanImageLayout!=null) {
        			softAPwithLanImageLayout.setVisibility(View.GONE);
        		}
        	} else {
        		// With two addresses the label shows both lines, but the stored URL uses only the
        		// second entry, and the SoftAP-with-LAN image is made visible.
        		if (m_Setting.CodeSwitch() != 0) {
                	String recipientName = m_Setting.LoginCode();
                	strip = new String(tmpIpAddressList[0] + ":" + 9090 + "/" + recipientName + "\n" + tmpIpAddressList[1] + ":" + 9090 + "/" + recipientName);
                	if (tvIPAddress!=null) {
                		tvIPAddress.setText(strip);
                	}
                	m_Setting.setAirVIewIPAddress("http://" + tmpIpAddressList[1] + ":" + 9090 + "/" + recipientName + "/" + "AirView.html");
            	} else {
            		strip = new String(tmpIpAddressList[0] + ":" + 9090 + "\n" + tmpIpAddressList[1] + ":" + 9090);
            		if (tvIPAddress!=null) {
            			tvIPAddress.setText(strip);
            		}
            		m_Setting.setAirVIewIPAddress("http://" + tmpIpAddressList[1] + ":" + 9090 + "/" + "AirView.html");
            	}
        		if (softAPwithLanImageLayout!=null) {
        			softAPwithLanImageLayout.setVisibility(View.VISIBLE);
        		}
        	}
        }
        // The web configuration address uses port 8080 and, when there are two addresses, only the
        // second one.
        if (netMonitor!=null && m_Setting.ShowWebConfigAddress()) {
        	if (tvWebconfigLayout!=null) {
        		tvWebconfigLayout.setVisibility(View.VISIBLE);
        	}
        	if (tvWebconfigAddress!=null) {
        		if (!tmpLocalIpAddress.contains("\n")) {
        			tvWebconfigAddress.setText(tmpLocalIpAddress + ":" + 8080);
            	} else {
            		tvWebconfigAddress.setText(tmpIpAddressList[1] + ":" + 8080);
            	}
        	}
        }

        String recipientName = "";
        // When ConnectingNameSwitch is 0 the configured name is used; otherwise the router name
        // reported by the network monitor is used, and it stays empty when there is no monitor.
        if (m_Setting.ConnectingNameSwitch() == 0) {
        	recipientName = m_Setting.ConnectingName();
        } else {
        	if (netMonitor!=null) {
        		recipientName = netMonitor.getRouterName();
        	}
        }
       strwifi = new String(recipientName);
       // The hook runs after strwifi is set; the label below repeats the same choice of name.
       changeSetting();
	   if (tvConnectRouter!=null) {
		   String recipientName2 = "";
	        if (m_Setting.ConnectingNameSwitch() == 0) {
	        	recipientName2 = m_Setting.ConnectingName();
	        } else {
	        	if (netMonitor!=null) {
	        		recipientName2 = netMonitor.getRouterName();
	        	}
	        }
		   	tvConnectRouter.setText(recipientName2);
        }
    }

	/**
	 * This helper and the two below it return false when no network monitor is available, so the
	 * icon keeps the no-signal image.
	 */
	private boolean UpdateBackgroundInfo_Ethernet(NetworkMonitor netMonitor) {
    	boolean ret = false;
    	if (netMonitor!=null) {
    		ret = netMonitor.CheckNetworkStatus_ETHERNET();
    	}
    	return ret;
	}

	private boolean UpdateBackgroundInfo_WiFi(NetworkMonitor netMonitor) {
    	boolean ret = false;
    	if (netMonitor!=null) {
    		ret = netMonitor.CheckNetworkStatus_WiFi();
    	}
    	return ret;
	}

	private boolean UpdateBackgroundInfo_SoftAP(NetworkMonitor netMonitor) {
    	boolean ret = false;
    	if (netMonitor!=null) {
    		ret = netMonitor.CheckNetworkStatus_SoftAP();
    	}
    	return ret;
	}
	
	@Override
	public Object GetOverlayWidget() {
		// Returns null until initComponents has created the overlay, and again after onDestroy.
		return m_pOverlayWin;
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	Log.i(TAG, "20191226 - StandbyActivity - onRequestPermissionsResult is called - requestCode = " + requestCode);
    	// Only request code 22 is forwarded, and only to the callback of a receiver that is still
    	// registered; any other result is ignored.
    	if (requestCode==22) {
	    	if (mWifiPermissionReceiver!=null) {
				WifiPermissionCallback wifiCallBack = mWifiPermissionReceiver.getWifiPermissionCallBack();
				if (wifiCallBack!=null) {
					Log.i(TAG, "20191226 - StandbyActivity - onRequestPermissionsResult is called - requestCode = " + requestCode + " - 1");
					wifiCallBack.onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
	    	}
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	ArrayList<ResultObserver> resultObserverList = null;
    	// The observer list is cloned while holding this activity's lock, and the copy is
    	// iterated, so observers can be added or removed during dispatch without changing the list
    	// being walked.
    	if (m_ResultObserverList.size() != 0) {
    		synchronized (this) {
    			resultObserverList = (ArrayList<ResultObserver>) m_ResultObserverList.clone();
    		}
    		for (ResultObserver observer : resultObserverList) {
    			observer.onActivityResult(requestCode, resultCode, data);
    		}
    	}
    }
    
    @Override
	public void registryWifiPermissionReceiver(Object receiver) {
    	Log.i(TAG, "20191226 - StandbyActivity - registryWifiPermissionReceiver is called");
    	// The receiver is kept until unRegistryWifiPermissionReceiver clears it, and
    	// onRequestPermissionsResult reads its callback.
    	mWifiPermissionReceiver = (WifiPermissionReceiver)receiver;
	}
    
    @Override
    public void unRegistryWifiPermissionReceiver() {
    	Log.i(TAG, "20191226 - StandbyActivity - unRegistryWifiPermissionReceiver is called");
    	if (mWifiPermissionReceiver!=null) {
    		mWifiPermissionReceiver = null;
    	}
    }

	@Override
	public void SetActivateSlideshow() {
		// Works only in GIF mode. It stops the current animation and loads the themed GIF that
		// starSlideshowTheme copied into the data folder; if loading fails, the exception is
		// printed and the view keeps its previous drawable.
		if (useGif){
			if (gifDrawable!=null) {
				try{
					gifDrawable.stop();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			try{
				gifDrawable = new GifDrawable("/data/data/" + nssApplication.GetApplication().getPackageName() + "/SlideshowThemes/Activate/slideshow.gif");
				gifImageView.setImageDrawable(gifDrawable);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void SetSlideshowDrawable(Object drawable) {
		if (useGif){
			if (gifDrawable!=null) {
				try{
					gifDrawable.stop();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			try{
				// A drawable of another type makes the cast throw, which is printed, and the view
				// is left as it was.
				gifDrawable = (GifDrawable)drawable;
				gifImageView.setImageDrawable(gifDrawable);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void SetBackgroundMode(int type) {
		Log.i(TAG, "StandbyActivity - SetBackgroundMode is called");

		// Type 0 selects the standby background, and types 1 and 2 select the moderator
		// background. Themed images come from the Themes/Activate data folder, and bundled
		// drawables are used otherwise; any other type changes nothing.
		FrameLayout layout = (FrameLayout)findViewById(nssApplication.getResId("main_layout", "id"));
		
		if (type==0) {
			if (m_Setting.EnableTheme()) {
				
				Bitmap mBitmap = convert2Bitmap("/data/data/" + nssApplication.GetApplication().getPackageName(), "/Themes/Activate/" + "standby_background.png");
				BitmapDrawable drawable = new BitmapDrawable(nssApplication.GetApplication().getResources(), mBitmap);
				// A hidden standby clears the background to transparent and hides the main grid,
				// so nothing of the screen stays visible.
				if (m_Setting.HideStandby()) {
					layout.setBackground(null);
					layout.setBackgroundColor(Color.parseColor("#00000000"));
					LinearLayout linearLayout = (LinearLayout)findViewById(nssApplication.getResId("standby_main_grid_layout", "id"));
					linearLayout.setVisibility(View.GONE);
				} else {
					layout.setBackground(drawable);
				}
			} else {
			// a hidden standby removes its background and content
			if (m_Setting.HideStandby()) {
				layout.setBackground(null);
				layout.setBackgroundColor(Color.parseColor("#00000000"));
				LinearLayout linearLayout = (LinearLayout)findViewById(nssApplication.getResId("standby_main_grid_layout", "id"));
				linearLayout.setVisibility(View.GONE);
			} else {
				layout.setBackgroundResource(nssApplication.getResId("standby_background", "drawable"));
			}
			}      
		} else if (type==1) {
			if (m_Setting.EnableTheme()) {
				
				Bitmap mBitmap = convert2Bitmap("/data/data/" + nssApplication.GetApplication().getPackageName(), "/Themes/Activate/" + "moderator_background.png");
				BitmapDrawable drawable = new BitmapDrawable(nssApplication.GetApplication().getResources(), mBitmap);
				layout.setBackground(drawable);
			} else {
				layout.setBackgroundResource(nssApplication.getResId("moderator_background", "drawable"));
			}
		} else if (type == 2) {
			if (m_Setting.EnableTheme()) {
				Bitmap mBitmap = convert2Bitmap("/data/data/" + nssApplication.GetApplication().getPackageName(), "/Themes/Activate/" + "moderator_background.png");
				BitmapDrawable drawable = new BitmapDrawable(nssApplication.GetApplication().getResources(), mBitmap);
				if (m_Setting.HideStandby()) {
					layout.setBackground(null);
					layout.setBackgroundColor(Color.parseColor("#00000000"));
					LinearLayout linearLayout = (LinearLayout)findViewById(nssApplication.getResId("standby_main_grid_layout", "id"));
					linearLayout.setVisibility(View.GONE);
				} else {
					layout.setBackground(drawable);
				}
			} else {
				if (m_Setting.HideStandby()) {
					// a hidden standby removes its background and content
					layout.setBackground(null);
					layout.setBackgroundColor(Color.parseColor("#00000000"));
					LinearLayout linearLayout = (LinearLayout)findViewById(nssApplication.getResId("standby_main_grid_layout", "id"));
					linearLayout.setVisibility(View.GONE);
				} else {
					layout.setBackgroundResource(nssApplication.getResId("moderator_background", "drawable"));
				}
			}
		}
	}

	public Bitmap convert2Bitmap(String path, String name) 
    {
        // Returns null when the file does not exist, and BitmapFactory also returns null when the
        // file cannot be decoded.
        File file = new File(path + "/" + name);
        Bitmap bitMap = null;
        if (file.exists()) {
            bitMap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return bitMap;
    }

	private void ThemeActive(){
		// Each enabled theme tree is unpacked from the assets on first use.
		if(m_Setting.EnableTheme()){
			starTheme();
		}
		
		if(m_Setting.EnableSlideshowTheme()){
			starSlideshowTheme();
		}
	}

	private void starTheme(){
		// Assets are copied only when the folder is missing, so an existing folder is never
		// refreshed from newer assets.
		if(!checkThemeFolder()){
			copyFileOrDir("Themes");
		}
		// The recursive chmod runs on every call, whether or not anything was copied.
		exec("/system/bin/chmod -R 755 /data/data/" + this.getPackageName() + "/Themes");
	}
	
	private boolean checkThemeFolder(){
		String dirPath = "/data/data/" + this.getPackageName() + "/Themes";
		File dir = new File(dirPath);
		// If not exist, will return false. Others directly return true
        if(!dir.exists()){
            return false;
        }
        return true;
	}
	
	private void starSlideshowTheme(){
		if(!checkSlideshowThemeFolder()){
			copyFileOrDir("SlideshowThemes");
		}
		exec("/system/bin/chmod -R 755 /data/data/" + this.getPackageName() + "/SlideshowThemes");
	}
	
	private boolean checkSlideshowThemeFolder(){
		String dirPath = "/data/data/" + this.getPackageName() + "/SlideshowThemes";
		File dir = new File(dirPath);
		// If not exist, will return false. Others directly return true
        if(!dir.exists()){
            return false;
        }
        return true;
	}
	
	/**
	 * In GIF mode it reuses the view's drawable after stopSliderShow has dropped the field. In
	 * image mode a timer advances the slide every SliderShowTime seconds: with a time of 5 and a
	 * count of 3, slides 2, 3 and then 1 appear at 5, 10 and 15 seconds.
	 */
	private void startSliderShow() {
		if (!m_Setting.EnableSliderShow()) {
			return;
		}
		if (useGif){
			if(gifDrawable == null && gifImageView != null && gifImageView.getDrawable() instanceof GifDrawable){
				gifDrawable = (GifDrawable)gifImageView.getDrawable();
			}
			if(gifDrawable != null){
				try{
					gifDrawable.start();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}else{
			if (m_SliderShowTimer==null) {
				m_SliderShowTimer = new Timer();
			}
			m_SliderShowTimer.schedule(new TimerTask() {
				@Override
			    public void run() {
					// The timer fires on its own thread, so the image change is posted to the UI
					// thread.
					runOnUiThread(new Runnable() {
			            public void run() {
							m_SliderShowindex = m_SliderShowindex + 1;
							if (m_SliderShowindex > m_Setting.SliderShowCount()) {
								m_SliderShowindex = 1;
							}
							String actitiviyName = "slidershow_" + m_SliderShowindex;
							if (imSliderShow!=null) {
								// Slides are looked up by the name "slidershow_" followed by the
								// index among this package's drawables.
								imSliderShow.setImageResource(StandByBaseActivity.this.getResources().getIdentifier(actitiviyName, "drawable", StandByBaseActivity.this.getPackageName()));
							}
			            }
			        });
			    }
			}, m_Setting.SliderShowTime()*1000, m_Setting.SliderShowTime()*1000);
		}
	}
	
	private void stopSliderShow() {
		if (!m_Setting.EnableSliderShow()) {
			return;
		}
		if (useGif){
			if(gifDrawable != null){
				try{
					gifDrawable.stop();
				}catch(Exception e){
					e.printStackTrace();
				}
				// Dropping the reference is harmless because startSliderShow takes the drawable
				// back from the view.
				gifDrawable = null;
			}
		}else{
			// The index and the image return to the first slide, so the next start begins again at
			// slide 1.
			m_SliderShowindex = 1;
			if (m_SliderShowTimer!=null) {
				m_SliderShowTimer.cancel();
				m_SliderShowTimer = null;
			}
			runOnUiThread(new Runnable() {
				public void run() {
					if (imSliderShow!=null) {
						imSliderShow.setImageResource(nssApplication.getResId("slidershow_1", "drawable"));
					}
				}
			});
		}
	}

	/**
	 * Binds the views in the main layout through reSkinUI and FindView.
	 */
	private void addUI() {
		FrameLayout layout = (FrameLayout)findViewById(nssApplication.getResId("main_layout", "id"));
		reSkinUI(layout);
	}

	private void reSkinUI(FrameLayout layout){
		FindView(layout);
	}

	/**
	 * Each view is found by its resource name; an id missing from the layout leaves that field
	 * null, which is why most later uses check for null.
	 */
	protected void FindView(FrameLayout layout){
		tvDeviceName = (AutoResizeTextView)findViewById(nssApplication.getResId("tvDeviceName", "id"));
		tvLoginCodeName = (AutoResizeTextView)findViewById(nssApplication.getResId("tvLoginCodeName", "id"));
		tvLoginCode = (AutoResizeTextView)findViewById(nssApplication.getResId("tvLoginCode", "id"));
		tvLoginCodeCompound = (AutoResizeTextView)findViewById(nssApplication.getResId("tvLoginCodeCompound", "id"));
		tvIPAddressLayout = (LinearLayout)findViewById(nssApplication.getResId("tvIPAddressLayout", "id"));
		tvIPAddressName = (AutoResizeTextView)findViewById(nssApplication.getResId("tvIPAddressName", "id"));
		tvIPAddress = (AutoResizeTextView)findViewById(nssApplication.getResId("tvIPAddress", "id"));
		tvIPAddressCompound = (AutoResizeTextView)findViewById(nssApplication.getResId("tvIPAddressCompound", "id"));
		softAPwithLanImageLayout = (LinearLayout)findViewById(nssApplication.getResId("softAPwithLanImageLayout", "id"));
		imSliderShow = (ImageView)findViewById(nssApplication.getResId("imSliderShow", "id"));
		gifImageView = (GifImageView)findViewById(nssApplication.getResId("GifImageView", "id"));
		tvConnectRouterName = (AutoResizeTextView)findViewById(nssApplication.getResId("tvConnectRouterName", "id"));
		tvConnectRouter = (AutoResizeTextView)findViewById(nssApplication.getResId("tvConnectRouter", "id"));
		imConnectIcon = (ImageView)findViewById(nssApplication.getResId("imConnectIcon", "id"));
		tvVersion = (AutoResizeTextView)findViewById(nssApplication.getResId("tvVersion", "id"));
		tvWebconfigLayout = (LinearLayout)findViewById(nssApplication.getResId("tvWebconfigLayout", "id"));
		tvWebconfigName = (AutoResizeTextView)findViewById(nssApplication.getResId("tvWebconfigName", "id"));
		tvWebconfigAddress = (AutoResizeTextView)findViewById(nssApplication.getResId("tvWebconfigAddress", "id"));
		tvWebconfigCompound = (AutoResizeTextView)findViewById(nssApplication.getResId("tvWebconfigCompound", "id"));
		if (tvVersion!=null) {
			// The version label is the localized prefix followed by the package versionName.
			tvVersion.setText(nssApplication.GetApplication().getResources().getString(nssApplication.getResId("stanby_window_version", "string")) + getVersionNumber());
    	}
		if (imConnectIcon!=null) {
			imConnectIcon.setImageResource(nssApplication.getResId("connect_wifi_nosignal_icon", "drawable"));
    	}
		if (imSliderShow!=null) {
			imSliderShow.setImageResource(nssApplication.getResId("slidershow_1", "drawable"));
    	}
	}

	/**
	 * The overlay's action group is resumed, repositioned, made visible and given its HDMI timer
	 * task, but only when it exists.
	 */
	private void ResetOverlayWindowCommponet() {
    	if (m_pOverlayWin!=null) {
            if (m_pOverlayWin.brActionGroup != null) {
            	m_pOverlayWin.Resume();
            	m_pOverlayWin.brActionGroup.retPosition();
            	m_pOverlayWin.brActionGroup.resetAllWidgetsVisibility();
            	m_pOverlayWin.brActionGroup.addHdmiTimerTask();
            }
    	}

	}
	
	/**
	 * Returns an empty string when the package info cannot be found.
	 */
	private String getVersionNumber() {
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packageInfo;
		String version = "";
		try {
			packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		return version;
	}

	/**
	 * Only "LoginCode" is handled. It joins the name and code texts into the compound view, each
	 * keeping its own view's current colour, but only while the compound view is visible.
	 */
	private void updateComponent(String componentName) {
	    if (componentName.equals("LoginCode")) {
	        if( tvLoginCodeCompound!=null && 
	            tvLoginCodeCompound.getVisibility() == View.VISIBLE &&
	            tvLoginCodeName!=null && 
	            tvLoginCode!=null) {
	            
	            String strName = tvLoginCodeName.getText().toString();
	            String strLoginCode = tvLoginCode.getText().toString();

	            SpannableStringBuilder span = new SpannableStringBuilder();
	            SpannableString span1 = new SpannableString(strName); 
	            span1.setSpan(new ForegroundColorSpan(tvLoginCodeName.getCurrentTextColor()), 0, span1.length() , 0 ); 
                span.append(span1);

	            SpannableString span2 = new SpannableString(strLoginCode); 
	            span2.setSpan(new ForegroundColorSpan(tvLoginCode.getCurrentTextColor()), 0, span2.length() , 0 );
	            span.append(span2);
	            
	            tvLoginCodeCompound.setText(span, TextView.BufferType.SPANNABLE);
	        }
	    }
	}

	/**
	 * An asset path with no children is copied as a file; otherwise the matching folder under the
	 * app data folder is created and each child is copied recursively. A folder is always created
	 * before its children, so the single-level mkdir is enough.
	 */
	public void copyFileOrDir(String path) {
		AssetManager assetManager = this.getAssets();
		String assets[] = null;
		try {
			assets = assetManager.list(path);
			if (assets.length == 0) {
				copyFile(path);
			} else {
				String fullPath = "/data/data/" + this.getPackageName() + "/" + path;
				File dir = new File(fullPath);
				if (!dir.exists()) {
					dir.mkdir();
				}
				for (int i = 0; i < assets.length; ++i) {
					copyFileOrDir(path + "/" + assets[i]);
				}
			}
		} catch (IOException ex) {
			Log.e("tag", "I/O Exception", ex);
		}
	}
	/**
	 * Copies one asset to the same relative path under the app data folder in 1 KB chunks; any
	 * failure is only logged.
	 */
	private void copyFile(String filename) {
		AssetManager assetManager = this.getAssets();
		InputStream in = null;
		OutputStream out = null;

		try {
			in = assetManager.open(filename);
			String newFileName = "/data/data/" + this.getPackageName() + "/" + filename;
			out = new FileOutputStream(newFileName);
			byte[] buffer = new byte[1024];
			int read;

			// For the lighttpd config, a document root pointing into this app's data folder and
			// port 9090 are written ahead of the asset's own contents.
			if (filename.equals("Lighttpd/lighttpd.conf")) {
				String data = "";
				data = "server.document-root = \"/data/data/" + this.getPackageName() + "/Lighttpd/web\"\n";
				out.write(data.getBytes());
				data = "server.port = 9090\n";
				out.write(data.getBytes());
			}
			
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
	}

	/**
	 * Runs the command and reads its standard output to the end before waiting, so the process is
	 * never blocked on a full output pipe. I/O and interrupt errors are rethrown unchecked.
	 */
	private String exec(String command) {
		try {
			Process process = Runtime.getRuntime().exec(command);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			int read;
			char[] buffer = new char[4096];
			StringBuffer output = new StringBuffer();
			while ((read = reader.read(buffer)) > 0) {
				output.append(buffer, 0, read);
			}
			reader.close();
			process.waitFor();
			return output.toString();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Does nothing until NSSService exists. It runs from onCreate, or on the main thread after a
	 * license success, and registers the network receiver for two actions and creates the overlay.
	 */
	public void initComponents() {
		if (NSSService.GetDefaultNSSService() != null) {
			UpdateBackgroundInfo();			
			if (tvLoginCode != null) {
				tvLoginCode.setText(NSSService.GetDefaultNSSService().GetLoginCode());
				updateComponent("LoginCode");
			}
            if (mNetBroadcastReceiver==null) {
            	mNetBroadcastReceiver = new NetBroadcastReceiver();
            }
            registerReceiver(mNetBroadcastReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            registerReceiver(mNetBroadcastReceiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
            if (m_pOverlayWin==null) {
                m_pOverlayWin = new OverlayDummyWindow(this);
                ResetOverlayWindowCommponet();
            }

            // A hidden standby launched to open settings goes straight to the settings window.
            if (mStartSetting && m_Setting.HideStandby()) {
            	m_pOverlayWin.DirectLaunchSettingWindow();
            }
        }
	}

	/**
	 * mLicenseController must already exist; the handler is created and added only once.
	 */
	public void registryLicenseEventHandler() {
		if (m_HandlerLicenseChange==null) {
			m_HandlerLicenseChange = new NSSEvent.EventHandler() {

				@Override
				public void OnEvent(Object sender, Object e) {
					
					Log.i(TAG, "LicenseChange");
					self.OnLicenseControlChanged(sender, e);					
				}
			};
			mLicenseController.LicenseStatusChanged.AddHandler(m_HandlerLicenseChange);
		}
	}
	
	public void unRegistryLicenseEventHandler() {
		if (m_HandlerLicenseChange!=null) {
			mLicenseController.LicenseStatusChanged.RemoveHandler(m_HandlerLicenseChange);
		}
	}
	
	private void OnLicenseControlChanged(Object sender, Object e) {
		Log.i(TAG, String.format("20190514 - StandbyActivity - OnLicenseControlChanged is called"));
		// e holds the old and the new license flow state
		int oldValue = ((Integer)((ArrayList)e).get(0)).intValue();
		int newValue = ((Integer)((ArrayList)e).get(1)).intValue();
		Log.i(TAG, String.format("20190514 - StandbyActivity - OnLicenseControlChanged is called - oldValue = " + oldValue + " newValue = " + newValue));
		// The Start and trial states are ignored. A failure finishes the activity, and a success
		// runs initComponents, both on the main thread.
		if ((newValue!=LicenseController.LincenseFlowState.kPLFlowState_Start.getValue()) &&
			(newValue!=LicenseController.LincenseFlowState.kPLFlowState_trial.getValue())) {
			if (newValue==LicenseController.LincenseFlowState.kPLFlowState_fail.getValue()) {
				MainLooperAssistant.RunOnMainThread(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			} else if (newValue==LicenseController.LincenseFlowState.kPLFlowState_success.getValue()) {
				MainLooperAssistant.RunOnMainThread(new Runnable() {
					@Override
					public void run() {
						initComponents();
					}
				});
				
		    } else if (newValue==LicenseController.LincenseFlowState.kPLFlowState_finish.getValue()) {
		    	if (oldValue!=LicenseController.LincenseFlowState.kPLFlowState_fail.getValue()) {
		    		if (oldValue==LicenseController.LincenseFlowState.kPLFlowState_success.getValue()) {
		    			if (mLicenseController!=null) {
					    	if (m_HandlerLicenseChange!=null) {
					    		unRegistryLicenseEventHandler();
					    		m_HandlerLicenseChange = null;
					    	}
			    			mLicenseController = null;
			    		}
		    			nssApplication.GetApplication().sendDataToMainService("add_osd", false, true, 
		        			PermissionController.GetDefaultPermissionController().ActivatedBylauncher(), mRestartedByLauncher, this);
						// check whether the flip tx is installed
						nssApplication.GetApplication().sendDataToMainService("checking_flip_tx", true, true, 
			        			PermissionController.GetDefaultPermissionController().ActivatedBylauncher(), mRestartedByLauncher, this);

        			}
		    	}
		    }
		}
	}

	@Override
	public	int GetPurpose() {
		return 1;
    }

	/**
	 * Empty hook that UpdateBackgroundInfo calls after caching the device name and login code, and
	 * UpdateBackgroundInfo_Priority calls after caching the router name.
	 */
	public void changeSetting() {}
    
    /**
     * Receives connectivity and hotspot broadcasts while registered by initComponents.
     */
    public class NetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action!=null) {
                	if (action.equals("android.net.conn.CONNECTIVITY_CHANGE") ||
                		action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
                			runOnUiThread(new Runnable() {
                        	public void run() {
                        		// No refresh happens while pairing or while the main service is
                        		// restarting; otherwise the whole screen is rebuilt on the UI
                        		// thread.
                        		if (m_isPairing || MainService.mRestartService) {
                            	} else {
                            		UpdateBackgroundInfo();
                            	}
                        	}
                		});
                	}
                }
            }
        }
    }
}
