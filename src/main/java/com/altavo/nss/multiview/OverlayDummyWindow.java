package com.altavo.nss.multiview;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import nss.Broadcast_Record.RtmpHandler;
import nss.Broadcast_Record.SynLiveStatus;
import nss.Broadcast_Record.SystemRecord;
import nss.model.AppSetting;
import nss.model.HDMIRxPlayer;
import nss.model.NSSActivity;
import nss.model.NSSEvent;
import nss.model.NSSHostJoiner;
import nss.model.NSSService;
import nss.model.PMSystem;
import nss.translator.InformWall.NSInformViewInform;
import nss.translator.PMPlayer.PMCommandHandler;
import nss.translator.PMPlayer.PMCommandManager;
import nss.utils.MainLooperAssistant;

/**
 * Builds the overlay's action menu and layout, and forwards service, streaming, recording, media
 * and remote-command events to the matching UI updates.
 */
public class OverlayDummyWindow implements TouchStatusChangeListener.listener, SelectViewChangeListener.listener, DialogInterface.OnDismissListener, IRActionCallback {
	
	static boolean ActionShortCutClicked;
	public static boolean im_HdmiHdcpOn = false;
	static boolean im_StreamOrRecord_Enable = true;
	static boolean imRecordAction_Enable = true;
	static boolean imStreamAction_Enable = true;
	static boolean imSetting_Enable = true;
	static boolean imDocumentShareAction_Enable = true;
	static boolean imStopAllAction_Enable = true;
	static boolean imConferenceAction_Enable = false;
	static boolean imMin_Enable = false;
	static boolean imAnnotatorAction_Enable = false;
	static float position_x = -1.0F;
	static float position_y = -1.0F;
	static List<AttendeeInfoForListBox> items = new ArrayList<>();
	static List<AttendeeInfoForListBox> m_UnvisualAttendeeInfosInListBox = new ArrayList<>();
	public static int TouchMode = 0;
	static StreamMainDialogFragment streamMainDialogFragment = null;
	protected static TwitchSessionHandler twitchSessionHandler = null;
	protected static YoutubeSessionHandler youtubeSessionHandler = null;
	protected static CustomRTMPSessionHandler customRTMPSessionHandler = null;
	protected static boolean is_recording = false;
	protected static boolean is_record_location_exit = false;
	private static SystemRecord mPIPRecord = null;
	private static Timer mRecordChecktimer = null;
	static boolean m_bShowStatusInfo = false;
	
	private static final String TAG = "OverlayDummyWindow";

	private class CmdHandlerLeaveFullViewMode implements PMCommandHandler{
		OverlayDummyWindow m_Self = null;
		CmdHandlerLeaveFullViewMode(OverlayDummyWindow self)
		{
			m_Self = self;
		}

		@Override
		public void OnCommand(final String cmdName, final HashMap<String, Object> data, final HashMap<String, Object> rspData) {
			// OnEnterLeaveFullViewMode is run on the main thread. rspData is filled in only when
			// that runnable executes.
			MainLooperAssistant.RunOnMainThread(new Runnable(){
				@Override
				public void run() 
				{
					m_Self.OnEnterLeaveFullViewMode(data, rspData);
				}	
			});		
		}

		/**
		 * Command errors are ignored.
		 */
		@Override
		public void OnCommandError(String cmdName, int errorCode)
		{}
	}
	private class CmdHandlerEnterFullViewMode implements PMCommandHandler{
		OverlayDummyWindow m_Self = null;
		CmdHandlerEnterFullViewMode(OverlayDummyWindow self)
		{
			m_Self = self;
		}
		@Override
		public void OnCommand(final String cmdName, final HashMap<String, Object> data, final HashMap<String, Object> rspData) {
			MainLooperAssistant.RunOnMainThread(new Runnable(){
				@Override
				public void run()
				{
					m_Self.OnEnterFullViewMode(data, rspData);
				}
			});		
		}
		@Override
		public void OnCommandError(String cmdName, int errorCode) 
		{}
	}
	
	public class AttendeeInfoForListBox
	{
		public ImageView playView = null;
		public String JoinerName = null;
		public ImageView cvPreview = null;
		public NSSHostJoiner Joiner = null;
		public JoinerPreviewer  JoinerPreviewer = null;
		public boolean changed = false;
		
		private AttendeeInfo_RebindCallback m_Rebind = null;
		public void SetRebindCallback(AttendeeInfo_RebindCallback rebind)	
		{
			m_Rebind = rebind;
		}
		/**
		 * SetRebindCallback must be called first, because a null callback throws here.
		 */
		public void NotifyRebind()
		{
			m_Rebind.Rebind(this);
		}
	}

	private NSSActivity m_Owner = null;
	private NSSService m_Service = null;
	final OverlayDummyWindow self = this;
	private int ScreenHeight = 0;
	private int ScreenWidth = 0;
	private NSSEvent.EventHandler m_HandlerConferenceModeChange = null;
	private NSSEvent.EventHandler m_HandlerJoinersEntered = null;
	private NSSEvent.EventHandler m_HandlerJoinerLeaving = null;
	private NSSEvent.EventHandler m_HandlerFeatureStatusChnaged = null;
	private CmdHandlerEnterFullViewMode m_HandlerEnterFullViewMode = null;
	private CmdHandlerLeaveFullViewMode m_HandlerLeaveFullViewMode = null;
	private long cmdHandleEnterFullViewMode = 0;
	private long cmdHandleLeaveFullViewMode = 0;
	private int m_PreviewRefreshInterval = 3000;
	public ActionSortCut brActionGroup = null; 
	private boolean m_bDragActionMenuStart = false;
	private ActivityOnTouchListener m_ActivityOnTouchListener = null;
	private ArrayList<InformViewBorder> m_dicViewBorders = new ArrayList<>();
	private ArrayMap<InformViewBorder, LinearLayoutTouchTimerListener> m_dicTouchListenerBorders = new ArrayMap<>();
	private HDMIRxPlayer m_HDMIRxPlayer = null;
	private InformViewBorder m_CurrentFocusBorder = null;
	private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
				
			if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) { 
				Log.i(TAG,"Media mount");
				UpdateActionShortCutImg();
			}
			else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
				Log.i(TAG,"Media unmount");
				UpdateActionShortCutImg();
			}	
		}
	};
	
	public static int m_AdmPanel_UserIndex = -1;
	
	public static SettingActivity settingWindow = null;
	public static NewSettingActivity_DialogFragment NewSettingWindow = null;
	
	public static int m_ActionShortCutType = 0;
	static boolean m_i3for1295 = false;
	
	OverlayDummyWindow(NSSActivity context)
	{
		// This static flag is reset on every construction. It is true only for shortcut mode 1 on
		// the "rtk1295_android6" SoC.
		m_i3for1295 = false;
		if(AppSetting.GetDefaultSetting().getActionShortcutMode()==1 &&AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6")){
			m_i3for1295 = true;
		}
		
		m_Owner = context;
		getScreen();
		
		m_Service = NSSService.GetDefaultNSSService();
		
		m_HandlerRtmpStreamingStatus = new NSSEvent.EventHandler(){
            @Override
            public void OnEvent(Object source, Object eventData) {
                // eventData must be a list whose first element is an Integer. Comparing the boxed
                // value with == 257 unboxes it, so a null first element throws.
                ArrayList<?> data = (ArrayList<?>)eventData;
                Integer i1 = (Integer)data.get(0);
                // 257 is passed straight to onStreamingClicked and 258 raises the disconnect
                // warning. Every other code counts as a network status update.
                if(i1 == 257){
                	onStreamingClicked(257);
                }
                else if(i1 == 258){
                	showStreamingDisconnectWarning();
                }
                else{
                	onStreamingNetworkStatusUpdate(i1);
                }
            }       
        };
        
        m_HandlerRecordingStatus = new NSSEvent.EventHandler(){
            @Override
            public void OnEvent(Object source, Object eventData) {
                ArrayList<?> data = (ArrayList<?>)eventData;
                Integer i1 = (Integer)data.get(0);
                // 65536 calls onRecordClicked only while SynLiveStatus.castStatus is 1. With any
                // other status the event is dropped.
                if(i1 == 65536){
                	if(SynLiveStatus.castStatus == 1)
                		onRecordClicked();
                }
                else if(i1 == 65537)
    			{
                	showRecordFreeSizeWarning();
    			}
                else if(i1 == 65538)
    			{
                	// For 65538, onRecordClicked runs before the free-size warning, and only when
                	// castStatus is 1 and checkRecordFreeSize() fails.
                	if(SynLiveStatus.castStatus == 1){
                		if(!checkRecordFreeSize())
                		{
                			onRecordClicked();
                			showRecordFreeSizeWarning();
                		}
                	}
    			}
            }       
        };
        
    	// Release removes these two handlers, so they stay attached for exactly the life of this
    	// window.
    	RtmpHandler.GetDefaultHandler().StreamingStatusChanged.AddHandler(m_HandlerRtmpStreamingStatus);
    	RecordHandler.GetDefaultHandler().RecordingStatusChanged.AddHandler(m_HandlerRecordingStatus);
    	
		registryServiceEventHandler();
		RegistryCommandHandler();

		// The static shortcut type is set before addActionMenu and InitLayout run. The SoC name is
		// matched case-insensitively.
		if(AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6"))
			m_ActionShortCutType = 1;
		else
			m_ActionShortCutType = 0;
		
		addActionMenu();
		
		InitLayout();

		// The setting is in seconds and the interval is in milliseconds. For example, a setting of
		// 3 gives 3000, the same as the field's default.
		setPreviewRefreshInterval(AppSetting.GetDefaultSetting().AttendeePreview() * 1000);

		// Purpose 2 is the only case that gets touch-status and view-selection callbacks.
		// RegistryCommandHandler uses the same test.
		if(m_Owner.GetPurpose() == 2)
		{
			testlistener.setChangeListener(this);
			selectedViewChangelistener.setSelectViewChangeListener(this);
		}

		if(!checkRecordLocation())
		{
			is_record_location_exit = false;
		}
		else
		{
			is_record_location_exit = true;
		}
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Mount and unmount broadcasts carry a file: data URI. Without this scheme the filter
		// would never match them.
		filter.addDataScheme("file");
		// Release unregisters this receiver. Android throws if a receiver is unregistered twice,
		// so Release must run once per construction.
		m_Owner.registerReceiver(usbReceiver, filter);
	}

	public void Pause()
	{
		// The list is cleared before m_Paused is set. While paused, conference-mode changes skip
		// refreshCommponet.
		CleanAttendeeList();
		m_Paused = true;
	}
	
	public void Resume()
	{
		// Refreshes from the current mode because any mode change during the pause was not
		// applied.
		refreshCommponet(m_Service.ConferenceControlMode());
		m_Paused = false;
	}
	
	public void Release()
	{
		// Mirrors the constructor's registrations. It also unregisters the media receiver, so it
		// must not be called twice.
		RtmpHandler.GetDefaultHandler().StreamingStatusChanged.RemoveHandler(m_HandlerRtmpStreamingStatus);
		RecordHandler.GetDefaultHandler().RecordingStatusChanged.RemoveHandler(m_HandlerRecordingStatus);
		m_Owner.unregisterReceiver(usbReceiver);
		unRegistryServiceEventHandler();
		unRegistryCommandHandler();
	}

	public void RegistryCommandHandler()
	{
		if(m_Owner.GetPurpose() == 2)
		{
			PMCommandManager cmdMgr = PMSystem.GetDefaultPMSystem().m_PMPlayer.GetCommandManager();
			// The null checks let repeated calls register each command only once. The returned
			// handles are kept for RemoveCommandHandler.
			if(m_HandlerEnterFullViewMode == null)
			{
				m_HandlerEnterFullViewMode = new CmdHandlerEnterFullViewMode(this);
				cmdHandleEnterFullViewMode = cmdMgr.AddCommandHandler("EnterFullViewMode", m_HandlerEnterFullViewMode);
			}
			if(m_HandlerLeaveFullViewMode == null)
			{
				m_HandlerLeaveFullViewMode = new CmdHandlerLeaveFullViewMode(this);
				cmdHandleLeaveFullViewMode = cmdMgr.AddCommandHandler("LeaveFullViewMode", m_HandlerLeaveFullViewMode);
			}
		}
	}
	public void unRegistryCommandHandler()
	{
		if(m_Owner.GetPurpose() == 2)
		{
			PMCommandManager cmdMgr = PMSystem.GetDefaultPMSystem().m_PMPlayer.GetCommandManager();
			if(m_HandlerEnterFullViewMode != null)
			{
				cmdMgr.RemoveCommandHandler("EnterFullViewMode", cmdHandleEnterFullViewMode);
				// Handle and handler are both cleared, so a later RegistryCommandHandler registers
				// again.
				cmdHandleEnterFullViewMode = 0;
				m_HandlerEnterFullViewMode = null;
			}
			if(m_HandlerLeaveFullViewMode != null)
			{
				cmdMgr.RemoveCommandHandler("LeaveFullViewMode", cmdHandleLeaveFullViewMode);
				cmdHandleLeaveFullViewMode = 0;
				m_HandlerLeaveFullViewMode = null;
			}
		}
	}
	
	public void registryServiceEventHandler()
	{
		if(m_HandlerConferenceModeChange == null)
		{
			m_HandlerConferenceModeChange = new NSSEvent.EventHandler() {		
				@Override
				public void OnEvent(final Object source, final Object eventData) {
					// Mode changes are posted to the main thread. Joiner enter and leave events
					// below run on whatever thread raises them.
					MainLooperAssistant.RunOnMainThread(new Runnable() {
						@Override
						public void run() {
							self.OnConferenceControlModeChanged(source, eventData);
						}
					});
				}
				
			};
			m_Service.ConferenceControlModeChanged.AddHandler(m_HandlerConferenceModeChange);
		}
		
		if(m_HandlerJoinersEntered == null)
		{
			m_HandlerJoinersEntered = new NSSEvent.EventHandler() {
				@Override
				public void OnEvent(Object source, final Object eventData) {
					Log.i(TAG,"JoinersEntered");
					self.OnJoinersEntered(source, eventData);
				}			
			};
			m_Service.JoinersEntered.AddHandler(m_HandlerJoinersEntered);
		}
		
		if(m_HandlerJoinerLeaving == null)
		{
			m_HandlerJoinerLeaving = new NSSEvent.EventHandler() {
				@Override
				public void OnEvent(Object source, final Object eventData) {
					Log.i(TAG,"JoinerLeaving");
					self.OnJoinerLeaving(source, eventData);
				}			
			};
			m_Service.JoinerLeaving.AddHandler(m_HandlerJoinerLeaving);
		}
		
		if(m_HandlerFeatureStatusChnaged == null)
		{
			m_HandlerFeatureStatusChnaged = new NSSEvent.EventHandler() {
				@Override
				public void OnEvent(Object source, final Object eventData) {
					Log.i(TAG,"FeatureStatusChnaged");
					self.OnMirrorStatusChanged(source, eventData);
				}
			};
		}
	}
	public void unRegistryServiceEventHandler()
	{
		if(m_HandlerConferenceModeChange != null)
			m_Service.ConferenceControlModeChanged.RemoveHandler(m_HandlerConferenceModeChange );
		if(m_HandlerJoinersEntered != null)
			m_Service.JoinersEntered.RemoveHandler(m_HandlerJoinersEntered);
		if(m_HandlerJoinerLeaving != null)
			m_Service.JoinerLeaving.RemoveHandler(m_HandlerJoinerLeaving);
	}

	@Override
	public void onStatusChanged(int oldStatus, int newStatus)
	{
		if(oldStatus == 0 && newStatus == 1)
		{
			// On the 0 -> 1 transition, the working border gets fully transparent colours at width
			// 10 and its decoration is hidden. Other transitions are ignored.
			customViewForInformWall(mWorkingTouchTimerListener.m_viewBorder, Color.argb(0, 255, 255, 255),
					Color.argb(0, 255, 255, 255), 10, 0);
			mWorkingTouchTimerListener.m_viewBorder.ShowDecoration(false);
		}
	}

	@Override
	public void onSelectViewChanged(int oldViewID, int newViewID)
	{
		if(m_dicViewBorders == null)
			return;
		// -1 means no view is selected, so nothing is highlighted.
		if(newViewID == -1)
			return;
		InformViewBorder border = FindInformViewBorderFrom(newViewID);
		// The border is highlighted only after the first-view check has ended. The pending
		// first-view timer is purged and its reference dropped first.
		if(!checkingFirstViewFlag)
		{
			if(m_CheckFirstViewTimer != null)
			{
				m_CheckFirstViewTimer.purge();
				m_CheckFirstViewTimer = null;
			}
			if(border != null)
			{
				// Opaque highlight colour at width 3, unlike the transparent width-10 style used
				// on touch.
				customViewForInformWall(border, Color.argb(0, 255, 255, 255), Color.argb(255, 28, 172, 206), 3, 0);
			}
		}
	}

	// Returns the border whose view has the lowest ID.
	private InformViewBorder FindFirstInformViewBorderFrom()
	{
		// Returns null for an empty list. Because of the >= test, when IDs tie the earlier border
		// wins. minID -1 marks "nothing seen yet".
		InformViewBorder result = null;
		int minID = -1;
		for(InformViewBorder border : m_dicViewBorders)
		{
			if(minID == -1)
			{
				minID = border.GetViewInform().ID();
			}
			else
			{
				if(border.GetViewInform().ID() >= minID)
					continue;
				minID = border.GetViewInform().ID();
			}
			result = border;
		}
		return result;
	}

	private InformViewBorder FindInformViewBorderFrom(int viewID)
	{
		Iterator<InformViewBorder> iterator = m_dicViewBorders.iterator();
		while(iterator.hasNext())
		{
			InformViewBorder border = iterator.next();
			if(border.GetViewInform().ID() == viewID)
				return border;
		}
		// Returns null when no border has this view ID.
		return null;
	}

	private void OnConferenceControlModeChanged(Object source, Object eventData)
	{
		if(!m_Owner.IsActive())
			return;
		// eventData holds two Integers. Index 1 is the new mode, and index 0 is only cast-checked.
		ArrayList<?> data = (ArrayList<?>)eventData;
		((Integer)data.get(0)).intValue();
		int newMode = (Integer)data.get(1);
		if(!m_Paused)
			refreshCommponet(newMode);
	}

	void AttendeeList_SelectionChanged(int userIndex)
	{
		// Selections are ignored in mode 0, for -1 and when the index is unchanged. This skips
		// redundant play-button updates. The index is static, so every instance shares it.
		if(m_Service.ConferenceControlMode() == 0)
			return;
		if(userIndex == -1)
			return;
		if(m_AdmPanel_UserIndex == userIndex)
			return;
		m_AdmPanel_UserIndex = userIndex;
		updateAttendeeListPlayButton(userIndex);
	}

	public Handler handler = new Handler();

	TouchStatusChangeListener testlistener = new TouchStatusChangeListener(0);
	public LinearLayoutTouchTimerListener mWorkingTouchTimerListener = null;
	
	private SelectViewChangeListener selectedViewChangelistener = new SelectViewChangeListener(0);
	private InformViewBorder m_ActiveButtonBorder = null;
	private Timer m_BottomHotZone_Timer = null;
	private Timer m_BorderButtonActive_Timer = null;

	private NSInformViewInform m_FullViewInfo = null;
	private NSSHostJoiner m_SpeakingJoiner = null;
	
	private AlertDialog settingAccessDialog = null;
	
	private String USE_SETTINGS_PROTECTION = "use_settings_protection";
	private String SettingPassword = "";

	EditText password;
   TextView password_warning;
	
	private boolean checkingFirstViewFlag = true;
	private Timer m_CheckFirstViewTimer = null;
	private int m_CurrentViewID = -1;

    NSSEvent.EventHandler m_HandlerRtmpStreamingStatus = null;
    NSSEvent.EventHandler m_HandlerRecordingStatus = null;

	public PairingWizardActivity mpairinwizardWindow = null;

    private boolean m_Paused = false;

    private float m_WallScreenRatioWidth = 0;
    private float m_WallScreenRatioHeight = 0;

    private NSSEvent.EventHandler m_HIDBackStatusHandler = new NSSEvent.EventHandler() {
        @Override
        public void OnEvent(Object source, Object eventData) {
            // eventData is a list of [inform, state]. The second element decides the button state.
            ArrayList<HIDBackState> tmpList = (ArrayList<HIDBackState>)eventData;
            HIDBackState hidBackInform = tmpList.get(0);
            HIDBackState hidBackState = tmpList.get(1);
            // kNone shows the button disabled but activated, kEnable shows it enabled and
            // activated, and any other state shows it enabled and not activated.
            if(hidBackState == HIDBackState.kNone) {
          		  brActionGroup.imEnableUsbBackChannelAction.setEnabled(false);
        		  brActionGroup.imEnableUsbBackChannelAction.setActivated(true);
          		  
          		  // In every branch, the bottom hot zone is re-enabled only when there is a single
          		  // border or a full view is shown.
          		  if(m_dicViewBorders.size() == 1 || m_FullViewInfo != null)
          		  {
        				EnableBottomHotZone(0);
          		  }
            } else if(hidBackState == HIDBackState.kEnable) {
          		  brActionGroup.imEnableUsbBackChannelAction.setEnabled(true);
        		  brActionGroup.imEnableUsbBackChannelAction.setActivated(true);
          		  
          		  if(m_dicViewBorders.size() == 1 || m_FullViewInfo != null)
          		  {
        				EnableBottomHotZone(0);
          		  }
            } else {
           		  brActionGroup.imEnableUsbBackChannelAction.setEnabled(true);
       			  brActionGroup.imEnableUsbBackChannelAction.setActivated(false);
       			  
         		  if(m_dicViewBorders.size() == 1 || m_FullViewInfo != null)
         		  {
       				EnableBottomHotZone(0);
         		  }
            }
        }
    };
}
