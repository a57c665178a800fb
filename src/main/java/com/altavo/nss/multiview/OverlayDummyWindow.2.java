package com.altavo.nss.multiview;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.List;
import nss.Broadcast_Record.SynLiveStatus;
import nss.model.AppSetting;
import nss.model.HDMIRxPlayer;
import nss.model.NSSActivity;
import nss.model.NSSEvent;
import nss.model.NSSFeature;
import nss.model.NSSHostJoiner;
import nss.model.NSSService;
import nss.translator.InformWall.NSInformViewInform;

/**
 * Static fields below are shared by every instance, so the attendee lists and enable flags persist
 * across windows and are changed by refreshCommponet.
 */
public class OverlayDummyWindow
        implements TouchStatusChangeListener.listener, SelectViewChangeListener.listener, DialogInterface.OnDismissListener, IRActionCallback {

    /**
     * Row index used by AttendeeList_PlayButtonClick; -1 means no row has been stored yet.
     */
    public static int m_AdmPanel_UserIndex = -1;

    static boolean imDocumentShareAction_Enable = true;
    static boolean imStreamAction_Enable = true;
    static boolean im_StreamOrRecord_Enable = true;
    static boolean imRecordAction_Enable = true;
    static boolean imConferenceAction_Enable;
    static boolean imAnnotatorAction_Enable;
    static boolean imStopAllAction_Enable = true;
    static boolean imSetting_Enable = true;

    /**
     * Rows are looked up by position in this list, so it must stay in the same order as the list
     * view's adapter.
     */
    static List<AttendeeInfoForListBox> items = new ArrayList<AttendeeInfoForListBox>();   //listview
    /**
     * Every item added to or removed from items is also added to or removed from this list, in the
     * same step.
     */
    static List<AttendeeInfoForListBox> m_UnvisualAttendeeInfosInListBox = new ArrayList<>();
    static boolean m_i3for1295 = false;
    public static int m_ActionShortCutType = 0;

    protected static boolean is_record_location_exit = false;

    public class AttendeeInfoForListBox {
        public ImageView playView = null;
        public String JoinerName = null;
        public ImageView cvPreview = null;
        public NSSHostJoiner Joiner = null;
        public JoinerPreviewer JoinerPreviewer = null;

        public boolean changed = false;

        private AttendeeInfo_RebindCallback m_Rebind = null;
        public void SetRebindCallback(AttendeeInfo_RebindCallback r) {m_Rebind = r;}

        /**
         * Requires SetRebindCallback to have run first; items built by CreateAttendeeInfo always
         * have one.
         */
        public void NotifyRebind() {
            m_Rebind.Rebind(this);
        }
    }

    public interface AttendeeInfo_RebindCallback {
        public void Rebind(AttendeeInfoForListBox item);
    }

    private NSSActivity m_Owner = null;
    private NSSService m_Service = null;
    private NSSEvent.EventHandler m_HandlerFeatureStatusChnaged = null;
    private int m_PreviewRefreshInterval = 3000;
    public ActionSortCut brActionGroup = null;
    private ArrayList<InformViewBorder> m_dicViewBorders = new ArrayList<>();
    private HDMIRxPlayer m_HDMIRxPlayer = null;
    private NSInformViewInform m_FullViewInfo = null;

    /**
     * Type 2 and type 1 both enable the attendee list, but only type 1 forces the conference
     * action off. Type 0 disables and hides the list. Any other type only clears the list.
     */
    public void refreshCommponet(int type) {

        // The list is cleared before each mode rebuilds it, so rows from the previous mode never
        // carry over.
        CleanAttendeeList();

        if (type == 2) {

            if (AppSetting.GetDefaultSetting().isAllowConferenceControl()) {
                imDocumentShareAction_Enable = true;
            } else {
                imDocumentShareAction_Enable = false;
            }

            brActionGroup.brLeftHotZone.setEnabled(true);
            brActionGroup.brRightHotZone.setEnabled(true);
            brActionGroup.AttendeeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position != -1) {
                        OverlayDummyWindow.this.AttendeeList_SelectionChanged(position);
                    }
                }

            });
            brActionGroup.AttendeeList.setClickable(true);

            AddJoinersToAttendeeList();
            UpdateActionShortCutImg();
            // The background mode follows the type, so it must be set after the flags and icons
            // are updated.
            m_Owner.SetBackgroundMode(2);

        } else if (type == 1) {

            if (AppSetting.GetDefaultSetting().isAllowConferenceControl()) {
                imDocumentShareAction_Enable = true;
            } else {
                imDocumentShareAction_Enable = false;
            }

            imConferenceAction_Enable = false;
            brActionGroup.brLeftHotZone.setEnabled(true);
            brActionGroup.brRightHotZone.setEnabled(true);
            brActionGroup.AttendeeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position != -1) {
                        OverlayDummyWindow.this.AttendeeList_SelectionChanged(position);
                    }
                }

            });
            brActionGroup.AttendeeList.setClickable(true);

            AddJoinersToAttendeeList();
            UpdateActionShortCutImg();

            m_Owner.SetBackgroundMode(1);
        } else if (type == 0) {

            if (AppSetting.GetDefaultSetting().isAllowConferenceControl()) {
                imConferenceAction_Enable = true;
            } else {
                imConferenceAction_Enable = false;
            }

            imDocumentShareAction_Enable = false;
            brActionGroup.brLeftHotZone.setEnabled(false);
            brActionGroup.brRightHotZone.setEnabled(false);
            brActionGroup.AttendeeList.setClickable(false);  //Disable mouse selection action

            CleanAttendeeList();
            brActionGroup.AttendeeList.setVisibility(View.INVISIBLE);
            UpdateActionShortCutImg();

            m_Owner.SetBackgroundMode(0);
        }
    }

    /**
     * Toggles mirroring for the row: starts it when the joiner's feature state is None, otherwise
     * stops it.
     */
    void AttendeeList_MouseDoubleClick(int selrow) {

        if(brActionGroup.AttendeeList.getItemAtPosition(selrow) == null) {
            return;
        }

        // Full view is left before mirroring changes. The saved view info is dropped only when
        // leaving succeeds (returns 0), so a failed leave keeps the state for a retry.
        if (m_FullViewInfo != null) {
            if (m_Service.m_InformWallManager.LeaveFullViewMode() == 0)
            {
                m_FullViewInfo = null;
                SuspendSoundWhenMultiView();
            }
        }

        // Assumes the adapter position equals the index in items.
        AttendeeInfoForListBox attendee = items.get(selrow);
        if (attendee.Joiner.FeatureStatus() == NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue()) {
            int ret = m_Service.StartMirror(attendee.Joiner);
            // On a nonzero result the play icon is left unchanged, so it still shows the real
            // state.
            if (ret != 0)
                return;
            ImageView playView = attendee.playView;
            if (playView != null)
                playView.setImageResource(nssApplication.getResId("admin_preview_stop", "drawable"));
        } else {
            int ret = m_Service.StopMirror(attendee.Joiner);
            if (ret != 0)
                return;
            ImageView playView = attendee.playView;
            if (playView != null)
                playView.setImageResource(nssApplication.getResId("admin_preview_play", "drawable"));
        }

    }

    /**
     * Recomputes every shortcut button's enabled and activated state from the static flags and the
     * live-cast status. It is a no-op until brActionGroup exists.
     */
    public void UpdateActionShortCutImg() {
        if (brActionGroup == null)
            return;

        is_record_location_exit = checkRecordLocation();

        if (imConferenceAction_Enable) {
            if (m_Service.ConferenceControlMode() == 0) {
                brActionGroup.imConferenceAction.setEnabled(true);
                brActionGroup.imConferenceAction.setActivated(false); //not in conference
            } else {
                brActionGroup.imConferenceAction.setEnabled(true);
                brActionGroup.imConferenceAction.setActivated(true); //in conference
            }
        } else {
            // hide conference - disable and highlight
            if (m_Service.ConferenceControlMode() == 0) {
                brActionGroup.imConferenceAction.setEnabled(false);
                brActionGroup.imConferenceAction.setActivated(false); //not in conference
            }
            else {
                brActionGroup.imConferenceAction.setEnabled(false);
                brActionGroup.imConferenceAction.setActivated(true); //in conference
            }
        }

        if (imAnnotatorAction_Enable) {
            brActionGroup.imAnnotatorAction.setEnabled(true);
        } else {
            brActionGroup.imAnnotatorAction.setEnabled(false);
        }
        // The back-channel button is only changed when there are no view borders; otherwise its
        // previous state stays.
        if(m_dicViewBorders.size() == 0){
            brActionGroup.imEnableUsbBackChannelAction.setEnabled(false);
            brActionGroup.imEnableUsbBackChannelAction.setActivated(true);
        }

        // castStatus 0 allows recording, 1 shows recording as active, and 2 to 4 block it. Any
        // other value leaves the button as it was.
        if (imRecordAction_Enable && is_record_location_exit) {

            if (brActionGroup.imRecord != null) {

                if (SynLiveStatus.castStatus == 0) //not livestream?
                {
                    brActionGroup.imRecord.setEnabled(true);
                    brActionGroup.imRecord.setActivated(false);
                } else if (SynLiveStatus.castStatus == 2 || SynLiveStatus.castStatus == 3
                        || SynLiveStatus.castStatus == 4) //livestream and network status?
                {
                    brActionGroup.imRecord.setEnabled(false);
                } else if (SynLiveStatus.castStatus == 1)
                {
                    brActionGroup.imRecord.setEnabled(true);
                    brActionGroup.imRecord.setActivated(true);
                }

            }

        } else {
            if (brActionGroup.imRecord != null)
                brActionGroup.imRecord.setEnabled(false);
        }

        // This runs after the record block on purpose and re-enables record even when the checks
        // above disabled it. The imSetting branch below can disable it again.
        if (m_i3for1295) {
            if (brActionGroup.imRecord != null)
                brActionGroup.imRecord.setEnabled(true);
        }


        if (imStreamAction_Enable) {
            if (brActionGroup.imStream != null) {

                if (SynLiveStatus.castStatus == 0) //not livestream
                {
                    brActionGroup.imStream.setEnabled(true);


                } else if (SynLiveStatus.castStatus == 2 || SynLiveStatus.castStatus == 3
                        || SynLiveStatus.castStatus == 4) //livestream and network status?
                {
                    // In states 2 to 4 the stream button's enabled state is not set here, so it
                    // keeps its earlier value. Only shortcut type 1 changes the icons.
                    if (m_ActionShortCutType == 1)
                    {
                        // When the two-layer layout exists, the stop-stream button replaces the
                        // stream, record and combined buttons. Otherwise the stream button's own
                        // icon is swapped.
                        if (brActionGroup.imParent2layerEmpty != null)
                        {
                            Log.i("OverlayDummyWindow", String.format("%s %s", new Exception().getStackTrace()[0].toString(), SynLiveStatus.castStatus));
                            brActionGroup.imStopStream.setVisibility(View.VISIBLE);
                            brActionGroup.imStopStream.setEnabled(true);

                            brActionGroup.imStream.setVisibility(View.INVISIBLE);
                            brActionGroup.imRecord.setVisibility(View.INVISIBLE);
                            brActionGroup.imStreamOrRecord.setVisibility(View.INVISIBLE);
                            brActionGroup.imParent2layerEmpty.setVisibility(View.INVISIBLE);

                            // rtmpNetworkStatus 4096 to 4099 each pick an icon; any other value
                            // keeps the current one.
                            if (SynLiveStatus.rtmpNetworkStatus == 4096) {
                                brActionGroup.imStopStream.setImageResource(nssApplication.getResId("stream_stop", "drawable"));
                                Log.d("OverlayDummyWindow", "Overlay StreamUsage UpdateActionShortCutImg 1 update status = " + SynLiveStatus.rtmpNetworkStatus + " ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                            } else if (SynLiveStatus.rtmpNetworkStatus == 4097) {
                                brActionGroup.imStopStream.setImageResource(nssApplication.getResId("stream_stop_enough", "drawable"));
                                Log.d("OverlayDummyWindow", "Overlay StreamUsage UpdateActionShortCutImg 2 update status = " + SynLiveStatus.rtmpNetworkStatus + " ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                            } else if (SynLiveStatus.rtmpNetworkStatus == 4098) {
                                brActionGroup.imStopStream.setImageResource(nssApplication.getResId("stream_stop_low", "drawable"));
                                Log.d("OverlayDummyWindow", "Overlay StreamUsage UpdateActionShortCutImg 3 update status = " + SynLiveStatus.rtmpNetworkStatus + " ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                            } else if (SynLiveStatus.rtmpNetworkStatus == 4099) {
                                brActionGroup.imStopStream.setImageResource(nssApplication.getResId("stream_stop_too_low", "drawable"));
                                Log.d("OverlayDummyWindow", "Overlay StreamUsage UpdateActionShortCutImg 4 update status = " + SynLiveStatus.rtmpNetworkStatus + " ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                            }
                        } else if (SynLiveStatus.rtmpNetworkStatus == 4096) {
                            brActionGroup.imStream.setImageResource(nssApplication.getResId("stream_stop", "drawable"));
                            Log.d("OverlayDummyWindow", "Overlay StreamUsage UpdateActionShortCutImg 1 update status = " + SynLiveStatus.rtmpNetworkStatus + " ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                        } else if (SynLiveStatus.rtmpNetworkStatus == 4097) {
                            brActionGroup.imStream.setImageResource(nssApplication.getResId("stream_stop_enough", "drawable"));
                            Log.d("OverlayDummyWindow", "Overlay StreamUsage UpdateActionShortCutImg 2 update status = " + SynLiveStatus.rtmpNetworkStatus + " ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                        } else if (SynLiveStatus.rtmpNetworkStatus == 4098) {
                            brActionGroup.imStream.setImageResource(nssApplication.getResId("stream_stop_low", "drawable"));
                            Log.d("OverlayDummyWindow", "Overlay StreamUsage UpdateActionShortCutImg 3 update status = " + SynLiveStatus.rtmpNetworkStatus + " ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                        } else if (SynLiveStatus.rtmpNetworkStatus == 4099) {
                            brActionGroup.imStream.setImageResource(nssApplication.getResId("stream_stop_too_low", "drawable"));
                            Log.d("OverlayDummyWindow", "Overlay StreamUsage UpdateActionShortCutImg 4 update status = " + SynLiveStatus.rtmpNetworkStatus + " ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                        }
                    }

                } else if (SynLiveStatus.castStatus == 1)
                {
                    brActionGroup.imStream.setEnabled(false);
                }

            }
        } else {
            if (brActionGroup.imStream != null)
                brActionGroup.imStream.setEnabled(false);
        }

        if (imDocumentShareAction_Enable) {
            if (m_Service.ConferenceControlMode() == 0) {
                // With m_i3for1295 set and no conference control, the share button is left
                // untouched.
                if (!m_i3for1295) {
                    brActionGroup.imDocumentShareAction.setEnabled(true);
                    brActionGroup.imDocumentShareAction.setActivated(false);
                }
            } else if (m_Service.Joiners().size() >= 1) {
                brActionGroup.imDocumentShareAction.setEnabled(true);
                brActionGroup.imDocumentShareAction.setActivated(true);
            } else {
                brActionGroup.imDocumentShareAction.setEnabled(true);
                brActionGroup.imDocumentShareAction.setActivated(false);
            }

        } else {
            brActionGroup.imDocumentShareAction.setEnabled(false);
        }

        // The two-layer layout always updates the HDMI button. The other layout updates it only
        // when the HDMI plug switch setting is on.
        if (brActionGroup.imParent2layerEmpty != null) {

            if (m_HDMIRxPlayer != null && m_HDMIRxPlayer.isHdmiInPlugged()) {
                brActionGroup.imHdmi.setEnabled(true);
            } else {
                brActionGroup.imHdmi.setEnabled(false);
            }

            if (im_StreamOrRecord_Enable)
                brActionGroup.imStreamOrRecord.setEnabled(true);
            else
                brActionGroup.imStreamOrRecord.setEnabled(false);


        } else {
            if (AppSetting.GetDefaultSetting().HdmiPlugSwitchEnable()) {
                if (m_HDMIRxPlayer != null && m_HDMIRxPlayer.isHdmiInPlugged()) {
                    brActionGroup.imHdmi.setEnabled(true);
                } else {
                    brActionGroup.imHdmi.setEnabled(false);
                }
            }

        }

        if (imStopAllAction_Enable)
            brActionGroup.imStopAllAction.setEnabled(true);
        else
            brActionGroup.imStopAllAction.setEnabled(false);

        if (!m_i3for1295)
            brActionGroup.imMin.setEnabled(true);

        if (imSetting_Enable)
            brActionGroup.imSetting.setEnabled(true);
        else {
            brActionGroup.imSetting.setEnabled(false);

            if (m_i3for1295) {
                brActionGroup.imSetting.setEnabled(false);
                brActionGroup.imRecord.setEnabled(false);
            }
        }

        if (!m_i3for1295)
            brActionGroup.imCloseApp.setEnabled(true);

    }

    /**
     * Builds a row for a joiner; the views are attached later, and the rebind callback wires them
     * each time the row is rebound.
     */
    private AttendeeInfoForListBox CreateAttendeeInfo(NSSHostJoiner joiner) {
        final AttendeeInfoForListBox infoItem = new AttendeeInfoForListBox();

        infoItem.JoinerName = joiner.JoinerID;
        infoItem.Joiner = joiner;
        infoItem.SetRebindCallback(new AttendeeInfo_RebindCallback() {
            @Override
            public void Rebind(AttendeeInfoForListBox item) {

                if (item.playView != null) {
                    item.playView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OverlayDummyWindow.this.AttendeeList_PlayButtonClick();
                        }
                    });
                }

                if (item.cvPreview != null) {
                    // The previewer is created lazily. If Init fails, nothing is stored, so the
                    // next rebind tries again.
                    if (item.JoinerPreviewer == null) {
                        JoinerPreviewer jp = new JoinerPreviewer(item.JoinerName, m_Service.GetPMSystem().m_PMPlayer, item.Joiner.JoinerPBC);
                        boolean ret = jp.Init();
                        if (!ret) {
                            return;
                        }

                        item.JoinerPreviewer = jp;
                    } else {
                        // An existing preview is stopped before it is restarted, so one previewer
                        // never runs twice.
                        item.JoinerPreviewer.StopPreview();
                    }

                    item.JoinerPreviewer.StartPreview(m_Owner, item.cvPreview, 0, m_PreviewRefreshInterval);
                }
            }

        });


        return infoItem;
    }

    /**
     * The event data must be an ArrayList with the joiner at index 0; only that first joiner is
     * handled, and an empty list throws.
     */
    private void OnJoinersEntered(Object sender, Object e) {
        if (!m_Owner.IsActive())
            return;

        // Shortcuts are refreshed before the list changes, because share availability depends on
        // the joiner count.
        if (m_Service.Joiners().size() >= 1) {
            UpdateActionShortCutImg();
        }

        ArrayList joiner_list = (ArrayList) e;

        NSSHostJoiner joiner = (NSSHostJoiner) joiner_list.get(0);

        boolean foundjoiner = false;
        OverlayDummyWindow.AttendeeInfoForListBox pItem = null;
        for (int nIndex = 0; nIndex < items.size(); nIndex++) {
            pItem = items.get(nIndex);
            if (pItem.JoinerName.equals(joiner.JoinerID) ){
                foundjoiner = true;
                break;
            }
        }
        // A joiner that rejoins with the same ID replaces its old row. The old handler, previewer
        // and row are released first, so no stale preview keeps running.
        if (foundjoiner) {
            Log.i("OverlayDummyWindow", "OnJoinersEntered found the same id " + joiner.JoinerID);
            pItem.Joiner.FeatureStatusChanged.RemoveHandler(m_HandlerFeatureStatusChnaged);

            if (pItem.JoinerPreviewer != null) {
                pItem.JoinerPreviewer.StopPreview();
                pItem.JoinerPreviewer = null;
            }

            pItem.Joiner = null;

            m_UnvisualAttendeeInfosInListBox.remove(pItem);
            items.remove(pItem);


        }

        // A row is added only in conference control modes 1 and 2. The status handler is attached
        // in every mode.
        if (m_Service.ConferenceControlMode() == 2 ||
                m_Service.ConferenceControlMode() == 1) {

            OverlayDummyWindow.AttendeeInfoForListBox item = CreateAttendeeInfo(joiner);
            m_UnvisualAttendeeInfosInListBox.add(item);
            items.add(item);

            brActionGroup.itemAdapter.notifyDataSetChanged();

        }
        joiner.FeatureStatusChanged.AddHandler(m_HandlerFeatureStatusChnaged);
    }

    /**
     * The event data must be an ArrayList whose first element is the joiner ID string. Unknown IDs
     * are ignored.
     */
    private void OnJoinerLeaving(Object sender, Object e) {
        if (!m_Owner.IsActive())
            return;

        UpdateActionShortCutImg();

        ArrayList joiner_params = (ArrayList) e;

        String joinerId = (String) joiner_params.get(0);

        OverlayDummyWindow.AttendeeInfoForListBox pItem = null;
        boolean foundjoiner = false;
        for (int nIndex = 0; nIndex < items.size(); nIndex++) {
            pItem = items.get(nIndex);
            if (pItem.JoinerName.equals(joinerId)) {
                foundjoiner = true;
                break;
            }
        }

        if (!foundjoiner)
            return;

        // The handler is detached and the preview stopped before the row is dropped, so no
        // callback reaches a removed row.
        pItem.Joiner.FeatureStatusChanged.RemoveHandler(m_HandlerFeatureStatusChnaged);

        //remove
        if (pItem.JoinerPreviewer != null) {
            pItem.JoinerPreviewer.StopPreview();
            pItem.JoinerPreviewer = null;
        }

        pItem.Joiner = null;

        //remove
        m_UnvisualAttendeeInfosInListBox.remove(pItem);
        items.remove(pItem);
        brActionGroup.itemAdapter.notifyDataSetChanged();
    }

    /**
     * The data holds the old state at index 0 and the new state at index 1. Changes are ignored
     * when conference control mode is 0.
     */
    private void OnMirrorStatusChanged(Object sender, Object data) {
        NSSHostJoiner host = (NSSHostJoiner) sender;

        ArrayList lst = (ArrayList) data;
        int oldstatus = (int) lst.get(0);
        int newStatus = (int) lst.get(1);

        if (m_Service.ConferenceControlMode() == 0) {
            return;
        }

        OverlayDummyWindow.AttendeeInfoForListBox attendee = null;
        Boolean found = false;
        for (int i = 0; i < items.size(); i++) {
            attendee = items.get(i);
            if (attendee.JoinerName != null && attendee.JoinerName.equals(host.JoinerID)) {
                found = true;
                break;
            }
        }
        if (!found)
            return;
        ImageView playView = attendee.playView;

        if (playView == null)
            return;

        // Only None and Running change the icon. Preparing, Suspend, Stopping, and a resume from
        // Suspend to Running keep the current icon. The resume case is checked before plain
        // Running, so it must stay first.
        if (newStatus == NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue()) {

            playView.setImageResource(nssApplication.getResId("admin_preview_play", "drawable"));

        } else if (newStatus == NSSFeature.FeatureState.kNSSServer_FeatureState_Preparing.getValue() ||
                (oldstatus == NSSFeature.FeatureState.kNSSServer_FeatureState_Suspend.getValue()
                        && newStatus == NSSFeature.FeatureState.kNSSServer_FeatureState_Running.getValue())) {

        } else if (newStatus == NSSFeature.FeatureState.kNSSServer_FeatureState_Running.getValue()) {

            playView.setImageResource(nssApplication.getResId("admin_preview_stop", "drawable"));

        } else if (newStatus == NSSFeature.FeatureState.kNSSServer_FeatureState_Suspend.getValue()) {

        } else if (newStatus == NSSFeature.FeatureState.kNSSServer_FeatureState_Stopping.getValue()) {


        }

    }

    /**
     * Acts on the row stored in m_AdmPanel_UserIndex, not on the row whose button was clicked.
     */
    void AttendeeList_PlayButtonClick() {
        AttendeeList_MouseDoubleClick(m_AdmPanel_UserIndex);

    }
}
