package com.altavo.nss.multiview;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import nss.Broadcast_Record.SynLiveStatus;
import nss.model.AppSetting;
import nss.model.HDMIRxPlayer;
import nss.model.NSSActivity;
import nss.model.NSSHostJoiner;
import nss.model.NSSService;
import nss.utils.Logger;
import nss.utils.MainLooperAssistant;

public class OverlayDummyWindow implements TouchStatusChangeListener.listener, SelectViewChangeListener.listener, DialogInterface.OnDismissListener, IRActionCallback {
    private NSSActivity m_Owner = null;
    private NSSService m_Service = null;

    /**
     * Both start at 0; the right hot zone uses ScreenWidth to place the list.
     */
    private int ScreenHeight = 0;
    private int ScreenWidth = 0;

    private HDMIRxPlayer m_HDMIRxPlayer = null;

    /**
     * Static, so it is shared by every window. It starts at -1 and is passed to each play-button
     * refresh when the attendee list opens.
     */
    static public int m_AdmPanel_UserIndex = -1;
    /**
     * Static gate for the document share shortcut. When false, clicks on that button through the
     * hot-zone listener do nothing.
     */
    static boolean imDocumentShareAction_Enable = true;

    public interface AttendeeInfo_RebindCallback {
        void Rebind(AttendeeInfoForListBox att);
    }

    public class AttendeeInfoForListBox {
        public AttendeeInfoForListBox() {
        }

        public ImageView playView = null;
        public String JoinerName = null;
        public ImageView cvPreview = null;
        public NSSHostJoiner Joiner = null;
        public JoinerPreviewer JoinerPreviewer = null;
        public boolean changed = false;

        private AttendeeInfo_RebindCallback m_Rebind = null;

        public void SetRebindCallback(AttendeeInfo_RebindCallback rc) {
            m_Rebind = rc;
        }

        public void NotifyRebind() {
            // SetRebindCallback must have been called first, or this throws a
            // NullPointerException.
            m_Rebind.Rebind(this);
        }
    }

    static public boolean im_HdmiHdcpOn = false;

    public class ActionSortCut {
        public ImageView imMin = null;
        public ImageView imCloseApp = null;
        public ImageView imStopAllAction = null;
        public ImageView imAnnotatorAction = null;
        public ImageView imConferenceAction = null;
        public ImageView imEnableUsbBackChannelAction = null;
        public ImageView imDocumentShareAction = null;
        public ImageView imSetting = null;
        public ImageView imStreamOrRecord = null;
        public ImageView imStopStream = null;
        public ImageView imStopRec = null;
        public ImageView imHdmi = null;
        public ImageView imParent2layerEmpty = null;
        public ImageView imRecord = null;
        public ImageView imStream = null;
        public RelativeLayout brLeftHotZone = null;
        public RelativeLayout brRightHotZone = null;
        public RelativeLayout brBottomHotZone = null;
        public TextView tv_InfoBarIPAddress = null;
        public TextView tv_InfoBarIPAddress2 = null;
        public TextView tv_InfoBarConnectRouter = null;
        public TextView tv_InfoBarLoginCode = null;
        public TextView tv_InfoBarJoinerCount = null;

        /**
         * One flag is shared by every button this touch listener serves. It is set on DOWN and
         * cleared on any MOVE, so an UP fires an action only when the finger did not move.
         */
        Boolean isClick = false;

        public ListView AttendeeList = null;

        public class HotZoneOnCLickListener implements View.OnClickListener {
            private static final String TAG = "OverlayDummyWindow";
            private Timer mTouchTime = null;

            /**
             * mTouchTime is always null here, so each listener gets its own Timer. Its tasks run
             * on the timer thread, which is why every hide task posts to the main thread before
             * touching views.
             */
            HotZoneOnCLickListener() {
                if (mTouchTime == null)
                    mTouchTime = new Timer();
            }

            @Override
            public void onClick(View v) {
                // The left hot zone opens the attendee list at the top left, but only when
                // conference control is allowed and the list exists.
                if (v == brLeftHotZone) {
                    if(AppSetting.GetDefaultSetting().isAllowConferenceControl()){
                        if (AttendeeList != null){
                            if (AttendeeList.getVisibility() != View.VISIBLE) {
                                AttendeeList.setX(0);
                                AttendeeList.setY(0);

                                customViewForInformWall(AttendeeList, Color.argb(255, 78, 78, 78), -1, 1, 0);

                                AttendeeList.setVisibility(View.VISIBLE);
                                updateAttendeeListPlayButton(m_AdmPanel_UserIndex);

                                // The share button stays disabled while the list is shown and is
                                // enabled again only by the hide task.
                                imDocumentShareAction.setEnabled(false);

                                // The setting is in seconds and the timer takes milliseconds. For
                                // example, 5 becomes 5000. Each click that opens the list
                                // schedules one hide task.
                                if (mTouchTime != null) {
                                    mTouchTime.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            MainLooperAssistant.RunOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Hiding sets both colours to alpha 0, making the
                                                    // panel fully transparent before it is made
                                                    // invisible.
                                                    customViewForInformWall(AttendeeList, Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255));
                                                    AttendeeList.setVisibility(View.INVISIBLE);

                                                    imDocumentShareAction.setEnabled(true);
                                                }
                                            });
                                        }
                                    }, AppSetting.GetDefaultSetting().LeftHotZoneTime()*1000);
                                }

                            } else {
                                // A click while the list is already open schedules nothing new.
                                // The share button stays disabled, and the hide time set by the
                                // opening click still holds.
                                imDocumentShareAction.setEnabled(false);
                            }
                        }
                    }
                } else if (v == brRightHotZone) {
                    if(AppSetting.GetDefaultSetting().isAllowConferenceControl()) {
                        if (AttendeeList != null) {
                            if (AttendeeList.getVisibility() != View.VISIBLE) {
                                // The list width comes from the configured screen height, not the
                                // width. For example, ScreenHeight() 1080 gives 1080 / 2.347 =
                                // 460.16, truncated to 460, so the list sits at ScreenWidth - 460
                                // and its right edge meets the right edge of the screen.
                                int width = ((int) (AppSetting.GetDefaultSetting().ScreenHeight() / 2.347));
                                AttendeeList.setX(ScreenWidth - width);
                                AttendeeList.setY(0);

                                customViewForInformWall(AttendeeList, Color.argb(255, 78, 78, 78), -1, 1, 0);

                                AttendeeList.setVisibility(View.VISIBLE);
                                updateAttendeeListPlayButton(m_AdmPanel_UserIndex);

                                imDocumentShareAction.setEnabled(false);

                                if (mTouchTime != null) {
                                    mTouchTime.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            MainLooperAssistant.RunOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    customViewForInformWall(AttendeeList, Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255));
                                                    AttendeeList.setVisibility(View.INVISIBLE);

                                                    imDocumentShareAction.setEnabled(true);
                                                }
                                            });
                                        }
                                    }, AppSetting.GetDefaultSetting().RightHotZoneTime() * 1000);
                                }
                            } else {
                                imDocumentShareAction.setEnabled(false);
                            }
                        }
                    }
                } else if (v == brBottomHotZone) {
                    Logger.OutputLog(2, "brBottomHotZone onclick!!!");

                    NetworkMonitor network = nssApplication.GetApplication().GetNetworkMonitor();
                    String IpAddress = network.getLocalIpAddress();
                    // The local address can hold two addresses separated by a newline. The first
                    // goes to the first label and the second to the second label; anything after
                    // the second is ignored.
                    if (IpAddress.contains("\n")) {
                        String[] WIFI_MobileIP = IpAddress.split("\n");

                        // When CodeSwitch is nonzero, each address is shown as
                        // <address>:9090/<login code>; otherwise it is shown as <address>:9090.
                        if (AppSetting.GetDefaultSetting().CodeSwitch() != 0) {
                            String LoginCode = AppSetting.GetDefaultSetting().LoginCode();
                            tv_InfoBarIPAddress.setText(nssApplication.GetApplication().getString(nssApplication.getResId("info_bar_ip_address", "string")) + WIFI_MobileIP[0] + ":9090/" + LoginCode);
                            tv_InfoBarIPAddress2.setText(nssApplication.GetApplication().getString(nssApplication.getResId("info_bar_ip_address", "string")) + WIFI_MobileIP[1] + ":9090/" + LoginCode);
                        } else {
                            tv_InfoBarIPAddress.setText(nssApplication.GetApplication().getString(nssApplication.getResId("info_bar_ip_address", "string")) + WIFI_MobileIP[0] + ":9090");
                            tv_InfoBarIPAddress2.setText(nssApplication.GetApplication().getString(nssApplication.getResId("info_bar_ip_address", "string")) + WIFI_MobileIP[1] + ":9090");
                        }
                    } else {
                        if (AppSetting.GetDefaultSetting().CodeSwitch() != 0) {
                            String LoginCode = AppSetting.GetDefaultSetting().LoginCode();
                            tv_InfoBarIPAddress.setText(nssApplication.GetApplication().getString(nssApplication.getResId("info_bar_ip_address", "string")) + IpAddress + ":9090/" + LoginCode);
                        } else {
                            tv_InfoBarIPAddress.setText(nssApplication.GetApplication().getString(nssApplication.getResId("info_bar_ip_address", "string")) + IpAddress + ":9090");
                        }
                        // With one address, the second label is cleared so that text from an
                        // earlier two-address display does not remain.
                        tv_InfoBarIPAddress2.setText("");
                    }

                    network.UpdateBackgroundInfo_Priority(AppSetting.GetDefaultSetting());
                    tv_InfoBarConnectRouter.setText(nssApplication.GetApplication().getString(nssApplication.getResId("info_bar_connect_router", "string")) + network.getRouterName());
                    tv_InfoBarLoginCode.setText(nssApplication.GetApplication().getString(nssApplication.getResId("info_bar_login_code", "string")) + m_Service.GetLoginCode());
                    tv_InfoBarJoinerCount.setText(nssApplication.GetApplication().getString(nssApplication.getResId("info_bar_joiner_count", "string")) + m_Service.Joiners().size());
                    brBottomHotZone_MouseEnter();
                } else if (v == imDocumentShareAction) {
                    // This is gated by the static flag. It follows the same open and auto-hide
                    // steps as the left hot zone, then also runs the share action.
                    if (imDocumentShareAction_Enable) {
                        if (AttendeeList != null){
                            if (AttendeeList.getVisibility() != View.VISIBLE) {
                                // purge only drops tasks that were already cancelled from the
                                // timer queue. A hide task that is still pending is left in place
                                // and will still fire at its original time.
                                mTouchTime.purge();
                                AttendeeList.setX(0);
                                AttendeeList.setY(0);

                                customViewForInformWall(AttendeeList, Color.argb(255, 78, 78, 78), -1, 1, 0);

                                AttendeeList.setVisibility(View.VISIBLE);
                                updateAttendeeListPlayButton(m_AdmPanel_UserIndex);

                                imDocumentShareAction.setEnabled(false);

                                if (mTouchTime != null) {
                                    mTouchTime.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            MainLooperAssistant.RunOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    customViewForInformWall(AttendeeList, Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255));
                                                    AttendeeList.setVisibility(View.INVISIBLE);

                                                    imDocumentShareAction.setEnabled(true);
                                                }
                                            });
                                        }
                                    }, AppSetting.GetDefaultSetting().LeftHotZoneTime()*1000);
                                }
                                imDocumentShareAction_MouseLeftButtonDown();
                            } else {
                                imDocumentShareAction.setEnabled(false);
                            }
                        }
                    }
                }
            }
        }

        /**
         * A status refresh that runs on the main thread. Once the owner is no longer active it
         * cancels itself, so no further scheduled runs happen.
         */
        public class HdmiStatusTimerTask extends TimerTask {
            public HdmiStatusTimerTask(NSSActivity Owner) {
                // This assigns the enclosing window's m_Owner field, so creating a task changes
                // the owner for the whole window.
                m_Owner = Owner;
            }

            @Override
            public void run() {
                MainLooperAssistant.RunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (m_Owner.IsActive()) {
                            // castStatus: 0 idle, 1 recording, 2..4 streaming states
                            if (HdcpOn()) {
                                imRecord.setEnabled(false);
                                imRecord.setActivated(false);
                                imStream.setEnabled(false);
                                imStream.setActivated(false);
                                if (imParent2layerEmpty != null) {
                                    if (SynLiveStatus.castStatus == 1)
                                        imStopRec_MouseLeftButtonDown();
                                    else if (SynLiveStatus.castStatus == 2
                                            || SynLiveStatus.castStatus == 3
                                            || SynLiveStatus.castStatus == 4)
                                        imStopStream_MouseLeftButtonDown();
                                } else {
                                    if (SynLiveStatus.castStatus == 1)
                                        imRecordAction_MouseLeftButtonDown();
                                    else if (SynLiveStatus.castStatus == 2
                                            || SynLiveStatus.castStatus == 3
                                            || SynLiveStatus.castStatus == 4)
                                        imStreamAction_MouseLeftButtonDown();
                                }
                            } else {
                                // The buttons are enabled again only when no cast is running.
                                // During a cast they keep whatever state they had.
                                if (SynLiveStatus.castStatus == 0) {
                                    imRecord.setEnabled(true);
                                    imRecord.setActivated(false);
                                    imStream.setEnabled(true);
                                    imStream.setActivated(false);
                                }
                            }

                            // Any exception in the HDMI block is printed and swallowed, so the
                            // next scheduled run still happens.
                            try {
                                if (imHdmi != null) {
                                    m_HDMIRxPlayer = HDMIRxPlayer.GetHDMIRxPlayer("rtk1295_android6");
                                    boolean bInPlugged = m_HDMIRxPlayer.isHdmiInPlugged();
                                    if (bInPlugged) {
                                        AppSetting setting = AppSetting.GetDefaultSetting();
                                        SharedPreferences pref = setting.getSharedPreference();
                                        ArrayList<NSSHostJoiner> pList = m_Service.GetCurrentPresenters();
                                        // When the preference is missing it counts as enabled.
                                        boolean bEnableOverWriting = pref.getBoolean("OverwriteEnable", true);

                                        // Playing gives enabled and activated. When not playing,
                                        // the button is enabled if overwriting is allowed or a
                                        // presenter slot is free. For example, with a maximum of
                                        // 4, 4 presenters and overwriting off, it is disabled.
                                        if (m_HDMIRxPlayer.isPlaying()) {
                                            imHdmi.setEnabled(true);
                                            imHdmi.setActivated(true);
                                        } else if (bEnableOverWriting || pList.size() < setting.MaxConcurrentPresenter()) {
                                            imHdmi.setEnabled(true);
                                            imHdmi.setActivated(false);
                                        } else {
                                            imHdmi.setEnabled(false);
                                        }
                                    } else {
                                        imHdmi.setEnabled(false);
                                    }

                                    // This runs after the plug check and can override it. With
                                    // UFHD enabled the button is always disabled. Otherwise the
                                    // icon follows the enabled, activated and hovered state, and a
                                    // disabled button keeps its current image because no branch
                                    // matches.
                                    if (im_HdmiHdcpOn) {
                                        if (AppSetting.GetDefaultSetting().EnableUFHD()) {
                                            imHdmi.setEnabled(false);
                                            imHdmi.setActivated(false);
                                        } else {
                                            if (imHdmi.isEnabled() && imHdmi.isActivated()) {
                                                imHdmi.setImageResource(nssApplication.getResId("hdmi_hdcp_lock_activated", "drawable"));
                                            } else if (imHdmi.isEnabled() && !imHdmi.isActivated() && imHdmi.isHovered()) {
                                                imHdmi.setImageResource(nssApplication.getResId("hdmi_hdcp_lock_o", "drawable"));
                                            } else if (imHdmi.isEnabled() && !imHdmi.isActivated() && !imHdmi.isHovered()) {
                                                imHdmi.setImageResource(nssApplication.getResId("hdmi_hdcp_lock", "drawable"));
                                            }
                                        }
                                    } else {
                                        // Without HDCP the default icon is always restored,
                                        // whatever the button state.
                                        imHdmi.setImageResource(nssApplication.getResId("hdmi_default", "drawable"));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Cancelling from inside run stops later runs; the current run
                            // finishes.
                            HdmiStatusTimerTask.this.cancel();
                            Log.i("cancel", String.format("%s", new Exception().getStackTrace()[0].toString()));
                        }
                    }
                });
            }
        }

        /**
         * Dispatch is by view identity, so each field must point to the exact view the listener
         * was attached to.
         */
        public class ActionSortCutOnClickListener implements View.OnClickListener {
            private static final String TAG = "OverlayDummyWindow";

            @Override
            public void onClick(View v) {
                if (v == imConferenceAction) {
                    imConferenceAction_MouseLeftButtonDown();
                } else if (v == imMin) {
                    minimizeApp();
                } else if (v == imCloseApp) {
                    imCloseApp_MouseLeftButtonDown();
                } else if (v == imStopAllAction) {
                    imStopAllAction_MouseLeftButtonDown();
                } else if (v == imAnnotatorAction) {
                    imAnnotatorAction_MouseLeftButtonDown();
                } else if (v == imEnableUsbBackChannelAction) {
                    imEnableUsbBackChannelAction_MouseLeftButtonDown();
                } else if (v == imDocumentShareAction) {
                    imDocumentShareAction_MouseLeftButtonDown();
                } else if (v == imSetting) {
                    imSetting_MouseLeftButtonDown();
                } else if (v == imHdmi) {
                    imHdmi_MouseLeftButtonDown();
                } else if (v == imStreamOrRecord) {
                    imStreamOrRecord_MouseLeftButtonDown();
                } else if (v == imStopStream) {
                    imStopStream_MouseLeftButtonDown();
                } else if (v == imStopRec) {
                    imStopRec_MouseLeftButtonDown();
                } else if (v == imRecord) {
                    imRecordAction_MouseLeftButtonDown();
                } else if (v == imStream) {
                    imStreamAction_MouseLeftButtonDown();
                }
            }
        }

        /**
         * Gives the same actions as the click listener, but fires them on UP, and only when there
         * was no move since DOWN.
         */
        public class ActionSortCutOnTouchListener implements View.OnTouchListener {
            private static final String TAG = "OverlayDummyWindow";

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // 将点击属性设置为false，其作用的目的是滑动时不会触发相应的click事件
                        isClick = false;
                        break;

                    case MotionEvent.ACTION_DOWN:
                        // 将点击属性设置为true
                        if (v == imConferenceAction || v == imMin || v == imCloseApp || v== imStopAllAction || v== imAnnotatorAction ||
                                v== imEnableUsbBackChannelAction || v== imDocumentShareAction || v== imSetting) {
                        }
                        isClick = true;
                        break;

                    case MotionEvent.ACTION_UP:
                        if (isClick) {
                            if (v == imConferenceAction) {
                                Log.d("OnTouchListener", String.format("%s", new Exception().getStackTrace()[0].toString()));
                                imConferenceAction_MouseLeftButtonDown();
                            } else if (v == imMin) {
                                minimizeApp();
                            } else if (v == imCloseApp) {
                                imCloseApp_MouseLeftButtonDown();
                            } else if (v == imStopAllAction) {
                                imStopAllAction_MouseLeftButtonDown();
                            } else if (v == imAnnotatorAction) {
                                imAnnotatorAction_MouseLeftButtonDown();
                            } else if (v == imEnableUsbBackChannelAction) {
                                imEnableUsbBackChannelAction_MouseLeftButtonDown();
                            } else if (v == imDocumentShareAction) {
                                imDocumentShareAction_MouseLeftButtonDown();
                            } else if (v == imSetting) {
                                imSetting_MouseLeftButtonDown();
                            } else if (v == imHdmi) {
                                imHdmi_MouseLeftButtonDown();
                            } else if (v == imStreamOrRecord) {
                                imStreamOrRecord_MouseLeftButtonDown();
                            } else if (v == imStopStream) {
                                imStopStream_MouseLeftButtonDown();
                            } else if (v == imStopRec) {
                                imStopRec_MouseLeftButtonDown();
                            } else if (v == imStream) {
                                imStreamAction_MouseLeftButtonDown();
                            } else if (v == imRecord) {
                                imRecordAction_MouseLeftButtonDown();
                            }
                            // On a tap the action runs here and false is returned, so the view's
                            // own touch handling also gets the UP. Every other event returns true
                            // and is consumed.
                            return false;
                        }
                        break;

                    default:
                        break;
                }

                return true;
            }
        }
    }
}
