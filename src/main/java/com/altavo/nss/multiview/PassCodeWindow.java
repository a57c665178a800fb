/*
 * Shows a draggable popup that either displays a random four-digit pass code with a countdown
 * ("pairing") or asks the user to accept or reject a joiner ("activated"). The constructor
 * inflates and measures the layout, centres it using the screen size from AppSetting, binds the
 * views and attaches touch handlers. Callers then set an observer, choose a layout with
 * setTypeLayout and call show; SetObserver must come first because the "pairing" layout calls the
 * observer at once. Code updates, code resets and the grant decision go to the PassCodeObserver,
 * while the optional EventCallbacks learn whether the window was closed or finished. A one-second
 * Timer counts down on the UI thread and dismisses the window at zero.
 */
package com.altavo.nss.multiview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import nss.model.AppSetting;
import nss.model.NSSService;

public class PassCodeWindow {
	public static final String TAG = "PassCodeWindow";
	/**
	 * Set to the newest instance by the constructor and returned by getPassCodeWindows; dismiss
	 * sets it to null no matter which instance it points to.
	 */
	public static PassCodeWindow self = null;

	private static boolean Debug_setting_layout = false;

	private boolean bRunOnCreate;

	AppSetting m_Setting = null;
	String activity_name = null;
	private FrameLayout main_frame_layout = null;
	private FrameLayout main_sub_frame_layout = null;
	private LinearLayout pass_code_window_linear_layout = null;
	private LinearLayout pass_code_window_lil_title = null;
	private LinearLayout pass_code_window_lil_pairing = null;
	private LinearLayout pass_code_window_lil_activated = null;
	private TextView tv_Title = null;
	private TextView tv_pairing_timer = null;
	private TextView tv_pairing_pass_code = null;
	private ImageView iv_WindowClose = null;

	private LinearLayout lil_message = null;
	private LinearLayout lil_button = null;

	private Button bt_ok = null;
	private Button bt_cancel = null;

	private LinearLayout lil_pairing_first = null;
	private LinearLayout lil_pairing_second = null;

	private Activity m_WorkingActivity = null;
	private Context m_WorkingContext = null;

	private int backColor = Color.argb(0, 255, 255, 255);

	private boolean isClick = false;
	private int window_width = 0;
	private int window_height = 0;
	private boolean m_Launched = true;

	private int mFirstPosX = 0;
	private int mFirstPosY = 0;

	private int mMeasureWidth = 0;
	private int mMeasureHeight = 0;

	private int button_type = 0;// 0: closed/cancelled  1: OK

	private int mPassCodeTime = 180; 	// 3 minutes
	private Timer m_PairingTimer = null;
	private int m_PairingTimerTime = 1; // second
	private boolean m_PairingTimerEnable = false;
	/**
	 * Seconds left in the running countdown; the timer task decrements it, and both
	 * startPairingTimer and stopPairingTimer reset it to mPassCodeTime.
	 */
	private int mPassCodeCount=180;     // 3 minutes

	/**
	 * Holds the last code drawn by setTypeLayout("pairing"); -1 until then.
	 */
	private int mPassCode = -1;
	/**
	 * Records the layout chosen by setTypeLayout ("pairing", "activated" or null); dismiss reads
	 * it to decide which observer calls to make.
	 */
	private String flag = null;

	private View mParent;
	private PopupWindow mPopupWindow;
	private FrameLayout mRootLayout;
	private ViewGroup.LayoutParams mLayoutParams;

	PassCodeObserver m_Observer=null;

	public PassCodeWindow (Context context, View parent, String activity_name) {
		Log.i(TAG, "PassCodeWindow - PassCodeWindow is called");
		m_WorkingContext = context;
		this.activity_name = activity_name;
		m_Setting = AppSetting.GetDefaultSetting();
		self = this;
		mParent = parent;
		LayoutInflater inflater = (LayoutInflater)context
			.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mRootLayout = (FrameLayout)inflater.inflate(nssApplication.getResId(
			"activity_passcode", "layout"), null);
		mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// UNSPECIFIED specs give the layout's natural size, which is used to centre it: a 1080 px
		// wide screen and a 600 px measured width give mFirstPosX = (1080 - 600) * 0.5 = 240.
		mRootLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		mMeasureWidth = mRootLayout.getMeasuredWidth();
		mMeasureHeight = mRootLayout.getMeasuredHeight();
		mFirstPosX = (int)((m_Setting.ScreenWidth()-mMeasureWidth)*0.50);
		mFirstPosY = (int)((m_Setting.ScreenHeight()-mMeasureHeight)*0.50);
		
		FindView(); 
		addEventHandler();
	}
	
	public void SetObserver(PassCodeObserver observer) {
		m_Observer=observer;
	}
	
	/**
	 * Resolves a resource id by name, type and package through Resources.getIdentifier, which
	 * returns 0 when nothing matches.
	 */
	public int getResId(String variableName, String resourcename, String packageName) {
		Resources res = m_WorkingContext.getResources();
		return res.getIdentifier(variableName , resourcename, packageName);
	}

	public void setCloseVisibility(int visibility) {
		if (iv_WindowClose!=null) {
			iv_WindowClose.setVisibility(visibility);
		}
	}

	/**
	 * Text is dropped while the title is hidden, so call setTitleVisibility(View.VISIBLE) first if
	 * the title should change.
	 */
	public void setTitle(String Title) {
		if (tv_Title!=null && tv_Title.getVisibility()==View.VISIBLE) {
			tv_Title.setText(Title);
		}
	}

	public void setTitleVisibility(int visibility) {
		if (tv_Title!=null) {
			tv_Title.setVisibility(visibility);
		}
	}

	/**
	 * Any string other than "pairing" or "activated", and null too, hides both sections and clears
	 * flag, so dismiss then makes no layout-specific observer calls.
	 */
	public void setTypeLayout(String type) {
		if (type!=null) {
			if (type.equals("pairing")) {
				pass_code_window_lil_pairing.setVisibility(View.VISIBLE);
				pass_code_window_lil_activated.setVisibility(View.GONE);
				flag = "pairing";
				
				// The configured lifetime replaces the 180 s default before both the label and the
				// countdown use it.
				mPassCodeTime = AppSetting.GetDefaultSetting().PassCodeTime();
				
				if (pass_code_window_lil_pairing!=null && pass_code_window_lil_pairing.getVisibility()==View.VISIBLE) {
					if (tv_pairing_pass_code.getVisibility()==View.VISIBLE) {
						// nextInt(8999) yields 0..8998, so the code lies in 1000..9998 and always
						// has four digits; the observer hears of it before the label shows it.
						mPassCode = new SecureRandom().nextInt(8999)+1000;
						m_Observer.OnPassCodeChange(mPassCode);
						tv_pairing_pass_code.setText(String.valueOf(mPassCode));
						
					}
					if (tv_pairing_timer.getVisibility()==View.VISIBLE) {
						HashMap<String, String> map = calculateTimerUnit(mPassCodeTime);
						String Min = map.get("Min");
						String Sec = map.get("Sec");
						tv_pairing_timer.setText(Min+" : "+Sec);
						// Must be set before startPairingTimer, which returns at once while this
						// is false; it is also what lets stopPairingTimer act.
						m_PairingTimerEnable = true;
						startPairingTimer();
					}
				}
			}
			else if (type.equals("activated")) {
				pass_code_window_lil_pairing.setVisibility(View.GONE);
				pass_code_window_lil_activated.setVisibility(View.VISIBLE);
				flag = "activated";

			}else {
				pass_code_window_lil_pairing.setVisibility(View.GONE);
				pass_code_window_lil_activated.setVisibility(View.GONE);
				flag = null;
			}
		} else {
			pass_code_window_lil_pairing.setVisibility(View.GONE);
			pass_code_window_lil_activated.setVisibility(View.GONE);
			flag = null;
		}
	}
	
	/**
	 * Needs show() to have run first, because mPopupWindow only exists between show and dismiss.
	 * The window is re-centred for the new size: a 400 px height on a 1920 px screen gives y =
	 * (1920 - 400) * 0.5 = 760.
	 */
	public void setLayoutParams(int width, int height) {
		mLayoutParams.width = width;
		mLayoutParams.height = height;
		mFirstPosX = (int)((m_Setting.ScreenWidth()-width)*0.50);
		mFirstPosY = (int)((m_Setting.ScreenHeight()-height)*0.50);
		mPopupWindow.update(mFirstPosX, mFirstPosY, width, height);
	}
	
	public void show() {
		// The PopupWindow is built once and reused until dismiss nulls it, so show after dismiss
		// builds a new one.
		if( mPopupWindow == null ) {
			mPopupWindow = new PopupWindow(mRootLayout, mLayoutParams.width,
				mLayoutParams.height, true);
			// The constructor argument asked for focus; this turns it back off.
			mPopupWindow.setFocusable(false);
			// Sends any dismissal made by the PopupWindow itself through dismiss(), so the
			// observer and callbacks are still told.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
				public void onDismiss() {
					dismiss();
				}
			});
		}
	
		// When bRunOnCreate is set, showing is deferred through the root layout's post and placed
		// with Gravity.CENTER; otherwise the window goes at the stored top-left offsets
		// mFirstPosX/mFirstPosY.
		if(bRunOnCreate) {
			mRootLayout.post(new Runnable() {
				@Override

				public void run() {
					mPopupWindow.showAtLocation(mParent, Gravity.CENTER,
							Gravity.CENTER, Gravity.CENTER);
				}
			});
		}
		else {
			mPopupWindow.showAtLocation(mParent, Gravity.TOP|Gravity.LEFT,
					mFirstPosX, mFirstPosY);
		}
	}
	
	public void dismiss() {
		Log.i(TAG, "20181206 - PassCodeWindow - dismiss is called");
		// A second call does nothing, so clicks, timeout and the dismiss listener cannot report
		// twice.
		if( mPopupWindow == null )
			return;
		// The listener is removed first so that dismissing the PopupWindow does not call this
		// method again.
		mPopupWindow.setOnDismissListener(null);
		mPopupWindow.dismiss();
		mPopupWindow = null;
		self = null;
		
		if( flag != null ) {
			if( flag.equals("pairing") || flag.equals("activated")) {
				m_Observer.OnPassCodeChange(-1);
				m_Observer.OnRequestCodeChange(-1);
			}
		}
		
		// When the pairing countdown was enabled, this reports -1 for both codes to the observer a
		// second time.
		stopPairingTimer();
		// button_type is only changed by the click handlers, so a timeout with no click falls into
		// this branch: an "activated" window reports the joiner as not granted, then onClosed runs
		// if a callback is registered.
		if (button_type==0) {
			if (mEventCallback!=null) {
				if( flag != null ) {
					if( flag.equals("activated")) {
						m_Observer.OnJoinerGranted(false);
					}
				}
				mEventCallback.onClosed();
			} else {
				// Joiner Deny
				if( flag != null ) {
					if( flag.equals("activated")) {
						m_Observer.OnJoinerGranted(false);
					}
				}
			}
		} else {
			if (mEventCallback!=null) {
				if( flag != null ) {
					if( flag.equals("activated")) {
						// Joiner Granted
						m_Observer.OnJoinerGranted(true);
					}
				}
				mEventCallback.onFinish();
			} else {
				if( flag != null ) {
					if( flag.equals("activated")) {
						NSSService.GetDefaultNSSService();
						// Joiner Granted
						m_Observer.OnJoinerGranted(true);
					}
				}
			}
		}
	}
	
	private void addEventHandler() {
if(main_frame_layout!=null) {
	
	// Drag the popup window around by its frame
	main_frame_layout.setOnTouchListener(new View.OnTouchListener() {
		private float downY = 0;
		private float downX = 0;
		private Boolean isMoved = false;
		private float moveX = 0;
		private float moveY = 0;
		private float dx = 0;
		private float dy = 0;

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				isMoved = false;
				moveX = event.getRawX();
				moveY = event.getRawY();
				mPopupWindow.update((int) (dx+moveX), (int) (dy+moveY), -1, -1, true);
				break;
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				// Stores the offset between the window origin and the finger so the grab point
				// stays under it: window at 240 and finger at 300 give dx = -60, and a finger at
				// 350 then places the window at 290.
				dx = mFirstPosX - downX;
				dy = mFirstPosY - downY;
				isMoved = true;
				break;
			case MotionEvent.ACTION_UP:
                // isMoved is true after DOWN and false after any MOVE, so a plain tap returns
                // false and keeps the old origin, while a drag saves the new origin.
                if( isMoved )
                	return false;
				mFirstPosX = (int) (dx+moveX);
				mFirstPosY = (int) (dy+moveY);
				break;
			}

			return true;
		}
	});
}

		// One instance serves all three views because onTouch tells them apart by comparing v.
		WindowOnTouchListener winListener = new WindowOnTouchListener();
		if (iv_WindowClose!=null) iv_WindowClose.setOnTouchListener(winListener);
		if (bt_ok!=null) bt_ok.setOnTouchListener(winListener);
		if (bt_cancel!=null) bt_cancel.setOnTouchListener(winListener);
	}
	

	/**
	 * Finds a click by itself: DOWN starts a candidate click, a move of more than 2 px cancels it,
	 * and UP runs the handler for the touched view, but only while that view is enabled.
	 */
	public class WindowOnTouchListener implements View.OnTouchListener{
		private static final String TAG = "PassCodeWindow";
		float downX = 0;
		float downY = 0;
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
			case MotionEvent.ACTION_MOVE:
				moveX = event.getX();
				moveY = event.getY();
				int dx = (int) (moveX - downX);
				int dy = (int) (moveY - downY);
				// Offsets of more than 2 px in any direction cancel the click.
				if (Math.abs(dx)>2 || Math.abs(dy)>2) isClick = false;
				
				break;
			case MotionEvent.ACTION_UP:
				if (isClick) {
					if (v==iv_WindowClose) {
						if (iv_WindowClose.isEnabled()) WindowClose_Click();
					} else if (v==bt_ok) {
						if (bt_ok.isEnabled()) OK_Click();
					} else if (v==bt_cancel) {
						if (bt_cancel.isEnabled()) Cancel_Click();
					}
					// After a click, UP returns false instead of consuming the event.
					return false;
				}
				break;
			default:
				break;
			}		
			return true;
		}
	}
	
	private void WindowClose_Click() {
		// button_type is set before dismiss because dismiss reads it to choose between the cancel
		// and grant outcomes.
		button_type = 0;
		dismiss();
	}
	
	private void OK_Click() {
		button_type = 1;
		dismiss();
	}
	
	private void Cancel_Click() {
		button_type = 0;
		dismiss();
	}
	
    private EventCallbacks mEventCallback;
    public interface EventCallbacks {
        void onClosed();
        void onFinish();
    }

    /**
     * Replaces any earlier callback; passing null is allowed, and dismiss then only notifies the
     * observer.
     */
    public void registryEventCallBack(EventCallbacks event) {
        if (mEventCallback != null) mEventCallback = null;
        mEventCallback = event;
    }

	/**
	 * Ids are found by name at run time; findViewById gives null for a missing id, which is why
	 * the close and button views are null-checked before use.
	 */
	private void FindView() {
		main_frame_layout = mRootLayout.findViewById(nssApplication.getResId("pass_code_window","id"));
		main_sub_frame_layout = mRootLayout.findViewById(nssApplication.getResId("pass_code_window_frame_layout","id"));
		pass_code_window_linear_layout = mRootLayout.findViewById(nssApplication.getResId("pass_code_window_lil","id"));
		pass_code_window_lil_title = mRootLayout.findViewById(nssApplication.getResId("pass_code_window_lil_title","id"));
		pass_code_window_lil_pairing = mRootLayout.findViewById(nssApplication.getResId("pass_code_window_lil_pairing","id"));
		pass_code_window_lil_activated = mRootLayout.findViewById(nssApplication.getResId("pass_code_window_lil_activated","id"));
		tv_Title = mRootLayout.findViewById(nssApplication.getResId("pass_code_window_title","id"));
		iv_WindowClose = mRootLayout.findViewById(nssApplication.getResId("pass_code_window_close","id"));
		lil_message = mRootLayout.findViewById(nssApplication.getResId("lil_message","id"));
		tv_pairing_timer = mRootLayout.findViewById(nssApplication.getResId("pass_code_window_pairing_timer","id"));
		tv_pairing_pass_code = mRootLayout.findViewById(nssApplication.getResId("pass_code_window_pairing_pass_code","id"));
		lil_button = mRootLayout.findViewById(nssApplication.getResId("lil_button","id"));
		bt_ok = mRootLayout.findViewById(nssApplication.getResId("pass_code_window_activated_ok_btn","id"));
		bt_cancel = mRootLayout.findViewById(nssApplication.getResId("pass_code_window_activated_cancel_btn","id"));

		lil_pairing_first = mRootLayout.findViewById(nssApplication.getResId("pass_code_window_lil_pairing_first","id"));
		lil_pairing_second = mRootLayout.findViewById(nssApplication.getResId("pass_code_window_lil_pairing_second","id"));
	}
	
	// Splits a count of seconds into zero-padded "Min" and "Sec" strings
	private HashMap<String, String> calculateTimerUnit(int CurrentCount) {
		HashMap<String, String> tempmap = new HashMap<String, String>();
		
		int mins = 0;
		int secs = 0;
		
		// For 185 seconds, mins = 3 and secs = 185 - 180 = 5, giving "03" and "05"; for 45 the
		// else branch gives "00" and "45".
		if( CurrentCount>=60 ) {
			mins = CurrentCount/60;
			if (mins>=0 && mins<10) {
				tempmap.put("Min", "0"+String.valueOf(mins));
			}else {
				tempmap.put("Min", String.valueOf(mins));
			}
			
			secs = CurrentCount-mins*60;
			if (secs>=0 && secs<10) {
				tempmap.put("Sec", "0"+String.valueOf(secs));
			}else {
				tempmap.put("Sec", String.valueOf(secs));
			}
		} else {
			tempmap.put("Min", "00");
			if (CurrentCount>=0 && CurrentCount<10) {
				tempmap.put("Sec", "0"+String.valueOf(CurrentCount));
			}else {
				tempmap.put("Sec", String.valueOf(CurrentCount));
			}
		}
		
		return tempmap;
	}
	
	private void startPairingTimer() {
		if (!m_PairingTimerEnable) return;
		
		if (pass_code_window_lil_pairing!=null) {
			if (pass_code_window_lil_pairing.getVisibility()==View.VISIBLE && tv_pairing_timer.getVisibility()==View.VISIBLE ) {
				HashMap<String, String> map = calculateTimerUnit(mPassCodeTime);
				String Min = map.get("Min");
				String Sec = map.get("Sec");
				tv_pairing_timer.setText(Min+" : "+Sec);
			}
			
			// Stops and gives up if the pairing section or the timer label is hidden, so a
			// countdown only runs while it can be seen.
			if (pass_code_window_lil_pairing.getVisibility()!=View.VISIBLE) {
				stopPairingTimer();
				return;
			}
			
			if (tv_pairing_timer!=null && tv_pairing_timer.getVisibility()!=View.VISIBLE) {
				stopPairingTimer();
				return;
			}
		}
		
		// Cancels any earlier Timer so that only one countdown decrements mPassCodeCount.
		if (m_PairingTimer != null) {
			m_PairingTimer.cancel();
		}
		m_PairingTimer = new Timer();
		
		HashMap<String, String> map = calculateTimerUnit(mPassCodeTime);
		String Min = map.get("Min");
		String Sec = map.get("Sec");
		tv_pairing_timer.setText(Min+" : "+Sec);
		
		mPassCodeCount=mPassCodeTime;
		// The first run has no delay, so the count drops at once; with 180 s the label shows 02 :
		// 59 right away and the count reaches 0 on the 180th tick, about 179 s later. The cast
		// needs m_WorkingContext to be an Activity so the tick can run on the UI thread.
		m_PairingTimer.schedule(new TimerTask() {
	  	      @Override
	  	      public void run() {
	  	          ((Activity)m_WorkingContext).runOnUiThread(new Runnable() {
	  	              public void run() {
	  					mPassCodeCount--;
	  					// At zero the countdown stops and the window closes; button_type is
	  					// unchanged, so the cancel outcome applies unless OK was pressed earlier.
	  					if (mPassCodeCount==0) {
	  						stopPairingTimer();
	  						dismiss();
	  					} else {	
	  						if (tv_pairing_timer.getVisibility()==View.VISIBLE) {
	  							HashMap<String, String> temp = calculateTimerUnit(mPassCodeCount);
	  							String min = temp.get("Min");
	  							String sec = temp.get("Sec");
	  							tv_pairing_timer.setText(min+" : "+sec);
	  						}
	  					}		
	  	          }
	  	      });
	  	    }
	  	  }, 0,m_PairingTimerTime*1000);
	}
	
	/**
	 * Does nothing unless setTypeLayout("pairing") enabled the countdown; otherwise it clears both
	 * codes through the observer, restores the count and cancels the Timer.
	 */
	private void stopPairingTimer() {
		if (!m_PairingTimerEnable) return;
		m_Observer.OnPassCodeChange(-1);
		m_Observer.OnRequestCodeChange(-1);
		mPassCodeCount=mPassCodeTime;
		if (m_PairingTimer != null) {
			m_PairingTimer.cancel();
			m_PairingTimer = null;	
		}
	}
	
	public static PassCodeWindow getPassCodeWindows() {
		return self;
	}
	
	public String getKey() {
		return "";
	}
	
	/**
	 * OnPassCodeChange gets each new code or -1 when it is cleared; OnRequestCodeChange only gets
	 * -1 here; OnJoinerGranted gives the result for the "activated" layout.
	 */
	public interface PassCodeObserver {
		public void OnPassCodeChange(int PassCode);
		public void OnRequestCodeChange(int RequestCode);
		public void OnJoinerGranted(boolean Granted);
	}
}
