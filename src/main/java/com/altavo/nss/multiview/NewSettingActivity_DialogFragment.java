/*
 * Hosts a floating, draggable settings dialog whose tabs each show a child settings fragment, with
 * an Apply button that saves them and asks to restart the service. newInstance works out the
 * static m_i3for1295 flag; onAttach then creates the child fragments the device SoC and pairing
 * option allow, and onActivityCreated adds them to their containers, finds the views, reads the
 * size factors and wires the touch handlers. onResume sizes the window from those factors and
 * centers it, and onDismiss removes the children and clears the static references. Tab, close and
 * apply touches all go through one shared WindowOnTouchListener; dragging the root view moves the
 * window.
 */
package com.altavo.nss.multiview;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import nss.model.AppSetting;
import nss.model.NSSActivity;

public class NewSettingActivity_DialogFragment extends DialogFragment{
    private static final String TAG = "NewSettingActivity_DialogFragment";

    private FragmentManager fragmentManager = null;
    private LinearLayout rootView = null;
    private ImageView iv_window_close = null;

    private TextView tv_basic_setting = null;
    private ImageView iv_basic_setting = null;
    private TextView tv_rtmp_setting = null;
    private ImageView iv_rtmp_setting = null;
    private LinearLayout lil_record = null;
    private TextView tv_record_setting = null;
    private ImageView iv_record_setting = null;

    private LinearLayout basic_lil = null;
    private LinearLayout basic_setting_lil = null;

    private LinearLayout rtmp_lil = null;
    private LinearLayout rtmp_setting_lil = null;

    private LinearLayout record_lil = null;
    private LinearLayout record_setting_lil = null;

    private LinearLayout pairing_lil = null;
    private LinearLayout pairing_setting_lil = null;

    private TextView tv_pairing_setting = null;
    private ImageView iv_pairing_setting = null;

    private Button bt_apply = null;
    private BasicSettingActivity mBasicSettingActivity = null;
    private RTMPSettingActivity mRTMPSettingActivity = null;
    private RecordSettingActivity mRecordSettingActivity = null;
    private PairingSettingActivity mPairingSettingActivity = null;
    /**
     * Shared by all instances and recomputed on each newInstance call; when true, the RTMP and
     * record tabs are neither created nor looked up.
     */
    static boolean m_i3for1295 = false;

    /**
     * Points at the most recently created instance until deleteComponents clears it on dismiss.
     */
    public static NewSettingActivity_DialogFragment self = null;
    /**
     * The confirmation popup built by ApplyBtn_Click; its callbacks and deleteComponents reset it
     * to null.
     */
    public WarningActivity warningWindow = null;
    private NSSActivity workingActivity = null;
    private OverlayDummyWindow overlay = null;

    /**
     * Parent view handed to every child fragment and to the warning popup.
     */
    public View mParent = null;
    private Dialog apply_dialog = null;
    /**
     * Window top-left in screen pixels: centered by onResume, then replaced by each completed
     * drag.
     */
    private int mFirstPosX = 0;
    private int mFirstPosY = 0;

    /**
     * Holds "WidthFactor" and "HeightFactor" as Double values; onResume unboxes them, so
     * ResetPosition must have filled this map first.
     */
    private HashMap<String, Object> mWindowFactors = null;

    /**
     * Must be used instead of the constructor, because it sets the parent, activity and overlay
     * fields that onAttach and the apply path read.
     */
    public static NewSettingActivity_DialogFragment newInstance(NSSActivity workingActivity, OverlayDummyWindow overlay, View in_parent)
    {
        // Reset first so a flag left over from an earlier instance cannot carry into this one.
        m_i3for1295 = false;
        if( AppSetting.GetDefaultSetting().getActionShortcutMode() == 1 &&
            AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6") )
        {
            m_i3for1295 = true;
        }

        Log.i(TAG, "20181029 - NewSettingActivity_DialogFragment - newInstance is called");
                NewSettingActivity_DialogFragment fragment = new NewSettingActivity_DialogFragment();
        fragment.mParent = in_parent;
        fragment.workingActivity = workingActivity;
        fragment.overlay = overlay;
        // The dialog theme is looked up by name at runtime through getResId rather than by a
        // compile-time R constant.
        fragment.setStyle(android.app.DialogFragment.STYLE_NO_TITLE, nssApplication.getResId("NewSetting_Background_Gray", "style"));
        NewSettingActivity_DialogFragment.self = fragment;
        return  fragment;
    }

    @Override
    public void onAttach(Activity activity)
    {
        // Child fragments are created here, before any view exists, so onActivityCreated only has
        // to add the ones that are non-null.
        super.onAttach(activity);
        Log.i(TAG, "20181029 - NewSettingActivity_DialogFragment - onAttach is called");

        String card_name = AppSetting.GetDefaultSetting().SOC_SDK();

        // set Basic Setting
        if (mBasicSettingActivity == null) {
            // Each null check keeps an existing child when the fragment is attached again, so a
            // child is never created twice.
            mBasicSettingActivity = BasicSettingActivity.newInstance(this, workingActivity,  mParent);
        }

        // Set RTMP Setting
        if( mRTMPSettingActivity == null &&
            card_name.equalsIgnoreCase("rtk1295_android6") &&
            m_i3for1295 == false )
        {
            mRTMPSettingActivity = RTMPSettingActivity.newInstance(this, workingActivity,  mParent);
        }

        // Set Record Setting
        if( mRecordSettingActivity == null &&
            card_name.equalsIgnoreCase("rtk1295_android6") &&
            m_i3for1295 == false )
        {
            mRecordSettingActivity = RecordSettingActivity.newInstance(this, workingActivity,  mParent);
        }

        // Set Pairing Setting
        if( mPairingSettingActivity == null &&
            AppSetting.GetDefaultSetting().AllowTxPairing() == true)
        {
            mPairingSettingActivity = PairingSettingActivity.newInstance(this, workingActivity,  mParent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "20181029 - NewSettingActivity_DialogFragment - onCreateView is called");
        // attachToRoot is false because DialogFragment puts the returned view into the dialog
        // itself.
        View mView = inflater.inflate( nssApplication.getResId("activity_new_setting","layout"), container, false);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "20181029 - NewSettingActivity_DialogFragment - onActivityCreated is called");

        // Must follow super.onActivityCreated, which places the inflated view into the dialog;
        // before that, getDialog().findViewById would find nothing.
        FindView();
        // Fills mWindowFactors, which onResume needs later in the lifecycle.
        ResetPosition();
        addEventHandler();

        // Show Basic Setting
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if( mBasicSettingActivity != null )
        {
            ft.add( nssApplication.getResId("basic_setting_lil", "id") , mBasicSettingActivity);
        }

        // Show RTMP Setting
        if( mRTMPSettingActivity != null )
        {
            ft.add( nssApplication.getResId("rtmp_setting_lil", "id") , mRTMPSettingActivity);
        }

        // Show Record Setting
        if( mRecordSettingActivity != null )
        {
            ft.add( nssApplication.getResId("record_setting_lil", "id") , mRecordSettingActivity);
        }

        // Show Pairing Setting
        if( mPairingSettingActivity != null )
        {
            ft.add( nssApplication.getResId("pairing_setting_lil", "id") , mPairingSettingActivity);
        }

        ft.commit();
        // Starts with the basic tab selected and every other content container hidden.
        BasicSetting_Click();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "20181029 - NewSettingActivity_DialogFragment - onResume is called");
        // The window is resized and re-centered on every resume, so a position reached by dragging
        // is dropped when the dialog resumes.
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // A color value of 0 is fully transparent, so only the inflated layout draws the dialog's
        // look.
        window.setBackgroundDrawable(new ColorDrawable(0));

        // Example: WidthFactor 0.5 on a 1920-pixel screen gives 960 pixels; the cast truncates any
        // fraction.
        int width = (int) ((double) mWindowFactors.get("WidthFactor") * AppSetting.GetDefaultSetting().ScreenWidth() );
        int height = (int) ((double) mWindowFactors.get("HeightFactor") * AppSetting.GetDefaultSetting().ScreenHeight() );

        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = width;
        windowParams.height = height;
        window.setAttributes(windowParams);

        // Half the leftover space on each side centers the window; with 1920 and 960 the left edge
        // is (1920-960)*0.5 = 480.
        mFirstPosX = (int)((AppSetting.GetDefaultSetting().ScreenWidth() - width) * 0.5);
        mFirstPosY = (int)((AppSetting.GetDefaultSetting().ScreenHeight() - height) * 0.5);

        updatePosition(mFirstPosX, mFirstPosY);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        Log.i(TAG, "20181029 - NewSettingActivity_DialogFragment - onDismiss is called");

        // Clears the overlay's static reference to this window before the teardown below.
        OverlayDummyWindow.NewSettingWindow = null;
        // Children are removed before deleteComponents nulls the references that this removal
        // needs.
        removeChildFragments();
        deleteComponents();
    }

    private void removeChildFragments()
    {
        try{
            // Removes every child in one transaction; any exception, such as one from committing
            // after the state was saved, is only logged.
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (mBasicSettingActivity != null)
            {
                ft.remove( mBasicSettingActivity );
            }

            if (mRTMPSettingActivity != null)
            {
                ft.remove( mRTMPSettingActivity );
            }

            if (mRecordSettingActivity != null)
            {
                ft.remove( mRecordSettingActivity );
            }

            if (mPairingSettingActivity != null)
            {
                ft.remove( mPairingSettingActivity );
            }

            ft.commit();
        }
        catch (Exception e)
        {
            Log.i(TAG, "removeChildFragments is called - Exception = "+e.toString() );
        }
    }

    /**
     * Drops the child references and the static self pointer, and dismisses any open warning popup
     * so it cannot outlive the settings window.
     */
    private void deleteComponents()
    {
        Log.i(TAG, "20181029 - NewSettingActivity_DialogFragment - deleteComponents is called");
        if (mBasicSettingActivity != null)
        {
            mBasicSettingActivity = null;
        }

        if (mRTMPSettingActivity != null)
        {
            mRTMPSettingActivity = null;
        }

        if (mRecordSettingActivity != null)
        {
            mRecordSettingActivity = null;
        }

        if (mPairingSettingActivity != null)
        {
            mPairingSettingActivity = null;
        }

        if (NewSettingActivity_DialogFragment.self != null)
        {
            NewSettingActivity_DialogFragment.self = null ;
        }

        if( warningWindow != null )
        {
            warningWindow.dismiss() ;
            warningWindow = null ;
        }
    }

    /**
     * Views for the optional tabs are looked up only when their child fragment was created, so
     * each optional field otherwise stays null and every later use checks for null.
     */
    private void FindView(){
        Log.i(TAG, "20181029 - NewSettingActivity_DialogFragment - FindView is called");
        // getDialog() can be null when the fragment is not shown as a dialog; then every view
        // field stays null.
        Dialog dialog = getDialog();
        if( dialog != null )
        {
            rootView = (LinearLayout) dialog.findViewById(nssApplication.getResId("new_setting_window", "id"));
            tv_basic_setting = (TextView) dialog.findViewById( nssApplication.getResId("tv_basic_setting", "id"));
            iv_window_close = (ImageView) dialog.findViewById( nssApplication.getResId("iv_window_close", "id"));

            iv_basic_setting = (ImageView) dialog.findViewById( nssApplication.getResId("iv_basic_setting", "id"));
            basic_lil = (LinearLayout) dialog.findViewById( nssApplication.getResId("new_setting_lil_basic", "id"));
            basic_setting_lil = (LinearLayout) dialog.findViewById( nssApplication.getResId("basic_setting_lil", "id"));

            // Same condition as in onAttach, so a tab's views exist exactly when its child
            // fragment does.
            String card_name = AppSetting.GetDefaultSetting().SOC_SDK();
            if( m_i3for1295 == false &&
                card_name.equalsIgnoreCase("rtk1295_android6") )
            {
                tv_rtmp_setting = (TextView) dialog.findViewById( nssApplication.getResId("tv_rtmp_setting", "id"));
                iv_rtmp_setting = (ImageView) dialog.findViewById( nssApplication.getResId("iv_rtmp_setting", "id"));
                rtmp_lil = (LinearLayout) dialog.findViewById( nssApplication.getResId("new_setting_lil_rtmp", "id"));
                rtmp_setting_lil = (LinearLayout) dialog.findViewById( nssApplication.getResId("rtmp_setting_lil", "id"));

                // Always display at the moment
                if( rtmp_lil != null )
                {
                    // Optional tab headers are shown only here, which implies the layout keeps
                    // them hidden until this point.
                    rtmp_lil.setVisibility(View.VISIBLE);
                }

                tv_record_setting = (TextView) dialog.findViewById( nssApplication.getResId("tv_record_setting", "id"));
                iv_record_setting = (ImageView) dialog.findViewById( nssApplication.getResId("iv_record_setting", "id"));
                record_lil = (LinearLayout) dialog.findViewById( nssApplication.getResId("new_setting_lil_record", "id"));
                record_setting_lil = (LinearLayout) dialog.findViewById( nssApplication.getResId("record_setting_lil", "id"));

                // Always display at the moment
                if( record_lil != null )
                {
                    record_lil.setVisibility(View.VISIBLE);
                }
            }

            // Check Pairing enabled
            if( AppSetting.GetDefaultSetting().AllowTxPairing() == true)
            {
                tv_pairing_setting = (TextView) dialog.findViewById( nssApplication.getResId("tv_pairing_setting", "id"));
                iv_pairing_setting = (ImageView) dialog.findViewById( nssApplication.getResId("iv_pairing_setting", "id"));
                pairing_lil = (LinearLayout) dialog.findViewById( nssApplication.getResId("new_setting_lil_pairing", "id"));
                pairing_setting_lil = (LinearLayout) dialog.findViewById( nssApplication.getResId("pairing_setting_lil", "id"));

                // Always display at the moment
                if( pairing_lil != null )
                {
                    pairing_lil.setVisibility(View.VISIBLE);
                }

            }

            bt_apply = (Button) dialog.findViewById(nssApplication.getResId("bt_new_setting_apply", "id"));
        }
    }

    /**
     * Turns a short press on a tab, the close icon or the Apply button into its action, matching
     * the view by identity; a single instance serves all of them, so the press state below belongs
     * to whichever view was touched last.
     */
    public class WindowOnTouchListener implements View.OnTouchListener
    {
        private static final String TAG = "NewSettingActivity";

        /**
         * View-relative position of the last ACTION_DOWN, used to measure how far the finger has
         * moved.
         */
        float downY=0;
        float downX=0;
        /**
         * True from ACTION_DOWN until the finger moves more than 2 pixels on either axis.
         */
        Boolean isClick = false;
        float moveX = 0;
        float moveY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
                case  MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    isClick = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();
                    moveY = event.getY();

                    // Example: press at (10,10), move to (13,10) gives dx 3, which exceeds 2, so
                    // the gesture no longer counts as a click.
                    int dx = (int)( moveX - downX );
                    int dy = (int)( moveY - downY );

                    // A move of more than 2 pixels in any direction turns the press into a drag, and
                    // releasing it then triggers no click.
                    if( (Math.abs(dx) >2 || Math.abs(dy) >2) )
                    {
                        isClick = false;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // A disabled view is ignored even for a real click, because each branch checks
                    // isEnabled before acting.
                    if( isClick == true )
                    {
                        if( v == basic_lil )
                        {
                            if( basic_lil.isEnabled() == true )
                            {
                                BasicSetting_Click();
                            }
                        }
                        else if( v == rtmp_lil )
                        {
                            if( rtmp_lil.isEnabled() == true )
                            {
                                RTMPSetting_Click();
                            }
                        }
                        else if( v == record_lil )
                        {
                            if( record_lil.isEnabled() == true )
                            {
                                RecordSetting_Click();
                            }
                        }
                        else if( v == pairing_lil )
                        {
                            if( pairing_lil.isEnabled() == true )
                            {
                                PairingSetting_Click();
                            }
                        }
                        else if( v == iv_window_close )
                        {
                            if( iv_window_close.isEnabled() == true )
                            {
                                WindowClose_Click();
                            }
                        }
                        else if( v == bt_apply )
                        {
                            if( bt_apply.isEnabled() == true )
                            {
                                ApplyBtn_Click();
                            }
                        }
                        // After a click the up event is not consumed, so the view's own touch
                        // handling also receives it.
                        return false;
                    }
                    break;

                default:
                    break;
            }
            // Consuming the down and move events keeps the rest of the gesture coming to this
            // listener.
            return true;
        }
    }

    /**
     * Reads the window size factors from the "position" entry for TabSettingWindow, keeping the
     * built-in defaults for any key that is missing.
     */
    private void ResetPosition()
    {

        nssApplication gApp = nssApplication.GetApplication() ;
        HashMap<String, String> data = gApp.parseXmlFile("position", "TabSettingWindow");

        double widthFactor = 0.4270833333333333;
        double heightFactor = 0.7777777777777778;

        if( data != null )
        {
            String value = data.get("width_factor");
            if( value != null )
            {
                // Double.parseDouble throws NumberFormatException if the stored text is not a
                // number.
                double tmpWidth = Double.parseDouble(value);
                widthFactor = tmpWidth;
            }

            value = data.get("height_factor");
            if( value != null )
            {
                double tmpHeight = Double.parseDouble(value);
                heightFactor = tmpHeight;
            }

        }

        // The map is filled only once, so later calls do not replace the factors captured the
        // first time.
        if( mWindowFactors == null ){
            mWindowFactors = new HashMap<String, Object>();
            mWindowFactors.put("WidthFactor", widthFactor );
            mWindowFactors.put("HeightFactor", heightFactor );
        }
    }

    private void WindowClose_Click()
    {
        Log.i(TAG, "20181029 - NewSettingActivity_DialogFragment - WindowClose_Click is called");
        // Dismissing goes through onDismiss, which tears down the children and the static
        // references.
        getDialog().dismiss();
    }

    /**
     * Saves every present child and then asks through a popup whether to restart the service; the
     * settings window is hidden, not dismissed, so the popup's callbacks can show it again.
     */
    private void ApplyBtn_Click()
    {
        Log.i(TAG, "20181029 - NewSettingActivity_DialogFragment - ApplyBtn_Click is called");

        boolean result = true;
        if( mBasicSettingActivity != null )
        {
            // A failed basic save stops everything, before the overlay image update or any other
            // child save.
            result = mBasicSettingActivity.SaveSetting();
            if( result == false ) return;
        }

        if( mRTMPSettingActivity != null )
        {
            // result is overwritten by each later save, so the check at the bottom sees only the
            // value from the last save that ran.
            result = mRTMPSettingActivity.SaveSetting() ;
        }

        if( mRecordSettingActivity != null )
        {
            result = mRecordSettingActivity.SaveSetting() ;
        }

        // Update ShortCut Image
        overlay.UpdateActionShortCutImg() ;

        if( mPairingSettingActivity != null )
        {
            result = mPairingSettingActivity.SaveSetting();
        }
        // Example: with a pairing child present, only its SaveSetting return decides whether the
        // popup appears.
        if( result == false ) return;

        // hide keeps the dialog and its children alive; dismiss would run onDismiss and tear them
        // down.
        getDialog().hide();

        // Display WarningActivity window
        if( warningWindow != null )
        {
            warningWindow = null;
        }
        warningWindow = new WarningActivity(workingActivity, mParent );
        warningWindow.setSpinnerVisibility( View.GONE );
        warningWindow.setCloseVisibility( View.VISIBLE );
        warningWindow.setMessageVisibility( View.VISIBLE );

        warningWindow.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_apply_setting", "string")));
        warningWindow.setTitleVisibility(View.VISIBLE);
        warningWindow.setTitle(nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_title", "string")));
        // Shows the buttons at indices -1, 1 and 0; setButtonnText below then supplies the yes and
        // no captions.
        warningWindow.setButtonnVisibility(View.VISIBLE, -1);
        warningWindow.setButtonnVisibility(View.VISIBLE, 1);
        warningWindow.setButtonnVisibility(View.VISIBLE, 0);
        warningWindow.setButtonnText(nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_apply_setting_yes_bt", "string")), nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_apply_setting_no_bt", "string")));
        warningWindow.registryEventCallBack(new WarningActivity.EventCallbacks() {

            @Override
            public void onClosed()
            {
                // Each callback first drops the popup reference so deleteComponents will not
                // dismiss a popup that has already closed.
                if( warningWindow != null )
                {
                    warningWindow = null ;
                }

                // getDialog() is checked here because the popup can close after this fragment has
                // lost its dialog.
                if( getDialog() != null )
                {
                    getDialog().show();
                }
            }

            @Override
            public void onFinish()
            {
                if( warningWindow != null )
                {
                    warningWindow = null ;
                }

                getDialog().show();
            }

            @Override
            public void onCancel( int type )
            {
                if( warningWindow != null )
                {
                    warningWindow = null ;
                }

                Log.i(TAG,"20190715 - NewSettingActivity_DialogFragment - ApplyBtn_Click is called - WarningWindow - onCancel is called - type = "+type ) ;
                // Any type other than -1 ends the settings session and asks the main service to
                // restart; -1 brings the settings window back.
                if( type != -1 )
                {
                    // send request to restart service
                    getDialog().dismiss();

                    // The flag is set before the request is sent, so it is already in place when
                    // MainService handles the restart.
                    MainService.mRestartService = true;
                    nssApplication gApp = nssApplication.GetApplication();
                    gApp.sendDataToMainService("request_restart_service", false, false, true, true, workingActivity );
                }
                else
                {
                    getDialog().show();
                }
            }

        });
        warningWindow.show();
    }

    /**
     * Marks the basic tab as selected and shows only its content container; the three other tab
     * methods follow the same pattern for their own tab.
     */
    private void BasicSetting_Click()
    {
        // Tab backgrounds change only when this shared drawable resolves to an id other than 0 or
        // -1; otherwise only the content containers switch.
        int layout_select_res_id = nssApplication.getResId("new_setting_tab", "drawable");

        if( basic_lil != null &&
            basic_lil.getVisibility() == View.VISIBLE  &&
            layout_select_res_id != 0 &&
            layout_select_res_id != -1 )
        {
            // Uses the tab-specific drawable when it resolves to a positive id, else falls back to
            // the shared selected drawable.
            if( nssApplication.getResId("new_setting_tab1", "drawable") >0 )
            {
                basic_lil.setBackgroundResource(nssApplication.getResId("new_setting_tab1", "drawable"));
            }
            else
            {
                basic_lil.setBackgroundResource( nssApplication.getResId("new_setting_tab", "drawable") );
            }
        }

        if( rtmp_lil != null &&
            rtmp_lil.getVisibility() == View.VISIBLE &&
            layout_select_res_id != 0 &&
            layout_select_res_id != -1 )
        {
            // Clearing the background of each other visible tab leaves only the selected tab
            // highlighted.
            rtmp_lil.setBackground(null);
        }

        if( record_lil != null &&
            record_lil.getVisibility() == View.VISIBLE &&
            layout_select_res_id != 0 &&
            layout_select_res_id != -1 )
        {
            record_lil.setBackground(null);
        }

        if( pairing_lil != null &&
            pairing_lil.getVisibility() == View.VISIBLE &&
            layout_select_res_id != 0 &&
            layout_select_res_id != -1 )
        {
            pairing_lil.setBackground(null);
        }

        // Exactly one content container is visible afterwards; GONE also removes the others from
        // layout, not just from view.
        if( basic_setting_lil != null )
        {
            basic_setting_lil.setVisibility(View.VISIBLE);
        }
        if( rtmp_setting_lil != null )
        {
            rtmp_setting_lil.setVisibility(View.GONE);
        }
        if( record_setting_lil != null )
        {
            record_setting_lil.setVisibility(View.GONE);
        }
        if( pairing_setting_lil != null )
        {
            pairing_setting_lil.setVisibility(View.GONE);
        }
    }

    private void RTMPSetting_Click()
    {
        Log.i(TAG, "20181029 - NewSettingActivity_DialogFragment - RTMPSetting_Click is called");
        // Same layout as BasicSetting_Click, with the RTMP tab and container selected and
        // new_setting_tab2 as the preferred drawable.
        int layout_select_res_id = nssApplication.getResId("new_setting_tab", "drawable");

        if( basic_lil != null &&
            basic_lil.getVisibility() == View.VISIBLE &&
            layout_select_res_id != 0 &&
            layout_select_res_id != -1 )
        {
            basic_lil.setBackground(null);
        }

        if( rtmp_lil != null &&
            rtmp_lil.getVisibility() == View.VISIBLE  &&
            layout_select_res_id != 0 &&
            layout_select_res_id != -1 )
        {
            if( nssApplication.getResId("new_setting_tab2", "drawable") >0 )
            {
                rtmp_lil.setBackgroundResource(nssApplication.getResId("new_setting_tab2", "drawable"));
            }
            else
            {
                rtmp_lil.setBackgroundResource( nssApplication.getResId("new_setting_tab", "drawable") );
            }
        }

        if( record_lil != null &&
            record_lil.getVisibility() == View.VISIBLE  &&
            layout_select_res_id != 0 &&
            layout_select_res_id != -1 )
        {
            record_lil.setBackground( null );
        }

        if( pairing_lil != null &&
            pairing_lil.getVisibility() == View.VISIBLE  &&
            layout_select_res_id != 0 &&
            layout_select_res_id != -1 )
        {
            pairing_lil.setBackground( null );
        }

        if( basic_setting_lil != null )
        {
            basic_setting_lil.setVisibility(View.GONE);
        }
        if( rtmp_setting_lil != null )
        {
            rtmp_setting_lil.setVisibility(View.VISIBLE);
        }
        if( record_setting_lil != null )
        {
            record_setting_lil.setVisibility(View.GONE);
        }
        if( pairing_setting_lil != null )
        {
            pairing_setting_lil.setVisibility(View.GONE);
        }
    }

    private void RecordSetting_Click()
    {
        Log.i(TAG, "20181029 - NewSettingActivity_DialogFragment - RecordSetting_Click is called");
        // Same layout as BasicSetting_Click, with the record tab and container selected and
        // new_setting_tab3 as the preferred drawable.
        int layout_select_res_id = nssApplication.getResId("new_setting_tab", "drawable");

        if( basic_lil != null &&
            basic_lil.getVisibility() == View.VISIBLE &&
            layout_select_res_id != 0 &&
            layout_select_res_id != -1 )
        {
            basic_lil.setBackground(null);
        }

        if( rtmp_lil != null &&
            rtmp_lil.getVisibility() == View.VISIBLE  &&
            layout_select_res_id != 0 &&
            layout_select_res_id != -1 )
        {
            rtmp_lil.setBackground( null );
        }

        if( record_lil != null &&
            record_lil.getVisibility() == View.VISIBLE  &&
            layout_select_res_id != 0 &&
            layout_select_res_id != -1 )
        {
            if( nssApplication.getResId("new_setting_tab3", "drawable") >0 )
            {
                record_lil.setBackgroundResource(nssApplication.getResId("new_setting_tab3", "drawable"));
            }
            else
            {
                record_lil.setBackgroundResource( nssApplication.getResId("new_setting_tab", "drawable") );
            }
        }

        if( pairing_lil != null &&
            pairing_lil.getVisibility() == View.VISIBLE  &&
            layout_select_res_id != 0 &&
            layout_select_res_id != -1 )
        {
            pairing_lil.setBackground( null );
        }

        if( basic_setting_lil != null )
        {
            basic_setting_lil.setVisibility(View.GONE);
        }
        if( rtmp_setting_lil != null )
        {
            rtmp_setting_lil.setVisibility(View.GONE);
        }
        if( record_setting_lil != null )
        {
            record_setting_lil.setVisibility(View.VISIBLE);
        }
        if( pairing_setting_lil != null )
        {
            pairing_setting_lil.setVisibility(View.GONE);
        }
    }

    private void PairingSetting_Click()
    {
        Log.i(TAG, "20181029 - NewSettingActivity_DialogFragment - PairingSetting_Click is called");
        // Same layout as BasicSetting_Click with pairing selected, except the pairing tab always
        // gets the shared new_setting_tab drawable.
        int layout_select_res_id = nssApplication.getResId("new_setting_tab", "drawable");

        if( basic_lil != null &&
            basic_lil.getVisibility() == View.VISIBLE &&
            layout_select_res_id != 0 &&
            layout_select_res_id != -1 )
        {
            basic_lil.setBackground(null);
        }

        if( rtmp_lil != null &&
            rtmp_lil.getVisibility() == View.VISIBLE  &&
            layout_select_res_id != 0 &&
            layout_select_res_id != -1 )
        {
            rtmp_lil.setBackground( null );
        }

        if( record_lil != null &&
            record_lil.getVisibility() == View.VISIBLE  &&
            layout_select_res_id != 0 &&
            layout_select_res_id != -1 )
        {
            record_lil.setBackground( null );
        }

        if( pairing_lil != null &&
            pairing_lil.getVisibility() == View.VISIBLE  &&
            layout_select_res_id != 0 &&
            layout_select_res_id != -1 )
        {
            pairing_lil.setBackgroundResource(nssApplication.getResId("new_setting_tab", "drawable"));
        }

        if( basic_setting_lil != null )
        {
            basic_setting_lil.setVisibility(View.GONE);
        }
        if( rtmp_setting_lil != null )
        {
            rtmp_setting_lil.setVisibility(View.GONE);
        }
        if( record_setting_lil != null )
        {
            record_setting_lil.setVisibility(View.GONE);
        }
        if( pairing_setting_lil != null )
        {
            pairing_setting_lil.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the dialog window so its top-left corner sits at the given screen pixels; width and
     * height are read only for logging.
     */
    private void updatePosition(float x, float y) {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();

        int width = windowParams.width ;
        int height = windowParams.height ;

        Log.i(TAG,"20181029 - NewSettingActivity_DialogFragment - updatePosition is called - width = "+width ) ;
        Log.i(TAG,"20181029 - NewSettingActivity_DialogFragment - updatePosition is called - height = "+height ) ;
        // LEFT|TOP gravity makes x and y offsets from the screen's top-left corner instead of from
        // the center.
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.x = (int) x;
        windowParams.y = (int) y;
        window.setAttributes(windowParams);
    }

    private void addEventHandler(){
        Log.i(TAG, "20181029 - NewSettingActivity_DialogFragment - addEventHandler is called");
        // Dragging the root view moves the whole window; raw screen coordinates are used because
        // view-relative ones shift as the window moves under the finger.
        rootView.setOnTouchListener( new View.OnTouchListener(){

            private float downY=0;
            private float downX=0;
            private Boolean isMoved = false;
            private float moveX = 0;
            private float moveY = 0;

            private float dx = 0;
            private float dy = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "NewSettingActivity_DialogFragment - onTouch is called");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i(TAG, "NewSettingActivity_DialogFragment - ACTION_DOWN is called");
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // Offset from the finger to the window corner; example: corner at 480,
                        // press at raw 600 gives dx -120, so moving to 650 places the corner at
                        // 530.
                        dx = mFirstPosX - downX ;
                        dy = mFirstPosY - downY ;
                        // Stays true only when no ACTION_MOVE follows the press.
                        isMoved = true ;

                        Log.i(TAG, "NewSettingActivity_DialogFragment - ACTION_DOWN is called - downX = "+downX );
                        Log.i(TAG, "NewSettingActivity_DialogFragment - ACTION_DOWN is called - downY = "+downY );
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Log.i(TAG, "NewSettingActivity_DialogFragment - ACTION_MOVE is called");

                        // Any move event, however small, counts as a drag for this listener.
                        isMoved = false ;

                        moveX = event.getRawX();
                        moveY = event.getRawY();

                        int offset = (int) (moveX -downX);
                        int dist = (int)(moveY - downY);

                        // The window follows the finger live, keeping the grab offset from
                        // ACTION_DOWN.
                        updatePosition( (int) (dx + moveX), (int) (dy + moveY) );

                        break;

                    case MotionEvent.ACTION_UP:
                        Log.i(TAG, "NewSettingActivity_DialogFragment - ACTION_UP is called");
                        // Without a move, the up event is not consumed and the stored position
                        // stays as it was.
                        if( isMoved == true)
                        {
                            return false ;
                        }

                        // Stores the final corner so the next drag's offset is measured from where
                        // the window now is.
                        mFirstPosX = (int)(dx + moveX);
                        mFirstPosY = (int)(dy + moveY);
                        break;
                }
                return true;
            }
        });

        // One shared listener serves every tab, the close icon and Apply; views left null by
        // FindView are skipped.
        WindowOnTouchListener listener = new WindowOnTouchListener();
        if( iv_window_close != null )
        {
            iv_window_close.setOnTouchListener( listener );
        }
        // Basic
        if( basic_lil != null )
        {
            basic_lil.setOnTouchListener( listener );
        }
        // RTMP
        if( rtmp_lil != null )
        {
            rtmp_lil.setOnTouchListener( listener );
        }
        // RECORD
        if( record_lil != null )
        {
            record_lil.setOnTouchListener( listener );
        }
        // Pairing
        if( pairing_lil != null )
        {
            pairing_lil.setOnTouchListener( listener );
        }
        // Apply
        if( bt_apply != null )
        {
            bt_apply.setOnTouchListener( listener );
        }
    }

}
