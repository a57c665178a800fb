/*
 * Edits RTMP streaming settings (platform, privacy, resolution, bit rate, URL and stream key) in a
 * page whose views are looked up in a parent dialog, not in this fragment's own inflated layout.
 * newInstance stores the dialog fragment in a static field, and onActivityCreated then finds the
 * views, fills the spinners, loads the stored values and attaches listeners, in that order. The
 * resolution and bit-rate spinners are shared by both platforms, so a separate remembered index
 * per platform is kept and restored whenever the platform changes. The URL and key can be filled
 * from the first two lines of rtmp.txt on removable storage or of a document returned by URI, and
 * SaveSetting writes everything back through AppSetting.
 */
package com.altavo.nss.multiview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nss.model.AppSetting;
import nss.model.NSSActivity;

public class RTMPSettingActivity extends Fragment {
	private static final String TAG = RTMPSettingActivity.class.getSimpleName();
	/**
	 * Message code that the show-key timer posts to myHandler to mask the stream key again.
	 */
	private static final int DO_HIDDEN_KEY = 0;
	/**
	 * Request code that onActivityResult matches before it reads the returned document URI.
	 */
	private static final int READ_REQUEST_CODE = 42;
	/**
	 * Static, so one value is shared by every instance; newInstance overwrites it, and FindView
	 * needs it set before onActivityCreated runs.
	 */
	private static NewSettingActivity_DialogFragment parentFragment = null;
	private String title = "";
	/**
	 * One match found on removable storage: actualPath is the absolute file path, and virtualPath
	 * is the volume's last path segment followed by the path below that volume.
	 */
	public class FilePath
	{
		public String actualPath = null;
		public String virtualPath = null;
	}
	private InputMethodManager inputMethodManager = null;
	private TextView tv_RTMPPlatform = null;
	private Spinner spi_RTMPPlatformSwitch = null;
	private TextView tv_RTMPPrivacy = null;
	private Spinner spi_RTMPPrivacySwitch = null;
	private TextView tv_RTMPResolution = null;
	private Spinner spi_RTMPResolutionSwitch = null;
	private TextView tv_RTMPBitRate = null;
	private Spinner spi_RTMPBitRateSwitch = null;

	private TextView tv_RTMPURL = null;
	private EditText et_RTMPURLTextBox = null;
	private Button bt_RTMPCustomOpen = null;
	private TextView tv_RTMPStreamKey = null;
	private EditText et_RTMPStreamKeyTextBox = null;
	private NSSActivity m_WorkingActivity = null;
	private View mParent = null;
	private AppSetting m_Setting = null;
	/**
	 * Remembered spinner positions, one pair per platform. The resolution and bit-rate listeners
	 * write into the pair for the platform that is currently selected, and setCustomUI or
	 * setYouTubeUI copy the pair back into the spinners.
	 */
	public int m_CustomRTMPResolutionSwitch = 0;
	public int m_CustomRTMPBitRateSwitch = 0;
	public int m_YouTubeRTMPResolutionSwitch = 0;
	public int m_YouTubeRTMPBitRateSwitch = 0;
	/**
	 * Filled by getFileList during findFile, and cleared at the start of each search; the file
	 * button reads only the first entry.
	 */
	private List<FilePath> searchPaths = new ArrayList<FilePath>();
	private ImageButton bt_Showkey = null;
	private ImageButton bt_DeleteURLKey = null;
	private LinearLayout m_rtmp_privacy_panel = null;
	private LinearLayout m_rtmp_custom_url_panel = null;
	private LinearLayout m_rtmp_custom_stream_key_panel = null;

	/**
	 * A no-argument Handler runs on the looper of the thread that creates the fragment, which lets
	 * the Timer thread request a view change without touching the view itself.
	 */
	private final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DO_HIDDEN_KEY:
					// hide the stream key again and re-enable the show button
					if (bt_Showkey != null)
						bt_Showkey.setEnabled(true);
					if (et_RTMPStreamKeyTextBox != null) {
						et_RTMPStreamKeyTextBox.setInputType(
								InputType.TYPE_CLASS_TEXT |
										InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
					break;

			}
		}
	};

	public RTMPSettingActivity() {
		// Required empty public constructor
	}
	/**
	 * Views are not ready yet at this point; the parent and activity are only stored here, and the
	 * dialog fragment is kept statically for the later FindView call.
	 */
	public static RTMPSettingActivity newInstance(NewSettingActivity_DialogFragment fragment, NSSActivity activity, View parent) {
		parentFragment = fragment;
		RTMPSettingActivity myFragment = new RTMPSettingActivity();
		myFragment.mParent = parent;
		myFragment.m_WorkingActivity = activity;
		return myFragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The keyboard service is fetched once and kept, and both focus listeners use it to open
		// the soft keyboard.
		if (inputMethodManager == null)
			inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout id is resolved by name at run time instead of through a generated R constant.
		return inflater.inflate(nssApplication.getResId("activity_new_setting_rtmp", "layout"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Order matters: views must be found before anything touches them, adapters must be set
		// before setSelection has items to select, and listeners are attached only after the
		// stored values are loaded.
		super.onActivityCreated(savedInstanceState);
		m_Setting = AppSetting.GetDefaultSetting();
		FindView();
		LoadSwitchComboBox();
		InitLayout();
		LoadSetting();
		addEventHandler();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	private void LoadSwitchComboBox()
	{
		// Each spinner gets its items from a string-array resource and uses the same centred row
		// layout for the closed view and for the drop-down. Selection starts at 0 until
		// LoadSetting applies the stored index.
		ArrayAdapter<CharSequence> combox1_adapter = ArrayAdapter.createFromResource(m_WorkingActivity, nssApplication.getResId("spinner_items_rtmp_platform_switch", "array"), nssApplication.getResId("spinner_center_item", "layout"));
		combox1_adapter.setDropDownViewResource(nssApplication.getResId("spinner_center_item", "layout"));
		spi_RTMPPlatformSwitch.setAdapter(combox1_adapter);
		spi_RTMPPlatformSwitch.setSelection(0);
		ArrayAdapter<CharSequence> combox2_adapter = ArrayAdapter.createFromResource(m_WorkingActivity, nssApplication.getResId("spinner_items_rtmp_privacy", "array"), nssApplication.getResId("spinner_center_item", "layout"));
		combox2_adapter.setDropDownViewResource(nssApplication.getResId("spinner_center_item", "layout"));
		spi_RTMPPrivacySwitch.setAdapter(combox2_adapter);
		spi_RTMPPrivacySwitch.setSelection(0);
		ArrayAdapter<CharSequence> combox3_adapter = ArrayAdapter.createFromResource(m_WorkingActivity, nssApplication.getResId("spinner_items_rtmp_resolution", "array"), nssApplication.getResId("spinner_center_item", "layout"));
		combox3_adapter.setDropDownViewResource(nssApplication.getResId("spinner_center_item", "layout"));
		spi_RTMPResolutionSwitch.setAdapter(combox3_adapter);
		spi_RTMPResolutionSwitch.setSelection(0);
		ArrayAdapter<CharSequence> combox4_adapter = ArrayAdapter.createFromResource(m_WorkingActivity, nssApplication.getResId("spinner_items_rtmp_bit_rate", "array"), nssApplication.getResId("spinner_center_item", "layout"));
		combox4_adapter.setDropDownViewResource(nssApplication.getResId("spinner_center_item", "layout"));
		spi_RTMPBitRateSwitch.setAdapter(combox4_adapter);
		spi_RTMPBitRateSwitch.setSelection(0);
	}
	/**
	 * Shows the URL and key panels, hides privacy, and restores the Custom pair of indices. The
	 * null checks cover panels missing from the dialog layout.
	 */
	public void setCustomUI(){
		if(m_rtmp_privacy_panel != null)
			m_rtmp_privacy_panel.setVisibility(LinearLayout.GONE);
		if(m_rtmp_custom_url_panel != null)
			m_rtmp_custom_url_panel.setVisibility(LinearLayout.VISIBLE);
		if(m_rtmp_custom_stream_key_panel != null)
			m_rtmp_custom_stream_key_panel.setVisibility(LinearLayout.VISIBLE);
		if(spi_RTMPResolutionSwitch != null)
			spi_RTMPResolutionSwitch.setSelection(m_CustomRTMPResolutionSwitch);
		if(spi_RTMPBitRateSwitch != null)
			spi_RTMPBitRateSwitch.setSelection(m_CustomRTMPBitRateSwitch);
	}
	/**
	 * Mirror of setCustomUI for YouTube: it shows privacy, hides the URL and key panels, and
	 * restores the YouTube pair of indices.
	 */
	public void setYouTubeUI(){
		if(m_rtmp_privacy_panel != null)
			m_rtmp_privacy_panel.setVisibility(LinearLayout.VISIBLE);
		if(m_rtmp_custom_url_panel != null)
			m_rtmp_custom_url_panel.setVisibility(LinearLayout.GONE);
		if(m_rtmp_custom_stream_key_panel != null)
			m_rtmp_custom_stream_key_panel.setVisibility(LinearLayout.GONE);
		if(spi_RTMPResolutionSwitch != null)
			spi_RTMPResolutionSwitch.setSelection(m_YouTubeRTMPResolutionSwitch);
		if(spi_RTMPBitRateSwitch != null)
			spi_RTMPBitRateSwitch.setSelection(m_YouTubeRTMPBitRateSwitch);
	}
	/**
	 * One listener object is shared by every touched view, so its down/move tracking fields are
	 * shared too, and onTouch tells the views apart by identity.
	 */
	private void addEventHandler(){
		WindowOnTouchListener eventLst = new WindowOnTouchListener();
		spi_RTMPPlatformSwitch.setOnItemSelectedListener(
				new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
						// The platform is chosen by matching the item's display text, so an entry
						// other than "Custom" or "YouTube" leaves the panels and indices
						// unchanged.
						String text=spi_RTMPPlatformSwitch.getSelectedItem().toString();
						if(text.equals("Custom"))
							setCustomUI();
						else if(text.equals("YouTube"))
							setYouTubeUI();
					}
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				}
		);
		spi_RTMPPrivacySwitch.setOnItemSelectedListener(
				new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					}
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				}
		);
		spi_RTMPResolutionSwitch.setOnItemSelectedListener(
				new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
						// The new position goes into the pair for the current platform. For
						// example, with Custom selected, choosing item 2 sets
						// m_CustomRTMPResolutionSwitch to 2, and switching to YouTube and back
						// shows 2 again.
						String text=spi_RTMPPlatformSwitch.getSelectedItem().toString();
						if(text.equals("Custom"))
							m_CustomRTMPResolutionSwitch = i;
						else if(text.equals("YouTube"))
							m_YouTubeRTMPResolutionSwitch = i;
					}
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				}
		);
		spi_RTMPBitRateSwitch.setOnItemSelectedListener(
				new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
						String text=spi_RTMPPlatformSwitch.getSelectedItem().toString();
						if(text.equals("Custom"))
							m_CustomRTMPBitRateSwitch = i;
						else if(text.equals("YouTube"))
							m_YouTubeRTMPBitRateSwitch = i;
					}
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				}
		);

		et_RTMPURLTextBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Putting the cursor at the end avoids selecting or splitting the existing text
				// when the box gains focus.
				if (hasFocus)
				{
					// move the cursor to the end of the text
					int pos = et_RTMPURLTextBox.getText().length();
					et_RTMPURLTextBox.setSelection(pos);
					inputMethodManager.showSoftInput(et_RTMPURLTextBox, 0);
				}
			}
		});

		et_RTMPStreamKeyTextBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
				{
					// move the cursor to the end of the text
					int pos = et_RTMPStreamKeyTextBox.getText().length();
					et_RTMPStreamKeyTextBox.setSelection(pos);
					inputMethodManager.showSoftInput(et_RTMPStreamKeyTextBox, 0);
				}
			}
		});
		// Touch listeners handle taps on the text boxes and buttons; see WindowOnTouchListener for
		// which events are consumed.
		et_RTMPURLTextBox.setOnTouchListener(eventLst);
		et_RTMPStreamKeyTextBox.setOnTouchListener(eventLst);
		bt_RTMPCustomOpen.setOnTouchListener(eventLst);
		if (bt_Showkey != null)
			bt_Showkey.setOnTouchListener(eventLst);
		if (bt_DeleteURLKey != null)
			bt_DeleteURLKey.setOnTouchListener(eventLst);
	}

	/**
	 * Spinner indices come from AppSetting getters, but URL and key are read straight from its
	 * SharedPreferences under "RTMPURL" and "RTMPStreamKey", with "" when a key is absent.
	 */
	private void LoadSetting(){
		SharedPreferences prefReader = m_Setting.getSharedPreference();
		int rtmp_platform_index = m_Setting.RTMPPlatformSwitch();
		spi_RTMPPlatformSwitch.setSelection(rtmp_platform_index);

		int rtmp_privacy_index = m_Setting.RTMPPrivacySwitch();
		spi_RTMPPrivacySwitch.setSelection(rtmp_privacy_index);

		int rtmp_resolution_index = m_Setting.RTMPResolutionSwitch();
		spi_RTMPResolutionSwitch.setSelection(rtmp_resolution_index);

		int rtmp_BitRate_index = m_Setting.RTMPBitRateSwitch();
		spi_RTMPBitRateSwitch.setSelection(rtmp_BitRate_index);

		String RTMPURLCustomString = prefReader.getString("RTMPURL", "");
		et_RTMPURLTextBox.setText(RTMPURLCustomString);

		String RTMPStreamKeyString = prefReader.getString("RTMPStreamKey", "");
		et_RTMPStreamKeyTextBox.setText(RTMPStreamKeyString);

		// The per-platform pairs are loaded after the global resolution and bit-rate indices, so
		// the setCustomUI or setYouTubeUI call below replaces those global selections with the
		// pair for the stored platform.
		m_CustomRTMPResolutionSwitch = m_Setting.CustomRTMPResolutionSwitch();
		m_CustomRTMPBitRateSwitch = m_Setting.CustomRTMPBitRateSwitch();
		m_YouTubeRTMPResolutionSwitch = m_Setting.YouTubeRTMPResolutionSwitch();
		m_YouTubeRTMPBitRateSwitch = m_Setting.YouTubeRTMPBitRateSwitch();

		String platform = spi_RTMPPlatformSwitch.getSelectedItem().toString();
		if(platform.equals("Custom"))
			setCustomUI();
		else if(platform.equals("YouTube"))
			setYouTubeUI();
	}
	private void InitLayout()
	{
		setUIEnable();
	}

	/**
	 * Labels are disabled while every input control is enabled; bt_RTMPCustomOpen's enabled state
	 * is also checked before a file import runs.
	 */
	private void setUIEnable()
	{
		tv_RTMPPlatform.setEnabled(false);
		spi_RTMPPlatformSwitch.setEnabled(true);

		tv_RTMPPrivacy.setEnabled(false);
		spi_RTMPPrivacySwitch.setEnabled(true);

		tv_RTMPResolution.setEnabled(false);
		spi_RTMPResolutionSwitch.setEnabled(true);

		tv_RTMPBitRate.setEnabled(false);
		spi_RTMPBitRateSwitch.setEnabled(true);

		tv_RTMPURL.setEnabled(false);
		et_RTMPURLTextBox.setEnabled(true);

		bt_RTMPCustomOpen.setEnabled(true);

		tv_RTMPStreamKey.setEnabled(false);
		et_RTMPStreamKeyTextBox.setEnabled(true);
	}

	private void FindView()
	{
		// If the dialog is null every field stays null, and the later setup steps dereference the
		// spinners and text boxes without checks, so the dialog must already exist.
		Dialog parentDialog = parentFragment.getDialog();
		if(parentDialog != null) {
			tv_RTMPPlatform = (TextView) parentDialog.findViewById(nssApplication.getResId("tv_rtmp_platform_switch", "id"));
			spi_RTMPPlatformSwitch = (Spinner) parentDialog.findViewById(nssApplication.getResId("spi_rtmp_platform_swtich_combobox", "id"));

			tv_RTMPPrivacy = (TextView) parentDialog.findViewById(nssApplication.getResId("tv_rtmp_privacy", "id"));
			spi_RTMPPrivacySwitch = (Spinner) parentDialog.findViewById(nssApplication.getResId("spi_rtmp_privacy_switch_combobox", "id"));

			tv_RTMPResolution = (TextView) parentDialog.findViewById(nssApplication.getResId("tv_rtmp_resolution", "id"));
			spi_RTMPResolutionSwitch = (Spinner) parentDialog.findViewById(nssApplication.getResId("spi_rtmp_resolution_switch_combobox", "id"));

			tv_RTMPBitRate = (TextView) parentDialog.findViewById(nssApplication.getResId("tv_rtmp_bit_rate", "id"));
			spi_RTMPBitRateSwitch = (Spinner) parentDialog.findViewById(nssApplication.getResId("spi_rtmp_bit_rate_switch_combobox", "id"));

			tv_RTMPURL = (TextView) parentDialog.findViewById(nssApplication.getResId("tv_rtmp_custom_url", "id"));
			et_RTMPURLTextBox = (EditText) parentDialog.findViewById(nssApplication.getResId("et_rtmp_custom_url_text_box", "id"));
			bt_RTMPCustomOpen = (Button) parentDialog.findViewById(nssApplication.getResId("bt_rtmp_custom_open_btn", "id"));

			tv_RTMPStreamKey = (TextView) parentDialog.findViewById(nssApplication.getResId("tv_rtmp_custom_stream_key", "id"));
			et_RTMPStreamKeyTextBox = (EditText) parentDialog.findViewById(nssApplication.getResId("et_rtmp_custom_stream_key_text_box", "id"));
			bt_Showkey = (ImageButton) parentDialog.findViewById(nssApplication.getResId("bt_rtmp_custom_show_key", "id"));
			bt_DeleteURLKey = (ImageButton) parentDialog.findViewById(nssApplication.getResId("bt_rtmp_custom_delete", "id"));
			m_rtmp_privacy_panel = (LinearLayout) parentDialog.findViewById(nssApplication.getResId("rtmp_privacy_panel", "id"));
			m_rtmp_custom_url_panel = (LinearLayout) parentDialog.findViewById(nssApplication.getResId("rtmp_custom_url_panel", "id"));
			m_rtmp_custom_stream_key_panel = (LinearLayout) parentDialog.findViewById(nssApplication.getResId("rtmp_custom_stream_key_panel", "id"));
		}
	}

	/**
	 * Saves the global spinner positions together with both per-platform pairs, so the inactive
	 * platform's choices are kept too. Returns true on every path that finishes.
	 */
	public boolean SaveSetting()
	{
		String RTMPURL = et_RTMPURLTextBox.getText().toString();
		String RTMPStreamKey = et_RTMPStreamKeyTextBox.getText().toString();

		int RTMPPlatformSwitchIndex = spi_RTMPPlatformSwitch.getSelectedItemPosition();
		int RTMPPrivacySwitchIndex = spi_RTMPPrivacySwitch.getSelectedItemPosition();
		int RTMPResolutionSwitchIndex = spi_RTMPResolutionSwitch.getSelectedItemPosition();
		int RTMPBitRateSwitchIndex = spi_RTMPBitRateSwitch.getSelectedItemPosition();

		m_Setting.setRTMPPlatformSwitch(RTMPPlatformSwitchIndex);
		m_Setting.setRTMPPrivacySwitch(RTMPPrivacySwitchIndex);
		m_Setting.setRTMPResolutionSwitch(RTMPResolutionSwitchIndex);
		m_Setting.setRTMPBitRateSwitch(RTMPBitRateSwitchIndex);
		m_Setting.setRTMPURL(RTMPURL);
		m_Setting.setRTMPStreamKey(RTMPStreamKey);
		m_Setting.setCustomRTMPBitRateSwitch(m_CustomRTMPBitRateSwitch);
		m_Setting.setCustomRTMPResolutionSwitch(m_CustomRTMPResolutionSwitch);
		m_Setting.setYouTubeRTMPBitRateSwitch(m_YouTubeRTMPBitRateSwitch);
		m_Setting.setYouTubeRTMPResolutionSwitch(m_YouTubeRTMPResolutionSwitch);

		// Stores the updated AppSetting through its static SaveSetting.
		AppSetting.SaveSetting(m_Setting);
		return true;
	}

	/**
	 * Tells a tap apart from a drag. A touch counts as a click only if no move event drifts more
	 * than 2 pixels on either axis from the down point. For example, moving from (10,10) to
	 * (13,10) gives X=3 and cancels the click.
	 */
	public class WindowOnTouchListener implements View.OnTouchListener
	{
		private final static String TAG = "RTMPSettingActivity";
		float downY=0,downX=0;
		Boolean isClick = false;
		float moveX = 0;
		float moveY = 0;

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent)
		{
			switch (motionEvent.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					downX = motionEvent.getX();
					downY = motionEvent.getY();
					isClick = true;
					break;
				case MotionEvent.ACTION_MOVE:
					moveX = motionEvent.getX();
					moveY = motionEvent.getY();
					// The casts to int truncate, so a drift of 2.9 becomes 2 and still counts as a
					// click.
					int X = (int) (moveX-downX);
					int Y = (int) (moveY-downY);
					if (Math.abs(X)>2 || Math.abs(Y)>2) isClick = false;
					break;
				case MotionEvent.ACTION_UP:
					// A click on a text box clears focus and requests it again, so the focus
					// listener runs once more to move the cursor and open the keyboard.
					if (isClick)
					{
						if (view == et_RTMPURLTextBox) {
							et_RTMPURLTextBox.clearFocus();
							et_RTMPURLTextBox.requestFocus();
						}
						// This is a new if, not an else-if, so after the URL box check the chain
						// continues; since the views differ, only one branch can match.
						if (view == et_RTMPStreamKeyTextBox)
						{
							et_RTMPStreamKeyTextBox.clearFocus();
							et_RTMPStreamKeyTextBox.requestFocus();
						}
						else if (view == bt_RTMPCustomOpen)
						{
							if (bt_RTMPCustomOpen.isEnabled())
							{
								// findFile always searches for rtmp.txt on removable volumes only,
								// and the first match listed in searchPaths is used.
								boolean findResult =  findFile("rtmp.txt");
								if (findResult)
								{
									FilePath path = searchPaths.get(0);
									File file  = new File(path.actualPath);
									try
									{
										FileInputStream ips = new FileInputStream(file);
										BufferedReader buffReader = new BufferedReader(new InputStreamReader(ips));
										// first line is the URL, second line the stream key
										int lineCount = 0;
										// Loop exits: line one sets the URL, line two sets the
										// key, and the next read (a third line or end of file)
										// closes the reader and returns. An empty file exits on
										// the first read and leaves both boxes unchanged.
										while (true)
										{
											String s = buffReader.readLine();
											if (s != null && lineCount == 0) {
												et_RTMPURLTextBox.setText("");
												et_RTMPURLTextBox.setText(s);
											}
											else {
												if (s == null || lineCount != 1) {
													buffReader.close();
													return false;
												}
												et_RTMPStreamKeyTextBox.setText(s);
											}
											lineCount++;
										}
									}
									catch (IOException e)
									{
										e.printStackTrace();
									}
								}
								else
								{
									// Uses the localized message if the string resource exists (id
									// above 0), otherwise the built-in English text.
									int iRes = nssApplication.getResId("setting_window_rtmp_custom_open_fail", "string");
									String strRes = "Unable to find rtmp.txt in USB storage";
									if(iRes > 0){
										strRes = nssApplication.GetApplication().getString(iRes);
									}
									Toast.makeText(m_WorkingActivity, strRes, Toast.LENGTH_LONG).show();
								}
							}
						}
						else if (view == bt_Showkey)
						{
							// The button stays disabled while the key is visible, so repeated taps
							// cannot stack timers; the handler enables it again.
							if(bt_Showkey != null)
								bt_Showkey.setEnabled(false);
							if(et_RTMPStreamKeyTextBox != null) {
								et_RTMPStreamKeyTextBox.setInputType(
										InputType.TYPE_CLASS_TEXT |
												InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
								// hide the key again after a few seconds
								TimerTask mTimeTask = new TimerTask() {
									@Override
									public void run() {
										myHandler.sendEmptyMessage(DO_HIDDEN_KEY);

									}
								};
								// A new Timer is created for each reveal; its task runs after 5000
								// ms on the Timer's own thread and only posts to myHandler.
								Timer time = new Timer();
								time.schedule(mTimeTask,5000);
							}
						}
						else if (view == bt_DeleteURLKey)
						{
							// Clears both fields on screen only; stored values change only when
							// SaveSetting runs.
							et_RTMPURLTextBox.setText("");
							et_RTMPStreamKeyTextBox.setText("");
						}
						// Returning false on a click lets the view's own handling go ahead. The
						// return below answers true for down, move and non-click up events, which
						// marks them consumed.
						return false;
					}
					break;
			}
			return true;
		}
	}

	/**
	 * Lists the mount paths of removable storage volumes by calling StorageManager.getVolumeList
	 * and StorageVolume.isRemovable/getPath through reflection. Any failure is printed and the
	 * paths gathered so far are returned, so the result may be empty but is never null.
	 */
	private ArrayList<String> getSDCards(Context context)
	{
		ArrayList<String> sds = new ArrayList<String>();
		try {
			Class<?> clz = Class.forName("android.os.storage.StorageVolume");
			StorageManager storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
			Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
			Method isRemovable= clz.getMethod("isRemovable");
			Method getPath = clz.getMethod("getPath");
			Object [] result = (Object [])getVolumeList.invoke(storageManager);
			if (result == null) return sds;
			for (int i=0; i<result.length; i++)
			{
				boolean removable = (boolean)isRemovable.invoke(result[i]);
				if (removable)
				{
					String path = (String)getPath.invoke(result[i]);
					sds.add(path);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sds;
	}

	/**
	 * Resets searchPaths, walks every removable root and reports whether at least one rtmp.txt was
	 * recorded. The search itself uses the literal name, not the filename argument.
	 */
	private boolean findFile(String filename)
	{
		searchPaths.clear();
		boolean bResult = false;
		ArrayList<String> roots = getSDCards(m_WorkingActivity);
		if (roots != null && roots.size() > 0)
		{
			for (int i=0; i < roots.size(); i++)
			{
				String root = roots.get(i);
				if (!"rtmp.txt".equals(""))
				{
					// root is passed as "", so getFileList strips the volume path from each match
					// and prefixes only the volume's last segment.
					getFileList("", root, root, "rtmp.txt");
				}
			}
		}
		if (searchPaths != null && searchPaths.size() > 0)
			bResult = true;
		return bResult;
	}

	/**
	 * Depth-first walk of extFile. The return after a match stops only the current directory
	 * level, so matches in other subfolders can still be added. For example, with rootPath
	 * "/storage/ABCD" and root "", "/storage/ABCD/dir/rtmp.txt" gets virtualPath
	 * "/ABCD/dir/rtmp.txt".
	 */
	public void getFileList(String root, String rootPath, String extFile, String filename)
	{
		File d = new File(extFile);
		File[] listFiles = d.listFiles();
		// If this pathname does not denote a directory, then listFiles() returns null.
		if (listFiles != null)
		{
			for (int i = 0; i < listFiles.length; i++)
			{
				String name = listFiles[i].getName();
				if (!listFiles[i].isDirectory())
				{
					if (name.equals(filename))
					{
						String actualPath = listFiles[i].getAbsolutePath();
						FilePath fp = new FilePath();
						fp.actualPath = actualPath;
						// The last segment of rootPath names the volume in virtualPath; replace
						// removes every occurrence of rootPath from the absolute path.
						String [] parts = rootPath.split("/");
						fp.virtualPath = "/" + parts[parts.length-1] + actualPath.replace(rootPath, root);
						searchPaths.add(fp);
						return;
					}
				}
				else
				{
					// Recursively call getFileList() on next level subfolder
					getFileList(root, rootPath, listFiles[i].getAbsolutePath(), filename);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		// Only a successful result for READ_REQUEST_CODE is handled, and resultData must carry the
		// chosen document URI.
		if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			if (resultData != null) {
				Uri uri = resultData.getData();
				Log.i(TAG, "Uri: " + uri.toString());
				// Saved first because readTextFromUri writes into the boxes line by line and may
				// have changed one of them before an IOException.
				String previousURL = et_RTMPURLTextBox.getText().toString();
				String previousStreamKey = et_RTMPStreamKeyTextBox.getText().toString();
				try {
					// Only the length of the returned text is used, for logging; the boxes are
					// already filled inside readTextFromUri.
					String allText = readTextFromUri(uri);
					Log.i(TAG, "text_content length: " + allText.length());
				} catch (IOException e) {
					e.printStackTrace();
					et_RTMPURLTextBox.setText(previousURL);
					et_RTMPStreamKeyTextBox.setText(previousStreamKey);
					Toast.makeText(getContext(), "Could not read the selected file.", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Fills the URL from the first line and the key from the second, each trimmed, and ignores
	 * later lines for the boxes. Returns every line joined without line breaks.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private String readTextFromUri(Uri uri) throws IOException
	{
		getContext().getClass().getSimpleName();
		// The stream is opened through the ContentResolver, so any content URI that the resolver
		// can open works, not only file paths.
		InputStream inputStream = getContext().getContentResolver().openInputStream(uri);
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder stringBuilder = new StringBuilder();
		int currentline = 0;
		String  s = "";
		while((s=reader.readLine())!=null){
			currentline++;
			String trimmed = s.trim();
			if(currentline == 1)
			{
				et_RTMPURLTextBox.setText(trimmed);
			}
			else if(currentline == 2)
			{
				et_RTMPStreamKeyTextBox.setText(trimmed);
			}
			stringBuilder.append(s);
		}

		inputStream.close();
		return stringBuilder.toString();
	}
}
