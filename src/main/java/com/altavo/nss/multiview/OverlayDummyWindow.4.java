package com.altavo.nss.multiview;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import nss.model.AppSetting;
import nss.model.HDMIRxPlayer;
import nss.model.NSSActivity;
import nss.model.NSSHostJoiner;
import nss.model.NSSService;
import nss.translator.InformWall.NSInformViewInform;
import nss.translator.InformWall.NSInformWallManager;
import nss.translator.common.PMOperation;
import nss.utils.Logger;
import nss.utils.MainLooperAssistant;

/**
 * Overlay that keeps one InformViewBorder per wall view, drives full-view and multi-view
 * switching, and decides which action shortcuts and setting windows can be used.
 */
public class OverlayDummyWindow implements TouchStatusChangeListener.listener, SelectViewChangeListener.listener , DialogInterface.OnDismissListener, IRActionCallback {
    private NSSActivity m_Owner = null;
    private NSSService m_Service = null;

    /**
     * These flags are static, so every instance shares them. SetWallViews, ViewAcquired and
     * ViewRelease rewrite them, and the click handlers return early while their flag is false.
     */
    static boolean imStopAllAction_Enable = true;
    static boolean imAnnotatorAction_Enable = false;
    static boolean imStreamAction_Enable = true;
    static boolean imRecordAction_Enable = true;
    static boolean imConferenceAction_Enable = false;
    static boolean imDocumentShareAction_Enable = true;
    static boolean imSetting_Enable = true;

    static boolean m_i3for1295 = false;
    public static SettingActivity settingWindow = null;
    public static NewSettingActivity_DialogFragment NewSettingWindow = null;
    static boolean m_bShowStatusInfo = false;

    EditText password;
    TextView password_warning;


    final OverlayDummyWindow self = this;
    private int ScreenHeight = 0;
    private int ScreenWidth = 0;

    public ActionSortCut brActionGroup = null;
    private ArrayList<InformViewBorder> m_dicViewBorders = new ArrayList<InformViewBorder>();
    private ArrayMap<InformViewBorder,LinearLayoutTouchTimerListener> m_dicTouchListenerBorders = new ArrayMap<InformViewBorder,LinearLayoutTouchTimerListener>();
    private HDMIRxPlayer m_HDMIRxPlayer = null;

    private InformViewBorder m_CurrentFocusBorder = null;

    public LinearLayoutTouchTimerListener mWorkingTouchTimerListener = null;

    private InformViewBorder m_ActiveButtonBorder = null;
    private Timer m_BottomHotZone_Timer = null;
    private  NSInformViewInform m_FullViewInfo = null;
    private  NSSHostJoiner      m_SpeakingJoiner = null;

    private AlertDialog settingAccessDialog = null;
    private String USE_SETTINGS_PROTECTION = "use_settings_protection";
    private String SettingPassword = "";
    private boolean checkingFirstViewFlag = true;
    private Timer m_CheckFirstViewTimer = null;


    /**
     * Returns true if the view's HID operation reports either HIDControl3 or HIDControl2 as true.
     * Returns false for a null view, when the wait times out, or when neither key is present.
     */
    private boolean checkingUsbBackChannelByView(final NSInformViewInform target_view){
        if (target_view == null)
            return false;

        final HashMap<String, Object> dicArgs = new HashMap<String, Object>();
        final HashMap<String, Object> dicResult = new HashMap<String, Object>();
        if (MainLooperAssistant.Wait(new MainLooperAssistant.ConditionTester() {
            @Override
            public boolean Test() {
                // The lookup runs inside the tester, so it is retried until the service has an
                // operation registered for this view ID. ExecOperation fills dicResult.
                PMOperation pm_op = m_Service.HIDAttributes().get(target_view.ID());
                if (pm_op != null) {
                    pm_op.ExecOperation(dicArgs, dicResult);
                    return true;
                }
                return false;
            }
        }, 5000) == false) {
            //time out
            Logger.OutputLog(2, "checkingUsbBackChannelByView, time out!!!");
            return false;
        }

        // Either key may be missing, and a missing key counts as false. The two values are ORed
        // together.
        boolean result = false;
        if (dicResult.containsKey("HIDControl3")) {
            result = (boolean)dicResult.get("HIDControl3");
        }
        if (dicResult.containsKey("HIDControl2")) {
            result |= (boolean)dicResult.get("HIDControl2");
        }
        return result;
    }

    private void imDocumentShareAction_MouseLeftButtonDown(){
        if (imDocumentShareAction_Enable == false)
            return;

        // In mode 0 the button is only enabled and its activated state is left unchanged. In other
        // modes, activated means at least one joiner is present.
        int mode = m_Service.ConferenceControlMode();
        if(0 == mode){
            brActionGroup.imDocumentShareAction.setEnabled(true);
        }
        else{
            int nJoinerCount = m_Service.Joiners().size();
            if (nJoinerCount >= 1){
                brActionGroup.imDocumentShareAction.setActivated(true);
                brActionGroup.imDocumentShareAction.setEnabled(true);
            }
            else{
                brActionGroup.imDocumentShareAction.setActivated(false);
                brActionGroup.imDocumentShareAction.setEnabled(true);
            }
        }
    }

    private void imSetting_MouseLeftButtonDown(){
        if (imSetting_Enable == false)
            return;

        brActionGroup.imSetting.setEnabled(true);

        // Type 1 selects the fragment-based setting dialog. It is chosen when SOC_SDK matches this
        // string, ignoring case, or when TX pairing is allowed. Otherwise the SettingActivity
        // window is used.
        int type = 0;
        if (AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6") || AppSetting.GetDefaultSetting().AllowTxPairing()){
            type = 1;
        }

        LaunchSettingWindow(type);

    }

    public void DirectLaunchSettingWindow(){
        imSetting_MouseLeftButtonDown();
    }

    private void LaunchSettingWindow(int type){
        Log.i("OverlayDummyWindow", "20181029 - OverlayWindow - LaunchSettingWindow is called"
                + " - type = " + type);

        if(type == 0) {
            SettingActivity.setDebugLayoutFlag(false);

            // Any existing SettingActivity is dismissed before it is replaced, so only one is on
            // screen at a time.
            if (settingWindow == null) {
                settingWindow = new SettingActivity(m_Owner, brActionGroup.imSetting);
            } else{
                settingWindow.dismiss();
                settingWindow = new SettingActivity(m_Owner, brActionGroup.imSetting);
            }
            if (AppSetting.GetDefaultSetting().HideStandby()) {
                settingWindow.setRunOnCreate(true);
            }

            settingWindow.show();
        }
        else if (type == 1){
            if (NewSettingWindow == null) {
                // The password is read only when no NewSettingWindow exists. An existing one is
                // re-shown directly without a prompt. A null value or "none" means no protection.
                SettingPassword = Settings.Global.getString(nssApplication.GetApplication().getBaseContext().getContentResolver(),
                        USE_SETTINGS_PROTECTION);
                if (SettingPassword == null || SettingPassword.equals("none")) {
                    Log.i("OverlayDummyWindow", "20181029 - OverlayWindow - LaunchSettingWindow is called"
                            + " - type = " + type
                            + " NewSettingWindow = null");
                    FragmentManager ft = m_Owner.getFragmentManager();
                    final FragmentTransaction transaction = ft.beginTransaction();
                    // Any earlier "dialog" fragment is removed in the same transaction, so show()
                    // does not stack a second copy. Adding the transaction to the back stack lets
                    // Back pop it.
                    Fragment prev = ft.findFragmentByTag("dialog");
                    if (prev != null) {
                        transaction.remove(prev);
                    }
                    transaction.addToBackStack(null);
                    NewSettingWindow = NewSettingActivity_DialogFragment.newInstance(m_Owner, self, brActionGroup.imSetting);
                    NewSettingWindow.show(transaction, "dialog");
                }
                else { //setting protection secured
                    LayoutInflater factory = (LayoutInflater) m_Owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View contentView = factory.inflate(nssApplication.getResId("setting_password", "layout"), null);

                    Button btnOK = (Button) contentView.findViewById(nssApplication.getResId("ok", "id"));
                    Button btnCancel = (Button) contentView.findViewById(nssApplication.getResId("cancel", "id"));

                    password = (EditText) contentView.findViewById(nssApplication.getResId("password", "id"));
                    password_warning = (TextView) contentView.findViewById(nssApplication.getResId("password_warning", "id"));

                    settingAccessDialog = new AlertDialog.Builder(m_Owner, nssApplication.getResId("Theme_AppCompat_Dialog_AdjustResize", "style")).create();
                    settingAccessDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    settingAccessDialog.setView(contentView);
                    // Touching outside the dialog does not close the prompt. Only Cancel or a
                    // matching password does.
                    settingAccessDialog.setCanceledOnTouchOutside(false);

                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The typed text must equal the stored value exactly, including case.
                            if(password.getText().toString().equals(SettingPassword)){
                                settingAccessDialog.dismiss();
                                FragmentManager ft = m_Owner.getFragmentManager();
                                final FragmentTransaction transaction = ft.beginTransaction();
                                Fragment prev = ft.findFragmentByTag("dialog");
                                if (prev != null) {
                                    transaction.remove(prev);
                                }
                                transaction.addToBackStack(null);
                                NewSettingWindow = NewSettingActivity_DialogFragment.newInstance(m_Owner, self, brActionGroup.imSetting);
                                NewSettingWindow.show(transaction, "dialog");
                            }
                            else{
                                password_warning.setVisibility(View.VISIBLE);
                                password_warning.setText(nssApplication.GetApplication().getString(nssApplication.getResId("password_incorrect", "string")));
                            }
                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settingAccessDialog.dismiss();
                        }
                    });

                    settingAccessDialog.show();
                    // The size is set after show(), once the dialog window exists.
                    settingAccessDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
            else{
                Log.i("OverlayDummyWindow", "20181029 - OverlayWindow - LaunchSettingWindow is called"
                        + " - type = " + type
                        + " NewSettingWindow != null");
                NewSettingWindow.getDialog().show();
            }
        }
    }

    /**
     * Ignored while already in full view. The view is recorded and its joiner's sound resumed only
     * when EnterFullViewMode returns 0. The active button border is cleared either way.
     */
    private void imBorderEnterFullView_MouseLeftButtonDown(InformViewBorder fullViewBorder){
        if (m_FullViewInfo != null)
            return ;

        NSInformWallManager pm = m_Service.m_InformWallManager;
        if (0 == pm.EnterFullViewMode(fullViewBorder.GetViewInform().ID())){
            m_FullViewInfo = fullViewBorder.GetViewInform();
            ResumeSoundWhenFullView(m_FullViewInfo);
        }
        m_ActiveButtonBorder.setEnabled(false);
        m_ActiveButtonBorder = null;
    }

    private void imBorderLeaveFullView_MouseLeftButtonDown(InformViewBorder multiViewBorder){
        if (m_FullViewInfo == null)
            return ;

        NSInformWallManager pm = m_Service.m_InformWallManager;
        // The information bar and joiner name are hidden only when a hot-zone timer exists.
        if (m_BottomHotZone_Timer!= null) {
            m_BottomHotZone_Timer.purge();
            brActionGroup.brInformationBar.setVisibility(View.INVISIBLE);
            brActionGroup.InfoJoinerNameLayout.setVisibility(View.INVISIBLE);
        }
        // Full-view state and the speaking joiner are cleared only when LeaveFullViewMode returns
        // 0.
        if (m_FullViewInfo != null && 0 == pm.LeaveFullViewMode()) {
            m_FullViewInfo = null;
            SuspendSoundWhenMultiView();
        }
        multiViewBorder.setEnabled(true);
    }

    /**
     * If a joiner owns the active border's view, its mirror is stopped. Otherwise a playing HDMI
     * Rx stream is handed back to the overlay. The border is disabled and cleared in both cases.
     */
    private void imBorderStopMirror_MouseLeftButtonDown(){

        Log.d("imBorderStopMirror", String.format("%s", new Exception().getStackTrace()[0].toString()));


        if (m_ActiveButtonBorder != null) {
            m_ActiveButtonBorder.setEnabled(false);
            NSInformViewInform viewInform = m_ActiveButtonBorder.GetViewInform();

            //Iterate joiners to check if the mirror belongs to one of them
            NSSHostJoiner joiner = null;
            Iterator<Map.Entry<String, Object>> it = m_Service.Joiners().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                joiner = (NSSHostJoiner) entry.getValue();
                if (joiner.DisplayID == viewInform.ID())
                    break;
                // The variable is reset on each miss, so after the loop it is null unless a
                // DisplayID matched.
                joiner = null;
            }

            if (joiner != null) {
                m_Service.StopMirror(joiner, true);
            }
            else if (m_HDMIRxPlayer != null && m_HDMIRxPlayer.isPlaying()){
                m_HDMIRxPlayer.PlayByOverlay();
            }
            m_ActiveButtonBorder = null;
        }
    }

    private void ResumeSoundWhenFullView(NSInformViewInform info){
        NSSHostJoiner joiner = null;
        Iterator<Map.Entry<String, Object>> it = m_Service.Joiners().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            joiner = (NSSHostJoiner) entry.getValue();
            if (info != null && joiner.DisplayID == info.ID())
                break;
            joiner = null;
        }

        if (joiner != null) {
            m_Service.ResumeSound(joiner);
            // The joiner is remembered so that SuspendSoundWhenMultiView suspends the same one. A
            // null info never matches, so nothing is resumed.
            m_SpeakingJoiner = joiner;
        }
    }

    private void SuspendSoundWhenMultiView(){
        if (m_SpeakingJoiner == null)
            return;

        m_Service.SuspendSound(m_SpeakingJoiner);
        m_SpeakingJoiner = null;
    }

    /**
     * The ratios are computed lazily from screen size over HDMI resolution. A zero width ratio
     * means "not yet computed", and both ratios are always set together. For example, a 1920x1080
     * screen over 3840x2160 gives 0.5, so a width of 1000 maps to 500. An HDMI x of 0 gives ratios
     * of 1. Once set, the ratios are cached and later resolution changes are ignored.
     */
    private float  m_WallScreenRatioWidth = 0;
    private float  m_WallScreenRatioHeight = 0;

    public int resolutionTransformationWidth(int width){
        if (m_WallScreenRatioWidth == 0){
            Point hdmiResolution = AppSetting.GetDefaultSetting().hdmiResolution();
            if (hdmiResolution.x == 0 ) {
                m_WallScreenRatioWidth = 1f;
                m_WallScreenRatioHeight = 1f;
            }
            else {
                m_WallScreenRatioWidth = (float)ScreenWidth / hdmiResolution.x;
                m_WallScreenRatioHeight = (float)ScreenHeight / hdmiResolution.y;
            }
        }
        // The cast truncates toward zero: 0.5 * 999 gives 499.
        return (int)( m_WallScreenRatioWidth * width);
    }

    public int resolutionTransformationHeight(int height){
        if (m_WallScreenRatioWidth == 0){
            Point hdmiResolution = AppSetting.GetDefaultSetting().hdmiResolution();
            if (hdmiResolution.x == 0 ) {
                m_WallScreenRatioWidth = 1f;
                m_WallScreenRatioHeight = 1f;
            }
            else {
                m_WallScreenRatioWidth = (float)ScreenWidth / hdmiResolution.x;
                m_WallScreenRatioHeight = (float)ScreenHeight / hdmiResolution.y;
            }
        }
        return (int)( m_WallScreenRatioHeight * height);
    }

    /**
     * Reconciles the borders with infoViews by view ID. Existing borders are reused, new ones are
     * created, and any border left in m_dicViewBorders after the loop is removed. A null or empty
     * list hides everything and resets the action flags.
     */
    public void SetWallViews(ArrayList<NSInformViewInform> infoViews, int viewLayoutType) {

        Logger.OutputLog(2, "SetWallViews -ViewInformList count:" + (infoViews == null ? 0 : infoViews.size()) + ", layout type:" + viewLayoutType);

        //remove all views
        if (infoViews == null || infoViews.size() == 0){
            for(InformViewBorder window:m_dicViewBorders){
                window.setVisibility(View.GONE);
                // Only purpose 2 removes the borders from the frame layout. Other purposes just
                // hide them.
                if(m_Owner.GetPurpose() == 2){
                    brActionGroup.inFormWall_frameLayout.removeView(window);
                }
            }
            m_dicViewBorders.clear();
            m_dicTouchListenerBorders.clear();
            imStopAllAction_Enable = false;
            if (AppSetting.GetDefaultSetting().isAllowAnnotatorControl()) {
                imAnnotatorAction_Enable = true;
            } else {
                imAnnotatorAction_Enable = false;
            }
            imSetting_Enable = true;
            if(m_i3for1295){
                imStreamAction_Enable = true;
                imRecordAction_Enable = true;
            }
            // When conference control is allowed but the mode is 1, the flag keeps its previous
            // value.
            if (AppSetting.GetDefaultSetting().isAllowConferenceControl()) {
                if (m_Service.ConferenceControlMode() != 1) {
                    imConferenceAction_Enable = true;
                }
            } else {
                imConferenceAction_Enable = false;
            }
            if (AppSetting.GetDefaultSetting().isAllowConferenceControl()) {
                if (m_Service.ConferenceControlMode() != 0) {
                    imDocumentShareAction_Enable = true;
                } else {
                    imDocumentShareAction_Enable = false;
                }
            }
            else{
                imDocumentShareAction_Enable = false;
            }

            return ;
        }

        ArrayList<InformViewBorder> listViews = new ArrayList<InformViewBorder>();

        for (int i = 0; i < infoViews.size();i++) {
            NSInformViewInform informinfo = infoViews.get(i);

            InformViewBorder border = PopInformViewInfromFrom(m_dicViewBorders,informinfo.ID());
            if (border == null) {
                border = new InformViewBorder(m_Owner);
                border.setOrientation(LinearLayout.VERTICAL);

                // Both colors have alpha 0, so the border is fully transparent.
                customViewForInformWall(border, Color.argb(0, 255, 255, 255),Color.argb(0, 255, 255, 255), 10, 0);

                int width = resolutionTransformationWidth(informinfo.Rect().width());
                int height = resolutionTransformationHeight(informinfo.Rect().height());
                int pos_x = resolutionTransformationWidth(informinfo.Rect().left);
                int pos_y = resolutionTransformationHeight(informinfo.Rect().top);

                border.SetViewInform(informinfo);

                // The position is passed to the layout and also applied through setX/setY.
                addViewBorderToLayout(width,height, pos_x, pos_y,-1,border);
                border.setX(pos_x);
                border.setY(pos_y);

                border.InitLayout(width,height, m_Owner);


                final InformViewBorder selfViewBorder = border;
                border.imFullViewMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imBorderEnterFullView_MouseLeftButtonDown(selfViewBorder);
                    }
                });
                border.imMultiViewMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imBorderLeaveFullView_MouseLeftButtonDown(selfViewBorder);
                    }
                });

                border.imCloseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imBorderStopMirror_MouseLeftButtonDown();
                    }
                });

                // A border created during full view starts hidden, so only the full view stays
                // visible.
                if (m_FullViewInfo != null){
                    border.setEnabled(true);
                    border.setVisibility(View.GONE);
                }

                final InformViewBorder checkBorder = border;
                // The HID check is posted to the main looper, so it runs after SetWallViews
                // returns. The border's back-control state is set later.
                Handler handle = new Handler(Looper.getMainLooper());
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        if (checkingUsbBackChannelByView(checkBorder.GetViewInform())) {
                            checkBorder.InitHIDBackControl(HIDBackState.kEnable);
                        } else {
                            checkBorder.InitHIDBackControl(HIDBackState.kNone);
                        }
                    }
                });

            }

            if (infoViews.size() > 1){
                border.setEnabled(true);
            }
            else{
                border.setEnabled(true);
            }


            NSInformViewInform viewInform = border.GetViewInform();
            // This is a reference comparison. A reused border keeps its own inform object and
            // copies the format, occupied state and rect from the new one.
            if (viewInform != informinfo){
                //sync
                viewInform.setFormat(informinfo.Format());
                viewInform.setOccuppied(informinfo.isOccuppied());
                viewInform.setRect(informinfo.Rect());
            }
            listViews.add(border);
        }

        for (InformViewBorder view:m_dicViewBorders){
            FrameLayout rootLayout = brActionGroup.inFormWall_frameLayout;
            view.setVisibility(View.GONE);
            rootLayout.removeView(view);
            m_dicTouchListenerBorders.remove(view);
        }

        m_dicViewBorders.clear();
        for(InformViewBorder view : listViews){
            m_dicViewBorders.add(view);
        }


        // In full view, the touch listener of the focused border stays active. Otherwise none is.
        if (m_FullViewInfo != null)
            mWorkingTouchTimerListener = m_dicTouchListenerBorders.get(m_CurrentFocusBorder);
        else
            mWorkingTouchTimerListener = null;

        m_ActiveButtonBorder = null;
        // Any pending first-view check is dropped and the check is re-armed for the new layout.
        if (!checkingFirstViewFlag){
            if (m_CheckFirstViewTimer != null){
                m_CheckFirstViewTimer.purge();
                m_CheckFirstViewTimer = null;
            }
            checkingFirstViewFlag = true;
        }

        if (m_CurrentFocusBorder == null) {
            setCurrentFocusBorder(FindFirstInformViewBorderFrom());
        }

        // More than one border selects hot-zone mode 1, and exactly one selects mode 0.
        if (m_dicViewBorders.size() > 1)
            EnableBottomHotZone(1);
        else if (m_dicViewBorders.size() == 1)
            EnableBottomHotZone(0);

        if (m_bShowStatusInfo)
            showStatusInfo(m_bShowStatusInfo);
    }


    /**
     * Updates occupied state and rect for the border with the same ID. The action flags are set
     * even when no border matches. The two branches differ only in how document share is enabled.
     */
    public void ViewAcquired(NSInformViewInform viewInfo){
        Boolean foundFlag = false;
        for(InformViewBorder informviewborder:m_dicViewBorders){
            if (informviewborder.GetViewInform().ID() == viewInfo.ID()){
                //update status
                NSInformViewInform info = informviewborder.GetViewInform();
                info.setOccuppied(viewInfo.isOccuppied());
                info.setRect(viewInfo.Rect());
                foundFlag = true;
                break;
            }
        }
        NSSService pm = m_Service;
        if (pm.ConferenceControlMode() == 0){
            imStopAllAction_Enable = true;
            if (AppSetting.GetDefaultSetting().isAllowAnnotatorControl()) {
                imAnnotatorAction_Enable = true;
            } else {
                imAnnotatorAction_Enable = false;
            }
            imConferenceAction_Enable = false;
            imDocumentShareAction_Enable = false;
            imSetting_Enable = false;
            if(m_i3for1295){
                imStreamAction_Enable = false;
                imRecordAction_Enable = false;
            }

            UpdateActionShortCutImg();
        }
        else{
            imStopAllAction_Enable = true;
            if (AppSetting.GetDefaultSetting().isAllowAnnotatorControl()) {
                imAnnotatorAction_Enable = true;
            } else {
                imAnnotatorAction_Enable = false;
            }
            imConferenceAction_Enable = false;
            if (AppSetting.GetDefaultSetting().isAllowConferenceControl()) {
                imDocumentShareAction_Enable = true;
            } else {
                imDocumentShareAction_Enable = false;
            }
            imSetting_Enable = false;
            if(m_i3for1295){
                imStreamAction_Enable = false;
                imRecordAction_Enable = false;
            }

            UpdateActionShortCutImg();
        }
    }

    /**
     * Focus moves to the first border before the released one is hidden. When it is the last
     * border, it stays in the layout but hidden.
     */
    public void ViewRelease(NSInformViewInform viewInfo){
        for(InformViewBorder informviewborder:m_dicViewBorders){
            if (informviewborder.GetViewInform().ID() == viewInfo.ID()){
                //update status
                NSInformViewInform info = informviewborder.GetViewInform();
                info.setOccuppied(viewInfo.isOccuppied());
                if (m_CurrentFocusBorder!=null &&  info.ID() == m_CurrentFocusBorder.GetViewInform().ID())
                    setCurrentFocusBorder(FindFirstInformViewBorderFrom());
                informviewborder.setVisibility(View.GONE);



                if (m_dicViewBorders.size() > 1) {
                    removeViewBorderFromLayout(informviewborder);
                }
                break;
            }
        }
    }

}
