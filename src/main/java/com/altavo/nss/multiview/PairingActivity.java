package com.altavo.nss.multiview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.altavo.nss.multiview.NetworkMonitor.NetwordState;
import com.altavo.nss.multiview.WarningActivity.EventCallbacks;
import com.altavo.update.fw.UpdateTxChecker;
import com.altavo.update.fw.UpdateTxChecker.Callbacks;
import com.altavo.update.fw.UpdateTxChecker.UpdateResult;
import com.altavo.wifi.WifiUtility;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nss.model.AppSetting;
import nss.model.AppSetting.NetworkPairingMode;
import nss.model.NSSActivity;
import nss.translator.PMPlayer.PMPlayerAndroid;
import nss.translator.PMPlayer.PMRtspPairingService;
import nss.utils.Logger;
import nss.utils.MainLooperAssistant;
import nss.utils.SystemInspector;
import nss.utils.SystemProperties;

/**
 * Implements the status listener so that state changes posted through statuslistener come back to
 * onStatusChanged; the constructor builds and fills the whole popup, so an instance is ready for
 * show() as soon as it exists.
 */
public class PairingActivity implements PairingStatusChangeListener.listener {
	private static final String TAG = "PairingActivity";
	private static boolean Debug_setting_layout = false;
	/**
	 * Most recently constructed instance, returned by GetPairingActivity; the constructor
	 * overwrites it each time and nothing in this class resets it to null afterwards.
	 */
	static PairingActivity g_PairingActivity = null;
	
	private NSSActivity m_WorkingActivity = null;
	private boolean bRunOnCreate;
	private int backColor = Color.argb(0, 255, 255, 255);
	private boolean isClick = false;
	
	private FrameLayout main_frame_layout = null;
	private FrameLayout main_sub_frame_layout = null;
	private LinearLayout main_sub_frame_layout_first = null;
	private LinearLayout main_sub_frame_layout_first_sub = null;
	private ImageView iv_window_close = null;
	/**
	 * Set when the close icon is tapped; the dismiss listener then skips WindowClose_Click,
	 * because the tap handler has already run it.
	 */
	private boolean isClickclose = false;
	private TextView tv_title = null;
	private LinearLayout main_sub_frame_layout_second = null;
	private LinearLayout main_sub_frame_layout_second_sub = null;
	private TextView pairing_tv_router_name = null;
	private EditText pairing_et_router_name = null;
	private TextView pairing_tv_router_pwd = null;
	private EditText pairing_et_router_pwd = null;
	private Button pairing_bt = null;
	private Button fw_update_bt = null;

	private int window_width = 0;
	private int window_height = 0;
	private PopupWindow mPopupWindow;
	private boolean m_Launched = true;
	/**
	 * Pairing transport; it starts as UVC, but setUIEnable replaces it with
	 * AppSetting.PairingMode() during construction, and nearly every step below switches on it.
	 */
	private NetworkPairingMode mode = NetworkPairingMode.kNPM_UVC;
	/**
	 * Created by LoadSetting only in Wi-Fi mode; ReleaseObjects releases it and sets it to null,
	 * which the timer tasks check before using it.
	 */
	private WifiUtility mWifiUtility = null;
	

	private PMRtspPairingService pairingService = null;
	private NetworkMonitor mNetworkMonitor = null;
	private AppSetting m_Setting = null;
	private final PairingActivity self = this;
	/**
	 * True for the firmware-update path and false for plain pairing; set by the button handlers
	 * and read by DataToDeviceFromNetwork, DataToDeviceFromHID, the Done message and the firmware
	 * picker's Finish callback.
	 */
	private boolean fwUpdate = false;
	/**
	 * Firmware file to send, supplied from outside through setFwPath; it is read only when
	 * DataToDeviceFromNetwork runs with fwUpdate set.
	 */
	private String fwPath = null;	
	/**
	 * File name suffix that findFwFile looks for on removable storage; the match is
	 * case-sensitive.
	 */
	private String fwName = "CT1000TX.BRN";
	/**
	 * Local IP address captured at construction and sent with Wi-Fi pairing data; when
	 * getLocalIpAddress returns several lines, only the second line is kept.
	 */
	private String mip_address = null;
	/**
	 * Firmware candidates from the last findFwFile run, offered in the warning window's spinner.
	 */
	List<FwFilePath> fwPaths = new ArrayList<FwFilePath>();
	
	/**
	 * Drives the state machine; each StatusChanged value reaches onStatusChanged once the
	 * constructor registers this instance as its listener.
	 */
	PairingStatusChangeListener statuslistener = new PairingStatusChangeListener(0);
	
	/**
	 * Last transition seen by onStatusChanged; the Done branch reads oldPairingState to tell
	 * leaving pairing apart from a finished pairing.
	 */
	int oldPairingState = PairingState.kPS_Init.getValue();
	int newPairingState = PairingState.kPS_Init.getValue();
	
	/**
	 * Polls once a second for a Wi-Fi connection to WifiName; created lazily and cancelled, purged
	 * and nulled by ConnectedTimerTask when the wait ends.
	 */
	private Timer mConnectedTimer = null;
	/**
	 * Polls once a second for the pairing SSID to appear in scan results; created and torn down
	 * the same way by ScanDeviceTimerTask.
	 */
	private Timer mScanDeviceTimer = null;
	/**
	 * Ticks counted by ConnectedTimerTask; at 30 the connection attempt is treated as failed.
	 */
	private int mConnectedCount = 0;
	/**
	 * Gate checked by ConnectedTimerTask on the timer thread; ticks that fire while it is false
	 * post nothing.
	 */
	private boolean mCheckingConnection = false;
	/**
	 * Ticks counted by ScanDeviceTimerTask; a rescan is issued at 30 and failure is reported at
	 * 60.
	 */
	private int mScanDeviceCount = 0;
	private boolean mScanDevice = false;
	/**
	 * SSID that ConnectedTimerTask waits for: the pairing access point while connecting, or the
	 * previous router while changing back.
	 */
	private String WifiName = "";
	private Handler handler = new Handler();
	Dialog dialog_status = null;
	/**
	 * Message dialog used by every state; dismiss sets it to null, after which every UI branch in
	 * onStatusChanged skips showing anything.
	 */
	private WarningActivity warningWindow = null;
	/**
	 * Top-left popup position in screen pixels; it starts centred and is updated when a drag of
	 * the outer frame ends.
	 */
	private int mFirstPosX = 0;
	private int mFirstPosY = 0;
	private int mMeasureWidth = 0;
	private int mMeasureHeight = 0;
	/**
	 * Timer for the one-second delay in updateNetworkInfo; dismiss cancels and nulls it unless
	 * that delayed task is still pending.
	 */
	private Timer mTime = null;
	/**
	 * True from scheduling the updateNetworkInfo task until it runs on the main thread, so a
	 * dismiss in between keeps mTime alive; volatile because it is shared between the scheduling
	 * thread and the main thread.
	 */
	private volatile boolean mNetworkInfoPending = false;
	/**
	 * Set before the popup is dismissed by code so that its dismiss listener returns early instead
	 * of leaving pairing; warning callbacks clear it when control returns to the popup.
	 */
	private boolean mClosedFlag = false;
	private View mParent;
	private FrameLayout mRootLayout;
	private ViewGroup.LayoutParams mLayoutParams;	
	
	public static PairingActivity GetPairingActivity() { return g_PairingActivity; }	
	public InputMethodManager inputMethodManager;	
	
	/**
	 * Builds the popup at once: inflates the layout, measures it at its natural size to compute a
	 * centred start position, binds and configures the views, fills the form and, in Wi-Fi mode,
	 * prepares Wi-Fi, then sets the state to Ready. LoadSetting can block the calling thread for
	 * up to five seconds while a hotspot turns off.
	 */
	public PairingActivity(NSSActivity m_Activity, View parent) {
		m_WorkingActivity = m_Activity;
		mParent = parent;
		
		LayoutInflater inflater = (LayoutInflater) m_WorkingActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootLayout = (FrameLayout)inflater.inflate(nssApplication.getResId("activity_pairing", "layout"), null);
		// Wrap-content until setLayoutParams changes it; show() reads these sizes only when it
		// first creates the PopupWindow.
		mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        

		inputMethodManager = (InputMethodManager) m_WorkingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				
		if (mNetworkMonitor == null) {
			mNetworkMonitor = nssApplication.GetApplication().GetNetworkMonitor();
			// new String copies the returned text; a value with a line break, such as two
			// addresses on two lines, keeps only the second line.
			mip_address = new String(mNetworkMonitor.getLocalIpAddress());
			if (mip_address.contains("\n")) {
				mip_address = mip_address.split("\n")[1];
			}
			Log.i(TAG, "20191226 - PairingActivity - PairingActivity is called - mip_address = " + mip_address);
		}
		if (m_Setting == null) {
			m_Setting = AppSetting.GetDefaultSetting();
		}
		
		if(warningWindow == null) {
			warningWindow = new WarningActivity(m_WorkingActivity, parent);
		}
		
		// A previous instance is only replaced in the static reference; it is not dismissed here.
		if (g_PairingActivity != null) g_PairingActivity = null;
		g_PairingActivity = this;
		
		// UNSPECIFIED specs let the layout take its preferred size; for example a 1920-pixel-wide
		// screen and a 600-pixel-wide layout give mFirstPosX = (1920 - 600) * 0.5 = 660.
		mRootLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));		
		mMeasureWidth = mRootLayout.getMeasuredWidth();
		mMeasureHeight = mRootLayout.getMeasuredHeight();
		mFirstPosX = (int) ((m_Setting.ScreenWidth() - mMeasureWidth) * 0.5);
		mFirstPosY = (int) ((m_Setting.ScreenHeight() - mMeasureHeight) * 0.5);
		
		// FindView must run first because InitLayout and LoadSetting dereference the bound views,
		// and InitLayout sets mode, which LoadSetting then reads.
		FindView();
		InitLayout();
		LoadSetting();
		addEventHandler();
		// Registered before the first StatusChanged call so the Ready transition is delivered;
		// Ready has no action in onStatusChanged, so this only records the state.
		statuslistener.setChangeListener(this);
		statuslistener.StatusChanged(PairingState.kPS_Ready.getValue());
		
		// Prepared here for updateNetworkInfo, which also recreates it if dismiss has cancelled
		// it.
		if(mTime == null) {
			mTime = new Timer();
		}
	}
		
	/**
	 * Called from outside this class; the path is read only when the firmware chain reaches
	 * DataToDeviceFromNetwork.
	 */
	public void setFwPath(String path) {
		fwPath = path;
	}
	
	public String getKey() {
		return "";
	}

	/**
	 * Central state handler: it records the transition, then for each state posts a
	 * WarningActivity update to the main thread and, for the working states, starts the matching
	 * step on the calling thread. Working-state dialogs hide all buttons, while Done and the error
	 * dialogs show the buttons numbered -1 and 1 and hide 0. Their callbacks either reopen the
	 * form through show() or move the flow on. Prepair and Ready are only recorded.
	 */
	@Override
	public void onStatusChanged(int oldStatus, int newStatus) {
		oldPairingState = oldStatus;
		newPairingState = newStatus;
		if(newStatus == PairingState.kPS_Prepair.getValue()) {
			
		} else if(newStatus == PairingState.kPS_Ready.getValue()) {
			
		} else if(newStatus == PairingState.kPS_ScanDevice.getValue()) {
			// The form is hidden behind the warning for the whole run; setting mClosedFlag first
			// makes the popup's dismiss listener ignore this hide.
			MainLooperAssistant.RunOnMainThread(new Runnable() {
                @Override
                public void run() {
                	mClosedFlag = true;
        	        mPopupWindow.dismiss();
        	        if(warningWindow != null) {
        	        	warningWindow.setSpinnerVisibility(View.GONE);
        	        	warningWindow.setCloseVisibility(View.VISIBLE);
        	        	warningWindow.setMessageVisibility(View.VISIBLE);
        	        	warningWindow.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_scan_device", "string")));
        	        	warningWindow.setTitleVisibility(View.VISIBLE);
        	        	warningWindow.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_warning_title", "string")));
        	        	warningWindow.setButtonnVisibility(View.GONE, -1);
        	        	// Closing or cancelling the warning returns to the form through show();
        	        	// clearing mClosedFlag afterwards re-arms the dismiss listener for a real
        	        	// close.
        	        	warningWindow.registryEventCallBack(new EventCallbacks() {

        	        		@Override
        	        		public void onClosed() {
        	        			show();
        	        			mClosedFlag = false;
        	        		}

        	        		@Override
        	        		public void onFinish() {
        	        			mClosedFlag = false;
        	        		}

        	        		@Override
        	        		public void onCancel(int media) {
        	        			show();
        	        			mClosedFlag = false;
        	        		}
        	        	});
        	        	warningWindow.show();
        	        }
                }
	      });
        
        	// Runs right after posting the dialog update, on the calling thread, so the scan may
        	// start before the dialog appears.
        	ScanDevice();
        } else if(newStatus == PairingState.kPS_ConnectDevice.getValue()) {
        	MainLooperAssistant.RunOnMainThread(new Runnable() {
                @Override
                public void run() {
                	if(warningWindow != null) {
        	        	warningWindow.setSpinnerVisibility(View.GONE);
        	        	warningWindow.setCloseVisibility(View.VISIBLE);
        	        	warningWindow.setMessageVisibility(View.VISIBLE);
        	        	warningWindow.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_connect_device", "string")));
        	        	warningWindow.setTitleVisibility(View.VISIBLE);
        	        	warningWindow.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_warning_title", "string")));
        	        	warningWindow.setButtonnVisibility(View.GONE, -1);
        	        	warningWindow.registryEventCallBack(new EventCallbacks() {

        	        		@Override
        	        		public void onClosed() {
        	        			show();
        	        			mClosedFlag = false;
        	        		}

        	        		@Override
        	        		public void onFinish() {
        	        			mClosedFlag = false;
        	        		}

        	        		@Override
        	        		public void onCancel(int media) {
        	        			show();
        	        			mClosedFlag = false;
        	        		}
        	        	});
        	        	warningWindow.show();
        	        }
                }
	      });
        
        	// Starts the connection for the current mode; a Wi-Fi link already on the pairing
        	// access point goes straight on to SendDataToDevice.
        	ConnectDevice(mode);
        } else if(newStatus == PairingState.kPS_SendDataToDevice.getValue()) 
        {
        	MainLooperAssistant.RunOnMainThread(new Runnable() {
                @Override
                public void run() {
                	if(warningWindow != null) {
        	        	warningWindow.setSpinnerVisibility(View.GONE);
        	        	warningWindow.setCloseVisibility(View.VISIBLE);
        	        	warningWindow.setMessageVisibility(View.VISIBLE);
        	        	warningWindow.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_send_data_to_device", "string")));
        	        	warningWindow.setTitleVisibility(View.VISIBLE);
        	        	warningWindow.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_warning_title", "string")));
        	        	warningWindow.setButtonnVisibility(View.GONE, -1);
        	        	warningWindow.registryEventCallBack(new EventCallbacks() {

        	        		// Closing while data is in flight also stops the UpdateTxChecker task
        	        		// before the form is reopened.
        	        		@Override
        	        		public void onClosed() {
 		                	   UpdateTxChecker.stopTaskComponent();
        	        			show();	        			
        	        			mClosedFlag = false;
        	        		}

        	        		@Override
        	        		public void onFinish() {
        	        			mClosedFlag = false;
        	        		}

        	        		@Override
        	        		public void onCancel(int media) {
        	        			UpdateTxChecker.stopTaskComponent();
        	        			show();
    	        				mClosedFlag = false;
        	        		}
        	        	});
        	        	warningWindow.show();
        	        }
                }
	      });
        
        	// Sends pairing data or firmware; the UpdateTxChecker callbacks move on to
        	// ChangeNetweork on success or to an error state on failure.
        	SendPairingData(mode);
        } else if(newStatus == PairingState.kPS_ChangeNetweork.getValue()) {
        	MainLooperAssistant.RunOnMainThread(new Runnable() {
                @Override
                public void run() {
                	if(warningWindow != null) {
        	        	warningWindow.setSpinnerVisibility(View.GONE);
        	        	warningWindow.setCloseVisibility(View.VISIBLE);
        	        	warningWindow.setMessageVisibility(View.VISIBLE);
        	        	warningWindow.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_change_network_topology", "string")));
        	        	warningWindow.setTitleVisibility(View.VISIBLE);
        	        	warningWindow.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_warning_title", "string")));
        	        	warningWindow.setButtonnVisibility(View.GONE, -1);
        	        	warningWindow.registryEventCallBack(new EventCallbacks() {

        	        		@Override
        	        		public void onClosed() {
        	        			show();
        	        			mClosedFlag = false;
        	        		}

        	        		@Override
        	        		public void onFinish() {
        	        			mClosedFlag = false;
        	        		}

        	        		@Override
        	        		public void onCancel(int media) {
        	        			show();
        	        			mClosedFlag = false;
        	        		}
        	        	});
        	        	warningWindow.show();
        	        }
                }
	      });
        
        	// Reconnects to whatever network was in use before pairing; Done follows, at once or
        	// after ConnectedTimerTask confirms the link.
        	changeNetwork();
        } else if(newStatus == PairingState.kPS_Done.getValue()) 
        {
        	// Done reached after LeavingPairing means the user left without finishing, so the
        	// closing sequence runs at once with no summary dialog.
        	if (oldPairingState == PairingState.kPS_LeavingPairing.getValue())
        	{
        		mClosedFlag = false;
        		Logger.OutputLog(2, "20191226 - PairingActivity - onStatusChanged is called - updateNetworkInfo - 1");
              	updateNetworkInfo();
        	}
        	else {
        		// The message depends on fwUpdate and is chosen on the calling thread before
        		// posting.
        		final String message = fwUpdate?nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_update_fw_finish", "string")):nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_finish", "string"));
        		MainLooperAssistant.RunOnMainThread(new Runnable() {
        			@Override
        			public void run() {
        				if(warningWindow != null) {
        					warningWindow.setSpinnerVisibility(View.GONE);
        					warningWindow.setCloseVisibility(View.VISIBLE);
        					warningWindow.setMessageVisibility(View.VISIBLE);
        					warningWindow.setMessage(message);
        					warningWindow.setTitleVisibility(View.VISIBLE);
        					warningWindow.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_warning_title", "string")));
        					warningWindow.setButtonnVisibility(View.VISIBLE, -1);
        					warningWindow.setButtonnVisibility(View.VISIBLE, 1);
        					warningWindow.setButtonnVisibility(View.GONE, 0);
        					warningWindow.registryEventCallBack(new EventCallbacks() {

        						@Override
        						public void onClosed() {
        							show();
        							mClosedFlag = false;
        						}

        						// Only Finish tears down the popup and returns to the settings
        						// screen, through updateNetworkInfo; Close and Cancel reopen the
        						// form instead.
        						@Override
        						public void onFinish() {
        							mClosedFlag = false;
        							Logger.OutputLog(2, "20191226 - PairingActivity - onStatusChanged is called - updateNetworkInfo - 2");
        							updateNetworkInfo();
        						}

        						@Override
        						public void onCancel(int media) {
        							show();
        							mClosedFlag = false;
        						}
        					});
        					warningWindow.show();
        				}
        			}
        		});
        	}
        } else if(newStatus == PairingState.kPS_ErrorConnection.getValue()) {
        	MainLooperAssistant.RunOnMainThread(new Runnable() {
                @Override
                public void run() {
                	if(warningWindow != null) {
        	        	warningWindow.setSpinnerVisibility(View.GONE);
        	        	warningWindow.setCloseVisibility(View.VISIBLE);
        	        	warningWindow.setMessageVisibility(View.VISIBLE);
        	        	warningWindow.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_warning_connect_fail", "string")));
        	        	warningWindow.setTitleVisibility(View.VISIBLE);
        	        	warningWindow.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_warning_title", "string")));
        	        	warningWindow.setButtonnVisibility(View.VISIBLE, -1);
        	        	warningWindow.setButtonnVisibility(View.VISIBLE, 1);
        	        	warningWindow.setButtonnVisibility(View.GONE, 0);
        	        	warningWindow.registryEventCallBack(new EventCallbacks() {

        	        		@Override
        	        		public void onClosed() {
        	        			show();
        	        			mClosedFlag = false;
        	        		}

        	        		// In the error dialogs every button, Finish included, reopens the form
        	        		// so the user can try again.
        	        		@Override
        	        		public void onFinish() {
        	        			show();
        	        			mClosedFlag = false;
        	        		}

        	        		@Override
        	        		public void onCancel(int media) {
        	        			show();
        	        			mClosedFlag = false;
        	        		}
        	        	});
        	        	warningWindow.show();
        	        }
                }
	      });
        } else if(newStatus == PairingState.kPS_ErrorSendingData.getValue()) {
        	MainLooperAssistant.RunOnMainThread(new Runnable() {
                @Override
                public void run() {
                	if(warningWindow != null) {
        	        	warningWindow.setSpinnerVisibility(View.GONE);
        	        	warningWindow.setCloseVisibility(View.VISIBLE);
        	        	warningWindow.setMessageVisibility(View.VISIBLE);
        	        	warningWindow.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_warning_send_data_fail", "string")));
        	        	warningWindow.setTitleVisibility(View.VISIBLE);
        	        	warningWindow.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_warning_title", "string")));
        	        	warningWindow.setButtonnVisibility(View.VISIBLE, -1);
        	        	warningWindow.setButtonnVisibility(View.VISIBLE, 1);
        	        	warningWindow.setButtonnVisibility(View.GONE, 0);
        	        	warningWindow.registryEventCallBack(new EventCallbacks() {

        	        		@Override
        	        		public void onClosed() {
        	        			show();
        	        			mClosedFlag = false;
        	        		}

        	        		@Override
        	        		public void onFinish() {
        	        			show();
        	        			mClosedFlag = false;
        	        		}

        	        		@Override
        	        		public void onCancel(int media) {
        	        			show();
        	        			mClosedFlag = false;
        	        		}
        	        	});
        	        	warningWindow.show();
        	        }
                }
        	});
        } else if(newStatus == PairingState.kPS_ErrorChangeNetwork.getValue()) {
        	MainLooperAssistant.RunOnMainThread(new Runnable() {
                @Override
                public void run() {
                	if(warningWindow != null) {
        	        	warningWindow.setSpinnerVisibility(View.GONE);
        	        	warningWindow.setCloseVisibility(View.VISIBLE);
        	        	warningWindow.setMessageVisibility(View.VISIBLE);
        	        	warningWindow.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_warning_change_network_fail", "string")));
        	        	warningWindow.setTitleVisibility(View.VISIBLE);
        	        	warningWindow.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_warning_title", "string")));
        	        	warningWindow.setButtonnVisibility(View.VISIBLE, -1);
        	        	warningWindow.setButtonnVisibility(View.VISIBLE, 1);
        	        	warningWindow.setButtonnVisibility(View.GONE, 0);
        	        	warningWindow.registryEventCallBack(new EventCallbacks() {

        	        		@Override
        	        		public void onClosed() {
        	        			show();
        	        			mClosedFlag = false;
        	        		}

        	        		@Override
        	        		public void onFinish() {
        	        			show();
        	        			mClosedFlag = false;
        	        		}

        	        		@Override
        	        		public void onCancel(int media) {
        	        			show();
        	        			mClosedFlag = false;
        	        		}
        	        	});
        	        	warningWindow.show();
        	        }
                }
	      });
        } else if(newStatus == PairingState.kPS_ErrorScanDevice.getValue()) {
        	MainLooperAssistant.RunOnMainThread(new Runnable() {
                @Override
                public void run() {
                	if(warningWindow != null) {
        	        	warningWindow.setSpinnerVisibility(View.GONE);
        	        	warningWindow.setCloseVisibility(View.VISIBLE);
        	        	warningWindow.setMessageVisibility(View.VISIBLE);
        	        	warningWindow.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_warning_scan_device_fail", "string")));
        	        	warningWindow.setTitleVisibility(View.VISIBLE);
        	        	warningWindow.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_warning_title", "string")));
        	        	warningWindow.setButtonnVisibility(View.VISIBLE, -1);
        	        	warningWindow.setButtonnVisibility(View.VISIBLE, 1);
        	        	warningWindow.setButtonnVisibility(View.GONE, 0);
        	        	warningWindow.registryEventCallBack(new EventCallbacks() {

        	        		@Override
        	        		public void onClosed() {
        	        			show();
        	        			mClosedFlag = false;
        	        		}

        	        		@Override
        	        		public void onFinish() {
        	        			show();
        	        			mClosedFlag = false;
        	        		}

        	        		@Override
        	        		public void onCancel(int media) {
        	        			show();
        	        			mClosedFlag = false;
        	        		}
        	        	});
        	        	warningWindow.show();
        	        }
                }
	      });
        } else if(newStatus == PairingState.kPS_LeavingPairing.getValue()) {
        	// Leaving first restores the previous network; changeNetwork then reports Done, whose
        	// LeavingPairing branch closes the popup. In UVC mode changeNetwork does nothing, so
        	// no Done follows.
        	changeNetwork();
        } else if(newStatus == PairingState.kPS_ErrorFindFWFile.getValue()) {
        	MainLooperAssistant.RunOnMainThread(new Runnable() {
                @Override
                public void run() {
                	if(warningWindow != null) {
        	        	warningWindow.setSpinnerVisibility(View.GONE);
        	        	warningWindow.setCloseVisibility(View.VISIBLE);
        	        	warningWindow.setMessageVisibility(View.VISIBLE);
        	        	warningWindow.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_warning_find_fw_file_fail", "string")));
        	        	warningWindow.setTitleVisibility(View.VISIBLE);
        	        	warningWindow.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_warning_fw_update_title", "string")));
        	        	warningWindow.setButtonnVisibility(View.VISIBLE, -1);
        	        	warningWindow.setButtonnVisibility(View.VISIBLE, 1);
        	        	warningWindow.setButtonnVisibility(View.GONE, 0);
        	        	warningWindow.registryEventCallBack(new EventCallbacks() {

        	        		@Override
        	        		public void onClosed() {
        	        			show();
        	        			mClosedFlag = false;
        	        		}

        	        		@Override
        	        		public void onFinish() {
        	        			show();
        	        			mClosedFlag = false;
        	        		}

        	        		@Override
        	        		public void onCancel(int media) {
        	        			show();
        	        			mClosedFlag = false;
        	        		}
        	        	});
        	        	warningWindow.show();
        	        }
                }
	      });
        } else if(newStatus == PairingState.kPS_ErrorFwUpdate.getValue()) {
        	MainLooperAssistant.RunOnMainThread(new Runnable() {
                @Override
                public void run() {
                	if(warningWindow != null) {
        	        	warningWindow.setSpinnerVisibility(View.GONE);
        	        	warningWindow.setCloseVisibility(View.VISIBLE);
        	        	warningWindow.setMessageVisibility(View.VISIBLE);
        	        	warningWindow.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_warning_update_fw_fail", "string")));
        	        	warningWindow.setTitleVisibility(View.VISIBLE);
        	        	warningWindow.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_warning_fw_update_title", "string")));
        	        	warningWindow.setButtonnVisibility(View.VISIBLE, -1);
        	        	warningWindow.setButtonnVisibility(View.VISIBLE, 1);
        	        	warningWindow.setButtonnVisibility(View.GONE, 0);
        	        	// After a failed firmware update every button leaves pairing instead of
        	        	// reopening the form; mClosedFlag stays set until the Done path clears it.
        	        	warningWindow.registryEventCallBack(new EventCallbacks() {

        	        		@Override
        	        		public void onClosed() {
        	        			statuslistener.StatusChanged(PairingState.kPS_LeavingPairing.getValue());
        	        		}

        	        		@Override
        	        		public void onFinish() {
        	        			statuslistener.StatusChanged(PairingState.kPS_LeavingPairing.getValue());
        	        		}

        	        		@Override
        	        		public void onCancel(int media) {
        	        			statuslistener.StatusChanged(PairingState.kPS_LeavingPairing.getValue());
        	        		}
        	        	});
        	        	warningWindow.show();
        	        }
                }
	      });
        }
	}
	
	/**
	 * Ends a session after a one-second delay: on the main thread it refreshes the activity's
	 * background info, clears the pairing flag, releases resources, dismisses the popup, clears
	 * the static window references and reopens whichever settings screen applies.
	 * mNetworkInfoPending is cleared before self.dismiss(), so that dismiss cancels and nulls
	 * mTime.
	 */
	private void updateNetworkInfo()
	{
		Logger.OutputLog(2, "20191226 - PairingActivity - updateNetworkInfo is called");
		
		// dismiss nulls mTime when it cancels it, and a cancelled Timer rejects new tasks, so a
		// fresh one is created when needed.
		if(mTime == null) {
			mTime = new Timer();
		}
		mNetworkInfoPending = true;
		mTime.schedule(new TimerTask() {
			@Override
			public void run() {
				MainLooperAssistant.RunOnMainThread(new Runnable() {
					@Override
					public void run() {
						Logger.OutputLog(2, "20191226 - PairingActivity - updateNetworkInfo is called - run");
						mNetworkInfoPending = false;
						
						m_WorkingActivity.UpdateBackgroundInfo();
						
						m_WorkingActivity.setIsPairing(false);
						
			            // ReleaseObjects runs before dismiss, which calls it again; the second
			            // pass finds the Wi-Fi fields already null and skips them.
			            ReleaseObjects();
			            self.dismiss();
				        if(SettingActivity.pairingWindow != null)
				    	{
				    		SettingActivity.pairingWindow = null;
				    	}
				        
				        if(BasicSettingActivity.pairingWindow != null)
				    	{
				        	BasicSettingActivity.pairingWindow = null;
				    	}
						
				        // 1: reopen the settings dialog fragment, 0: reopen SettingActivity
				        int basic_or_advance_flag = AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6") || AppSetting.GetDefaultSetting().AllowTxPairing() ? 1 : 0;
						if(basic_or_advance_flag == 0) {
							if(SettingActivity.self != null) SettingActivity.self.show();
						} else if (basic_or_advance_flag == 1) {							
							if (NewSettingActivity_DialogFragment.self != null && NewSettingActivity_DialogFragment.self.getDialog() != null) NewSettingActivity_DialogFragment.self.getDialog().show();
						}
					}
				});	
			}
		}, 1000);
	}
	
	/**
	 * Looks a resource up by name through the activity's Resources; getIdentifier returns 0 when
	 * no such resource exists.
	 */
	public int getResId(String name, String defType, String defPackage)
	{
		return m_WorkingActivity.getResources().getIdentifier(name, defType, defPackage);
	}
	
	/**
	 * Only affects a popup not yet created, because show() reads these sizes when it first builds
	 * mPopupWindow.
	 */
	public void setLayoutParams(int width, int height) {
    	mLayoutParams.width = width;
        mLayoutParams.height = height;
    }
	
	/**
	 * Creates the PopupWindow on first use from the inflated root and mLayoutParams, focusable so
	 * the text fields can take input, then displays it. Later calls reuse the same window, so the
	 * dismiss listener is attached only once.
	 */
	public void show() {
		
		if (mPopupWindow == null) 
		{
			mPopupWindow = new PopupWindow(mRootLayout, mLayoutParams.width, mLayoutParams.height, true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			
			// A dismiss not flagged by mClosedFlag counts as the user leaving: unless the close
			// icon already did so, it runs WindowClose_Click to step through Ready to
			// LeavingPairing, then tears the popup down and reopens the settings screen.
			mPopupWindow.setOnDismissListener(new OnDismissListener() {
                
				@Override
				public void onDismiss() {
					if(mClosedFlag) {
						return;
					}
					
					if(isClickclose)
					{						
					}					
					else {
						WindowClose_Click();
					}
					dismiss();
					
					if(SettingActivity.pairingWindow != null)
			    	{
			    		SettingActivity.pairingWindow = null;
			    	}
					
					if(BasicSettingActivity.pairingWindow != null)
					{
						BasicSettingActivity.pairingWindow = null;
					}
					
			        // 1: reopen the settings dialog fragment, 0: reopen SettingActivity
			        int basic_or_advance_flag = AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6") || AppSetting.GetDefaultSetting().AllowTxPairing() ? 1 : 0;
					if(basic_or_advance_flag == 0) {
						if(SettingActivity.self != null) SettingActivity.self.show();
					} else if (basic_or_advance_flag == 1) {	
						if (NewSettingActivity_DialogFragment.self != null && NewSettingActivity_DialogFragment.self.getDialog() != null) NewSettingActivity_DialogFragment.self.getDialog().show();
					}
				}
			});
		}
		
		// With bRunOnCreate the show is posted to the root view's queue and centred with a
		// 17-pixel offset; otherwise it is placed at the stored top-left position, so a dragged
		// popup reopens where it was left.
		if(bRunOnCreate)
		{
			mRootLayout.post(new Runnable() {
				@Override
				public void run() {
					mPopupWindow.showAtLocation(mParent, Gravity.CENTER, 17, 17);
				}
			});
		} else {
			mPopupWindow.showAtLocation(mParent, Gravity.TOP|Gravity.LEFT, mFirstPosX, mFirstPosY);
		}
	}
	
	/**
	 * Tears the session down: cancels the delay timer unless updateNetworkInfo is waiting on it,
	 * turns the wired link back on where LoadSetting turned it off, releases Wi-Fi objects, closes
	 * and drops the warning window, then dismisses the popup. Nothing past the timer step runs
	 * when the popup was never shown. Because warningWindow becomes null, later state changes show
	 * no dialogs.
	 */
	public void dismiss() {
		if (!mNetworkInfoPending && mTime != null) {
			mTime.cancel();
			mTime = null;
		}
		if (mPopupWindow == null) return;
		
		if(mode == NetworkPairingMode.kNPM_UVC) {
			
		} else {
			if(mode == NetworkPairingMode.kNPM_WiFi) {
				// Reads the default settings instead of m_Setting, which ReleaseObjects may
				// already have set to null; the conditions mirror those in LoadSetting.
				if(AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6")) {
					enable_lan(true);
				} else if (SystemInspector.IsMStartChipSOC()) {
					enable_lan(true);
				}
			} else if(mode == NetworkPairingMode.kNPM_HID) {
				
			}
		}
		
		ReleaseObjects();
		
		if(warningWindow != null) {
			warningWindow.dismiss();
			warningWindow = null;
		}
		
		mPopupWindow.dismiss();
	}
	
	/**
	 * Wires input: dragging the outer frame moves the popup, focusing either text field raises the
	 * soft keyboard, and one shared WindowOnTouchListener turns taps on the close icon, fields and
	 * buttons into actions.
	 */
	private void addEventHandler() {
		if(main_frame_layout != null) {
			main_frame_layout.setOnTouchListener(new View.OnTouchListener() {
				// Per-listener drag state, kept across the DOWN, MOVE and UP events of one
				// gesture.
				private float downY = 0, downX = 0;  
	            private Boolean isMoved = false; 
	            private float moveX = 0;
	            private float moveY = 0;
	            // offset between the window position and the touch point
	            private float dx = 0;
	            private float dy = 0;
				
				
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					 switch(event.getAction()) {
		                case MotionEvent.ACTION_DOWN: 
		                        downX = event.getRawX(); 
		                        downY = event.getRawY();
		                        // dx and dy hold the offset from the touch point to the popup's
		                        // top-left, so during MOVE the window follows the finger: a popup
		                        // at x 660 touched at 700 gives dx = -40, and a finger at 750 puts
		                        // the popup at 710.
		                        dx = mFirstPosX - downX; 
		                        dy = mFirstPosY - downY; 
		                        isMoved = true; 
		                        break;
		                case MotionEvent.ACTION_MOVE: 
		                    isMoved = false;
	                        moveX = event.getRawX();
	                        moveY = event.getRawY(); 
	                        // Width and height of -1 keep the current size; the final true forces
	                        // the position update.
	                        mPopupWindow.update((int)(dx + moveX), (int)(dy + moveY), -1, -1, true);
		                    break;

		                 case MotionEvent.ACTION_UP: 
		                    // isMoved is true only when no MOVE followed the DOWN; such a tap
		                    // returns false and leaves the stored position unchanged, while a drag
		                    // saves the last position so show() reopens there.
		                    if (isMoved) {
		                    	return false;
		                    }
		               
		                    mFirstPosX = (int)(dx + moveX);
		                    mFirstPosY = (int)(dy + moveY);
		                    break; 
		                 default: 
		                     break; 
		                 } 
					return true;
				}
				
			});
		}
		
		if(pairing_et_router_name != null) {
			pairing_et_router_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					// arg1 is the new focus state; only gaining focus asks the input method to
					// show the keyboard.
					if(arg1) {
						inputMethodManager.showSoftInput(pairing_et_router_name, 0);
					}
				}
			});
		}
		
		if(pairing_et_router_pwd != null) {
			pairing_et_router_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					if(arg1) {
						inputMethodManager.showSoftInput(pairing_et_router_pwd, 0);
					}
				}
			});
		}
		
		// One instance serves all five views; its tracking fields are reset on each DOWN, and the
		// view passed to onTouch decides the action.
		WindowOnTouchListener myOnTouchListener = new WindowOnTouchListener();
		if(iv_window_close != null) {
			iv_window_close.setOnTouchListener(myOnTouchListener);
		}
		
		if(pairing_et_router_name != null) {
			pairing_et_router_name.setOnTouchListener(myOnTouchListener);
		}
		
		if(pairing_et_router_pwd != null) {
			pairing_et_router_pwd.setOnTouchListener(myOnTouchListener);
		}
		
		if(pairing_bt != null) {
			pairing_bt.setOnTouchListener(myOnTouchListener);
		}
		
		if(fw_update_bt != null) {
			fw_update_bt.setOnTouchListener(myOnTouchListener);
		}
	}
	
	/**
	 * Sends Ready then LeavingPairing; the LeavingPairing branch starts changeNetwork, whose Done
	 * then closes the popup through updateNetworkInfo.
	 */
	private void WindowClose_Click() {
        statuslistener.StatusChanged(PairingState.kPS_Ready.getValue());
        statuslistener.StatusChanged(PairingState.kPS_LeavingPairing.getValue());
    }
	
	/**
	 * Binds the fields to views in the inflated layout, looking each id up by resource name
	 * through nssApplication.getResId.
	 */
	private void FindView() {
		
		main_frame_layout = (FrameLayout) mRootLayout.findViewById(nssApplication.getResId("pairing_window", "id"));
		main_sub_frame_layout = (FrameLayout) mRootLayout.findViewById(nssApplication.getResId("pairing_frame_layout", "id"));
		main_sub_frame_layout_first = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairing_first_linear_layout", "id"));
		main_sub_frame_layout_first_sub = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairing_first_sub_linear_layout", "id"));
		main_sub_frame_layout_second = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairing_second_linear_layout", "id"));
		main_sub_frame_layout_second_sub = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("pairing_second_sub_linear_layout", "id"));
		iv_window_close = (ImageView) mRootLayout.findViewById(nssApplication.getResId("pairing_window_iv_close", "id"));
		pairing_tv_router_name = (TextView) mRootLayout.findViewById(nssApplication.getResId("pairing_tv_router_name", "id"));
		pairing_et_router_name = (EditText) mRootLayout.findViewById(nssApplication.getResId("pairing_et_router_name", "id"));
		pairing_tv_router_pwd = (TextView) mRootLayout.findViewById(nssApplication.getResId("pairing_tv_router_pwd", "id"));
		pairing_et_router_pwd = (EditText) mRootLayout.findViewById(nssApplication.getResId("pairing_et_router_pwd", "id"));
		pairing_bt = (Button) mRootLayout.findViewById(nssApplication.getResId("pairing_bt", "id"));
		fw_update_bt = (Button) mRootLayout.findViewById(nssApplication.getResId("fw_update_bt", "id"));
		tv_title = (TextView) mRootLayout.findViewById(nssApplication.getResId("pairing_window_title", "id"));
	}
	
	/**
	 * Switches the wired interface by writing the ifconfig.eth0 system property to up or down;
	 * LoadSetting turns it off for Wi-Fi pairing on the matching SoCs and dismiss turns it back on
	 * under the same conditions.
	 */
	private void enable_lan(boolean enable) {
		if (enable) {
			SystemProperties.set("ifconfig.eth0", "up");
			SystemProperties.get("ifconfig.eth0", "down");
		}
		else {
			SystemProperties.set("ifconfig.eth0", "down");
			SystemProperties.get("ifconfig.eth0", "up");
		}
	}
	
	/**
	 * Prefills the form and prepares the radio. When ConnectingNameSwitch is 0 the stored
	 * connecting name is used; otherwise the name, and for hotspots the password, come from the
	 * current network. In Wi-Fi mode it also takes the wired link down on matching SoCs, stops an
	 * active hotspot, enables Wi-Fi and starts a scan for the pairing access point.
	 */
	private void LoadSetting() {
		if(m_Setting.ConnectingNameSwitch() == 0) {
			if(pairing_et_router_name != null) {
				pairing_et_router_name.setText(m_Setting.ConnectingName());
			}
		} else {
			if(mNetworkMonitor.getNetworkStatus() == NetwordState.kNS_WIFI) {
				if(pairing_et_router_name != null) {
					pairing_et_router_name.setText(mNetworkMonitor.getRouterName());
				}
			} else if(mNetworkMonitor.getNetworkStatus() == NetwordState.kNS_STATION) {
				
			} else if(mNetworkMonitor.getNetworkStatus() == NetwordState.kNS_WIFI_HOTSPOT || mNetworkMonitor.getNetworkStatus() == NetwordState.kNS_WIFI_HOTSPOT_WITH_STATION) {
				if(pairing_et_router_name != null) {
					pairing_et_router_name.setText(mNetworkMonitor.getRouterName());
				}
				
				if(pairing_et_router_pwd != null) {
					pairing_et_router_pwd.setText(mNetworkMonitor.getwifiAPPassword());
				}
			}
		}
		
		if(mode == NetworkPairingMode.kNPM_UVC) {
		} else if(mode == NetworkPairingMode.kNPM_WiFi) {
			if(m_Setting.SOC_SDK().equalsIgnoreCase("rtk1295_android6")) {
				enable_lan(false);
			} else if (SystemInspector.IsMStartChipSOC()) {
				enable_lan(false);
			}
			
			//We must get the pairing router name. 
			try{
				 mWifiUtility = WifiUtility.CreateDefaultWifiUtility(m_WorkingActivity);
			} catch(Exception e) {
				// If the utility cannot be created, the remaining Wi-Fi setup is skipped and
				// mWifiUtility stays null.
				return; 
			}
					
			NetwordState networkState = mNetworkMonitor.getNetworkStatus();
			// Runs only in the two hotspot states; the hotspot is switched off before Wi-Fi is
			// enabled below.
			if((networkState != NetwordState.kNS_WIFI) && (networkState == NetwordState.kNS_WIFI_HOTSPOT || networkState == NetwordState.kNS_WIFI_HOTSPOT_WITH_STATION)) {
				if (mWifiUtility.isWifiApEnabled()) {
					mWifiUtility.enabledHotSpot(false);
				}
				
				// wait up to 5 seconds for the hotspot to turn off
				for(int i=0;i<10;i++) {
					try {
						// Polls every 500 ms, at most 10 times; an interrupt ends the wait early,
						// and the code goes on even if the hotspot is still on.
						Thread.sleep(500);
						if(!mWifiUtility.isWifiApEnabled()) {
							break;
						}
					} catch (InterruptedException e) {
						break;
					}
				}
			}
					
			// Failures while starting Wi-Fi or scanning are swallowed; ScanDevice scans again when
			// pairing begins.
			try {
				mWifiUtility.start();
				mWifiUtility.enableWifi();
				mWifiUtility.ScanWiFi(m_Setting.PairingRouterName());
			} catch(Exception e) {
			}
		} else if(mode == NetworkPairingMode.kNPM_HID) {
		}
	}
	
	private void InitLayout() {
		setUIEnable();
	}
	
	/**
	 * Makes the labels unfocusable and the inputs and buttons focusable, reads the pairing mode
	 * from settings, and enables the firmware button only in Wi-Fi mode, the only mode in which
	 * UpdateToDevice acts.
	 */
	private void setUIEnable() {
		
		iv_window_close.setFocusable(true);
		pairing_tv_router_name.setFocusable(false);
		pairing_et_router_name.setFocusable(true);
		pairing_tv_router_pwd.setFocusable(false);
		pairing_et_router_pwd.setFocusable(true);
		pairing_bt.setFocusable(true);
		fw_update_bt.setFocusable(true);
		
		mode = m_Setting.PairingMode();
		
		if(mode == NetworkPairingMode.kNPM_WiFi)
		{
			fw_update_bt.setEnabled(true);
		} else fw_update_bt.setEnabled(false);
	}
	
	/**
	 * States of the pairing flow, carried as ints through statuslistener; onStatusChanged compares
	 * getValue() results, so each number must stay unique.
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
    		this.value=value;
    	}
    	
    	public int getValue() {
        	return this.value;
        }
	};
	
	/**
	 * Reports success without doing anything, and no state change follows in UVC mode.
	 */
	private boolean ConnectUVCDevice() {
		
		return true;
	}
	
	/**
	 * HID needs no separate connection here; it moves straight on to SendDataToDevice.
	 */
	private boolean ConnectHIDDevice() {
		statuslistener.StatusChanged(PairingState.kPS_SendDataToDevice.getValue());
		return true;
	}
	
	/**
	 * Checks whether Wi-Fi is already on the pairing access point with an address; if so it moves
	 * on to SendDataToDevice at once. Otherwise it asks WifiUtility to connect and, if the request
	 * is accepted, starts ConnectedTimerTask to wait up to 30 ticks for the link; a rejected
	 * request goes to ErrorConnection.
	 */
	private boolean ConnectPairingWiFiAP() {
		WifiManager wifiManager = mWifiUtility.getWifiManger();
		
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// WifiInfo reports a named SSID wrapped in double quotes, so the first and last characters
		// are dropped; an IP address of 0 means none has been assigned yet.
		String name = wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1);
		Log.i(TAG, "20191226 - PairingActivity - ConnectPairingWiFiAP is called - conection_name = " + name + " ip address = " + wifiInfo.getIpAddress());
		boolean connectedStatus = false;
		if (name.equals(m_Setting.PairingRouterName()) && wifiInfo.getIpAddress() != 0 ) {
			connectedStatus = true;
		}	
		
		Log.i(TAG, "20191226 - PairingActivity - ConnectPairingWiFiAP is called - conection_name = " + name + " ip address = " + wifiInfo.getIpAddress()
				+ " connectedStatus = " + connectedStatus);
		if(!connectedStatus) {
			connectedStatus = mWifiUtility.connectToWifi(m_Setting.PairingRouterName(), m_Setting.PairingRouterPwd(), true);
			Log.i(TAG, "20191226 - PairingActivity - ConnectPairingWiFiAP is called - conection_name2 = " + name + " ip address = " + wifiInfo.getIpAddress() 
					+ " connectedStatus = " + connectedStatus);
			if(!connectedStatus) {
				statuslistener.StatusChanged(PairingState.kPS_ErrorConnection.getValue());
				return false;
			}
			
			mCheckingConnection = true;
			mConnectedCount = 0;
			if(mConnectedTimer == null) mConnectedTimer = new Timer();
			WifiName = m_Setting.PairingRouterName();
			// First check after one second, then every second; WifiName tells the task which
			// network to expect.
			mConnectedTimer.schedule(new ConnectedTimerTask(), 1000, 1000);
			return true;
		}
		
		Log.i(TAG, "20191226 - PairingActivity - ConnectPairingWiFiAP is called - conection_name2 = " + name + " ip address = " + wifiInfo.getIpAddress()
				+ " connectedStatus = " + connectedStatus);
		statuslistener.StatusChanged(PairingState.kPS_SendDataToDevice.getValue());
		return true;
	}
	
	/**
	 * Builds a two-byte command: 0x03 followed by 1 when muted or 0 otherwise.
	 */
	private byte[] SetSourceMute(boolean muted) {
		byte[] icMute = {(byte)0x03, (byte)(muted?0x01:0x00)};
        return icMute;
    }
	
	private byte[] SetPairingData() {
		String router_name = pairing_et_router_name.getText().toString();
		String router_pwd = pairing_et_router_pwd.getText().toString();
		String device_name = PMPlayerAndroid.getDeviceRepresentName();
	    String hostname = null;
	    
	    AppSetting setting = AppSetting.GetDefaultSetting();
	    if(setting != null && setting.HostName() != null) {
	    	hostname = setting.HostName();
	    }

        return null;
    }
	
	private boolean DataToDeviceFromUVC(byte mode) {
		
		switch(mode) {
			case 0x02: {
	        	SetPairingData();
	        	break;
	        }
	        case 0x16: {
	        	SetSourceMute(true);//set source mute
	        	break;
	        }
    	}
		return true;
	}
	
	/**
	 * Encodes the device name, router name, password and local IP as USBData blocks and hands all
	 * four to UpdateTxChecker with the HID vendor and product ids. The callback moves on to
	 * ChangeNetweork or ErrorSendingData, but only for plain pairing, not while fwUpdate is set.
	 */
	private boolean DataToDeviceFromHID() {
		USBData deviceNameData = getUSBData("device_name");
		printUsbData(deviceNameData);
		USBData routerNameData = getUSBData("router_name");
		printUsbData(routerNameData);
		USBData routerPwdData = getUSBData("router_pwd");
		printUsbData(routerPwdData);
		USBData ipAddressData = getUSBData("ip_address");
		printUsbData(ipAddressData);
		UpdateTxChecker.checkForSendPairingToUSBTask(new Callbacks() {

        	@Override
            public void onFinish() {
    	   		if(!fwUpdate){
    	   			statuslistener.StatusChanged(PairingState.kPS_ChangeNetweork.getValue());
    	   		}
            }

            @Override
            public void onError(UpdateResult code) {
            	if(!fwUpdate)
            		statuslistener.StatusChanged(PairingState.kPS_ErrorSendingData.getValue());
            }
    	}, deviceNameData, routerNameData, routerPwdData, ipAddressData, m_Setting.HID_VID(), m_Setting.HID_PID());
		return true;
	}
	
	/**
	 * Turns one named value into a length-prefixed, zero-terminated list of character codes with
	 * matching register addresses. An unknown type, or an IP address that does not split into four
	 * parts, returns null.
	 */
	private USBData getUSBData(String type) {
		USBData usbData = null;
		String strData = null;
		long[] toAscii = null;
		long[] addresses = null;
		long count = 0;
		long count_addr = 0;
		String[] toAsciiString = null;
		String[] addressesString = null;
		boolean isOk = false;
		
		if(type.equals("device_name")) {
			strData = PMPlayerAndroid.getDeviceRepresentName();
			// 768 to 771 equal 0x300 to 0x303, the same length registers UsbDataAddresses puts
			// first, so count_address always matches addresses[0].
			count_addr = 768;
			isOk = true;
		} else if(type.equals("router_name")) {
			strData = pairing_et_router_name.getText().toString();
			count_addr = 769;
			isOk = true;
		} else if(type.equals("router_pwd")) {
			strData = pairing_et_router_pwd.getText().toString();
			count_addr = 770;
			isOk = true;
		} else if(type.equals("ip_address")) {
			// Reads the address again at call time instead of using mip_address, keeping the
			// second line of a multi-line result.
			NetworkMonitor mNetworkMonitor = nssApplication.GetApplication().GetNetworkMonitor();
			String ipAddressStr = new String(mNetworkMonitor.getLocalIpAddress());
			if (ipAddressStr.contains("\n")) {
				ipAddressStr = ipAddressStr.split("\n")[1];
			}
			
			// Splits on literal dots; anything other than four parts leaves strData null, so the
			// method returns null.
			String[] ipAddressVec = ipAddressStr.split("\\.");
			int[] intVal = null;
			if(ipAddressVec != null && ipAddressVec.length == 4) {
				intVal = new int[ipAddressVec.length];
				for(int i=0;i<intVal.length;i++) {
					intVal[i] = Integer.parseInt(ipAddressVec[i]);
				}
				
				strData = String.format("%03d%03d%03d%03d", intVal[0], intVal[1], intVal[2], intVal[3]);
				count_addr = 771;
				isOk = true;
			}
		}
		
		if(isOk && strData != null && strData != "") {
			usbData = new USBData();
			char[] charsFromStr = strData.toCharArray();
			// layout: length byte, characters, terminating zero
			toAscii = new long[charsFromStr.length + 2];
			
			toAsciiString = new String[charsFromStr.length + 2];
			addressesString = new String[charsFromStr.length + 2];
			
			int i = 0;
			// The length entry counts the characters plus the terminating zero, not itself: a
			// 5-character name gives 6.
			toAsciiString[i] = Integer.toHexString(charsFromStr.length + 1);
			toAscii[i++] = charsFromStr.length + 1;
			for(char c : charsFromStr) {
				toAscii[i] = (long)c;
				toAsciiString[i] = Integer.toHexString((int)c);
				i++;
			}
			toAscii[charsFromStr.length + 1] = 0;
			toAsciiString[charsFromStr.length + 1] = "0";
			addresses = UsbDataAddresses(type, toAscii.length);
			count = toAscii.length;
			
			usbData.originalString = strData;
			usbData.type = type;
			usbData.toAscii = toAscii;
			usbData.addresses = addresses;
			usbData.count = count;
			usbData.count_address = count_addr;
			usbData.toAsciiString = toAsciiString;
			usbData.addressesString = addressesString;
		}
		return usbData;
	}
	
	/**
	 * Returns length addresses: index 0 is the type's length register and the rest run
	 * consecutively from its data base. For ip_address with length 14 that gives 0x303, then 0x390
	 * through 0x39C. An unknown type leaves both bases at 0.
	 */
	private long[] UsbDataAddresses(String type, int length) {
		
		long[] addresses = new long[length];
		long count = 0;
		long count_addr = 0;
			
		if(type.equals("device_name")) {
			count = 0x300;
			count_addr = 0x310;
		} else if(type.equals("router_name")) {
			count = 0x301;
			count_addr = 0x330;
		} else if(type.equals("router_pwd")) {
			count = 0x302;
			count_addr = 0x350;
		} else if(type.equals("ip_address")) {
			count = 0x303;
			count_addr = 0x390;
		}
		
		// first entry holds the length address, the rest the consecutive data addresses
		addresses[0] = count;
		for(int i=1;i<length;i++) {
			addresses[i] = count_addr + i - 1;
		}
		
		return addresses;
	}
	
	/**
	 * Logs a block at debug level; for the password the text is masked and the character codes are
	 * left out, while addresses are always logged. A null block is ignored.
	 */
	private void printUsbData(USBData usbData) {
		if (usbData == null) return;
		boolean isSecret = "router_pwd".equals(usbData.type);
		Log.d(TAG,"----------------------------------");
		Log.d(TAG, "printUsbData - USBData : originalString = " + (isSecret ? "****" : usbData.originalString));
		
		if(!isSecret) {
			for(int i=0;i<usbData.toAscii.length;i++) {
				Log.d(TAG, "printUsbData - USBData : toAscii[" + i + "] = " + Long.toHexString(usbData.toAscii[i]));
			}
		}
		
		for(int i=0;i<usbData.addresses.length;i++) {
			Log.d(TAG, "printUsbData - USBData : addresses[" + i + "] = " + Long.toHexString(usbData.addresses[i]));
		}
		
		Log.d(TAG,"----------------------------------");
	}
	
	/**
	 * One encoded value: toAscii and addresses are parallel arrays of length count, toAsciiString
	 * holds the same codes in hex, and count_address equals addresses[0].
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
	}
	
	/**
	 * Hands the work to UpdateTxChecker: the firmware file at fwPath when fwUpdate is set,
	 * otherwise the form's router name and password with the device name and mip_address. Both
	 * callbacks advance the state: success to ChangeNetweork, failure to ErrorFwUpdate or
	 * ErrorSendingData.
	 */
	private boolean DataToDeviceFromNetwork() {
		if(fwUpdate){
			UpdateTxChecker.checkForSendFWTask(new Callbacks() {

	        	@Override
	            public void onFinish() {
	            	statuslistener.StatusChanged(PairingState.kPS_ChangeNetweork.getValue());
	            }

	            @Override
	            public void onError(UpdateResult code) {
	            	statuslistener.StatusChanged(PairingState.kPS_ErrorFwUpdate.getValue());
	            }
	    	}, fwPath, m_Setting.HID_VID(), m_Setting.HID_PID());
		} else {
			String router_name = pairing_et_router_name.getText().toString();
			String router_pwd = pairing_et_router_pwd.getText().toString();
			String device_name = PMPlayerAndroid.getDeviceRepresentName();
		    String ip_address = mip_address;
		    
		    // Only the password length is logged, not its text.
		    Log.i(TAG, "20191226 - PairingActivity - DataToDeviceFromNetwork is called"
		    		+ " - router_name = " + router_name
		    		+ " router_pwd length = " + router_pwd.length()
		    		+ " device_name = " + device_name
		    		+ " ip_address = " + ip_address
		    		+ " VID = " +m_Setting.HID_VID()
		    		+ " PID = " +m_Setting.HID_PID());
		    
			UpdateTxChecker.checkForSendPairingTask(new Callbacks() {

	        	@Override
	            public void onFinish() {
    	   			statuslistener.StatusChanged(PairingState.kPS_ChangeNetweork.getValue());
	            }

	            @Override
	            public void onError(UpdateResult code) {
	            	Log.i(TAG, "20191226 - PairingActivity - DataToDeviceFromNetwork is called"
	            			+ " - onError - code = " + code.getValue());
	               statuslistener.StatusChanged(PairingState.kPS_ErrorSendingData.getValue());
	            }
	    	}, router_name, router_pwd, device_name, ip_address, m_Setting.HID_VID(), m_Setting.HID_PID()); 
		}
		
		return false;
	}
	
	/**
	 * Dispatches on the mode passed in; a mode matching none of the three returns false without a
	 * state change.
	 */
	private boolean ConnectDevice(NetworkPairingMode mode) {
		if(mode == NetworkPairingMode.kNPM_UVC) {
			return ConnectUVCDevice();
		} else if(mode == NetworkPairingMode.kNPM_WiFi) {
			return ConnectPairingWiFiAP();
		} else if(mode == NetworkPairingMode.kNPM_HID) {
			return ConnectHIDDevice();
		}
		
		return false;
	}
	
	 /**
	  * Same dispatch for the send step; UVC builds its payload locally, while Wi-Fi and HID go
	  * through UpdateTxChecker.
	  */
	 private boolean SendPairingData(NetworkPairingMode mode) {
		if(mode == NetworkPairingMode.kNPM_UVC) {
			return DataToDeviceFromUVC((byte)0x02);
		} else if(mode == NetworkPairingMode.kNPM_WiFi) {
			return DataToDeviceFromNetwork();
		} else if(mode == NetworkPairingMode.kNPM_HID) {
			return DataToDeviceFromHID();
		}
		
		return false;
	}
	
	/**
	 * Rebuilds fwPaths by walking every removable volume for files whose names end in fwName and
	 * reports whether any were found.
	 */
	private boolean findFwFile() {
		boolean hasFwfile = false;
		
		fwPaths.clear();
		
		ArrayList<String> sds = getSDCards(m_WorkingActivity);
		if(sds != null && sds.size() > 0) {
	        for(String s : sds) {
	            getFileList("", s, s, fwName);        
	        }
		}
		
		if(fwPaths != null && fwPaths.size() > 0) {
			hasFwfile = true;
		}
		
		return hasFwfile;
	}
	
	/**
	 * actualPath is the absolute file path; virtualPath is a shorter display form rooted at the
	 * volume's last path segment.
	 */
	public class FwFilePath {
		public String actualPath = null;
		public String virtualPath = null;
	}
	
	/**
	 * Recursively walks path, descending into every directory, and adds each file whose name ends
	 * in suffix to fwPaths. For example, rootPath /storage/ABCD-1234 with an empty parent turns
	 * /storage/ABCD-1234/fw/x.BRN into /ABCD-1234/fw/x.BRN. A directory that cannot be listed
	 * yields null and is skipped.
	 */
	public void getFileList(String parent,String rootPath, String path, String suffix) {  
        File f = new File(path);  
        File[] files = f.listFiles();   
        if(files != null)  
        {  
            for(int i = 0; i < files.length; i++)  
            {  
                String fileName = files[i].getName();  
                if(files[i].isDirectory()){
                	getFileList(parent, rootPath, files[i].getAbsolutePath(), suffix);  
                	continue;  
                }  
                if(!fileName.endsWith(suffix))  
                {  
                	continue;  
                }  
                  
                String strFilePath = files[i].getAbsolutePath();
                
                FwFilePath filePath = new FwFilePath();
                filePath.actualPath = strFilePath;
                String[] rootPathArray = rootPath.split("/");
                filePath.virtualPath = "/"+rootPathArray[rootPathArray.length-1]+strFilePath.replace(rootPath, parent);
                
                fwPaths.add(filePath);
            }  
        }
    }
	
	/**
	 * Reaches StorageManager.getVolumeList and StorageVolume.isRemovable and getPath by reflection
	 * and returns the paths of removable volumes only. Any exception is printed, and the paths
	 * gathered so far, possibly none, are returned.
	 */
	private ArrayList<String> getSDCards(Context context) {  
        ArrayList<String> list = new ArrayList<String>();  
        try {  
            Class<?> mStorageVolumeClazz = Class.forName("android.os.storage.StorageVolume");  
            StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);  
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");  
            Method isRemovable = mStorageVolumeClazz.getMethod("isRemovable");  
            Method getPath = mStorageVolumeClazz.getMethod("getPath");  
            Object[] volumes = (Object[]) getVolumeList.invoke(mStorageManager);  
            if (volumes == null) {
            	return list;
            }
            for (int i = 0; i < volumes.length; i++) {  
                Object storageVolumeElement = volumes[i];  
                if ((Boolean) isRemovable.invoke(storageVolumeElement)) {  
                    list.add((String) getPath.invoke(storageVolumeElement));  
                }  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return list;  
    } 
	/**
	 * Firmware button handler that acts only in Wi-Fi mode: it searches for firmware files, hides
	 * the popup, and either offers the files in the warning window's spinner or reports
	 * ErrorFindFWFile. Finishing the picker with fwUpdate set starts the same scan, connect and
	 * send chain used for pairing.
	 */
	private void UpdateToDevice() {
		if(mode == NetworkPairingMode.kNPM_UVC) {
			
		} else if(mode == NetworkPairingMode.kNPM_WiFi) {
			boolean status = findFwFile();
			// Set before the dismiss so the listener treats it as a hand-off to the warning
			// window, not a close.
			mClosedFlag = true;
	        mPopupWindow.dismiss();
			if(status) {
		        	MainLooperAssistant.RunOnMainThread(new Runnable() {
	                @Override
	                public void run() {
	                	if(warningWindow != null) {
	        	        	warningWindow.setSpinnerVisibility(View.VISIBLE);
	        	        	warningWindow.setSpinnerTilte(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_spinner_title", "string")));
	        	        	warningWindow.setSpinner(fwPaths);
	        	        	warningWindow.setCloseVisibility(View.VISIBLE);
	        	        	warningWindow.setMessageVisibility(View.GONE);
	        	        	warningWindow.setTitleVisibility(View.VISIBLE);
	        	        	warningWindow.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("pairing_window_warning_fw_update_title", "string")));
	        	        	warningWindow.setButtonnVisibility(View.VISIBLE, -1);
	        	        	warningWindow.setButtonnVisibility(View.VISIBLE, 1);
	        	        	warningWindow.setButtonnVisibility(View.GONE, 0);
	        	        	warningWindow.registryEventCallBack(new EventCallbacks() {

	        	        		@Override
	        	        		public void onClosed() {
	        	        			show();
	        	        			mClosedFlag = false;
	        	        		}

	        	        		@Override
	        	        		public void onFinish() {
	        	        			// fwUpdate was set by the button handler, so Finish normally
	        	        			// continues into PairingToDevice; the other branch closes
	        	        			// everything the way updateNetworkInfo does, without the
	        	        			// delay.
	        	        			if(fwUpdate) {
	        	        				PairingToDevice();
	        	        			} else {
	        	        				mClosedFlag = false;
	        	        				ReleaseObjects();
	        	        				self.dismiss();
	        	        				
	        	        				if(SettingActivity.pairingWindow != null)
	        					    	{
	        					    		SettingActivity.pairingWindow = null;
	        					    	}
	        							
	        							if(BasicSettingActivity.pairingWindow != null)
	        							{
	        								BasicSettingActivity.pairingWindow = null;
	        							}
	        							
	        							// 1: reopen the settings dialog fragment, 0: reopen SettingActivity
	        							int basic_or_advance_flag = AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6") || AppSetting.GetDefaultSetting().AllowTxPairing() ? 1 : 0;
	        							if(basic_or_advance_flag == 0) {
	        								if(SettingActivity.self != null) SettingActivity.self.show();
	        							} else if (basic_or_advance_flag == 1) {	
	        								if (NewSettingActivity_DialogFragment.self != null && NewSettingActivity_DialogFragment.self.getDialog() != null) NewSettingActivity_DialogFragment.self.getDialog().show();
	        							}
	        	        			}
	        	        		}

	        	        		@Override
	        	        		public void onCancel(int media) {
	        	        			show();
	        	        			mClosedFlag = false;
	        	        		}
	        	        	});
	        	        	warningWindow.show();
	        	        }
	                }
	        	});
	        } else {
	        	statuslistener.StatusChanged(PairingState.kPS_ErrorFindFWFile.getValue());
	        }
		} else if(mode == NetworkPairingMode.kNPM_HID) {
			
		}
	}
	
	/**
	 * Resets to Ready, then moves to ScanDevice, which starts the pairing chain in
	 * onStatusChanged.
	 */
	private void PairingToDevice() {
		statuslistener.StatusChanged(PairingState.kPS_Ready.getValue());
		statuslistener.StatusChanged(PairingState.kPS_ScanDevice.getValue());
	}
	
	/**
	 * Wi-Fi: if ScanWiFi for the pairing SSID returns true, moves on to ConnectDevice; otherwise
	 * ScanDeviceTimerTask polls once a second for up to 60 ticks. HID skips scanning, and UVC does
	 * nothing here.
	 */
	private void ScanDevice() {
		if(mode == NetworkPairingMode.kNPM_UVC) {
			
		} else if(mode == NetworkPairingMode.kNPM_WiFi) {
			boolean status = mWifiUtility.ScanWiFi(m_Setting.PairingRouterName());
			if(status) {
				statuslistener.StatusChanged(PairingState.kPS_ConnectDevice.getValue());
			} else {
				mScanDeviceCount = 0;
				mScanDevice = true;
				if(mScanDeviceTimer == null) mScanDeviceTimer = new Timer();
				mScanDeviceTimer.schedule(new ScanDeviceTimerTask(), 1000, 1000);
			}
		} else if(mode == NetworkPairingMode.kNPM_HID) {
			statuslistener.StatusChanged(PairingState.kPS_ConnectDevice.getValue());
		}
	}
	
	/**
	 * Restores what was in use before pairing. On kNS_WIFI it reconnects to the previous router
	 * and waits with ConnectedTimerTask, which reports Done or ErrorChangeNetwork. kNS_STATION
	 * turns Wi-Fi off, and the hotspot states turn Wi-Fi off and the hotspot back on; both report
	 * Done at once, as does HID. Any other network state, or a null monitor, sends no further
	 * state.
	 */
	private void changeNetwork() {
		if(mode == NetworkPairingMode.kNPM_UVC) {
			
		} else if(mode == NetworkPairingMode.kNPM_WiFi) {
			if(mNetworkMonitor != null) {
				if(mNetworkMonitor.getNetworkStatus() == NetwordState.kNS_WIFI) {					
					mWifiUtility.connectToPreviousWifi(mNetworkMonitor.getRouterName(), "", false, m_Setting.PairingRouterName());
					
					mConnectedCount = 0;
					mCheckingConnection = true;
					if(mConnectedTimer == null) mConnectedTimer = new Timer();
					WifiName = mNetworkMonitor.getRouterName();
					mConnectedTimer.schedule(new ConnectedTimerTask(), 1000, 1000);
				} else if(mNetworkMonitor.getNetworkStatus() == NetwordState.kNS_STATION) {
					mWifiUtility.disableWifi();
					statuslistener.StatusChanged(PairingState.kPS_Done.getValue());
				} else if(mNetworkMonitor.getNetworkStatus() == NetwordState.kNS_WIFI_HOTSPOT || mNetworkMonitor.getNetworkStatus() == NetwordState.kNS_WIFI_HOTSPOT_WITH_STATION) {
					mWifiUtility.disableWifi();
					mWifiUtility.enabledHotSpot(true);
					statuslistener.StatusChanged(PairingState.kPS_Done.getValue());
				}
			}
		} else if(mode == NetworkPairingMode.kNPM_HID) {
			statuslistener.StatusChanged(PairingState.kPS_Done.getValue());
		}
	}
	
	/**
	 * In Wi-Fi mode drops the network monitor and settings references, releases the WifiUtility
	 * and releases the UpdateTxChecker task; the other modes keep everything.
	 */
	private void ReleaseObjects() {
		if(mode == NetworkPairingMode.kNPM_UVC) {
			
		} else {
			if(mode == NetworkPairingMode.kNPM_WiFi) {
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
			} else if(mode == NetworkPairingMode.kNPM_HID) {
			}
		}
		
	}
	
	/**
	 * Each tick posts a check to the main thread. While fewer than 30 ticks have passed, a
	 * connection to WifiName with an assigned address stops the timer and reports SendDataToDevice
	 * when WifiName is the pairing access point, or Done when it is the previous router. After 30
	 * misses, or once mWifiUtility is gone, the timer stops and ErrorConnection or
	 * ErrorChangeNetwork is reported by the same name test.
	 */
	public class ConnectedTimerTask extends TimerTask {
        @Override
        public void run() {
        	// Both checks run on the timer thread before posting, so a tick that fires after the
        	// timer is nulled or the wait is cleared posts nothing.
        	if(mConnectedTimer != null) {
        		if(mCheckingConnection) {
	            	MainLooperAssistant.RunOnMainThread(new Runnable() {
	                @Override
	                public void run() {
	                	if(mConnectedCount < 30) {
	                		if(mWifiUtility != null) {
	                			WifiInfo wifiInfo = mWifiUtility.getWifiManger().getConnectionInfo();
	                			String name = wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1);
	                			Log.i(TAG, "20191226 - PairingActivity - ConnectedTimerTask is called - name = " + name
	                					+ " ip Address str = " + Formatter.formatIpAddress(wifiInfo.getIpAddress()) 
	                					+ " ipAddress int = " + wifiInfo.getIpAddress());
	    						if (name.equals(WifiName) && wifiInfo.getIpAddress() != 0) {
	    							mCheckingConnection = false;
	    							
	    							if(m_Setting != null) {
		    							// 1: connected to the pairing AP, 2: back on the previous router
		    							int conn_flag = 0;
		    							// The pairing access point is tested first, so a WifiName
		    							// equal to PairingRouterName gives 1 even if it also
		    							// matches the current router name.
		    							conn_flag = WifiName.equals(m_Setting.PairingRouterName()) ? 1 : (WifiName.equals(mNetworkMonitor.getRouterName()) ? 2 : 0);
		    							if(conn_flag != 0) {
		    								if(conn_flag == 1) {
				    							mConnectedCount = 0;
				    							mConnectedTimer.cancel();
				    							mConnectedTimer.purge();
				    							mConnectedTimer = null;
				    							
				    							statuslistener.StatusChanged(PairingState.kPS_SendDataToDevice.getValue());
		    								} else if(conn_flag == 2) {
		    									mConnectedCount = 0;
					    						mConnectedTimer.cancel();
					    						mConnectedTimer.purge();
					    						mConnectedTimer = null;
					    						
					    						statuslistener.StatusChanged(PairingState.kPS_Done.getValue());
		    								}
		    							} 
	    							}
	    						} else {
	    							// A miss, including a connection to some other SSID or one
	    							// still without an address, only counts the tick.
	    							mConnectedCount++;
	    						}
	                		} else {
	                			// A null mWifiUtility means resources were released, so the wait
	                			// ends at once with the error report for the awaited network.
	                			mCheckingConnection = false;
	    						mConnectedCount = 0;
	    						mConnectedTimer.cancel();
	    						mConnectedTimer.purge();
	    						mConnectedTimer = null;
	    						
	    						if(m_Setting != null) {
	    							if(WifiName.equals(m_Setting.PairingRouterName())) {
			    						statuslistener.StatusChanged(PairingState.kPS_ErrorConnection.getValue());
	    							} else if(WifiName.equals(mNetworkMonitor.getRouterName())) {
	    								statuslistener.StatusChanged(PairingState.kPS_ErrorChangeNetwork.getValue());
	    							}
	    						}
	                		}
	                	} else {
	                		mCheckingConnection = false;
	                		mConnectedCount = 0;
	                		mConnectedTimer.cancel();
	                		mConnectedTimer.purge();
	                		mConnectedTimer = null;

	                		if(m_Setting != null) {
    							if(WifiName.equals(m_Setting.PairingRouterName())) {
		    						statuslistener.StatusChanged(PairingState.kPS_ErrorConnection.getValue());
    							} else if(WifiName.equals(mNetworkMonitor.getRouterName())) {
    								statuslistener.StatusChanged(PairingState.kPS_ErrorChangeNetwork.getValue());
    							}
    						}
	                	}
	                }
            		});
	            }
        	}
        }
	}
	
	/**
	 * Each tick posts a check to the main thread: once the pairing SSID is in the scan results the
	 * timer stops and ConnectDevice follows; after 60 misses, or if mWifiUtility is gone, it stops
	 * with ErrorScanDevice. With m_Setting null a tick neither counts nor reports.
	 */
	public class ScanDeviceTimerTask extends TimerTask {
        @Override
        public void run() {
        	if(mScanDeviceTimer != null) {
        		if(mScanDevice) {
        			MainLooperAssistant.RunOnMainThread(new Runnable() {
        				@Override
        				public void run() {
        					// Checked first so that a released utility is never dereferenced
        					// further down.
        					if(mScanDeviceCount >= 60 || mWifiUtility == null) {
        						mScanDevice = false;
        						mScanDeviceCount = 0;
        						mScanDeviceTimer.cancel();
    							mScanDeviceTimer.purge();
    							mScanDeviceTimer = null;
    							
    							statuslistener.StatusChanged(PairingState.kPS_ErrorScanDevice.getValue());
        					} else {
        						if(m_Setting != null) {
        							boolean status = mWifiUtility.isExistedWifiSSID(m_Setting.PairingRouterName());
            						if(status) {
            							mScanDevice = false;
        								mScanDeviceCount = 0;
        								mScanDeviceTimer.cancel();
    	    							mScanDeviceTimer.purge();
    	    							mScanDeviceTimer = null;
    	    							
    	    							statuslistener.StatusChanged(PairingState.kPS_ConnectDevice.getValue());
            						} else {
            							mScanDeviceCount++;
            							// rescan once halfway through the wait
            							if(mScanDeviceCount == 30) {
            								mWifiUtility.ScanWiFi(m_Setting.PairingRouterName());
                						}
            						}
        						}
        					}
        				}
        			});
        		}
        	}
        }
	}
	
	/**
	 * Turns a tap into an action: DOWN starts a click, movement beyond 2 pixels cancels it, and an
	 * UP that is still a click dispatches by view. The close icon leaves pairing, the text fields
	 * refocus to raise the keyboard, the pairing button starts pairing and the firmware button
	 * starts an update. Returning false on that UP passes the event on to the view's own touch
	 * handling; all other events are consumed.
	 */
	public class WindowOnTouchListener implements View.OnTouchListener {
		private static final String TAG = "PairingActivity";
		float downY = 0, downX = 0;
		Boolean isClick = false;
		float moveX=0;
		float moveY=0;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				
				downX = event.getX();
				downY = event.getY();
				isClick = true;
				break;
			
			case MotionEvent.ACTION_UP:
				if (isClick) {
					if(v == iv_window_close){
						if(iv_window_close.isEnabled())
						{
							// Set first so the popup's dismiss listener does not run
							// WindowClose_Click a second time.
							isClickclose = true;
							WindowClose_Click();
						}
					} else if(v == pairing_et_router_name) {
						if(pairing_et_router_name.isEnabled())
						{	
							// Clearing and then requesting focus fires the focus listener again,
							// which shows the soft keyboard even when the field already had focus.
							pairing_et_router_name.clearFocus();
							pairing_et_router_name.requestFocus();
						}
					} else if(v == pairing_et_router_pwd) {
						if(pairing_et_router_pwd.isEnabled())
						{
							pairing_et_router_pwd.clearFocus();
							pairing_et_router_pwd.requestFocus();
						}
					} else if(v == pairing_bt) {
						if(pairing_bt.isEnabled()){
							// Cleared so that the shared chain sends pairing data instead of
							// firmware.
							fwUpdate = false;
							PairingToDevice();
						}
					} else if(v == fw_update_bt) {
						if(fw_update_bt.isEnabled())
						{
							// Set before UpdateToDevice so that the picker's Finish continues into
							// the chain with firmware.
							fwUpdate = true;
							UpdateToDevice();
						}
					}
					return false;
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				moveX = event.getX();
				moveY = event.getY();
				int movedX = (int) (moveX - downX);
				int movedY = (int) (moveY - downY);
				// Movement of more than 2 pixels in any direction cancels the click.
				if(Math.abs(movedX) > 2 || Math.abs(movedY) > 2)
				{
					isClick = false;
				}
				break;
			default:
				break;
			}
			return true;
		}
		
		
		
	};
	
}
