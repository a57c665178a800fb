package com.altavo.nss.multiview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.altavo.nss.multiview.theme.ThemeWindow;
import com.altavo.update.UpdateChecker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import nss.model.AppSetting;
import nss.model.NSSActivity;
import nss.model.NSSService;
import nss.translator.PMPlayer.PMPlayerAndroid;
import nss.utils.SystemInspector;

import tw.taldavik.cert.ObfuscatedPreferences;

/**
 * Its views are not its own: they are looked up in the parent dialog fragment's dialog, so that
 * dialog must exist before onActivityCreated runs.
 */
public class BasicSettingActivity extends Fragment {
    public static final String TAG = "BasicSettingActivity";

    /**
     * Shared across instances and created lazily by the theme buttons or the permission result;
     * once created it is reused by both theme buttons, whichever constructor built it, until
     * releaseComponents dismisses and clears it.
     */
    public static ThemeWindow themeWindow = null;
    /**
     * Shared pairing window, created on the first pairing request in test() and reused until
     * releaseComponents dismisses and clears it.
     */
    public static PairingActivity pairingWindow = null;

    /**
     * Soft AP state copied from AppSetting in LoadSetting and written back unchanged by
     * SaveSetting; nothing else in this class assigns these, and being static they keep the last
     * loaded values across instances.
     */
    private static boolean AP_Status;
    private static String SSID;
    private static String PWD;

    /**
     * Outcome of comparisonVersion. CheckUpdate treats only Increasing as an available update;
     * Decreasing and Equal show the up-to-date text, and each FormatError value shows the
     * no-update text. The numbers are only read back for logging.
     */
    public enum VersionResult {
        Decreasing(0),
        Increasing(1),
        Equal(2),
        FormatError_Digit_Number(3),
        FormatError_Negative(4),
        FormatError_Eception(5)
        ;

        private final int value;
        private VersionResult(int value){
            this.value = value;
        }

        public int getValue(){
            return this.value;
        }

    }

    /**
     * Stores the parent in the static parentFragment, replacing any earlier one; FindView,
     * getParentView and launchParentWindow read it from there. parentView becomes mParent, the
     * anchor for the theme, pairing and pairing warning windows, and working is the activity used
     * for services, preferences and dialogs, which onAttach already dereferences.
     */
    public static BasicSettingActivity newInstance(NewSettingActivity_DialogFragment parent, NSSActivity working, View parentView) {
        parentFragment = parent;
        BasicSettingActivity fragment = new BasicSettingActivity();
        fragment.mParent = parentView;
        fragment.m_WorkingActivity = working;
        return fragment;
    }

    private InputMethodManager inputMethodManager = null;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fetched once on attach from m_WorkingActivity rather than from the attach argument, so
        // newInstance must have set the working activity first; the focus listeners use it to show
        // the keyboard.
        if ( inputMethodManager == null ) {
            inputMethodManager = (InputMethodManager) m_WorkingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * Tells a tap from a drag and runs the matching handler on release. A single instance serves
     * all the buttons and the SSID box; its coordinates and flag are reset on every ACTION_DOWN.
     */
    public class WindowOnTouchListener implements View.OnTouchListener {

        private static final String TAG = "BasicSettingActivity";
        float downY = 0;
        float downX = 0;

        /**
         * True from ACTION_DOWN until the finger moves more than two pixels on either axis; read
         * on ACTION_UP.
         */
        Boolean isClick = false;
        //用于当手指移动的时候
        float moveX = 0;
        float moveY = 0;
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
                    // Deltas are truncated to int before the test, so moving from x 10.0 to 12.9
                    // gives 2 and still counts as a tap, while 13.5 gives 3 and turns the gesture
                    // into a drag.
                    int deltaX = (int)(moveX- downX);
                    int deltaY = (int)(moveY - downY);
                    if(Math.abs(deltaX) > 2 || Math.abs(deltaY) > 2){
                        isClick = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if(isClick){
                        // Each button handler runs only while its button is enabled, so the enable
                        // rules in setUIEnable and CheckUpdate also gate these taps.
                        if ( v == bt_Version ) {
                            if ( bt_Version.isEnabled() )
                                BasicSettingActivity.this.CheckUpdateBtn_Click();
                        }
                        else if ( v == bt_SerialNumber ) {
                            if ( bt_SerialNumber.isEnabled() ) {
                                BasicSettingActivity.this.TransferBtn_Click();
                            }
                        }
                        else if ( v == bt_SoftAPEnable ) {
                            if ( bt_SoftAPEnable.isEnabled() ) {
                                BasicSettingActivity.this.EnableSfotAPBtn_Click();
                            }
                        }
                        else if ( v == bt_LogOutput ) {
                            if ( bt_LogOutput.isEnabled() ) {
                                BasicSettingActivity.this.LogBtn_Click();
                            }
                        }
                        else if ( v == et_SSIDTextBox ) {
                            // The SSID box only asks for focus; its focus listener touches the
                            // keyboard only while the box is enabled.
                            et_SSIDTextBox.requestFocus();
                        }
                        else if ( v == et_LoginCodeTextBox ) {
                            // Clearing focus first makes a tap on an already focused box fire its
                            // focus listener again, which shows the keyboard once more.
                            et_LoginCodeTextBox.clearFocus();
                            et_LoginCodeTextBox.requestFocus();
                        }
                        else if ( v == et_ConnectingNameTextBox ) {
                            et_ConnectingNameTextBox.clearFocus();
                            et_ConnectingNameTextBox.requestFocus();
                        }
                        else if ( v == et_ServerNameTextBox ) {
                            et_ServerNameTextBox.clearFocus();
                            et_ServerNameTextBox.requestFocus();
                        }
                        else if ( v == bt_pairing ) {
                            if ( bt_pairing.isEnabled() ) {
                                BasicSettingActivity.this.PairingBtn_Click();
                            }
                        }
                        else if ( v == bt_theme ) {
                            if ( bt_theme.isEnabled() ) {
                                BasicSettingActivity.this.ThemeBtn_Click();
                            }
                        }
                        else if ( v == bt_slideshowtheme ) {
                            if ( bt_slideshowtheme.isEnabled() ) {
                                BasicSettingActivity.this.SlideshowThemeBtn_Click();
                            }
                        }
                        // After a tap the event is returned unconsumed, so the view's own touch
                        // handling also sees the release; every other event, including a release
                        // after a drag, is reported as consumed.
                        return false;
                    }
                    break;
            }
            return true;
        }
    }
    /**
     * Request code shared by requestPermission and onRequestPermissionsResult for the storage read
     * permission the theme windows need.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Remembers which theme button asked for the permission, so the result handler builds the
     * slideshow variant of ThemeWindow only after SlideshowThemeBtn_Click.
     */
    private boolean m_SlideshowThemeRequested = false;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, matching the single permission requested; a denial or
        // an empty result array shows nothing and leaves the parent dialog as it is.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
            // resume the task that needed this permission
            if ( requestCode == PERMISSION_REQUEST_CODE ) {
                // Mirrors the granted branch of the theme click handlers: hide the parent dialog,
                // then show the theme window, reusing an existing one as it was built.
                launchParentWindow(false);
                if (themeWindow == null) {
                    themeWindow = m_SlideshowThemeRequested ? new ThemeWindow(m_WorkingActivity, mParent, 1, true) : new ThemeWindow(m_WorkingActivity, mParent, 1);
                }

                themeWindow.show();
            }
        }
    }

    /**
     * Static so launchParentWindow can reach it without an instance; set by newInstance and read
     * by FindView, getParentView and every flow that hides or shows the parent dialog.
     */
    private static NewSettingActivity_DialogFragment parentFragment = null;

    private   String title = "";
    /**
     * Key written to Settings.Global by SaveSetting, holding either the chosen setting password or
     * the literal none.
     */
    private   String USE_SETTINGS_PROTECTION = "use_settings_protection";  // "use_settings_protection"
    private NSSActivity m_WorkingActivity = null;
    /**
     * Anchor view handed to ThemeWindow, PairingActivity and the warning windows built for
     * pairing.
     */
    private View mParent = null;

    private TextView tv_ServerName = null;
    private EditText et_ServerNameTextBox = null;
    private Button bt_pairing = null;
    private Button bt_theme = null;
    private Button bt_slideshowtheme = null;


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
    private TextView   pb_Tv_DownloadBar = null;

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
    private TextView tv_SettingPassword = null;
    private EditText et_SettingPassword = null;
    private Switch sw_SettingPassword = null;
    String SettingPassword = "";
    /**
     * Views of the password dialog, bound again each time SettingPasswordDialog inflates a new
     * layout and used by its OK and Cancel listeners.
     */
    TextView changePassword;
    EditText password;
    TextView password_warning;
    /**
     * Set when the password dialog opens with an empty password; Cancel then turns the switch back
     * off, and the switch listener disables and clears the password field.
     */
    Boolean SettingPasswordfirstActivated = false;
    /**
     * Latest password dialog, kept so its button listeners can dismiss it.
     */
    AlertDialog settingAccessDialog = null;
    private TextView tv_EnableOSD = null;
    private Spinner spi_EnableOSD = null;
    private Button bt_Apply = null;




    /**
     * True until the SSID box first gains focus while enabled; on that first focus the forced
     * keyboard toggle is followed by a second toggle.
     */
    private boolean m_Launched = true;


    /**
     * Current warning window; the flows here assign a new one, and their callbacks set the field
     * back to null on close or finish, and for the pairing explanation also on cancel.
     */
    public WarningActivity warningWindow = null;

    /**
     * False until the UFHD spinner reports its first selection, so that first report, which
     * reflects the loaded setting, never shows the frame-rate warning; later selections of index 0
     * (enabled) do.
     */
    public boolean show_warningWindow_ufhd = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // FindView binds the fields through the parent dialog rather than through this returned
        // view; layout and id names are resolved at run time by nssApplication.getResId.
        return inflater.inflate( nssApplication.getResId("activity_new_setting_basic", "layout"), container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: FindView must fill the view fields before anything dereferences them;
        // adapters must exist before LoadSetting selects saved indices; setUIEnable in InitLayout
        // reads the login code spinner while it still holds index 0; and addEventHandler runs
        // after LoadSetting, so restoring the saved password switch state does not open the
        // password dialog.
        super.onActivityCreated(savedInstanceState);
        FindView();
        ResetLanguage();
        LoadSwitchComboBox();
        InitLayout();
        LoadSetting();
        addEventHandler();
        CheckUpdate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    private final static int  REQUEST_CODE_OPEN_DIRECTORY  = 1;
    private final static int  WRITE_REQUEST_CODE = 43;

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "20181029 - BasicSettingActivity - onDestroy is called");
        // The windows are static, so destroying this fragment dismisses the theme, pairing and
        // warning windows whichever instance created them.
        releaseComponents();
    }

    /**
     * Each held window is dismissed and then nulled, so later clicks build fresh windows; null
     * references are skipped.
     */
    private void releaseComponents() {
        if ( warningWindow != null ) {
            warningWindow.dismiss();
            warningWindow = null;
        }

        if ( pairingWindow != null ) {
            pairingWindow.dismiss();
            pairingWindow = null;
        }

        if ( themeWindow != null ) {
            themeWindow.dismiss();
            themeWindow = null;
        }
    }

    /**
     * Keeps the update button disabled until the server version arrives, then compares it with the
     * installed versionName. Only a strictly higher four-part version enables the button with the
     * update text. Visibility is set by setUIEnable, so a button it hid stays hidden even when
     * enabled here.
     */
    private void CheckUpdate() {
        bt_Version.setEnabled(false);
        UpdateChecker.checkForVersion(m_WorkingActivity, new UpdateChecker.Callbacks() {
            @Override
            public void onFinish(final String ver) {
                // Posting to the main looper keeps the button updates on the UI thread, whichever
                // thread delivers the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String cur_version = getVersionNumber();
                        String new_version = ver;
                        VersionResult result = comparisonVersion(cur_version, new_version);
                        Log.i(TAG, String.format("BasicSettingActivity - CheckUpdate - result = "+result.getValue()));

                        if ( result == VersionResult.Increasing ) {
                            bt_Version.setText(nssApplication.GetApplication().getResources().getString(nssApplication.getResId("setting_window_version_bt_update","string")) + " " + ver);
                            bt_Version.setTextColor(Color.BLUE);
                            bt_Version.setEnabled(true);
                        }
                        else if ( result == VersionResult.Decreasing || result == VersionResult.Equal ){
                            bt_Version.setText(nssApplication.GetApplication().getResources().getString(nssApplication.getResId("setting_window_version_bt_udpate_to_date","string")));
                            bt_Version.setEnabled(false);
                        }
                        else {
                            bt_Version.setText(nssApplication.GetApplication().getResources().getString(nssApplication.getResId("setting_window_version_bt_no_update","string")));
                            bt_Version.setEnabled(false);
                        }
                    }
                });
            }

            @Override
            public void onError() {
                // A failed check shows the no-update text and leaves the button disabled.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        bt_Version.setText(nssApplication.GetApplication().getResources().getString(nssApplication.getResId("setting_window_version_bt_no_update","string")));
                        bt_Version.setEnabled(false);
                    }
                });
            }

            // Progress of the version check is ignored; download progress is handled in
            // CheckUpdateBtn_Click.
            @Override
            public void onProgress(int progress) {
            }
     });
    }

    private VersionResult comparisonVersion(String old_version, String new_version) {


        VersionResult result = VersionResult.Equal;
        String           old_array[] = old_version.split("\\.", -1);
        String           new_array[] = new_version.split("\\.", -1);

        int i,j;

        // Any other part count on either side, such as 1.2.3 or 1.2.3.4.5, gives
        // FormatError_Digit_Number without parsing.
        if ( old_array.length == 4 && new_array.length == 4 ) {
            long            old_digit[] = new long [4];
            long            new_digit[] = new long [4];

            for(i=0;i<old_array.length;i++) {
                Log.i(TAG, "BasicSettingActivity - comparisonVersion is called - i = "+i + ", old_array = "+old_array[i]);
                try {
                    // Integer.parseInt limits each part to int range even though the arrays hold
                    // longs; a part above Integer.MAX_VALUE throws and gives FormatError_Eception.
                    old_digit[i] = Integer.parseInt(old_array[i]);
                    // A part such as -1 parses and is rejected here as FormatError_Negative.
                    if ( old_digit[i] < 0 ) {
                        return VersionResult.FormatError_Negative;
                    }
                }
                catch ( NumberFormatException e ) {
                    return VersionResult.FormatError_Eception;
                }
            }
            for(j=0;j<new_array.length;j++) {
                Log.i(TAG, "BasicSettingActivity - comparisonVersion is called - j = "+j + ", new_array = "+new_array[j]);
                try {
                    new_digit[j] = Integer.parseInt(new_array[j]);
                    if ( new_digit[j] < 0 ) {
                        return VersionResult.FormatError_Negative;
                    }
                }
                catch ( NumberFormatException e ) {
                    return VersionResult.FormatError_Eception;
                }

            }
            // Equal parts continue; if all four match, the result stays at its initial Equal.
            for(i=0;i<new_digit.length;i++) {
                if ( new_digit[i] > old_digit[i] ) {
                    result = VersionResult.Increasing;
                    break;
                }
                else if ( new_digit[i] < old_digit[i] ) {
                    result = VersionResult.Decreasing;
                    break;
                }
                else {
                    continue;
                }
            }
        }
        else {
            result = VersionResult.FormatError_Digit_Number;
            return result;
        }
        return result;

    }

    /**
     * Attaches a string-array adapter to each spinner and selects its default index, all using the
     * centred item layout for both the closed and the drop-down view. These defaults stand until
     * LoadSetting selects the saved values; for UFHD, AirView and OSD, index 0 means enabled, as
     * SaveSetting reads them.
     */
    private void LoadSwitchComboBox()
    {
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter_LoginCodeSwitch = ArrayAdapter.createFromResource(m_WorkingActivity,
                nssApplication.getResId("spinner_items_login_code","array"), nssApplication.getResId("spinner_center_item","layout"));
        // Specify the layout to use when the list of choices appears
        adapter_LoginCodeSwitch.setDropDownViewResource(nssApplication.getResId("spinner_center_item","layout"));
        // Apply the adapter to the spinner
        spi_LoginCodeSwitch.setAdapter(adapter_LoginCodeSwitch);
        spi_LoginCodeSwitch.setSelection(0);




        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter_NetworkPriority = ArrayAdapter.createFromResource(m_WorkingActivity,
                nssApplication.getResId("spinner_items_network_priority","array"), nssApplication.getResId("spinner_center_item","layout"));
        // Specify the layout to use when the list of choices appears
        adapter_NetworkPriority.setDropDownViewResource(nssApplication.getResId("spinner_center_item","layout"));

        ArrayAdapter<CharSequence> adapter_BasicModeOverwrite = ArrayAdapter.createFromResource(m_WorkingActivity,
                nssApplication.getResId("spinner_items_basic_mode_overwrite","array"), nssApplication.getResId("spinner_center_item","layout"));
        // Specify the layout to use when the list of choices appears
        adapter_BasicModeOverwrite.setDropDownViewResource(nssApplication.getResId("spinner_center_item","layout"));
        // Apply the adapter to the spinner
        spi_BasicModeOverwrite.setAdapter(adapter_BasicModeOverwrite);
        spi_BasicModeOverwrite.setSelection(0);

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter_EnableUFHD = ArrayAdapter.createFromResource(m_WorkingActivity,
                nssApplication.getResId("spinner_items_enable_UFHD","array"), nssApplication.getResId("spinner_center_item","layout"));
        // Specify the layout to use when the list of choices appears
        adapter_EnableUFHD.setDropDownViewResource(nssApplication.getResId("spinner_center_item","layout"));
        // Apply the adapter to the spinner
        spi_EnableUFHD.setAdapter(adapter_EnableUFHD);
        spi_EnableUFHD.setSelection(0);

        ArrayAdapter<CharSequence> adapter_EnableAirView = ArrayAdapter.createFromResource(m_WorkingActivity,
                nssApplication.getResId("spinner_items_enable_AirView","array"), nssApplication.getResId("spinner_center_item","layout"));
        // Specify the layout to use when the list of choices appears
        adapter_EnableAirView.setDropDownViewResource(nssApplication.getResId("spinner_center_item","layout"));
        // Apply the adapter to the spinner
        spi_EnableAirView.setAdapter(adapter_EnableAirView);
        spi_EnableAirView.setSelection(0);
        // The OSD spinner gets an adapter only when AllowOSD is true; every other OSD access here
        // sits behind the same check, and setUIVisibility hides the row otherwise.
        if ( AppSetting.GetDefaultSetting().AllowOSD() ) {
            ArrayAdapter<CharSequence> adapter_EnableOSD  = ArrayAdapter.createFromResource(m_WorkingActivity,
                    nssApplication.getResId("spinner_items_enable_OSD", "array"), nssApplication.getResId("spinner_center_item", "layout"));
            adapter_EnableOSD.setDropDownViewResource(nssApplication.getResId("spinner_center_item", "layout"));
            spi_EnableOSD.setAdapter(adapter_EnableOSD);
            spi_EnableOSD.setSelection(1);// default off
        }

        ArrayAdapter<CharSequence> adapter_AttendeePreview = ArrayAdapter.createFromResource(m_WorkingActivity,
                nssApplication.getResId("spinner_items_attendee_preview","array"), nssApplication.getResId("spinner_center_item","layout"));
        // Specify the layout to use when the list of choices appears
        adapter_AttendeePreview.setDropDownViewResource(nssApplication.getResId("spinner_center_item","layout"));
        // Apply the adapter to the spinner
        spi_AttendeePreview.setAdapter(adapter_AttendeePreview);
        spi_AttendeePreview.setSelection(0);
    }

    /**
     * Replaces any existing input filters with a single length cap; FindView uses it to limit the
     * login code to 4 characters, the length SaveSetting requires.
     */
    private void setTextViewMaxLength(TextView textView, int maxLength) {
        textView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }
    /**
     * Returns the installed versionName, or an empty string when the package lookup fails, which
     * comparisonVersion then reports as a format error.
     */
    private String getVersionNumber() {
        String version = "";
        PackageManager pm = m_WorkingActivity.getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(m_WorkingActivity.getPackageName(), 0);
            version = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }
    /**
     * Reads the internal version from the configuration XML; FindView shows it in brackets after
     * the versionName.
     */
    private String getInternalVersion()
    {
        return AppSetting.GetDefaultSetting().getConfigXMLParser().GetValue("functions", "InternalVersion", "Version");
    }
    /**
     * Directory Uri stored by onActivityResult for REQUEST_CODE_OPEN_DIRECTORY.
     */
    private Uri workingUri = null;
    /**
     * True while PairingBtn_Click runs, so a focus gain by the server name box in that time hides
     * the keyboard instead of showing it.
     */
    private boolean m_PoppingWin = false;
    /**
     * Set when the login code box is disabled and focus moves to the server name box; that box's
     * next focus change hides the keyboard and clears the flag.
     */
    private boolean m_LoginCodeTextBox_Disable = false;
    private void addEventHandler()
    {
        // One listener instance serves every button and the SSID box.
        WindowOnTouchListener ts = new WindowOnTouchListener();
        spi_LoginCodeSwitch.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Index 0 and 2 disable and clear the login code; only index 1 enables it, and the
                // box stays empty after an earlier clear. Focus moves to the server name with the
                // flag set, so its listener hides the keyboard rather than showing it. If the
                // server name box already has focus, no change fires and the flag stays set until
                // its next focus change.
                if ( position == 0 ) {
                    m_LoginCodeTextBox_Disable = true;
                    et_ServerNameTextBox.requestFocus();
                    et_LoginCodeTextBox.setEnabled(false);
                    et_LoginCodeTextBox.setText("");

                }
                else if ( position == 1 ){
                    et_LoginCodeTextBox.setEnabled(true);

                }
                else if ( position == 2 ){
                    m_LoginCodeTextBox_Disable = true;
                    et_ServerNameTextBox.requestFocus();
                    et_LoginCodeTextBox.setEnabled(false);
                    et_LoginCodeTextBox.setText("");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        et_LoginCodeTextBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ( hasFocus ) {
                    inputMethodManager.showSoftInput(et_LoginCodeTextBox, 0);
                }
                else {
                    //Hide the Keyboard
                    InputMethodManager inputManager = (InputMethodManager)
                            m_WorkingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(et_LoginCodeTextBox.getWindowToken(), 0);
                }
            }
        });

        et_ServerNameTextBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard opens only on a plain focus gain, with the cursor placed at the end
                // of the existing name first.
                if (hasFocus && !m_PoppingWin && !m_LoginCodeTextBox_Disable )
                {
                    et_ServerNameTextBox.setSelection(et_ServerNameTextBox.getText().length());
                    inputMethodManager.showSoftInput(et_ServerNameTextBox, 0);
                }
                else {
                    // Hide the Keyboard
                    InputMethodManager inputManager = (InputMethodManager)
                            m_WorkingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(et_ServerNameTextBox.getWindowToken(), 0);
                    // Clears the flag set by the login code spinner, so the flag affects only one
                    // focus change.
                    if ( m_LoginCodeTextBox_Disable ) {
                        m_LoginCodeTextBox_Disable = false;
                    }
                }
            }
        });

        et_ConnectingNameTextBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ( hasFocus ) {
                    inputMethodManager.showSoftInput(et_ConnectingNameTextBox, 0);
                }
                else {
                    //Hide the Keyboard
                    InputMethodManager inputManager = (InputMethodManager)
                            m_WorkingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(et_ConnectingNameTextBox.getWindowToken(), 0);
                }
            }
        });
        // Checked disables the connecting name box; SaveSetting stores checked as
        // ConnectingNameSwitch 1 and unchecked as 0.
        cb_ConnectingName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if ( isChecked ) {
                    et_ConnectingNameTextBox.setEnabled(false);

                } else {
                    et_ConnectingNameTextBox.setEnabled(true);
                }
            }
        });
        // Password listeners exist only when the password feature is enabled, matching LoadSetting
        // and SaveSetting, which touch these views only then. Turning the switch on opens the
        // password dialog; turning it off clears the field.
        if (AppSetting.GetDefaultSetting().SettingPasswordEnable()){
            sw_SettingPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if ( isChecked ) {
                        et_SettingPassword.setEnabled(true);
                        SettingPasswordDialog();
                    } else {
                        et_SettingPassword.setEnabled(false);
                        et_SettingPassword.setText("");
                    }
                }
            });

            // Tapping the field opens the dialog again to change the password.
            et_SettingPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingPasswordDialog();
                }
            });
        }


        spi_BasicModeOverwrite.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spi_AttendeePreview.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                spi_AttendeePreview.setSelection(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        bt_Version.setOnTouchListener(ts);
        bt_SerialNumber.setOnTouchListener(ts);
        bt_LogOutput.setOnTouchListener(ts);
        bt_SoftAPEnable.setOnTouchListener(ts);
        et_SSIDTextBox.setOnTouchListener(ts);
        // Keyboard handling for the SSID box runs only while the box is enabled and focusable;
        // with the disabled state setUIEnable leaves, a focus gain does nothing.
        et_SSIDTextBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && et_SSIDTextBox.isEnabled() && et_SSIDTextBox.isFocusable()) {
                    // Posting to the box defers the keyboard calls until the focus change has
                    // finished. The forced toggle and the implicit show open the keyboard; on the
                    // first focus only, a timer with zero delay toggles once more and m_Launched
                    // is cleared, so this second toggle happens a single time.
                    et_SSIDTextBox.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) m_WorkingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            inputManager.showSoftInput(et_SSIDTextBox, InputMethodManager.SHOW_IMPLICIT);
                            // on the first focus only, toggle the keyboard back again
                            if ( m_Launched ) {

                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        InputMethodManager inputManager = (InputMethodManager) m_WorkingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                    }
                                }, 0);
                                m_Launched = false;
                            }
                        }
                    });
                }
            }
        });

        // Gives the SSID box initial focus once its listener is in place, so the first-focus
        // keyboard handling can run.
        et_SSIDTextBox.requestFocus();

        bt_pairing.setOnTouchListener(ts);
        // The theme buttons get the touch listener only when they were found in the dialog.
        if ( bt_theme != null ) {
            bt_theme.setOnTouchListener(ts);
        }

        if ( bt_slideshowtheme != null ) {
            bt_slideshowtheme.setOnTouchListener(ts);
        }

        spi_EnableUFHD.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Index 0 enables UFHD; once show_warningWindow_ufhd is set, choosing it shows a
                // warning with its close control and button 0 hidden. The first report only sets
                // the flag, whatever its index.
                if ( position == 0 && show_warningWindow_ufhd ) {
                    // This local shadows the warningWindow field, so releaseComponents does not
                    // reach this window.
                    WarningActivity warningWindow = new WarningActivity(m_WorkingActivity, getParentView());
                    warningWindow.setRunOnCreate(true);
                    warningWindow.setSpinnerVisibility(View.GONE);
                    warningWindow.setCloseVisibility(View.GONE);
                    warningWindow.setMessageVisibility(View.VISIBLE);
                    int ResId = nssApplication.getResId("setting_window_UFHD_message","string");
                    // A non-positive id for the UFHD message switches to the frame-rate message.
                    if ( ResId > 0 ) {
                        warningWindow.setMessage(nssApplication.GetApplication().getString(ResId));
                    }
                    else {
                        warningWindow.setMessage(nssApplication.GetApplication().getResources().getString(nssApplication.getResId("setting_window_this_change_will_cause_frame_rate_to_drop","string")));
                    }
                    warningWindow.setButtonnVisibility(View.GONE, 0);
                    warningWindow.setMessageVisibility(View.VISIBLE);
                    warningWindow.show();
                }
                else {
                    show_warningWindow_ufhd = true;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spi_EnableAirView.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if ( AppSetting.GetDefaultSetting().AllowOSD() ) {
            spi_EnableOSD.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Fills the controls from two stores: the prefSettings preferences for license data (serial
     * number and expiry) and AppSetting's shared preferences for user settings. Stored values it
     * does not recognise leave the default index chosen by LoadSwitchComboBox.
     */
    private void LoadSetting()
    {
        ObfuscatedPreferences prefs = new ObfuscatedPreferences(m_WorkingActivity,"prefSettings", Context.MODE_PRIVATE);

        // The product key is shown only when the server-signed parameter is also stored; otherwise
        // the trial text is shown.
        if ( prefs.contains("environmentParameterSignedByServer") && prefs.contains("productKey") )
        {
            String _productKey = prefs.getString("productKey", "");
            tv_SerialNumberTextBox.setText( _productKey );
        }
        else {
            tv_SerialNumberTextBox.setText( nssApplication.GetApplication().getResources().getString(nssApplication.getResId("setting_window_serial_number_trial", "string")) );
        }

        // The expiry starts from expiredTime, where the default -1 means one millisecond before
        // the epoch, and is replaced by environmentParameterAvailableTime when that parses. The
        // stored time is read as UTC and printed as yyyy/MM/dd in the device zone, so near
        // midnight the printed day can differ from the UTC day. A parse failure keeps the
        // expiredTime date.
        long expiredTime = prefs.getLong("expiredTime", -1);
        Date expDate = new Date( expiredTime );

        if ( prefs.contains("environmentParameterAvailableTime") )
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            try {
                expDate = dateFormat.parse( prefs.getString("environmentParameterAvailableTime", "") );
            }
            catch ( ParseException e )
            {
                e.printStackTrace();
            }

        }
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy/MM/dd");
        sdFormat.setTimeZone(TimeZone.getDefault());
        tv_ExpireOnTextBox.setText(sdFormat.format(expDate));

        AppSetting setting = AppSetting.GetDefaultSetting();
        SharedPreferences settings = setting.getSharedPreference();
        // The server name comes from the player's device name, not from the stored host name that
        // SaveSetting writes.
        et_ServerNameTextBox.setText(PMPlayerAndroid.getDeviceRepresentName());
        et_LoginCodeTextBox.setText(settings.getString("LoginCode", ""));
        if (AppSetting.GetDefaultSetting().SettingPasswordEnable()){
            et_SettingPassword.setText(settings.getString("SettingPassword", ""));
            sw_SettingPassword.setChecked(settings.getBoolean("SettingPasswordSwitch", false));
            if (sw_SettingPassword.isChecked()){
                et_SettingPassword.setEnabled(true);
            }else et_SettingPassword.setEnabled(false);
            }

        et_ConnectingNameTextBox.setText(settings.getString("ConnectingName", ""));
        // Default 1 means a missing key shows the checkbox checked and the box disabled; values
        // other than 0 and 1 leave both as the layout set them.
        int ConnectingNameSwitch = settings.getInt("ConnectingNameSwitch", 1);
        if ( ConnectingNameSwitch == 0 ) {
            et_ConnectingNameTextBox.setEnabled(true);
            cb_ConnectingName.setChecked(false);
        }
        else if ( ConnectingNameSwitch == 1 ) {
            et_ConnectingNameTextBox.setEnabled(false);
            cb_ConnectingName.setChecked(true);
        }
        // Switch values 0, 1 and 2 map to the same spinner index; 0 and 2 also blank the login
        // code, so no code is shown for those modes.
        int CodeSwitch = setting.CodeSwitch();
        if ( CodeSwitch == 0 ) {
            et_LoginCodeTextBox.setText("");
            spi_LoginCodeSwitch.setSelection(0);
        }
        else if ( CodeSwitch == 1 ) {
            spi_LoginCodeSwitch.setSelection(1);
        }
        else if ( CodeSwitch == 2 ) {
            et_LoginCodeTextBox.setText("");
            spi_LoginCodeSwitch.setSelection(2);
        }
        // A missing OverwriteEnable key counts as true, index 0.
        if ( settings.getBoolean("OverwriteEnable", true ) )
        {
            spi_BasicModeOverwrite.setSelection(0);
        }
        else
        {   spi_BasicModeOverwrite.setSelection(1);
        }

        // Stored preview values map to spinner indices 0 to 0, 1 to 1, 3 to 2, 5 to 3, 10 to 4, 20
        // to 5, 30 to 6 and 60 to 7. A missing key gives 3, index 2; any other value leaves index
        // 0. SaveSetting applies the reverse mapping.
        int AttendeePreview = settings.getInt("AttendeePreview", 3);

        if ( AttendeePreview == 0 ) {
            spi_AttendeePreview.setSelection(0);
        }
        else if ( AttendeePreview == 1 ) {
            spi_AttendeePreview.setSelection(1);
        }
        else if ( AttendeePreview == 3 ) {
            spi_AttendeePreview.setSelection(2);
        }
        else if ( AttendeePreview == 5 ) {
            spi_AttendeePreview.setSelection(3);
        }
        else if ( AttendeePreview == 10 ) {
            spi_AttendeePreview.setSelection(4);
        }
        else if ( AttendeePreview == 20 ) {
            spi_AttendeePreview.setSelection(5);
        }
        else if ( AttendeePreview == 30 ) {
            spi_AttendeePreview.setSelection(6);
        }
        else if ( AttendeePreview == 60 ) {
            spi_AttendeePreview.setSelection(7);
        }

        // The AP values are loaded even when the AP is off, but the text fields and button label
        // are set only when it is on.
        AP_Status = setting.SoftAPIsEnable();
        SSID = setting.SoftAPSSID();
        PWD = setting.SoftAPPWD();
        if ( AP_Status ) {
            bt_SoftAPEnable.setText(nssApplication.GetApplication().getResources().getString(nssApplication.getResId("setting_window_soft_ap_disable_bt","string")));
            tv_PWDTextBox.setText(PWD);
            et_SSIDTextBox.setText(SSID);
        }

        SystemInspector mSystem = SystemInspector.GetSystemInspector(AppSetting.GetDefaultSetting().SOC_SDK());

        // Index 0 means enabled for UFHD, OSD and AirView, matching SaveSetting.
        if ( setting.EnableUFHD() )
        {
            spi_EnableUFHD.setSelection(0);
        }
        else
        {   spi_EnableUFHD.setSelection(1);
        }
        if ( setting.AllowOSD() ) {
            if ( setting.OSDEnable() ) {
                spi_EnableOSD.setSelection(0);
            }
            else {
                spi_EnableOSD.setSelection(1);
            }
        }

        // AirView shows as on only when it is both allowed and enabled, and the spinner is locked
        // when it is not allowed. SaveSetting stores the index, so saving while AirView is not
        // allowed writes EnableAirView false even if it was true.
        boolean airViewEnabled = setting.IsAllowAirView() && setting.EnableAirView();
        if ( airViewEnabled )
        {
            spi_EnableAirView.setSelection(0);
        }
        else
        {   spi_EnableAirView.setSelection(1);
        }

        if ( !setting.IsAllowAirView() )
        {
            spi_EnableAirView.setEnabled(false);
        }
        else
        {   spi_EnableAirView.setEnabled(true);
        }
    }

    /**
     * Runs before LoadSetting, so it sees the default spinner selections rather than the restored
     * ones.
     */
    private void InitLayout()
    {
        setUIVisibility();
        setUIEnable();
    }

    private void setUIVisibility()
    {
        // License model 2 shows the transfer button and expiry. A model above 2 hides the transfer
        // button and shows the expiry only when no signed product key is stored, otherwise leaving
        // the layout's visibility. Any lower model hides all three.
        if ( AppSetting.GetDefaultSetting().LicenseModel() == 2 )
        {
            bt_SerialNumber.setVisibility( View.VISIBLE );
            tv_ExpireOn.setVisibility( View.VISIBLE );
            tv_ExpireOnTextBox.setVisibility( View.VISIBLE );
        }
        else if ( AppSetting.GetDefaultSetting().LicenseModel() > 2 )
        {
            bt_SerialNumber.setVisibility( View.GONE );

            ObfuscatedPreferences prefs = new ObfuscatedPreferences(m_WorkingActivity,"prefSettings", Context.MODE_PRIVATE);
            if ( prefs.contains("environmentParameterSignedByServer") && prefs.contains("productKey") )
            {   /* have serial number */

            }
            else {  /* without serial number */
                tv_ExpireOn.setVisibility(View.VISIBLE);
                tv_ExpireOnTextBox.setVisibility(View.VISIBLE);

            }
        }
        else
        {
            bt_SerialNumber.setVisibility( View.GONE );
            tv_ExpireOn.setVisibility( View.GONE );
            tv_ExpireOnTextBox.setVisibility( View.GONE );
        }
        if ( AppSetting.GetDefaultSetting().AllowOSD() ) {
            tv_EnableOSD.setVisibility( View.VISIBLE );
            spi_EnableOSD.setVisibility( View.VISIBLE );
        }
        else {
            tv_EnableOSD.setVisibility( View.GONE );
            spi_EnableOSD.setVisibility( View.GONE );
        }

    }

    /**
     * Sets enabled states for the whole page. The label TextViews are all disabled and their input
     * controls enabled, except the log button, the SSID box and the soft AP button, which are
     * disabled.
     */
    private void setUIEnable()
    {
        ObfuscatedPreferences prefs = new ObfuscatedPreferences(m_WorkingActivity,"prefSettings", Context.MODE_PRIVATE);
        // The transfer button is enabled only for license model 2 with a signed parameter stored;
        // otherwise its layout state stands.
        if ( AppSetting.GetDefaultSetting().LicenseModel() == 2 &&
                prefs.contains("environmentParameterSignedByServer") )
        {
            bt_SerialNumber.setEnabled( true );
        }

        // Same expiry derivation as LoadSetting. The update button is enabled and visible only
        // while the current time is before that expiry, so with no stored times (expiredTime -1)
        // it is hidden.
        long expiredTime = prefs.getLong("expiredTime", -1);
        Date expDate = new Date( expiredTime );

        if ( prefs.contains("environmentParameterAvailableTime") )
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            try {
                expDate = dateFormat.parse( prefs.getString("environmentParameterAvailableTime", "") );
            }
            catch ( ParseException e )
            {
                e.printStackTrace();
            }
        }
        Date nowDate = new Date();
        if ( nowDate.before(expDate) ) {
            bt_Version.setEnabled(true);
            bt_Version.setVisibility(View.VISIBLE);
        }
        else
        {
            bt_Version.setEnabled(false);
            bt_Version.setVisibility(View.GONE);
        }

        tv_ServerName.setEnabled(false);
        et_ServerNameTextBox.setEnabled(true);
        NetworkMonitor monitor = nssApplication.GetApplication().GetNetworkMonitor();
        AppSetting.NetworkPairingMode pairing_mode = AppSetting.GetDefaultSetting().PairingMode();
        boolean enabled = ( pairing_mode == AppSetting.NetworkPairingMode.kNPM_UVC ) || ( pairing_mode == AppSetting.NetworkPairingMode.kNPM_WiFi ) && (
                (monitor.getNetworkStatus() == NetworkMonitor.NetwordState.kNS_WIFI )||
                        (monitor.getNetworkStatus() == NetworkMonitor.NetwordState.kNS_WIFI_HOTSPOT ) ||
                        (monitor.getNetworkStatus() == NetworkMonitor.NetwordState.kNS_WIFI_HOTSPOT_WITH_STATION )
        );
        if ( enabled ) {
            bt_pairing.setEnabled(true);
        }
        else {
            bt_pairing.setEnabled(true);
        }
        tv_ConnectingName.setEnabled(false);
        et_ConnectingNameTextBox.setEnabled(true);
        cb_ConnectingName.setEnabled(true);
        tv_LoginCode.setEnabled(false);
        
        // Run before LoadSetting, the spinner still holds index 0 here, so the box starts
        // disabled; the spinner listener enables it once index 1 is reported.
        if ( spi_LoginCodeSwitch.getSelectedItemPosition() != 1 )
        {
            et_LoginCodeTextBox.setEnabled(false);
        }
        else
        {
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
        // Kept focusable while disabled; the focus listener itself checks isEnabled before
        // touching the keyboard.
        et_SSIDTextBox.setFocusable(true);
        tv_PWD.setEnabled(false);
        tv_PWDTextBox.setEnabled(false);
        bt_SoftAPEnable.setEnabled(false);

        tv_EnableUFHD.setEnabled(false);
        SystemInspector mSystem = SystemInspector.GetSystemInspector(AppSetting.GetDefaultSetting().SOC_SDK());
        // The UFHD spinner is enabled only on a system the inspector reports as 4K; with no
        // inspector for the configured SOC_SDK, its layout state stands.
        if ( mSystem != null ) {
            if ( mSystem.is4KTVSystem( m_WorkingActivity.getWindowManager(), m_WorkingActivity ) ) {
                spi_EnableUFHD.setEnabled(true);
            }
            else {
                spi_EnableUFHD.setEnabled(false);
            }
        }



        tv_EnableAirView.setEnabled(false);
        spi_EnableAirView.setEnabled(true);
        if ( AppSetting.GetDefaultSetting().AllowOSD() ) {
            tv_EnableOSD.setEnabled(false);
            spi_EnableOSD.setEnabled(true);
        }
        bt_Apply.setEnabled(true);
    }

    /**
     * Binds every view field through the parent dialog, resolving ids by name at run time. When
     * getDialog() returns null nothing is bound, and all fields stay null for the steps that
     * follow in onActivityCreated.
     */
    private void FindView()
    {
        Dialog dialog = parentFragment.getDialog();

        if ( dialog != null ) {


            tv_ServerName = (TextView) dialog.findViewById(nssApplication.getResId("tv_server_name", "id"));
            et_ServerNameTextBox = (EditText) dialog.findViewById(nssApplication.getResId("et_server_name_text_box", "id"));

            bt_pairing = (Button) dialog.findViewById(nssApplication.getResId("bt_pairing_btn", "id"));
            bt_theme = (Button) dialog.findViewById(nssApplication.getResId("bt_theme_btn", "id"));
            AppSetting setting = AppSetting.GetDefaultSetting();
            // Theme and slideshow theme buttons are shown according to AppSetting; only the
            // slideshow lookup is checked for null.
            if ( setting.EnableTheme() ) {
                bt_theme.setVisibility(View.VISIBLE);
            }
            else {
                bt_theme.setVisibility(View.GONE);
            }

            bt_slideshowtheme = (Button) dialog.findViewById(nssApplication.getResId("bt_slideshowtheme_btn", "id"));
            if ( bt_slideshowtheme != null ) {
                if ( setting.EnableSlideshowTheme() ) {
                    bt_slideshowtheme.setVisibility(View.VISIBLE);
                }
                else {
                    bt_slideshowtheme.setVisibility(View.GONE);
                }
            }


            tv_LoginCode = (TextView) dialog.findViewById(nssApplication.getResId("tv_login_code", "id"));

            et_LoginCodeTextBox = (EditText) dialog.findViewById(nssApplication.getResId("tv_login_code_text_box", "id"));
            setTextViewMaxLength(et_LoginCodeTextBox, 4);
            tv_ConnectingName = (TextView) dialog.findViewById(nssApplication.getResId("tv_connecting_name", "id"));
            et_ConnectingNameTextBox = (EditText) dialog.findViewById(nssApplication.getResId("tv_connecting_name_text_box", "id"));
            cb_ConnectingName = (CheckBox) dialog.findViewById(nssApplication.getResId("cb_connecting_name", "id"));
            tv_LoginCodeSwitch = (TextView) dialog.findViewById(nssApplication.getResId("tv_login_code_switch", "id"));

            spi_LoginCodeSwitch = (Spinner) dialog.findViewById(nssApplication.getResId("spi_login_code_switch_combobox", "id"));


            tv_BasicModeOverwrite = (TextView) dialog.findViewById(nssApplication.getResId("tv_basic_mode_override", "id"));
            spi_BasicModeOverwrite = (Spinner) dialog.findViewById(nssApplication.getResId("spi_basic_mode_override_combobox", "id"));


            tv_AttendeePreview = (TextView) dialog.findViewById(nssApplication.getResId("tv_attendee_preview", "id"));
            spi_AttendeePreview = (Spinner) dialog.findViewById(nssApplication.getResId("spi_attendee_preview_combobox", "id"));
            tv_AttendeePreview_unit = (TextView) dialog.findViewById(nssApplication.getResId("tv_attendee_preview_uint", "id"));

            tv_LogOutput = (TextView) dialog.findViewById(nssApplication.getResId("tv_log_output", "id"));
            bt_LogOutput = (Button) dialog.findViewById(nssApplication.getResId("bt_log_output_log_btn", "id"));

            pb_DownloadBar = (ProgressBar) dialog.findViewById(nssApplication.getResId("download_bar", "id"));
            pb_Tv_DownloadBar = (TextView) dialog.findViewById(nssApplication.getResId("tv_update_download", "id"));

            tv_Version = (TextView) dialog.findViewById(nssApplication.getResId("tv_version", "id"));
            tv_VersionTextBox = (TextView) dialog.findViewById(nssApplication.getResId("tv_version_text_box", "id"));
            bt_Version = (Button) dialog.findViewById(nssApplication.getResId("bt_version_check_update_btn", "id"));
            // The version label reads as versionName followed by the internal version in brackets.
            tv_VersionTextBox.setText(String.format("%s (%s)", getVersionNumber(), getInternalVersion()));

            tv_SerialNumber = (TextView) dialog.findViewById(nssApplication.getResId("tv_serial_number", "id"));
            tv_SerialNumberTextBox = (TextView) dialog.findViewById(nssApplication.getResId("tv_serial_number_key_box", "id"));
            bt_SerialNumber = (Button) dialog.findViewById(nssApplication.getResId("bt_serial_number_transfer_btn", "id"));

            tv_ExpireOn = (TextView) dialog.findViewById(nssApplication.getResId("tv_expire", "id"));
            tv_ExpireOnTextBox = (TextView) dialog.findViewById(nssApplication.getResId("tv_expire_on_text_box", "id"));

            tv_SoftAP = (TextView) dialog.findViewById(nssApplication.getResId("tv_soft_ap", "id"));
            tv_SSID = (TextView) dialog.findViewById(nssApplication.getResId("tv_ssid", "id"));
            et_SSIDTextBox = (EditText) dialog.findViewById(nssApplication.getResId("tv_ssid_text_box", "id"));
            tv_PWD = (TextView) dialog.findViewById(nssApplication.getResId("tv_pwd", "id"));
            tv_PWDTextBox = (TextView) dialog.findViewById(nssApplication.getResId("tv_pwd_box", "id"));
            bt_SoftAPEnable = (Button) dialog.findViewById(nssApplication.getResId("bt_soft_ap_enable_btn", "id"));
            tv_EnableUFHD = (TextView) dialog.findViewById(nssApplication.getResId("tv_enable_UFHD", "id"));
            spi_EnableUFHD = (Spinner) dialog.findViewById(nssApplication.getResId("spi_enable_UFHD_combobox", "id"));
            tv_EnableAirView = (TextView) dialog.findViewById(nssApplication.getResId("tv_enable_AirView", "id"));
            spi_EnableAirView = (Spinner) dialog.findViewById(nssApplication.getResId("spi_enable_AirView_combox", "id"));
            tv_SettingPassword = (TextView) dialog.findViewById(nssApplication.getResId("tv_SettingPassword", "id"));
            et_SettingPassword = (EditText) dialog.findViewById(nssApplication.getResId("et_SettingPassword", "id"));
            sw_SettingPassword = (Switch) dialog.findViewById(nssApplication.getResId("sw_SettingPassword","id"));

            tv_EnableOSD = (TextView) dialog.findViewById(nssApplication.getResId("tv_enable_OSD", "id"));
            spi_EnableOSD = (Spinner) dialog.findViewById(nssApplication.getResId("spi_enable_OSD_combox", "id"));
            bt_Apply = (Button) dialog.findViewById(nssApplication.getResId("bt_apply_btn", "id"));
        }
    }

    /**
     * Prefills the server name and the login code held by NSSService; LoadSetting later sets the
     * server name again and replaces the login code with the stored one.
     */
    private void ResetLanguage()
    {
        if ( et_ServerNameTextBox != null ) {
            et_ServerNameTextBox.setText(PMPlayerAndroid.getDeviceRepresentName());
        }
        if ( et_LoginCodeTextBox != null ) {
            et_LoginCodeTextBox.setText(NSSService.GetDefaultNSSService().GetLoginCode());
        }
    }

    /**
     * Reads every control, validates the login code and writes the result to AppSetting. Returns
     * false without saving when the login code switch is at index 1 and the code is not exactly
     * four characters, showing a warning instead; otherwise it saves and returns true.
     */
    public boolean SaveSetting()
    {
        String ServerName = et_ServerNameTextBox.getText().toString();
        String LoginCode = et_LoginCodeTextBox.getText().toString();
        String SettingPassword ="";
        boolean SettingPasswordSwitch = false; ;
        // The Settings.Global key is written before the login code check, so it changes even when
        // the method later returns false. Writing Settings.Global needs the WRITE_SECURE_SETTINGS
        // permission.
        if (AppSetting.GetDefaultSetting().SettingPasswordEnable()){
            // A password is kept only when the switch is on and the field is non-empty; otherwise
            // the key gets none, and AppSetting gets an empty password with the switch off.
            if ((sw_SettingPassword.isChecked())&&(et_SettingPassword.getText().toString().length()>=1)){
                SettingPassword = et_SettingPassword.getText().toString();
                Settings.Global.putString(nssApplication.GetApplication().getBaseContext().getContentResolver(),USE_SETTINGS_PROTECTION,SettingPassword);
                SettingPasswordSwitch = true;
            }else {
                Settings.Global.putString(nssApplication.GetApplication().getBaseContext().getContentResolver(),USE_SETTINGS_PROTECTION,"none");
            }
        }

        String ConnectingName = et_ConnectingNameTextBox.getText().toString();
        int ConnectingNameSwitch = (cb_ConnectingName.isChecked())?1:0;
        boolean BasicModeOverwrite = (spi_BasicModeOverwrite.getSelectedItemPosition()==0)?true:false;
        // The index maps straight to the switch value; no selection gives -1, which is saved as it
        // is.
        int LoginCodeSwitch = (spi_LoginCodeSwitch.getSelectedItemPosition()==0)?0:
                (spi_LoginCodeSwitch.getSelectedItemPosition()==1)?1:
                        (spi_LoginCodeSwitch.getSelectedItemPosition()==2)?2:-1;

        // Reverse of the LoadSetting mapping, so index 4 gives 10; the -1 for no selection is
        // skipped at the save below, and the stored value stays.
        int AttendeePreview = ( spi_AttendeePreview.getSelectedItemPosition() == 0 )?0:
                ( spi_AttendeePreview.getSelectedItemPosition() == 1 ) ? 1:
                        ( spi_AttendeePreview.getSelectedItemPosition() == 2 ) ? 3:
                                ( spi_AttendeePreview.getSelectedItemPosition() == 3 ) ? 5:
                                        ( spi_AttendeePreview.getSelectedItemPosition() == 4 ) ? 10 :
                                                ( spi_AttendeePreview.getSelectedItemPosition() == 5 ) ? 20 :
                                                        ( spi_AttendeePreview.getSelectedItemPosition() == 6 ) ? 30 :
                                                                ( spi_AttendeePreview.getSelectedItemPosition() == 7 ) ? 60 : -1;

        boolean EnableUFHD = (spi_EnableUFHD.getSelectedItemPosition()==0)?true:false;
        boolean EnableAirView = (spi_EnableAirView.getSelectedItemPosition()==0)?true:false;
        // Without AllowOSD the spinner has no adapter, and OSD is saved as false.
        boolean EnableOSD = false;

        if ( AppSetting.GetDefaultSetting().AllowOSD() ) {
            EnableOSD = (spi_EnableOSD.getSelectedItemPosition()==0)?true:false;
        }

        AppSetting setting = AppSetting.GetDefaultSetting();

        if ( spi_LoginCodeSwitch.getSelectedItemPosition() == 1 ) {
            if ( LoginCode.length() != 4 ) {
                if ( warningWindow != null ) {
                    warningWindow = null;
                }

                warningWindow = new WarningActivity(m_WorkingActivity, getParentView());

                warningWindow.setSpinnerVisibility(View.GONE);
                warningWindow.setCloseVisibility(View.VISIBLE);
                warningWindow.setMessageVisibility(View.VISIBLE);
                String message = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_warning_login_code_fail", "string"));
                warningWindow.setMessage(message);
                warningWindow.setTitleVisibility(View.VISIBLE);
                String title = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_title", "string"));
                warningWindow.setTitle(title);
                // Same button visibility and text arrangement as the pairing warnings: buttons -1
                // and 1 shown, button 0 hidden, with the OK text set.
                warningWindow.setButtonnVisibility(View.VISIBLE, -1);
                warningWindow.setButtonnVisibility(View.VISIBLE, 1);
                warningWindow.setButtonnVisibility(View.GONE, 0);
                String ok = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_warning_ok_bt","string"));
                warningWindow.setButtonnText("", ok);
                // Close and finish only drop the reference; cancel shows the parent dialog again
                // and leaves the reference in place.
                warningWindow.registryEventCallBack(new WarningActivity.EventCallbacks() {
                    @Override
                    public void onClosed() {
                        if ( warningWindow != null ) {
                            warningWindow = null;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if ( warningWindow != null ) {
                            warningWindow = null;
                        }
                    }

                    @Override
                    public void onCancel(int index) {
                        launchParentWindow(true);
                    }
                });

                warningWindow.show();
                return false;
            }
            // The code is stored only in the typed-code mode; other modes keep whatever code
            // AppSetting already holds.
            setting.setLoginCode(LoginCode);
        }
        setting.setSettingPassword(SettingPassword);
        setting.setSettingPasswordSwitch(SettingPasswordSwitch);
        setting.setHostName(ServerName);
        setting.setConnectingName(ConnectingName);
        setting.setConnectingNameSwitch(ConnectingNameSwitch);
        setting.setCodeSwitch(LoginCodeSwitch);
        setting.setOverwriteEnable(BasicModeOverwrite);
        if ( AttendeePreview >= 0 )  {
            setting.setAttendeePreview( AttendeePreview );
        }
        // Soft AP values are written back exactly as LoadSetting read them.
        setting.setSoftAPIsEnable(AP_Status);
        setting.setSoftAPSSID(SSID);
        setting.setSoftAPPWD(PWD);
        setting.setEnableUFHD(EnableUFHD);
        setting.setEnableAirView(EnableAirView);
        setting.setOSDEnable(EnableOSD);
        // The setters update the shared AppSetting object; this call persists it.
        AppSetting.SaveSetting(setting);
        return true;
    }

    /**
     * Builds a fresh password dialog each time, prefilled with the current field text and limited
     * to numeric input. OK accepts at least 4 characters, copies them to the field and dismisses;
     * shorter input shows a warning and keeps the dialog open. Cancel dismisses, and when the
     * dialog opened empty it also turns the switch off, so turning on the switch and cancelling
     * leaves no password.
     */
    private void SettingPasswordDialog ()
    {
        SettingPasswordfirstActivated = false;
        LayoutInflater li = (LayoutInflater) m_WorkingActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View settingAccessLayout = li.inflate(nssApplication.getResId("setting_password", "layout"), null);
        Button ok = (Button) settingAccessLayout.findViewById(nssApplication.getResId("ok", "id"));
        Button cancel = (Button) settingAccessLayout.findViewById(nssApplication.getResId("cancel", "id"));
        changePassword = (TextView) settingAccessLayout.findViewById(nssApplication.getResId("access_setting", "id"));
        // setText receives a string resource id, so the TextView loads that string.
        changePassword.setText(nssApplication.getResId("change_password", "string"));
        password = (EditText) settingAccessLayout.findViewById(nssApplication.getResId("password", "id"));
        password_warning = (TextView) settingAccessLayout.findViewById(nssApplication.getResId("password_warning", "id"));
        password.setText(et_SettingPassword.getText());
        if ( ( password.getText().toString().length()<1) ) {
                SettingPasswordfirstActivated = true;
        }
        password.setInputType(InputType.TYPE_CLASS_NUMBER);


        settingAccessDialog = new AlertDialog.Builder(m_WorkingActivity, nssApplication.getResId("Theme_AppCompat_Dialog_AdjustResize","style")).create();
        // The keyboard stays hidden when the dialog first appears.
        settingAccessDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        settingAccessDialog.setView(settingAccessLayout);
        // Touching outside does not dismiss the dialog, so only OK or Cancel close it.
        settingAccessDialog.setCanceledOnTouchOutside(false);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //input password check
                if (password.getText().toString().length() < 4) {
                    password_warning.setVisibility(View.VISIBLE);
                    password_warning.setText(nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_password_length","string")));
                }else {
                        et_SettingPassword.setText(password.getText());
                        InputMethodManager inputManager = (InputMethodManager) m_WorkingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(password.getWindowToken(), 0);
                        settingAccessDialog.dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SettingPasswordfirstActivated ) {
                    sw_SettingPassword .setChecked(false);
                }
                    InputMethodManager inputManager = (InputMethodManager) m_WorkingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(password.getWindowToken(), 0);
                settingAccessDialog.dismiss();
            }
        });
        settingAccessDialog.show();
        // Sizing is applied after show(), once the dialog window exists.
        settingAccessDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);

    }
    /**
     * true shows and false hides the parent dialog; with no parent fragment or dialog it does
     * nothing. Hiding keeps the dialog and these views alive, so the child windows can show it
     * again later.
     */
    public static void launchParentWindow(boolean mode){
        if ( parentFragment != null ){
            if ( mode  ) {
                if ( parentFragment != null && parentFragment.getDialog() != null ){
                    parentFragment.getDialog().show();
                }
            }
            else {
                if ( parentFragment != null && parentFragment.getDialog() != null ){
                    parentFragment.getDialog().hide();
                }
            }
        }
    }

    /**
     * Only READ_EXTERNAL_STORAGE is checked; both theme buttons require it.
     */
    private boolean checkPermission()
    {
        int result = ContextCompat.checkSelfPermission(m_WorkingActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }
    /**
     * Shows the rationale toast when the system asks for one, then requests through
     * FragmentCompat, so the answer comes back to this fragment's onRequestPermissionsResult under
     * PERMISSION_REQUEST_CODE.
     */
    private void requestPermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(m_WorkingActivity, Manifest.permission.READ_EXTERNAL_STORAGE)){
            Toast.makeText(m_WorkingActivity, nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_read_external_storage_permission","string")), Toast.LENGTH_LONG).show();
        }
        FragmentCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},PERMISSION_REQUEST_CODE);
    }
    /**
     * With the permission, hides the parent dialog and shows the shared theme window; without it,
     * records that the plain variant was asked for and requests the permission, and the result
     * handler finishes the job on a grant.
     */
    private void ThemeBtn_Click()
    {
        if (checkPermission()){
            launchParentWindow(false);
            if (themeWindow == null) {
                themeWindow = new ThemeWindow(m_WorkingActivity, mParent, 1);
            }

            themeWindow.show();

        } else {
            m_SlideshowThemeRequested = false;
            requestPermission();
        }
    }

    /**
     * Same flow as ThemeBtn_Click, building the window with the extra true argument and flagging
     * the slideshow request for the permission result.
     */
    private void SlideshowThemeBtn_Click()
    {
        if (checkPermission()){
            launchParentWindow(false);
            if (themeWindow == null) {
                themeWindow = new ThemeWindow(m_WorkingActivity, mParent, 1, true);
            }

            themeWindow.show();

        } else {
            m_SlideshowThemeRequested = true;
            requestPermission();
        }
    }
    // Looks for one of the known wired pairing USB devices; the retry counter is shared by both searches.
    private boolean Pairing_Wired()
    {
        AppSetting setting = AppSetting.GetDefaultSetting();

        boolean ret = false;
        int j = 0;
        // The first search tries vendor 60186 with product 4098 up to ten times, back to back; a
        // match stores that pair in AppSetting. When it fails, j is already 10, so the do-while
        // below runs its body once and product 550 is tried a single time.
        do {
            ret = enumerateDevice(60186, 4098);

            if (ret) {
                setting.setHID_VID(60186);
                setting.setHID_PID(4098);
                break;
            }
        } while (++j < 10);

        if ( ret == false) {
            do {
                ret = enumerateDevice(60186, 550);

                if (ret == true) {
                    break;
                }
            } while (++j < 10);
            // The pair is stored only on a match; with no match, AppSetting's HID ids are left
            // unchanged.
            if (ret) {
                setting.setHID_VID(60186);
                setting.setHID_PID(550);
            }
        }

        return ret;
    }

    /**
     * Chooses the pairing mode from the wired search, HID when a device matched and WiFi
     * otherwise, hides the parent dialog and shows an explanation window. Its next action runs
     * test() to check the network; closing or cancelling shows the parent dialog again.
     */
    private void PairingBtn_Click()
    {
        // Raised for the rest of this method, so a server name focus gain during it hides the
        // keyboard.
        m_PoppingWin = true;
        AppSetting setting = AppSetting.GetDefaultSetting();

        boolean ret = Pairing_Wired();

        if ( ret ) {
            setting.setPairingMode(AppSetting.NetworkPairingMode.kNPM_HID);
        }
        else {
            setting.setPairingMode(AppSetting.NetworkPairingMode.kNPM_WiFi);
        }

        AppSetting.NetworkPairingMode mode = setting.PairingMode();
        launchParentWindow(false);
        String message = "";
        if ( mode == AppSetting.NetworkPairingMode.kNPM_HID ) {
            message = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_wired_pairing", "string"));
        }
        else if ( mode == AppSetting.NetworkPairingMode.kNPM_WiFi ) {
            message = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_wireless_pairing", "string"));
        }
        if ( warningWindow != null ) {
            warningWindow = null;
        }
        Log.i(TAG, "20190626 - BasicSettingActivity - PairingBtn_Click is called - pairing_mode = "+ mode);
        String next = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_pairing_next_bt","string"));
        warningWindow = new WarningActivity(m_WorkingActivity, mParent );

        warningWindow.setSpinnerVisibility(View.GONE);
        warningWindow.setCloseVisibility(View.VISIBLE);
        warningWindow.setMessageVisibility(View.VISIBLE);
        warningWindow.setMessage(message);
        warningWindow.setButtonnVisibility(View.VISIBLE, -1);
        warningWindow.setButtonnVisibility(View.VISIBLE, 1);
        warningWindow.setButtonnVisibility(View.GONE, 0);
        warningWindow.setTitleVisibility(View.VISIBLE);
        String pairing_title = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_pairing_title","string"));
        warningWindow.setTitle(pairing_title);
        warningWindow.setButtonnText("", next);

        warningWindow.registryEventCallBack(new WarningActivity.EventCallbacks() {
            @Override
            public void onClosed() {
                if ( warningWindow != null ) {
                    warningWindow = null;
                }
                launchParentWindow(true);
            }

            @Override
            public void onFinish()
            {
                if ( warningWindow != null ) {
                    warningWindow = null;
                }
                test();
            }

            @Override
            public void onCancel(int index) {
                if ( warningWindow != null ) {
                    warningWindow = null;
                }
                launchParentWindow(true);
            }
        });
        warningWindow.show();
        m_PoppingWin = false;
    }

    /**
     * Decides what follows the pairing explanation from the mode and network state: a warning, a
     * second explanation that leads to the pairing window, or the pairing window directly. UVC
     * always warns with problem 3. WiFi always sets show_pairing, and it warns for a station
     * connection (problem 0) unless the SOC_SDK string matches or IsMStartChipSOC is true, for no
     * connection (problem 1), and when WifiManager is unavailable (problem 2). Any other mode,
     * such as HID, opens the pairing window at once.
     */
    private void test() {
        boolean           show_warnning = false;
        boolean           show_pairing = false;

        AppSetting setting = AppSetting.GetDefaultSetting();
        AppSetting.NetworkPairingMode mode = setting.PairingMode();

        int problem = 0;
        Log.i(TAG, "20190626 - BasicSettingActivity - test is called - 1 - pairing_mode = "+ mode );
        if ( mode == AppSetting.NetworkPairingMode.kNPM_UVC ) {
            problem = 3;
            show_warnning = true;
        }
        else if ( mode == AppSetting.NetworkPairingMode.kNPM_WiFi ) {
            NetworkMonitor monitor = nssApplication.GetApplication().GetNetworkMonitor();
            NetworkMonitor.NetwordState state = monitor.getNetworkStatus();
            Log.i(TAG, "20190626 - BasicSettingActivity - test is called - 1 - pairing_mode = "+ mode + " state = "+state);
            if ( monitor.getNetworkStatus() == NetworkMonitor.NetwordState.kNS_STATION ) {
                if ( setting.SOC_SDK().equalsIgnoreCase("rtk1295_android6") || SystemInspector.IsMStartChipSOC() )
                {
                    show_warnning = false;
                }
                else {
                    show_warnning = true;
                }
                problem = 0;
            }
            else if ( monitor.getNetworkStatus() == NetworkMonitor.NetwordState.kNS_NotConnect ) {
                problem = 1;
                show_warnning = true;
            }
            else {

                // Example: WiFi mode with state kNS_WIFI_HOTSPOT and a WifiManager present raises
                // no warning, so the pairing explanation is shown and its next action opens the
                // pairing window.
                WifiManager wifi = (WifiManager)  m_WorkingActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifi == null){
                    problem = 2;
                    show_warnning = true;
                }
            }
            show_pairing = true;
        }
        // Each problem code picks its message; a code outside 0 to 4 clears show_warnning and
        // nothing is shown. A warning takes precedence over show_pairing, so this branch never
        // reaches the pairing window.
        if ( show_warnning ) {
            String message = "";
            if ( problem == 0 ) {   /* plug out the lan cable */
                message = nssApplication.GetApplication().getResources().getString(nssApplication.getResId("setting_window_warning_wireless_pairing_unplug_lan", "string"));
                show_warnning = true;
            } else if (problem == 1) {
                message = nssApplication.GetApplication().getResources().getString(nssApplication.getResId("setting_window_warning_wireless_pairing_check_network", "string"));
                show_warnning = true;
            } else if (problem == 2) {
                message = nssApplication.GetApplication().getResources().getString(nssApplication.getResId("setting_window_warning_wireless_pairing_check_wifi", "string"));
                show_warnning = true;
            } else if ( problem == 3 ) {
                message = nssApplication.GetApplication().getResources().getString(nssApplication.getResId("setting_window_warning_uvc_pairing_unsupport", "string"));
                show_warnning = true;
            } else if ( problem == 4 ) {
                show_warnning = true;
            } else {
                show_warnning = false;
            }
            if ( show_warnning ) {
                // The finish callback of PairingBtn_Click has already nulled warningWindow before
                // calling test(), so a new window is normally built here.
                if ( warningWindow == null ) {
                    warningWindow = new WarningActivity(m_WorkingActivity, mParent);
                }

                if ( warningWindow != null ) {
                    warningWindow.setSpinnerVisibility(View.GONE);
                    warningWindow.setCloseVisibility(View.VISIBLE);
                    warningWindow.setMessageVisibility(View.VISIBLE);
                    warningWindow.setMessage(message);

                    warningWindow.setButtonnVisibility(View.VISIBLE, -1);
                    warningWindow.setButtonnVisibility(View.VISIBLE, 1);
                    warningWindow.setButtonnVisibility(View.GONE, 0);
                    warningWindow.setTitleVisibility(View.VISIBLE);
                    String pairing_title = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_pairing_title","string"));
                    warningWindow.setTitle(pairing_title);
                    String close_pairing = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_warning_ok_bt", "string"));
                    warningWindow.setButtonnText("", close_pairing);
                    // Every ending of this warning shows the parent dialog again; only close and
                    // finish also drop the reference.
                    warningWindow.registryEventCallBack(new WarningActivity.EventCallbacks() {

                        public void onClosed() {
                            if ( warningWindow != null ) {
                                warningWindow = null;
                            }
                            launchParentWindow(true);
                        }

                        @Override
                        public void onFinish()
                        {
                            if ( warningWindow != null ) {
                                warningWindow = null;
                            }
                            launchParentWindow(true);
                        }

                        public void onCancel(int index) {
                                launchParentWindow(true);
                        }
                    });
                    warningWindow.show();
                }
            }
        }
        else if ( show_pairing )
        {
            // Wireless pairing without problems: explain first, then open the pairing window
            if ( warningWindow == null ) {
                warningWindow = new WarningActivity(m_WorkingActivity, mParent);
            }
            warningWindow.setSpinnerVisibility(View.GONE);
            warningWindow.setCloseVisibility(View.VISIBLE);
            warningWindow.setMessageVisibility(View.VISIBLE);
            warningWindow.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_pairing_message", "string")));
            warningWindow.setButtonnVisibility(View.VISIBLE, -1);
            warningWindow.setButtonnVisibility(View.VISIBLE, 1);
            warningWindow.setButtonnVisibility(View.GONE, 0);
            warningWindow.setTitleVisibility(View.VISIBLE);
            String pairing_title = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_pairing_title","string"));
            warningWindow.setTitle(pairing_title);
            String next = nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_pairing_next_bt","string"));
            warningWindow.setButtonnText("", next);
            // Next (finish) opens the shared pairing window, marking the activity as pairing
            // first, while the parent dialog stays hidden. Close and cancel show the parent dialog
            // again.
            warningWindow.registryEventCallBack(new WarningActivity.EventCallbacks() {
                @Override
                public void onClosed() {
                    if ( warningWindow != null ) {
                        warningWindow = null;
                    }
                    launchParentWindow(true);
                }

                @Override
                public void onFinish()
                {
                    if ( warningWindow != null ) {
                        warningWindow = null;
                    }
                    if ( pairingWindow == null ) {
                        pairingWindow = new PairingActivity(m_WorkingActivity, mParent );
                    }
                    m_WorkingActivity.setIsPairing(true);
                    pairingWindow.show();
                }

                @Override
                public void onCancel(int index) {
                    launchParentWindow(true);
                }
            });
            warningWindow.show();
        }
        else
        {
            // Modes other than WiFi and UVC skip the checks and open the pairing window, marked as
            // pairing, straight away.
            if ( pairingWindow == null ) {
                pairingWindow = new PairingActivity(m_WorkingActivity, mParent );
            }
            m_WorkingActivity.setIsPairing(true);
            pairingWindow.show();
        }

    }

    /**
     * Scans the USB devices attached at this moment for an exact vendor and product id match; an
     * empty device list gives false.
     */
    private boolean enumerateDevice(int vid, int pid)
    {
        UsbManager usbManager = (UsbManager) m_WorkingActivity.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            int dev_vid = device.getVendorId();
            int dev_pid = device.getProductId();
            if ( dev_vid == vid && dev_pid == pid ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the download bar and label, then starts the download through UpdateChecker. Progress
     * arrives through onProgress and is applied on the main looper; only a value of exactly 100
     * hides the bar and label, since the finish and error callbacks do nothing.
     */
    private void CheckUpdateBtn_Click()
    {
        if ( pb_DownloadBar != null )
            pb_DownloadBar.setVisibility(View.VISIBLE);
        if ( pb_Tv_DownloadBar != null )
            pb_Tv_DownloadBar.setVisibility(View.VISIBLE);

        UpdateChecker.checkForDownloadTask(m_WorkingActivity, new UpdateChecker.Callbacks() {
            @Override
            public void onFinish(final String ver) {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onProgress(final int progress) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        if ( pb_DownloadBar != null ) {
                            pb_DownloadBar.setProgress(progress);
                        }
                        if ( progress == 100 ) {
                            if ( pb_DownloadBar != null ) {
                                pb_DownloadBar.setVisibility(View.INVISIBLE);
                            }
                            if ( pb_Tv_DownloadBar != null ) {
                                pb_Tv_DownloadBar.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The transfer work runs on a new thread with this fragment and the activity, keeping it off
     * the UI thread.
     */
    private void TransferBtn_Click()
    {
        Thread th = new Thread(new TransferRunnable_BasicSetting(this,m_WorkingActivity));
        th.start();
    }
    /**
     * Turns the Wi-Fi hotspot on through setWifiApEnabled, found by reflection and given a null
     * configuration, then renames the hotspot to the SSID box text. Any reflection failure skips
     * the rename; an InvocationTargetException is dropped without printing.
     */
    private void EnableSfotAPBtn_Click()
    {
        try {
            WifiManager wifi = (WifiManager)  m_WorkingActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Method method = wifi.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            method.invoke(wifi, null, true);
            setHotspotName(et_SSIDTextBox.getText().toString(), m_WorkingActivity);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the current hotspot configuration through reflection, replaces its SSID and writes it
     * back. Any exception, including one from a null configuration, is printed and gives false.
     */
    private boolean setHotspotName(String ssid, Context context) {
        try {
            WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Method getConfigMethod = wifimanager.getClass().getMethod("getWifiApConfiguration");
            WifiConfiguration wifiConfig = (WifiConfiguration) getConfigMethod.invoke(wifimanager);
            wifiConfig.SSID = ssid;
            Method setConfigMethod = wifimanager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
            setConfigMethod.invoke(wifimanager, wifiConfig);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only REQUEST_CODE_OPEN_DIRECTORY with RESULT_OK stores the returned Uri in workingUri; other
     * codes and results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_OPEN_DIRECTORY:
                if(resultCode == Activity.RESULT_OK){
                    Log.d(TAG, String.format("Open Directory result Uri : %s", data.getData()));
                    workingUri = data.getData();
                }
                break;
        }
    }

    private void LogBtn_Click()
    {
    }
    /**
     * Returns the parent dialog fragment's view, the anchor for the login code and UFHD warnings;
     * mParent serves the other windows.
     */
    public View getParentView()
    {
        return parentFragment.getView();
    }
}
