/*
 * Provides the recording page of a settings dialog, covering the record target, the storage
 * folder, the resolution and the bit rate. When the host activity is created, it loads the default
 * AppSetting. It then picks the folder Uri: the saved location if that is an existing directory,
 * otherwise a fixed fallback tree. Next it finds its views in the parent dialog, fills the
 * spinners, applies the saved values and attaches listeners, in that order, because each step uses
 * views set by FindView. Tapping Browse opens the system folder picker, and its result replaces
 * workingUri. SaveSetting, called from outside, writes the current choices back through
 * AppSetting.
 */
package com.altavo.nss.multiview;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.provider.DocumentFile;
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
import android.widget.Spinner;
import android.widget.TextView;

import nss.model.AppSetting;
import nss.model.NSSActivity;

public class RecordSettingActivity extends Fragment {
    private static final String TAG = RecordSettingActivity.class.getSimpleName();
    private static final int WRITE_REQUEST_CODE = 43;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the folder picker's reply.
     */
    private static final int REQUEST_CODE_OPEN_DIRECTORY = 1 ;

    //Variable init
    private String title = "";

    /**
     * Static, so it is shared by every instance and replaced on each newInstance call; FindView
     * reads views from this parent's Dialog.
     */
    private static NewSettingActivity_DialogFragment parentFragment;
    /**
     * Obtained once in onAttach; the focus listener uses it to show the soft keyboard for the
     * location box.
     */
    private InputMethodManager inputMethodManager = null;
    private TextView tv_RecordTarget = null;
    private Spinner spi_RecordTargetSwitch = null;
    private TextView tv_RecordLocation = null;
    private EditText et_RecordLocationTextBox = null;
    private Button bt_RecordBrowse = null;
    private TextView tv_RecordResolution = null;
    private Spinner spi_RecordResolutionSwitch = null;
    private TextView tv_RecordBitRate = null;
    private Spinner spi_RecordBitRateSwitch = null;

    /**
     * Context used to build the spinner adapters; it is set only through newInstance.
     */
    private NSSActivity m_WorkingActivity = null;

    private View mParent = null;

    /**
     * Loaded in onActivityCreated; LoadSetting reads it, the target listener compares against it,
     * and SaveSetting updates and saves it.
     */
    private AppSetting m_Setting = null;
    /**
     * Tree Uri of the chosen folder. SaveSetting stores its string form, while the text box shows
     * only its last path segment.
     */
    private Uri workingUri = null;

    /**
     * Assigns fields directly on the new instance, so it must be called before the fragment
     * reaches onActivityCreated, which relies on parentFragment and m_WorkingActivity.
     */
    public static RecordSettingActivity newInstance( NewSettingActivity_DialogFragment parent , NSSActivity activity , View v) {
        parentFragment = parent;
        RecordSettingActivity p = new RecordSettingActivity();
        p.mParent = v;
        p.m_WorkingActivity = activity;
        return p;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This uses the activity parameter, which is set even after the fragment is recreated.
        if (inputMethodManager == null)
            inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is resolved at runtime by resource name and type.
        return inflater.inflate( nssApplication.getResId("activity_new_setting_record" , "layout") , container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        m_Setting = AppSetting.GetDefaultSetting();

        String RecordLocation = m_Setting.RecordLocation();
        // checkRecordLocation is true only for a non-empty string whose tree exists and is a
        // directory; anything else falls back to the fixed default tree.
        if( checkRecordLocation( RecordLocation) )
            workingUri = Uri.parse(RecordLocation);
        else
            workingUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMovies");

        // FindView must run first, because every later step dereferences the view fields it fills.
        FindView();
        ResetLanguage();
        LoadSwitchComboBox();
        InitLayout();
        // Runs after LoadSwitchComboBox so the saved positions index into adapters that already
        // hold their entries.
        LoadSetting();
        addEventHandler();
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void LoadSwitchComboBox(){
        /* Load record target pulldown menu */
        ArrayAdapter<CharSequence> RecordTargetadapter = ArrayAdapter.createFromResource( m_WorkingActivity ,
                nssApplication.getResId("spinner_items_record_target","array"), nssApplication.getResId("spinner_center_item","layout"));
        RecordTargetadapter.setDropDownViewResource(nssApplication.getResId("spinner_center_item","layout"));
        spi_RecordTargetSwitch.setAdapter(RecordTargetadapter);
        // Placeholder selection; LoadSetting later replaces it with the saved position.
        spi_RecordTargetSwitch.setSelection(0);

        /* Load record size pulldown menu */
        ArrayAdapter<CharSequence> RecordResolutionadapter = ArrayAdapter.createFromResource( m_WorkingActivity ,
                nssApplication.getResId("spinner_items_record_resolution","array"), nssApplication.getResId("spinner_center_item","layout"));
        RecordResolutionadapter.setDropDownViewResource(nssApplication.getResId("spinner_center_item","layout"));
        spi_RecordResolutionSwitch.setAdapter(RecordResolutionadapter);
        spi_RecordResolutionSwitch.setSelection(0);

        /* Load bit rate pulldown menu */
        ArrayAdapter<CharSequence> RecordBitRateadapter = ArrayAdapter.createFromResource( m_WorkingActivity ,
                nssApplication.getResId("spinner_items_record_bit_rate","array"), nssApplication.getResId("spinner_center_item","layout"));
        RecordBitRateadapter.setDropDownViewResource(nssApplication.getResId("spinner_center_item","layout"));
        spi_RecordBitRateSwitch.setAdapter(RecordBitRateadapter);
        spi_RecordBitRateSwitch.setSelection(0);
    }

    private void addEventHandler(){
        // A single listener instance serves both the Browse button and the location box, and it
        // tells them apart by the view passed to onTouch.
        WindowOnTouchListener ontouchlistener = new WindowOnTouchListener();

        spi_RecordTargetSwitch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                // Picking a target other than the saved one blanks the folder text, but workingUri
                // is left as is. For example, with saved target 0, choosing 1 clears the box, and
                // choosing 0 again does not restore the text.
                if(position != m_Setting.RecordTargetSwitch() )
                    et_RecordLocationTextBox.setText( "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spi_RecordResolutionSwitch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        et_RecordLocationTextBox.setOnFocusChangeListener( new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean b) {
                // Shows the keyboard on focus gain; the touch listener forces a fresh focus gain
                // on each tap of the box.
                if( b == true)
                    inputMethodManager.showSoftInput( et_RecordLocationTextBox, 0);
            }
        });

        spi_RecordBitRateSwitch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Clicks on these two views are detected from raw touch events in WindowOnTouchListener
        // rather than through click listeners.
        bt_RecordBrowse.setOnTouchListener(ontouchlistener);
        et_RecordLocationTextBox.setOnTouchListener(ontouchlistener);
    }

    private void LoadSetting(){
        int RecordTargetSwitch = m_Setting.RecordTargetSwitch();
        spi_RecordTargetSwitch.setSelection(RecordTargetSwitch);
        String RecordLocation = m_Setting.RecordLocation();
        // getLastPathSegment returns the decoded final segment of the tree Uri, so for a path
        // /tree/X the box shows X.
        if( workingUri != null )
            et_RecordLocationTextBox.setText( workingUri.getLastPathSegment() ); //Get folder name
        else
            et_RecordLocationTextBox.setText("");
        int RecordResolutionSwitch = m_Setting.RecordResolutionSwitch();
        spi_RecordResolutionSwitch.setSelection(RecordResolutionSwitch);

        int RecordBitRateSwitch = m_Setting.RecordBitRateSwitch();
        spi_RecordBitRateSwitch.setSelection(RecordBitRateSwitch);
    }

    private void InitLayout(){
        setUIEnable();
    }

    /**
     * Caption labels are disabled while every input control is enabled; the Browse touch handler
     * checks the button's enabled state before opening the picker.
     */
    private void setUIEnable(){
        tv_RecordTarget.setEnabled(false);
        spi_RecordTargetSwitch.setEnabled(true);
        tv_RecordLocation.setEnabled(false);
        et_RecordLocationTextBox.setEnabled(true);
        bt_RecordBrowse.setEnabled(true);
        tv_RecordResolution.setEnabled(false);
        spi_RecordResolutionSwitch.setEnabled(true);
        tv_RecordBitRate.setEnabled(false);
        spi_RecordBitRateSwitch.setEnabled(true);
    }

    private void FindView(){
        // Views are looked up in the parent's Dialog rather than in the view from onCreateView; if
        // getDialog returns null, no field is assigned.
        Dialog v = parentFragment.getDialog();
        if( v != null){
            /* Record Target */
            tv_RecordTarget = v.findViewById(nssApplication.getResId("tv_recrod_target" , "id") );
            spi_RecordTargetSwitch = v.findViewById(nssApplication.getResId("spi_recrod_target_swtich_combobox" , "id") );
            tv_RecordLocation = v.findViewById(nssApplication.getResId("tv_record_location" , "id") );
            et_RecordLocationTextBox = v.findViewById(nssApplication.getResId("tv_record_location_text_box" , "id") );
            bt_RecordBrowse = v.findViewById(nssApplication.getResId("bt_record_location_browser_btn" , "id") );

            /* Record Resolution */
            tv_RecordResolution = v.findViewById(nssApplication.getResId("tv_record_resolution_switch" , "id") );
            spi_RecordResolutionSwitch = v.findViewById(nssApplication.getResId("spi_record_resolution_switch_combobox" , "id") );

            /* Record Bit Rate */
            tv_RecordBitRate = v.findViewById(nssApplication.getResId("tv_record_bit_rate" , "id") );
            spi_RecordBitRateSwitch = v.findViewById(nssApplication.getResId("spi_record_bit_rate_switch_combobox" , "id") );
        }
    }

    /**
     * Called before the spinners are loaded, it refreshes only the folder text, and it does
     * nothing while FindView has left the box null.
     */
    private void ResetLanguage(){
        if( et_RecordLocationTextBox != null){
            if( workingUri != null )
                et_RecordLocationTextBox.setText( workingUri.getLastPathSegment() ); //Get folder name
            else
                et_RecordLocationTextBox.setText("");
        }
    }

    /**
     * Spinner positions are stored as plain indexes into their resource arrays, and an absent Uri
     * is saved as an empty string; the method returns true on every path.
     */
    public boolean SaveSetting() {
        int RecordTargetswitch = spi_RecordTargetSwitch.getSelectedItemPosition();
        String RecordLocation= ( workingUri != null )?workingUri.toString():"";
        int ResolutionSwitch = spi_RecordResolutionSwitch.getSelectedItemPosition();
        int BitRateSwitch = spi_RecordBitRateSwitch.getSelectedItemPosition();

        m_Setting.setRecordTargetSwitch(RecordTargetswitch);
        m_Setting.setRecordLocation(RecordLocation);
        m_Setting.setRecordResolutionSwitch(ResolutionSwitch);
        m_Setting.setRecordBitRateSwitch(BitRateSwitch);
        AppSetting.SaveSetting(m_Setting);

        return true;
    }

    private void launchFileExplorer () {
        // ACTION_OPEN_DOCUMENT_TREE lets the user choose a directory, and the chosen tree Uri
        // comes back in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, REQUEST_CODE_OPEN_DIRECTORY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Other request codes and a cancelled picker leave workingUri and the text box unchanged.
        if (requestCode != REQUEST_CODE_OPEN_DIRECTORY || resultCode != Activity.RESULT_OK)
            return ;

        Log.d(TAG , String.format("Open Directory result Uri : %s" , resultData.getData()) );
        workingUri = resultData.getData();
        // Persists only the read and write bits the picker actually granted, so the stored Uri
        // stays accessible after the app restarts.
        getActivity().getContentResolver().takePersistableUriPermission(workingUri,
                resultData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // A picked tree that does not resolve to an existing directory is swapped for the fixed
        // default tree.
        if( !checkRecordLocation(workingUri.toString()) )
            workingUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMovies");

        if( workingUri != null )
            et_RecordLocationTextBox.setText( workingUri.getLastPathSegment() ); //Get folder name
        else
            et_RecordLocationTextBox.setText("");
    }

    /**
     * Wraps the string in a tree DocumentFile and reports true only if it exists and is a
     * directory; null or empty input returns false without touching the content resolver.
     */
    public boolean checkRecordLocation(String RecordLocation){
        boolean result = false;
        if( RecordLocation == null || RecordLocation.equals("") )
            return result;
        Uri RecordLocationUri = Uri.parse(RecordLocation);

        DocumentFile parents = DocumentFile.fromTreeUri(getActivity().getBaseContext(), RecordLocationUri);

        result = parents.exists();
        if (result == true) {
            result = parents.isDirectory();

        }
        return result;
      }

    /**
     * Treats a touch sequence as a click only if the finger stays within 2 pixels of where it went
     * down, then acts on that click for the Browse button or the location box.
     */
    public class WindowOnTouchListener implements View.OnTouchListener {
        float downY = 0;        //存放手指點下時 Y 坐標
        float downX = 0;        //存放手指點下時 X 坐標
        Boolean isClick = false;
        float moveX = 0;
        float moveY = 0;
        private static final String TAG = "RecordSettingActivity";

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: // 手指点下（按下）事件
                    downX = event.getX();       // 記錄按下時 X 坐標
                    downY = event.getY();       // 記錄按下時 Y 坐標
                    isClick = true;
                    break;
                case MotionEvent.ACTION_MOVE:  // 手指移动事件
                    moveX = event.getX();
                    moveY = event.getY();
                    int mx = (int) (moveX - downX);
                    int my = (int) (moveY - downY);

                    // Offsets are truncated to int before the test. For example, down at (10,10)
                    // and move to (13,11) gives mx=3, which is not a click, while a move to
                    // (12.9,10) gives mx=2 and the touch still counts as a click.
                    if (Math.abs(mx) > 2 || Math.abs(my) > 2)
                        isClick = false;        //如果手指點下到手指移動超過 n 點就不是 Click 事件
                    break;
                case MotionEvent.ACTION_UP:  // 手指离开屏幕事件
                    if( isClick == true){       // 是 Click 事件在這裡下判斷
                        if( v == bt_RecordBrowse){
                            // The picker opens only while the button is enabled, which setUIEnable
                            // sets.
                            if( bt_RecordBrowse.isEnabled() ){
                                launchFileExplorer();
                            }
                        }
                        else if( v == et_RecordLocationTextBox ){
                            et_RecordLocationTextBox.clearFocus();
                            // Clearing focus and then requesting it guarantees a focus-gain event,
                            // so the focus listener shows the keyboard even when the box already
                            // had focus.
                            et_RecordLocationTextBox.requestFocus();
                        }

                        // An ACTION_UP that ends a click is the only event left unconsumed.
                        return false;
                    }
                    break;
            }
            return true;        // Consume the event unless it ended as a click
        }
    }
}
