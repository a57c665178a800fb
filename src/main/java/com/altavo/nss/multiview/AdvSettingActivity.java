/*
 * The constructor inflates the layout, looks up its views, loads the current values into the
 * spinners and wires the buttons. show() creates the PopupWindow only when none exists and centres
 * it over the parent view. dismiss() and every button close the window through the same path,
 * which detaches the dismiss listener first so that only an outside dismiss reaches it. Each
 * spinner's positions map to a constant array, so LoadSetting and SaveSetting turn a position into
 * the same value.
 */
package com.altavo.nss.multiview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import nss.model.AppSetting;
import nss.model.NSSActivity;

/**
 * The settings window's Advance popup: edits the AdvanceSetting values that AppSetting holds (max
 * split view, AirPlay video resolution, HDMI TX frame rate, hardware decoder) with the choices the
 * first-run wizard makes, and saves them on OK. Close reports onClosed, OK onFinish, Cancel
 * onCancel(2), and a dismiss from outside the popup onCancel(-1).
 */
public class AdvSettingActivity
{
	public static final String TAG = "AdvSettingActivity";

	/**
	 * The four arrays are position-to-value tables: the spinner row at position i shows element i
	 * and saves element i. Reordering or resizing an array changes both what is shown and what is
	 * written back.
	 */
	private static final int[] SPLIT_VIEWS = {1, 2, 4};
	private static final int[] VIDEO_RESOLUTIONS = {720, 1080};
	private static final int[] HDMITX_FRAME_RATES = {20, 30};
	// 0 software, 1 hardware
	private static final int[] DECODERS = {0, 1};

	private NSSActivity m_WorkingActivity = null;
	private View mParent;
	private FrameLayout mRootLayout;
	private PopupWindow mPopupWindow;
	private EventCallbacks mEventCallback;

	private TextView tv_Title = null;
	private ImageView iv_WindowClose = null;
	private Spinner spi_MaxSplitView = null;
	private Spinner spi_AirplayVideoResolution = null;
	private Spinner spi_HdmiTxFrameRate = null;
	private Spinner spi_HardwareDecoder = null;
	private Button bt_ok = null;
	private Button bt_cancel = null;

	public AdvSettingActivity(NSSActivity activity, View parent)
	{
		m_WorkingActivity = activity;
		mParent = parent;

		// With a null root, the layout's root view gets no layout params from a parent; the popup
		// sizes it with WRAP_CONTENT instead.
		mRootLayout = (FrameLayout) ((LayoutInflater) m_WorkingActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				nssApplication.getResId("activity_advsetting", "layout"), null);

		// FindView must run first, because LoadSetting and addEventHandler use the views it finds.
		FindView();
		LoadSetting();
		addEventHandler();
	}

	public void setTitle(String title)
	{
		// Text is applied only while the title is visible, so a title set while it is hidden is
		// dropped rather than kept for later.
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

	public void registryEventCallBack(EventCallbacks listener)
	{
		mEventCallback = listener;
	}

	public static abstract interface EventCallbacks
	{
		public abstract void onFinish();

		public abstract void onCancel(int type);

		public abstract void onClosed();
	}

	public void show()
	{
		// mPopupWindow is set to null on every dismiss, so each show after a close builds a new
		// focusable window with a fresh dismiss listener.
		if (mPopupWindow == null)
		{
			mPopupWindow = new PopupWindow(mRootLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					// Only a dismiss that no button caused reaches here: the buttons remove this
					// listener first.
					mPopupWindow = null;
					if (mEventCallback != null)
					{
						mEventCallback.onCancel(-1);
					}
				}
			});
		}
		mPopupWindow.showAtLocation(mParent, Gravity.CENTER, 0, 0);
	}

	public void dismiss()
	{
		if (mPopupWindow == null) return;

		// Removing the listener before dismissing keeps a button-driven close from also reporting
		// onCancel(-1). The null check at the top makes repeated calls harmless.
		mPopupWindow.setOnDismissListener(null);
		mPopupWindow.dismiss();
		mPopupWindow = null;
	}

	private void FindView()
	{
		tv_Title = (TextView) mRootLayout.findViewById(nssApplication.getResId("advsetting_window_title", "id"));
		iv_WindowClose = (ImageView) mRootLayout.findViewById(nssApplication.getResId("advsetting_window_close", "id"));
		spi_MaxSplitView = (Spinner) mRootLayout.findViewById(nssApplication.getResId("spi_max_split_view", "id"));
		spi_AirplayVideoResolution = (Spinner) mRootLayout.findViewById(nssApplication.getResId("spi_airplay_video_resolution", "id"));
		spi_HdmiTxFrameRate = (Spinner) mRootLayout.findViewById(nssApplication.getResId("spi_hdmitx_frame_rate", "id"));
		spi_HardwareDecoder = (Spinner) mRootLayout.findViewById(nssApplication.getResId("spi_hardware_decoder", "id"));
		bt_ok = (Button) mRootLayout.findViewById(nssApplication.getResId("advsetting_window_ok", "id"));
		bt_cancel = (Button) mRootLayout.findViewById(nssApplication.getResId("advsetting_window_cancel", "id"));
	}

	/**
	 * Fills each spinner with its choices and selects the value AppSetting holds (the first
	 * choice when that value is not among them).
	 */
	private void LoadSetting()
	{
		AppSetting config = AppSetting.GetDefaultSetting();
		String decoderNames[] = {
				m_WorkingActivity.getString(nssApplication.getResId("oobe_message_video_decoder_software", "string")),
				m_WorkingActivity.getString(nssApplication.getResId("oobe_message_video_decoder_hardware", "string"))};

		fillSpinner(spi_MaxSplitView, SPLIT_VIEWS, null, "", config.MaxSplitView());
		fillSpinner(spi_AirplayVideoResolution, VIDEO_RESOLUTIONS, null, "P", config.AirplayVideoResolution());
		fillSpinner(spi_HdmiTxFrameRate, HDMITX_FRAME_RATES, null, "", config.HdmiTxFrameRate());
		fillSpinner(spi_HardwareDecoder, DECODERS, decoderNames, "", config.HardwareDecoder());
	}

	private void fillSpinner(Spinner spinner, int[] values, String[] names, String suffix, int current)
	{
		String items[] = new String[values.length];
		int selection = 0;

		for (int i = 0; i < values.length; i++)
		{
			// When names is given, it must be as long as values. Example: resolutions with suffix
			// "P" give the rows "720P" and "1080P".
			items[i] = names != null ? names[i] : values[i] + suffix;
			// The loop has no break, so with duplicate values the last match wins. If no value
			// matches, the selection stays 0: a stored frame rate of 25 shows as 20, and OK then
			// saves 20.
			if (values[i] == current)
			{
				selection = i;
			}
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(m_WorkingActivity, nssApplication.getResId("spinner_center_item", "layout"), items);
		adapter.setDropDownViewResource(nssApplication.getResId("spinner_center_item", "layout"));
		spinner.setAdapter(adapter);
		spinner.setSelection(selection);
	}

	private void addEventHandler()
	{
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Closing first means the popup is gone before any callback runs, so a callback
				// that calls show() gets a new window.
				dismiss();

				// Saving comes before onFinish, so the callback sees the stored values. OK saves
				// even when no callback is registered.
				if (view == bt_ok)
				{
					SaveSetting();
				}

				if (mEventCallback == null) return;
				if (view == iv_WindowClose)
				{
					mEventCallback.onClosed();
				}
				else if (view == bt_ok)
				{
					mEventCallback.onFinish();
				}
				else
				{
					mEventCallback.onCancel(2);
				}
			}
		};

		iv_WindowClose.setOnClickListener(listener);
		bt_ok.setOnClickListener(listener);
		bt_cancel.setOnClickListener(listener);
	}

	private void SaveSetting()
	{
		AppSetting config = AppSetting.GetDefaultSetting();

		// Each position comes from an adapter built from the same array, so the index stays within
		// that array while a row is selected.
		config.setMaxSplitView(SPLIT_VIEWS[spi_MaxSplitView.getSelectedItemPosition()]);
		config.setAirplayVideoResolution(VIDEO_RESOLUTIONS[spi_AirplayVideoResolution.getSelectedItemPosition()]);
		config.setHdmiTxFrameRate(HDMITX_FRAME_RATES[spi_HdmiTxFrameRate.getSelectedItemPosition()]);
		config.setHardwareDecoder(DECODERS[spi_HardwareDecoder.getSelectedItemPosition()]);
		AppSetting.SaveSetting(config);
	}
}
