package com.altavo.nss.multiview;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import nss.Broadcast_Record.SynLiveStatus;
import nss.model.AppSetting;
import nss.model.NSSActivity;
import nss.model.NSSService;

public class OverlayDummyWindow implements TouchStatusChangeListener.listener, SelectViewChangeListener.listener,
        DialogInterface.OnDismissListener, IRActionCallback {

    /**
     * Shared by every instance because it is static. Only setAllWidgetsVisibility changes it; true
     * means the shortcut buttons are shown.
     */
    static boolean ActionShortCutClicked;

    /** When set, the minimize and close buttons stay hidden. */
    static boolean m_i3for1295 = false;

    /**
     * FindView_InfoBar reads the login code and joiner list from this. It must be set before that
     * runs.
     */
    private NSSService m_Service = null;

    public class ActionSortCut {

        /**
         * Working Activity.
         */
        public NSSActivity m_WorkingActivity = null;

        /**
         * Action menu button.
         */
        public ImageView imActionMenu = null;

        /**
         * Action stop button.
         */
        public ImageView imStopAllAction = null;

        /**
         * Action annotator button.
         */
        public ImageView imAnnotatorAction = null;

        /**
         * Action conference button.
         */
        public ImageView imConferenceAction = null;

        /**
         * Action enable usb back channel.
         */
        public ImageView imEnableUsbBackChannelAction = null;

        /**
         * Hidden when there is no combined stream/record layout and the HDMI plug switch is
         * enabled.
         */
        public ImageView imDocumentShareAction = null;

        /**
         * Action minimize button.
         */
        public ImageView imMin = null;

        /**
         * Action setting button.
         */
        public ImageView imSetting = null;

        /**
         * Action Close button.
         */
        public ImageView imCloseApp = null;

        /***************** Action menu btn group ****************/
        /**
         * Stream or record button.
         */
        public ImageView imStreamOrRecord = null;

        /**
         * Stop streaming button.
         */
        public ImageView imStopStream = null;

        /**
         * Stop record button.
         */
        public ImageView imStopRec = null;

        /**
         * Hdmi button.
         */
        public ImageView imHdmi = null;

        /**
         * Stream or record parent button.
         */
        public ImageView imParent2layerEmpty = null;

        /**
         * Record button
         */
        public ImageView imRecord = null;

        /**
         * stream button
         */
        public ImageView imStream = null;

        /**
         * Optional in the layout; every use is null-checked.
         */
        public ImageView imActioncircle = null;
        public ImageView imButtoncircle = null;

        /*************** Information bar ***************/
        /**
         * Information bar joiner name layout.
         */
        public LinearLayout InfoJoinerNameLayout = null;

        /**
         * Information bar.
         */
        public LinearLayout brInformationBar = null;

        /**
         * Information bar device name.
         */
        public TextView tv_InfoBarDeviceName = null;

        /**
         * Information bar ip address.
         */
        public TextView tv_InfoBarIPAddress = null;

        /**
         * Information bar ip address.
         */
        public TextView tv_InfoBarIPAddress2 = null;

        /**
         * Information bar connect router.
         */
        public TextView tv_InfoBarConnectRouter = null;

        /**
         * Information bar login code.
         */
        public TextView tv_InfoBarLoginCode = null;

        /**
         * Information joiner name.
         */
        public TextView tv_InfoJoinerName = null;

        /**
         * Information bar joiner count.
         */
        public TextView tv_InfoBarJoinerCount = null;

        /**
         * Reapplies the open or closed state held in ActionShortCutClicked without changing it.
         * The buttons used unconditionally must be non-null. imHdmi must also be non-null when
         * imParent2layerEmpty is set or the HDMI plug switch is enabled. imRecord, imStream,
         * imActioncircle and imButtoncircle may be null.
         */
        public void resetAllWidgetsVisibility() {
            // Stack trace element 0 is this method's own frame, so the log line names this method
            // and line. Each call builds an Exception to get it.
            Log.i("resetWidgetVisibility", String.format("%s", new Exception().getStackTrace()[0].toString()));
            if (ActionShortCutClicked) {
                if(AppSetting.GetDefaultSetting().isHomeApp()){
                    OverlayDummyWindow.ActionSortCut.this.imMin.setVisibility(View.INVISIBLE);
                    OverlayDummyWindow.ActionSortCut.this.imCloseApp.setVisibility(View.INVISIBLE);
                } else {
                    if (m_i3for1295) {
                        OverlayDummyWindow.ActionSortCut.this.imMin.setVisibility(View.INVISIBLE);
                        OverlayDummyWindow.ActionSortCut.this.imCloseApp.setVisibility(View.INVISIBLE);
                    } else {
                        OverlayDummyWindow.ActionSortCut.this.imMin.setVisibility(View.VISIBLE);
                        OverlayDummyWindow.ActionSortCut.this.imCloseApp.setVisibility(View.VISIBLE);
                    }
                }
                imStopAllAction.setVisibility(View.VISIBLE);
                imAnnotatorAction.setVisibility(View.VISIBLE);
                imConferenceAction.setVisibility(View.VISIBLE);
                imEnableUsbBackChannelAction.setVisibility(View.VISIBLE);
                // Document share is hidden only in the layout without the combined button and only
                // when the HDMI plug switch is on.
                if ((imParent2layerEmpty == null) && (AppSetting.GetDefaultSetting().HdmiPlugSwitchEnable())) {
                    imDocumentShareAction.setVisibility(View.INVISIBLE);
                }else{
                    imDocumentShareAction.setVisibility(View.VISIBLE);
                }
                imSetting.setVisibility(View.VISIBLE);
                if (AppSetting.GetDefaultSetting().HdmiPlugSwitchEnable()) {
                    imHdmi.setVisibility(View.VISIBLE);
                }

                // A non-null imParent2layerEmpty selects the layout with one combined
                // stream/record button. Otherwise the separate imRecord and imStream buttons are
                // used. In that layout HDMI is shown even when the plug switch is off.
                if (imParent2layerEmpty != null) {
                    imHdmi.setVisibility(View.VISIBLE);
                    // Only one of stop-record (status 1), stop-stream (2, 3 or 4) or the combined
                    // stream/record button (any other value) is made visible here. The other two
                    // are left as they were.
                    if (SynLiveStatus.castStatus == 1) //record
                    {
                        imStopRec.setVisibility(View.VISIBLE);
                    } else if (SynLiveStatus.castStatus == 2 //stream
                            || SynLiveStatus.castStatus == 3
                            || SynLiveStatus.castStatus == 4) {
                        imStopStream.setVisibility(View.VISIBLE);
                    } else {
                        imStreamOrRecord.setVisibility(View.VISIBLE);
                    }
                }else{
                    if (imRecord != null) {
                        imRecord.setVisibility(View.VISIBLE);
                    }
                    if (imStream != null) {
                        imStream.setVisibility(View.VISIBLE);
                    }
                }

                if (imActioncircle != null) {
                    imActioncircle.setVisibility(View.VISIBLE);
                }
                if (imButtoncircle != null) {
                    imButtoncircle.setVisibility(View.VISIBLE);
                }

            } else {
                imMin.setVisibility(View.INVISIBLE);
                imCloseApp.setVisibility(View.INVISIBLE);
                imStopAllAction.setVisibility(View.INVISIBLE);
                imAnnotatorAction.setVisibility(View.INVISIBLE);
                imConferenceAction.setVisibility(View.INVISIBLE);
                imEnableUsbBackChannelAction.setVisibility(View.INVISIBLE);
                imDocumentShareAction.setVisibility(View.INVISIBLE);
                imSetting.setVisibility(View.INVISIBLE);

                if (imParent2layerEmpty != null) {
                    imHdmi.setVisibility(View.INVISIBLE);
                    imStreamOrRecord.setVisibility(View.INVISIBLE);
                    imStopStream.setVisibility(View.INVISIBLE);
                    imStopRec.setVisibility(View.INVISIBLE);
                    imParent2layerEmpty.setVisibility(View.INVISIBLE);
                } else {
                    // Without the combined-button layout, imHdmi is touched only when the plug
                    // switch is enabled, matching the open branch, which shows it only then.
                    if (AppSetting.GetDefaultSetting().HdmiPlugSwitchEnable()){
                        imHdmi.setVisibility(View.INVISIBLE);
                    }
                }

                if (imRecord != null) {
                    imRecord.setVisibility(View.INVISIBLE);
                }
                if (imStream != null) {
                    imStream.setVisibility(View.INVISIBLE);
                }

                if (imActioncircle != null) {
                    imActioncircle.setVisibility(View.INVISIBLE);
                }
                if (imButtoncircle != null) {
                    imButtoncircle.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Toggles the shortcut buttons. The current state is read from imSetting's visibility, not
         * from ActionShortCutClicked, and the flag is then written to match so
         * resetAllWidgetsVisibility can replay it. If the two disagree, imSetting decides.
         */
        private void setAllWidgetsVisibility() {
            Log.i("setWidgetVisibility", String.format("%s", new Exception().getStackTrace()[0].toString()));
            if (imSetting.getVisibility() != View.VISIBLE) {
                // On IsI3() == 1 the menu icon is swapped as well: "actionmenu_1" while open,
                // "actionmenu" while closed.
                if (AppSetting.GetDefaultSetting().IsI3() == 1)
                {
                    imActionMenu.setImageResource(nssApplication.getResId("actionmenu_1","drawable"));
                }
                if(AppSetting.GetDefaultSetting().isHomeApp()){
                    OverlayDummyWindow.ActionSortCut.this.imMin.setVisibility(View.INVISIBLE);
                    OverlayDummyWindow.ActionSortCut.this.imCloseApp.setVisibility(View.INVISIBLE);
                } else {
                    if (m_i3for1295) {
                        OverlayDummyWindow.ActionSortCut.this.imMin.setVisibility(View.INVISIBLE);
                        OverlayDummyWindow.ActionSortCut.this.imCloseApp.setVisibility(View.INVISIBLE);
                    } else {
                        OverlayDummyWindow.ActionSortCut.this.imMin.setVisibility(View.VISIBLE);
                        OverlayDummyWindow.ActionSortCut.this.imCloseApp.setVisibility(View.VISIBLE);
                    }
                }

                imStopAllAction.setVisibility(View.VISIBLE);
                imAnnotatorAction.setVisibility(View.VISIBLE);
                imConferenceAction.setVisibility(View.VISIBLE);
                imEnableUsbBackChannelAction.setVisibility(View.VISIBLE);
                if ((imParent2layerEmpty == null) && (AppSetting.GetDefaultSetting().HdmiPlugSwitchEnable())) {
                    imDocumentShareAction.setVisibility(View.INVISIBLE);
                }else{
                    imDocumentShareAction.setVisibility(View.VISIBLE);
                }
                imSetting.setVisibility(View.VISIBLE);
                if (AppSetting.GetDefaultSetting().HdmiPlugSwitchEnable()){
                    imHdmi.setVisibility(View.VISIBLE);
                }
                if (imParent2layerEmpty != null) {
                    imHdmi.setVisibility(View.VISIBLE);
                    // Same status mapping as in resetAllWidgetsVisibility. Keep both in step when
                    // adding a status.
                    if (SynLiveStatus.castStatus == 1) //record
                    {
                        imStopRec.setVisibility(View.VISIBLE);
                    } else if (SynLiveStatus.castStatus == 2     //stream
                            || SynLiveStatus.castStatus == 3
                            || SynLiveStatus.castStatus == 4) {
                        imStopStream.setVisibility(View.VISIBLE);
                    } else {
                        imStreamOrRecord.setVisibility(View.VISIBLE);
                    }
                }else{
                    if (imRecord != null) {
                        imRecord.setVisibility(View.VISIBLE);
                    }
                    if (imStream != null) {
                        imStream.setVisibility(View.VISIBLE);
                    }
                }
                ActionShortCutClicked = true;
                if (imActioncircle != null) {
                    imActioncircle.setVisibility(View.VISIBLE);
                }
                if (imButtoncircle != null) {
                    imButtoncircle.setVisibility(View.VISIBLE);
                }

            } else {
                if (AppSetting.GetDefaultSetting().IsI3() == 1)
                {
                    imActionMenu.setImageResource(nssApplication.getResId("actionmenu","drawable"));
                }
                imMin.setVisibility(View.INVISIBLE);
                imCloseApp.setVisibility(View.INVISIBLE);
                imStopAllAction.setVisibility(View.INVISIBLE);
                imAnnotatorAction.setVisibility(View.INVISIBLE);
                imConferenceAction.setVisibility(View.INVISIBLE);
                imEnableUsbBackChannelAction.setVisibility(View.INVISIBLE);
                imDocumentShareAction.setVisibility(View.INVISIBLE);
                imSetting.setVisibility(View.INVISIBLE);

                if (imParent2layerEmpty != null) {
                    imHdmi.setVisibility(View.INVISIBLE);
                    imStreamOrRecord.setVisibility(View.INVISIBLE);
                    imStopStream.setVisibility(View.INVISIBLE);
                    imStopRec.setVisibility(View.INVISIBLE);
                    imParent2layerEmpty.setVisibility(View.INVISIBLE);
                } else {
                    if (AppSetting.GetDefaultSetting().HdmiPlugSwitchEnable()){
                        imHdmi.setVisibility(View.INVISIBLE);
                    }
                }

                if (imRecord != null) {
                    imRecord.setVisibility(View.INVISIBLE);
                }
                if (imStream != null) {
                    imStream.setVisibility(View.INVISIBLE);
                }

                ActionShortCutClicked = false;
                if (imActioncircle != null) {
                    imActioncircle.setVisibility(View.INVISIBLE);
                }
                if (imButtoncircle != null) {
                    imButtoncircle.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Binds the information bar views by resource name and fills them once. m_WorkingActivity
         * must be set and its content view inflated, or every lookup returns null. Text is not
         * refreshed afterwards; call again to update it.
         */
        private void FindView_InfoBar() {
            InfoJoinerNameLayout = (LinearLayout) m_WorkingActivity.findViewById(nssApplication
                    .getResId("InfoJoinerNameLayout", "id"));
            brInformationBar = (LinearLayout) m_WorkingActivity.findViewById(nssApplication
                    .getResId("brInformationBar", "id"));
            tv_InfoJoinerName = (TextView) m_WorkingActivity.findViewById(nssApplication
                    .getResId("tv_InfoJoinerName", "id"));
            tv_InfoBarDeviceName = (TextView) m_WorkingActivity.findViewById(nssApplication
                    .getResId("tv_InfoBarDeviceName", "id"));
            tv_InfoBarConnectRouter = (TextView) m_WorkingActivity.findViewById(nssApplication
                    .getResId("tv_InfoBarConnectRouter", "id"));
            tv_InfoBarLoginCode = (TextView) m_WorkingActivity.findViewById(nssApplication
                    .getResId("tv_InfoBarLoginCode", "id"));
            tv_InfoBarIPAddress = (TextView) m_WorkingActivity.findViewById(nssApplication
                    .getResId("tv_InfoBarIPAddress", "id"));
            tv_InfoBarIPAddress2 = (TextView) m_WorkingActivity.findViewById(nssApplication
                    .getResId("tv_InfoBarIPAddress2", "id"));
            tv_InfoBarJoinerCount = (TextView) m_WorkingActivity.findViewById(nssApplication
                    .getResId("tv_InfoBarJoinerCount", "id"));

            /** Update information. */
            NetworkMonitor networkMonitor = nssApplication.GetApplication().GetNetworkMonitor();

            // tv_InfoBarIPAddress2 is written without its own null check. It must exist whenever
            // tv_InfoBarIPAddress does.
            if (tv_InfoBarIPAddress != null) {
                String ipaddr = networkMonitor.getLocalIpAddress();
                if (ipaddr.contains("\n")) {
                    String[] ipList = ipaddr.split("\n");
                    // A nonzero CodeSwitch appends "/" plus the code from AppSetting. The
                    // login-code view below takes its code from m_Service instead.
                    if (AppSetting.GetDefaultSetting().CodeSwitch() != 0) {
                        String code = AppSetting.GetDefaultSetting().LoginCode();
                        tv_InfoBarIPAddress.setText(nssApplication.GetApplication().getString(
                                nssApplication.getResId("info_bar_ip_address", "string"))
                                + ipList[0] + ":9090/" + code);
                        tv_InfoBarIPAddress2.setText(nssApplication.GetApplication().getString(
                                nssApplication.getResId("info_bar_ip_address", "string"))
                                + ipList[1] + ":9090/" + code);
                    } else {
                        tv_InfoBarIPAddress.setText(nssApplication.GetApplication().getString(
                                nssApplication.getResId("info_bar_ip_address", "string"))
                                + ipList[0] + ":9090");
                        tv_InfoBarIPAddress2.setText(nssApplication.GetApplication().getString(
                                nssApplication.getResId("info_bar_ip_address", "string"))
                                + ipList[1] + ":9090");
                    }
                } else {
                    if (AppSetting.GetDefaultSetting().CodeSwitch() != 0) {
                        String code = AppSetting.GetDefaultSetting().LoginCode();
                        tv_InfoBarIPAddress.setText(nssApplication.GetApplication().getString(
                                nssApplication.getResId("info_bar_ip_address", "string")) + ipaddr
                                + ":9090/" + code);
                    } else {
                        tv_InfoBarIPAddress.setText(nssApplication.GetApplication().getString(
                                nssApplication.getResId("info_bar_ip_address", "string")) + ipaddr
                                + ":9090");
                    }
                    // Clears any second address left from an earlier call that found two.
                    tv_InfoBarIPAddress2.setText("");
                }
            }
            if (tv_InfoBarConnectRouter != null) {
                tv_InfoBarConnectRouter.setText(nssApplication.GetApplication().getString(
                        nssApplication.getResId("info_bar_connect_router", "string"))
                        + networkMonitor.getRouterName());
            }
            // m_Service is dereferenced here and below; when null and these views exist, this
            // throws.
            if (tv_InfoBarLoginCode != null) {
                tv_InfoBarLoginCode.setText(nssApplication.GetApplication().getString(
                        nssApplication.getResId("info_bar_login_code", "string"))
                        + m_Service.GetLoginCode());
            }
            // Shows the joiner count at the moment of this call.
            if (tv_InfoBarJoinerCount != null) {
                tv_InfoBarJoinerCount.setText(nssApplication.GetApplication().getString(
                        nssApplication.getResId("info_bar_joiner_count", "string"))
                        + m_Service.Joiners().size());
            }
        }
    }
}
