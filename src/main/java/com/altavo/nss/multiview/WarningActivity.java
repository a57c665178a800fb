/*
 * Shows a warning dialog as a non-focusable PopupWindow over an NSSActivity, built from the
 * "activity_warning" layout. The constructor inflates and measures the layout to center it on
 * screen, then looks up its child views and attaches touch handlers. Callers set the visibility of
 * the title, message, file spinner and buttons, then their text, and then call show(); the text
 * setters only write to views that are already visible. A tap on close, OK or cancel dismisses the
 * popup and reports to the registered EventCallbacks. A static self field holds the most recently
 * constructed instance until dismiss() clears it.
 */
package com.altavo.nss.multiview;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.altavo.nss.multiview.theme.ThemePreviewWindow;

import java.util.List;

import nss.model.AppSetting;
import nss.model.NSSActivity;

public class WarningActivity
{
	public static final String TAG = "WarningActivity";
	private boolean bRunOnCreate;
	private FrameLayout main_frame_layout = null;
	private FrameLayout main_sub_frame_layout = null;
	private LinearLayout warning_window_linear_layout = null;
	private LinearLayout warning_window_lil_first = null;
	private LinearLayout warning_window_lil_second = null;
	private LinearLayout warning_window_lil_third = null;
	private NSSActivity m_WorkingActivity = null;
	private int backColor = Color.argb(0, 255, 255, 255);
	private boolean isClick = false;
	private TextView tv_Title = null;
	private ImageView iv_WindowClose = null;
	private LinearLayout lil_message = null;
	private TextView tv_Message = null;
	private LinearLayout lil_spiiner = null;
	private TextView tv_file_textview = null;
	private Spinner spi_file_spinner = null;
	private LinearLayout lil_button = null;
	private Button bt_ok = null;
	private Button bt_cancel = null;
	private int window_width = 0;
	private int window_height = 0;
	private boolean m_Launched = true;
	private int mFirstPosX = 0;
	private int mFirstPosY = 0;
	public InputMethodManager inputMethodManager;
	public static PairingActivity pairingWindow;
	private static boolean Debug_setting_layout;
	private int mMeasureWidth = 0;
	private int mMeasureHeight = 0;
	private boolean mFocus = true;

	/**
	 * Local class name of the hosting activity, taken once in the constructor.
	 */
	public String activity_name = null;
	private FrameLayout mRootLayout;
	private ViewGroup.LayoutParams mLayoutParams;
	private PopupWindow mPopupWindow;
	private View mParent;
	private EventCallbacks mEventCallback;

	/**
	 * Points at the last constructed instance, so a second construction replaces the first here;
	 * getWarningActivity returns it and dismiss() sets it back to null.
	 */
	public static WarningActivity self = null;
	/**
	 * Records which control ended the dialog: -1 none, 0 close icon, 1 OK, 2 cancel; the dismiss
	 * listener reads it to decide whether to report a plain dismissal.
	 */
	private int actionType = -1;

	public WarningActivity(NSSActivity activity, View parent)
	{
		m_WorkingActivity = activity;
		self = this;
		activity_name = this.m_WorkingActivity.getLocalClassName();
		actionType = -1;

		mParent = parent;

		// Inflating with a null root means the XML root's layout size is not applied; the popup
		// size comes from mLayoutParams instead.
		mRootLayout = (FrameLayout) ((LayoutInflater) m_WorkingActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				nssApplication.getResId("activity_warning", "layout"), null);

		// Both WRAP_CONTENT, so a popup created by show() wraps its content unless setLayoutParams
		// gives a fixed size first.
		mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// UNSPECIFIED specs give the content's natural size, which is used for centering; e.g. a
		// 1920x1080 screen and a 600x400 measure give x = (1920-600)*0.5 = 660 and y =
		// (1080-400)*0.5 = 340.
		mRootLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		mMeasureWidth = mRootLayout.getMeasuredWidth();
		mMeasureHeight = mRootLayout.getMeasuredHeight();
		mFirstPosX = (int) ((AppSetting.GetDefaultSetting().ScreenWidth() - mMeasureWidth) * 0.5);
		mFirstPosY = (int) ((AppSetting.GetDefaultSetting().ScreenHeight() - mMeasureHeight) * 0.5);

		// FindView must run before addEventHandler, because the handlers attach to the views it
		// finds; an id that is not found leaves its field null, which is why every setter checks
		// for null.
		FindView();
		addEventHandler();
	}

	/**
	 * Resources.getIdentifier returns 0 when no resource matches the name, type and package.
	 */
	public int getResId(String variableName, String resourcename, String packageName)
	{
		return m_WorkingActivity.getResources().getIdentifier(variableName, resourcename, packageName);
	}

	public void setRunOnCreate(boolean bRunOnCreate)
	{
		this.bRunOnCreate = bRunOnCreate;
	}

	/**
	 * Text is written only while the message view is visible, so call
	 * setMessageVisibility(View.VISIBLE) first or the call is silently ignored.
	 */
	public void setMessage(String message)
	{
		if (tv_Message != null && tv_Message.getVisibility() == View.VISIBLE)
		{
			tv_Message.setText(message);
		}
	}

	public void setMessageVisibility(int visibility)
	{
		if (lil_message != null)
		{
			lil_message.setVisibility(visibility);
		}

		if (tv_Message != null)
		{
			tv_Message.setVisibility(visibility);
		}
	}

	public void setCloseVisibility(int visibility)
	{
		if (iv_WindowClose != null)
		{
			iv_WindowClose.setVisibility(visibility);
		}
	}

	public void setTitle(String title)
	{
		if (tv_Title != null && tv_Title.getVisibility() == View.VISIBLE)
		{
			tv_Title.setText(title);
		}
	}

	public void setTitleVisibility(int visibility)
	{
		if (tv_Title != null)
		{
			tv_Title.setVisibility(visibility);
		}
	}

	/**
	 * For type 0, layout_bt1 and layout_bt2 are looked up on each call and follow cancel's
	 * resulting state: they are shown only if cancel ends up VISIBLE, and both are GONE for
	 * INVISIBLE or GONE.
	 */
	public void setButtonnVisibility(int visibility, int type)
	{
		/*
		 * type: 0-cancel
		 * 	1-ok
		 * 	other-whole button bar
		 */
		if (type == 0)
		{
			if (bt_cancel != null)
			{
				bt_cancel.setVisibility(visibility);

				LinearLayout layout_bt1 = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("layout_bt1", "id"));
				LinearLayout layout_bt2 = (LinearLayout) mRootLayout.findViewById(nssApplication.getResId("layout_bt2", "id"));

				if (bt_cancel.getVisibility() != View.VISIBLE)
				{
					if (layout_bt1 != null)
					{
						layout_bt1.setVisibility(View.GONE);
					}
					if (layout_bt2 != null)
					{
						layout_bt2.setVisibility(View.GONE);
					}
				}
				else
				{
					if (layout_bt1 != null)
					{
						layout_bt1.setVisibility(View.VISIBLE);
					}
					if (layout_bt2 != null)
					{
						layout_bt2.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		else if (type == 1)
		{
			if (bt_ok != null)
			{
				bt_ok.setVisibility(visibility);
			}
		}
		else
		{
			if (lil_button != null)
			{
				lil_button.setVisibility(visibility);
			}
		}
	}

	/**
	 * Each label is applied only to a button that is currently visible, so hide a button or set
	 * its text in the order that gives the wanted result.
	 */
	public void setButtonnText(String textCancel, String textOk)
	{
		if (bt_cancel != null && bt_cancel.getVisibility() == View.VISIBLE)
		{
			bt_cancel.setText(textCancel);
		}

		if (bt_ok != null && bt_ok.getVisibility() == View.VISIBLE)
		{
			bt_ok.setText(textOk);
		}
	}

	public void setSpinnerVisibility(int visibility)
	{
		if (lil_spiiner != null)
		{
			lil_spiiner.setVisibility(visibility);
		}

		if (spi_file_spinner != null)
		{
			spi_file_spinner.setVisibility(visibility);
		}

		if (tv_file_textview != null)
		{
			tv_file_textview.setVisibility(visibility);
		}
	}

	public void setSpinnerTilte(String title)
	{
		if (tv_file_textview != null && tv_file_textview.getVisibility() == View.VISIBLE)
		{
			tv_file_textview.setText(title);
		}
	}

	/**
	 * Returns without changes if the spinner is missing or hidden, inDevice is null or empty, or
	 * the list is null or empty. The listener is installed before the adapter, so each selection
	 * passes that entry's actualPath to the current ThemePreviewWindow.
	 */
	public void setSpinner(final List<ThemePreviewWindow.FilePath> searchPaths, final String inDevice)
	{
		if (spi_file_spinner == null || spi_file_spinner.getVisibility() != View.VISIBLE || inDevice == null
				|| inDevice.equals("") || searchPaths == null || searchPaths.size() <= 0)
		{
			return;
		}

		spi_file_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Position 0 is also applied directly after setAdapter below.
				if (position >= 0)
				{
					ThemePreviewWindow.FilePath fp = searchPaths.get(position);
					ThemePreviewWindow themePreviewWindow = ThemePreviewWindow.GetThemePreviewWindow();

					if (themePreviewWindow != null)
					{
						themePreviewWindow.setFilePath(fp.actualPath, inDevice);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// Labels keep the same index as searchPaths, so the position reported to the listener maps
		// straight back to its FilePath.
		String[] paths = new String[searchPaths.size()];

		for (int i = 0; i < searchPaths.size(); i++)
		{
			paths[i] = searchPaths.get(i).actualPath;
		}

		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(m_WorkingActivity, nssApplication.getResId("spinner_usb_item", "layout"), paths);

		spinnerAdapter.setDropDownViewResource(nssApplication.getResId("spinner_usb_item", "layout"));
		spi_file_spinner.setAdapter(spinnerAdapter);

		// Selecting and applying entry 0 here sets the preview path without any user interaction.
		spi_file_spinner.setSelection(0);
		ThemePreviewWindow.FilePath fp = searchPaths.get(0);

		ThemePreviewWindow themePreviewWindow = ThemePreviewWindow.GetThemePreviewWindow();

		if (themePreviewWindow != null)
		{
			themePreviewWindow.setFilePath(fp.actualPath, inDevice);
		}
	}

	/**
	 * Firmware variant: the spinner shows each entry's virtualPath, but a selection passes the
	 * matching actualPath to the current PairingActivity.
	 */
	public void setSpinner(final List<PairingActivity.FwFilePath> searchPaths)
	{
		if (spi_file_spinner == null || spi_file_spinner.getVisibility() != View.VISIBLE || searchPaths == null || searchPaths.size() <= 0)
		{
			return;
		}

		spi_file_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				if (position >= 0)
				{
					PairingActivity.FwFilePath fp = searchPaths.get(position);
					PairingActivity pairingActivity = PairingActivity.GetPairingActivity();

					if (pairingActivity != null)
					{
						pairingActivity.setFwPath(fp.actualPath);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		if(searchPaths != null && searchPaths.size() > 0)
		{
			String[] paths = new String[searchPaths.size()];

			for (int i = 0; i < searchPaths.size(); i++)
			{
				paths[i] = searchPaths.get(i).virtualPath;
			}

			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(m_WorkingActivity, nssApplication.getResId("spinner_usb_item", "layout"), paths);

			spinnerAdapter.setDropDownViewResource(nssApplication.getResId("spinner_usb_item", "layout"));
			spi_file_spinner.setAdapter(spinnerAdapter);

			// Entry 0's actualPath is applied at once, so PairingActivity has a firmware path
			// before the user picks one.
			spi_file_spinner.setSelection(0);
			PairingActivity.FwFilePath fp = searchPaths.get(0);

			PairingActivity pairingActivity = PairingActivity.GetPairingActivity();

			if (pairingActivity != null)
			{
				pairingActivity.setFwPath(fp.actualPath);
			}
		}
	}

	/**
	 * Recenters for the new size; e.g. width 800 on a 1920-wide screen gives x = 560. Because it
	 * calls mPopupWindow.update, it must be called after show() has created the popup, and the new
	 * size is also kept in mLayoutParams.
	 */
	public void setLayoutParams(int width, int height)
	{
		mLayoutParams.width = width;
		mLayoutParams.height = height;

		mFirstPosX = (int) ((AppSetting.GetDefaultSetting().ScreenWidth() - width) * 0.5);
		mFirstPosY = (int) ((AppSetting.GetDefaultSetting().ScreenHeight() - height) * 0.5);
		mPopupWindow.update(mFirstPosX, mFirstPosY, width, height);
	}
	
	public void show()
	{
		// The popup is built once and reused until dismiss() sets it back to null; the last
		// argument false makes it non-focusable.
		if(mPopupWindow == null)
		{
			mPopupWindow = new PopupWindow(mRootLayout, mLayoutParams.width, mLayoutParams.height, false);
			
			// Frame 0 of a freshly created exception's stack trace is this method, so the log
			// names the show call site.
			Log.i(TAG, String.format("mPopupWindow show:%s %s %s %s", new Exception().getStackTrace()[0].toString(), mRootLayout, mLayoutParams.width,mLayoutParams.height));
			
			mPopupWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			// Fires only for dismissals that do not go through dismiss(), because dismiss()
			// removes this listener before closing the popup.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					if(actionType == -1)
					{
						dismiss_window();
					}
					
					actionType = -1;
				}
			});
		}
		
		// When bRunOnCreate is set, showAtLocation runs from a Runnable posted to the root layout
		// instead of immediately, for calls made while the activity is still being created.
		if(bRunOnCreate)
		{
			// RunOnCreate方式
			mRootLayout.post(new Runnable()
			{
				@Override
				public void run()
				{
					// TOP|LEFT gravity makes mFirstPosX and mFirstPosY absolute screen offsets of
					// the popup's top-left corner.
					mPopupWindow.showAtLocation(mParent, (Gravity.TOP| Gravity.LEFT),
							(mFirstPosX), (mFirstPosY));
				}
			});
		}
		else
		{
			mPopupWindow.showAtLocation(mParent, (Gravity.TOP| Gravity.LEFT),
					(mFirstPosX), (mFirstPosY));
		}
	}

	public void setFocus(boolean focus)
	{
		this.mFocus = focus;
	}

	public void dismiss()
	{
		// Returns early when the dialog is not showing, so repeated calls do nothing.
		if(mPopupWindow == null) return;
		
		mPopupWindow.setOnDismissListener(null);
		mPopupWindow.dismiss();
		// Setting the popup to null makes the next show() build a fresh PopupWindow with the
		// current mLayoutParams.
		mPopupWindow = null;
		
		self = null;
	}

	public static WarningActivity getWarningActivity()
	{
		return self;
	}
	
	public static void setDebugLayoutFlag(boolean flag)
	{
		Debug_setting_layout = flag;
	}

	/**
	 * Add all event handler
	 */
	private void addEventHandler()
	{
		if (main_frame_layout != null)
		{
			// Drags the dialog: on DOWN it stores the offset from finger to popup origin, and each
			// MOVE puts the popup at finger plus offset. E.g. popup at 660,340 and a raw touch at
			// 700,360 give dx = -40, dy = -20; moving to 800,400 places it at 760,380.
			main_frame_layout.setOnTouchListener(new View.OnTouchListener()
			{
				private float downY = 0;
				private float downX = 0;
				private Boolean isMoved = false;
				private float moveX = 0;
				private float moveY = 0;

				private float dx = 0;
				private float dy = 0;

				@Override
				public boolean onTouch(View view, MotionEvent event)
				{
					switch (event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							
							downX = event.getRawX();
							downY = event.getRawY();

							dx = mFirstPosX - downX;
							dy = mFirstPosY - downY;

							// isMoved is true after DOWN and cleared by the first MOVE, so an UP
							// with no movement returns false and keeps the old position, while an
							// UP after a drag stores the final position.
							isMoved = true;

							break;
						case MotionEvent.ACTION_UP:

							// 取消触发,放行
							if (isMoved)
								return false;

							mFirstPosX = (int) (dx + moveX);
							mFirstPosY = (int) (dy + moveY);

							break;

						case MotionEvent.ACTION_MOVE:

							isMoved = false;
							
							moveX = event.getRawX();
							moveY = event.getRawY();
							
							// Width and height of -1 keep the current size, and force=true applies
							// the position even if it equals the current one.
							mPopupWindow.update((int) (dx + moveX), (int) (dy + moveY), -1, -1, true);
							
							break;
							
						case MotionEvent.ACTION_CANCEL:
							break;
					}

					return true;
				}
			});
		}

		// One listener instance serves all three controls and tells them apart by the view passed
		// to onTouch.
		WindowOnTouchListener butListener = new WindowOnTouchListener();

		if (iv_WindowClose != null)
		{
			iv_WindowClose.setOnTouchListener(butListener);
		}

		if (bt_ok != null)
		{
			bt_ok.setOnTouchListener(butListener);
		}

		if (bt_cancel != null)
		{
			bt_cancel.setOnTouchListener(butListener);
		}
	}

	/**
	 * Recognizes a tap from view-local coordinates: DOWN arms it, MOVE can cancel it, and UP runs
	 * the matching click handler if the control is enabled. Returning true from DOWN keeps the
	 * later events of the gesture coming to this listener.
	 */
	public class WindowOnTouchListener implements View.OnTouchListener
	{
		private static final String TAG = "WarningActivity";
		float downY = 0;
		float downX = 0;
		Boolean isClick = false;
		float moveX = 0;
		float moveY = 0;

		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					isClick = true;
					break;
				case MotionEvent.ACTION_UP:

					if (isClick)
					{
						if (view == iv_WindowClose)
						{
							if (iv_WindowClose.isEnabled())
							{
								WindowClose_Click();
							}
						}
						else if (view == bt_ok)
						{
							if (bt_ok.isEnabled())
							{
								OK_Click();
							}
						}
						else if (view == bt_cancel)
						{
							if (bt_cancel.isEnabled())
							{
								Cancel_Click();
							}
						}

						return false;
					}
					
					break;
				case MotionEvent.ACTION_MOVE:

					moveX = event.getX();
					moveY = event.getY();

					int offX3 = (int) (moveX - downX), offY3 = (int) (moveY - downY);

					// An offset above 2 px in any direction cancels the tap.
					if (Math.abs(offX3) > 2 || Math.abs(offY3) > 2)
					{
						isClick = false;
					}

					break;
				case MotionEvent.ACTION_CANCEL:

					break;
			}

			return true;
		}
	};

	/**
	 * dismiss() runs before the callback, so self is already null and the popup is closed when
	 * onClosed is called.
	 */
	private void WindowClose_Click()
	{
		actionType = 0;
		dismiss();

		if (mEventCallback != null)
		{
			mEventCallback.onClosed();
		}
	}

	private void OK_Click()
	{
		actionType = 1;
		dismiss();

		if (mEventCallback != null)
		{
			mEventCallback.onFinish();
		}
	}

	/**
	 * Reports onCancel with 2, which callers can tell apart from the -1 sent for a dismissal not
	 * made through the buttons.
	 */
	private void Cancel_Click()
	{
		actionType = 2;
		dismiss();

		if (mEventCallback != null)
		{
			mEventCallback.onCancel(actionType);
		}
	};
	
	/**
	 * Called from the dismiss listener for a dismissal that did not come from a button; reports
	 * onCancel(-1).
	 */
	private void dismiss_window() {
		actionType = -1;

		if (mEventCallback != null) {
			mEventCallback.onCancel(actionType);
		}
	};

	/**
	 * Only one callback is kept: a new listener replaces the previous one, and passing null stops
	 * all reports.
	 */
	public void registryEventCallBack(EventCallbacks listener)
	{
		if (mEventCallback != null)
		{
			mEventCallback = null;
		}
		
		mEventCallback = listener;
	}

	/**
	 * onFinish follows OK, onClosed follows the close icon, and onCancel gets 2 for the cancel
	 * button or -1 for any other dismissal.
	 */
	public static abstract interface EventCallbacks
	{
		public abstract void onFinish();

		public abstract void onCancel(int type);

		public abstract void onClosed();
	}

	/**
	 * Ids are resolved by name through nssApplication.getResId; if a found view has a different
	 * type than its cast, the lookup throws ClassCastException.
	 */
	private void FindView()
	{
		main_frame_layout = (FrameLayout)mRootLayout.findViewById(nssApplication.getResId("warning_window", "id"));
		main_sub_frame_layout = (FrameLayout)mRootLayout.findViewById(nssApplication.getResId("warning_window_frame_layout", "id"));
		warning_window_linear_layout = (LinearLayout)mRootLayout.findViewById(nssApplication.getResId("warning_window_lil", "id"));
		warning_window_lil_first = (LinearLayout)mRootLayout.findViewById(nssApplication.getResId("warning_window_lil_first", "id"));
		warning_window_lil_second = (LinearLayout)mRootLayout.findViewById(nssApplication.getResId("warning_window_lil_second", "id"));
		warning_window_lil_third = (LinearLayout)mRootLayout.findViewById(nssApplication.getResId("warning_window_lil_third", "id"));
		tv_Title    = (TextView)mRootLayout.findViewById(nssApplication.getResId("warning_window_title", "id"));
		iv_WindowClose = (ImageView)mRootLayout.findViewById(nssApplication.getResId("warning_window_close", "id"));
		lil_message = (LinearLayout)mRootLayout.findViewById(nssApplication.getResId("lil_message", "id"));
		tv_Message = (TextView)mRootLayout.findViewById(nssApplication.getResId("warning_window_message", "id"));
		lil_spiiner = (LinearLayout)mRootLayout.findViewById(nssApplication.getResId("lil_spiiner", "id"));
		tv_file_textview = (TextView)mRootLayout.findViewById(nssApplication.getResId("warning_window_file_textview", "id"));
		spi_file_spinner = (Spinner)mRootLayout.findViewById(nssApplication.getResId("warning_window_file_spinner", "id"));
		lil_button = (LinearLayout)mRootLayout.findViewById(nssApplication.getResId("lil_button", "id"));
		bt_ok = (Button)mRootLayout.findViewById(nssApplication.getResId("warning_window_ok", "id"));
		bt_cancel = (Button)mRootLayout.findViewById(nssApplication.getResId("warning_window_cancel", "id"));
	}

	public String getKey()
	{
		return "";
	}
}
