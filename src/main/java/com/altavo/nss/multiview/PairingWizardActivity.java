/*
 * Runs a pop-up wizard that pairs this unit with a USB-attached device found by vendor and product
 * ID. In first-launch (OOBE) mode it first walks through auto diagnostics, device name, login code
 * and AirView choices. The constructor inflates the layout, finds its views, probes USB and
 * network state and picks the first step. Each press of the second button then goes through
 * PairingWizardBt2Click, which branches on pairingwizard_mode, redraws the panels and sets the
 * next mode. Pairing values are packed into USBData records and handed to UpdateTxChecker, whose
 * callbacks report back through statuslistener into onStatusChanged; results and OOBE choices are
 * saved in AppSetting.
 */
package com.altavo.nss.multiview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.altavo.update.fw.UpdateTxChecker;
import com.altavo.wifi.WifiUtility;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import nss.model.AppSetting;
import nss.model.AppSetting.NetworkPairingMode;
import nss.model.NSSActivity;
import nss.model.NSSService;
import nss.translator.PMPlayer.PMPlayerAndroid;
import nss.translator.PMPlayer.PMRtspPairingService;
import nss.utils.Logger;
import nss.utils.MainLooperAssistant;
import nss.utils.SystemInspector;
import nss.utils.SystemProperties;

/**
 * Implements the pairing status listener so that statuslistener, registered in the constructor,
 * calls onStatusChanged. The class wraps a PopupWindow rather than extending an Android Activity,
 * and show and dismiss control whether it is on screen.
 */
public class PairingWizardActivity implements PairingStatusChangeListener.listener {

	/**
	 * One shared touch handler for the close icon, the four text fields, both wizard buttons and
	 * the show-key button (see addEventHandler). It tells a tap from a drag and dispatches a tap
	 * by comparing the touched view against those fields by identity.
	 */
	public class WindowOnTouchListener implements android.view.View.OnTouchListener {
		public WindowOnTouchListener() {
		}
		private static final String TAG = "PairingActivity";
        /**
         * Position of the last ACTION_DOWN in view coordinates. A tap is cancelled once a move
         * strays more than 2 pixels from it on either axis; for example, a press at x=10 and a
         * move to x=13 gives dpX=3, which cancels it.
         */
        float downY = 0.0f;
        float downX = 0.0f;
        Boolean isClick = false;
        float moveX = 0.0f;
        float moveY = 0.0f;
        
		@Override
		public boolean onTouch(View v, MotionEvent event) {
            // Returned to the framework: true consumes the event. Only a recognised tap on
            // ACTION_UP sets it to false, so the view's own handling still receives that release.
            boolean bTrue = true;

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                isClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();

                int dpX = (int) (moveX - downX);
                int dpY = (int) (moveY - downY);

                // a move of more than 2 pixels cancels the click
            	if(Math.abs(dpX) > 2 || Math.abs(dpY) > 2)
            		isClick = false;
                break;
            case MotionEvent.ACTION_UP:
                // A tap is dispatched only if no move exceeded the threshold, and each target acts
                // only while enabled, so disabled fields and buttons ignore taps.
                if(isClick) {
                	bTrue = false;
                	if (v == iv_window_close) {
                		if(iv_window_close.isEnabled() == true) {
                        	// Closing by the icon clears the first-launch flag and sets
                        	// isClickclose before closing, so the popup's dismiss listener knows
                        	// the close was already handled and does not call WindowClose_Click
                        	// again.
                        	AppSetting.GetDefaultSetting().setFirstLaunch(0);
	                        isClickclose = true;
	                		WindowClose_Click();
                		}
                	} else if (v == pairing_et_router_name) {
                		if(pairing_et_router_name.isEnabled() == true) {
                			// Clearing and then requesting focus makes the focus listener fire
                			// again even when the field already had focus, which brings the soft
                			// keyboard back up through showSoftInput.
                			pairing_et_router_name.clearFocus();
                			pairing_et_router_name.requestFocus();
                		}
                	} else if (v == pairing_et_router_pwd) {
                		if(pairing_et_router_pwd.isEnabled() == true) {
                			pairing_et_router_pwd.clearFocus();
                			pairing_et_router_pwd.requestFocus();
                		}

                	} else if (v == oobe_et_device_name) {
                		if(oobe_et_device_name.isEnabled() == true) {
	                		oobe_et_device_name.clearFocus();
	                		oobe_et_device_name.requestFocus();
                		}
                	} else if (v == oobe_et_login_code) {
                		if(oobe_et_login_code.isEnabled() == true) {
	                		oobe_et_login_code.clearFocus();
	                		oobe_et_login_code.requestFocus();
                		}
                	} else if (v == pairingwizard_bt2) {
                		if(pairingwizard_bt2.isEnabled() == true) {
                			PairingWizardBt2Click();
                		}
                	} else if (v == bt_Showkey) {
                		if(bt_Showkey != null) {
                			// Disabling the show-key button prevents a second timer from starting
                			// while the password is shown; the DO_HIDDEN_KEY handler enables it
                			// again.
                			bt_Showkey.setEnabled(false);
                		}
                		if(pairing_et_router_pwd != null) {
                			// Input type 145 is applied at once. After 5000 ms a Timer thread
                			// posts DO_HIDDEN_KEY to myHandler, which restores type 129 on the
                			// handler's looper, because views are only touched from the thread
                			// that owns them.
                			pairing_et_router_pwd.setInputType(145);
                			new Timer().schedule(new TimerTask() {
                				@Override
                				public void run() {
                					myHandler.sendEmptyMessage(DO_HIDDEN_KEY);
                				}
                			}, 5000);
                		}
                	} else if (v == pairingwizard_bt1) {
                		// The first button acts as Back only outside OOBE; in OOBE its taps are
                		// ignored here.
                		if(pairingwizard_bt1.isEnabled() == true && !misOOBE) {
                    		BackToNetworkOption();
                		}
                	}
                	// This break leaves the switch at once, so the outer break below is skipped.
                	break;
                }
                break;
            default:
                break;
            }

            return bTrue;
        }
	}
	
	private static final String TAG = "PairingActivity";
	public InputMethodManager inputMethodManager;
	/**
	 * Alpha is 0, so this colour is fully transparent whatever its RGB parts are.
	 */
	private int backColor = Color.argb(0x00, 0xff, 0xff, 0xff);
	private NSSActivity m_WorkingActivity = null;
    private boolean isClick = false;
    private FrameLayout main_frame_layout = null;
	private FrameLayout main_sub_frame_layout = null;
	private LinearLayout main_sub_frame_layout_first = null;
	private LinearLayout main_sub_frame_layout_first_sub = null;	
	private ImageView iv_window_close = null;
    private boolean isClickclose = false;
    private TextView tv_title = null;
	private LinearLayout main_sub_frame_layout_second = null;
	private LinearLayout main_sub_frame_layout_second_sub = null;
	
	private TextView pairing_tv_router_name = null;
	private EditText pairing_et_router_name = null;
	private TextView pairing_tv_router_pwd = null;
	private TextView oobe_max_split_view_value = null;
	private TextView oobe_airplay_video_resolution_value = null; 
	private TextView oobe_max_hdmitx_frame_rate_value = null;
	private TextView oobe_video_decoder_type_value = null;
	private EditText pairing_et_router_pwd = null;
	private EditText oobe_et_device_name = null;
	private EditText oobe_et_login_code = null;
	private Spinner oobe_spi_login_code_type = null;
	private Spinner oobe_spi_enable_airview = null;
	private Button pairingwizard_bt2 = null;
	private ImageButton bt_Showkey = null;
	
	private final static int DO_HIDDEN_KEY = 0;
	/**
	 * Built with the no-argument constructor, so it delivers messages on the looper of the thread
	 * that constructs this wizard. The show-key Timer uses it to get back onto that thread.
	 */
	private final Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what) {
            case DO_HIDDEN_KEY:
            	if(bt_Showkey != null) {
            		bt_Showkey.setEnabled(true);
            	}
        		if(pairing_et_router_pwd != null) {
        			pairing_et_router_pwd.setInputType(129);
        		}
            	break;
            }
        }
	};
		
	private Button pairingwizard_bt1 = null;
	private int window_width = 0; 	// Window's width
	private int window_height = 0; 	// Window's height

	private boolean m_Launched = true;
	private static boolean Debug_setting_layout = false;
	
	/**
	 * Pairing transport checked by dismiss and ReleaseObjects. It starts as kNPM_UVC, and in that
	 * mode ReleaseObjects returns without releasing anything.
	 */
	private NetworkPairingMode mode = NetworkPairingMode.kNPM_UVC;
	
	private WifiUtility mWifiUtility = null;
	private PMRtspPairingService pairingService	= null;
	private NetworkMonitor mNetworkMonitor = null;
	private AppSetting m_Setting = null;
	/**
	 * Points at the most recently constructed wizard. The constructor overwrites it and
	 * GetPairingActivity returns it, so only the newest wizard is reachable this way.
	 */
	static PairingWizardActivity g_PairingActivity = null;
	private boolean bRunOnCreate;

	/**
	 * Lets anonymous Runnables refer to the wizard itself, as updateNetworkInfo does with
	 * self.dismiss().
	 */
	private final PairingWizardActivity self = this;
	/**
	 * When true, the popup's dismiss listener returns at once and skips both the close handling
	 * and the reopening of the settings window.
	 */
	private boolean mClosedFlag;
	private String mip_address = null;
	private Boolean isLan = false;
	private Boolean isWifi = false;
	private Boolean isHotspot = false;
	
	private LinearLayout pairingwizard_content_1 = null;
	private LinearLayout pairingwizard_content_2 = null;
	private LinearLayout pairingwizard_content_21 = null; 
	private LinearLayout pairingwizard_content_22 = null;
	private LinearLayout pairingwizard_content_23 = null;
	private LinearLayout pairingwizard_content_24 = null;
	private LinearLayout pairingwizard_content_25 = null;
	private LinearLayout pairingwizard_content_26 = null;
	private LinearLayout pairingwizard_content_3 = null;
	private LinearLayout pairingwizard_button_1 = null;
	private LinearLayout pairingwizard_button_empty = null;
	private LinearLayout pairingwizard_button_2 = null;
	private FrameLayout mRootLayout;
	private ViewGroup.LayoutParams mLayoutParams;
	private PopupWindow mPopupWindow;
	private View mParent;
	private TextView pairingwizard_content_1_message = null;
	
	/**
	 * Current wizard step. Every step method sets it, and PairingWizardBt2Click branches on it to
	 * decide what the next press does.
	 */
	private PairingWizardMode pairingwizard_mode = PairingWizardMode.MODE_USB_CONNECT;
	
	private RadioGroup radioGroupnetwork = null;

	private String mRouterName = null;
	private String mHotspotName = null;
	private String mHotspotPassword = null;
	/**
	 * Set from the constructor argument. It selects the OOBE title and steps, the OK or Next label
	 * after pairing, and whether Back is honoured.
	 */
	private boolean misOOBE = false;
	/**
	 * Set by PairingWizardSendDataFinish; oobeFinish reads it to choose between the success
	 * message and the error message.
	 */
	private boolean mPairingError = false;
	private String mDeviceName = null;
	private boolean mEnableAirView = true;
	/**
	 * Holds 0, 1 or 2 from the login-code spinner position; only 1 leaves the code field editable.
	 */
	private int mLoginCodeSwitch = 0;
	private String mLoginCode = null;
	/**
	 * Diagnostics results, written to AppSetting at MODE_OOBE_FINISH: maximum split views, AirPlay
	 * resolution as 720 or 1080, HDMI frame rate as 20 or 30, and decoder type as 1 (hardware) or
	 * 0 (software).
	 */
	private int mSpiltview = 0;
	private int mAirplayVideoResolution = 0;
	private int mHdmitxFrameRate = 0;
	private int mDecoderType = 0;
	
	/**
	 * Wizard steps as driven by PairingWizardBt2Click. USB_CONNECT leads to SSID_PASSWORD, then
	 * SEND_PAIRDATA and SEND_PAIRDATA_FINISHED; SELECT_LAN_HOTSPOT and OPEN_HOTSPOT also end in
	 * SSID_PASSWORD. OOBE runs OOBE_START through OOBE_SET_AIRVIEW, then the pairing steps, then
	 * OOBE_FINISH.
	 */
	public enum PairingWizardMode {
		MODE_USB_CONNECT,
		MODE_SSID_PASSWORD,
		MODE_SELECT_LAN_HOTSPOT,
		MODE_OPEN_HOTSPOT,
		MODE_SEND_PAIRDATA,
		MODE_SEND_PAIRDATA_FINISHED,
		MODE_OOBE_START,
		MODE_OOBE_AUTO_DIAGNOSTICS,
		MODE_OOBE_AUTO_DIAGNOSTICS_FINISHED,
		MODE_OOBE_SET_DEVICE_NAME,
		MODE_OOBE_SET_LOGIN_CODE,
		MODE_OOBE_SET_AIRVIEW,
		MODE_OOBE_FINISH
	};

	/**
	 * Pairing progress codes. They travel through statuslistener as plain ints from getValue, and
	 * onStatusChanged compares them the same way.
	 */
	public enum PairingState {
		kPS_Init(0),
		kPS_Prepair(1),
		kPS_Ready(2),
		kPS_ScanDevice(3),
		kPS_ConnectDevice(4),
		kPS_SendDataToDevice(5),
		kPS_ChangeNetweork(6),
		kPS_Done(7),
		kPS_ErrorConnection(8),
		kPS_ErrorSendingData(9),
		kPS_ErrorChangeNetwork(10),
		kPS_ErrorScanDevice(11),
		kPS_ErrorFindFWFile(12),
		kPS_ErrorFwUpdate(13),
		kPS_LeavingPairing(14);

		private final int value;

		private PairingState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	};
	
	public static PairingWizardActivity GetPairingActivity() {
		return g_PairingActivity;
	}

	/**
	 * The isOOBE flag only sets the starting mode here. InitLayout's setUIEnable then either
	 * probes USB (non-OOBE) or, for any other mode, replaces MODE_OOBE_AUTO_DIAGNOSTICS with
	 * MODE_OOBE_START. FindView must run before InitLayout because setUIEnable writes to the found
	 * views, and the network monitor and settings must be set before both.
	 */
	public PairingWizardActivity(NSSActivity workingActivity, View parent, boolean isOOBE) {
		
		if(isOOBE == false) {
			pairingwizard_mode = PairingWizardMode.MODE_USB_CONNECT;
		} else {
			pairingwizard_mode = PairingWizardMode.MODE_OOBE_AUTO_DIAGNOSTICS;
		}
		misOOBE = isOOBE;
		m_WorkingActivity = workingActivity;
		mParent = parent;
		LayoutInflater inflater = (LayoutInflater)m_WorkingActivity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mRootLayout = (FrameLayout) inflater.inflate(
			nssApplication.getResId("activity_pairingwizard", "layout"), null);
		// Creation of popup
		mLayoutParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);		
		inputMethodManager = (InputMethodManager)m_WorkingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(mNetworkMonitor == null) {
			mNetworkMonitor = nssApplication.GetApplication().GetNetworkMonitor();
			// getLocalIpAddress can return several lines. When it holds a newline, the second line
			// is kept, so "x\ny" keeps y; a single line is used as it is.
			mip_address = new String(mNetworkMonitor.getLocalIpAddress());	
			if(mip_address.contains("\n")) {			
				String[] mip_start = mip_address.split("\n");
				mip_address = mip_start[1];
			}
			Log.i("PairingActivity", "20191226 - PairingWizardActivity - PairingWizardActivity is called - mip_address = " + mip_address );
		}
		if(m_Setting == null) {
			m_Setting = AppSetting.GetDefaultSetting();
		}
		
		
		// The old pointer is simply replaced; nothing is done to any earlier wizard.
		if(g_PairingActivity != null)
			g_PairingActivity = null;
		g_PairingActivity = this;
		
		// Measuring with UNSPECIFIED specs gives the layout's natural size before it is shown,
		// which the centring below needs.
		mRootLayout.measure(View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED),
				  android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
		
		mMeasureWidth = mRootLayout.getMeasuredWidth();
		mMeasureHeight = mRootLayout.getMeasuredHeight();
		// Centres the popup. A 1920-wide screen and an 800-wide layout give mFirstPosX = (1920 -
		// 800) * 0.5 = 560; a layout wider than the screen gives a negative position.
		mFirstPosX = (int)((m_Setting.ScreenWidth() - mMeasureWidth) * 0.5);
		mFirstPosY = (int)((m_Setting.ScreenHeight() - mMeasureHeight) * 0.5);				
		FindView();
		InitLayout();
        LoadSetting();
        addEventHandler();
        // Registering before reporting kPS_Ready lets this wizard receive that first transition in
        // onStatusChanged.
        statuslistener.setChangeListener(this);
        statuslistener.StatusChanged(PairingState.kPS_Ready.getValue());		
		// mTime is declared below the constructor, but field initialisers run before the
		// constructor body, so it is still null here and one Timer is created.
		if(mTime == null) {
			mTime = new Timer();
		}
	}
	
	/**
	 * Stores the transition and acts on only two outcomes: kPS_Done shows the success screen and
	 * kPS_ErrorSendingData shows the failure screen. Each is posted through RunOnMainThread, so
	 * the screen change runs on the main thread whatever thread reports it. Every other state is
	 * only recorded.
	 */
	@Override
	public void onStatusChanged(int oldState, int newState) {
		oldPairingState = oldState;
		newPairingState = newState;
		if (newState == PairingState.kPS_Prepair.getValue())
		{
		} else if (newState == PairingState.kPS_Ready.getValue()) {
		} else if (newState == PairingState.kPS_ScanDevice.getValue()) {
		} else if (newState == PairingState.kPS_ConnectDevice.getValue()) {
		} else if (newState == PairingState.kPS_SendDataToDevice.getValue()) {
		} else if (newState == PairingState.kPS_ChangeNetweork.getValue()) {
		} else if (newState == PairingState.kPS_Done.getValue()) {
            MainLooperAssistant.RunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                    	PairingWizardSendDataFinish(0);
                    }
                });
		} else if (newState == PairingState.kPS_ErrorConnection.getValue()) {
		} else if (newState == PairingState.kPS_ErrorSendingData.getValue()) {
            MainLooperAssistant.RunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                    	PairingWizardSendDataFinish(1);
                    }
                });
		} else if (newState == PairingState.kPS_ErrorChangeNetwork.getValue()) {
		} else if (newState == PairingState.kPS_ErrorScanDevice.getValue()) {
		} else if (newState == PairingState.kPS_LeavingPairing.getValue()) {
		} else if (newState == PairingState.kPS_ErrorFindFWFile.getValue()) {
		} else if (newState == PairingState.kPS_ErrorFwUpdate.getValue()) {
		}
	}
	
	/**
	 * Reports state changes to this wizard once the constructor registers it; oldPairingState and
	 * newPairingState hold the last transition it delivered.
	 */
	PairingStatusChangeListener statuslistener = new PairingStatusChangeListener(0);	
    int oldPairingState = PairingState.kPS_Init.getValue();
    int newPairingState = PairingState.kPS_Init.getValue();
	private int mConnectedCount = 0;
	private boolean mCheckingConnection = false;
	private int mScanDeviceCount = 0;
	private boolean mScanDevice = false;
	private String WifiName = "";
	private Handler handler = new Handler();

	Dialog dialog_status = null;
	private int mFirstPosX = 0;
	private int mFirstPosY = 0;

	private int mMeasureWidth = 0;
	private int mMeasureHeight = 0;

	private Timer mTime = null;
	/**
	 * After one second on the Timer thread, moves to the main thread and tears the wizard down. It
	 * refreshes the working activity's background, clears its pairing flag, releases objects,
	 * dismisses the popup, clears both settings windows' static pairingWindow references and shows
	 * the settings window again. That window is NewSettingActivity_DialogFragment's dialog when
	 * SOC_SDK is rtk1295_android6 or Tx pairing is allowed, and SettingActivity otherwise.
	 */
	private void updateNetworkInfo() {
		Logger.OutputLog(2, "20191226 - PairingActivity - updateNetworkInfo is called");
		if(mTime == null) {
			mTime = new Timer();
		}
		mTime.schedule(new TimerTask() {
			public void run() {
				MainLooperAssistant.RunOnMainThread(new Runnable() {
					public void run() {
						Logger.OutputLog(2, "20191226 - PairingActivity - updateNetworkInfo is called - run");
						m_WorkingActivity.UpdateBackgroundInfo();
						m_WorkingActivity.setIsPairing(false);
						ReleaseObjects();
						self.dismiss();
						if(SettingActivity.pairingWindow != null) {
							SettingActivity.pairingWindow = null; 
						} 
						if(BasicSettingActivity.pairingWindow != null) {
							BasicSettingActivity.pairingWindow = null; 
						}
						boolean newSetting = false; 
						if(AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6") || AppSetting.GetDefaultSetting().AllowTxPairing()) {
							newSetting = true; 
						}
						
						if(newSetting == false) {
							if(SettingActivity.self != null) {
								SettingActivity.self.show();
							}
						} else {	
							if(NewSettingActivity_DialogFragment.self != null) {
								if(NewSettingActivity_DialogFragment.self.getDialog() != null) {
									NewSettingActivity_DialogFragment.self.getDialog().show();
								}
							}
						}
					}
				});
			}
		}, 1000);
	}
	
	/**
	 * Get the ID of resource
	 */
	public int getResId(String name, String defType, String defPackage) {		
		// Resources.getIdentifier returns 0 when no resource matches the name, type and package.
		return m_WorkingActivity.getResources().getIdentifier(name, defType, defPackage);
	}
	
	/**
	 * Only takes effect before the first show, because the popup is created once with these sizes
	 * and then reused. Both sizes start as WRAP_CONTENT.
	 */
	public void setLayoutParams(int width, int height) {
		mLayoutParams.width = width;
		mLayoutParams.height = height;
	}

	/**
	 * Creates the PopupWindow on the first call and reuses it afterwards. With bRunOnCreate set,
	 * the show is delayed by one second through mTime and run on the main thread. Otherwise the
	 * popup shows at once at mFirstPosX and mFirstPosY, which hold the centred or the last dragged
	 * position.
	 */
	public void show() {
		// Initialization of popup
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(mRootLayout, mLayoutParams.width, mLayoutParams.height, true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(false);
			mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			mPopupWindow.setOnDismissListener(new OnDismissListener() {
				public void onDismiss() {
					// Unless mClosedFlag suppresses it, any dismiss not started by the close icon
					// still runs WindowClose_Click. Then the settings window that launched the
					// wizard is shown again, chosen by the same SOC_SDK and AllowTxPairing test as
					// in updateNetworkInfo.
					if(mClosedFlag)
						return;
					
					if(isClickclose == false) {
						WindowClose_Click();
					}
					
					boolean newSetting = false; 
					if(AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6") || AppSetting.GetDefaultSetting().AllowTxPairing()) {
						newSetting = true; 
					}
					
					if(newSetting == false) {
						if(SettingActivity.self != null) {
							SettingActivity.self.show();
						}
					} else {	
						if(NewSettingActivity_DialogFragment.self != null) {
							if(NewSettingActivity_DialogFragment.self.getDialog() != null) {
								NewSettingActivity_DialogFragment.self.getDialog().show();
							}
						}
					}
				}
			});

			mPopupWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Moves are never intercepted, whatever their position, so drags reach the
					// frame's own touch listener.
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						return false;
					}
					float touchPosX = event.getRawX();
					float touchPosY = event.getRawY();

					int[] location = new int[2];

					// Bounds come from the content view's on-screen location and size at each
					// touch, so they follow the window after a drag. Touches exactly on an edge
					// count as outside.
					mPopupWindow.getContentView().getLocationOnScreen(location);
					int frameX0 = location[0];
					int frameY0 = location[1];
					int frameX1 = location[0] + mPopupWindow.getContentView().getWidth();
					int frameY1 = location[1] + mPopupWindow.getContentView().getHeight();
					
					// touches inside the window are passed on, touches outside are consumed
					if ((touchPosX > frameX0 && touchPosX < frameX1) &&
						(touchPosY > frameY0 && touchPosY < frameY1)) {
						return false;
					}
					return true;
				}
			});			
		}
		if(bRunOnCreate) {
			if(mTime == null) {
				mTime = new Timer();
			}
			mTime.schedule(new TimerTask() {
				public void run() {
	                MainLooperAssistant.RunOnMainThread(new Runnable() {
	                    @Override
	                    public void run() {
	    					// If the popup is already showing, its current on-screen spot replaces
	    					// the stored position, so showing it again does not jump back to the
	    					// centre.
	    					int[] location = new int[2];
	    					mPopupWindow.getContentView().getLocationOnScreen(location);
	    					if (mPopupWindow.isShowing()) {
	    						mFirstPosX = location[0];
	    						mFirstPosY = location[1];
	    					}
	    					Log.d("otis0629", mParent.toString() + " ; " + mPopupWindow.toString());
	    					mPopupWindow.showAtLocation(mParent, Gravity.TOP | Gravity.LEFT, mFirstPosX, mFirstPosY);
	                    }
	    			}); 
				}
			}, 1000);
		} else
			mPopupWindow.showAtLocation(mParent, Gravity.TOP | Gravity.LEFT, mFirstPosX, mFirstPosY);
	}
	
	/**
	 * Does nothing before the first show. In WiFi mode, when SOC_SDK is rtk1295_android6 or
	 * SystemInspector.IsMStartChipSOC() holds, Ethernet is brought back up first. Then objects are
	 * released and the popup is closed, which also runs the dismiss listener set in show.
	 */
	public void dismiss() {
		if(mPopupWindow == null)
			return;
			
		if (mode == NetworkPairingMode.kNPM_UVC) {
		} else if (mode == NetworkPairingMode.kNPM_WiFi) {
			if (AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6")) {
				enable_lan(true);				
			} else if(SystemInspector.IsMStartChipSOC() == true) {
				enable_lan(true);
			}
		}
		
		ReleaseObjects();
		mPopupWindow.dismiss();
	}

    /**
     * Wires the listeners after FindView: a drag listener on the outer frame, keyboard-on-focus
     * listeners on the four text fields, and the shared WindowOnTouchListener on the tappable
     * views. Each view is null-checked because findViewById returns null for an id the layout
     * lacks.
     */
    private void addEventHandler()
    {
        if (main_frame_layout != null) {
        	main_frame_layout.setOnTouchListener(new OnTouchListener() {
                private float downY = 0.0f;
                private float downX = 0.0f;
                private Boolean isMoved = false;
                private float moveX = 0.0f;
                private float moveY = 0.0f;
                private float dx = 0.0f;
                private float dy = 0.0f;

                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // dx and dy are the offset between the popup's stored corner and the
                        // finger, so during a move the corner follows the finger. With the corner
                        // at x=100 and a press at raw x=150, dx=-50, and a move to 170 puts the
                        // popup at 120.
                        dx = mFirstPosX - downX;
                        dy = mFirstPosY - downY;
                        // isMoved stays true from the press until the first move arrives. A
                        // release while it is still true is a plain tap: it returns false and
                        // leaves the stored position alone.
                        isMoved = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getRawX();
                        moveY = event.getRawY();
                        isMoved = false;
                        // Width and height of -1 keep the popup's current size; the last argument
                        // forces the update.
                        mPopupWindow.update((int) (dx + moveX), (int) (dy + moveY), -1, -1, true);
                        break;
                    case MotionEvent.ACTION_UP:
                    	if(isMoved)
                    		return false;
                    	// Only a real drag stores the new corner, which later shows and drags
                    	// start from.
                    	mFirstPosX = (int) (dx + moveX);
                    	mFirstPosY = (int) (dy + moveY);
                        break;
                    default:
                    	break;
                    }
                    return true;
                }
            });
        }

        if (pairing_et_router_name != null) {
	        pairing_et_router_name.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// Opens the keyboard explicitly, with no flags, whenever the field gains
						// focus, whether by a tap or from code.
						inputMethodManager.showSoftInput(pairing_et_router_name, 0);
					}
				}
	        });
        }

        if (pairing_et_router_pwd != null) {
	        pairing_et_router_pwd.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						inputMethodManager.showSoftInput(pairing_et_router_pwd, 0);
					}
				}
	        });
        }
        
        if (oobe_et_device_name != null) {
        	oobe_et_device_name.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override				
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						inputMethodManager.showSoftInput(oobe_et_device_name, 0);
					}
				}
	        });
        }
        
        if (oobe_et_login_code != null) {
        	oobe_et_login_code.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override				
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						inputMethodManager.showSoftInput(oobe_et_login_code, 0);
					}
				}
	        });
        }
        
        // One listener instance serves all the views below and tells them apart by identity.
        WindowOnTouchListener listener0 = new WindowOnTouchListener(); 
        if (iv_window_close != null) 
            iv_window_close.setOnTouchListener(listener0);
        if (pairing_et_router_name != null) 
            pairing_et_router_name.setOnTouchListener(listener0);        
        if (pairing_et_router_pwd != null) 
            pairing_et_router_pwd.setOnTouchListener(listener0);
        if (oobe_et_device_name != null) 
        	oobe_et_device_name.setOnTouchListener(listener0);
        if (oobe_et_login_code != null) 
        	oobe_et_login_code.setOnTouchListener(listener0);
        if (pairingwizard_bt2 != null) 
            pairingwizard_bt2.setOnTouchListener(listener0);
        if (bt_Showkey != null)
        	bt_Showkey.setOnTouchListener(listener0);
        if (pairingwizard_bt1 != null) 
            pairingwizard_bt1.setOnTouchListener(listener0);
    }
    
	/**
	 * Closes the popup without dismiss()'s Ethernet and release steps; the popup's dismiss
	 * listener still runs.
	 */
	private void WindowClose_Click() {
		mPopupWindow.dismiss();
	}

	/**
	 * Replaces any existing input filters with a single length limit; FindView uses it to cap the
	 * login code at four characters.
	 */
	private void setTextViewMaxLength(TextView tv, int maxLength) {
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(maxLength);
		tv.setFilters(filters);
	}
	
	/**
	 * Looks every view up by name through nssApplication.getResId, so a renamed layout id gives
	 * null here rather than a build error. Later methods such as setParingWinodw use most of these
	 * fields without null checks.
	 */
	private void FindView() {
		main_frame_layout = (FrameLayout) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_window", "id"));
		main_sub_frame_layout = (FrameLayout) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_frame_layout", "id"));
		main_sub_frame_layout_first = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_first_linear_layout", "id"));
		main_sub_frame_layout_first_sub = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_first_sub_linear_layout", "id"));
		main_sub_frame_layout_second = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_second_linear_layout", "id"));
		main_sub_frame_layout_second_sub = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_second_sub_linear_layout", "id"));
		
		pairingwizard_content_1 = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_content_1", "id"));
		pairingwizard_content_2 = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_content_2", "id"));
		pairingwizard_content_3 = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_content_3", "id"));
		pairingwizard_content_21 = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_content_21", "id"));
		pairingwizard_content_22 = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_content_22", "id"));
		pairingwizard_content_23 = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_content_23", "id"));
		pairingwizard_content_24 = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_content_24", "id"));
		pairingwizard_content_25 = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_content_25", "id"));
		pairingwizard_content_26 = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_content_26", "id"));
		pairingwizard_button_1 = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_button_1", "id"));
		pairingwizard_button_empty = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_button_empty", "id"));
		pairingwizard_button_2 = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_button_2", "id"));
		
		pairingwizard_content_1_message = (TextView) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_content_1_message", "id"));


        radioGroupnetwork                   = (RadioGroup) mRootLayout.findViewById(nssApplication.getResId("radioGroupnetwork", "id"));
		
        iv_window_close                   = (ImageView)  mRootLayout.findViewById(nssApplication.getResId("pairingwizard_window_iv_close", "id"));
        
        pairing_tv_router_name                   = (TextView)  mRootLayout.findViewById(nssApplication.getResId("pairingwizard_tv_router_name", "id"));
        pairing_et_router_name                   = (EditText)  mRootLayout.findViewById(nssApplication.getResId("pairingwizard_et_router_name", "id"));
        pairing_tv_router_pwd                   = (TextView)  mRootLayout.findViewById(nssApplication.getResId("pairingwizard_tv_router_pwd", "id"));
        pairing_et_router_pwd                   = (EditText)  mRootLayout.findViewById(nssApplication.getResId("pairingwizard_et_router_pwd", "id"));
        oobe_et_device_name                   = (EditText)  mRootLayout.findViewById(nssApplication.getResId("oobe_et_device_name", "id"));
        oobe_et_login_code                   = (EditText)  mRootLayout.findViewById(nssApplication.getResId("oobe_et_login_code", "id"));
        setTextViewMaxLength(oobe_et_login_code, 4);
        oobe_max_split_view_value = (TextView) mRootLayout.findViewById(nssApplication.getResId("oobe_et_max_split_view_value", "id"));
        oobe_airplay_video_resolution_value = (TextView) mRootLayout.findViewById(nssApplication.getResId("oobe_tv_airplay_video_resolution_value", "id"));
        oobe_max_hdmitx_frame_rate_value = (TextView) mRootLayout.findViewById(nssApplication.getResId("oobe_tv_max_hdmi_frame_rate_value", "id"));
        oobe_video_decoder_type_value = (TextView) mRootLayout.findViewById(nssApplication.getResId("oobe_tv_video_decoder_value", "id"));
        oobe_spi_login_code_type                   = (Spinner)  mRootLayout.findViewById(nssApplication.getResId("oobe_spi_login_code_switch", "id"));
        // Both spinners take their items from string arrays and share one centred item layout for
        // the closed view and the drop-down.
        if (oobe_spi_login_code_type != null) {
            ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(m_WorkingActivity, 
                    nssApplication.getResId("spinner_items_login_code", "array"),
	                nssApplication.getResId("spinner_center_item", "layout"));
	        adapter2.setDropDownViewResource(nssApplication.getResId("spinner_center_item", "layout"));
	        oobe_spi_login_code_type.setAdapter(adapter2);
        }
        oobe_spi_enable_airview                   = (Spinner)  mRootLayout.findViewById(nssApplication.getResId("oobe_spi_airview_switch", "id"));
        if (oobe_spi_enable_airview != null) {
            ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(m_WorkingActivity, 
                    nssApplication.getResId("spinner_items_enable_AirView", "array"),
	                nssApplication.getResId("spinner_center_item", "layout"));
	        adapter3.setDropDownViewResource(nssApplication.getResId("spinner_center_item", "layout"));
	        oobe_spi_enable_airview.setAdapter(adapter3);	
        }

        pairingwizard_bt2 = (Button) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_bt2", "id"));
        bt_Showkey = (ImageButton) mRootLayout.findViewById(nssApplication.getResId("bt_password_show_key", "id"));
        pairingwizard_bt1 = (Button) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_bt1", "id"));
        tv_title = (TextView) mRootLayout.findViewById(nssApplication.getResId("pairingwizard_title", "id"));
	}

	/**
	 * Drives Ethernet by writing up or down to the ifconfig.eth0 system property; dismiss calls it
	 * with true in WiFi mode.
	 */
	private void enable_lan(boolean enable) {
		if (enable) {
        	SystemProperties.set("ifconfig.eth0", "up");
        	SystemProperties.get("ifconfig.eth0", "down");
        } else {
        	SystemProperties.set("ifconfig.eth0", "down");
        	SystemProperties.get("ifconfig.eth0", "up");
        }
	}

	/**
	 * Logs the current network status
	 */
	private void LoadSetting() {
		boolean isConnectEthernet = true;
		isConnectEthernet = mNetworkMonitor.CheckNetworkStatus_ETHERNET();
		Log.d("otis05281", ", ethernet=" + String.valueOf(isConnectEthernet));
		
        boolean isConnectWifi = true;
        boolean isConnectWifiAP = true;

        // The three network checks are only logged; no field is set from them here.
        isConnectWifi = mNetworkMonitor.CheckNetworkStatus_WiFi();
        isConnectWifiAP = mNetworkMonitor.CheckNetworkStatus_SoftAP();
		Log.d("otis05281", ", wifi=" + String.valueOf(isConnectWifi));
		Log.d("otis05281", ", Hotspot=" + String.valueOf(isConnectWifiAP));
	}

	/**
	 * Picks and draws the first wizard step through setUIEnable; its return code is ignored here.
	 */
	private void InitLayout() {
		setUIEnable();
	}
	
	/**
	 * Must be set before show to have any effect; when true, show delays the popup by one second.
	 */
	public void setRunOnCreate(boolean run) {
		bRunOnCreate = run; 
	}
	
	/**
	 * Redraws only while on the SSID/password step, and always with the hotspot layout (type 0),
	 * which reads the hotspot name and password again.
	 */
	public void resetParingWinodw() {
		if(pairingwizard_mode == PairingWizardMode.MODE_SSID_PASSWORD)
			setParingWinodw(0);
	}
	
	/**
	 * Shows the network-details step: content panels 1, 2, 3, 21 and 22 visible, 23 to 26 hidden,
	 * no Back button and a centred Pairing button. type picks the message and prefilled values: 0
	 * for hotspot, 1 for Wi-Fi, 2 for LAN; any other value keeps the previous message. Every call
	 * ends in MODE_SSID_PASSWORD, so the next press sends the data.
	 */
	public void setParingWinodw(int type) {
		
		pairingwizard_content_1.setVisibility(View.VISIBLE);
		pairingwizard_content_2.setVisibility(View.VISIBLE);		
			pairingwizard_content_3.setVisibility(View.VISIBLE);
			pairingwizard_content_21.setVisibility(View.VISIBLE);
			pairingwizard_content_22.setVisibility(View.VISIBLE);
			pairingwizard_content_23.setVisibility(View.GONE);
			pairingwizard_content_24.setVisibility(View.GONE);
			pairingwizard_content_25.setVisibility(View.GONE);
			pairingwizard_content_26.setVisibility(View.GONE);
		
		pairingwizard_button_1.setVisibility(View.GONE);
		pairingwizard_button_empty.setVisibility(View.GONE);
		
		pairingwizard_button_2.setGravity(Gravity.CENTER);
		
		pairingwizard_bt2.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("pairingwizard_button_pairing", "string")));
		
		if (type == 0) {
			// hotspot
			isHotspot = mNetworkMonitor.CheckNetworkStatus_SoftAP();	
			mHotspotName 	= mNetworkMonitor.getRouterName();
			mHotspotPassword = mNetworkMonitor.getwifiAPPassword(); 
			
			pairingwizard_content_1_message.setText(nssApplication.GetApplication().getString(
					nssApplication.getResId("pairingwizard_message_hotspot_info", "string")));

			if (pairing_et_router_name != null) {
				// A hotspot name containing AndroidAP_unknown is not copied, which leaves the
				// field's earlier text; the password is always copied.
				if(!mHotspotName.contains("AndroidAP_unknown"))
					pairing_et_router_name.setText(mHotspotName);
			} 
			if(pairing_et_router_pwd != null) {
				pairing_et_router_pwd.setText(mHotspotPassword);
			}
			
		} else if (type == 1) {
			// wifi
			pairingwizard_content_1_message.setText(nssApplication.GetApplication().getString(
					nssApplication.getResId("pairingwizard_message_wifi_info", "string")));

			if (pairing_et_router_name != null) {
				// mRouterName is filled in setUIEnable; the password field is left as it was.
				pairing_et_router_name.setText(mRouterName);
			}

		} else if (type == 2) {
			// lan
			pairingwizard_content_1_message.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("pairingwizard_message_lan_info", "string")));				
		}
		pairingwizard_mode = PairingWizardMode.MODE_SSID_PASSWORD;
	}

    /**
     * Shows the LAN-or-hotspot choice (content 22) with a centred Next button.
     * PairingWizardBt2Click then reads radioGroupnetwork and goes on to setParingWinodw(2) or
     * turnOnHotspotWindow.
     */
    private void setNetworkOptionWindow() {
		pairingwizard_content_1.setVisibility(View.VISIBLE);
		pairingwizard_content_2.setVisibility(View.VISIBLE);		
		pairingwizard_content_3.setVisibility(View.GONE);
		pairingwizard_content_21.setVisibility(View.GONE);
		pairingwizard_content_22.setVisibility(View.VISIBLE);
				
		pairingwizard_button_1.setVisibility(View.GONE);
		pairingwizard_button_empty.setVisibility(View.GONE);
		
		pairingwizard_button_2.setGravity(Gravity.CENTER);
		
		pairingwizard_content_1_message.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("pairingwizard_message_set_network", "string")));

		pairingwizard_mode = pairingwizard_mode = PairingWizardMode.MODE_SELECT_LAN_HOTSPOT;
		pairingwizard_bt2.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("pairingwizard_button_next", "string")));
    }

    /**
     * Prompts the user to turn on the hotspot. Only the message panel shows, with Back on the
     * first button and the hotspot button pushed to the right. Pressing that button runs
     * ForceOpenHotspot and opens the system tethering settings.
     */
    private void turnOnHotspotWindow() {
		pairingwizard_content_1.setVisibility(View.VISIBLE);
		pairingwizard_content_2.setVisibility(View.GONE);		
		pairingwizard_content_3.setVisibility(View.GONE);
		pairingwizard_content_21.setVisibility(View.GONE);
		pairingwizard_content_22.setVisibility(View.GONE);
				
		pairingwizard_button_1.setVisibility(View.VISIBLE);
		pairingwizard_button_empty.setVisibility(View.VISIBLE);
		
		pairingwizard_button_2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		pairingwizard_content_1_message.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("pairingwizard_message_set_hotspot", "string")));

		pairingwizard_mode = PairingWizardMode.MODE_OPEN_HOTSPOT;
		
		pairingwizard_bt2.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("pairingwizard_button_hotspot", "string")));
		pairingwizard_bt1.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("pairingwizard_button_back", "string")));
    }
    
    /**
     * Acts only from MODE_OPEN_HOTSPOT; from any other mode this does nothing.
     */
    private void BackToNetworkOption() {
    	
    	// return from the hotspot step to the network selection
		if(pairingwizard_mode == PairingWizardMode.MODE_OPEN_HOTSPOT) {
			setNetworkOptionWindow();
		}
    	
    }
    
    /**
     * First OOBE screen, reached from setUIEnable whenever the mode is not MODE_USB_CONNECT. The
     * first button's text is set to Skip while the pairingwizard_button_1 panel is hidden.
     */
    private void oobeStart() {
		pairingwizard_content_1.setVisibility(View.VISIBLE);
		pairingwizard_content_2.setVisibility(View.GONE);		
		pairingwizard_content_3.setVisibility(View.GONE);
		
		pairingwizard_content_1_message.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("oobe_message_start", "string")));
		
		pairingwizard_bt1.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("oobe_message_btn_skip", "string")));
		pairingwizard_bt2.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("pairingwizard_button_next", "string")));
				
		pairingwizard_button_1.setVisibility(View.GONE);
		pairingwizard_button_empty.setVisibility(View.GONE);
		
		pairingwizard_button_2.setGravity(Gravity.CENTER);
		
		pairingwizard_mode = PairingWizardMode.MODE_OOBE_START;
    }
    
    /**
     * Last OOBE screen; the next press saves every collected choice. mPairingError, set by
     * PairingWizardSendDataFinish, decides between the success message and the error message.
     */
    private void oobeFinish() {
		pairingwizard_content_1.setVisibility(View.VISIBLE);
		pairingwizard_content_2.setVisibility(View.GONE);		
		pairingwizard_content_3.setVisibility(View.GONE);
		
		if(mPairingError == false)
			pairingwizard_content_1_message.setText(nssApplication.GetApplication().getString(
					nssApplication.getResId("oobe_message_finish", "string")));
		else
			pairingwizard_content_1_message.setText(nssApplication.GetApplication().getString(
					nssApplication.getResId("oobe_message_finish_error", "string")));
			
		pairingwizard_bt2.setText(nssApplication.GetApplication().getString(
			nssApplication.getResId("oobe_message_btn_finish", "string")));
			
		pairingwizard_button_1.setVisibility(View.GONE);
		pairingwizard_button_empty.setVisibility(View.GONE);
		
		pairingwizard_button_2.setGravity(Gravity.CENTER);
		
		pairingwizard_mode = PairingWizardMode.MODE_OOBE_FINISH;
    }
	
    /**
     * Shows the diagnostics prompt. The measuring itself happens in doAutoDiagnostics on the next
     * press, just before oobeAutoDiagnosticsFinished shows the results.
     */
    private void oobeAutoDiagnostics() {
		pairingwizard_content_1.setVisibility(View.VISIBLE);
		pairingwizard_content_2.setVisibility(View.GONE);		
		pairingwizard_content_3.setVisibility(View.GONE);
		
		pairingwizard_content_1_message.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("oobe_message_auto_diagnostics", "string")));
			
		pairingwizard_bt2.setText(nssApplication.GetApplication().getString(
			nssApplication.getResId("pairingwizard_button_next", "string")));
			
		pairingwizard_button_1.setVisibility(View.GONE);
		pairingwizard_button_empty.setVisibility(View.GONE);
		
		pairingwizard_button_2.setGravity(Gravity.CENTER);
		
		pairingwizard_mode = PairingWizardMode.MODE_OOBE_AUTO_DIAGNOSTICS;    	
    }

	/**
	 * Shows the results panel (content 23) that doAutoDiagnostics has just filled, giving content
	 * 2 weight 2. Each later OOBE step sets this weight again on the same LayoutParams, to 1 or 2,
	 * so the value depends on which step ran last.
	 */
	private void oobeAutoDiagnosticsFinished() {
		pairingwizard_content_1.setVisibility(View.VISIBLE);
		pairingwizard_content_2.setVisibility(View.VISIBLE);
		pairingwizard_content_21.setVisibility(View.GONE);
		pairingwizard_content_22.setVisibility(View.GONE);
		pairingwizard_content_23.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams layoutParams =(LinearLayout.LayoutParams) pairingwizard_content_2.getLayoutParams();
		layoutParams.weight = 2;
		pairingwizard_content_2.setLayoutParams(layoutParams);
		pairingwizard_content_3.setVisibility(View.GONE);
		
		pairingwizard_content_1_message.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("oobe_message_auto_finished", "string")));
		
		pairingwizard_bt2.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("pairingwizard_button_next", "string")));
		
		pairingwizard_button_1.setVisibility(View.GONE);
		pairingwizard_button_empty.setVisibility(View.GONE);
		
		pairingwizard_button_2.setGravity(Gravity.CENTER);
		
		pairingwizard_mode = PairingWizardMode.MODE_OOBE_AUTO_DIAGNOSTICS_FINISHED; 
	}
	
	/**
	 * Prefills the name field with PMPlayerAndroid.getDeviceRepresentName(); the text is copied
	 * into mDeviceName when Next is pressed. Content 3 is INVISIBLE rather than GONE, so it keeps
	 * its space.
	 */
	private void oobeSetDeviceName() {
		pairingwizard_content_1.setVisibility(View.VISIBLE);
		pairingwizard_content_2.setVisibility(View.VISIBLE);
		pairingwizard_content_21.setVisibility(View.GONE);
		pairingwizard_content_22.setVisibility(View.GONE);
		pairingwizard_content_23.setVisibility(View.GONE);
		pairingwizard_content_24.setVisibility(View.VISIBLE);		
		LinearLayout.LayoutParams layoutParams =(LinearLayout.LayoutParams) pairingwizard_content_2.getLayoutParams();
		layoutParams.weight = 1;
		pairingwizard_content_2.setLayoutParams(layoutParams);
		pairingwizard_content_3.setVisibility(View.INVISIBLE);
		oobe_et_device_name.setText(PMPlayerAndroid.getDeviceRepresentName());

		pairingwizard_content_1_message.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("oobe_message_set_device_name", "string")));
		
		pairingwizard_bt2.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("pairingwizard_button_next", "string")));
		
		pairingwizard_button_1.setVisibility(View.GONE);
		pairingwizard_button_empty.setVisibility(View.GONE);
		
		pairingwizard_button_2.setGravity(Gravity.CENTER);
		
		pairingwizard_mode = PairingWizardMode.MODE_OOBE_SET_DEVICE_NAME;    	
    }
	
	/**
	 * Loads the stored code switch and login code, then installs the spinner listener that keeps
	 * mLoginCodeSwitch and the field's enabled state in step. Position 1 allows editing; positions
	 * 0 and 2 disable and empty the field.
	 */
	private void oobeSetLogincode() {
		pairingwizard_content_1.setVisibility(View.VISIBLE);
		pairingwizard_content_2.setVisibility(View.VISIBLE);
		pairingwizard_content_21.setVisibility(View.GONE);
		pairingwizard_content_22.setVisibility(View.GONE);
		pairingwizard_content_23.setVisibility(View.GONE);
		pairingwizard_content_24.setVisibility(View.GONE);
		pairingwizard_content_25.setVisibility(View.VISIBLE);
		
		// The stored switch is used directly as the spinner position, so switch values 0 to 2
		// match items 0 to 2.
		oobe_spi_login_code_type.setSelection(AppSetting.GetDefaultSetting().CodeSwitch());
		mLoginCodeSwitch = AppSetting.GetDefaultSetting().CodeSwitch();
		if(oobe_et_login_code!= null) {
			// mLoginCode takes the service's code here, and it is overwritten with the field's
			// text when Next is pressed.
			oobe_et_login_code.setText(NSSService.GetDefaultNSSService().GetLoginCode());
			mLoginCode = NSSService.GetDefaultNSSService().GetLoginCode().toString(); 
		}
				
		oobe_spi_login_code_type.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position == 0) {				
					oobe_et_login_code.setEnabled(false);
					oobe_et_login_code.setText("");
					mLoginCodeSwitch = 0;
				} else if (position == 1) {
					oobe_et_login_code.setEnabled(true);
					mLoginCodeSwitch = 1;
				} else if (position == 2) {
					oobe_et_login_code.setEnabled(false);
					oobe_et_login_code.setText("");
					mLoginCodeSwitch = 2;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		LinearLayout.LayoutParams layoutParams =(LinearLayout.LayoutParams) pairingwizard_content_2.getLayoutParams();
		layoutParams.weight = 2;
		pairingwizard_content_2.setLayoutParams(layoutParams);
		pairingwizard_content_3.setVisibility(View.GONE);
		oobe_et_device_name.setText(PMPlayerAndroid.getDeviceRepresentName());

		pairingwizard_content_1_message.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("oobe_message_set_login_code", "string")));
		
		pairingwizard_bt2.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("pairingwizard_button_next", "string")));
		
		pairingwizard_button_1.setVisibility(View.GONE);
		pairingwizard_button_empty.setVisibility(View.GONE);
		
		pairingwizard_button_2.setGravity(Gravity.CENTER);
		
		pairingwizard_mode = PairingWizardMode.MODE_OOBE_SET_LOGIN_CODE;    			
	}
	
	/**
	 * Preselects the AirView spinner from settings, item 0 for enabled and 1 for disabled, and
	 * copies later choices into mEnableAirView. mEnableAirView starts as true and changes only
	 * through this listener.
	 */
	private void oobeSetAirView() {
		pairingwizard_content_1.setVisibility(View.VISIBLE);
		pairingwizard_content_2.setVisibility(View.VISIBLE);
		pairingwizard_content_21.setVisibility(View.GONE);
		pairingwizard_content_22.setVisibility(View.GONE);
		pairingwizard_content_23.setVisibility(View.GONE);
		pairingwizard_content_24.setVisibility(View.GONE);
		pairingwizard_content_25.setVisibility(View.GONE);
		pairingwizard_content_26.setVisibility(View.VISIBLE);
		
		if(AppSetting.GetDefaultSetting().EnableAirView()) {
			oobe_spi_enable_airview.setSelection(0);
		} else {
			oobe_spi_enable_airview.setSelection(1);
		}
				
		oobe_spi_enable_airview.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position == 0) {	
					mEnableAirView = true;
				} else if (position == 1) {
					mEnableAirView = false;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		LinearLayout.LayoutParams layoutParams =(LinearLayout.LayoutParams) pairingwizard_content_2.getLayoutParams();
		layoutParams.weight = 1;
		pairingwizard_content_2.setLayoutParams(layoutParams);
		pairingwizard_content_3.setVisibility(View.INVISIBLE);
		oobe_et_device_name.setText(PMPlayerAndroid.getDeviceRepresentName());

		pairingwizard_content_1_message.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("oobe_message_set_airview", "string")));
		
		pairingwizard_bt2.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("pairingwizard_button_next", "string")));
		
		pairingwizard_button_1.setVisibility(View.GONE);
		pairingwizard_button_empty.setVisibility(View.GONE);
		
		pairingwizard_button_2.setGravity(Gravity.CENTER);
		
		pairingwizard_mode = PairingWizardMode.MODE_OOBE_SET_AIRVIEW;    			
	}
	
    /**
     * Prompt shown when no matching USB device is found. Next runs setUIEnable again, which shows
     * a toast for as long as the device is still missing.
     */
    private void PairingWizardConnectUSB() {
    
		pairingwizard_content_1.setVisibility(View.VISIBLE);
		pairingwizard_content_2.setVisibility(View.GONE);		
		pairingwizard_content_3.setVisibility(View.GONE);
		
		pairingwizard_content_1_message.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("pairingwizard_message_connect_usb", "string")));
		
		pairingwizard_bt2.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("pairingwizard_button_next", "string")));
		
		pairingwizard_button_1.setVisibility(View.GONE);
		pairingwizard_button_empty.setVisibility(View.GONE);
		
		pairingwizard_button_2.setGravity(Gravity.CENTER);
		
		pairingwizard_mode = PairingWizardMode.MODE_USB_CONNECT;    
    }
    
    /**
     * Starts sending. Focus leaves the password field, which also stops being focusable, and the
     * button row is hidden so the step cannot be repeated. The data goes out over HID whatever the
     * mode field says. The result arrives later through statuslistener and ends in
     * PairingWizardSendDataFinish.
     */
    private void PairingWizardSendData() {
    	pairing_et_router_pwd.clearFocus();
    	pairing_et_router_pwd.setFocusable(false);
		pairingwizard_content_1.setVisibility(View.VISIBLE);
		pairingwizard_content_2.setVisibility(View.GONE);
		pairingwizard_content_3.setVisibility(View.GONE);
		
		pairingwizard_content_1_message.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("pairing_window_send_data_to_device", "string")));
		
		pairingwizard_button_2.setVisibility(View.INVISIBLE);
		Log.d("otis0604", "call SendPairingData");
		SendPairingData(NetworkPairingMode.kNPM_HID);

		pairingwizard_mode = PairingWizardMode.MODE_SEND_PAIRDATA;
    }
    
    /**
     * Runs on the main thread from onStatusChanged and shows the button row that
     * PairingWizardSendData hid. Outside OOBE the button reads OK and closes the wizard; in OOBE
     * it reads Next and leads to oobeFinish.
     */
    private void PairingWizardSendDataFinish(int state) {
    	// state 0: pairing succeeded, otherwise pairing failed
		pairingwizard_content_1.setVisibility(View.VISIBLE);
		pairingwizard_content_2.setVisibility(View.GONE);
		pairingwizard_content_3.setVisibility(View.GONE);
		
		if(state == 0) {
			mPairingError = false;
			pairingwizard_content_1_message.setText(nssApplication.GetApplication().getString(
					nssApplication.getResId("pairingwizard_message_finish", "string")));
		} else {
			mPairingError = true;
			pairingwizard_content_1_message.setText(nssApplication.GetApplication().getString(
					nssApplication.getResId("pairingwizard_message_fail", "string")));
		}
		
		pairingwizard_button_1.setVisibility(View.GONE);
		pairingwizard_button_empty.setVisibility(View.GONE);
		
		pairingwizard_button_2.setGravity(Gravity.CENTER);

		pairingwizard_button_2.setVisibility(View.VISIBLE);
		if(misOOBE == false) {
			pairingwizard_bt2.setText(nssApplication.GetApplication().getString(
					nssApplication.getResId("pairingwizard_button_ok", "string")));
		} else {
			pairingwizard_bt2.setText(nssApplication.GetApplication().getString(
					nssApplication.getResId("pairingwizard_button_next", "string")));			
		}
		
		pairingwizard_mode = PairingWizardMode.MODE_SEND_PAIRDATA_FINISHED;
    }
    
	/**
	 * Creates the WifiUtility once and turns the hotspot on; if creation throws, it returns
	 * without enabling anything. It then pauses the calling thread for one second, and an
	 * interrupt only ends the pause early.
	 */
	private void ForceOpenHotspot() {
		try {
			if (mWifiUtility == null) {
				mWifiUtility = WifiUtility.CreateDefaultWifiUtility(m_WorkingActivity);
			}
		} catch (Exception e) {
		return;
		}
		mWifiUtility.enabledHotSpot(true);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
	}
	
	/**
	 * Holds up to four H.264 ("video/avc") decoders open at the same time and counts those whose
	 * name does not start with OMX.google, then releases each one that was created. A slot whose
	 * creation throws IOException stays null and is not counted, so the result lies between 0 and
	 * 4. For example, two such instances followed by two OMX.google ones give 2.
	 */
	private int getHardwareDecoderCount() {
	    MediaCodec[] codec = new MediaCodec[4];
	    int hardware = 0;
	    Arrays.fill(codec, null);
	    for (int i = 0; i < codec.length; i++) {
	        try {
	            codec[i] = MediaCodec.createDecoderByType("video/avc");
	            Log.d("otis0518", codec[i].getName() + "; i="+String.valueOf(i));
	            if (!codec[i].getName().startsWith("OMX.google")) { 
	            	hardware++;
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }	        
	    }

	    // Release all the codecs
	    for (int i = 0; i < codec.length; i++) {
	        if (codec[i] != null) {
	            codec[i].release();
	        }
	    }   
	    
	    Log.d("otis0518", "H.264 Hardware Decoder:"+String.valueOf(hardware));	    
    
        return hardware;
    }

	/**
	 * When IsMStartChip848SOC holds, the decoder probe is skipped and the count is taken as 0. A
	 * count of 0 or 4 allows 4 split views, 2 or 3 allows 2, and 1 allows 1. For example, 3
	 * decoders give split 2, decoder type 1 and 1080P. A count of 0 means software decoding at
	 * 720P.
	 */
	private void doAutoDiagnostics() {
		int decoder = SystemInspector.IsMStartChip848SOC() ? 0 : getHardwareDecoderCount();
		if(decoder == 4 || decoder == 0) {
			mSpiltview = 4; 
			oobe_max_split_view_value.setText("4");
		} else if(decoder > 1 && decoder < 4) {
			mSpiltview = 2; 
			oobe_max_split_view_value.setText("2");
		} else if(decoder < 2 && decoder > 0) {
			mSpiltview = 1; 
			oobe_max_split_view_value.setText("1");
		}
		
		if(decoder > 0) {
			mDecoderType = 1;
		} else {
			mDecoderType = 0;
		}
		
		if(decoder == 0) {
			mAirplayVideoResolution = 720;
			oobe_airplay_video_resolution_value.setText("720P");
			oobe_video_decoder_type_value.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("oobe_message_video_decoder_software", "string")));
		} else {
			mAirplayVideoResolution = 1080;
			oobe_video_decoder_type_value.setText(nssApplication.GetApplication().getString(
				nssApplication.getResId("oobe_message_video_decoder_hardware", "string")));
			oobe_airplay_video_resolution_value.setText("1080P");
		}
		
		// The frame rate depends only on the chip check, not on the decoder count.
		if(SystemInspector.IsMStartChip848SOC() == true) {
			mHdmitxFrameRate = 20;
			oobe_max_hdmitx_frame_rate_value.setText("20");
		} else {
			mHdmitxFrameRate = 30;
			oobe_max_hdmitx_frame_rate_value.setText("30");
		}
		
		// Runs last, so without multi-split support the split limit is 1 whatever the decoder
		// count gave.
		if(SystemInspector.IsMultiSplitSupported() == false) {
			mSpiltview = 1;
			oobe_max_split_view_value.setText("1");
		}
	}
	
	// Advances the wizard to its next step according to the current mode.
	private void PairingWizardBt2Click(){
		// The LAN button maps to 0 and any other id maps to 1, including -1 when nothing is
		// checked; without a radio group the value stays 0.
		int checkedRadioButtonId = 0;
		if (null != radioGroupnetwork) {
			checkedRadioButtonId = radioGroupnetwork.getCheckedRadioButtonId();
	    	if (checkedRadioButtonId == nssApplication.getResId("pairingwizard_network_lan", "id")) {
	    		checkedRadioButtonId = 0; // LAN
	    	} else {
	    		checkedRadioButtonId = 1; // hotspot
	    	}
		}
    	
    	// check usb connect
    	if(pairingwizard_mode == PairingWizardMode.MODE_USB_CONNECT) {
			// setUIEnable probes USB again. A return of 1 means no device, so the connect step
			// stays and a toast says so; 0 means it has already moved on to the network step.
			if(setUIEnable() == 1) {

				Toast.makeText(m_WorkingActivity, nssApplication.GetApplication().getString(
						nssApplication.getResId("pairingwizard_message_no_usb", "string")), Toast.LENGTH_SHORT).show();
			}
	
		//  select lan or hotspot
    	} else if(pairingwizard_mode == PairingWizardMode.MODE_SELECT_LAN_HOTSPOT) {
		
    		if(checkedRadioButtonId == 0) {
    			setParingWinodw(2);
    		} else {
    			turnOnHotspotWindow();
    		}
    		
    		// open hotspot setting window
    	} else if(pairingwizard_mode == PairingWizardMode.MODE_OPEN_HOTSPOT) {
			// The hotspot is forced on before the tethering settings are opened. If starting that
			// settings screen throws, the wizard stays on this step.
			ForceOpenHotspot();
	    	try
	        {
	        	Intent intent = new Intent();
	        	intent.setClassName("com.android.settings","com.android.settings.TetherSettings");
	        	m_WorkingActivity.startActivity(intent);
	        }
	        catch(Exception e)
	        {
	        	return;
	        }    		
			setParingWinodw(0);
			
			// send pairing data
    	} else if(pairingwizard_mode == PairingWizardMode.MODE_SSID_PASSWORD) {
    		// Reached only from the details step. The button row is then hidden while sending, and
    		// MODE_SEND_PAIRDATA has no branch here, so presses during sending do nothing.
    		PairingWizardSendData();

    		// pairing finished, close window or finish OOBE
    	} else if (pairingwizard_mode == PairingWizardMode.MODE_SEND_PAIRDATA_FINISHED) {
    	
    		if(misOOBE == false) {
    			// Outside OOBE, the router name typed into the wizard becomes the saved connecting
    			// name with switch 0. Then the settings window, or else the working activity, is
    			// refreshed before closing. That cast requires the working activity to be a
    			// StandByBaseActivity whenever no SettingActivity exists.
    			AppSetting.GetDefaultSetting().setFirstLaunch(0);
		        if (pairing_et_router_name != null) {
		        	m_Setting.setConnectingName(pairing_et_router_name.getText().toString());
		        	m_Setting.setConnectingNameSwitch(0);
		        	AppSetting.SaveSetting(m_Setting);
		        	if(SettingActivity.self != null) {
		        		SettingActivity.self.updateConnectTo();
		        	} else {
		        		((StandByBaseActivity)m_WorkingActivity).UpdateBackgroundInfo_Priority();    		
		        	}
		        }
                WindowClose_Click();
    		} else {
        		oobeFinish();
    		}
      		
    	}else if(pairingwizard_mode == PairingWizardMode.MODE_OOBE_START) {
    		oobeAutoDiagnostics();
    	}else if(pairingwizard_mode == PairingWizardMode.MODE_OOBE_AUTO_DIAGNOSTICS ) {
			doAutoDiagnostics();
			oobeAutoDiagnosticsFinished();
		}else if (pairingwizard_mode == PairingWizardMode.MODE_OOBE_AUTO_DIAGNOSTICS_FINISHED) {
			oobeSetDeviceName();
        } else if (pairingwizard_mode == PairingWizardMode.MODE_OOBE_SET_DEVICE_NAME) {
        	// Each OOBE input is read from its field only when its step is left, so edits made
        	// afterwards do not change the saved value.
        	mDeviceName = oobe_et_device_name.getText().toString();
            oobeSetLogincode();
        } else if (pairingwizard_mode == PairingWizardMode.MODE_OOBE_SET_LOGIN_CODE) {
        	mLoginCode = oobe_et_login_code.getText().toString();
            oobeSetAirView();
        } else if (pairingwizard_mode == PairingWizardMode.MODE_OOBE_SET_AIRVIEW) {
			// The OOBE choices end by joining the ordinary pairing flow: MODE_USB_CONNECT makes
			// setUIEnable probe USB, while the title stays the OOBE one because misOOBE is
			// unchanged.
			pairingwizard_mode = PairingWizardMode.MODE_USB_CONNECT;
			setUIEnable();
		} else if (pairingwizard_mode == PairingWizardMode.MODE_OOBE_FINISH) {
				// All OOBE results are written and saved together; MainService.mRestartService is
				// then set and a restart request is sent to the main service. mDeviceName was
				// filled in the device-name step.
				m_Setting.setHostName(mDeviceName);
				m_Setting.setEnableAirView(mEnableAirView);
				m_Setting.setLoginCode(mLoginCode);
				m_Setting.setCodeSwitch(mLoginCodeSwitch); 
				m_Setting.setMaxSplitView(mSpiltview);
				m_Setting.setAirplayVideoResolution(mAirplayVideoResolution);
				m_Setting.setHdmiTxFrameRate(mHdmitxFrameRate); 
				m_Setting.setHardwareDecoder(mDecoderType);
				m_Setting.setFirstLaunch(0);
				Log.i("otis0630", "Device="+mDeviceName.toString()); 
				Log.i("otis0630", "EnableAirView="+String.valueOf(mEnableAirView)); 
				Log.i("otis0630", "LoginCodeSwitch="+String.valueOf(mLoginCodeSwitch)); 
				Log.i("otis0630", "LoginCode=****"); 
				Log.i("otis0630", "Spiltview="+String.valueOf(mSpiltview)); 
				Log.i("otis0630", "AirplayVideoResolution="+String.valueOf(mAirplayVideoResolution)); 
				Log.i("otis0630", "HdmitxFrameRate="+String.valueOf(mHdmitxFrameRate)); 
				Log.i("otis0630", "DecoderType="+String.valueOf(mDecoderType));
				AppSetting.SaveSetting(m_Setting);
				MainService.mRestartService = true; 
				nssApplication.GetApplication().sendDataToMainService(
						"request_restart_service", false, false, true, true, m_WorkingActivity);

        }            
		
    }
    
    /**
     * Searches the attached USB devices for an exact vendor and product ID match; with no devices
     * attached it returns false.
     */
    private boolean enumerateDevice(int VID, int PID) {
		UsbManager usbManager = (UsbManager)m_WorkingActivity.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceHash = usbManager.getDeviceList();
		for (UsbDevice device : deviceHash.values()) {
		    if (device.getVendorId() == VID && device.getProductId() == PID) {
		    	return true;
		    }
		}
		return false;
    }
    
    /**
     * Checks for the first vendor/product pair up to ten times in a row, with no pause. A match
     * stores that pair as the HID IDs in AppSetting, which DataToDeviceFromHID later passes to
     * UpdateTxChecker. The second pair is tried only if the first is not found.
     */
    private boolean Pairing_Wired() {	
		boolean Hid_found = false;
		AppSetting adevice = AppSetting.GetDefaultSetting();
		int i = 0;
		
		do {
			Hid_found=enumerateDevice(0xeb1a, 0x1002);
			if(true == Hid_found) {
				adevice.setHID_VID(0xeb1a);
				adevice.setHID_PID(0x1002);
				break;
			}

			i++;
		} while (i < 10);
		
		if(false == Hid_found) {
			// the retry counter is not reset, so this check runs once
			do {
				Hid_found=enumerateDevice(0xeb1a, 0x226);
				if(true == Hid_found) {
					adevice.setHID_VID(0xeb1a);
					adevice.setHID_PID(0x226);
					break;
				}
				i++;
			} while (i < 10);

		}
		
		return Hid_found;    	
    }    
	
	/**
	 * Sets the title, then, only in MODE_USB_CONNECT, probes USB and records the pairing mode.
	 * Without a device it shows the connect step and returns 1. With one, it reads the network
	 * state and picks the details layout in this order: active hotspot, LAN, Wi-Fi, and otherwise
	 * it forces the hotspot on. Any other mode goes to oobeStart, and every case but the missing
	 * device returns 0.
	 */
	private int setUIEnable()
	{	
		if(misOOBE == false) {
	        tv_title.setText(nssApplication.GetApplication().getString(
	                nssApplication.getResId("pairingwizard_title", "string")));
        } else {
        	tv_title.setText(nssApplication.GetApplication().getString(
	                nssApplication.getResId("oobe_title", "string")));
        	
        }
		if(pairingwizard_mode == PairingWizardMode.MODE_USB_CONNECT) {
			AppSetting adevice = AppSetting.GetDefaultSetting();
			boolean is_pairing = Pairing_Wired();
			if(is_pairing) {
				// The chosen mode is written to the shared AppSetting, not to this wizard's mode
				// field.
				adevice.setPairingMode(NetworkPairingMode.kNPM_HID);
			} else {
				adevice.setPairingMode(NetworkPairingMode.kNPM_WiFi);
			}
			adevice.PairingMode();
			
			if(is_pairing == false) {
				PairingWizardConnectUSB();
				return 1; 
			} else {
				isLan = mNetworkMonitor.CheckNetworkStatus_ETHERNET();
				isWifi = mNetworkMonitor.CheckNetworkStatus_WiFi();
				mRouterName = mNetworkMonitor.getRouterName();
				isHotspot = mNetworkMonitor.CheckNetworkStatus_SoftAP();
				mHotspotName 	= mNetworkMonitor.getRouterName();
				mHotspotPassword = mNetworkMonitor.getwifiAPPassword();
				
			    if(isHotspot) {				
			    	setParingWinodw(0);			    	
			    } else {

			    	if(isLan) {
			    		setParingWinodw(2);
			    	} else if(isWifi) {
			    		setParingWinodw(1);
			    	} else {
				    	ForceOpenHotspot();
			    		setParingWinodw(0);
				    }
			    }
			}		
		} else {
			oobeStart();
		} 

		return 0;
	}
	

	/**
	 * Only reports kPS_SendDataToDevice, which onStatusChanged records without acting on, and
	 * returns true.
	 */
	private boolean ConnectHIDDevice() {
		statuslistener.StatusChanged(PairingState.kPS_SendDataToDevice.getValue());
		return true;
	}

	/**
	 * Builds a two-byte message: 0x3, followed by 1 when isReady and 0 otherwise.
	 */
	private byte[] SetSourceMute(boolean isReady) {
		byte[] sendmsg = {0x3, 0};
		if (isReady) {
			sendmsg[1] = 1;
		} else {
			sendmsg[1] = 0;
		}

		return sendmsg;
	}

	private byte[] SetPairingData() {
		String routername = pairing_et_router_name.getText().toString();

		String password = pairing_et_router_pwd.getText().toString();

		String hostname = PMPlayerAndroid.getDeviceRepresentName();

		AppSetting adevice = AppSetting.GetDefaultSetting();
		// The host name saved in AppSetting takes precedence over the player's represent name.
		if(adevice != null && adevice.HostName() != null)
			hostname = adevice.HostName();

		return null;
	}
	
	/**
	 * Branches on the state byte and returns true for every value, whether known or not.
	 */
	private boolean DataToDeviceFromUVC(byte objState) {
		
		switch (objState) {
		case 0x02: {	// set pairing info.
			SetPairingData();
			
			break;
		} 
		case 0x16: {	// set source muted
			byte[] msg = SetSourceMute(true);
			break;
		}
		default:
			break;
		}
		return true;
	}	
	
	/**
	 * Builds the four USBData records and hands them, with the stored HID vendor and product IDs,
	 * to UpdateTxChecker. It returns true at once. The outcome arrives through the callbacks,
	 * which report kPS_Done or kPS_ErrorSendingData so that onStatusChanged shows the finish
	 * screen.
	 */
	private boolean DataToDeviceFromHID() {	
		USBData Device_name_data = null;
		USBData Router_name_data = null;
		USBData Router_pwd_data = null;
		USBData IP_address_data = null;
				
		Device_name_data = getUSBData("device_name");
		printUsbData(Device_name_data);
		
		Router_name_data = getUSBData("router_name");
		printUsbData(Router_name_data);
		Router_pwd_data = getUSBData("router_pwd");
		printUsbData(Router_pwd_data);
		// The IP record is null when the local address does not split into four dot-separated
		// parts, which is why only it is null-checked before logging.
		IP_address_data = getUSBData("ip_address");
		if (IP_address_data != null)
			printUsbData(IP_address_data);
		UpdateTxChecker.checkForSendPairingToUSBTaskWizard(
				new UpdateTxChecker.Callbacks() {
					@Override
					public void onFinish() {
						statuslistener.StatusChanged(PairingState.kPS_Done.getValue());
					}
					@Override
					public void onError(UpdateTxChecker.UpdateResult result) {
						statuslistener.StatusChanged(PairingState.kPS_ErrorSendingData.getValue());
					}
				},
				Device_name_data, Router_name_data, Router_pwd_data, IP_address_data, 
				m_Setting.HID_VID(), m_Setting.HID_PID());
		return true;
	}
		
	/**
	 * Turns one named value into a USBData record. toAscii holds a length entry (characters + 1),
	 * each character code, then a closing 0, and toAsciiString holds the same values in hex. For
	 * "ab" that gives [3, 0x61, 0x62, 0] with count 4. Addresses come from UsbDataAddresses, and
	 * count_address equals that list's first entry; an unknown type gives null.
	 */
	private USBData getUSBData(String type) {
		int i= 0;
	    String string = null;
	    boolean set_data = false;
	    USBData data = null;

	    if (type.equals("device_name"))
	    {
	        string = PMPlayerAndroid.getDeviceRepresentName();
	    	set_data = true;
	    }
	    else if (type.equals("router_name"))
	    {
	    	string = pairing_et_router_name.getText().toString();
	    	set_data = true;

	    }
	    else if (type.equals("router_pwd"))
	    {
	    	string = pairing_et_router_pwd.getText().toString();
	    	set_data = true;
	    }
	    else if (type.equals("ip_address"))
	    {
	    	String[] aryIp = null;
	    	NetworkMonitor mNetworkMonitor = nssApplication.GetApplication().GetNetworkMonitor();
	    	String ip = new String(mNetworkMonitor.getLocalIpAddress());
	    	if(ip.contains("\n"))
	    	{
	    		String[] start = ip.split("\n");
	    		ip = start[1];
	    	}
	    	// The address becomes twelve digits, with each part zero-padded to three, so parts 1,
	    	// 22, 3 and 44 give 001022003044. A part that is not a number makes parseInt throw.
	    	aryIp = ip.split("\\.");
	    	if (aryIp.length == 4)
	    	{
		        int a[]=new int[aryIp.length];
		        
		        for (i = 0;i < a.length; i++)
		        	a[i] = Integer.parseInt(aryIp[i]);
		        
		        string = String.format("%03d%03d%03d%03d",a[0], a[1], a[2], a[3]);
		    	set_data = true;
	    	}
	    }
	    // A record is built only when a value was produced; the IP case sets set_data only after a
	    // four-part split.
	    if (set_data && (string != null) && (string != ""))
	    {
			// Both branches encode the value the same way. They differ only in count_address,
			// which for router_name is 0x300 incremented to 0x301.
			if (type.equals("router_name") == true) {
				data = new USBData();
				char[] chars = string.toCharArray();
				data.originalString = string;
				data.type = type;	        
				data.toAscii = new long[chars.length+2];
				data.toAsciiString = new String[chars.length+2];
				data.addressesString = new String[chars.length+2];
				data.toAsciiString[0] = Integer.toHexString(chars.length+1);
				data.toAscii[0] = chars.length+1;
				for (i = 0;i < chars.length; i++) {
					data.toAscii[i+1] = chars[i];
					data.toAsciiString[i+1] = Integer.toHexString(chars[i]);
				}
				data.toAscii[chars.length+1] = 0;
				data.toAsciiString[chars.length+1] = "0";
				data.addresses = UsbDataAddresses(type, data.toAscii.length);
				data.count = data.toAscii.length;

				data.count_address = 0x300;
				data.count_address++;
			} else {
				data = new USBData();
				char[] chars = string.toCharArray();
				data.originalString = string;
				data.type = type;
				data.toAscii = new long[chars.length+2];
				data.toAsciiString = new String[chars.length+2];
				data.addressesString = new String[chars.length+2];
				data.toAsciiString[0] = Integer.toHexString(chars.length+1);
				data.toAscii[0] = chars.length+1;
				for (i = 0;i < chars.length; i++) {
					data.toAscii[i+1] = chars[i];
					data.toAsciiString[i+1] = Integer.toHexString(chars[i]);
				}
				data.toAscii[chars.length+1] = 0;
				data.toAsciiString[chars.length+1] = "0";
				data.addresses = UsbDataAddresses(type, data.toAscii.length);
				data.count = data.toAscii.length;

				if (type.equals("device_name")) {
			    	data.count_address = 0x300;
				} else if (type.equals("router_pwd")) {
					data.count_address = 0x302;
				} else if (type.equals("ip_address")) {
					data.count_address = 0x303;
				}
			}
		}
	    	
		return data;
	}
	
	/**
	 * Entry 0 is the type's start address, and entry i (i ≥ 1) is base + i - 1. For router_name
	 * the base is 0x301 + 0x2f = 0x330, so a length of 4 gives [0x301, 0x330, 0x331, 0x332]. The
	 * bases are 0x310 for device_name, 0x350 for router_pwd and 0x390 for ip_address; an unknown
	 * type uses 0 for both.
	 */
	private long[] UsbDataAddresses(String type, int length) {
		long start = 0;
		long base = 0;
		long[] addresses = new long[length];
		
		if (type.equals("device_name"))
		{
			start = 0x300;
			base = 0x300 + 0x10;
		}
		else if (type.equals("router_name"))
		{
			start = 0x301;
			base = 0x301 + 0x2f;
		}
		else if (type.equals("router_pwd"))
		{
			start = 0x302;
			base = 0x350;
		}
		else if (type.equals("ip_address"))
		{
			start = 0x303;
			base = 0x390;
		}
			
		addresses[0] = start;
		
		for (int i = 1; i < addresses.length; i++)
	    	addresses[i] = i + base - 1;
		
		return addresses;
	}

	/**
	 * Logs a record's text, value entries and addresses; data must not be null.
	 */
	private void printUsbData(USBData data) {
		// the router password is not written to the log
		boolean masked = "router_pwd".equals(data.type);
		Log.d(TAG, "----------------------------------");
		Log.d(TAG, "printUsbData - USBData : originalString = " + (masked ? "****" : data.originalString));
		
		for (int i = 0; i < data.toAscii.length; i++)
			Log.d(TAG, "printUsbData - USBData : toAscii[" + i + "] = " + (masked ? "**" : Long.toHexString(data.toAscii[i])));

		for (int i = 0; i < data.addresses.length; i++)
			Log.d(TAG, "printUsbData - USBData : addresses[" + i + "] = " + Long.toHexString(data.addresses[i]));
		Log.d(TAG, "----------------------------------");
	}
	
	/**
	 * Only kNPM_HID sends anything; UVC and WiFi return false without doing any work. A true
	 * result only means the send was started, not that it reached the device.
	 */
	private boolean SendPairingData(NetworkPairingMode mode) {
		boolean isSuccess = false;
		
		if (mode == NetworkPairingMode.kNPM_UVC) {
		}
		else if (mode == NetworkPairingMode.kNPM_WiFi) {
		} 
		else if (mode == NetworkPairingMode.kNPM_HID) {
			Log.d("otis0604", "call DataToDeviceFromHID");
			isSuccess = DataToDeviceFromHID();	
		}
		
		return isSuccess;
	}
		
	/**
	 * Reports kPS_Ready and then kPS_ScanDevice; onStatusChanged records both but acts on neither.
	 */
	private void PairingToDevice() {
		
		statuslistener.StatusChanged(PairingState.kPS_Ready.getValue());
		statuslistener.StatusChanged(PairingState.kPS_ScanDevice.getValue());
	}
		
	/**
	 * Does nothing in UVC mode. In WiFi mode it drops the network monitor and settings references
	 * and releases the WifiUtility and the UpdateTxChecker task. After that, no code that uses
	 * m_Setting or mNetworkMonitor may run.
	 */
	private void ReleaseObjects() {
		if (mode == NetworkPairingMode.kNPM_UVC) {
			return;
		}
		
		if (mode == NetworkPairingMode.kNPM_WiFi) {
			if(mNetworkMonitor != null) {
				mNetworkMonitor = null;
			}
			
			if(m_Setting != null) {
				m_Setting = null;
			}
			
			if(mWifiUtility != null) {
				mWifiUtility.ReleaseWifiUtility();
				mWifiUtility = null;
			}
			
			UpdateTxChecker.releaseTask();
		}
	}
	
	private boolean ConnectUVCDevice() {
		return true;
	}
	
	public String getKey() {
		return "";
	}
	
	/**
	 * One value prepared for the USB device. originalString is the source text and toAscii the
	 * length-prefixed, zero-ended character codes. addresses holds one target address per toAscii
	 * entry, count the number of entries, and count_address the first address.
	 */
	public class USBData {
		public String originalString = null;
		public long[] toAscii = null;
		public long[] addresses = null;
		public String type = null;
		public long count = 0;
		public long count_address = 0;
		public String[] toAsciiString = null;
		public String[] addressesString = null;
	};
}
