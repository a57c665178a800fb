package com.altavo.nss.multiview;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.altavo.nss.multiview.util.AppTaskUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import nss.Broadcast_Record.SynLiveStatus;
import nss.model.AppSetting;
import nss.model.HDMIRxPlayer;
import nss.model.NSSActivity;
import nss.model.NSSFeature;
import nss.model.NSSHostJoiner;
import nss.model.NSSService;
import nss.translator.PMPlayer.PMPlayerAndroid;
import nss.utils.Logger;
import nss.utils.MainLooperAssistant;

public class OverlayDummyWindow implements TouchStatusChangeListener.listener, SelectViewChangeListener.listener, DialogInterface.OnDismissListener, IRActionCallback {
    private NSSActivity m_Owner = null;
    private NSSService m_Service = null;
    private int ScreenHeight = 0;
    private int ScreenWidth = 0;
    static boolean imStopAllAction_Enable = true;
    static boolean imDocumentShareAction_Enable = true;
    static boolean imAnnotatorAction_Enable = false;
    static boolean imConferenceAction_Enable = false;
    static boolean imRecordAction_Enable = true;
    static boolean imStreamAction_Enable = true;
    static boolean im_StreamOrRecord_Enable = true;
    static boolean imSetting_Enable = true;
    /**
     * Static, so every instance shares these lists and the action flags above. CleanAttendeeList
     * empties both lists.
     */
    static List<AttendeeInfoForListBox> items = new ArrayList<>();
    private int m_PreviewRefreshInterval = 3000;
    static List<AttendeeInfoForListBox> m_UnvisualAttendeeInfosInListBox = new ArrayList<>();
    public ActionSortCut brActionGroup = null;
    static boolean m_i3for1295 = false;
	
    private ArrayMap<InformViewBorder, LinearLayoutTouchTimerListener> m_dicTouchListenerBorders = new ArrayMap<>();
    private HDMIRxPlayer m_HDMIRxPlayer = null;



    private InformViewBorder m_CurrentFocusBorder = null;
    public LinearLayoutTouchTimerListener mWorkingTouchTimerListener = null;
    public PairingWizardActivity mpairinwizardWindow = null;
    private SelectViewChangeListener selectedViewChangelistener = new SelectViewChangeListener(0);
    /**
     * Stays true until testHID finds a border to focus.
     */
    private boolean checkingFirstViewFlag = true;
    protected static boolean is_record_location_exit = false;
    private Timer m_CheckFirstViewTimer = null;

    private int m_CurrentViewID = -1;

    /**
     * One attendee row. A non-null JoinerPreviewer means its preview is bound and running.
     */
    public class AttendeeInfoForListBox {
        public ImageView playView = null;
        public String JoinerName = null;

        public ImageView cvPreview = null;
        public NSSHostJoiner Joiner = null;
        public JoinerPreviewer JoinerPreviewer = null;
        public boolean changed = false;

        private AttendeeInfo_RebindCallback m_Rebind = null;

        public void SetRebindCallback(AttendeeInfo_RebindCallback rebind) {
            m_Rebind = rebind;
        }

        /**
         * SetRebindCallback must have been called first; m_Rebind starts as null.
         */
        public void NotifyRebind() {
            m_Rebind.Rebind(this);
        }
    }

    // set Play button to only one joiner
    void updateAttendeeListPlayButton(int index) {
        String JoinerName = null;
        try {
            AttendeeInfoForListBox attendee = null;
            if (index != -1 && items.size() > 0) {
                attendee = items.get(index);
            }
            if (attendee != null) {
                JoinerName = attendee.JoinerName;
            }
            for (int i = 0; i < items.size(); i++) {
                attendee = items.get(i);
                // The icon follows each joiner's own feature state: play when it is None, stop
                // otherwise.
                if (attendee.Joiner.FeatureStatus() == NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue()) {
                    attendee.playView.setImageResource(nssApplication.getResId("admin_preview_play", "drawable"));
                } else {
                    attendee.playView.setImageResource(nssApplication.getResId("admin_preview_stop", "drawable"));
                }
                // Visibility is matched by name, so if two rows share a JoinerName, both show
                // their play button.
                if (JoinerName != null) {
                    if (attendee.JoinerName.equals(JoinerName)) {
                        attendee.playView.setVisibility(View.VISIBLE);
                    } else {
                        attendee.playView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    attendee.playView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.OutputLog(Log.INFO, "Attendee not exist. Index:" + index);
        }
    }

    /**
     * Each call appends every current joiner again without checking for existing entries. Call
     * CleanAttendeeList first or the list holds duplicates.
     */
    void AddJoinersToAttendeeList()
    {
        Set<Map.Entry<String, Object> > joinerSet = m_Service.Joiners().entrySet();
        for(Map.Entry<String, Object> pair : joinerSet)
        {
            NSSHostJoiner joiner = (NSSHostJoiner) pair.getValue();
            AttendeeInfoForListBox info = CreateAttendeeInfo(joiner);
            // The same object goes into both static lists. Entries stay in the unbound list even
            // after binding.
            m_UnvisualAttendeeInfosInListBox.add(info);
            items.add(info);
            brActionGroup.itemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each preview is stopped before its reference is dropped, so no previewer is left running
     * with no entry pointing at it.
     */
    void CleanAttendeeList() {
        m_UnvisualAttendeeInfosInListBox.clear();
        for (int i = 0; i < items.size(); i++) {
            AttendeeInfoForListBox info = items.get(i);
            if (info.JoinerPreviewer != null) {
                info.JoinerPreviewer.StopPreview();
                info.JoinerPreviewer = null;
            }
            info.Joiner = null;
        }
        items.clear();
    }

    void OnAttendeeListBoxGeneratorStatusChanged()
    {
        List<AttendeeInfoForListBox> invisualInfos = m_UnvisualAttendeeInfosInListBox;
        for(int i = 0; i < invisualInfos.size(); i++)
        {
            AttendeeInfoForListBox info = invisualInfos.get(i);
            // The JoinerPreviewer null check is what stops a second previewer from being created
            // for an entry that is already bound. Rows still without a canvas are retried on the
            // next status change.
            if((info.cvPreview != null) && (info.JoinerPreviewer == null)) {
                if(BindCanvasFromAttendeeList(info))
                    brActionGroup.itemAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The play listener is attached even when binding later fails. On false, JoinerPreviewer stays
     * null, so the entry is retried on the next status change.
     */
    private boolean BindCanvasFromAttendeeList(AttendeeInfoForListBox info)
    {
        if(info.playView != null) {
            info.playView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AttendeeList_PlayButtonClick();
                }
            });
        }
        if(info.cvPreview == null) {
            return false;
        }
        JoinerPreviewer previewer = new JoinerPreviewer(info.JoinerName, m_Service.GetPMSystem().m_PMPlayer, info.Joiner.JoinerPBC);
        if(previewer.Init() == false) {
            return false;
        }
        info.JoinerPreviewer = previewer;
        // The current interval is copied into the previewer here. A later
        // setPreviewRefreshInterval only affects previews started after that call.
        previewer.StartPreview(m_Owner, info.cvPreview, 0, m_PreviewRefreshInterval);
        return true;
    }

    /**
     * Fills ScreenWidth, which the bottom hot zone uses for its width.
     */
    private void getScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        m_Owner.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenHeight = dm.heightPixels;
        ScreenWidth = dm.widthPixels;
    }

    public void minimizeApp() {
        AppTaskUtils.ShowHomeScreen(m_Owner);
    }
	
    public void setPreviewRefreshInterval(int interval) {
        if (m_PreviewRefreshInterval == interval) {
            return;
        }
        m_PreviewRefreshInterval = interval;
    }

    /**
     * The flags must be set before UpdateActionShortCutImg so the icons match them. Stream and
     * record are only forced on when m_i3for1295 is set; otherwise they keep their current static
     * values.
     */
    private void InitLayout() {
        imStopAllAction_Enable = false;

        if (AppSetting.GetDefaultSetting().isAllowAnnotatorControl()) {
            imAnnotatorAction_Enable = true;
        } else {
            imAnnotatorAction_Enable = false;
        }

        if (AppSetting.GetDefaultSetting().isAllowConferenceControl()) {
            imConferenceAction_Enable = true;
        } else {
            imConferenceAction_Enable = false;
        }

        imDocumentShareAction_Enable = false;
        imSetting_Enable = true;

        im_StreamOrRecord_Enable = true;

        if (m_i3for1295) {
            imStreamAction_Enable = true;
            imRecordAction_Enable = true;
        }

        UpdateActionShortCutImg();

        boolean deviceNameVisible = false;
        String tmp = AppSetting.GetDefaultSetting().getConfigXMLParser().GetValue("position", "DeviceName", "LabelVisible");
        if (tmp != null) {
            // Only the exact value "1" shows the label. With Label "Room " and device name "A1",
            // the bar reads "Room A1".
            deviceNameVisible = "1".equals(tmp);
        }
        if (deviceNameVisible) {
            tmp = AppSetting.GetDefaultSetting().getConfigXMLParser().GetValue("position", "DeviceName", "Label");
            if (tmp == null) {
                tmp = "";
            }
            String deviceName = PMPlayerAndroid.getDeviceRepresentName();
            brActionGroup.tv_InfoBarDeviceName.setText(tmp + deviceName);
        }
        else {
            String deviceName = PMPlayerAndroid.getDeviceRepresentName();
            brActionGroup.tv_InfoBarDeviceName.setText(deviceName);
        }

        AppSetting settings = AppSetting.GetDefaultSetting();
        if (settings.CodeSwitch() == 0) {
            // When CodeSwitch is nonzero, only the text is set; visibility is not changed here.
            brActionGroup.tv_InfoBarLoginCode.setVisibility(View.INVISIBLE);
        } else {
            brActionGroup.tv_InfoBarLoginCode.setText(settings.LoginCode());
        }
    }

    /**
     * brActionGroup is created here and every handler dereferences it, so this must run before any
     * of them.
     */
    private void addActionMenu() {
        brActionGroup = new ActionSortCut(m_Owner);

        //Force in case of first launch open
        String check_soc = AppSetting.GetDefaultSetting().SOC_SDK();
        // The wizard opens at most once per instance, and only when pure software, an SOC_SDK of
        // "generic" (any case) and FirstLaunch 1 all hold.
        if(AppSetting.GetDefaultSetting().getPureSoftware() && check_soc.equalsIgnoreCase("generic")
                && AppSetting.GetDefaultSetting().FirstLaunch() == 1 && mpairinwizardWindow == null)
        {
        	mpairinwizardWindow = new PairingWizardActivity(m_Owner, brActionGroup.imMin, true);
            mpairinwizardWindow.setRunOnCreate(true);
            Log.d("devlog0605", "call,  show PairingWizard" );
            mpairinwizardWindow.show();
        }
    }

    private void imCloseApp_MouseLeftButtonDown() {
        // save pairing data before closing
        nssApplication.GetApplication().sendDataToMainService("save_pairing_data", false, false, true, true, m_Owner);
        nssApplication.GetApplication().sendDataToMainService("request_destroy_all_activity", false, false, true, true, m_Owner);
    }

    private void imRecordAction_MouseLeftButtonDown() {

        if (m_i3for1295 == false) {
            // The result is stored in a static field. When it is false, the record click does
            // nothing.
            is_record_location_exit = checkRecordLocation();
            if ((imRecordAction_Enable) && (is_record_location_exit)) {
                if (brActionGroup.imRecord != null) {
                    brActionGroup.imRecord.setEnabled(true);
                    if (brActionGroup.imParent2layerEmpty != null) {
                        onRecordClicked();
                        // After the toggle, state 1 leaves only the stop-record button visible.
                        if (SynLiveStatus.castStatus == 1) {
                            brActionGroup.imStopRec.setVisibility(View.VISIBLE);
                            brActionGroup.imStopRec.setEnabled(true);

                            brActionGroup.imStopStream.setVisibility(View.INVISIBLE);
                            brActionGroup.imStream.setVisibility(View.INVISIBLE);
                            brActionGroup.imRecord.setVisibility(View.INVISIBLE);
                            brActionGroup.imStreamOrRecord.setVisibility(View.INVISIBLE);
                            brActionGroup.imParent2layerEmpty.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (SynLiveStatus.castStatus == 0) {
                            brActionGroup.imRecord.setEnabled(true);
                            brActionGroup.imRecord.setActivated(false);
                            onRecordClicked();
                        } else if (SynLiveStatus.castStatus == 2 || SynLiveStatus.castStatus == 3 || SynLiveStatus.castStatus == 4) {
                            brActionGroup.imRecord.setEnabled(false);
                        } else if (SynLiveStatus.castStatus == 1) {
                            brActionGroup.imRecord.setEnabled(true);
                            brActionGroup.imRecord.setActivated(true);
                            onRecordClicked();
                        }
                    }
                }
            }
        }
        else {
            String i3Notes = "be.appwise.i3notes";
            if (!openApp(m_Owner, i3Notes)) {
                Toast.makeText(m_Owner, nssApplication.GetApplication().getString(nssApplication.getResId("overlay_dummy_window_ask_install_i3_notes", "string")), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns false both when the package has no launch intent and when starting it throws
     * ActivityNotFoundException.
     */
    public boolean openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i == null) {
                return false;
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private void imStreamAction_MouseLeftButtonDown() {
        if (m_i3for1295 == false) {
            if (imStreamAction_Enable && brActionGroup.imStream != null) {
                if (brActionGroup.imParent2layerEmpty != null) {
                    // Every stream path passes the same argument, 256. Keep them in step.
                    onStreamingClicked(256);
                } else {
                    if (SynLiveStatus.castStatus == 0) {
                        brActionGroup.imStream.setEnabled(true);
                        onStreamingClicked(256);
                    } else if (SynLiveStatus.castStatus == 2 || SynLiveStatus.castStatus == 3 || SynLiveStatus.castStatus == 4) {
                        brActionGroup.imStream.setEnabled(true);
                        brActionGroup.imStream.setImageResource(nssApplication.getResId("stream_default", "drawable"));
                        onStreamingClicked(256);
                    } else if (SynLiveStatus.castStatus == 1) {
                        // In state 1, the stream button is only disabled and no streaming toggle
                        // happens.
                        brActionGroup.imStream.setEnabled(false);
                    }
                }
            }
        } else {
            if (imStreamAction_Enable) {
                // open the system settings
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
                intent.setFlags(0x10000000 | 0x00200000);
                m_Owner.startActivity(intent);
            }
        }
    }
	
    private void imHdmi_MouseLeftButtonDown() {
        if (m_HDMIRxPlayer == null)
            return;
        if (m_HDMIRxPlayer.isHdmiInPlugged() == false)
            return;
        m_HDMIRxPlayer.PlayByOverlay();
    }

    private void imStreamOrRecord_MouseLeftButtonDown() {
        if (im_StreamOrRecord_Enable) {
            brActionGroup.imStreamOrRecord.setEnabled(true);
            // imParent2layerEmpty is dereferenced without a null check here, unlike in the record
            // handler.
            if (brActionGroup.imParent2layerEmpty.getVisibility() != View.VISIBLE) {
                brActionGroup.imRecord.setVisibility(View.VISIBLE);
                brActionGroup.imStream.setVisibility(View.VISIBLE);
                brActionGroup.imParent2layerEmpty.setVisibility(View.VISIBLE);
            } else {
                brActionGroup.imRecord.setVisibility(View.INVISIBLE);
                brActionGroup.imStream.setVisibility(View.INVISIBLE);
                brActionGroup.imParent2layerEmpty.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void imStopStream_MouseLeftButtonDown() {

        if (m_i3for1295 == false) {
            if (imStreamAction_Enable) {
                onStreamingClicked(256);
                // The buttons are restored only when the state after the toggle is outside 2, 3
                // and 4.
                if (SynLiveStatus.castStatus != 2 && SynLiveStatus.castStatus != 3 && SynLiveStatus.castStatus != 4) {
                    brActionGroup.imRecord.setVisibility(View.VISIBLE);
                    brActionGroup.imStream.setVisibility(View.VISIBLE);
                    brActionGroup.imStream.setEnabled(true);
                    brActionGroup.imStreamOrRecord.setVisibility(View.VISIBLE);
                    brActionGroup.imParent2layerEmpty.setVisibility(View.VISIBLE);

                    brActionGroup.imStopStream.setVisibility(View.INVISIBLE);
                    brActionGroup.imStopRec.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void imStopRec_MouseLeftButtonDown() {

        if (m_i3for1295 == false) {
            is_record_location_exit = checkRecordLocation();
            if ((imRecordAction_Enable) && (is_record_location_exit)) {
                onRecordClicked();
                // The buttons are restored only when the state after the toggle is not 1.
                if (SynLiveStatus.castStatus != 1) {
                    brActionGroup.imRecord.setVisibility(View.VISIBLE);
                    brActionGroup.imRecord.setEnabled(true);
                    brActionGroup.imStream.setVisibility(View.VISIBLE);
                    brActionGroup.imStreamOrRecord.setVisibility(View.VISIBLE);
                    brActionGroup.imParent2layerEmpty.setVisibility(View.VISIBLE);

                    brActionGroup.imStopStream.setVisibility(View.INVISIBLE);
                    brActionGroup.imStopRec.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Toggles between modes 0 and 2 only; any other mode is left unchanged. The service mode and
     * the owner background mode are always set to the same value.
     */
    private void imConferenceAction_MouseLeftButtonDown() {
        if (imConferenceAction_Enable) {
            if (m_Service.ConferenceControlMode() == 0) {
                brActionGroup.imConferenceAction.setEnabled(true);
                brActionGroup.imConferenceAction.setActivated(false);
                m_Service.SetConferenceControlMode(2);
                m_Owner.SetBackgroundMode(2);
            } else if (m_Service.ConferenceControlMode() == 2) {
                brActionGroup.imConferenceAction.setEnabled(true);
                brActionGroup.imConferenceAction.setActivated(true);
                m_Service.SetConferenceControlMode(0);
                m_Owner.SetBackgroundMode(0);
            }
        }
    }

    private void imStopAllAction_MouseLeftButtonDown() {
        if (imStopAllAction_Enable) {
            brActionGroup.imStopAllAction.setEnabled(true);
            // The same PlayByOverlay call used to start HDMI playback is issued here only while it
            // is playing, before all mirroring is stopped.
            if(m_HDMIRxPlayer!=null){
                if(m_HDMIRxPlayer.isPlaying()){
                    m_HDMIRxPlayer.PlayByOverlay();
                }
            }
            m_Service.StopAllMirror();
        }
    }


    private void imAnnotatorAction_MouseLeftButtonDown() {
        if (imAnnotatorAction_Enable) {
            brActionGroup.imAnnotatorAction.setEnabled(true);
            // The name is compared case-sensitively, and any name other than these two does
            // nothing.
            if (AppSetting.GetDefaultSetting().AnnotatorName().equals("Default")) {
                Intent innerIntent = new Intent("com.taldavik.nss.Annotator.ExternalBroadcastReceiver");
                innerIntent.putExtra("action", "show");
                // Lets the broadcast reach receivers in packages that are in the stopped state.
                innerIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                m_Owner.sendBroadcast(innerIntent);
            } else if (AppSetting.GetDefaultSetting().AnnotatorName().equals("i3overlay")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // explicit component needed for broadcasts on Android O and later
                    Intent innerIntent = new Intent();
                    innerIntent.setComponent(new ComponentName("be.appwise.i3overlay", "be.appwise.i3overlay.MyBroadcastReceiver"));
                    innerIntent.setAction("be.appwise.i3overlay.receiver");
                    innerIntent.putExtra("ACTION", "START_PEN");
                    innerIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    m_Owner.sendBroadcast(innerIntent);
                } else {
                    Intent innerIntent = new Intent();
                    innerIntent.setAction("be.appwise.i3overlay.receiver");
                    innerIntent.putExtra("ACTION", "START_PEN");
                    innerIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    m_Owner.sendBroadcast(innerIntent);
                }
            }
        }
    }

    /**
     * Polls every 2000 ms on the Timer thread, starting at once, and posts the UI work to the main
     * thread. Once a border is found, checkingFirstViewFlag is cleared and later ticks return
     * early, but the timer itself is not cancelled here.
     */
    private void testHID() {
        m_CheckFirstViewTimer = new Timer();
        m_CheckFirstViewTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (checkingFirstViewFlag == false) {
                    return;
                }
                MainLooperAssistant.RunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Service.HIDAttributes().size() > 0) {
                            // The selection is reset to -1 first and only then set to the found
                            // border's ID. If no border is found, it is left at -1 until a later
                            // tick.
                            selectedViewChangelistener.ViewChanged(-1);
                            InformViewBorder border = FindInformViewBorderFrom(m_CurrentViewID);
                            if (border == null) {
                                // Falls back to the first border when m_CurrentViewID is -1 or no
                                // longer matches any border.
                                border = FindFirstInformViewBorderFrom();
                            }
                            if (border != null) {
                                checkingFirstViewFlag = false;
                                setCurrentFocusBorder(border);
                                // This reads m_CurrentFocusBorder, so it must stay after
                                // setCurrentFocusBorder or it would look up the previous border's
                                // listener.
                                mWorkingTouchTimerListener = m_dicTouchListenerBorders.get(m_CurrentFocusBorder);
                                selectedViewChangelistener.ViewChanged(border.GetViewInform().ID());
                            }
                        }
                    }
                });

            }
        }, 0, 2000);
    }

    /**
     * Only kEnable and kDisable swap; any other state, or no focused border, leaves things
     * unchanged.
     */
    private void imEnableUsbBackChannelAction_MouseLeftButtonDown() {
        if (m_CurrentFocusBorder == null)
            return;
        else if (m_CurrentFocusBorder.HIDBackStatus() == HIDBackState.kEnable) {
            m_CurrentFocusBorder.setHIDBackStatus(HIDBackState.kDisable);
        } else if (m_CurrentFocusBorder.HIDBackStatus() == HIDBackState.kDisable) {
            m_CurrentFocusBorder.setHIDBackStatus(HIDBackState.kEnable);
        }
    }

    /**
     * State 1 always shows the hot zone and state -1 always collapses it. Any other value lets the
     * focused border decide: HID back enabled collapses it, anything else shows it.
     */
    private void EnableBottomHotZone (int State) {
        if (State == 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brActionGroup.brBottomHotZone.getLayoutParams();
            params.width = ScreenWidth;
            // LayoutParams sizes are raw pixels, so the strip is 30 px tall at any density. Its
            // width is ScreenWidth, which stays 0 until getScreen has run.
            params.height = 30;
            brActionGroup.brBottomHotZone.setLayoutParams(params);
            brActionGroup.getParentFrameLayout().bringChildToFront(brActionGroup.getHotZoneParent());
        } else if (State == -1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brActionGroup.brBottomHotZone.getLayoutParams();
            params.width = 0;
            params.height = 0;
            brActionGroup.brBottomHotZone.setLayoutParams(params);
        } else if (m_CurrentFocusBorder != null && m_CurrentFocusBorder.HIDBackStatus() == HIDBackState.kEnable) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brActionGroup.brBottomHotZone.getLayoutParams();
            params.width = 0;
            params.height = 0;
            brActionGroup.brBottomHotZone.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brActionGroup.brBottomHotZone.getLayoutParams();
            params.width = ScreenWidth;
            params.height = 30;
            brActionGroup.brBottomHotZone.setLayoutParams(params);
            brActionGroup.getParentFrameLayout().bringChildToFront(brActionGroup.getHotZoneParent());
        }
    }
}
