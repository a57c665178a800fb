/*
 * Shows and runs a draggable settings popup over a host NSSActivity, reading and writing the
 * shared AppSetting configuration. The constructor inflates and measures the layout so it can be
 * centred, then in a fixed order finds the views, fills the spinners, sets enabled and visible
 * states, loads saved values, attaches listeners and starts an asynchronous version check. A
 * single WindowOnTouchListener turns short taps into calls to the button handlers. Apply maps
 * widget states to config values, saves them and offers a service restart. Pairing, advanced and
 * theme actions dismiss this popup and open other windows, whose callbacks may call show() again;
 * directCloseStandby decides whether dismiss() also finishes the host activity.
 */
package com.altavo.nss.multiview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.empia.EmpiaSDK;
import com.altavo.nss.multiview.theme.ThemeWindow;
import com.altavo.update.UpdateChecker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import nss.model.AppSetting;
import nss.model.NSSActivity;
import nss.model.NSSService;
import nss.translator.PMPlayer.PMPlayerAndroid;
import nss.utils.MainLooperAssistant;
import nss.utils.SystemInspector;

import tw.taldavik.cert.ObfuscatedPreferences;

public class SettingActivity {
	public static final String TAG = "SettingActivity";

	/**
	 * Result of comparisonVersion. Increasing means the remote version is newer than the installed
	 * one. The three FormatError values cover a wrong part count, a negative part and a part that
	 * does not parse as an integer. The int values are used only in CheckUpdate's log line;
	 * CheckUpdate branches on the constants themselves.
	 */
	public enum VersionResult {
		Decreasing(0), Increasing(1), Equal(2), FormatError_Digit_Number(3), FormatError_Negative(4), FormatError_Eception(5);

		private final int value;

		VersionResult(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	};

	/**
	 * Resolves a resource id by name through the working activity's Resources.getIdentifier, which
	 * returns 0 when no resource matches. The lookups in this class go through
	 * nssApplication.getResId instead.
	 */
	public int getResId(String variableName, String resourcename, String packageName) {
		return m_WorkingActivity.getResources().getIdentifier(variableName, resourcename, packageName);
	}

	/**
	 * One instance of this listener is shared by the close image, the buttons and some text boxes.
	 * It turns a press and release with little movement into a click and chooses the action by
	 * comparing the touched view with the fields. Its downX, downY and isClick state belongs to
	 * the single instance, so it follows one touch sequence at a time.
	 */
	@SuppressWarnings("deprecation")
	public class WindowOnTouchListener implements OnTouchListener {
		private final static String TAG = "SettingActivity";
		float downX = 0, downY = 0;
		Boolean isClick = false;
		float moveX = 0, moveY = 0;

		/**
		 * On ACTION_DOWN the position is stored in view-local coordinates (getX, not getRawX) and
		 * the click is armed. ACTION_MOVE may cancel it. ACTION_UP runs an action only if the
		 * click is still armed.
		 */
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
		
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:

				downX = motionEvent.getX();
				downY = motionEvent.getY();
				isClick = true;

				break;
			case MotionEvent.ACTION_MOVE:
				moveX = motionEvent.getX();
				moveY = motionEvent.getY();

				// Offsets are truncated to int before the 2-pixel test. With a down at (10,10), a
				// move to (13,10) gives offsetX 3 and cancels the click, while (12,11) gives
				// offsets 2 and 1 and keeps it.
				int offsetX = (int) (moveX - downX);
				int offsetY = (int) (moveY - downY);

				// A drift of more than 2 pixels in any direction cancels the click.
				if (Math.abs(offsetX) > 2 || Math.abs(offsetY) > 2) {
					isClick = false;
				}

				break;
			case MotionEvent.ACTION_UP:

				// Each action runs only if its view is still enabled at release. This lets
				// setUIEnable and CheckUpdate turn a button off just by disabling it.
				if (isClick) {

					if (view == iv_WindowClose) {
						// Window Close
						if (iv_WindowClose.isEnabled()) {
							WindowClose_Click();
						}
					} else if (view == bt_Version) {
						if (bt_Version.isEnabled()) {
							CheckUpdateBtn_Click();
						}
					} else if (view == bt_SerialNumber) {

						if (bt_SerialNumber.isEnabled()) {
							TransferBtn_Click();
						}
					} else if (view == bt_SoftAPEnable) {

						if (bt_SoftAPEnable.isEnabled()) {
							EnableSfotAPBtn_Click();
						}
					} else if (view == bt_LogOutput) {

						if (bt_LogOutput.isEnabled()) {
							LogBtn_Click();
						}
					}else if (view == bt_Apply) {

						if (bt_Apply.isEnabled()) {
							ApplyBtn_Click();
						}
					}else if (view == et_SSIDTextBox) {
						et_SSIDTextBox.requestFocus();
					}

					else if (view == et_LoginCodeTextBox) {
						// Clearing focus before requesting it makes the focus-change listener fire
						// with hasFocus true even when the box already had focus, so the soft
						// keyboard is asked for again on every tap.
						et_LoginCodeTextBox.clearFocus();
						et_LoginCodeTextBox.requestFocus();

					}else if (view == et_ConnectingNameTextBox) {
						et_ConnectingNameTextBox.clearFocus();
						et_ConnectingNameTextBox.requestFocus();

					}else if (view == et_ServerNameTextBox) {
						et_ServerNameTextBox.clearFocus();
						et_ServerNameTextBox.requestFocus();
					}else if (view == bt_pairing) {

						if (bt_pairing.isEnabled()) {
							// In hardware mode (getPureSoftware false) the flow probes for a wired
							// device and shows an explanatory warning first. In pure-software mode
							// it opens the pairing wizard.
							if (!AppSetting.GetDefaultSetting().getPureSoftware()) {
								PairingBtn_Click();

							} else {
								PairingWizardBtn_Click();

							}

						}
					}else if (view == bt_advance) {

						if (bt_advance.isEnabled()) {
							AdvanceBtn_Click();

						}
					}else if (view == bt_theme) {

						if (bt_theme.isEnabled()) {
							ThemeBtn_Click();

						}
					}

					// After a tap, ACTION_UP returns false so the view's own touch handling also
					// sees the release. Every other event returns true and is consumed here,
					// including every ACTION_DOWN and ACTION_MOVE.
					return false;
				}
				break;
			}

			return true;
		}

	}

	private GridLayout grid_Main = null;
	private GridLayout grid_first = null;
	private GridLayout grid_Secord = null;
	private GridLayout sub_grid_Secord = null;
	private GridLayout grid_expire = null;
	private ImageView iv_WindowClose = null;
	private TextView tv_ServerName = null;
	private EditText et_ServerNameTextBox = null;
	private Button bt_pairing = null;
	private Button bt_advance = null;
	private Button bt_theme = null;
	private TextView tv_LoginCode = null;
	private EditText et_LoginCodeTextBox = null;
	private TextView tv_ConnectingName = null;
	private EditText et_ConnectingNameTextBox = null;
	private CheckBox cb_ConnectingName = null;
	private TextView tv_LoginCodeSwitch = null;
	private Spinner spi_LoginCodeSwitch = null;

	private TextView tv_BasicModeOverwrite = null;
	private Spinner spi_BasicModeOverwrite = null;

	private TextView tv_AttendeePreview = null;
	private Spinner spi_AttendeePreview = null;
	private TextView tv_AttendeePreview_unit = null;

	private TextView tv_LogOutput = null;
	private Button bt_LogOutput = null;

	private ProgressBar pb_DownloadBar = null;
	private TextView tv_Version = null;
	private TextView tv_VersionTextBox = null;
	private Button bt_Version = null;

	private TextView tv_SerialNumber = null;
	private TextView tv_SerialNumberTextBox = null;
	private Button bt_SerialNumber = null;

	private TextView tv_ExpireOn = null;
	private TextView tv_ExpireOnTextBox = null;

	private TextView tv_SoftAP = null;
	private TextView tv_SSID = null;
	private EditText et_SSIDTextBox = null;
	private TextView tv_PWD = null;
	private TextView tv_PWDTextBox = null;
	private Button bt_SoftAPEnable = null;

	private TextView tv_EnableUFHD = null;
	private Spinner spi_EnableUFHD = null;
	private TextView tv_EnableAirView = null;
	private Spinner spi_EnableAirView = null;
	/**
	 * When true, dismiss() finishes the host activity if the HideStandby setting is on. show()
	 * resets it to true. Handlers that move on to another window set it to false before calling
	 * dismiss(), so the host survives the hand-off.
	 */
	private boolean directCloseStandby = true;
	
	private TextView tv_HideStandby = null;
	private Spinner spi_HideStandby = null;
	
	
	private Button bt_Apply = null;

	private boolean isClick = false;


	private int window_width = 0, window_height = 0;
	private int backColor = Color.argb(0, 255, 255, 255);

	/**
	 * Starts true and is cleared the first time the SSID box's focus runnable runs, so the extra
	 * timer-driven keyboard toggle happens only once per instance.
	 */
	private boolean m_Launched = true;

	WarningActivity warningWindow =null;
	/**
	 * These static fields are shared by all instances. LoadSetting fills them from the config, and
	 * ApplyBtn_Click writes them back, so the soft-AP values saved on Apply are the ones loaded
	 * when the popup opened.
	 */
	private static String PWD;
	private static String SSID;
	private static boolean AP_Status = false;

	// Pairing Window instance
	public static PairingActivity pairingWindow = null;
	public AdvSettingActivity advsettingWindow = null;
	public static PairingWizardActivity pairinwizardWindow = null;
	public static ThemeWindow themeWindow =null;
	/**
	 * Points to the most recently constructed instance.
	 */
	public static SettingActivity  self=null;
	
	private static boolean Debug_setting_layout = false;
	/**
	 * When set, show() defers showAtLocation through mRootLayout.post, so the popup appears after
	 * the currently running main-thread work. The flag is cleared once that deferred show has run.
	 */
	private boolean bRunOnCreate;

	
	private View mParent;
	private GridLayout mRootLayout;
	private PopupWindow mPopupWindow;
	private ViewGroup.LayoutParams mLayoutParams;
	public void setRunOnCreate(boolean run) {
		this.bRunOnCreate = run;
	}
	
	/**
	 * Takes effect only when show() creates the PopupWindow, which happens on the first show and
	 * after each dismiss. It does not resize a popup that is already showing.
	 */
	public void setLayoutParams(int width, int height) {
		mLayoutParams.width = width;
		mLayoutParams.height = height;
	}
	/**
	 * The call order matters. FindView must come first because every later step uses the view
	 * fields. LoadSwitchComboBox attaches the adapters that LoadSetting's setSelection calls need.
	 * InitLayout runs before LoadSetting, so setUIEnable sees the login-code spinner at its
	 * default position 0. LoadSetting then overwrites the server name and login code that
	 * ResetLanguage put in. Listeners are attached after the values are loaded.
	 */
	public SettingActivity(NSSActivity activity, View parentView) {
		self = this ;
		m_WorkingActivity = activity;
		mParent = parentView;

		LayoutInflater inflater = (LayoutInflater) m_WorkingActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootLayout = (GridLayout) inflater.inflate(nssApplication.getResId("activity_setting", "layout"), null);
		mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		inputMethodManager = (InputMethodManager) m_WorkingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Measuring with UNSPECIFIED gives the layout's natural size before it is attached. That
		// size centres the popup: on a 1920x1080 screen an 800x600 layout starts at (560, 240).
		final int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mRootLayout.measure(spec, spec);
		mMeasureWidth = mRootLayout.getMeasuredWidth();
		mMeasureHeight = mRootLayout.getMeasuredHeight();
		mFirstPosX = (int) ((AppSetting.GetDefaultSetting().ScreenWidth() - mMeasureWidth) * 0.5);
		mFirstPosY = (int) ((AppSetting.GetDefaultSetting().ScreenHeight() - mMeasureHeight) * 0.5);

		FindView();

		ResetLanguage();
		LoadSwitchComboBox();
		InitLayout();
		LoadSetting();
		addEventHandler();
		CheckUpdate();

	}

	/**
	 * Called once from the constructor, after LoadSetting, to attach every listener. It also shows
	 * or hides the advance button by mode and gives initial focus to the SSID box.
	 */
	private void addEventHandler() {

		// Drag the window around
		grid_Main.setOnTouchListener(new OnTouchListener() {
			private float downX = 0, downY = 0;
			private Boolean isMoved = false;
			private float moveX = 0, moveY = 0;
			private float dx = 0, dy = 0;
			// Drag handling uses raw screen coordinates. On down it stores the offset from the
			// finger to the popup origin. Each move places the popup at finger plus offset: with
			// the popup at (560,240) and a down at (600,260), dx and dy are -40 and -20, and a
			// move to (700,300) puts the popup at (660,280).
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = motionEvent.getRawX();
					downY = motionEvent.getRawY();
					dx = mFirstPosX - downX;
					dy = mFirstPosY - downY;
					isMoved = true;
					break;
				// isMoved is true straight after a down and is cleared by the first move. A
				// release with no move therefore returns false and keeps the old origin. A release
				// after moving stores the last dragged position in mFirstPosX/Y, so the next
				// show() opens there.
				case MotionEvent.ACTION_UP:
					if(isMoved) {
						return false;
					}
					mFirstPosX = (int) (dx + moveX);
					mFirstPosY = (int) (dy + moveY);
					break;
				case MotionEvent.ACTION_MOVE:
					isMoved = false;
					moveX = motionEvent.getRawX();
					moveY = motionEvent.getRawY();
					// Width and height of -1 keep the popup's current size. The last argument
					// forces the update.
					mPopupWindow.update((int) (dx + moveX), (int) (dy + moveY), -1, -1, true);
					break;
				}
				return true;
			}
		});
		
		
		WindowOnTouchListener windowTouch = new WindowOnTouchListener();

		iv_WindowClose.setOnTouchListener(windowTouch);

		// Login Code Switch 變更事件
		spi_LoginCodeSwitch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			// Position 1 allows manual entry. Positions 0 and 2 disable the box and clear it, so
			// no stale code stays visible. ApplyBtn_Click saves these positions as the CodeSwitch
			// values 0, 1 and 2, and LoadSetting maps them back the same way.
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if (pos == 0) {
					et_LoginCodeTextBox.setEnabled(false);
					et_LoginCodeTextBox.setText("");
				} else if (pos == 1) {
					et_LoginCodeTextBox.setEnabled(true);
				} else if (pos == 2) {
					et_LoginCodeTextBox.setEnabled(false);
					et_LoginCodeTextBox.setText("");
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Opens the soft keyboard as soon as the login-code box gains focus, including the focus
		// that WindowOnTouchListener requests after a tap.
		et_LoginCodeTextBox.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					inputMethodManager.showSoftInput(et_LoginCodeTextBox, 0);
				}
			}
		});

		// Server Name
		et_ServerNameTextBox.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Puts the caret after the last character so typing appends to the prefilled
					// device name.
					et_ServerNameTextBox.setSelection(et_ServerNameTextBox.getText().length());
					inputMethodManager.showSoftInput(et_ServerNameTextBox, 0);
				}
			}
		});

		// Connecting Name
		et_ConnectingNameTextBox.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					inputMethodManager.showSoftInput(et_ConnectingNameTextBox, 0);
				}
			}
		});

		// The checkbox and the box are mutually exclusive: when checked, the connecting-name text
		// cannot be edited. ApplyBtn_Click saves the checked state as ConnectingNameSwitch 1, and
		// LoadSetting turns 1 back into checked.
		cb_ConnectingName.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					et_ConnectingNameTextBox.setEnabled(false);
				} else {
					et_ConnectingNameTextBox.setEnabled(true);
				}
			}
		});

		// Basic Mode Overwrite 變更事件
		spi_BasicModeOverwrite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Attendee Preview 變更事件
		spi_AttendeePreview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				spi_AttendeePreview.setSelection(pos);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		bt_Version.setOnTouchListener(windowTouch);
		bt_SerialNumber.setOnTouchListener(windowTouch);
		bt_LogOutput.setOnTouchListener(windowTouch);
		bt_SoftAPEnable.setOnTouchListener(windowTouch);

		// SSID
		et_SSIDTextBox.setOnTouchListener(windowTouch);
		// Runs only when the SSID box is both enabled and focusable. The keyboard calls are posted
		// so they run after the focus change has finished. The runnable toggles the keyboard with
		// HIDE_NOT_ALWAYS and then requests it implicitly.
		et_SSIDTextBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					
					if (et_SSIDTextBox.isEnabled()&&et_SSIDTextBox.isFocusable()) {
						et_SSIDTextBox.post(new Runnable() {
							@Override
							public void run() {
								InputMethodManager imm = (InputMethodManager) m_WorkingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
								imm.showSoftInput(et_SSIDTextBox, InputMethodManager.SHOW_IMPLICIT);
								if (m_Launched == true) {
									// On the first pass only, a Timer with zero delay toggles the
									// soft input once more from the timer's own thread. m_Launched
									// is then cleared so this never repeats for this instance.
									Timer timer = new Timer();
									TimerTask timertask = new TimerTask() {

										@Override
										public void run() {
											((InputMethodManager) m_WorkingActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
										}

									};
									timer.schedule(timertask, 0);
									m_Launched = false;
								}
							}
						});
					}
				}
			}
		});

		// Gives the SSID box focus once all listeners are attached, so its focus listener above is
		// already in place when focus arrives.
		et_SSIDTextBox.requestFocus();

		// Pairing Button
		bt_pairing.setOnTouchListener(windowTouch);

		// Advance Button
		if (AppSetting.GetDefaultSetting().getPureSoftware()) {
			// Pure-software mode shows and enables the advance button and sets its label.
			// Otherwise it is disabled and set to GONE, so it also takes no space in the grid.
			bt_advance.setOnTouchListener(windowTouch);
			bt_advance.setEnabled(true);
			bt_advance.setVisibility(View.VISIBLE);
			bt_advance.setText(nssApplication.GetApplication().getResources().getString(nssApplication.getResId("setting_window_advance_bt", "string")));
		} else {
			bt_advance.setEnabled(false);
			bt_advance.setVisibility(View.GONE);
		}

		// findViewById returns null when the inflated layout has no view with that id. The theme
		// button is the one button here that is checked before a listener is attached.
		if (bt_theme != null) {
			bt_theme.setOnTouchListener(windowTouch);
		}

		// Select Enable UFHD 變更事件
		spi_EnableUFHD.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Select Enable AirView 變更事件
		spi_EnableAirView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		bt_Apply.setOnTouchListener(windowTouch);
	}

	/**
	 * dismiss() runs with directCloseStandby still at the true value set by show(), so closing
	 * this way also finishes the host when HideStandby is on. The OverlayDummyWindow reference is
	 * then cleared.
	 */
	private void WindowClose_Click() {
		dismiss();
		OverlayDummyWindow.settingWindow = null;
	}

	public String getKey() {
		return "";
	}


	/**
	 * The progress bar is shown before the download starts. Progress callbacks are posted to the
	 * main looper because they change views. The bar hides itself when progress reaches exactly
	 * 100.
	 */
	private void CheckUpdateBtn_Click() {
		pb_DownloadBar.setVisibility(ProgressBar.VISIBLE);
		UpdateChecker.checkForDownloadTask(m_WorkingActivity,new UpdateChecker.Callbacks() {
			
			@Override
			public void onFinish(String ver) {
			}
			
			@Override
			public void onProgress(int progress) {
				Handler uiHandler = new Handler(Looper.getMainLooper());
				uiHandler.post(new Runnable() {

					@Override
					public void run() {
						pb_DownloadBar.setProgress(progress);
						if(progress == 100) {
							pb_DownloadBar.setVisibility(ProgressBar.INVISIBLE);
						}
					}
				});

			}
			
			@Override
			public void onError() {
			}
		});
	}

	/**
	 * Wraps one SDK session for a device open. The SDK callback sets mEmpiaSDKOpenCompleted from
	 * the open result and then raises m_CMDReturnEvent. OnError sets mEmpiaSDKOpenError, which
	 * makes open() skip the wait and return false. An instance is meant for open, then close;
	 * afterwards empia is null and open() returns false.
	 */
	public class HIDDevice {

		private boolean mEmpiaSDKOpenCompleted = false;
		private EmpiaSDK empia = null;
		private AtomicBoolean m_CMDReturnEvent = null;
		private boolean mEmpiaSDKOpenError = false;
        private boolean mbWait = false;
        /**
         * Timeout in seconds for the blocking wait in open(). It is multiplied by 1000 for
         * MainLooperAssistant.Wait, so 10 becomes 10000 ms. mInfiniteTimeout replaces it with -1.
         */
        private int mTimeOutSec = 10;
        private boolean mInfiniteTimeout = false;
        
		public HIDDevice(boolean wait, int timeoutSec, boolean infiniteTimeout) {
			mEmpiaSDKOpenCompleted = false;
			mbWait = wait;
            mTimeOutSec= timeoutSec;
            mInfiniteTimeout = infiniteTimeout;
            m_CMDReturnEvent = new AtomicBoolean(false);
			empia = new EmpiaSDK(nssApplication.GetApplication(), new EmpiaSDK.Callback() {
				public void OnOpenCompleted(boolean result) {
					Log.d(TAG, "EmpiaSDK.Callback - OnOpenCompleted result = " + result);
					if (result == true) {
						mEmpiaSDKOpenCompleted = true;
					} else {
						mEmpiaSDKOpenCompleted = false;
					}
					m_CMDReturnEvent.set(true);

					Handler uiHandler = new Handler(Looper.getMainLooper());
					uiHandler.post(null);
				}

				public void OnError(String error) {

					Log.d(TAG, "EmpiaSDK.Callback - OnError error = " + error);
					Log.e(TAG, error);
					mEmpiaSDKOpenError = true;
				}
			});
		}

		/**
		 * Returns true only if no error was reported and the completion callback reported success.
		 * Without waiting, the result depends on whether the callback has already run by the time
		 * the flag is read.
		 */
		public boolean open() {

			if (empia == null) {
				return false;
			}
			
			empia.open(60186, 4098);
			boolean bRet = false;
			if (mEmpiaSDKOpenError == false) {
				if (mbWait) {
					m_CMDReturnEvent.set(false);
				}
					
				// MainLooperAssistant.Wait blocks on m_CMDReturnEvent, which the OnOpenCompleted
				// callback sets to true. The wait limit is either the configured seconds converted
				// to milliseconds or -1 when an infinite timeout was asked for.
				if (mbWait) {
                    if (mInfiniteTimeout) {
                        MainLooperAssistant.Wait(m_CMDReturnEvent, -1);
                    } else {
                        MainLooperAssistant.Wait(m_CMDReturnEvent, mTimeOutSec*1000);
                    }
                }

				if (mEmpiaSDKOpenCompleted) {
					bRet = true;
				}
			}

			return bRet;
		}

		/**
		 * Releases the SDK and drops both references. The instance is not reusable afterwards.
		 */
		public void close() {
			if (empia != null) {
				empia.close();
				empia = null;
			}

			if (m_CMDReturnEvent != null) {
				m_CMDReturnEvent = null;
			}
		}

	}

	/**
	 * One-shot probe: builds a HIDDevice, tries to open it, always closes it and returns the open
	 * result.
	 */
	private boolean checkForHIDDevice(boolean wait, int timeoutSec, boolean infiniteTimeout) {
		HIDDevice device = new HIDDevice(wait, timeoutSec,infiniteTimeout);
		boolean bRet = device.open();
		device.close();
		return bRet;
	}

	/**
	 * The transfer work runs on its own thread so the touch handler returns at once and the UI
	 * thread is not held.
	 */
	private void TransferBtn_Click() {
		Thread thread = new Thread(new TransferRunnable(this, m_WorkingActivity));
		if (thread != null) {
			thread.start();
		}
	}

	/**
	 * WifiManager.setWifiApEnabled is not part of the public SDK, so it is looked up and called by
	 * reflection. It is passed a null configuration and true, and then the hotspot is renamed to
	 * the text in the SSID box.
	 */
	private void EnableSfotAPBtn_Click() {

		try {
			WifiManager manager = (WifiManager) m_WorkingActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			Method setWifi = manager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			setWifi.invoke(manager, null, true);

			setHotspotName(et_SSIDTextBox.getText().toString(), m_WorkingActivity);

		} catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
	}

	/**
	 * Reads the current access-point configuration through the non-public getter, replaces only
	 * its SSID and writes it back through the matching setter. Any exception, including one from a
	 * null configuration, is printed and reported as false.
	 */
	private boolean setHotspotName(String newName, Context context) {
		WifiConfiguration config;
		try {
			WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			Method getConfigMethod = wifimanager.getClass().getMethod("getWifiApConfiguration");
			config = (WifiConfiguration) getConfigMethod.invoke(wifimanager);
			config.SSID = newName;
			Method setConfigMethod = wifimanager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
			setConfigMethod.invoke(wifimanager, config);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Clears the automatic connecting-name checkbox so the name box is enabled, and refreshes the
	 * box from AppSetting. The host must be a StandByBaseActivity, because the cast throws
	 * ClassCastException otherwise. It then asks the host to refresh its background information.
	 */
	public void updateConnectTo() {
		cb_ConnectingName.setChecked(false);
		String ConnectName = AppSetting.GetDefaultSetting().ConnectingName();
		et_ConnectingNameTextBox.setText(ConnectName);
		StandByBaseActivity holder = (StandByBaseActivity) m_WorkingActivity;

		holder.UpdateBackgroundInfo_Priority();
	}

	/**
	 * directCloseStandby is set to false first so dismiss() keeps the host alive. dismiss() also
	 * closes any theme window and nulls the static field, so the null check always passes here and
	 * a new ThemeWindow is built for each press.
	 */
	private void ThemeBtn_Click() {
		directCloseStandby = false;
		dismiss();
		if (themeWindow == null) {
			themeWindow = new ThemeWindow(m_WorkingActivity, mParent, 0);
		}

		themeWindow.show();
	}

	/**
	 * Polls the USB device list with enumerateDevice, first for the vendor id with the first
	 * product id and then with the second. A match stores that vendor/product pair in AppSetting.
	 * The return value tells PairingBtn_Click whether to use HID or Wi-Fi pairing.
	 */
	private boolean Pairing_Wired(){
		boolean bFound = false;
		AppSetting config = AppSetting.GetDefaultSetting();
		int maxRetry = 10;
		int retryCount = 0;
		
		do{	
			bFound = enumerateDevice(60186, 4098);
			if (bFound == true){
				 config.setHID_VID(60186);
	             config.setHID_PID(4098);
	             break;
			}
			retryCount ++;
		}while( retryCount < maxRetry);
		
		if(bFound != true){
			do{	
				bFound = enumerateDevice(60186, 550);
				if (bFound == true){
					 config.setHID_VID(60186);
		             config.setHID_PID(550);
		             break;
				}
				retryCount ++;
			}while( retryCount < maxRetry);
		}
		
		return bFound;
		
	}
	/**
	 * Replaces any earlier advanced-settings window with a new one after dismissing this popup
	 * without finishing the host. Its close and finish callbacks drop the reference and call
	 * show(), which reopens this popup at its last position.
	 */
	private void AdvanceBtn_Click() {
		if (advsettingWindow != null) {
			advsettingWindow = null;
		}
		directCloseStandby = false;
		dismiss();

		advsettingWindow = new AdvSettingActivity(m_WorkingActivity, mParent);
		advsettingWindow.setTitleVisibility(View.VISIBLE);
		advsettingWindow.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_advance_title", "string")));
		advsettingWindow.registryEventCallBack(new AdvSettingActivity.EventCallbacks() {
			@Override
			public void onClosed() {
				if (advsettingWindow != null) {
					advsettingWindow = null;
				}
				show();
			}

			@Override
			public void onFinish() {
				if (advsettingWindow != null) {
					advsettingWindow = null;
				}
				show();
			}
			@Override
			public void onCancel(int button) {
			
			}

		});
		advsettingWindow.show();
	}

	/**
	 * Opens a new pairing wizard after dismissing this popup without finishing the host. This
	 * method registers no callback to reopen the settings popup.
	 */
	private void PairingWizardBtn_Click() {
		if (pairinwizardWindow != null) {
			pairinwizardWindow = null;
		}

		directCloseStandby = false;
		dismiss();

		pairinwizardWindow = new PairingWizardActivity(m_WorkingActivity, mParent, false);
		pairinwizardWindow.show();
	}

	/**
	 * Returns true as soon as any attached USB device matches both vendor and product id. An empty
	 * device list gives false.
	 */
	private boolean enumerateDevice(int VID, int PID) {
		boolean bRet = false;
		UsbManager manager = (UsbManager) m_WorkingActivity.getSystemService(Context.USB_SERVICE);
		for (UsbDevice device : manager.getDeviceList().values()) {
			if (device.getVendorId() == VID && device.getProductId() == PID) {
				bRet = true;
				break;
			}
		}

		return bRet;
	}

	/**
	 * Chooses HID pairing when Pairing_Wired finds a device and Wi-Fi pairing otherwise, saves
	 * that mode, and then reads it back for the message. After dismissing without finishing the
	 * host, it shows a warning window describing the chosen mode. Next (onFinish) continues to
	 * test(), and Close reopens this popup.
	 */
	private void PairingBtn_Click() {
	
		AppSetting config = AppSetting.GetDefaultSetting();
		if(Pairing_Wired()){
			config.setPairingMode(AppSetting.NetworkPairingMode.kNPM_HID);
		}else{
			config.setPairingMode(AppSetting.NetworkPairingMode.kNPM_WiFi);
		}

		AppSetting.NetworkPairingMode pairing_mode = config.PairingMode();
		directCloseStandby = false;
		dismiss();

		String show_text = "";
		if (pairing_mode == AppSetting.NetworkPairingMode.kNPM_HID) {
			show_text = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_wired_pairing", "string"));
		} else if (pairing_mode == AppSetting.NetworkPairingMode.kNPM_WiFi) {
			show_text = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_wireless_pairing", "string"));
		}

		// Any earlier warning window reference is dropped. dismiss() above has already dismissed
		// and nulled it, so a new WarningActivity is always built here.
		if (warningWindow != null) {
			warningWindow = null;
		}

		Log.i(TAG, "20190626 - BasicSettingActivity - PairingBtn_Click is called - pairing_mode = " + pairing_mode);

		String str_Btn_OK = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_pairing_next_bt", "string"));

		warningWindow =new WarningActivity(m_WorkingActivity, mParent);
		warningWindow.setSpinnerVisibility(View.GONE);
		warningWindow.setCloseVisibility(View.VISIBLE);

		warningWindow.setMessageVisibility(View.VISIBLE);
		warningWindow.setMessage(show_text);
		warningWindow.setTitleVisibility(View.VISIBLE);
		warningWindow.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_pairing_title", "string")));

		warningWindow.setButtonnVisibility(View.VISIBLE, -1);
		warningWindow.setButtonnVisibility(View.VISIBLE, 1);
		warningWindow.setButtonnVisibility(View.GONE, 0);

		warningWindow.setButtonnText("", str_Btn_OK);

		warningWindow.registryEventCallBack(new WarningActivity.EventCallbacks() {
			@Override
			public void onClosed() {
				if (warningWindow != null) {
					warningWindow = null;
				}

				show();
			}

			@Override
			public void onFinish() {
				if (warningWindow != null) {
					warningWindow = null;
				}

				test();
			}

			@Override
			public void onCancel(int button) {
			
			}

		});

		warningWindow.show();
	}

	/**
	 * Runs after the user confirms the pairing mode and decides what comes next. UVC mode shows
	 * unsupported-mode warning 3. Wi-Fi mode checks the network: station mode on any SOC SDK other
	 * than the one named gives warning 0, no connection gives warning 1, and any other state gives
	 * warning 2 only when WifiManager is missing. If there is no warning, Wi-Fi mode asks for
	 * confirmation before pairing. Every other mode, HID included, opens PairingActivity directly.
	 */
	private void test() {

		AppSetting config = AppSetting.GetDefaultSetting();
		boolean enableCheckWifiSSDP = false;
		boolean enableWarning = false;
		int warningReasonID = 0;

		AppSetting.NetworkPairingMode pairing_mode = config.PairingMode();

		Log.i(TAG, "20190626 - BasicSettingActivity - test is called - 1 - pairing_mode = " + pairing_mode);

		if (pairing_mode == AppSetting.NetworkPairingMode.kNPM_UVC) {

			enableWarning = true;
			warningReasonID = 3;

		} else if (pairing_mode == AppSetting.NetworkPairingMode.kNPM_WiFi) {

			enableCheckWifiSSDP = true;

			NetworkMonitor monitor = nssApplication.GetApplication().GetNetworkMonitor();
			NetworkMonitor.NetwordState networkState = monitor.getNetworkStatus();
			Log.i(TAG, "20190626 - BasicSettingActivity - test is called - 1 - pairing_mode = " + pairing_mode + " state = " + networkState);
			// getNetworkStatus is called again for each comparison rather than reusing
			// networkState, so each branch sees the state at the time of its own check.
			if (monitor.getNetworkStatus() == NetworkMonitor.NetwordState.kNS_STATION) {
				String sdkName = config.SOC_SDK();

				if (sdkName.equalsIgnoreCase("rtk1295_android6") == false) {

					enableWarning = true;
					warningReasonID = 0;
				}

			} else if (monitor.getNetworkStatus() == NetworkMonitor.NetwordState.kNS_NotConnect) {

				enableWarning = true;
				warningReasonID = 1;

			} else {
				WifiManager wifimanager = (WifiManager) m_WorkingActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				if (wifimanager == null) {

					enableWarning = true;
					warningReasonID = 2;
				}
			}

		}

		// A warning takes precedence over the Wi-Fi confirmation. Both branches reuse
		// warningWindow if it exists and set every element explicitly, so nothing left over from
		// an earlier use stays visible.
		if (enableWarning == true) {
			// warning message
			String warning_message = "";

			boolean haveWarning = false;
			if (warningReasonID == 0) {
				warning_message = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_warning_wireless_pairing_unplug_lan", "string"));
				haveWarning = true;
			} else if (warningReasonID == 1) {
				warning_message = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_warning_wireless_pairing_check_network", "string"));
				haveWarning = true;
			} else if (warningReasonID == 2) {
				warning_message = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_warning_wireless_pairing_check_wifi", "string"));
				haveWarning = true;
			} else if (warningReasonID == 3) {
				warning_message = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_warning_uvc_pairing_unsupport", "string"));
				haveWarning = true;

			} else if (warningReasonID == 4) {
				haveWarning = true;
			}

			if (haveWarning == true) {
				if (warningWindow == null) {
					warningWindow = new WarningActivity(m_WorkingActivity, mParent);
				}

				if (warningWindow != null) {
					warningWindow.setSpinnerVisibility(View.GONE);
					warningWindow.setCloseVisibility(View.VISIBLE);

					warningWindow.setMessageVisibility(View.VISIBLE);
					warningWindow.setMessage(warning_message);
					warningWindow.setTitleVisibility(View.VISIBLE);
					warningWindow.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_pairing_title", "string")));

					warningWindow.setButtonnVisibility(View.VISIBLE, -1);
					warningWindow.setButtonnVisibility(View.VISIBLE, 1);
					warningWindow.setButtonnVisibility(View.GONE, 0);

					warningWindow.setButtonnText("", nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_warning_ok_bt", "string")));
					warningWindow.registryEventCallBack(new WarningActivity.EventCallbacks() {
						@Override
						public void onClosed() {
							if (warningWindow != null) {
								warningWindow = null;
							}

							show();
						}

						@Override
						public void onFinish() {
							if (warningWindow != null) {
								warningWindow = null;
							}

							show();

						}

						@Override
						public void onCancel(int button) {
						
						}
					});

					warningWindow.show();
				}
			}
		} else if (enableCheckWifiSSDP == true) {
			// Wi-Fi pairing without a warning first shows a confirmation. Only its Next button
			// (onFinish) opens PairingActivity, and Close returns to this popup.
			String str_Btn_OK = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_pairing_next_bt", "string"));

			if (warningWindow == null) {
				warningWindow = new WarningActivity(m_WorkingActivity, mParent);
			}
			warningWindow.setSpinnerVisibility(View.GONE);
			warningWindow.setCloseVisibility(View.VISIBLE);

			warningWindow.setMessageVisibility(View.VISIBLE);
			warningWindow.setTitleVisibility(View.VISIBLE);

			warningWindow.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_pairing_title", "string")));
			warningWindow.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_pairing_message", "string")));

			warningWindow.setButtonnVisibility(View.VISIBLE, -1);
			warningWindow.setButtonnVisibility(View.VISIBLE, 1);
			warningWindow.setButtonnVisibility(View.GONE, 0);

			warningWindow.setButtonnText("", str_Btn_OK);
			warningWindow.registryEventCallBack(new WarningActivity.EventCallbacks() {
				@Override
				public void onClosed() {
					if (warningWindow != null) {
						warningWindow = null;
					}

					show();
				}

				@Override
				public void onFinish() {
					if (warningWindow != null) {
						warningWindow = null;
					}

					if (pairingWindow == null) {
						pairingWindow = new PairingActivity(m_WorkingActivity, mParent);
					}
					// The host is marked as pairing before the pairing window is shown.
					m_WorkingActivity.setIsPairing(true);

					pairingWindow.show();
				}

				@Override
				public void onCancel(int button) {
				
				}
			});

			warningWindow.show();
		} else {
			if (pairingWindow == null) {
				pairingWindow = new PairingActivity(m_WorkingActivity, mParent);
			}
			m_WorkingActivity.setIsPairing(true);

			pairingWindow.show();
		}

		return;
	}

	/**
	 * Reads every widget, maps it to the config value, validates the login code and then saves
	 * everything in one SaveSetting call. After saving it dismisses the popup and offers a restart
	 * through a yes/no WarningActivity. An invalid code stops the method before anything is
	 * written.
	 */
	private void ApplyBtn_Click() {
		String ServerName = et_ServerNameTextBox.getText().toString();
		String LoginCode = et_LoginCodeTextBox.getText().toString();
		
		String ConnectingName = "";
		ConnectingName = et_ConnectingNameTextBox.getText().toString();
		
		// Checked means the connecting name is chosen automatically and is saved as 1; unchecked
		// is saved as 0. LoadSetting uses the same mapping.
		int ConnectingNameSwitch = (cb_ConnectingName.isChecked() == true) ? 1 : 0;
	
		// For the overwrite, UFHD, AirView and hide-standby spinners, position 0 means enabled and
		// any other position means disabled. LoadSetting selects 0 or 1 with the same rule.
		boolean bOverwriteEnable = (spi_BasicModeOverwrite.getSelectedItemPosition() == 0) ? true: false;
		
		int CodeSwitch = -1;
		if (spi_LoginCodeSwitch.getSelectedItemPosition() == 0) {
			CodeSwitch = 0;
		} else if (spi_LoginCodeSwitch.getSelectedItemPosition() == 1) {
			CodeSwitch = 1;
		} else if (spi_LoginCodeSwitch.getSelectedItemPosition() == 2) {
			CodeSwitch = 2;
		}

		// Spinner positions map to preview values 0, 1, 3, 5, 10, 20, 30 and 60, so position 4
		// saves 10. LoadSetting holds the reverse table. A position outside 0..7 leaves -1, and
		// the value is then not written at all.
		int AttendeePreview = -1;
		if (spi_AttendeePreview.getSelectedItemPosition() == 0) {
			AttendeePreview = 0;
		} else if (spi_AttendeePreview.getSelectedItemPosition() == 1) {
			AttendeePreview = 1;
		} else if (spi_AttendeePreview.getSelectedItemPosition() == 2) {
			AttendeePreview = 3;
		} else if (spi_AttendeePreview.getSelectedItemPosition() == 3) {
			AttendeePreview = 5;
		} else if (spi_AttendeePreview.getSelectedItemPosition() == 4) {
			AttendeePreview = 10;
		} else if (spi_AttendeePreview.getSelectedItemPosition() == 5) {
			AttendeePreview = 20;
		} else if (spi_AttendeePreview.getSelectedItemPosition() == 6) {
			AttendeePreview = 30;
		} else if (spi_AttendeePreview.getSelectedItemPosition() == 7) {
			AttendeePreview = 60;
		}

		boolean bEnableUFHD = false;
		bEnableUFHD = (spi_EnableUFHD.getSelectedItemPosition() == 0) ? true: false;
			
		boolean bEnableAirView = false;
		bEnableAirView = (spi_EnableAirView.getSelectedItemPosition() == 0) ? true: false;

		// Set before any dismiss() below, so neither the validation warning nor the confirmation
		// closes the host activity.
		directCloseStandby = false;
		
		// When the layout has no hide-standby spinner, HideStandby is saved as true.
		boolean HideStandby = (spi_HideStandby == null || spi_HideStandby.getSelectedItemPosition() == 0) ? true: false;

		
		AppSetting config = AppSetting.GetDefaultSetting();

		if (spi_LoginCodeSwitch.getSelectedItemPosition() == 1) {
			// The length filter set in FindView limits the box to 4 characters, so this check
			// rejects only shorter input, for example "123" or an empty box. The warning's buttons
			// reopen this popup, and nothing is saved.
			if (LoginCode.length() != 4) {
				dismiss();
				if (warningWindow != null) {
					warningWindow = null;
				}
				warningWindow = new WarningActivity(m_WorkingActivity, mParent);
				warningWindow.setSpinnerVisibility(View.GONE);
				warningWindow.setCloseVisibility(View.VISIBLE);
				warningWindow.setMessageVisibility(View.VISIBLE);
				warningWindow.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_warning_login_code_fail", "string")));
				warningWindow.setTitleVisibility(View.VISIBLE);
				warningWindow.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_title", "string")));
				warningWindow.setButtonnVisibility(View.VISIBLE, -1);
				warningWindow.setButtonnVisibility(View.VISIBLE, 1);
				warningWindow.setButtonnVisibility(View.GONE, 0);
				warningWindow.setButtonnText("", nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_warning_ok_bt", "string")));
				warningWindow.registryEventCallBack(new WarningActivity.EventCallbacks() {
					@Override
					public void onClosed() {
						if (warningWindow != null) {
							warningWindow = null;
						}
						show();
					}

					@Override
					public void onFinish() {
						if (warningWindow != null) {
							warningWindow = null;
						}
						show();
					}
					@Override
					public void onCancel(int button) {
					
					}

				});
				warningWindow.show();
				return;
			} else {
				// The login code is saved only in manual mode (position 1). Other modes leave the
				// stored code unchanged.
				config.setLoginCode(LoginCode);
			}
		}

		// The network priority switch is saved as -1 on every apply; no widget in this popup sets
		// it.
		int networkPriorvity = -1;

		config.setHostName(ServerName);
		config.setConnectingName(ConnectingName);
		
		config.setConnectingNameSwitch(ConnectingNameSwitch);
		config.setCodeSwitch(CodeSwitch);
		config.setNetPrioritySwitch(networkPriorvity);
		config.setOverwriteEnable(bOverwriteEnable);

		if (AttendeePreview >= 0)
			config.setAttendeePreview(AttendeePreview);
		
		// The soft-AP fields come from the static AP_Status, SSID and PWD, which LoadSetting reads.
		config.setSoftAPIsEnable(AP_Status);
		config.setSoftAPSSID(SSID);
		config.setSoftAPPWD(PWD);
		config.setEnableUFHD(bEnableUFHD);
		config.setEnableAirView(bEnableAirView);
		config.setHideStandby(HideStandby);
		
		// Persists all setters above at once, before the restart prompt appears, so the values are
		// kept whichever button the user picks.
		AppSetting.SaveSetting(config);
		
		dismiss();
		if (warningWindow != null) {
			warningWindow = null;
		}
		warningWindow = new WarningActivity(m_WorkingActivity, mParent);
		warningWindow.setSpinnerVisibility(View.GONE);
		warningWindow.setCloseVisibility(View.VISIBLE);
		warningWindow.setMessageVisibility(View.VISIBLE);
		warningWindow.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_apply_setting", "string")));
		warningWindow.setTitleVisibility(View.VISIBLE);
		warningWindow.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_title", "string")));
		warningWindow.setButtonnVisibility(View.VISIBLE, -1);
		warningWindow.setButtonnVisibility(View.VISIBLE, 1);
		warningWindow.setButtonnVisibility(View.VISIBLE, 0);
		warningWindow.setButtonnText(nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_apply_setting_yes_bt", "string")),nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_apply_setting_no_bt", "string")));
		warningWindow.registryEventCallBack(new WarningActivity.EventCallbacks() {
			@Override
			public void onClosed() {
				if (warningWindow != null) {
					warningWindow = null;
				}
				show();
			}

			@Override
			public void onFinish() {
				if (warningWindow != null) {
					warningWindow = null;
				}
				show();			
			}
			// Button -1 reopens this popup. Any other button dismisses it, sets
			// MainService.mRestartService and sends request_restart_service to the main service so
			// the saved settings take effect.
			@Override
			public void onCancel(int button) {
				if (warningWindow != null) {
					warningWindow = null;
				}
				Log.i(TAG, "20190715 - SettingActivity - ApplyBtn_Click is called - WarningWindow - onCancel is called - type = " + button);

				if (button != -1) {
					dismiss();
					
					MainService.mRestartService=true;
					nssApplication.GetApplication().sendDataToMainService("request_restart_service", false, false, true, true,m_WorkingActivity);
				}else{
					show();
				}
			}

		});
		warningWindow.show();

	}

	/**
	 * Top-left corner of the popup in screen pixels. The constructor centres it, and each finished
	 * drag in addEventHandler updates it. show() always places the popup here.
	 */
	private int mFirstPosX = 0;
	private int mFirstPosY = 0;
	private int mMeasureWidth = 0;
	private int mMeasureHeight = 0;
	/**
	 * The host activity, used for services, resources and pairing state. dismiss() sets it to null
	 * after finishing the host.
	 */
	private NSSActivity m_WorkingActivity = null;

	/**
	 * Every view is looked up by resource name in the inflated root. A name missing from the
	 * layout leaves its field null. Only the theme button and the hide-standby views are
	 * null-checked in this class; every other field is used directly.
	 */
	private void FindView() {
		// SettingLayout
		grid_Main = (GridLayout) mRootLayout.findViewById(nssApplication.getResId("setting_window", "id"));
		grid_first = (GridLayout) mRootLayout.findViewById(nssApplication.getResId("firstGrid", "id"));
		grid_Secord = (GridLayout) mRootLayout.findViewById(nssApplication.getResId("secondGrid", "id"));
		sub_grid_Secord = (GridLayout) mRootLayout.findViewById(nssApplication.getResId("secondSubGrid", "id"));
		grid_expire = (GridLayout) mRootLayout.findViewById(nssApplication.getResId("expire_panel", "id"));
		iv_WindowClose = (ImageView) mRootLayout.findViewById(nssApplication.getResId("WindowClose", "id"));

		tv_ServerName = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_server_name", "id"));
		et_ServerNameTextBox = (EditText) mRootLayout.findViewById(nssApplication.getResId("et_server_name_text_box", "id"));

		bt_pairing = (Button) mRootLayout.findViewById(nssApplication.getResId("bt_pairing_btn", "id"));
		bt_advance = (Button) mRootLayout.findViewById(nssApplication.getResId("bt_advance_btn", "id"));
		bt_theme = (Button) mRootLayout.findViewById(nssApplication.getResId("bt_theme_btn", "id"));

		tv_LoginCode = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_login_code", "id"));
		et_LoginCodeTextBox = (EditText) mRootLayout.findViewById(nssApplication.getResId("tv_login_code_text_box", "id"));
		// Limits typing to 4 characters. ApplyBtn_Click then requires exactly 4 in manual mode.
		setTextViewMaxLength(et_LoginCodeTextBox, 4); // Set number 4
		
		tv_ConnectingName = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_connecting_name", "id"));
		et_ConnectingNameTextBox = (EditText) mRootLayout.findViewById(nssApplication.getResId("tv_connecting_name_text_box", "id"));
		cb_ConnectingName = (CheckBox) mRootLayout.findViewById(nssApplication.getResId("cb_connecting_name", "id"));
		
		tv_LoginCodeSwitch = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_login_code_switch", "id"));
		spi_LoginCodeSwitch = (Spinner) mRootLayout.findViewById(nssApplication.getResId("spi_login_code_switch_combobox", "id"));

		tv_BasicModeOverwrite = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_basic_mode_override", "id"));
		spi_BasicModeOverwrite = (Spinner) mRootLayout.findViewById(nssApplication.getResId("spi_basic_mode_override_combobox", "id"));

		tv_AttendeePreview = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_attendee_preview", "id"));
		spi_AttendeePreview = (Spinner) mRootLayout.findViewById(nssApplication.getResId("spi_attendee_preview_combobox", "id"));
		tv_AttendeePreview_unit = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_attendee_preview_uint", "id"));

		tv_LogOutput = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_log_output", "id"));
		bt_LogOutput = (Button) mRootLayout.findViewById(nssApplication.getResId("bt_log_output_log_btn", "id"));

		pb_DownloadBar = (ProgressBar) mRootLayout.findViewById(nssApplication.getResId("download_bar", "id"));

		tv_Version = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_version", "id"));
		tv_VersionTextBox = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_version_text_box", "id"));
		bt_Version = (Button) mRootLayout.findViewById(nssApplication.getResId("bt_version_check_update_btn", "id"));
		// Shown as "<versionName> (<InternalVersion>)". The first part comes from the package
		// manager, the second from the config XML.
		tv_VersionTextBox.setText(String.format("%s (%s)", getVersionNumber(), getInternalVersion()));

		tv_SerialNumber = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_serial_number", "id"));
		tv_SerialNumberTextBox = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_serial_number_key_box", "id"));
		bt_SerialNumber = (Button) mRootLayout.findViewById(nssApplication.getResId("bt_serial_number_transfer_btn", "id"));

		tv_ExpireOn = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_expire", "id"));
		tv_ExpireOnTextBox = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_expire_on_text_box", "id"));

		tv_SoftAP = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_soft_ap", "id"));

		tv_SSID = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_ssid", "id"));
		et_SSIDTextBox = (EditText) mRootLayout.findViewById(nssApplication.getResId("tv_ssid_text_box", "id"));
		tv_PWD = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_pwd", "id"));
		tv_PWDTextBox = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_pwd_box", "id"));
		bt_SoftAPEnable = (Button) mRootLayout.findViewById(nssApplication.getResId("bt_soft_ap_enable_btn", "id"));

		tv_EnableUFHD = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_enable_UFHD", "id"));
		spi_EnableUFHD = (Spinner) mRootLayout.findViewById(nssApplication.getResId("spi_enable_UFHD_combobox", "id"));

		tv_EnableAirView = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_enable_AirView", "id"));
		spi_EnableAirView = (Spinner) mRootLayout.findViewById(nssApplication.getResId("spi_enable_AirView_combox", "id"));

		
		tv_HideStandby = (TextView) mRootLayout.findViewById(nssApplication.getResId("tv_hide_Standby", "id"));
		spi_HideStandby = (Spinner) mRootLayout.findViewById(nssApplication.getResId("spi_hide_Standby_combox", "id"));
		
		// The hide-standby row is shown only when AppSetting enables that option.
		// LoadSwitchComboBox gives the spinner an adapter under the same condition.
		if (AppSetting.GetDefaultSetting().HideStanbyOption() ) {
			if ( tv_HideStandby != null)
				tv_HideStandby.setVisibility(View.VISIBLE);
			if ( spi_HideStandby != null)
				spi_HideStandby.setVisibility(View.VISIBLE);
		} else {
			if ( tv_HideStandby != null)
				tv_HideStandby.setVisibility(View.GONE);
			if ( spi_HideStandby != null)
				spi_HideStandby.setVisibility(View.GONE);
		}
		
		bt_Apply = (Button) mRootLayout.findViewById(nssApplication.getResId("bt_apply_btn", "id"));
		

	}

	/**
	 * Every show() resets directCloseStandby to true, so a later plain close finishes the host
	 * again when HideStandby is on. Because dismiss() nulls mPopupWindow, each show after a
	 * dismiss builds a new popup with the current mLayoutParams.
	 */
	public void show() {
		directCloseStandby = true;
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(mRootLayout, mLayoutParams.width, mLayoutParams.height, true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			// Covers dismissals the popup starts itself, such as a touch outside it or the back
			// key on this focusable popup. The listener routes them through dismiss() so child
			// windows are closed and the overlay reference is cleared.
			mPopupWindow.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					dismiss();
					OverlayDummyWindow.settingWindow = null;
				}
			});
		}
		
		// The first show after setRunOnCreate(true) is posted to the root layout's queue; later
		// shows call showAtLocation directly.
		if (bRunOnCreate) {
			mRootLayout.post(new Runnable() {

				@Override
				public void run() {
						mPopupWindow.showAtLocation(mParent, Gravity.LEFT | Gravity.TOP, mFirstPosX, mFirstPosY);
						bRunOnCreate = false;
				}
			});
		} else {
			mPopupWindow.showAtLocation(mParent, Gravity.LEFT | Gravity.TOP, mFirstPosX, mFirstPosY);
		}
	}
	
	/**
	 * Does nothing when no popup exists, so repeated calls are harmless. Otherwise it may finish
	 * the host, closes the warning, pairing and theme windows, and then closes the popup itself.
	 */
	public void dismiss() {
		if (mPopupWindow == null)
			return;
		// The host is finished only when standby hiding is on and this is a plain close rather
		// than a hand-off to another window.
		if (AppSetting.GetDefaultSetting().HideStandby() && directCloseStandby) {
			m_WorkingActivity.finish();
			m_WorkingActivity = null;
		}
		
		if (warningWindow != null) {
			warningWindow.dismiss();
			warningWindow = null;
		}
		
		if (pairingWindow != null) {
			pairingWindow.dismiss();
			pairingWindow = null;
		}
		
		if (themeWindow != null) {
			themeWindow.dismiss();
			themeWindow = null;
		}
		// The dismiss listener is removed first. mPopupWindow.dismiss() would otherwise call it,
		// and it would call back into this method.
		mPopupWindow.setOnDismissListener(null);
		mPopupWindow.dismiss();
		mPopupWindow = null;
	}

	/**
	 * Sets a static flag, so the value is shared by all instances.
	 */
	public static void setDebugLayoutFlag(boolean setting_layout) {
		Log.i(TAG, "SettingActivity - WorkingActivityIndex =  - setDebugLayoutFlag is called");
		Debug_setting_layout = setting_layout;

	}

	// Setting Information
	private void setTextViewMaxLength(TextView textView, int maxLength){
		// Replaces any filters already on the view with a single length filter.
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		textView.setFilters(fArray);
	}
	
	/**
	 * Prefills the server name with the device name and the login code with the service's current
	 * code. LoadSetting later overwrites both boxes.
	 */
	private void ResetLanguage() {
		if (et_ServerNameTextBox != null) {
			et_ServerNameTextBox.setText(PMPlayerAndroid.getDeviceRepresentName());
		}
		if (et_LoginCodeTextBox != null) {
			et_LoginCodeTextBox.setText(NSSService.GetDefaultNSSService().GetLoginCode());
		}

	}

	/**
	 * Each spinner gets an adapter built from a string-array resource, uses the same centred item
	 * layout for the list and the drop-down, and starts at position 0. LoadSetting moves each one
	 * to the saved value afterwards.
	 */
	private void LoadSwitchComboBox() {
		// Login Code Switch
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(m_WorkingActivity, nssApplication.getResId("spinner_items_login_code", "array"), nssApplication.getResId("spinner_center_item", "layout"));
		adapter.setDropDownViewResource(nssApplication.getResId("spinner_center_item", "layout")); // 更改下拉列表的風格
		spi_LoginCodeSwitch.setAdapter(adapter); // 將adapter 新增到spinner中
		spi_LoginCodeSwitch.setSelection(0); // 設定預設值

		// Network Priority
		adapter = ArrayAdapter.createFromResource(m_WorkingActivity, nssApplication.getResId("spinner_items_network_priority", "array"), nssApplication.getResId("spinner_center_item", "layout"));
		adapter.setDropDownViewResource(nssApplication.getResId("spinner_center_item", "layout")); // 更改下拉列表的風格

		// Basic Mode Overwrite
		adapter = ArrayAdapter.createFromResource(m_WorkingActivity, nssApplication.getResId("spinner_items_basic_mode_overwrite", "array"), nssApplication.getResId("spinner_center_item", "layout"));
		adapter.setDropDownViewResource(nssApplication.getResId("spinner_center_item", "layout")); // 更改下拉列表的風格
		spi_BasicModeOverwrite.setAdapter(adapter); // 將adapter 新增到spinner中
		spi_BasicModeOverwrite.setSelection(0); // 設定預設值

		// Enable UFHD
		adapter = ArrayAdapter.createFromResource(m_WorkingActivity, nssApplication.getResId("spinner_items_enable_UFHD", "array"), nssApplication.getResId("spinner_center_item", "layout"));
		adapter.setDropDownViewResource(nssApplication.getResId("spinner_center_item", "layout")); // 更改下拉列表的風格
		spi_EnableUFHD.setAdapter(adapter); // 將adapter 新增到spinner中
		spi_EnableUFHD.setSelection(0); // 設定預設值

		// Enable AirView
		adapter = ArrayAdapter.createFromResource(m_WorkingActivity, nssApplication.getResId("spinner_items_enable_AirView", "array"), nssApplication.getResId("spinner_center_item", "layout"));
		adapter.setDropDownViewResource(nssApplication.getResId("spinner_center_item", "layout")); // 更改下拉列表的風格
		spi_EnableAirView.setAdapter(adapter); // 將adapter 新增到spinner中
		spi_EnableAirView.setSelection(0); // 設定預設值

		// The hide-standby spinner gets an adapter only when the option is enabled. Otherwise it
		// stays hidden and empty.
		if (AppSetting.GetDefaultSetting().HideStanbyOption() ) {	
			// Hide Standby
			adapter = ArrayAdapter.createFromResource(m_WorkingActivity, nssApplication.getResId("spinner_items_hide_Standby", "array"), nssApplication.getResId("spinner_center_item", "layout"));
			adapter.setDropDownViewResource(nssApplication.getResId("spinner_center_item", "layout")); // 更改下拉列表的風格
			if (spi_HideStandby != null) {
				spi_HideStandby.setAdapter(adapter); // 將adapter 新增到spinner中
				spi_HideStandby.setSelection(0); // 設定預設值
			}
		}
		
		// Attendee Preview
		adapter = ArrayAdapter.createFromResource(m_WorkingActivity, nssApplication.getResId("spinner_items_attendee_preview", "array"), nssApplication.getResId("spinner_center_item", "layout"));
		adapter.setDropDownViewResource(nssApplication.getResId("spinner_center_item", "layout")); // 更改下拉列表的風格
		spi_AttendeePreview.setAdapter(adapter); // 將adapter 新增到spinner中
		spi_AttendeePreview.setSelection(0); // 設定預設值
	}

	/**
	 * Fills the widgets from stored data. The serial number and expiry come from the prefSettings
	 * store; the rest comes from AppSetting and its SharedPreferences. It must run after
	 * LoadSwitchComboBox, because the setSelection calls need the adapters to exist.
	 */
	private void LoadSetting() {
		//ExpiredTime
		ObfuscatedPreferences prefs = new ObfuscatedPreferences(m_WorkingActivity, "prefSettings", Context.MODE_PRIVATE);
		// The product key is shown only when both the signed parameter and the key are stored.
		// Otherwise the box shows the trial label.
		if (prefs.contains("environmentParameterSignedByServer") && prefs.contains("productKey")) {
			String productKey = prefs.getString("productKey", "");
			tv_SerialNumberTextBox.setText(productKey);
		}else {
			tv_SerialNumberTextBox.setText(nssApplication.GetApplication().getResources().getString(nssApplication.getResId("setting_window_serial_number_trial", "string")));
		}
		
		
		// Without an expiredTime entry the date is one millisecond before the epoch.
		long expiredTime = prefs.getLong("expiredTime", -1);
		Date expiredDate = new Date(expiredTime);
        
        // A stored availability time replaces the expiredTime date. It is parsed as UTC in the
        // "yyyy-MM-dd'T'HH:mm:ss" pattern. If parsing fails, the stack trace is printed and the
        // expiredTime date stays.
        if (prefs.contains("environmentParameterAvailableTime")) {
        	// Parse as UTC
        	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        	dateFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        	try {
        		String keyEnvironmentParameterAvailableTime = "environmentParameterAvailableTime";
        		expiredDate = dateFormat.parse(prefs.getString(keyEnvironmentParameterAvailableTime, ""));
        	} catch (ParseException e) {
        		e.printStackTrace();
        	}
        }
        
        //Set time format
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        // The expiry is shown as yyyy/MM/dd in the device's local time zone, so its day can differ
        // from the UTC date it was parsed from.
        format.setTimeZone(TimeZone.getDefault());
        String expiredTimestr = format.format(expiredDate);
		tv_ExpireOnTextBox.setText(expiredTimestr);
		
		
		AppSetting config = AppSetting.GetDefaultSetting();
		SharedPreferences sharedPreference = config.getSharedPreference();

		String ServerName = PMPlayerAndroid.getDeviceRepresentName();
		et_ServerNameTextBox.setText(ServerName);

		String LoginCode = sharedPreference.getString("LoginCode", "");
		et_LoginCodeTextBox.setText(LoginCode);

		String ConnectingName = "";
		
		
		ConnectingName = sharedPreference.getString("ConnectingName", "");
		et_ConnectingNameTextBox.setText(ConnectingName);

		// A missing value defaults to 1, which checks the automatic box and disables the name box.
		// A value other than 0 or 1 leaves both widgets unchanged.
		int ConnectingNameSwitch = sharedPreference.getInt("ConnectingNameSwitch", 1);

		
		if ( ConnectingNameSwitch==0 ) {
			et_ConnectingNameTextBox.setEnabled(true);
			cb_ConnectingName.setChecked(false);
		}
		else if ( ConnectingNameSwitch==1 ) {
			et_ConnectingNameTextBox.setEnabled(false);
			cb_ConnectingName.setChecked(true);
		}
		
		
		// Codes 0 and 2 clear the login-code text that ResetLanguage and the line above put there,
		// matching the spinner listener.
		int CodeSwitch = config.CodeSwitch();
		if (CodeSwitch == 0) {
			et_LoginCodeTextBox.setText("");
			spi_LoginCodeSwitch.setSelection(0);
		} else if (CodeSwitch == 1) {
			spi_LoginCodeSwitch.setSelection(1);
		} else if (CodeSwitch == 2) {
			et_LoginCodeTextBox.setText("");
			spi_LoginCodeSwitch.setSelection(2);
		}

		boolean Overwrite = sharedPreference.getBoolean("OverwriteEnable", true);
		if (Overwrite) {
			spi_BasicModeOverwrite.setSelection(0);
		} else {
			spi_BasicModeOverwrite.setSelection(1);
		}

		// The default of 3 selects position 2. A stored value that is not in the table leaves the
		// spinner at position 0, set in LoadSwitchComboBox.
		int AttendeePreview = sharedPreference.getInt("AttendeePreview", 3);
		if (AttendeePreview == 0) {
			spi_AttendeePreview.setSelection(0);
		}else if (AttendeePreview == 1) {
			spi_AttendeePreview.setSelection(1);
		}else if (AttendeePreview == 3) {
			spi_AttendeePreview.setSelection(2);
		}else if (AttendeePreview == 5) {
			spi_AttendeePreview.setSelection(3);
		}else if (AttendeePreview == 10) {
			spi_AttendeePreview.setSelection(4);
		}else if (AttendeePreview == 20) {
			spi_AttendeePreview.setSelection(5);
		}else if (AttendeePreview == 30) {
			spi_AttendeePreview.setSelection(6);
		}else if (AttendeePreview == 60) {
			spi_AttendeePreview.setSelection(7);
		}
		
		// The static soft-AP fields are always refreshed. The disable-button label, password and
		// SSID are shown only when the access point is enabled.
		AP_Status = config.SoftAPIsEnable();
		SSID = config.SoftAPSSID();
		PWD = config.SoftAPPWD();
		if (AP_Status == true) {
			bt_SoftAPEnable.setText(nssApplication.GetApplication().getResources().getString(nssApplication.getResId("setting_window_soft_ap_disable_bt", "string")));
			tv_PWDTextBox.setText(PWD);
			et_SSIDTextBox.setText(SSID);
		}

		SystemInspector inspector = SystemInspector.GetSystemInspector(config.SOC_SDK());

		boolean isUFHDSystem = config.EnableUFHD();
		if (isUFHDSystem) {
			spi_EnableUFHD.setSelection(0);
		} else {
			spi_EnableUFHD.setSelection(1);
		}

		// When AirView is not allowed, the spinner is forced to position 1 (off) and disabled.
		// This runs after setUIEnable enabled it, so this setting wins.
		boolean isAllowAirView = config.IsAllowAirView();
		boolean isAirViewSystem = config.EnableAirView();
		if (isAllowAirView) {
			if (isAirViewSystem) {
				spi_EnableAirView.setSelection(0);
			} else {
				spi_EnableAirView.setSelection(1);
			}
		} else {
			spi_EnableAirView.setSelection(1);
		}

		if (!isAllowAirView) {
			spi_EnableAirView.setEnabled(false);
		} else {
			spi_EnableAirView.setEnabled(true);
		}

		// The saved hide-standby value is applied only when the spinner exists.
		boolean HideStandby = config.HideStandby();
		if ( HideStandby ) {
			if ( spi_HideStandby != null)
				spi_HideStandby.setSelection(0);
		} else {
			if ( spi_HideStandby != null)
				spi_HideStandby.setSelection(1);
		}

	}

	/**
	 * Returns the installed versionName, or "" if the package lookup fails. An empty string splits
	 * into one part, so comparisonVersion reports FormatError_Digit_Number.
	 */
	private String getVersionNumber() {
		PackageManager manager = m_WorkingActivity.getPackageManager();
		String version = "";

		try {
			PackageInfo info = manager.getPackageInfo(m_WorkingActivity.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}

		return version;
	}
	
	/**
	 * Reads the internal version string from the functions section of the configuration XML.
	 */
	private String getInternalVersion(){
		AppSetting setting = AppSetting.GetDefaultSetting();
		return setting.getConfigXMLParser().GetValue("functions", "InternalVersion", "Version");
	}

	/**
	 * Visibility is set before enabled states. setUIEnable can then hide the version button after
	 * setUIVisibility has run.
	 */
	private void InitLayout() {
		setUIVisibility();
		setUIEnable();
	}

	/**
	 * Sets the starting enabled state of every control from the license model, the expiry date,
	 * the network state and the display type. Label TextViews are disabled, apparently for their
	 * disabled styling only.
	 */
	private void setUIEnable() {
		// License Model Checking
		ObfuscatedPreferences prefs = new ObfuscatedPreferences(m_WorkingActivity, "prefSettings", Context.MODE_PRIVATE);
		// Product Key
		if ( AppSetting.GetDefaultSetting().LicenseModel() == 2 ) {
			// The product-key transfer button is enabled only in license model 2 and only when a
			// signed parameter is stored.
			if (prefs.contains("environmentParameterSignedByServer")) {
				bt_SerialNumber.setEnabled(true);
			}
		}
		
		long expiredTime = prefs.getLong("expiredTime", -1);
		Date expiredDate = new Date(expiredTime);
        
        if (prefs.contains("environmentParameterAvailableTime")) {
        	// Parse as UTC
        	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        	dateFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        	try {
        		String keyEnvironmentParameterAvailableTime = "environmentParameterAvailableTime";
        		expiredDate = dateFormat.parse(prefs.getString(keyEnvironmentParameterAvailableTime, ""));
        	} catch (ParseException e) {
        		e.printStackTrace();
        	}
        }
		
        // The version button stays visible only while the current time is before the expiry date.
        // With no stored expiry data the date is one millisecond before the epoch, so the button
        // is hidden. CheckUpdate later changes only its enabled state and text, never its
        // visibility.
        Date d = new Date();
        if (d.before(expiredDate)) {
		    // Version
			bt_Version.setEnabled(true);
			bt_Version.setVisibility(View.VISIBLE);
		} else {
			bt_Version.setEnabled(false);
			bt_Version.setVisibility(View.GONE);
		} 
			
		iv_WindowClose.setEnabled(true);

		tv_ServerName.setEnabled(false);
		et_ServerNameTextBox.setEnabled(true);

		boolean pairing_button_active = false;

		NetworkMonitor monitor = nssApplication.GetApplication().GetNetworkMonitor();
		AppSetting.NetworkPairingMode pairing_mode = AppSetting.GetDefaultSetting().PairingMode();
		if (pairing_mode == AppSetting.NetworkPairingMode.kNPM_UVC) {
			pairing_button_active = true;
		} else if (pairing_mode == AppSetting.NetworkPairingMode.kNPM_WiFi) {
			if (monitor.getNetworkStatus() == NetworkMonitor.NetwordState.kNS_WIFI || monitor.getNetworkStatus() == NetworkMonitor.NetwordState.kNS_WIFI_HOTSPOT || monitor.getNetworkStatus() == NetworkMonitor.NetwordState.kNS_WIFI_HOTSPOT_WITH_STATION) {
				pairing_button_active = true;
			}
		}

		if (pairing_button_active == true) {
			bt_pairing.setEnabled(true);
		} else {
			bt_pairing.setEnabled(true);
		}

		// Connecting Name
		tv_ConnectingName.setEnabled(false);
		et_ConnectingNameTextBox.setEnabled(true);
		cb_ConnectingName.setEnabled(true);
		
		// Login Code
		tv_LoginCode.setEnabled(false);
		if (spi_LoginCodeSwitch.getSelectedItemPosition() != 1) {
			et_LoginCodeTextBox.setEnabled(false);
		} else {
			et_LoginCodeTextBox.setEnabled(true);
		}

		tv_LoginCodeSwitch.setEnabled(false);
		spi_LoginCodeSwitch.setEnabled(true);

		tv_BasicModeOverwrite.setEnabled(false);
		spi_BasicModeOverwrite.setEnabled(true);

		tv_AttendeePreview.setEnabled(false);
		spi_AttendeePreview.setEnabled(true);
		tv_AttendeePreview_unit.setEnabled(false);
		
		tv_LogOutput.setEnabled(false);
		bt_LogOutput.setEnabled(false);

		tv_Version.setEnabled(false);
		tv_VersionTextBox.setEnabled(false);

		tv_SerialNumber.setEnabled(false);
		tv_SerialNumberTextBox.setEnabled(false);

		tv_ExpireOn.setEnabled(false);
		tv_ExpireOnTextBox.setEnabled(false);

		tv_SoftAP.setEnabled(false);
		tv_SSID.setEnabled(false);
		et_SSIDTextBox.setEnabled(false);
		et_SSIDTextBox.setFocusable(true);
		tv_PWD.setEnabled(false);
		tv_PWDTextBox.setEnabled(false);
		bt_SoftAPEnable.setEnabled(false);

		tv_EnableUFHD.setEnabled(false);

		// The UFHD spinner is enabled only on a 4K TV system as reported by the SOC inspector. If
		// no inspector exists for the SDK, the spinner keeps its enabled state from the layout.
		SystemInspector inspector = SystemInspector.GetSystemInspector(AppSetting.GetDefaultSetting().SOC_SDK());
		if (inspector != null) {
			boolean bIs4KTVSystem = inspector.is4KTVSystem(m_WorkingActivity.getWindowManager(), m_WorkingActivity);
			if (bIs4KTVSystem == true) {
				spi_EnableUFHD.setEnabled(true);
			} else {
				spi_EnableUFHD.setEnabled(false);
			}
		}

		tv_EnableAirView.setEnabled(false);
		spi_EnableAirView.setEnabled(true);

		bt_Apply.setEnabled(true);

	}

	/**
	 * Shows the license rows by model. Model 2 shows the expiry rows and shows the transfer button
	 * if a signed parameter exists. Models above 2 hide the button and show the expiry rows only
	 * when the signed parameter or the product key is missing. Lower models hide the button, both
	 * expiry views and the whole expire panel.
	 */
	private void setUIVisibility() {
		// License Model Checking
		ObfuscatedPreferences prefs = new ObfuscatedPreferences(m_WorkingActivity, "prefSettings", Context.MODE_PRIVATE);

		if ( AppSetting.GetDefaultSetting().LicenseModel() == 2 ) {
			// Product Key
			if (prefs.contains("environmentParameterSignedByServer")) {
				bt_SerialNumber.setVisibility(View.VISIBLE);
			}
			
			// ExpiredTime
			tv_ExpireOn.setVisibility(View.VISIBLE);
			tv_ExpireOnTextBox.setVisibility(View.VISIBLE);

		} else if ( AppSetting.GetDefaultSetting().LicenseModel() > 2 ) {
			
			// In models above 2 the expiry rows keep their layout visibility when both keys are
			// present.
			bt_SerialNumber.setVisibility(View.GONE);
			//ExpiredTime
			if (!prefs.contains("environmentParameterSignedByServer") || !prefs.contains("productKey")) {
				tv_ExpireOn.setVisibility(View.VISIBLE);
				tv_ExpireOnTextBox.setVisibility(View.VISIBLE);
			}
		} else {
			
			bt_SerialNumber.setVisibility(View.GONE);
			
			//ExpiredTime
			tv_ExpireOn.setVisibility(View.GONE);
			tv_ExpireOnTextBox.setVisibility(View.GONE);
			grid_expire.setVisibility(View.GONE);
		}
	}

	/**
	 * Disables the version button until the remote check answers. Both callbacks are posted to the
	 * main looper because they change views. A newer remote version gets a blue, enabled "update"
	 * label with that version appended. Equal or older versions read as up to date, and format
	 * errors or failures read as no update; all of these leave the button disabled.
	 */
	private void CheckUpdate() {
		bt_Version.setEnabled(false);
		UpdateChecker.checkForVersion(m_WorkingActivity,new UpdateChecker.Callbacks() {
			
			@Override
			public void onFinish(String ver) {
				Handler uiHandler = new Handler(Looper.getMainLooper());
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						String oldVersion = getVersionNumber();
						String newVersion = ver;

						// Compares the installed versionName with the version the update checker
						// reported.
						VersionResult result = comparisonVersion(oldVersion, newVersion);
						Log.i(TAG, String.format("SettingActivity - CheckUpdate - result = " + result.getValue()));

						if (result == VersionResult.Increasing) {

							bt_Version.setText(nssApplication.GetApplication().getResources().getString(nssApplication.getResId("setting_window_version_bt_update", "string")) + " " + ver);
							bt_Version.setTextColor(Color.BLUE);
							bt_Version.setEnabled(true);
						} else if (result == VersionResult.Decreasing || result == VersionResult.Equal) {

							bt_Version.setText(nssApplication.GetApplication().getResources().getString(nssApplication.getResId("setting_window_version_bt_udpate_to_date", "string")));
							bt_Version.setEnabled(false);
						} else {

							bt_Version.setText(nssApplication.GetApplication().getResources().getString(nssApplication.getResId("setting_window_version_bt_no_update", "string")));
							bt_Version.setEnabled(false);
						}
					}
				});
			}

			@Override
			public void onProgress(int progress) {
			}
			
			@Override
			public void onError() {
				Handler uiHandler = new Handler(Looper.getMainLooper());
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						bt_Version.setText(nssApplication.GetApplication().getResources().getString(nssApplication.getResId("setting_window_version_bt_no_update", "string")));
						bt_Version.setEnabled(false);
					}
				});
			}
		});
	}

	/**
	 * Both strings must have exactly four dot-separated parts, each a non-negative integer.
	 * Otherwise one of the FormatError results is returned before any comparison. Parts are
	 * compared numerically from left to right, and the first difference decides. With old parts
	 * {1,0,10,0} and new parts {1,0,9,5}, the third pair gives 9 < 10, so the result is
	 * Decreasing. Identical parts give Equal.
	 */
	private VersionResult comparisonVersion(String oldVersion, String newVersion) {

		VersionResult rt = VersionResult.Equal;

		// A limit of -1 keeps trailing empty strings, so an input ending in a dot still yields
		// four parts. The empty part then fails parseInt and gives FormatError_Eception.
		String[] old_array = oldVersion.split("\\.", -1);
		String[] new_array = newVersion.split("\\.", -1);

		if (old_array.length != 4 || new_array.length != 4) {
			return VersionResult.FormatError_Digit_Number;
		}

		int old_number[] = new int[4];
		int new_number[] = new int[4];

		for (int i = 0; i < old_array.length; i++) {

			Log.i(TAG, "SettingActivity - comparisonVersion is called - i = " + i + ", old_array = " + old_array[i]);
			try {
				int value = Integer.parseInt(old_array[i]);
				old_number[i] = value;
				if (value < 0) {
					return VersionResult.FormatError_Negative;
				}
			} catch (NumberFormatException e) {

				return VersionResult.FormatError_Eception;
			}
		}

		for (int j = 0; j < new_array.length; j++) {

			Log.i(TAG, "SettingActivity - comparisonVersion is called - j = " + j + ", new_array = " + new_array[j]);
			try {
				int value = Integer.parseInt(new_array[j]);
				new_number[j] = value;
				if (value < 0) {
					return VersionResult.FormatError_Negative;
				}
			} catch (NumberFormatException e) {

				return VersionResult.FormatError_Eception;
			}
		}

		// Stops at the first unequal part. Later parts are ignored, so {2,0,0,0} against {1,9,9,9}
		// is Decreasing.
		for (int i = 0; i < new_number.length; i++) {

			if (new_number[i] > old_number[i]) {

				rt = VersionResult.Increasing;
				break;

			} else if (new_number[i] < old_number[i]) {

				rt = VersionResult.Decreasing;
				break;
			}
		}

		return rt;
	}

	private void LogBtn_Click() {

	}

	/**
	 * Obtained in the constructor. The focus listeners use it to open the soft keyboard for the
	 * login code, server name and connecting name boxes.
	 */
	public InputMethodManager inputMethodManager;

	/**
	 * Returns the parent view given to the constructor, which anchors this popup and the child
	 * windows it opens.
	 */
	public View getParentView(){
		return mParent;
	}
}
