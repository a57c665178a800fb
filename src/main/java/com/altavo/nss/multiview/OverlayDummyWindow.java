package com.altavo.nss.multiview;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.provider.DocumentFile;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.altavo.nss.multiview.util.AppTaskUtils;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import nss.Broadcast_Record.PIPRecordParams;
import nss.Broadcast_Record.RtmpHandler;
import nss.Broadcast_Record.SynLiveStatus;
import nss.Broadcast_Record.SystemRecord;
import nss.model.AppSetting;
import nss.model.HDMIRxPlayer;
import nss.model.NSSActivity;
import nss.model.NSSEvent;
import nss.model.NSSFeature;
import nss.model.NSSHostJoiner;
import nss.model.NSSService;
import nss.model.PMSystem;
import nss.translator.InformWall.NSInformViewInform;
import nss.translator.InformWall.NSInformWallManager;
import nss.translator.PMPlayer.PMCommandHandler;
import nss.translator.PMPlayer.PMCommandManager;
import nss.translator.PMPlayer.PMConferenceHost;
import nss.translator.PMPlayer.PMDefs;
import nss.translator.PMPlayer.PMPlaybackController;
import nss.translator.PMPlayer.PMPlayerAndroid;
import nss.translator.common.PMOperation;
import nss.utils.Logger;
import nss.utils.MainLooperAssistant;
import nss.utils.NSClassLoader;

/**
 * Builds the overlay's action menu and layout, and forwards service, streaming, recording, media
 * and remote-command events to the matching UI updates.
 *
 * Overlay that keeps one InformViewBorder per wall view, drives full-view and multi-view
 * switching, and decides which action shortcuts and setting windows can be used.
 *
 * Overlay that turns touch, stylus, mouse and hover input on each view border into Border_* mouse
 * calls, and tracks which border holds focus and highlight.
 *
 * Static fields below are shared by every instance, so the attendee lists and enable flags persist
 * across windows and are changed by refreshCommponet.
 */
public class OverlayDummyWindow implements TouchStatusChangeListener.listener, SelectViewChangeListener.listener, DialogInterface.OnDismissListener, IRActionCallback {

    /**
     * True while the action menu is expanded. setAllWidgetsVisibility flips it on every menu tap,
     * and resetAllWidgetsVisibility reads it when a new ActionSortCut is built, so a rebuilt menu
     * opens in the same expanded or collapsed state as before.
     */
    static boolean ActionShortCutClicked;

    /**
     * Cached result of the last HdcpOn read. HdcpOn rewrites it on each HDMI timer tick, and when
     * the status file cannot be read it keeps the previous value, so the HDMI button icon keeps
     * its last HDCP look instead of flipping.
     */
    static public boolean im_HdmiHdcpOn = false;
	/**
	 * Gates the stream-or-record toggle button of the extended layout. InitLayout sets it back to
	 * true on every construction, and UpdateActionShortCutImg copies it onto the button's enabled
	 * state.
	 */
	static boolean im_StreamOrRecord_Enable = true;
	
	    /**
	     * Enable flags for the record, stream, setting and document-share buttons. They are
	     * rewritten by InitLayout, SetWallViews, ViewAcquired, refreshCommponet, onDismiss,
	     * onStreamingClicked and switchService_record; none of those touch a view directly, so a
	     * change shows only after the next UpdateActionShortCutImg call.
	     */
	    static boolean imRecordAction_Enable = true;
	static boolean imStreamAction_Enable = true;
	static boolean imSetting_Enable = true;
    static boolean imDocumentShareAction_Enable = true;

    /**
     * Starts true here but InitLayout and an empty SetWallViews set it false; ViewAcquired sets it
     * true once a view is in use, so the stop-all button is enabled only while something is shown.
     */
    static boolean imStopAllAction_Enable = true;
	/**
	 * Conference button gate. InitLayout and an empty SetWallViews derive it from
	 * isAllowConferenceControl, while ViewAcquired and conference mode 1 force it false.
	 */
	static boolean imConferenceAction_Enable = false;
	static boolean imMin_Enable = false;
	static boolean imAnnotatorAction_Enable = false;
	/**
	 * Last dragged position of the action menu, with -1 meaning "never dragged". The imActionMenu
	 * drag handler writes both, and retPosition reapplies them only when neither is -1; being
	 * static, a newly built menu reopens where the previous one was left.
	 */
	static float position_x = -1;
	static float position_y = -1.0F;

    /**
     * Backing list of the attendee ItemAdapter; row positions in the ListView equal indexes here,
     * which is why m_AdmPanel_UserIndex can index it directly. Static, so every overlay instance
     * shares and edits the same rows.
     */
    static List<AttendeeInfoForListBox> items = new ArrayList<AttendeeInfoForListBox>();   //listview
    /**
     * Mirrors items: every row added to items is added here as well and removed with it.
     * OnAttendeeListBoxGeneratorStatusChanged scans it for rows that have gained a preview view
     * but still lack a previewer.
     */
    static List<AttendeeInfoForListBox> m_UnvisualAttendeeInfosInListBox = new ArrayList<>();

	/**
	 * Selects the branch in addActionShortCutEVventHandler. Mode 0 null-checks imMin and
	 * imCloseApp before attaching listeners; mode 1 does not, so it needs both views present in
	 * the inflated layout.
	 */
	public static int TouchMode = 0;
	/**
	 * The streaming setup dialog last shown by showDialog; each call replaces it with a new
	 * instance.
	 */
	static StreamMainDialogFragment streamMainDialogFragment = null;

	    /**
	     * Per-service streaming session handlers. onDismiss starts the one whose start flag is set
	     * and calls cleanUp on the others, and onStreamingClicked calls cleanUp on the one
	     * matching castStatus; each is null-checked before cleanUp in onDismiss but not before
	     * startStreaming.
	     */
	    protected static TwitchSessionHandler twitchSessionHandler = null;
	protected static YoutubeSessionHandler youtubeSessionHandler = null;
	protected static CustomRTMPSessionHandler customRTMPSessionHandler = null;

    /**
     * True between a start and a stop in switchService_record. onRecordClicked reads it to choose
     * between stopping an existing recording and starting a new one.
     */
    static protected boolean is_recording = false;

    /**
     * Refreshed by checkRecordLocation, which sets it true whenever it returns. The record click
     * handlers and UpdateActionShortCutImg need it true before the record button is usable.
     */
    protected static boolean is_record_location_exit = false;

    /**
     * Recorder created by reflection at each recording start in switchService_record and stopped
     * on the following stop; the static field lets any instance stop a recording another instance
     * started.
     */
    static private SystemRecord     mPIPRecord       = null;
	/**
	 * Free-space poll started by onRecordClicked when recording begins, at a 3 s period; every
	 * stop path cancels and nulls it before calling switchService_record so no check fires after
	 * the recorder is gone.
	 */
	private static Timer mRecordChecktimer = null;

	    /**
	     * Whether per-view status text is shown. Border_KeyDown toggles it on Ctrl+F, and
	     * SetWallViews reapplies it so borders created later show the same state.
	     */
	    static boolean m_bShowStatusInfo = false;
	
	private static final String TAG = "OverlayDummyWindow";
    
    /**
     * Remote-command handler for "LeaveFullViewMode". RegistryCommandHandler creates it only for
     * purpose 2; the command arrives on the command manager's thread, so the work is posted to the
     * main thread before touching views. Errors are ignored.
     */
    private class CmdHandlerLeaveFullViewMode implements PMCommandHandler{
		OverlayDummyWindow m_Self = null;
        
        CmdHandlerLeaveFullViewMode(OverlayDummyWindow self)
        {
            m_Self = self;
        }

		/**
		 * Only the request map is passed on; the response map is handed along untouched and
		 * nothing is written into it.
		 */
		@Override
		public void OnCommand(final String cmdName, final HashMap<String, Object> data, final HashMap<String, Object> rspData) {
			MainLooperAssistant.RunOnMainThread(new Runnable(){
				@Override
				public void run() 
				{
					m_Self.OnEnterLeaveFullViewMode(data, rspData);
				}	
			});		
		}

		@Override
		public void OnCommandError(String cmdName, int errorCode)
		{}
        
    }
    
    
    /**
     * Remote-command handler for "EnterFullViewMode". Like the leave handler, it hops to the main
     * thread because OnEnterFullViewMode changes focus, highlights and full-view state of border
     * views.
     */
    private class CmdHandlerEnterFullViewMode implements PMCommandHandler{
		OverlayDummyWindow m_Self = null;
        
        CmdHandlerEnterFullViewMode(OverlayDummyWindow self)
        {
            m_Self = self;
        }
        
        @Override
        public void OnCommand (String cmd , HashMap<String,Object> inData ,final HashMap<String,Object> outData)
        {
            MainLooperAssistant.RunOnMainThread(new Runnable () {

                @Override
                public void run ()
                {
                    m_Self.OnEnterFullViewMode(inData, outData);
                }
                
            });
        }

        @Override
        public void OnCommandError (String cmd , int error)
        {
        }
        
    }

    /**
     * One attendee-list row. JoinerName holds the joiner ID used by every lookup in this file;
     * playView and cvPreview begin null and the previewing code skips its work while they stay
     * null. Joiner is set to null when the row is removed, so a removed row must not be used
     * again.
     */
    public class AttendeeInfoForListBox {

        public ImageView playView = null;
		public String JoinerName = null;

        public ImageView cvPreview = null;
		public NSSHostJoiner Joiner = null;
		public JoinerPreviewer  JoinerPreviewer = null;

        public boolean changed = false;
		
		/**
		 * Callback installed by CreateAttendeeInfo. NotifyRebind calls it without a null check, so
		 * NotifyRebind may only be called on rows built by CreateAttendeeInfo.
		 */
		private AttendeeInfo_RebindCallback m_Rebind = null;
		public void SetRebindCallback(AttendeeInfo_RebindCallback rebind)	
		{
			m_Rebind = rebind;
		}

        public void NotifyRebind() {
            m_Rebind.Rebind(this);
        }
        public AttendeeInfoForListBox() {
        }
    }

	private NSSActivity m_Owner = null;

    private NSSService m_Service = null;


    /**
     * Lets anonymous handler classes reach this overlay where a plain this would mean the inner
     * class.
     */
    final OverlayDummyWindow self = this;

    /**
     * Filled by getScreen from the default display in the constructor. getScreen runs before
     * addActionMenu because the hot zones, attendee list position and resolution ratios are all
     * computed from these two values.
     */
    private int ScreenHeight = 0;
	private int ScreenWidth = 0;
	/**
	 * Service event handlers, created once in registryServiceEventHandler; the null checks there
	 * keep repeated registration calls from adding a second copy, and
	 * unRegistryServiceEventHandler removes them.
	 */
	private NSSEvent.EventHandler m_HandlerConferenceModeChange = null;
	private NSSEvent.EventHandler m_HandlerJoinersEntered = null;
	private NSSEvent.EventHandler m_HandlerJoinerLeaving = null;
	private NSSEvent.EventHandler m_HandlerFeatureStatusChnaged = null;
	/**
	 * Command handlers plus the handles returned by AddCommandHandler; RemoveCommandHandler needs
	 * the handle, so both are kept and reset to 0 and null together.
	 */
	private CmdHandlerEnterFullViewMode m_HandlerEnterFullViewMode = null;
	private CmdHandlerLeaveFullViewMode m_HandlerLeaveFullViewMode = null;
	private long cmdHandleEnterFullViewMode = 0;
	private long cmdHandleLeaveFullViewMode = 0;
	/**
	 * Attendee preview refresh period in milliseconds. The constructor replaces the 3000 default
	 * with AttendeePreview() seconds times 1000, so a setting of 5 gives 5000; previews read it
	 * only when started.
	 */
	private int m_PreviewRefreshInterval = 3000;
    /**
     * The menu, hot zones, info bar and attendee list, built by addActionMenu. ActionSortCut's own
     * init calls UpdateActionShortCutImg before this field is assigned, so that call returns at
     * once; InitLayout repeats it once the field is set.
     */
    public ActionSortCut brActionGroup = null;
    
    /**
     * Read by ActivityOnTouchListener; while false, moves seen by that listener do not shift the
     * menu.
     */
    private boolean m_bDragActionMenuStart = false;
	private ActivityOnTouchListener m_ActivityOnTouchListener = null;

	/**
	 * Borders for the wall views, in the order of the last SetWallViews input. Every lookup by
	 * view ID is a linear scan over this list, and FindFirstInformViewBorderFrom picks the lowest
	 * ID from it.
	 */
	private ArrayList<InformViewBorder> m_dicViewBorders = new ArrayList<InformViewBorder>();
	
    /**
     * Touch and hover listener for each border, filled by addViewBorderToLayout (purpose 2 only).
     * Entries are removed together with their border so a stale listener cannot become
     * mWorkingTouchTimerListener again.
     */
    private ArrayMap<InformViewBorder, LinearLayoutTouchTimerListener> m_dicTouchListenerBorders = new ArrayMap<>();

    /**
     * HDMI input player, fetched lazily by brBottomHotZone_MouseEnter and by each HDMI timer tick;
     * it stays null until then, so every HDMI path here checks it first.
     */
    private HDMIRxPlayer m_HDMIRxPlayer = null;



    /**
     * Target of every Border_* HID call, whatever border raised the event. It is changed only
     * through setCurrentFocusBorder, which moves the HID back-status handler along with it.
     */
    private InformViewBorder m_CurrentFocusBorder = null;
	/**
	 * Refreshes the shortcut buttons when removable media mounts or unmounts;
	 * UpdateActionShortCutImg rechecks the record location, so the record button follows the
	 * storage that is present.
	 */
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

    /**
     * Row index of the attendee picked in the list, -1 when none. Static so it survives a rebuilt
     * overlay; AttendeeList_PlayButtonClick toggles the mirror of this row.
     */
    static public int m_AdmPanel_UserIndex = -1;
	
	/**
	 * Open settings windows, kept static so a second overlay reuses or replaces the same window
	 * instead of stacking another.
	 */
	public static SettingActivity settingWindow = null;
	public static NewSettingActivity_DialogFragment NewSettingWindow = null;
	
	/**
	 * 0 inflates the basic action_shortcut layout and 1 the extended one with HDMI, stream, record
	 * and stop buttons. The constructor sets it before addActionMenu, since ActionSortCut.init and
	 * FindView branch on it.
	 */
	public static int m_ActionShortCutType = 0;

    /** When set, the minimize and close buttons stay hidden. */
    static boolean m_i3for1295 = false;
	
	/**
	 * Construction order matters: the screen size is read first, status and service handlers are
	 * attached, the shortcut type is chosen, the menu is built, then InitLayout applies flags to
	 * the built buttons. It expects to run on the main thread, as views are added and looked up
	 * here.
	 */
	OverlayDummyWindow(NSSActivity context)
	{
		// The flag is static, so it is cleared before being re-derived; otherwise a value from an
		// earlier overlay would survive a settings change.
		m_i3for1295 = false;
		if(AppSetting.GetDefaultSetting().getActionShortcutMode()==1 &&AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6")){
			m_i3for1295 = true;
		}
		
		m_Owner = context;
		getScreen();
		
		m_Service = NSSService.GetDefaultNSSService();
		
		// Stream status arrives as a list whose first element is the status code; the three
		// outcomes drive stop, warning or icon update.
		m_HandlerRtmpStreamingStatus = new NSSEvent.EventHandler(){
            @Override
            public void OnEvent(Object source, Object eventData) {
                // eventData must be a list whose first element is an Integer. Comparing the boxed
                // value with == STREAM_CLICK_DISCONNECT unboxes it, so a null first element throws.
                ArrayList<?> data = (ArrayList<?>)eventData;
                Integer i1 = (Integer)data.get(0);
                // STREAM_CLICK_DISCONNECT is passed straight to onStreamingClicked and
                // STREAM_CLICK_CONNECTFAILED raises the disconnect warning. Every other code counts
                // as a network status update.
                if(i1 == SynLiveStatus.STREAM_CLICK_DISCONNECT){
                	onStreamingClicked(SynLiveStatus.STREAM_CLICK_DISCONNECT);
                }
                else if(i1 == SynLiveStatus.STREAM_CLICK_CONNECTFAILED){
                	showStreamingDisconnectWarning();
                }
                else{
                	onStreamingNetworkStatusUpdate(i1);
                }
            }       
        };
        
        // Recording status arrives the same way; each code picks one reaction and unknown codes
        // are ignored.
        m_HandlerRecordingStatus = new NSSEvent.EventHandler(){
            @Override
            public void OnEvent(Object source, Object eventData) {
                ArrayList<?> data = (ArrayList<?>)eventData;
                Integer i1 = (Integer)data.get(0);
                // RECORD_STOP calls onRecordClicked only while SynLiveStatus.castStatus is 1. With
                // any other status the event is dropped.
                if(i1 == SynLiveStatus.RECORD_STOP){
                	if(SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_RECORDING)
                		onRecordClicked();
                }
                else if(i1 == SynLiveStatus.RECORD_NO_FREE_SIZE)
    			{
                	showRecordFreeSizeWarning();
    			}
                else if(i1 == SynLiveStatus.RECORD_CHECK_FREE_SIZE)
    			{
                	// For RECORD_CHECK_FREE_SIZE, onRecordClicked runs before the free-size warning,
                	// and only when castStatus is 1 and checkRecordFreeSize() fails.
                	if(SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_RECORDING){
                		if(!checkRecordFreeSize())
                		{
                			onRecordClicked();
                			showRecordFreeSizeWarning();
                		}
                	}
    			}
            }       
        };
        
    	// These default handlers outlive this overlay, so Release removes both handlers again;
    	// otherwise events would keep reaching a released window.
    	RtmpHandler.GetDefaultHandler().StreamingStatusChanged.AddHandler(m_HandlerRtmpStreamingStatus);
    	RecordHandler.GetDefaultHandler().RecordingStatusChanged.AddHandler(m_HandlerRecordingStatus);
    	
		registryServiceEventHandler();
		RegistryCommandHandler();

		// Must be set before addActionMenu, which picks the layout from it.
		if(AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6"))
			m_ActionShortCutType = 1;
		else
			m_ActionShortCutType = 0;
		
		addActionMenu();
		
		// InitLayout dereferences brActionGroup, so it runs only after addActionMenu has built the
		// menu.
		InitLayout();

		// AttendeePreview is in seconds; multiplying by 1000 gives the milliseconds the previewer
		// expects.
		setPreviewRefreshInterval(AppSetting.GetDefaultSetting().AttendeePreview() * 1000);

		// Purpose 2 hosts the wall borders, so only it listens for touch-status and view-selection
		// changes and starts the first-view polling of testHID.
		if(m_Owner.GetPurpose() == 2)
		{
			testlistener.setChangeListener(this);
			selectedViewChangelistener.setSelectViewChangeListener(this);
			testHID();
		}

		if(!checkRecordLocation())
		{
			is_record_location_exit = false;
		}
		else
		{
			is_record_location_exit = true;
		}
		
		// Media mount intents carry a file: URI, and an IntentFilter with no data scheme does not
		// match intents that have data, so addDataScheme("file") is needed for usbReceiver to
		// fire.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addDataScheme("file");
		m_Owner.registerReceiver(usbReceiver, filter);
	}

	/**
	 * Empties the attendee rows and stops their previews; m_Paused then makes
	 * OnConferenceControlModeChanged skip rebuilding the list until Resume.
	 */
	public void Pause()
	{
		CleanAttendeeList();
		m_Paused = true;
	}
	
	/**
	 * Rebuilds the attendee list and button states from the service's current conference mode,
	 * which may have changed while paused, before clearing m_Paused.
	 */
	public void Resume()
	{
		refreshCommponet(m_Service.ConferenceControlMode());
		m_Paused = false;
	}
	
	/**
	 * Reverses the constructor's registrations and stops the first-view and HDMI timers.
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
	 * Release should run once per constructed overlay.
	 */
	public void Release()
	{
		RtmpHandler.GetDefaultHandler().StreamingStatusChanged.RemoveHandler(m_HandlerRtmpStreamingStatus);
		RecordHandler.GetDefaultHandler().RecordingStatusChanged.RemoveHandler(m_HandlerRecordingStatus);
		m_Owner.unregisterReceiver(usbReceiver);
		unRegistryServiceEventHandler();
		unRegistryCommandHandler();
		if (m_CheckFirstViewTimer != null)
		{
			m_CheckFirstViewTimer.cancel();
			m_CheckFirstViewTimer = null;
		}
		if (brActionGroup != null && brActionGroup.mHdmiStatusTimer != null)
		{
			brActionGroup.mHdmiStatusTimer.cancel();
			brActionGroup.mHdmiStatusTimer = null;
		}
	}

	/**
	 * Registers each command handler once; the null checks make repeated calls harmless. Other
	 * purposes register nothing.
	 */
	public void RegistryCommandHandler()
	{
		if(m_Owner.GetPurpose() == 2)
		{
			PMCommandManager cmdMgr = PMSystem.GetDefaultPMSystem().m_PMPlayer.GetCommandManager();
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
	/**
	 * Removes a handler only if it was registered, using the stored handle, then clears both so
	 * RegistryCommandHandler can register again later.
	 */
	public void unRegistryCommandHandler()
	{
		if(m_Owner.GetPurpose() == 2)
		{
			PMCommandManager cmdMgr = PMSystem.GetDefaultPMSystem().m_PMPlayer.GetCommandManager();
			if(m_HandlerEnterFullViewMode != null)
			{
				cmdMgr.RemoveCommandHandler("EnterFullViewMode", cmdHandleEnterFullViewMode);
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
	
	/**
	 * Conference mode changes are posted to the main thread because refreshCommponet touches
	 * views; joiner events run on the caller's thread. The feature-status handler is only created
	 * here and is attached per joiner in OnJoinersEntered.
	 */
	public void registryServiceEventHandler()
	{
		if(m_HandlerConferenceModeChange == null)
		{
			m_HandlerConferenceModeChange = new NSSEvent.EventHandler() {		
				@Override
				public void OnEvent(final Object source, final Object eventData) {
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
	/**
	 * The feature-status handler is not removed here; it is detached per joiner when a row is
	 * replaced or the joiner leaves.
	 */
	public void unRegistryServiceEventHandler()
	{
		if(m_HandlerConferenceModeChange != null)
			m_Service.ConferenceControlModeChanged.RemoveHandler(m_HandlerConferenceModeChange );
		if(m_HandlerJoinersEntered != null)
			m_Service.JoinersEntered.RemoveHandler(m_HandlerJoinersEntered);
		if(m_HandlerJoinerLeaving != null)
			m_Service.JoinerLeaving.RemoveHandler(m_HandlerJoinerLeaving);
	}

	/**
	 * Reacts only to the 0 to 1 change: the working border loses its highlight (transparent 10 px
	 * stroke) and decorations. mWorkingTouchTimerListener must be set when that change happens.
	 */
	@Override
	public void onStatusChanged(int oldStatus, int newStatus)
	{
		if(oldStatus == 0 && newStatus == 1)
		{
			customViewForInformWall(mWorkingTouchTimerListener.m_viewBorder, Color.argb(0, 255, 255, 255),
					Color.argb(0, 255, 255, 255), 10, 0);
			mWorkingTouchTimerListener.m_viewBorder.ShowDecoration(false);
		}
	}

	/**
	 * A new view ID of -1 is ignored; testHID sends -1 first to clear the selection. The blue 3 px
	 * highlight is drawn only after first-view checking ends.
	 */
	@Override
	public void onSelectViewChanged(int oldViewID, int newViewID)
	{
		if(m_dicViewBorders == null)
			return;
		if(newViewID == -1)
			return;
		InformViewBorder border = FindInformViewBorderFrom(newViewID);
		// The border is highlighted only after the first-view check has ended. The pending
		// first-view timer is cancelled and its reference dropped first.
		if(!checkingFirstViewFlag)
		{
			if(m_CheckFirstViewTimer != null)
			{
				m_CheckFirstViewTimer.cancel();
				m_CheckFirstViewTimer = null;
			}
			if(border != null)
			{
				customViewForInformWall(border, Color.argb(0, 255, 255, 255), Color.argb(255, 28, 172, 206), 3, 0);
			}
		}
	}

	// Returns the border whose view has the lowest ID.
	private InformViewBorder FindFirstInformViewBorderFrom()
	{
		// minID -1 marks "no border seen yet". Example with view IDs 5, 2, 7: the first pass takes
		// 5, the second replaces it with 2, the third is skipped as 7 >= 2, so the border with ID
		// 2 is returned. Ties keep the earlier border; an empty list returns null.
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

	/**
	 * Linear scan; returns the first border with that view ID or null when none matches.
	 */
	private InformViewBorder FindInformViewBorderFrom(int viewID)
	{
		Iterator<InformViewBorder> iterator = m_dicViewBorders.iterator();
		while(iterator.hasNext())
		{
			InformViewBorder border = iterator.next();
			if(border.GetViewInform().ID() == viewID)
				return border;
		}
		return null;
	}

	/**
	 * Ignores events while the owner activity is inactive. The event list holds the old mode first
	 * and the new mode second; the old value is unboxed and discarded, and the new one drives
	 * refreshCommponet unless the overlay is paused.
	 */
	private void OnConferenceControlModeChanged(Object source, Object eventData)
	{
		if(!m_Owner.IsActive())
			return;
		ArrayList<?> data = (ArrayList<?>)eventData;
		((Integer)data.get(0)).intValue();
		int newMode = (Integer)data.get(1);
		if(!m_Paused)
			refreshCommponet(newMode);
	}

	/**
	 * Mode 0 has no attendee handling, -1 means no row, and re-picking the selected row changes
	 * nothing, so all three return before the play buttons are redrawn.
	 */
	void AttendeeList_SelectionChanged(int userIndex)
	{
		if(m_Service.ConferenceControlMode() == 0)
			return;
		if(userIndex == -1)
			return;
		if(m_AdmPanel_UserIndex == userIndex)
			return;
		m_AdmPanel_UserIndex = userIndex;
		updateAttendeeListPlayButton(userIndex);
	}

	/**
	 * Bound to the looper of the thread that built the overlay; RecordFreeSizeCheckTask posts
	 * through it to leave the timer thread.
	 */
	public Handler handler = new Handler();

	TouchStatusChangeListener testlistener = new TouchStatusChangeListener(0);

    /**
     * The border listener that last took touch or hover. When a different border is touched, this
     * one's timer is purged and its highlight cleared before it is replaced.
     */
    public LinearLayoutTouchTimerListener mWorkingTouchTimerListener = null;
	
	private SelectViewChangeListener selectedViewChangelistener = new SelectViewChangeListener(0);

    /**
     * Border whose full-view and close buttons act next. Hover, touch-up and OnEnterFullViewMode
     * set it; entering full view and stopping a mirror clear it.
     */
    private InformViewBorder m_ActiveButtonBorder = null;
	private Timer m_BottomHotZone_Timer = null;
	private Timer m_BorderButtonActive_Timer = null;

	/**
	 * View info of the border in full view, or null in multi view. Many paths use it as the "full
	 * view active" test.
	 */
	private NSInformViewInform m_FullViewInfo = null;
	/**
	 * Joiner whose sound ResumeSoundWhenFullView turned on; SuspendSoundWhenMultiView turns it off
	 * again and clears the field.
	 */
	private NSSHostJoiner m_SpeakingJoiner = null;
	
	private AlertDialog settingAccessDialog = null;
	
	/**
	 * Key of the global setting holding the settings password; an unset value or "none" means no
	 * password is asked for.
	 */
	private String USE_SETTINGS_PROTECTION = "use_settings_protection";
	private String SettingPassword = "";

	EditText password;
   TextView password_warning;
    /**
     * True while testHID is still looking for a first border to focus; set false once it has
     * picked one, and back to true by SetWallViews before polling is restarted.
     */
    private boolean checkingFirstViewFlag = true;
	private Timer m_CheckFirstViewTimer = null;
	/**
	 * View ID of the last border focused by touch, hover or a remote command; testHID prefers it
	 * when choosing a border after the views change.
	 */
	private int m_CurrentViewID = -1;

    NSSEvent.EventHandler m_HandlerRtmpStreamingStatus = null;
    NSSEvent.EventHandler m_HandlerRecordingStatus = null;

	public PairingWizardActivity mpairinwizardWindow = null;

    /**
     * Set by Pause and cleared by Resume; conference mode changes received while paused are
     * dropped.
     */
    private boolean m_Paused = false;

    /**
     * Screen-to-HDMI scale factors; 0 means "not computed yet". The first resolutionTransformation
     * call fills both and they stay cached for this instance.
     */
    private float  m_WallScreenRatioWidth = 0;
    private float m_WallScreenRatioHeight = 0;

    /**
     * Fed a list of two HIDBackState values, of which only the second is used. kNone disables the
     * back-channel button but keeps it activated, kEnable enables and activates it, and any other
     * state enables it without activation. When one border or full view is shown, the bottom hot
     * zone is re-evaluated because it hides while back channel is enabled.
     */
    private NSSEvent.EventHandler m_HIDBackStatusHandler = new NSSEvent.EventHandler() {
        @Override
        public void OnEvent(Object source, Object eventData) {
            ArrayList<HIDBackState> tmpList = (ArrayList<HIDBackState>)eventData;
            HIDBackState hidBackInform = tmpList.get(0);
            HIDBackState hidBackState = tmpList.get(1);
            if(hidBackState == HIDBackState.kNone) {
          		  brActionGroup.imEnableUsbBackChannelAction.setEnabled(false);
        		  brActionGroup.imEnableUsbBackChannelAction.setActivated(true);
          		  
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

    public interface AttendeeInfo_RebindCallback {
        public void Rebind(AttendeeInfoForListBox item);
    }

    /**
     * type is the conference control mode. The list is cleared first so rebuilding does not
     * duplicate rows. Modes 1 and 2 enable the side hot zones, make the list clickable and refill
     * it; mode 0 disables them and hides the list; other values only clear the list.
     */
    public void refreshCommponet(int type) {

        CleanAttendeeList();

        if (type == 2) {

            // Document sharing follows the conference permission in both conference modes; mode 2
            // leaves the conference button flag as it was, while mode 1 turns it off.
            if (AppSetting.GetDefaultSetting().isAllowConferenceControl()) {
                imDocumentShareAction_Enable = true;
            } else {
                imDocumentShareAction_Enable = false;
            }

            brActionGroup.brLeftHotZone.setEnabled(true);
            brActionGroup.brRightHotZone.setEnabled(true);
            // A fresh item listener is set on each refresh, replacing the previous one; position
            // -1 is skipped.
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

            // Outside conference the conference button follows the permission and document sharing
            // is off.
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
     * getItemAtPosition returns null for negative positions, so an index of -1 (no selection)
     * returns here. Full view is left first, then the row's mirror is started when idle or stopped
     * otherwise; the icon changes only when the service call returns 0.
     */
    void AttendeeList_MouseDoubleClick(int selrow) {

        if(brActionGroup.AttendeeList.getItemAtPosition(selrow) == null) {
            return;
        }

        if (m_FullViewInfo != null) {
            if (m_Service.m_InformWallManager.LeaveFullViewMode() == 0)
            {
                m_FullViewInfo = null;
                SuspendSoundWhenMultiView();
            }
        }

        AttendeeInfoForListBox attendee = items.get(selrow);
        if (attendee.Joiner.FeatureStatus() == NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue()) {
            int ret = m_Service.StartMirror(attendee.Joiner);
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
     * Recomputes each shortcut button from the static enable flags, the conference mode,
     * SynLiveStatus and HDMI state. enabled marks a usable button and activated marks its "on"
     * look; returns early while brActionGroup is not yet assigned.
     */
    public void UpdateActionShortCutImg() {
        if (brActionGroup == null)
            return;

        // Rechecked on each refresh so removed or changed storage is reflected in the record
        // button.
        is_record_location_exit = checkRecordLocation();

        // The conference button's activated state follows the current mode in both branches; only
        // enabled depends on the flag.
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
        // With no wall views there is no border to forward input to, so the back-channel button is
        // disabled.
        if(m_dicViewBorders.size() == 0){
            brActionGroup.imEnableUsbBackChannelAction.setEnabled(false);
            brActionGroup.imEnableUsbBackChannelAction.setActivated(true);
        }

        // Record button: idle enables it unlit, any streaming state disables it, recording lights
        // it; the stream-stop branch leaves activated as it was.
        if (imRecordAction_Enable && is_record_location_exit) {

            if (brActionGroup.imRecord != null) {

                if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_NOTHING) //not livestream?
                {
                    brActionGroup.imRecord.setEnabled(true);
                    brActionGroup.imRecord.setActivated(false);
                } else if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_YOUTUBE_STREAMING || SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_TWITCH_STREAMING
                        || SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_CUSTOM_RTMP_STREAMING) //livestream and network status?
                {
                    brActionGroup.imRecord.setEnabled(false);
                } else if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_RECORDING)
                {
                    brActionGroup.imRecord.setEnabled(true);
                    brActionGroup.imRecord.setActivated(true);
                }

            }

        } else {
            if (brActionGroup.imRecord != null)
                brActionGroup.imRecord.setEnabled(false);
        }

        // In m_i3for1295 mode the record button opens another app instead of recording, so it is
        // re-enabled whatever the recording checks decided.
        if (m_i3for1295) {
            if (brActionGroup.imRecord != null)
                brActionGroup.imRecord.setEnabled(true);
        }


        // Stream button: idle enables it; while streaming, the icon reflects rtmpNetworkStatus;
        // recording disables it.
        if (imStreamAction_Enable) {
            if (brActionGroup.imStream != null) {

                if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_NOTHING) //not livestream
                {
                    brActionGroup.imStream.setEnabled(true);


                } else if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_YOUTUBE_STREAMING || SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_TWITCH_STREAMING
                        || SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_CUSTOM_RTMP_STREAMING) //livestream and network status?
                {
                    // The extended layout swaps to the dedicated stop-stream button and hides the
                    // stream, record and toggle buttons; other layouts change the stream button's
                    // own icon.
                    if (m_ActionShortCutType == 1)
                    {
                        if (brActionGroup.imParent2layerEmpty != null)
                        {
                            Log.i("OverlayDummyWindow", String.format("%s %s", new Exception().getStackTrace()[0].toString(), SynLiveStatus.castStatus));
                            brActionGroup.imStopStream.setVisibility(View.VISIBLE);
                            brActionGroup.imStopStream.setEnabled(true);

                            brActionGroup.imStream.setVisibility(View.INVISIBLE);
                            brActionGroup.imRecord.setVisibility(View.INVISIBLE);
                            brActionGroup.imStreamOrRecord.setVisibility(View.INVISIBLE);
                            brActionGroup.imParent2layerEmpty.setVisibility(View.INVISIBLE);

                            // rtmpNetworkStatus NETWORK_BANDWIDTH_NOTHING to NETWORK_BANDWIDTH_IS_TOO_LOW
                            // each pick an icon; any other value keeps the current one.
                            if (SynLiveStatus.rtmpNetworkStatus == SynLiveStatus.NETWORK_BANDWIDTH_NOTHING) {
                                brActionGroup.imStopStream.setImageResource(nssApplication.getResId("stream_stop", "drawable"));
                                Log.d("OverlayDummyWindow", "Overlay StreamUsage UpdateActionShortCutImg 1 update status = " + SynLiveStatus.rtmpNetworkStatus + " ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                            } else if (SynLiveStatus.rtmpNetworkStatus == SynLiveStatus.NETWORK_BANDWIDTH_IS_ENOUGH) {
                                brActionGroup.imStopStream.setImageResource(nssApplication.getResId("stream_stop_enough", "drawable"));
                                Log.d("OverlayDummyWindow", "Overlay StreamUsage UpdateActionShortCutImg 2 update status = " + SynLiveStatus.rtmpNetworkStatus + " ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                            } else if (SynLiveStatus.rtmpNetworkStatus == SynLiveStatus.NETWORK_BANDWIDTH_IS_LOW) {
                                brActionGroup.imStopStream.setImageResource(nssApplication.getResId("stream_stop_low", "drawable"));
                                Log.d("OverlayDummyWindow", "Overlay StreamUsage UpdateActionShortCutImg 3 update status = " + SynLiveStatus.rtmpNetworkStatus + " ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                            } else if (SynLiveStatus.rtmpNetworkStatus == SynLiveStatus.NETWORK_BANDWIDTH_IS_TOO_LOW) {
                                brActionGroup.imStopStream.setImageResource(nssApplication.getResId("stream_stop_too_low", "drawable"));
                                Log.d("OverlayDummyWindow", "Overlay StreamUsage UpdateActionShortCutImg 4 update status = " + SynLiveStatus.rtmpNetworkStatus + " ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                            }
                        } else if (SynLiveStatus.rtmpNetworkStatus == SynLiveStatus.NETWORK_BANDWIDTH_NOTHING) {
                            brActionGroup.imStream.setImageResource(nssApplication.getResId("stream_stop", "drawable"));
                            Log.d("OverlayDummyWindow", "Overlay StreamUsage UpdateActionShortCutImg 1 update status = " + SynLiveStatus.rtmpNetworkStatus + " ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                        } else if (SynLiveStatus.rtmpNetworkStatus == SynLiveStatus.NETWORK_BANDWIDTH_IS_ENOUGH) {
                            brActionGroup.imStream.setImageResource(nssApplication.getResId("stream_stop_enough", "drawable"));
                            Log.d("OverlayDummyWindow", "Overlay StreamUsage UpdateActionShortCutImg 2 update status = " + SynLiveStatus.rtmpNetworkStatus + " ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                        } else if (SynLiveStatus.rtmpNetworkStatus == SynLiveStatus.NETWORK_BANDWIDTH_IS_LOW) {
                            brActionGroup.imStream.setImageResource(nssApplication.getResId("stream_stop_low", "drawable"));
                            Log.d("OverlayDummyWindow", "Overlay StreamUsage UpdateActionShortCutImg 3 update status = " + SynLiveStatus.rtmpNetworkStatus + " ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                        } else if (SynLiveStatus.rtmpNetworkStatus == SynLiveStatus.NETWORK_BANDWIDTH_IS_TOO_LOW) {
                            brActionGroup.imStream.setImageResource(nssApplication.getResId("stream_stop_too_low", "drawable"));
                            Log.d("OverlayDummyWindow", "Overlay StreamUsage UpdateActionShortCutImg 4 update status = " + SynLiveStatus.rtmpNetworkStatus + " ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                        }
                    }

                } else if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_RECORDING)
                {
                    brActionGroup.imStream.setEnabled(false);
                }

            }
        } else {
            if (brActionGroup.imStream != null)
                brActionGroup.imStream.setEnabled(false);
        }

        // Document share: outside conference it is enabled unlit (left unchanged in m_i3for1295
        // mode); in conference it is lit when at least one joiner is connected.
        if (imDocumentShareAction_Enable) {
            if (m_Service.ConferenceControlMode() == 0) {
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

        // The extended layout always sets the HDMI button from the plug state; the basic layout
        // does so only when HDMI plug switching is enabled.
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

        // In m_i3for1295 mode minimize and close are left as they are.
        if (!m_i3for1295)
            brActionGroup.imMin.setEnabled(true);

        if (imSetting_Enable)
            brActionGroup.imSetting.setEnabled(true);
        else {
            brActionGroup.imSetting.setEnabled(false);

            // m_i3for1295 mode also disables the record button together with settings.
            if (m_i3for1295) {
                brActionGroup.imSetting.setEnabled(false);
                brActionGroup.imRecord.setEnabled(false);
            }
        }

        if (!m_i3for1295)
            brActionGroup.imCloseApp.setEnabled(true);

    }

    /**
     * Builds a row keyed by joiner ID. Its rebind callback wires the play button to
     * AttendeeList_PlayButtonClick and, once a preview view exists, creates a previewer on first
     * use or restarts the existing one.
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
                    if (item.JoinerPreviewer == null) {
                        JoinerPreviewer jp = new JoinerPreviewer(item.JoinerName, m_Service.GetPMSystem().m_PMPlayer, item.Joiner.JoinerPBC);
                        // A previewer whose Init fails is dropped and the row keeps a null
                        // previewer, so a later rebind tries again.
                        boolean ret = jp.Init();
                        if (!ret) {
                            return;
                        }

                        item.JoinerPreviewer = jp;
                    } else {
                        item.JoinerPreviewer.StopPreview();
                    }

                    item.JoinerPreviewer.StartPreview(m_Owner, item.cvPreview, 0, m_PreviewRefreshInterval);
                }
            }

        });


        return infoItem;
    }

    /**
     * Ignored while the activity is inactive. The event list's first element is the joiner. An
     * existing row with the same ID is removed first, so a reconnecting joiner does not get a
     * second row.
     */
    private void OnJoinersEntered(Object sender, Object e) {
        if (!m_Owner.IsActive())
            return;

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
        if (foundjoiner) {
            Log.i("OverlayDummyWindow", "OnJoinersEntered found the same id " + joiner.JoinerID);
            // The old joiner's handler is detached before the row is dropped so the stale joiner
            // object no longer calls back into this overlay.
            pItem.Joiner.FeatureStatusChanged.RemoveHandler(m_HandlerFeatureStatusChnaged);

            if (pItem.JoinerPreviewer != null) {
                pItem.JoinerPreviewer.StopPreview();
                pItem.JoinerPreviewer = null;
            }

            pItem.Joiner = null;

            m_UnvisualAttendeeInfosInListBox.remove(pItem);
            items.remove(pItem);


        }

        // Rows are added only in conference modes 1 and 2; in mode 0 the joiner is tracked only by
        // its feature-status handler.
        if (m_Service.ConferenceControlMode() == 2 ||
                m_Service.ConferenceControlMode() == 1) {

            OverlayDummyWindow.AttendeeInfoForListBox item = CreateAttendeeInfo(joiner);
            m_UnvisualAttendeeInfosInListBox.add(item);
            items.add(item);

            brActionGroup.itemAdapter.notifyDataSetChanged();

        }
        // Attached for every entering joiner, whichever mode, so mirror status changes update the
        // play icon.
        joiner.FeatureStatusChanged.AddHandler(m_HandlerFeatureStatusChnaged);
    }

    /**
     * The event list's first element is the leaving joiner's ID. If no row matches, nothing more
     * happens; otherwise the handler is detached, the preview stopped and the row removed from
     * both lists before the adapter is notified.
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
     * sender is the joiner and the data list holds old and new feature states. Outside conference
     * mode nothing is shown, so it returns. Only the play icon changes: None shows play, Running
     * shows stop.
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
     * Acts on the row picked by AttendeeList_SelectionChanged.
     */
    void AttendeeList_PlayButtonClick() {
        AttendeeList_MouseDoubleClick(m_AdmPanel_UserIndex);

    }

    // set Play button to only one joiner
    void updateAttendeeListPlayButton(int index) {
        // Redraws every row's icon from its mirror status and shows the play button only on the
        // picked row; with no valid pick all are hidden. An index past the list end throws inside
        // the try and is only logged.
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
                if (attendee.Joiner.FeatureStatus() == NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue()) {
                    attendee.playView.setImageResource(nssApplication.getResId("admin_preview_play", "drawable"));
                } else {
                    attendee.playView.setImageResource(nssApplication.getResId("admin_preview_stop", "drawable"));
                }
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
     * Adds one row per joiner held by the service, in the map's iteration order, notifying the
     * adapter after each.
     */
    void AddJoinersToAttendeeList()
    {
        Set<Map.Entry<String, Object> > joinerSet = m_Service.Joiners().entrySet();
        for(Map.Entry<String, Object> pair : joinerSet)
        {
            NSSHostJoiner joiner = (NSSHostJoiner) pair.getValue();
            AttendeeInfoForListBox info = CreateAttendeeInfo(joiner);
            m_UnvisualAttendeeInfosInListBox.add(info);
            items.add(info);
            brActionGroup.itemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops every preview and drops joiner references before clearing, so the previewers do not
     * keep running for rows that no longer exist.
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

    /**
     * Called on attendee list layout changes in conference modes; rows whose preview view has
     * appeared but have no previewer get one, and the adapter is notified when a preview starts.
     */
    void OnAttendeeListBoxGeneratorStatusChanged()
    {
        List<AttendeeInfoForListBox> invisualInfos = m_UnvisualAttendeeInfosInListBox;
        for(int i = 0; i < invisualInfos.size(); i++)
        {
            AttendeeInfoForListBox info = invisualInfos.get(i);
            if((info.cvPreview != null) && (info.JoinerPreviewer == null)) {
                if(BindCanvasFromAttendeeList(info))
                    brActionGroup.itemAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns true only when a previewer was created and started; a missing preview view or a
     * failed Init returns false and leaves the row unbound for a later pass.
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
        previewer.StartPreview(m_Owner, info.cvPreview, 0, m_PreviewRefreshInterval);
        return true;
    }

    /**
     * Reads the pixel size of the default display; it runs in the constructor before any layout is
     * built.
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
	
    /**
     * Only stores the new period; running previews keep the period they were started with until
     * restarted.
     */
    public void setPreviewRefreshInterval(int interval) {
        if (m_PreviewRefreshInterval == interval) {
            return;
        }
        m_PreviewRefreshInterval = interval;
    }

    /**
     * Applies the first button flags, then refreshes the buttons while brActionGroup exists, then
     * fills the device name and login code of the info bar.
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

        // In m_i3for1295 mode stream and record stay enabled because those buttons open other
        // apps.
        if (m_i3for1295) {
            imStreamAction_Enable = true;
            imRecordAction_Enable = true;
        }

        UpdateActionShortCutImg();

        boolean deviceNameVisible = false;
        // The label prefix is used only when the config value is exactly "1"; a missing label
        // becomes an empty prefix.
        String tmp = AppSetting.GetDefaultSetting().getConfigXMLParser().GetValue("position", "DeviceName", "LabelVisible");
        if (tmp != null) {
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
        // CodeSwitch 0 hides the login code; otherwise the field's text is replaced by the bare
        // login code.
        if (settings.CodeSwitch() == 0) {
            brActionGroup.tv_InfoBarLoginCode.setVisibility(View.INVISIBLE);
        } else {
            brActionGroup.tv_InfoBarLoginCode.setText(settings.LoginCode());
        }
    }

    /**
     * Builds the menu and, for pure-software builds on the generic SOC at first launch, opens the
     * pairing wizard once; the null check keeps a second wizard from opening.
     */
    private void addActionMenu() {
        brActionGroup = new ActionSortCut(m_Owner);

        //Force in case of first launch open
        String check_soc = AppSetting.GetDefaultSetting().SOC_SDK();
        if(AppSetting.GetDefaultSetting().getPureSoftware() && check_soc.equalsIgnoreCase("generic")
                && AppSetting.GetDefaultSetting().FirstLaunch() == 1 && mpairinwizardWindow == null)
        {
        	mpairinwizardWindow = new PairingWizardActivity(m_Owner, brActionGroup.imMin, true);
            mpairinwizardWindow.setRunOnCreate(true);
            Log.d("devlog0605", "call,  show PairingWizard" );
            mpairinwizardWindow.show();
        }
    }

    /**
     * Pairing data is saved before the destroy request is sent, so it is written before the
     * activities go away.
     */
    private void imCloseApp_MouseLeftButtonDown() {
        // save pairing data before closing
        nssApplication.GetApplication().sendDataToMainService("save_pairing_data", false, false, true, true, m_Owner);
        nssApplication.GetApplication().sendDataToMainService("request_destroy_all_activity", false, false, true, true, m_Owner);
    }

    /**
     * Normal mode toggles recording when recording is allowed and a location exists; m_i3for1295
     * mode instead launches the package named by i3Notes and shows a toast when it cannot be
     * opened.
     */
    private void imRecordAction_MouseLeftButtonDown() {

        if (m_i3for1295 == false) {
            is_record_location_exit = checkRecordLocation();
            if ((imRecordAction_Enable) && (is_record_location_exit)) {
                if (brActionGroup.imRecord != null) {
                    brActionGroup.imRecord.setEnabled(true);
                    // Extended layout: the toggle runs first, and if recording then started, only
                    // the stop-record button stays visible.
                    if (brActionGroup.imParent2layerEmpty != null) {
                        onRecordClicked();
                        if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_RECORDING) {
                            brActionGroup.imStopRec.setVisibility(View.VISIBLE);
                            brActionGroup.imStopRec.setEnabled(true);

                            brActionGroup.imStopStream.setVisibility(View.INVISIBLE);
                            brActionGroup.imStream.setVisibility(View.INVISIBLE);
                            brActionGroup.imRecord.setVisibility(View.INVISIBLE);
                            brActionGroup.imStreamOrRecord.setVisibility(View.INVISIBLE);
                            brActionGroup.imParent2layerEmpty.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // Basic layout: idle or recording toggles; during streaming the click only
                        // disables the button.
                        if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_NOTHING) {
                            brActionGroup.imRecord.setEnabled(true);
                            brActionGroup.imRecord.setActivated(false);
                            onRecordClicked();
                        } else if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_YOUTUBE_STREAMING || SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_TWITCH_STREAMING || SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_CUSTOM_RTMP_STREAMING) {
                            brActionGroup.imRecord.setEnabled(false);
                        } else if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_RECORDING) {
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
     * getLaunchIntentForPackage returns null when the package is missing or has no launcher entry,
     * so that case and ActivityNotFoundException both return false.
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

    /**
     * Normal mode forwards the click to onStreamingClicked; m_i3for1295 mode opens the system
     * Settings app instead.
     */
    private void imStreamAction_MouseLeftButtonDown() {
        if (m_i3for1295 == false) {
            if (imStreamAction_Enable && brActionGroup.imStream != null) {
                if (brActionGroup.imParent2layerEmpty != null) {
                    // Every stream path passes the same argument, STREAM_CLICK_NORMAL. Keep them in step.
                    onStreamingClicked(SynLiveStatus.STREAM_CLICK_NORMAL);
                } else {
                    if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_NOTHING) {
                        brActionGroup.imStream.setEnabled(true);
                        onStreamingClicked(SynLiveStatus.STREAM_CLICK_NORMAL);
                    } else if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_YOUTUBE_STREAMING || SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_TWITCH_STREAMING || SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_CUSTOM_RTMP_STREAMING) {
                        // While streaming, the icon is reset to the default image before the stop
                        // click is handled.
                        brActionGroup.imStream.setEnabled(true);
                        brActionGroup.imStream.setImageResource(nssApplication.getResId("stream_default", "drawable"));
                        onStreamingClicked(SynLiveStatus.STREAM_CLICK_NORMAL);
                    } else if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_RECORDING) {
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
                // The new-task flag is needed because the intent may start outside the current
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                m_Owner.startActivity(intent);
            }
        }
    }
	
    /**
     * Toggles HDMI-in playback, and only when a player exists and a cable is plugged.
     */
    private void imHdmi_MouseLeftButtonDown() {
        if (m_HDMIRxPlayer == null)
            return;
        if (m_HDMIRxPlayer.isHdmiInPlugged() == false)
            return;
        m_HDMIRxPlayer.PlayByOverlay();
    }

    /**
     * Shows or hides the record and stream buttons of the second layer, using the empty layer
     * image's visibility as the open or closed state.
     */
    private void imStreamOrRecord_MouseLeftButtonDown() {
        if (im_StreamOrRecord_Enable) {
            brActionGroup.imStreamOrRecord.setEnabled(true);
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

    /**
     * After the stop click, the menu is restored only if castStatus has really left all streaming
     * states; otherwise the stop button stays.
     */
    private void imStopStream_MouseLeftButtonDown() {

        if (m_i3for1295 == false) {
            if (imStreamAction_Enable) {
                onStreamingClicked(SynLiveStatus.STREAM_CLICK_NORMAL);
                if (SynLiveStatus.castStatus != SynLiveStatus.CAST_STATUS_YOUTUBE_STREAMING && SynLiveStatus.castStatus != SynLiveStatus.CAST_STATUS_TWITCH_STREAMING && SynLiveStatus.castStatus != SynLiveStatus.CAST_STATUS_CUSTOM_RTMP_STREAMING) {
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

    /**
     * Same pattern for recording: the stop click runs, and the record, stream and toggle buttons
     * return only when castStatus is no longer recording.
     */
    private void imStopRec_MouseLeftButtonDown() {

        if (m_i3for1295 == false) {
            is_record_location_exit = checkRecordLocation();
            if ((imRecordAction_Enable) && (is_record_location_exit)) {
                onRecordClicked();
                if (SynLiveStatus.castStatus != SynLiveStatus.CAST_STATUS_RECORDING) {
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
     * Switches between modes 0 and 2; mode 1 is left untouched. The background mode is set
     * together with the service mode.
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

    /**
     * HDMI-in playback is toggled off first, since it is not a joiner mirror and StopAllMirror
     * would leave it running.
     */
    private void imStopAllAction_MouseLeftButtonDown() {
        if (imStopAllAction_Enable) {
            brActionGroup.imStopAllAction.setEnabled(true);
            if(m_HDMIRxPlayer!=null){
                if(m_HDMIRxPlayer.isPlaying()){
                    m_HDMIRxPlayer.PlayByOverlay();
                }
            }
            m_Service.StopAllMirror();
        }
    }


    /**
     * AnnotatorName picks the broadcast. "Default" sends a show action; the second recognized name
     * sends START_PEN. FLAG_INCLUDE_STOPPED_PACKAGES lets the receiving app get the broadcast even
     * when it is in the stopped state.
     */
    private void imAnnotatorAction_MouseLeftButtonDown() {
        if (imAnnotatorAction_Enable) {
            brActionGroup.imAnnotatorAction.setEnabled(true);
            if (AppSetting.GetDefaultSetting().AnnotatorName().equals("Default")) {
                Intent innerIntent = new Intent("com.taldavik.nss.Annotator.ExternalBroadcastReceiver");
                innerIntent.putExtra("action", "show");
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
     * Polls every 2 s, starting at once, until a first border is focused. Each tick runs on the
     * main thread; once the service reports HID attributes, the selection is cleared with -1, then
     * the border of m_CurrentViewID or the lowest-ID border gets focus and becomes selected. The
     * timer keeps firing as a no-op until onSelectViewChanged, SetWallViews or Release cancels it.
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
                            selectedViewChangelistener.ViewChanged(-1);
                            InformViewBorder border = FindInformViewBorderFrom(m_CurrentViewID);
                            if (border == null) {
                                border = FindFirstInformViewBorderFrom();
                            }
                            if (border != null) {
                                checkingFirstViewFlag = false;
                                setCurrentFocusBorder(border);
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
     * Flips the focused border between kEnable and kDisable; kNone, meaning no back channel, is
     * left alone.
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
     * State 1 shows a full-width, 30 px tall bottom strip and raises the hot zone layer; -1
     * collapses it to 0 x 0. Any other value, used as 0 here, collapses it while the focused
     * border forwards input through an enabled back channel and shows it otherwise.
     */
    private void EnableBottomHotZone (int State) {
        if (State == 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brActionGroup.brBottomHotZone.getLayoutParams();
            params.width = ScreenWidth;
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


    /**
     * Runs the HID attribute operation registered for the view and reports whether either HID
     * control mode 2 or 3 is available. Wait re-tests the condition for up to 5000 before giving
     * up; a false result is logged as a time-out and returns false.
     */
    private boolean checkingUsbBackChannelByView(final NSInformViewInform target_view){
        if (target_view == null)
            return false;

        final HashMap<String, Object> dicArgs = new HashMap<String, Object>();
        final HashMap<String, Object> dicResult = new HashMap<String, Object>();
        if (MainLooperAssistant.Wait(new MainLooperAssistant.ConditionTester() {
            @Override
            public boolean Test() {
                PMOperation pm_op = (PMOperation) m_Service.HIDAttributes().get(target_view.ID());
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

        boolean result = false;
        // Each key is optional; a missing key adds nothing, so an empty result map gives false.
        if (dicResult.containsKey("HIDControl3")) {
            result = (boolean)dicResult.get("HIDControl3");
        }
        if (dicResult.containsKey("HIDControl2")) {
            result |= (boolean)dicResult.get("HIDControl2");
        }
        return result;
    }

    /**
     * Only refreshes the button's look: in conference mode it is lit when joiners exist; outside
     * conference it is just enabled.
     */
    private void imDocumentShareAction_MouseLeftButtonDown(){
        if (imDocumentShareAction_Enable == false)
            return;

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

    /**
     * Type 1 opens the newer settings dialog for the rtk1295_android6 SOC or when transmitter
     * pairing is allowed; everything else opens the older SettingActivity.
     */
    private void imSetting_MouseLeftButtonDown(){
        if (imSetting_Enable == false)
            return;

        brActionGroup.imSetting.setEnabled(true);

        int type = 0;
        if (AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6") || AppSetting.GetDefaultSetting().AllowTxPairing()){
            type = 1;
        }

        LaunchSettingWindow(type);

    }

    public void DirectLaunchSettingWindow(){
        imSetting_MouseLeftButtonDown();
    }

    /**
     * Type 0 recreates SettingActivity each time, dismissing the old one first. Type 1 reuses the
     * existing dialog fragment if there is one; otherwise it opens it directly when no password is
     * configured, or first asks for the password.
     */
    private void LaunchSettingWindow(int type){
        Log.i("OverlayDummyWindow", "20181029 - OverlayWindow - LaunchSettingWindow is called"
                + " - type = " + type);

        if(type == 0) {
            SettingActivity.setDebugLayoutFlag(false);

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
                SettingPassword = Settings.Global.getString(nssApplication.GetApplication().getBaseContext().getContentResolver(),
                        USE_SETTINGS_PROTECTION);
                if (SettingPassword == null || SettingPassword.equals("none")) {
                    Log.i("OverlayDummyWindow", "20181029 - OverlayWindow - LaunchSettingWindow is called"
                            + " - type = " + type
                            + " NewSettingWindow = null");
                    // Any earlier fragment tagged "dialog" is removed in the same transaction, so
                    // only one such dialog exists, and adding to the back stack lets Back pop it.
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
                    settingAccessDialog.setCanceledOnTouchOutside(false);

                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The typed text must equal the stored value exactly; a mismatch keeps
                            // the dialog open and shows the warning.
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
     * Does nothing when full view is already active. The view info and speaker sound change only
     * when the wall manager returns 0, while the button border is disabled and the active border
     * cleared either way.
     */
    private void imBorderEnterFullView_MouseLeftButtonDown(InformViewBorder fullViewBorder){
        if (m_FullViewInfo != null)
            return ;

        NSInformWallManager pm = m_Service.m_InformWallManager;
        if (0 == pm.EnterFullViewMode(fullViewBorder.GetViewInform().ID())){
            m_FullViewInfo = fullViewBorder.GetViewInform();
            ResumeSoundWhenFullView(m_FullViewInfo);
        }
        fullViewBorder.setEnabled(false);
        m_ActiveButtonBorder = null;
    }

    /**
     * The information bar is hidden before leaving full view; full-view state and sound change
     * only when LeaveFullViewMode returns 0.
     */
    private void imBorderLeaveFullView_MouseLeftButtonDown(InformViewBorder multiViewBorder){
        if (m_FullViewInfo == null)
            return ;

        NSInformWallManager pm = m_Service.m_InformWallManager;
        if (m_BottomHotZone_Timer!= null) {
            m_BottomHotZone_Timer.purge();
            brActionGroup.brInformationBar.setVisibility(View.INVISIBLE);
            brActionGroup.InfoJoinerNameLayout.setVisibility(View.INVISIBLE);
        }
        if (m_FullViewInfo != null && 0 == pm.LeaveFullViewMode()) {
            m_FullViewInfo = null;
            SuspendSoundWhenMultiView();
        }
        multiViewBorder.setEnabled(true);
    }

    /**
     * Stops what the active border shows: the joiner whose DisplayID equals the view ID, or else
     * HDMI-in playback if it is playing. With no active border nothing happens.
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
                // Resetting to null on each miss leaves joiner null after the loop when no joiner
                // owns the view.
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

    /**
     * Turns on the sound of the joiner shown in the full-view border and remembers it so leaving
     * full view can mute it again; a null info matches no joiner.
     */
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
     * Scales a wall coordinate to screen pixels. Example: a 1920-pixel-wide screen and an HDMI
     * width of 3840 give 0.5, so 1000 becomes 500. An HDMI width of 0 sets both ratios to 1. The
     * first call of either method fills both ratios for good.
     */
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
     * Null or empty input removes every border and resets the button flags to their "nothing
     * shown" values. Otherwise borders are reused by view ID, new ones are created at scaled
     * positions, leftovers are removed, and the list is replaced in input order before focus,
     * polling and the bottom hot zone are updated.
     */
    public void SetWallViews(ArrayList<NSInformViewInform> infoViews, int viewLayoutType) {

        Logger.OutputLog(2, "SetWallViews -ViewInformList count:" + (infoViews == null ? 0 : infoViews.size()) + ", layout type:" + viewLayoutType);

        //remove all views
        if (infoViews == null || infoViews.size() == 0){
            for(InformViewBorder window:m_dicViewBorders){
                window.setVisibility(View.GONE);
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
            if (AppSetting.GetDefaultSetting().isAllowConferenceControl()) {
                if (m_Service.ConferenceControlMode() != 1) {
                    imConferenceAction_Enable = true;
                }
            } else {
                imConferenceAction_Enable = false;
            }
            // Document sharing needs both the conference permission and a mode other than 0.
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

            // Popping removes a reused border from m_dicViewBorders, so the cleanup loop further
            // down only meets borders missing from the new input.
            InformViewBorder border = PopInformViewInfromFrom(m_dicViewBorders,informinfo.ID());
            if (border == null) {
                border = new InformViewBorder(m_Owner);
                border.setOrientation(LinearLayout.VERTICAL);

                // New borders start with a transparent 10 px stroke; a highlight is drawn only
                // when touched or selected.
                customViewForInformWall(border, Color.argb(0, 255, 255, 255),Color.argb(0, 255, 255, 255), 10, 0);

                int width = resolutionTransformationWidth(informinfo.Rect().width());
                int height = resolutionTransformationHeight(informinfo.Rect().height());
                int pos_x = resolutionTransformationWidth(informinfo.Rect().left);
                int pos_y = resolutionTransformationHeight(informinfo.Rect().top);

                border.SetViewInform(informinfo);

                // Only purpose 2 actually adds the view and its touch listener; the position is
                // then set here because addViewBorderToLayout does not use x and y.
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

                // While a view is in full view, newly created borders stay hidden so they do not
                // cover it.
                if (m_FullViewInfo != null){
                    border.setEnabled(true);
                    border.setVisibility(View.GONE);
                }

                final InformViewBorder checkBorder = border;
                // The HID back-channel probe can wait up to 5 s, so it is posted to the main
                // looper instead of running inside this loop.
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
            // A reused border keeps its own info object, so format, occupancy and rectangle are
            // copied from the new one.
            if (viewInform != informinfo){
                //sync
                viewInform.setFormat(informinfo.Format());
                viewInform.setOccuppied(informinfo.isOccuppied());
                viewInform.setRect(informinfo.Rect());
            }
            listViews.add(border);
        }

        // Borders still in the list were not popped, so they are no longer in the input and are
        // removed from the layout along with their listeners.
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


        // In full view the focused border's listener becomes the working one; in multi view there
        // is none until the next touch.
        if (m_FullViewInfo != null)
            mWorkingTouchTimerListener = m_dicTouchListenerBorders.get(m_CurrentFocusBorder);
        else
            mWorkingTouchTimerListener = null;

        m_ActiveButtonBorder = null;
        // Once a first view had been picked, polling is restarted so the new set of views gets a
        // fresh pick.
        if (!checkingFirstViewFlag){
            if (m_CheckFirstViewTimer != null){
                m_CheckFirstViewTimer.cancel();
                m_CheckFirstViewTimer = null;
            }
            checkingFirstViewFlag = true;
            testHID();
        }

        if (m_CurrentFocusBorder == null) {
            setCurrentFocusBorder(FindFirstInformViewBorderFrom());
        }

        // With several borders the bottom strip is always shown; with one, EnableBottomHotZone(0)
        // decides from the back-channel state.
        if (m_dicViewBorders.size() > 1)
            EnableBottomHotZone(1);
        else if (m_dicViewBorders.size() == 1)
            EnableBottomHotZone(0);

        // Reapplies the Ctrl+F status text so newly created borders show it too.
        if (m_bShowStatusInfo)
            showStatusInfo(m_bShowStatusInfo);
    }


    /**
     * Copies occupancy and rectangle into the matching border, then switches the buttons to the
     * "view in use" set: stop-all on, settings and conference off, document sharing allowed only
     * in conference mode, and in m_i3for1295 mode stream and record off.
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
     * Updates occupancy of the matching border, moves focus to the lowest-ID border if the
     * released one had it, and hides it. The border is removed from the layout only when more than
     * one exists, so the last border stays in the list, hidden.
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

	/**
	 * ViewModeChanged 0 only resizes and moves the matching border. 1 puts it in full view and
	 * hides the rest; 2 returns it to multi view, shows the rest and clears m_FullViewInfo. Any
	 * other nonzero value switches the matching border to multi view and leaves the others alone.
	 */
	public void ChangeViewAppearance(NSInformViewInform state) {

		if (state.ViewModeChanged() == 0){
			Iterator<InformViewBorder>   dicViewBorders = m_dicViewBorders.iterator();

			while (dicViewBorders.hasNext()) {
				InformViewBorder border = dicViewBorders.next();
				if (border.GetViewInform().ID() == state.ID()) {
					border.GetViewInform().setRect(state.Rect());
					setLinearLayoutPara(resolutionTransformationWidth(state.Rect().width()), 
							resolutionTransformationHeight(state.Rect().height()), resolutionTransformationWidth(state.Rect().left), resolutionTransformationHeight(state.Rect().top), border);
					// With a single border the hot zone layer is raised above it so the bottom
					// strip stays reachable.
					if (m_dicViewBorders.size() <= 1) {
						brActionGroup.getParentFrameLayout()
								.bringChildToFront( brActionGroup.getHotZoneParent());
						border.setEnabled(true);
					}
					break;
				}
			}
		}
		else{
			Iterator<InformViewBorder>          dicViewBorders = m_dicViewBorders.iterator();
			while (dicViewBorders.hasNext()) {
				InformViewBorder border = dicViewBorders.next();
				if (border.GetViewInform().ID() == state.ID()) {
					border.setEnabled(true);
					border.setVisibility(View.VISIBLE);
					if (state.ViewModeChanged() == 1) {
						border.SetViewMode(InformViewBorder.ViewMode.kFullView);
					} else {
						border.SetViewMode(InformViewBorder.ViewMode.kMultiView);
					}
				} else {
					if (state.ViewModeChanged() == 1) {
						border.setEnabled(true);
						border.setVisibility(View.GONE);
					}else if(state.ViewModeChanged() == 2)
					{
						border.setEnabled(true);
						border.setVisibility(View.VISIBLE);
					}
				}
			}
			if (state.ViewModeChanged() == 2)
			{
				m_FullViewInfo  = null;
			}
			EnableBottomHotZone(0);
		}
	}

	/**
	 * The request's "EnterFullViewMode" entry is a terminal ID; unknown IDs or a joiner without a
	 * shown border are ignored. A border other than the current one is focused and selected first,
	 * clearing the old working border's highlight, then full view is entered.
	 */
	private void OnEnterFullViewMode(java.util.HashMap<String, Object> pairs,java.util.HashMap<String, Object> optionals) {

		String sTerminalID = (String) pairs.get("EnterFullViewMode");
		if (m_Service.Joiners().containsKey(sTerminalID) == false)
			return;

		NSSHostJoiner joiner = (NSSHostJoiner) m_Service.Joiners().get(sTerminalID);
		InformViewBorder borderObject = null;

		Iterator<InformViewBorder> dicViewBorders = m_dicViewBorders.iterator();
		while (dicViewBorders.hasNext()) {
			InformViewBorder  border = dicViewBorders.next();
			if (border.GetViewInform().ID() == joiner.DisplayID) {
				borderObject = border;
				break;
			}
		}
		if (borderObject == null)
			return;
		m_ActiveButtonBorder = borderObject;
		NSInformViewInform st = m_ActiveButtonBorder.GetViewInform();
		if (st.ID() != m_CurrentViewID) {
			m_CurrentViewID = st.ID();
			
			this.setCurrentFocusBorder(m_ActiveButtonBorder);
			if (mWorkingTouchTimerListener != null) {
				if (m_ActiveButtonBorder != mWorkingTouchTimerListener.m_viewBorder) {
					mWorkingTouchTimerListener.mTouchTime.purge();
					customViewForInformWall(mWorkingTouchTimerListener.m_viewBorder, Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255), 10, 0);	
				}
			}
			this.mWorkingTouchTimerListener = m_dicTouchListenerBorders.get(m_ActiveButtonBorder);
			selectedViewChangelistener.ViewChanged(m_CurrentViewID);
		}

		this.imBorderEnterFullView_MouseLeftButtonDown(m_ActiveButtonBorder);
	}
	
	/**
	 * Only acts while in full view and when the full-view border is still in the list.
	 */
	private void OnEnterLeaveFullViewMode(java.util.HashMap<String, Object> pairs,java.util.HashMap<String, Object> optionals) 
	{
		NSInformWallManager m_InformWallManager = m_Service.m_InformWallManager;
		if (m_FullViewInfo != null)
		{
			InformViewBorder borderObject = null;

			Iterator<InformViewBorder> dicViewBorders = m_dicViewBorders.iterator();
			while (dicViewBorders.hasNext()) {
				InformViewBorder  border = dicViewBorders.next();
				if (border.GetViewInform().ID() == m_FullViewInfo.ID()) {
					borderObject = border;
					break;
				}
			}
			if (borderObject == null)
				return;
			this.imBorderLeaveFullView_MouseLeftButtonDown(borderObject);
		}
	}

	/**
	 * Searches the given list but removes from m_dicViewBorders. The loop breaks right after the
	 * removal, so when both are the same list, as in SetWallViews, the iterator is not used again
	 * and no ConcurrentModificationException occurs.
	 */
	private InformViewBorder PopInformViewInfromFrom(ArrayList<InformViewBorder> viewInfoDic,int viewID)
	{
		InformViewBorder  borderObject = null;
		Iterator<InformViewBorder>          dicViewBorders = viewInfoDic.iterator();
		while (dicViewBorders.hasNext()) {
			InformViewBorder  border = dicViewBorders.next();
			if (border.GetViewInform().ID() == viewID) {
				borderObject = border;
				m_dicViewBorders.remove(borderObject);
				break;
			}
		}
		return borderObject;
	}
	
	/**
	 * Purposes 1 and 2 handle removal the same way; children are removed first, then the border
	 * and its listener entry.
	 */
	private void removeViewBorderFromLayout(InformViewBorder viewBorder)
	{
		if (m_Owner.GetPurpose() == 2)
		{
			FrameLayout parentFrameLayout = brActionGroup.inFormWall_frameLayout;
			viewBorder.removeAllViewsInLayout();
			parentFrameLayout.removeView(viewBorder);
			
			m_dicTouchListenerBorders.remove(viewBorder);
		}
		else if (m_Owner.GetPurpose() == 1)
		{
			FrameLayout parentFrameLayout = brActionGroup.inFormWall_frameLayout;
			viewBorder.removeAllViewsInLayout();
			parentFrameLayout.removeView(viewBorder);

			m_dicTouchListenerBorders.remove(viewBorder);
		}
	}

	private void removeViewBorderAllChild(LinearLayout border) {
		border.removeAllViewsInLayout();
	}

	// Rectangle with rounded top corners and a 10px stroke
	 private void customViewForInformWall( View  v,	int round_backgroundcolor,int line_color )
	{
	    GradientDrawable gd = new GradientDrawable();
	    gd.setShape(GradientDrawable.RECTANGLE);
	    gd.setCornerRadii(new float[] {
	    		8, 8, 8, 8, 0, 0, 0, 0
	    });
	    gd.setColor(round_backgroundcolor);
	    gd.setStroke(10, line_color);
	    v.setBackgroundDrawable(gd);
	}
	
	 /**
	  * Same shape as the overload above but with one radius for all four corners and a chosen
	  * stroke width; the callers here pass 0, giving square corners.
	  */
	 private void customViewForInformWall( View  v,	int round_backgroundcolor,int line_color,int thickness,int round )
		{
		    GradientDrawable gd = new GradientDrawable();
		    gd.setShape(GradientDrawable.RECTANGLE);
		    float radii[] = {
		    		round,round,round,round,round,round,round,round	
		    };
		    gd.setCornerRadii(radii);
		    gd.setColor(round_backgroundcolor);
		    gd.setStroke(thickness, line_color);
		    v.setBackgroundDrawable(gd);
		}
	/**
	 * Purpose 2 only. A gravity of -1 means none. The index argument
	 * LinearLayout.LayoutParams.MATCH_PARENT is -1, which makes addView append the border last, on
	 * top of earlier ones. Each border gets its own touch-and-hover listener, which is recorded
	 * for later lookup.
	 */
	private void addViewBorderToLayout(int w, int h, int x, int y,int gravity,InformViewBorder viewBorder)
	{
		if (m_Owner.GetPurpose() == 2)
		{			
			FrameLayout parentFrameLayout =  brActionGroup.inFormWall_frameLayout;
			FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(w, h);
			if ( gravity != -1 )
				linearParams.gravity = gravity;
			parentFrameLayout.addView(viewBorder,LinearLayout.LayoutParams.MATCH_PARENT, linearParams);
			LinearLayoutTouchTimerListener m_BReqestPresentListener = new LinearLayoutTouchTimerListener(viewBorder,m_Owner);
			viewBorder.setOnTouchListener(m_BReqestPresentListener);
			viewBorder.setOnHoverListener(m_BReqestPresentListener);
			viewBorder.setVisibility(View.VISIBLE);
				
			m_dicTouchListenerBorders.put(viewBorder, m_BReqestPresentListener);
			
		}
	}

	/**
	 * Resizes the border; an x or y of -1 leaves that coordinate unchanged.
	 */
	private void setLinearLayoutPara(int w, int h, int x, int y,LinearLayout viewBorder)
	{
		ViewGroup.LayoutParams linearParams =  viewBorder.getLayoutParams();
		
		linearParams.height = h;
		linearParams.width = w;
		viewBorder.setLayoutParams(linearParams);

        if (x != -1)
        	viewBorder.setX(x);
        
        if (y != -1)
        	viewBorder.setY(y);
	}
	
	/**
	 * Sends a right-button press at the point scaled by the back-channel constants; for example x
	 * 100 with a constant of 2.5 sends 250.0. Nothing is sent without a focused border that has a
	 * back-channel operation.
	 */
	private void Border_LongClickDown(int x, int y,InformViewBorder idSender)
	{
		if ((m_CurrentFocusBorder != null) && (m_CurrentFocusBorder.HIDBackOperation() != null)) {
			Log.i("OverlayDummyWindow", "20180627 - Border_LongClickDown is called" + " - x = " + x + " y = " + y);
			java.util.HashMap<String, Object> ctl = new java.util.HashMap<String, Object>();
			InformViewBorder.HIDBackParameters hidParam = m_CurrentFocusBorder.HIDBackParameters();
			ctl.put("HIDType", PMDefs.HIDType.kTypeMouse);// Mouse = 1
			ctl.put("HIDAction", PMDefs.HIDAction.kAMOUSE_RIGHT_BUTTON_DOWN);
			ctl.put("MouseParam1", (x * hidParam.BackChannelxConstant ));
			ctl.put("MouseParam2", (y * hidParam.BackChannelyConstant ));
			m_CurrentFocusBorder.HIDBackOperation().ExecOperation(ctl, null);
		}
	}
	
	private void Border_LongClickUp(int x, int y,InformViewBorder idSender)
	{
		if ((m_CurrentFocusBorder != null) && (m_CurrentFocusBorder.HIDBackOperation() != null)) {
			Log.i("OverlayDummyWindow", "20180627 - Border_LongClickUp is called" + " - x = " + x + " y = " + y);
			java.util.HashMap<String, Object> ctl = new java.util.HashMap<String, Object>();
			InformViewBorder.HIDBackParameters hidParam = m_CurrentFocusBorder.HIDBackParameters();
			ctl.put("HIDType", PMDefs.HIDType.kTypeMouse);// Mouse = 1
			ctl.put("HIDAction", PMDefs.HIDAction.kAMOUSE_RIGHT_BUTTON_UP);
			ctl.put("MouseParam1", (x * hidParam.BackChannelxConstant ));
			ctl.put("MouseParam2", (y * hidParam.BackChannelyConstant ));
			m_CurrentFocusBorder.HIDBackOperation().ExecOperation(ctl, null);
		}
	}

	/**
	 * Ctrl+F toggles the status text when no border has focus or its back channel is disabled. The
	 * key is still forwarded as a key-down when the focused border has a back-channel operation.
	 */
	public void Border_KeyDown(int keycode, KeyEvent evt)
	{
		if (((m_CurrentFocusBorder == null) || (m_CurrentFocusBorder.HIDBackStatus() == HIDBackState.kDisable)) && evt.isCtrlPressed() && evt.getKeyCode() == KeyEvent.KEYCODE_F)
		{
			Log.i("OverlayDummyWindow", "Border_KeyDown Ctrl + F");
			if (!m_bShowStatusInfo) {
				m_bShowStatusInfo = true;
			} else {
				m_bShowStatusInfo = false;
			}
			showStatusInfo(m_bShowStatusInfo);
		}
		if ((m_CurrentFocusBorder != null) && (m_CurrentFocusBorder.HIDBackOperation() != null)) {
			java.util.HashMap<String, Object> ctl = new java.util.HashMap<String, Object>();
			ctl.put("HIDType", PMDefs.HIDType.kTypeKeyboard);
			ctl.put("HIDAction", PMDefs.HIDAction.kAKEYBOARD_KEYDOWN);// Keyboard Down = 8, Keyboard Up = 9
			ctl.put("Symbol", keycode);
			m_CurrentFocusBorder.HIDBackOperation().ExecOperation(ctl, null);
		}
	}
	
	public void Border_KeyUp(int keycode)
	{
		if ((m_CurrentFocusBorder != null) && (m_CurrentFocusBorder.HIDBackOperation() != null)) {
			java.util.HashMap<String, Object> ctl = new java.util.HashMap<String, Object>();
			ctl.put("HIDType", PMDefs.HIDType.kTypeKeyboard);
			ctl.put("HIDAction", PMDefs.HIDAction.kAKEYBOARD_KEYUP);// Keyboard Down = 8, Keyboard Up = 9
			ctl.put("Symbol", keycode);
			m_CurrentFocusBorder.HIDBackOperation().ExecOperation(ctl, null);
		}
	}
	
	private void Border_MouseDown(int x, int y,InformViewBorder idSender)
	{
		if ((m_CurrentFocusBorder != null) && (m_CurrentFocusBorder.HIDBackOperation() != null)) {
			java.util.HashMap<String, Object> ctl = new java.util.HashMap<String, Object>();
			InformViewBorder.HIDBackParameters hidParam = m_CurrentFocusBorder.HIDBackParameters();
			ctl.put("HIDType", PMDefs.HIDType.kTypeMouse);// Mouse = 1
			ctl.put("HIDAction", PMDefs.HIDAction.kAMOUSE_LEFT_BUTTON_DOWN);
			ctl.put("MouseParam1", (x * hidParam.BackChannelxConstant ));
			ctl.put("MouseParam2", (y * hidParam.BackChannelyConstant ));
			m_CurrentFocusBorder.HIDBackOperation().ExecOperation(ctl, null);
		}
	}

	private void Border_MouseUp(int x, int y,InformViewBorder idSender)
	{
		if ((m_CurrentFocusBorder != null) && (m_CurrentFocusBorder.HIDBackOperation() != null)) {
			java.util.HashMap<String,Object> ctl = new java.util.HashMap<String,Object>();
			InformViewBorder.HIDBackParameters hidParam = m_CurrentFocusBorder.HIDBackParameters();
			ctl.put("HIDType", PMDefs.HIDType.kTypeMouse);// Mouse = 1
			ctl.put("HIDAction", PMDefs.HIDAction.kAMOUSE_LEFT_BUTTON_UP);
			ctl.put("MouseParam1", x * hidParam.BackChannelxConstant);
			ctl.put("MouseParam2", y * hidParam.BackChannelyConstant);
			m_CurrentFocusBorder.HIDBackOperation().ExecOperation(ctl, null);
		}
	}
	
	private void Border_MouseMove(int x, int y,InformViewBorder idSender)
	{
		if ((m_CurrentFocusBorder != null) && (m_CurrentFocusBorder.HIDBackOperation() != null)) {
			java.util.HashMap<String, Object> ctl = new java.util.HashMap<String, Object>();
			InformViewBorder.HIDBackParameters hidParam = m_CurrentFocusBorder.HIDBackParameters();
			ctl.put("HIDType", PMDefs.HIDType.kTypeMouse);// Mouse = 1
			ctl.put("HIDAction", PMDefs.HIDAction.kAMOUSE_MOVE);
			ctl.put("MouseParam1", x * hidParam.BackChannelxConstant);
			ctl.put("MouseParam2", y * hidParam.BackChannelyConstant);
			m_CurrentFocusBorder.HIDBackOperation().ExecOperation(ctl, null);
		}
	}

	/**
	 * Packs all finger and stylus pointers of one event into a single message. Entries are keyed
	 * "0", "1" and so on by forwarded pointer, while Count holds the event's full pointer count.
	 * Example: two fingers with the second lifting (pointer-up, action index 1) gives "0" as a
	 * move and "1" as an up. Coordinates are scaled by the touch constants and truncated to int.
	 */
	private void Border_TouchEvent(MotionEvent touch)
	{
		if ((m_CurrentFocusBorder != null) && (m_CurrentFocusBorder.HIDBackOperation() != null)) {
			java.util.HashMap<String,Object> ctl = new java.util.HashMap<String,Object>();
			int Count = touch.getPointerCount();
			int actionIndex = touch.getActionIndex();
			ctl.put("HIDType", PMDefs.HIDType.kTypeTouch);
			ctl.put("Count", Count);
			int iTouchIndex = 0;
			int x,y;
			for (int index = 0; index < Count; ++index) {
				if (touch.getToolType(index) == MotionEvent.TOOL_TYPE_FINGER || touch.getToolType(index) == MotionEvent.TOOL_TYPE_STYLUS) {
					InformViewBorder.HIDBackParameters hidParam = m_CurrentFocusBorder.HIDBackParameters();
					java.util.HashMap<String,Object> ctl_touch = new java.util.HashMap<String,Object>();
					int id = touch.getPointerId(index);
					x = (int)(touch.getX(index) * hidParam.BackChannelTouchxConstant);
					y = (int)(touch.getY(index) * hidParam.BackChannelTouchyConstant);
					ctl_touch.put("ID", touch.getPointerId(index));
					if (index == actionIndex) {
						if (touch.getActionMasked() == MotionEvent.ACTION_DOWN || touch.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)
							ctl_touch.put("HIDAction", PMDefs.HIDAction.kATOUCH_DOWN);// Touch Down = 17
						else if (touch.getActionMasked() == MotionEvent.ACTION_UP || touch.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
							ctl_touch.put("HIDAction", PMDefs.HIDAction.kATOUCH_UP);// Touch Up = 18
						else {
							ctl_touch.put("HIDAction", PMDefs.HIDAction.kATOUCH_MOVE);// Touch Move = 16
						}
					} else {
						ctl_touch.put("HIDAction", PMDefs.HIDAction.kATOUCH_MOVE);
					}
					ctl_touch.put("TouchParam1", x);
					ctl_touch.put("TouchParam2", y);
					ctl.put(String.valueOf(iTouchIndex), ctl_touch);
					++iTouchIndex;
				}
			}
			m_CurrentFocusBorder.HIDBackOperation().ExecOperation(ctl, null);
		}
	}
	
	private void Border_MouseDoubleClick(int x, int y,LinearLayout idSender)
	{
		if ((m_CurrentFocusBorder != null) && (m_CurrentFocusBorder.HIDBackOperation() != null)) {
			java.util.HashMap<String, Object> ctl = new java.util.HashMap<String, Object>();
			InformViewBorder.HIDBackParameters hidParam = m_CurrentFocusBorder.HIDBackParameters();
			ctl.put("HIDType", PMDefs.HIDType.kTypeMouse);// Mouse = 1
			ctl.put("HIDAction", PMDefs.HIDAction.kAMOUSE_DOUBLE_CLICK);
			ctl.put("MouseParam1", x * hidParam.BackChannelxConstant);
			ctl.put("MouseParam2", y * hidParam.BackChannelyConstant);
			m_CurrentFocusBorder.HIDBackOperation().ExecOperation(ctl, null);
		}
	}
	
	/**
	 * Any earlier fragment tagged "dialog" is removed first so only one dialog is shown; the back
	 * stack entry lets Back close it.
	 */
	void showDialog(){  
		FragmentTransaction ft = m_Owner.getFragmentManager().beginTransaction();
	    Fragment prev =  m_Owner.getFragmentManager().findFragmentByTag("dialog");
	    if (prev != null) {
	        ft.remove(prev);
	    }
	    ft.addToBackStack(null);
	    
	    streamMainDialogFragment = StreamMainDialogFragment.newInstance();
	    streamMainDialogFragment.show(ft, "dialog");
	}
	  
	/**
	 * Checks the start flags in the order Twitch, YouTube, custom RTMP; the first one set wins and
	 * is cleared, its session starts, castStatus is set and recording is disabled, and the other
	 * sessions are cleaned up. With no flag set every session is cleaned up. Buttons are refreshed
	 * last in every case.
	 */
	@Override
	public void onDismiss(DialogInterface arg0) {
	    if(TwitchSessionHandler.onStartButtonClicked) {
	        TwitchSessionHandler.onStartButtonClicked = false;

	        Log.d("OverlayDummyWindow", "twitch startStreaming");
	        twitchSessionHandler.startStreaming();
	        SynLiveStatus.castStatus = SynLiveStatus.CAST_STATUS_TWITCH_STREAMING;//status: 2 -> youtube, 3 -> twitch, 4 -> customRTMP
	        imRecordAction_Enable = false;
	        UpdateActionShortCutImg();

	        if(youtubeSessionHandler != null) {
	            youtubeSessionHandler.cleanUp();
	        }
	        if(customRTMPSessionHandler != null) {
	            customRTMPSessionHandler.cleanUp();
	        }
	    }
	    else if (YoutubeParams.onStartButtonClicked) {
	        YoutubeParams.onStartButtonClicked = false;

	        Log.d("OverlayDummyWindow", "youtube startStreaming");
	        youtubeSessionHandler.startStreaming();
	        SynLiveStatus.castStatus = SynLiveStatus.CAST_STATUS_YOUTUBE_STREAMING;//status: 2 -> youtube, 3 -> twitch, 4 -> customRTMP
	        imRecordAction_Enable = false;
	        UpdateActionShortCutImg();

	        if(twitchSessionHandler != null) {
	            twitchSessionHandler.cleanUp();
	        }
	        if(customRTMPSessionHandler != null){
	            customRTMPSessionHandler.cleanUp();
	        }
	    }
	    else if (CustomRTMPParams.onStartButtonClicked) {
	        CustomRTMPParams.onStartButtonClicked = false;

	        Log.d("OverlayDummyWindow", "custom RTMP startStreaming");
	        customRTMPSessionHandler.startStreaming();
	        SynLiveStatus.castStatus = SynLiveStatus.CAST_STATUS_CUSTOM_RTMP_STREAMING;//status: 2 -> youtube, 3 -> twitch, 4 -> customRTMP
	        imRecordAction_Enable = false;
	        UpdateActionShortCutImg();

	        if(twitchSessionHandler != null){
	            twitchSessionHandler.cleanUp();
	        }
	        if(youtubeSessionHandler != null){
	            youtubeSessionHandler.cleanUp();
	        }
	    }
	    else{
	        if(youtubeSessionHandler != null) {
	            youtubeSessionHandler.cleanUp();
	        }
	        if(twitchSessionHandler != null){
	            twitchSessionHandler.cleanUp();
	        }
	        if(customRTMPSessionHandler != null){
	            customRTMPSessionHandler.cleanUp();
	        }
	    }
	    UpdateActionShortCutImg();
	}
	
	/**
	 * Works only on the rtk1295_android6 SOC and returns false elsewhere. When idle, the setup
	 * dialog opens if a network is connected; otherwise the disconnect warning is shown and false
	 * is returned. Other states stop the matching session and return true.
	 */
	public boolean onStreamingClicked(int clickStatus){
		if(!AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6")){
			return false;
		}
		ConnectivityManager conf = (ConnectivityManager)m_Owner.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = conf.getActiveNetworkInfo();
		
		switch (SynLiveStatus.castStatus){
        	case SynLiveStatus.CAST_STATUS_NOTHING:
        		if ((mNetworkInfo != null) && (mNetworkInfo.isConnected())){
        			showDialog();  // Display streaming dialog
                    return true;
            	}
                else{
                	showStreamingDisconnectWarning();
                	return false;
                }
            case SynLiveStatus.CAST_STATUS_YOUTUBE_STREAMING:// stop streaming to youtube
            	// Stopping any live session resets castStatus to 0, sets rtmpNetworkStatus to
            	// NETWORK_BANDWIDTH_NOTHING and re-enables recording. A clickStatus of
            	// STREAM_CLICK_DISCONNECT also shows the disconnect warning.
            	youtubeSessionHandler.cleanUp();
            	SynLiveStatus.castStatus = SynLiveStatus.CAST_STATUS_NOTHING;
            	SynLiveStatus.rtmpNetworkStatus = SynLiveStatus.NETWORK_BANDWIDTH_NOTHING;
            	imRecordAction_Enable = true;
            	UpdateActionShortCutImg();
            	
            	if(clickStatus == SynLiveStatus.STREAM_CLICK_DISCONNECT){
            		showStreamingDisconnectWarning();
            	}
            	break;
            case SynLiveStatus.CAST_STATUS_TWITCH_STREAMING:
            	twitchSessionHandler.cleanUp();
            	SynLiveStatus.castStatus = SynLiveStatus.CAST_STATUS_NOTHING;
            	SynLiveStatus.rtmpNetworkStatus = SynLiveStatus.NETWORK_BANDWIDTH_NOTHING;
            	imRecordAction_Enable = true;
            	UpdateActionShortCutImg();
            	
            	if(clickStatus == SynLiveStatus.STREAM_CLICK_DISCONNECT){
                	showStreamingDisconnectWarning();
                }
            	break;
            case SynLiveStatus.CAST_STATUS_CUSTOM_RTMP_STREAMING:
            	customRTMPSessionHandler.cleanUp();
            	SynLiveStatus.castStatus = SynLiveStatus.CAST_STATUS_NOTHING;
            	SynLiveStatus.rtmpNetworkStatus = SynLiveStatus.NETWORK_BANDWIDTH_NOTHING;
            	imRecordAction_Enable = true;
            	UpdateActionShortCutImg();
            	
            	if(clickStatus == SynLiveStatus.STREAM_CLICK_DISCONNECT){
                	showStreamingDisconnectWarning();
                }
            	break;
                default:
                	break;
        }
		return true;
	}

    /**
     * Works only on the rtk1295_android6 SOC. When idle with a recorder running it stops; when
     * idle without one it starts if more than 100 MiB are free, else warns. castStatus is set to
     * recording before switchService_record so a failing start, which calls back here, sees
     * recording with is_recording true and stops again.
     */
    public boolean onRecordClicked(){
        if( false == AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6") )
            return false;

        switch( SynLiveStatus.castStatus ){
            case SynLiveStatus.CAST_STATUS_NOTHING:
                if(is_recording==true){//stop recording, delete the recorder
                    if(mRecordChecktimer != null){
                        mRecordChecktimer.cancel();
                        mRecordChecktimer = null;
                    }
                    switchService_record();
                    UpdateActionShortCutImg();
                    break;
                }
                if( false == checkRecordFreeSize() ){
                    showRecordFreeSizeWarning();
                    break;
                }
                //start recording, launch the recorder
                SynLiveStatus.castStatus  = SynLiveStatus.CAST_STATUS_RECORDING;
                imStreamAction_Enable=false;
                switchService_record();
                UpdateActionShortCutImg();

                if(mRecordChecktimer != null){
                    mRecordChecktimer.cancel();
                    mRecordChecktimer = null;
                }
                mRecordChecktimer = new Timer();
                mRecordChecktimer.schedule(new RecordFreeSizeCheckTask(m_Owner), 3000, 3000);//report record status every 3 sec, starting after 3 sec
                break;
            case SynLiveStatus.CAST_STATUS_RECORDING:
                if(is_recording==true){//stop recording, delete the recorder
                    if(mRecordChecktimer != null){
                        mRecordChecktimer.cancel();
                        mRecordChecktimer = null;
                    }
                    switchService_record();
                    UpdateActionShortCutImg();
                }


                break;
            default:

                break;
        }
        return true;
    }
    public boolean onStreamingNetworkStatusUpdate(int status){
        if( false == AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6") )
            return false;
        Log.d("OverlayDummyWindow", "Overlay StreamUsage onStreamingNetworkStatusUpdate 1 update status = " + status + " ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
        // Only the codes NETWORK_BANDWIDTH_NOTHING to NETWORK_BANDWIDTH_IS_TOO_LOW are stored and
        // redrawn; other codes are ignored, but the method still returns true.
        if( status == SynLiveStatus.NETWORK_BANDWIDTH_NOTHING ){
            SynLiveStatus.rtmpNetworkStatus = SynLiveStatus.NETWORK_BANDWIDTH_NOTHING;
            UpdateActionShortCutImg();
        }else if( status == SynLiveStatus.NETWORK_BANDWIDTH_IS_ENOUGH ){
            SynLiveStatus.rtmpNetworkStatus = SynLiveStatus.NETWORK_BANDWIDTH_IS_ENOUGH;
            UpdateActionShortCutImg();
        }else if( status == SynLiveStatus.NETWORK_BANDWIDTH_IS_LOW ){
            SynLiveStatus.rtmpNetworkStatus = SynLiveStatus.NETWORK_BANDWIDTH_IS_LOW;
            UpdateActionShortCutImg();
        }else if( status == SynLiveStatus.NETWORK_BANDWIDTH_IS_TOO_LOW ){
            SynLiveStatus.rtmpNetworkStatus = SynLiveStatus.NETWORK_BANDWIDTH_IS_TOO_LOW;
            UpdateActionShortCutImg();
        }

        return true;
    }

    /**
     * Toggles recording from its current state.
     */
    public void switchService_record(){
        switchService_record( !is_recording);
    }
    /**
     * A null argument would throw on unboxing. Resolution 0 and 1 are 1080p at 60 and 30 fps; any
     * other value is clamped to 2, 720p60. The bit-rate setting indexes the row, so it must be 0
     * to 2; for example resolution 1 with bit rate 2 gives 6000000.
     */
    public void switchService_record(Boolean start){
        is_recording = start;
        if (is_recording==true){//start recording
            AppSetting  as = AppSetting.GetDefaultSetting();
            int resolution = as.RecordResolutionSwitch();
            int bitRate = as.RecordBitRateSwitch();
            final int[][] defaultBitRateValues = new int[][]{
                    {15000000, 12000000, 9000000},    // bit rate for 1080p60fps
                    {12000000, 9000000,  6000000},    // bit rate for 1080p30fps
                    {9000000,  6000000,  4500000}     // bit rate for 720p60fps
            };
            PIPRecordParams params = new PIPRecordParams();

            if( 0 == resolution ) {
                params.width = 1920;
                params.height = 1080;
                params.frameRate = 60;
            } else if( 1 == resolution ){
                params.width = 1920;
                params.height = 1080;
                params.frameRate = 30;
            } else {
                resolution = 2;
                params.width = 1280;
                params.height = 720;
                params.frameRate = 60;
            }
            params.frameInterval = 1;
            params.bitRate = defaultBitRateValues[resolution][bitRate];

            params.sampleRate = 48000;
            params.channelCount = 2;
            params.streamTarget = 1;
            // The recorder class is loaded by name only on the rtk1295_android6 SOC; when start
            // fails, onRecordClicked runs to undo the state set for the start.
            if( AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6") ) {
                NSClassLoader loader = new NSClassLoader();
                mPIPRecord= (SystemRecord)loader.newInstance( "com.realtek.PIPRecord" );
                mPIPRecord.init(m_Owner, params);

                if( null != mPIPRecord ) {
                    if (false == mPIPRecord.start()) {

                        onRecordClicked();
                        Log.e("OverlayDummyWindow", "error");
                    }
                }else{
                    onRecordClicked();
                }
            }
        }else { //stop recording
            // Stopping resets castStatus to idle and re-enables streaming, which onRecordClicked
            // disabled at the start.
            if (mPIPRecord != null) {
                mPIPRecord.stop();
            }
            SynLiveStatus.castStatus = SynLiveStatus.CAST_STATUS_NOTHING;
            imStreamAction_Enable=true;
        }
    }

	/**
	 * Stores a default tree URI when none is set. When the stored tree does not exist, its second
	 * path segment "volume:folder" is mapped to a file path, external storage for "primary" or
	 * /storage/volume otherwise; for example "ABCD-1234:Rec" becomes /storage/ABCD-1234/Rec. The
	 * default is restored unless that folder is newly created here. Returns true on every path
	 * that returns.
	 */
	public boolean checkRecordLocation(){

        AppSetting  as = AppSetting.GetDefaultSetting();
		String uriString = as.RecordLocation();
		if (uriString == null || uriString.equals("")){
			uriString = "content://com.android.externalstorage.documents/tree/primary%3AMovies";
			as.setRecordLocation(uriString);
			AppSetting.SaveSetting(as);
		}
		Uri uri = Uri.parse(uriString);

		DocumentFile docRecordLocation = DocumentFile.fromTreeUri(m_Owner, uri);
		if (!docRecordLocation.exists()){
			String[] path = uri.getPathSegments().get(1).toString().split(":");
			String strRecordLocation = "";
			int len = path.length;
			if (len>0){
				if (path[0].equals("primary")){
					if (len>1)
						strRecordLocation = Environment.getExternalStorageDirectory().getPath() + "/" + path[1];
					else
						strRecordLocation = Environment.getExternalStorageDirectory().getPath();
				}else{
					if (len>1)
						strRecordLocation = "/storage/" + path[0] + "/" + path[1];
					else
						strRecordLocation = "/storage/" + path[0];
				}
			}
			File recordFile = new File(strRecordLocation);
			//fall back to the default location unless the directory was just created
			if (recordFile.exists() || !recordFile.mkdirs()){
				uriString = "content://com.android.externalstorage.documents/tree/primary%3AMovies";
				as.setRecordLocation(uriString);
				AppSetting.SaveSetting(as);
			}
		}
        is_record_location_exit = true;
		return true;
	}
	/**
	 * Measures free bytes on the volume root of the stored location, not on the folder itself; an
	 * unset or missing location gives 0.
	 */
	public long getRecordFreeSize(){
        String uriString = AppSetting.GetDefaultSetting().RecordLocation();
        if (uriString == null || uriString.equals("")) {
            return 0;
        }
        Uri uri = Uri.parse(uriString);
        DocumentFile docRecordLocation = DocumentFile.fromTreeUri(m_Owner, uri);
        if (docRecordLocation.exists())
        {
            String[] path = uri.getPathSegments().get(1).toString().split(":");
            String strRecordLocation = path[0].equals("primary")? (Environment.getExternalStorageDirectory().getPath()):("/storage/" + path[0]);

            StatFs stat = new StatFs(strRecordLocation);
            return stat.getFreeBytes();

        }
		return 0;
	}
	/**
	 * Strictly more than 100 MiB is required, so exactly 104857600 free bytes fails.
	 */
	public boolean checkRecordFreeSize(){
		long freeSize = getRecordFreeSize();
		final long minimum = 100*1024*1024;//100MB
		return freeSize>minimum;
	}
	/**
	 * Shows a closable message with no spinner and no buttons over the overlay's frame layout.
	 */
	public void showRecordFreeSizeWarning(){

		WarningActivity wa = new WarningActivity(m_Owner, brActionGroup.getParentFrameLayout());

		wa.setSpinnerVisibility(View.GONE);
		wa.setCloseVisibility(View.VISIBLE);
		wa.setMessageVisibility(View.VISIBLE);
		wa.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("record_free_size_warning_message", "string")));
		wa.setButtonnVisibility(View.GONE, DialogInterface.BUTTON_POSITIVE);
		wa.setButtonnVisibility(View.GONE, 1);

		wa.show();
	}

	/**
	 * Same warning layout as the free-size warning; the buttons are refreshed afterwards since
	 * streaming has usually just stopped.
	 */
	public void showStreamingDisconnectWarning(){
		
		WarningActivity wa = new WarningActivity(m_Owner, brActionGroup.getParentFrameLayout());
		
		wa.setSpinnerVisibility(View.GONE);
		wa.setCloseVisibility(View.VISIBLE);
		wa.setMessageVisibility(View.VISIBLE);
		wa.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("stream_disconnect_warning_message", "string")));
		wa.setButtonnVisibility(View.GONE, DialogInterface.BUTTON_POSITIVE);
		wa.setButtonnVisibility(View.GONE, 1);
		
		wa.show();
		
		UpdateActionShortCutImg();
	}

	/**
	 * Play, freeze, client list and info keys from the remote do nothing here.
	 */
	@Override
	public void onIRPlay() {


	}

	@Override
	public void onIRFreeze() {


	}

	@Override
	public void onIRClientList() {


	}

	@Override
	public void onIRInfo() {


	}

	/**
	 * The remote's mode key toggles conference mode like the conference button.
	 */
	@Override
	public void onIRModeChang() {
		imConferenceAction_MouseLeftButtonDown();

	}

	/**
	 * The remote's back-channel key toggles the focused border like the back-channel button.
	 */
	@Override
	public void onIRBackChannel() {
		imEnableUsbBackChannelAction_MouseLeftButtonDown();

	}

	/**
	 * Runs on the timer thread and posts to handler; while castStatus is still recording, it
	 * reports RECORD_CHECK_FREE_SIZE to RecordHandler, the same code that m_HandlerRecordingStatus
	 * answers by stopping recording when space runs out.
	 */
	public class RecordFreeSizeCheckTask extends TimerTask {
		private NSSActivity m_WorkingActivity = null;
		public RecordFreeSizeCheckTask(NSSActivity a)
		{
		    super();
		    m_WorkingActivity = a;
		}
		public void run()
		{
			handler.post(new Runnable() {

				@Override
				public void run() {
                    if( SynLiveStatus.castStatus== SynLiveStatus.CAST_STATUS_RECORDING )
                     RecordHandler.GetDefaultHandler().onRecordStatusUpdate(SynLiveStatus.RECORD_CHECK_FREE_SIZE);
				}
				
			});

			
		}
	}

	//----------------------------------<stream panel>--------------------------------

	public void showStatusInfo(boolean bShow){
		// Walks each border's children tagged "LinearLayout_TextView" and their children tagged
		// "StatusInfo"; each tag is cast to String and compared, so every child visited needs a
		// non-null String tag.
		for(InformViewBorder v : m_dicViewBorders) {
			for(int j=0; j<v.getChildCount(); j++){
				View vv = v.getChildAt(j);
				String sTag = (String) vv.getTag();
				if (sTag.equals("LinearLayout_TextView")){
					LinearLayout v1 = (LinearLayout)vv;
					for(int i=0; i<v1.getChildCount(); i++){
						View tv = v1.getChildAt(i);
						String sTag1 = (String) tv.getTag();
						if (sTag1.equals("StatusInfo")){
							if (bShow)
								tv.setVisibility(View.VISIBLE);
							else
								tv.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
		// The same setting is also sent to each joiner's playback controller; joiners without one
		// are skipped.
		for (Map.Entry<String, Object> entry : m_Service.Joiners().entrySet()) {
			NSSHostJoiner hostJoiner = (NSSHostJoiner) entry.getValue();
			PMPlaybackController pbc = PMConferenceHost.defaultConferenceHost().GetJoinerPBC(hostJoiner.JoinerID);
			
	    	HashMap<String, Object> inParams  = new HashMap<String, Object>();
	        inParams.put  ("Enable", bShow);

	        if (pbc != null)
	        	pbc.Command("PM_PBC_CMD_ShowStatusInfo", inParams, null);
		}
		
	}
	/**
	 * Updates only the first border with this view ID. Example: fFrameRate 30.0 and fBitRate 4.5
	 * start the text with "FPS : 30.0" and "BPS : 4.5Mb"; the RSSI line prints Quality as a
	 * percentage followed by RSSI.
	 */
	public void updateStatusInfo(int ID, float fFrameRate, float fBitRate, float fFrameRateMax, float fBitRateMax, int RSSI, int Quality, float rtt){
		for(InformViewBorder v : m_dicViewBorders) {
			if (v.GetViewInform().ID() != ID)
				continue;
			TextView tv1 = null;
			for(int j=0; j<v.getChildCount(); j++){
				View vv = v.getChildAt(j);
				String sTag = (String) vv.getTag();
				if (sTag.equals("LinearLayout_TextView")){
					LinearLayout v1 = (LinearLayout)vv;
					for(int i=0; i<v1.getChildCount(); i++){
						View tv = v1.getChildAt(i);
						String sTag1 = (String) tv.getTag();
						if (sTag1.equals("StatusInfo")){
							tv1 = (TextView)tv;
							break;
						}
					}
				}
			}
			if (tv1 != null)
				tv1.setText("FPS : " + fFrameRate + "\nBPS : " + fBitRate + "Mb\nFPS_MAX : " + fFrameRateMax + "\nBPS_MAX : " + fBitRateMax + "\nRSSI : " + Quality + "% / " + RSSI +"\n");
			break;
		}
		
	}

	//----------------------------------<Video>--------------------------------
	public boolean AttachProtectedSurfaceToView(int ID, SurfaceView edgeSurface)
	{
		// The view ID must belong to a border in the list; the returned border is used without a
		// null check.
		InformViewBorder v = FindInformViewBorderFrom(ID);
		return v.AttachProtectedSurface(edgeSurface);
	}
	public void DeattachProtectedSurfaceFromView(int ID, SurfaceView edgeSurface)
	{
		InformViewBorder v = FindInformViewBorderFrom(ID);
		v.DeattachProtectedSurface();
	}
	/**
	 * A border counts as ready once it has been laid out with a nonzero width; an unknown ID
	 * returns false.
	 */
	public boolean isInformViewReady(int ID)
	{
		InformViewBorder v = FindInformViewBorderFrom(ID);
		if (v == null)
			return false;
		return v.getWidth()!=0;
	}
	
	//moves the HID back status handler to the new focus border, or reports an empty status when there is none
	private void setCurrentFocusBorder(InformViewBorder border)
	{
		// Returning on the same border keeps the status handler from being registered twice.
		if (m_CurrentFocusBorder == border)
			return;

		if (m_CurrentFocusBorder != null)
			m_CurrentFocusBorder.RemoveHIDBackStatusUpdateHandler(m_HIDBackStatusHandler);

		m_CurrentFocusBorder = border;
		if (m_CurrentFocusBorder != null)
		{
			m_CurrentFocusBorder.AddHIDBackStatusUpdateHandler(m_HIDBackStatusHandler);
			// The new border is asked to report its status right away, so the back-channel button
			// matches it without waiting for a change.
			m_CurrentFocusBorder.SyncHIDBackStatus();
		}
		else
		{
			// With no border, kNone is fed by hand so the back-channel button shows the disabled
			// look.
			ArrayList<Object> args = new ArrayList<Object>();
			args.add(HIDBackState.kNone);
			args.add(HIDBackState.kNone);
			m_HIDBackStatusHandler.OnEvent(this, args);
		}
	}

    /**
     * One per border. Turns touch and hover into Border_* calls, tracks tap and long-press timing,
     * and owns mTouchTime, which clears the border's highlight after MultiViewBorderTime seconds.
     */
    public class LinearLayoutTouchTimerListener implements View.OnTouchListener, View.OnHoverListener,
            TouchStatusChangeListener.listener
    {
        private NSSActivity                 mActivity      = null;                    // The activity that owns  this view
        private InformViewBorder          m_viewBorder     = null;
        private TouchStatusChangeListener          TSCListener    = null;
        public Timer                                 mTouchTime     = null;
        private float                                downY            = 0.0f;
        private float                                downX            = 0.0f;
        private float                                moveX         = 0.0f;
        private float                                moveY         = 0.0f;
        public int                                 action_mouse_Hover  = -1;
        public int   count            = 1;
        private boolean longClicked  = false;
        private Handler LongPressHandler = null;
        private Runnable mLongPressed = null;
        /**
         * Time and flag of the last single tap; a second tap within 300 ms is sent as a double
         * click.
         */
        long  m_DoubleTapFirstTime = 0;
        boolean m_DoubleTapFirstTouch = false;
        private int m_TouchStatus =0 ;
        /**
         * Movement within this many pixels of the down point is treated as no movement.
         */
        public float mViewScaledTouchSlop;

        public LinearLayoutTouchTimerListener(InformViewBorder v, NSSActivity activity) {
            mActivity = activity;
            m_viewBorder = v;
            m_TouchStatus = 0;
            TSCListener = new TouchStatusChangeListener(m_TouchStatus);
            TSCListener.setChangeListener(this);
            mTouchTime = new Timer();
            mViewScaledTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
            count = 1;
            longClicked = false;
            LongPressHandler = new Handler();
            // Fires after twice the long-press timeout. It releases the left button, moves to the
            // down point and presses the right button, turning a held press into a right-click;
            // ACTION_UP later sends the matching right-button up.
            mLongPressed = new Runnable()
            {
                @Override
                public void run()
                {
                    // long press only acts while the focused border has its HID back channel enabled
                    if (m_CurrentFocusBorder != null && m_CurrentFocusBorder.HIDBackStatus()== HIDBackState.kEnable)
                    {
                        longClicked = true;
                        Border_MouseUp((int)downX, (int)downY, m_CurrentFocusBorder);
                        Border_MouseMove((int)downX, (int)downY, m_CurrentFocusBorder);
                        Border_LongClickDown((int)downX, (int)downY, m_CurrentFocusBorder);
                    }
                }

            };
        }

        /**
         * Hover enter focuses and selects this border, makes it the working border and clears
         * another border's highlight. Hover moves from mouse or unknown tools are forwarded,
         * except the first one after an enter. Exit only records the last action. Every hover
         * event is consumed.
         */
        @Override
        public boolean onHover(View v, MotionEvent event)
        {
            
            int action = event.getAction();
            
            switch (action)
            {
                case  MotionEvent.ACTION_HOVER_ENTER:{
                    downX = event.getX();
                    downY = event.getY();
                    setCurrentFocusBorder(m_viewBorder);
                    m_CurrentViewID = m_viewBorder.GetViewInform().ID();
                    selectedViewChangelistener.ViewChanged(m_viewBorder.GetViewInform().ID());
                    
                    TSCListener.StatusChanged(1);
                    testlistener.StatusChanged(0);
                    {
                        if (mWorkingTouchTimerListener == null)
                        {
                            mWorkingTouchTimerListener = this;
                        }
                        else
                        {
                            if (m_viewBorder != mWorkingTouchTimerListener.m_viewBorder)
                            {
                                mWorkingTouchTimerListener.mTouchTime.purge();
                                customViewForInformWall(mWorkingTouchTimerListener.m_viewBorder, Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255), 10, 0);
                                mWorkingTouchTimerListener.m_viewBorder.ShowDecoration(false);
                                mTouchTime.purge();
                            }
                        }
                    }
                    TSCListener.StatusChanged(2);
                    mWorkingTouchTimerListener = this;

                    m_ActiveButtonBorder = m_viewBorder;

                    MotionEvent.PointerProperties pointerproperties = new MotionEvent.PointerProperties();
                    event.getPointerProperties(0, pointerproperties);

                    action_mouse_Hover = MotionEvent.ACTION_HOVER_ENTER;
                    break;
                }
                case MotionEvent.ACTION_HOVER_MOVE:{
                    
                    MotionEvent.PointerProperties pointerproperties = new MotionEvent.PointerProperties();
                    event.getPointerProperties(0, pointerproperties);

                    if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_MOUSE ||
                            pointerproperties.toolType == MotionEvent.TOOL_TYPE_UNKNOWN)
                    {
                        // The first move after an enter is not forwarded; later moves are.
                        if (action_mouse_Hover != MotionEvent.ACTION_HOVER_ENTER)
                        {
                            moveX = event.getX();
                            moveY = event.getY();
                            Border_MouseMove((int) moveX, (int) moveY, m_viewBorder);
                        }
                    }                       
                                                           
                    action_mouse_Hover = MotionEvent.ACTION_HOVER_MOVE;
                    break;
                }
                case MotionEvent.ACTION_HOVER_EXIT:{
                    MotionEvent.PointerProperties pointerproperties = new MotionEvent.PointerProperties();
                    event.getPointerProperties(0, pointerproperties);

                    action_mouse_Hover = MotionEvent.ACTION_HOVER_EXIT;
                    break;
                }
            }
           
            return true;
        }

        
        /**
         * Plain Euclidean distance; for example (0,0) to (3,4) gives 5.
         */
        public float distance(float x1, float y1, float x2, float y2) {
            float x = x1 - x2;
            float y = y1 - y2;
            return (float) Math.sqrt(x * x + y * y);
        }
        
        @Override
        public boolean onTouch(View v, MotionEvent event) { 

            // Any down focuses the touched border before anything is forwarded, so the HID calls
            // below target it.
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                setCurrentFocusBorder(m_viewBorder);
                m_CurrentViewID = m_viewBorder.GetViewInform().ID();
                selectedViewChangelistener.ViewChanged(m_viewBorder.GetViewInform().ID());
            }           

            // finger and stylus input is passed on whole in HID control mode 3
            if(m_CurrentFocusBorder.isHIDControl3() ) {
                int actionIndex = event.getActionIndex();
                if( event.getToolType(actionIndex) == MotionEvent.TOOL_TYPE_FINGER ||
                    event.getToolType(actionIndex) == MotionEvent.TOOL_TYPE_STYLUS ) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                               TSCListener.StatusChanged(1);
                               testlistener.StatusChanged(0);
                               {
                                   if(mWorkingTouchTimerListener == null) {
                                       mWorkingTouchTimerListener = this;
                                   }
                                   else {
                                       if (m_viewBorder != mWorkingTouchTimerListener.m_viewBorder) {
                                           mWorkingTouchTimerListener.mTouchTime.purge();
                                           customViewForInformWall(mWorkingTouchTimerListener.m_viewBorder, Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255), 10, 0);
                                           mWorkingTouchTimerListener.m_viewBorder.ShowDecoration(false);
                                           mTouchTime.purge();
                                       }
                                   }
                               }
                    }
                    else if(event.getAction() == MotionEvent.ACTION_UP){
                               TSCListener.StatusChanged(2);
                               mWorkingTouchTimerListener = this;
                               m_ActiveButtonBorder = m_viewBorder;
                    }                   
                   Border_TouchEvent(event);
                    return true;
                 }
            }           

            // Mouse-emulation path for borders not in HID control mode 3.
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                
                MotionEvent.PointerProperties pointerproperties = new MotionEvent.PointerProperties();
                event.getPointerProperties(0, pointerproperties);
                if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_FINGER  ||
                        pointerproperties.toolType == MotionEvent.TOOL_TYPE_STYLUS)
                {
                    // A new down cancels any long press still pending from the previous touch.
                    if(LongPressHandler != null){
                        longClicked = false;
                        LongPressHandler.removeCallbacks(mLongPressed);
                    }

                    // A down within the slop of the previous down keeps the old point, so quick
                    // repeated taps report the same spot and form a double click there.
                    if(distance(downX, downY, event.getX(), event.getY())<=mViewScaledTouchSlop){
                        
                    }else{
                        downX = event.getX();
                        downY = event.getY();
                    }
                           
                }else if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_MOUSE )
                {
                	downX = event.getX();
                    downY = event.getY();
                }
                else {
                	downX = event.getX();
                    downY = event.getY();
                }
                setCurrentFocusBorder(m_viewBorder);

                if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_FINGER  ||
                        pointerproperties.toolType == MotionEvent.TOOL_TYPE_STYLUS)
                    Border_MouseMove((int) downX, (int) downY,m_viewBorder);
                
                // Example: taps at 0 ms and 250 ms send a mouse down then a double click; a third
                // tap at 400 ms is a normal down because the flag was cleared by the double click.
                if(m_DoubleTapFirstTouch && System.currentTimeMillis()-m_DoubleTapFirstTime<=300){ //DoubleTap

                    {
                        m_DoubleTapFirstTouch = false;
                        Logger.OutputLog(2, "Double tap!!!");
                        Border_MouseDoubleClick((int) downX, (int) downY,m_viewBorder);
                    }

                }else{ //Normal touch
                    m_DoubleTapFirstTouch = true;
                    m_DoubleTapFirstTime = System.currentTimeMillis();
                    Border_MouseDown((int) downX, (int) downY,m_viewBorder);
                }
                
                if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_FINGER ||
                    pointerproperties.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                    if(LongPressHandler!=null){
                        // Example: with a 500 ms system timeout the long press fires after 1000
                        // ms.
                        int LongPressTime = ViewConfiguration.getLongPressTimeout();
                        LongPressHandler.postDelayed(mLongPressed, LongPressTime*2);
                    }                       
                }

                if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_FINGER ||
                    pointerproperties.toolType == MotionEvent.TOOL_TYPE_STYLUS ) {
                    // count starts at 1 and rises on each finger down and up; a down and up take
                    // it to 3, a second down and up to 5, which sends a double click and resets
                    // it. Any finger move resets it to 1.
                    count++;
                }
                
                if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_FINGER ||
                    pointerproperties.toolType == MotionEvent.TOOL_TYPE_STYLUS )
                {
                    TSCListener.StatusChanged(1);
                    testlistener.StatusChanged(0);
                    {
                        if(mWorkingTouchTimerListener == null) {
                            mWorkingTouchTimerListener = this;
                        }
                        else {
                            if (m_viewBorder != mWorkingTouchTimerListener.m_viewBorder) {
                                mWorkingTouchTimerListener.mTouchTime.purge();
                                customViewForInformWall(mWorkingTouchTimerListener.m_viewBorder, Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255), 10, 0);
                                mWorkingTouchTimerListener.m_viewBorder.ShowDecoration(false);
                                mTouchTime.purge();
                            }
                        }
                    }
                }
                
            } else if(event.getAction() == MotionEvent.ACTION_UP) {
                
                MotionEvent.PointerProperties pointerproperties = new MotionEvent.PointerProperties();
                event.getPointerProperties(0, pointerproperties);
                
                if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_FINGER  ||
                        pointerproperties.toolType == MotionEvent.TOOL_TYPE_STYLUS)
                {
                    // After a long press, the right button is released instead of sending a
                    // left-button up.
                    if (longClicked)
                    {
                        {
                            longClicked = false;
                            {
                                Border_LongClickUp((int)downX, (int)downY,m_viewBorder);
                            }                          
                        }
                        count =1;
                    } else {

                        // A release within the slop is sent at the down point so small jitter does
                        // not turn a tap into a drag.
                        if(distance(downX, downY, event.getX(), event.getY())<=mViewScaledTouchSlop){
                            
                            {
                                Border_MouseUp((int) downX, (int) downY,m_viewBorder);
                            }
                        }else{
                            
                            {
                                Border_MouseUp((int) event.getX(),(int)event.getY(),m_viewBorder);
                            }
                        }
                    }
                    if(LongPressHandler!=null){
                        longClicked =false;
                        LongPressHandler.removeCallbacks(mLongPressed);
                    }
                    if(count==1){
                        
                    }else{                              
                        count++;
                        if(count==5){                            
                            Border_MouseMove((int) downX, (int) downY,m_viewBorder);
                            Border_MouseDoubleClick((int) downX, (int) downY,m_viewBorder);
                            count=1;
                        }
                    }
                }
                
                // A finger release makes this border the working and active one; mouse and other
                // tools send the button up at the release point.
                if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_FINGER ||
                    pointerproperties.toolType == MotionEvent.TOOL_TYPE_STYLUS)
                {
                    TSCListener.StatusChanged(2);
                    mWorkingTouchTimerListener = this;
                    
                    m_ActiveButtonBorder = m_viewBorder;
                    
                }else if(pointerproperties.toolType == MotionEvent.TOOL_TYPE_MOUSE)
                {
                    Border_MouseUp((int) event.getX(), (int) event.getY(),m_viewBorder);
                }else{
                    
                    Border_MouseUp((int) event.getX(),(int)event.getY(),m_viewBorder);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                MotionEvent.PointerProperties pointerproperties = new MotionEvent.PointerProperties();
                event.getPointerProperties(0, pointerproperties);
                moveX = event.getX();
                moveY = event.getY();
                
                if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_FINGER  ||
                        pointerproperties.toolType == MotionEvent.TOOL_TYPE_STYLUS)
                {
                    if(distance(downX, downY, event.getX(), event.getY())<=mViewScaledTouchSlop){
                        
                        Border_MouseMove((int) downX, (int) downY,m_viewBorder);
                    }else{
                        if (LongPressHandler != null) {
                            LongPressHandler.removeCallbacks(mLongPressed);
                        }
                        
                        Border_MouseMove((int)event.getX(), (int)event.getY(),m_viewBorder);
                    }                        
                    count=1;
                }else if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_MOUSE )
                {
                    Border_MouseMove((int) moveX, (int) moveY,m_viewBorder);
                }else{
                    
                    Border_MouseMove((int) moveX,(int) moveY,m_viewBorder);
                }                
            }else{
                count=1;
                longClicked = false;
            }
            return true;
        }

        @Override
        public void onStatusChanged(int currStatus, int newStatus)
        {
            m_TouchStatus =newStatus;
            // highlight the border only on the qualifying status transitions
            if (currStatus != 0 && newStatus != 1
                    && (currStatus == 1 || newStatus == 2))
            {

                // A 3 px stroke is used in full view and for a single border, a 10 px one when
                // several borders share the screen.
                if (m_FullViewInfo != null)
                {
                    customViewForInformWall(m_viewBorder, Color.argb(0, 255, 255, 255),
                            Color.argb(255, 28, 172, 206),
                    3, 0);
                }
                else
                {

                    if (m_dicViewBorders.size() > 1)
                    {
                        customViewForInformWall(m_viewBorder, Color.argb(0, 255, 255, 255),
                                Color.argb(255, 28, 172, 206),
                                10, 0);
                    }
                    else
                    {
                        customViewForInformWall(m_viewBorder, Color.argb(0, 255, 255, 255),
                                Color.argb(255, 28, 172, 206),
                                3, 0);
                    }
                }

                // The reset timer runs only in multi view. A cancelled java.util.Timer cannot
                // schedule again, so a new Timer replaces it before scheduling.
                if (m_FullViewInfo == null)
                {
                    if (m_dicViewBorders.size() > 1)
                    {
                        m_viewBorder.ShowDecoration(true);
                    }

                    final InformViewBorder temp = m_viewBorder;

                    if (mTouchTime != null)
                    {
                        mTouchTime.cancel();
                        mTouchTime.purge();
                        mTouchTime = new Timer();
                    }

                    // reset the highlight once the border display time has passed
                    mTouchTime.schedule(new TimerTask() {

                        @Override
                        public void run()
                        {
                            MainLooperAssistant.RunOnMainThread(new Runnable() {

                                @Override
                                public void run() {
                                    // When the timer fires, the border keeps a 3 px highlight only
                                    // if it is still the working border; otherwise the stroke
                                    // becomes transparent. Decorations are hidden either way.
                                    if(mWorkingTouchTimerListener == null)
                                        return;
                                    if (temp == mWorkingTouchTimerListener.m_viewBorder)
                                        customViewForInformWall(temp, Color.argb(0, 255, 255, 255), Color.argb(255, 28, 172, 206),3,0);
                                    else
                                        customViewForInformWall(temp, Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255),3,0);
                                    
                                    temp.ShowDecoration(false);
                                }
                            });
                        }
                    }, AppSetting.GetDefaultSetting().MultiViewBorderTime() * 1000);

                }
            }
        }
    }


    /**
     * Moves the menu by the offset from the down point while m_bDragActionMenuStart is set. An up
     * with no move in between returns false so the event is not consumed.
     */
    public class ActivityOnTouchListener implements View.OnTouchListener
    {

        private static final String TAG = "OverlayDummyWindow";
        private boolean  isClick = false;
        float downY = 0.0F;
        float downX = 0.0F;
        float moveX = 0.0F;
        float moveY = 0.0F;
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    isClick = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    isClick = false;
                    moveX = event.getX();
                    moveY = event.getY();
                    int dx = (int) (moveX - downX);
                    int dy = (int) (moveY - downY);

                    if(m_bDragActionMenuStart)
                    {
                        if(brActionGroup.imParent2layerEmpty != null){
                            if(brActionGroup.parent2layerLayout != null)
                            {
                                brActionGroup.parent2layerLayout.setTranslationX(brActionGroup.parent2layerLayout.getTranslationX() + dx);
                                brActionGroup.parent2layerLayout.setTranslationY(brActionGroup.parent2layerLayout.getTranslationY() + dy);
                            }
                        }
                        else{
                            if(brActionGroup.parentLayout != null)
                            {
                                brActionGroup.parentLayout.setTranslationX(brActionGroup.parentLayout.getTranslationX() + dx);
                                brActionGroup.parentLayout.setTranslationY(brActionGroup.parentLayout.getTranslationY() + dy);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if(isClick == true)
                        return false;
                    break;
                default:
                    break;
            }

            return true;
        }

    }


    /**
     * Holds the inflated menu, the hot-zone strips, the attendee list, the info bar and the wall
     * frame, all created by init during construction; the outer methods reach these views through
     * brActionGroup.
     */
    public class ActionSortCut
    {
        /**
         * Polls HDMI and HDCP state each second when HDMI plug switching is enabled; Release
         * cancels it.
         */
        public Timer                    mHdmiStatusTimer    = null;
        public HdmiStatusTimerTask      hdmiStatusTimerTask = null;

        /**
         * Working Activity.
         */
        public NSSActivity m_WorkingActivity = null;
        public ActionSortCutOnTouchListener touchListener      = new ActionSortCutOnTouchListener();
        public ActionSortCutOnClickListener clickListener        = new ActionSortCutOnClickListener();
        
        public FrameLayout parentFrameLayout    = null;

        public RelativeLayout hotZone          = null;
        public RelativeLayout brLeftHotZone    = null;
        public RelativeLayout brRightHotZone   = null;
        public RelativeLayout brBottomHotZone  = null;
        
        public TextView imLoginCode = null;

        /*************** Information bar ***************/
        /**
         * Information bar joiner name layout.
         */
        public LinearLayout InfoJoinerNameLayout = null;
		public RelativeLayout parentLayout = null;
		public RelativeLayout parent2layerLayout = null;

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

        public ImageView imActioncircle = null;
		public ImageView imButtoncircle = null;
		/**
		 * Fixed sizes read from layout params by FindView and used by transform; -1 until read.
		 */
		public int parent2layerLayout_width = -1;
		public int parent2layerLayout_height = -1;
		public int parentLayout_width = -1;
		public int parentLayout_height = -1;

        /**
         * Information bar.
         */
        public LinearLayout brInformationBar = null;

        /**
         * Information bar device name.
         */
        public TextView tv_InfoBarDeviceName = null;
		public LinearLayout lil_InfoBarIP = null;
		public TextView tv_InfoBarIPLabel = null;

        /**
         * Information bar ip address.
         */
        public TextView tv_InfoBarIPAddress = null;

        /**
         * Information bar ip address.
         */
        public TextView tv_InfoBarIPAddress2 = null;
		public LinearLayout lil_InfoBarConnect = null;
		public TextView tv_InfoBarConnectLabel = null;

        /**
         * Information bar connect router.
         */
        public TextView tv_InfoBarConnectRouter = null;
		public LinearLayout lil_InfoBarLoginCode = null;
		public TextView tv_InfoBarLoginCodeLabel = null;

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

		public FrameLayout  inFormWall_frameLayout = null;

		public ActionSortCut(NSSActivity aActivity)
		{
			this.m_WorkingActivity = aActivity;
			init();

			String sLoginCode = AppSetting.GetDefaultSetting().LoginCode();
			if (imLoginCode != null)
				imLoginCode.setText(sLoginCode);
		}

		/**
		 * 初始化ACtionShortCut 首先获取layout指针，之后把listener添加上去
		 */
		private void init()
		{
			// The hot zones and wall frame are added before the menu frame, and a FrameLayout
			// draws later children on top, so the menu sits above them.
			addHotZone();
			addInformWallBorder();
			LayoutInflater inflater = LayoutInflater.from(m_WorkingActivity);

			FrameLayout dstFrameLayout = null;
			// Type 0 inflates the basic layout and type 1 the extended one; the type was set by
			// the constructor before this runs.
			if (m_ActionShortCutType == 0)
			{
				parentFrameLayout = (FrameLayout) inflater.inflate(nssApplication.getResId("action_shortcut", "layout"),null);
			}
			else if (m_ActionShortCutType == 1)
			{
				parentFrameLayout = (FrameLayout) inflater.inflate(nssApplication.getResId("action_shortcut_extend", "layout"),null);
			}

			if (m_WorkingActivity.GetPurpose() == 1)
			{
				if (AppSetting.GetDefaultSetting().IsNarvi() == 1)
					dstFrameLayout = (FrameLayout) m_Owner.findViewById(nssApplication.getResId("main_layout", "id"));
				else
					dstFrameLayout = (FrameLayout) m_Owner.findViewById(nssApplication.getResId("standby_frame_layout", "id"));
			}
			else if (m_WorkingActivity.GetPurpose() == 2)
			{
				dstFrameLayout = (FrameLayout) m_WorkingActivity.findViewById(nssApplication.getResId("player_activity_framelayout","id"));
			}
			final FrameLayout temp = dstFrameLayout;
			// runOnUiThread runs at once when called on the main thread; FindView below looks
			// views up through the activity, so it finds them only if the frame has already been
			// added, which needs construction on the main thread.
			m_WorkingActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					temp.addView(parentFrameLayout);
				}
			});

			FindView();

			// Dragging the menu button moves the whole menu and stores its position in position_x
			// and position_y; a release without real movement toggles the menu open or closed.
			imActionMenu
					.setOnTouchListener(new View.OnTouchListener()
					{
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							switch (event.getAction())
							{
							case MotionEvent.ACTION_DOWN:
								// action down 时记录手指触屏位置的坐标。
								downX = event.getX();
								downY = event.getY();

								isClick = true;
								break;

							case MotionEvent.ACTION_MOVE:
								// action move 时移动（setTranslationX）整个 view ,
								// 距离是移动前位置与落下时位置的偏移量。

								moveX = event.getX();
								moveY = event.getY();

								int offsetX = (int) (moveX - downX);
								int offsetY = (int) (moveY - downY);

								if (brActionGroup.imParent2layerEmpty != null)
								{
									position_x = parent2layerLayout.getTranslationX()
											+ offsetX;
									position_y = parent2layerLayout.getTranslationY()
											+ offsetY;

									parent2layerLayout
											.setTranslationX(parent2layerLayout
													.getTranslationX()
													+ offsetX);
									parent2layerLayout
											.setTranslationY(parent2layerLayout
													.getTranslationY()
													+ offsetY);
								}
								else
								{
									position_x = parentLayout.getTranslationX()
											+ offsetX;
									position_y = parentLayout.getTranslationY()
											+ offsetY;

									parentLayout.setTranslationX(parentLayout
											.getTranslationX()
											+ offsetX);
									parentLayout.setTranslationY(parentLayout
											.getTranslationY()
											+ offsetY);
								}

								// Example: moves of (1, 2) still count as a click, while a move of
								// 3 pixels in either axis makes it a drag.
								if (Math.abs(offsetX) > 2 || Math.abs(offsetY) > 2)
								{
									isClick = false;
								}
								break;

							case MotionEvent.ACTION_UP:
								// action up 时在无多余移动（isClick == true）时触发点击动作。
								if (isClick)
								{
									setAllWidgetsVisibility();
									return false;
								}
								break;
							}

							return true;
						}
					});

			Log.i("EVventHandler", String.format("%s", new Exception()
					.getStackTrace()[0].toString()));
			// Listeners are attached, HDMI polling started, the stored drag position restored and
			// the menu's open state reapplied; the closing UpdateActionShortCutImg returns at once
			// because brActionGroup is assigned only after this constructor returns.
			addActionShortCutEVventHandler();
			addHdmiTimerTask();

			retPosition();

			resetAllWidgetsVisibility();
			UpdateActionShortCutImg();
		}

		/**
		 * Drag state shared by the imActionMenu listener and ActionSortCutOnTouchListener; both
		 * write isClick.
		 */
		float downY = 0;
		float downX = 0;

        Boolean isClick = false;
		float moveX = 0;
		float moveY = 0;

		public int backgroundColor = Color.argb(0, 255, 255, 255);
		public int borderColor = Color.argb(0, 255, 255, 255);

		/**
		 * Looks up the views of the chosen layout; the extended layout adds HDMI, stream, record,
		 * stop and second-layer views, which stay null for the basic one. The menu is then placed
		 * from the configured anchor and offsets through transform.
		 */
		public void FindView()
		{
			if (m_ActionShortCutType == 0)
			{
				parentLayout = (RelativeLayout) m_WorkingActivity.findViewById(nssApplication.getResId("actionshortcut_parent_releative_layout","id"));
				imActionMenu = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imActionMenu", "id"));
				imLoginCode = (TextView) m_WorkingActivity.findViewById(nssApplication.getResId("imLoginCode", "id"));
				imConferenceAction = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imConferenceAction", "id"));
				imStopAllAction = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imStopAllAction", "id"));
				imAnnotatorAction = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imAnnotatorAction", "id"));
				imDocumentShareAction = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imDocumentShareAction", "id"));
				imSetting = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imSetting", "id"));
				imEnableUsbBackChannelAction = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imEnableUsbBackChannelAction", "id"));
				imMin = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imMin", "id"));
				imCloseApp = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imCloseApp", "id"));
				imActioncircle = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imActioncircle", "id"));
				imButtoncircle = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imButtoncircle","id"));
			}
			else if (m_ActionShortCutType == 1)
			{
				parent2layerLayout = (RelativeLayout) m_WorkingActivity.findViewById(nssApplication.getResId("actionshortcut_parent2layer_releative_layout_extend", "id"));
				parentLayout = (RelativeLayout) m_WorkingActivity.findViewById(nssApplication.getResId("actionshortcut_parent_releative_layout_extend","id"));
				imActionMenu = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imActionMenu_extend", "id"));
				imLoginCode = (TextView) m_WorkingActivity.findViewById(nssApplication.getResId("imLoginCode_extend", "id"));
				imConferenceAction = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imConferenceAction_extend", "id"));
				imStopAllAction = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imStopAllAction_extend", "id"));
				imAnnotatorAction = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imAnnotatorAction_extend", "id"));
				imDocumentShareAction = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imDocumentShareAction_extend", "id"));
				imSetting = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imSetting_extend", "id"));
				imEnableUsbBackChannelAction = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imEnableUsbBackChannelAction_extend", "id"));
				imMin = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imMin_extend", "id"));
				imCloseApp = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imCloseApp_extend", "id"));
				imHdmi = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imHdmi_extend", "id"));
				imStreamOrRecord = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imStream_or_Record_extend","id"));
				imStopStream = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imStopStream_extend", "id"));
				imStopRec = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imStopRecord_extend", "id"));
				imParent2layerEmpty = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imParent2layerEmpty_extend", "id"));

				// the two circle frames are only looked up for one configured company
				String company_string = "";
				company_string = AppSetting.GetDefaultSetting().getConfigXMLParser().GetValue("functions", "Information", "Company");

				// The two circle frames are looked up only when the configured Company value
				// equals one fixed name; otherwise they stay null and every visibility change
				// skips them.
				if ("Example Vendor Inc".equals(company_string))
				{
					imActioncircle = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imActioncircle","id"));
					imButtoncircle = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imButtoncircle","id"));
				}

				imRecord = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imRecordAction", "id"));
				imStream = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imStreamAction", "id"));
			}

			// The extended layout positions its second-layer parent; otherwise the basic parent is
			// positioned and hidden when HideStandby is set.
			if (parent2layerLayout != null)
			{
				// transform subtracts these sizes, so the layout must give the parent fixed pixel
				// sizes; MATCH_PARENT or WRAP_CONTENT would be read as -1 or -2.
				parent2layerLayout_width = parent2layerLayout.getLayoutParams().width;
				parent2layerLayout_height = parent2layerLayout.getLayoutParams().height;
				parent2layerLayout
						.setX(transform(
								AppSetting.GetDefaultSetting()
										.ActionShortCutHorizontal(),
								AppSetting.GetDefaultSetting()
										.ActionShortCutVertical(),
								parent2layerLayout_width,
								parent2layerLayout_height,
								"x",
								AppSetting.GetDefaultSetting()
										.ActionShortCutX()));
				parent2layerLayout
						.setY(transform(
								AppSetting.GetDefaultSetting()
										.ActionShortCutHorizontal(),
								AppSetting.GetDefaultSetting()
										.ActionShortCutVertical(),
								parent2layerLayout_width,
								parent2layerLayout_height,
								"y",
								AppSetting.GetDefaultSetting()
										.ActionShortCutY()));
			}
			else if (parentLayout != null)
			{
				if(AppSetting.GetDefaultSetting().HideStandby())
					parentLayout.setVisibility(View.INVISIBLE);

				parentLayout_width = parentLayout.getLayoutParams().width;
				parentLayout_height = parentLayout.getLayoutParams().height;

				parentLayout
						.setX(transform(
								AppSetting.GetDefaultSetting()
										.ActionShortCutHorizontal(),
								AppSetting.GetDefaultSetting()
										.ActionShortCutVertical(),
								parentLayout_width, parentLayout_height, "x",
								AppSetting.GetDefaultSetting()
										.ActionShortCutX()));
				parentLayout
						.setY(transform(
								AppSetting.GetDefaultSetting()
										.ActionShortCutHorizontal(),
								AppSetting.GetDefaultSetting()
										.ActionShortCutVertical(),
								parentLayout_width, parentLayout_height, "y",
								AppSetting.GetDefaultSetting()
										.ActionShortCutY()));
			}

		}

		/**
		 * Same container lookup as init: purpose 1 uses main_layout or standby_frame_layout
		 * depending on IsNarvi, purpose 2 the player frame; other purposes return null.
		 */
		public FrameLayout getParentFrameLayout()
		{
			FrameLayout retFrameLayout = null;
			if (m_WorkingActivity.GetPurpose() == 1)
			{
				if (AppSetting.GetDefaultSetting().IsNarvi() == 1)
					retFrameLayout = (FrameLayout) m_WorkingActivity.findViewById(nssApplication.getResId("main_layout", "id"));
				else
					retFrameLayout = (FrameLayout) m_WorkingActivity.findViewById(nssApplication.getResId("standby_frame_layout","id"));
			}
			else if (m_WorkingActivity.GetPurpose() == 2)
			{
				retFrameLayout = (FrameLayout) m_WorkingActivity.findViewById(nssApplication.getResId("player_activity_framelayout","id"));
			}
			return retFrameLayout;
		}

		/**
		 * Hot-zone containers built by addHotZone, one for each purpose; getHotZoneParent returns
		 * the one for the current purpose.
		 */
		FrameLayout parent_hotzone_0 = null;
		FrameLayout parent_hotzone_1 = null;

		public FrameLayout getHotZoneParent()
		{
			FrameLayout retFrameLayout = null;
			if (m_WorkingActivity.GetPurpose() == 1)
			{
				retFrameLayout = parent_hotzone_0;
			}
			else if (m_WorkingActivity.GetPurpose() == 2)
			{
				retFrameLayout = parent_hotzone_1;
			}
			return retFrameLayout;
		}

		/**
		 * add Hdmi Time Task
		 */
		public void addHdmiTimerTask()
		{
			// Started one second after creation and repeated every second; an old timer is
			// cancelled before a new one replaces it.
			if (AppSetting.GetDefaultSetting().HdmiPlugSwitchEnable())
			{
				if (mHdmiStatusTimer != null)
					mHdmiStatusTimer.cancel();
				mHdmiStatusTimer = new Timer();
				hdmiStatusTimerTask = new HdmiStatusTimerTask(m_Owner);
				mHdmiStatusTimer.schedule(hdmiStatusTimerTask, 1000, 1000);
			}
		}

		public ListView AttendeeList = null;
		public ItemAdapter itemAdapter = null;

		/**
		 * Both touch modes attach the shared click listener to the same buttons. Document sharing
		 * gets its own HotZoneOnCLickListener so it can open the attendee list; as a home app,
		 * minimize and close get no listener.
		 */
		public void addActionShortCutEVventHandler()
		{
			if (TouchMode == 0)
			{
				if (clickListener == null)
				{
					clickListener = new ActionSortCutOnClickListener();
				}

				imConferenceAction.setOnClickListener(clickListener);
				imStopAllAction.setOnClickListener(clickListener);
				imAnnotatorAction.setOnClickListener(clickListener);
				imDocumentShareAction
						.setOnClickListener(new HotZoneOnCLickListener());

				if (imParent2layerEmpty != null)
				{
					imHdmi.setOnClickListener(clickListener);
					imStreamOrRecord.setOnClickListener(clickListener);
					imStopStream.setOnClickListener(clickListener);
					imStopRec.setOnClickListener(clickListener);
				}
				else
				{
					if (AppSetting.GetDefaultSetting().HdmiPlugSwitchEnable())
						imHdmi.setOnClickListener(clickListener);
				}

				imSetting.setOnClickListener(clickListener);
				imEnableUsbBackChannelAction.setOnClickListener(clickListener);

				if (AppSetting.GetDefaultSetting().isHomeApp() == true)
				{
					if (imMin != null)
						imMin.setOnClickListener(null);
					if (imCloseApp != null)
						imCloseApp.setOnClickListener(null);
				}
				else
				{
					if (imMin != null)
						imMin.setOnClickListener(clickListener);
					if (imCloseApp != null)
						imCloseApp.setOnClickListener(clickListener);
				}

				if (imRecord != null)
				{
					imRecord.setOnClickListener(clickListener);
				}

				if (imStream != null)
				{
					imStream.setOnClickListener(clickListener);
				}
			}
			else if (TouchMode == 1)
			{
				if (clickListener == null)
				{
					clickListener = new ActionSortCutOnClickListener();
				}

				imConferenceAction.setOnClickListener(clickListener);
				imStopAllAction.setOnClickListener(clickListener);
				imAnnotatorAction.setOnClickListener(clickListener);
				imDocumentShareAction
						.setOnClickListener(new HotZoneOnCLickListener());
				imSetting.setOnClickListener(clickListener);

				if (imParent2layerEmpty != null)
				{
					imHdmi.setOnClickListener(clickListener);
					imStreamOrRecord.setOnClickListener(clickListener);
					imStopStream.setOnClickListener(clickListener);
					imStopRec.setOnClickListener(clickListener);
				}
				else
				{
					if (AppSetting.GetDefaultSetting().HdmiPlugSwitchEnable())
						imHdmi.setOnClickListener(clickListener);
				}

				imEnableUsbBackChannelAction
						.setOnClickListener(clickListener);

				if (AppSetting.GetDefaultSetting().isHomeApp() == true)
				{
					imMin.setOnClickListener(null);
					imCloseApp.setOnClickListener(null);
				}
				else
				{
					imMin.setOnClickListener(clickListener);
					imCloseApp.setOnClickListener(clickListener);
				}

				if (imRecord != null)
				{
					imRecord.setOnClickListener(clickListener);
				}

				if (imStream != null)
				{
					imStream.setOnClickListener(clickListener);
				}
			}
		}

		/**
		 * Reapplies the last dragged position, skipped while either coordinate is still -1.
		 */
		public void retPosition()
		{
			if (position_x != -1 && position_y != -1)
			{
				if (imParent2layerEmpty != null)
				{
					parent2layerLayout.setX(position_x);
					parent2layerLayout.setY(position_y);
				}
				else
				{
					parentLayout.setX(position_x);
					parentLayout.setY(position_y);
				}
			}
		}

        /**
         * Shows or hides every menu button to match ActionShortCutClicked. When open, the extended
         * layout shows stop-record while recording, stop-stream while streaming, or the
         * stream-or-record toggle otherwise; minimize and close stay hidden for a home app or in
         * m_i3for1295 mode.
         */
        public void resetAllWidgetsVisibility() {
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
                if ((imParent2layerEmpty == null) && (AppSetting.GetDefaultSetting().HdmiPlugSwitchEnable())) {
                    imDocumentShareAction.setVisibility(View.INVISIBLE);
                }else{
                    imDocumentShareAction.setVisibility(View.VISIBLE);
                }
                imSetting.setVisibility(View.VISIBLE);
                if (AppSetting.GetDefaultSetting().HdmiPlugSwitchEnable()) {
                    imHdmi.setVisibility(View.VISIBLE);
                }

                if (imParent2layerEmpty != null) {
                    imHdmi.setVisibility(View.VISIBLE);
                    if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_RECORDING) //record
                    {
                        imStopRec.setVisibility(View.VISIBLE);
                    } else if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_YOUTUBE_STREAMING //stream
                            || SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_TWITCH_STREAMING
                            || SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_CUSTOM_RTMP_STREAMING) {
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
         * Uses the settings button's visibility as the open or closed state and flips it,
         * recording the result in ActionShortCutClicked; when IsI3 is 1 the menu icon changes with
         * it.
         */
        private void setAllWidgetsVisibility() {
            Log.i("setWidgetVisibility", String.format("%s", new Exception().getStackTrace()[0].toString()));
            if (imSetting.getVisibility() != View.VISIBLE) {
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
                    if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_RECORDING) //record
                    {
                        imStopRec.setVisibility(View.VISIBLE);
                    } else if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_YOUTUBE_STREAMING     //stream
                            || SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_TWITCH_STREAMING
                            || SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_CUSTOM_RTMP_STREAMING) {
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
         * Looks up the info-bar views and fills them. getLocalIpAddress may return two addresses
         * split by a newline; the first fills the first field and the second the other, and a
         * login code is appended when CodeSwitch is nonzero. With one address the second field is
         * emptied.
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

            if (tv_InfoBarIPAddress != null) {
                String ipaddr = networkMonitor.getLocalIpAddress();
                if (ipaddr.contains("\n")) {
                    String[] ipList = ipaddr.split("\n");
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
                    tv_InfoBarIPAddress2.setText("");
                }
            }
            if (tv_InfoBarConnectRouter != null) {
                tv_InfoBarConnectRouter.setText(nssApplication.GetApplication().getString(
                        nssApplication.getResId("info_bar_connect_router", "string"))
                        + networkMonitor.getRouterName());
            }
            if (tv_InfoBarLoginCode != null) {
                tv_InfoBarLoginCode.setText(nssApplication.GetApplication().getString(
                        nssApplication.getResId("info_bar_login_code", "string"))
                        + m_Service.GetLoginCode());
            }
            if (tv_InfoBarJoinerCount != null) {
                tv_InfoBarJoinerCount.setText(nssApplication.GetApplication().getString(
                        nssApplication.getResId("info_bar_joiner_count", "string"))
                        + m_Service.Joiners().size());
            }
        }

		/**
		 * Purpose 1 builds 30 px side strips and a bottom strip that starts 0 px tall; purpose 2
		 * builds 5 px side strips and a 30 px bottom strip. Both add the attendee list, hidden, at
		 * the right edge with a width of ScreenHeight() / 2.347, so 1080 gives 460, then the info
		 * bar and the hot-zone click listener.
		 */
		private void addHotZone()
		{
			if(m_WorkingActivity.GetPurpose() == 1)
			{
				FrameLayout layout = null;
				if(AppSetting.GetDefaultSetting().IsNarvi()==1)
				{
					layout = (FrameLayout) m_WorkingActivity.findViewById(nssApplication.getResId("main_layout", "id"));
				}
				else 
				{
					layout = (FrameLayout) m_WorkingActivity.findViewById(nssApplication.getResId("standby_frame_layout", "id"));
				}

				parent_hotzone_0 = new FrameLayout(m_WorkingActivity);
				parent_hotzone_0.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams paramsSW = new FrameLayout.LayoutParams
						(ScreenWidth, ScreenHeight);
				// -1 is MATCH_PARENT, so the container fills its parent whatever sizes the
				// constructor was given.
				paramsSW.width = -1;
				paramsSW.height = -1;

				hotZone = new RelativeLayout(m_WorkingActivity);
				hotZone.setX(0);	
				hotZone.setY(0);		
				customView(hotZone,backgroundColor, borderColor);

				hotZone.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams paramsSWin = new RelativeLayout.LayoutParams
						(ScreenWidth, ScreenHeight);

				layout.addView(parent_hotzone_0,paramsSW);
				parent_hotzone_0.addView(hotZone,paramsSWin);

				//Left Side
				brLeftHotZone = new RelativeLayout(m_WorkingActivity);
				brLeftHotZone.setX(0);			
				brLeftHotZone.setY(0);
				// The side strips start disabled; refreshCommponet enables them in conference
				// modes.
				brLeftHotZone.setEnabled(false);
				customView(brLeftHotZone,backgroundColor,borderColor);
				brLeftHotZone.setVisibility(View.VISIBLE);

				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(30 , (ScreenHeight-30));			
				hotZone.addView(brLeftHotZone, params1);

				//Right
				brRightHotZone = new RelativeLayout(m_WorkingActivity);
				brRightHotZone.setX((ScreenWidth - 30));
				brRightHotZone.setY(0);
				brRightHotZone.setEnabled(false);
				customView(brRightHotZone, backgroundColor,borderColor);
				brRightHotZone.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(30 , (ScreenHeight-30));

				params2.addRule(RelativeLayout.RIGHT_OF, brLeftHotZone.getId());
				hotZone.addView(brRightHotZone, params2);

				//bottom
				brBottomHotZone = new RelativeLayout(m_WorkingActivity);
				brBottomHotZone.setX(0);
				brBottomHotZone.setY(ScreenHeight-30);
				brBottomHotZone.setEnabled(true);
				customView(brBottomHotZone, backgroundColor,borderColor);
				brBottomHotZone.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params3= new RelativeLayout.LayoutParams(ScreenWidth, 30);
				params3.addRule(RelativeLayout.BELOW, brLeftHotZone.getId());
				params3.addRule(RelativeLayout.BELOW, brRightHotZone.getId());
				params3.width = ScreenWidth;
				// The bottom strip starts with height 0, invisible to touch, until
				// EnableBottomHotZone sizes it.
				params3.height = 0;
				hotZone.addView(brBottomHotZone, params3);

				//Attendee List
				int attendeeListWidth = (int)(AppSetting.GetDefaultSetting().ScreenHeight() / 2.347);

				AttendeeList = new ListView(m_WorkingActivity);
				AttendeeList.setX((ScreenWidth - attendeeListWidth));
				AttendeeList.setY(0);
				customViewForInformWall(AttendeeList, Color.argb(255, 78, 78, 78), -1, 1,0);	
				AttendeeList.setVisibility(View.INVISIBLE);

				FrameLayout.LayoutParams paramsListView = new FrameLayout.LayoutParams(
						attendeeListWidth,
						ScreenHeight);

				parent_hotzone_0.addView(AttendeeList, paramsListView);

				itemAdapter = new ItemAdapter(m_WorkingActivity, nssApplication.getResId("single_item", "layout"), items);				            	    				
				AttendeeList.setAdapter(itemAdapter);
				// List layout changes are the point where row preview views appear, so previews
				// are bound here, but only in conference modes.
				AttendeeList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
						if (m_Service.ConferenceControlMode() == 1 ||
								m_Service.ConferenceControlMode() == 2)
						{
							OnAttendeeListBoxGeneratorStatusChanged();
						}
					}
				});

				LayoutInflater layoutInflater = null;
				LinearLayout myLayout = null;
				layoutInflater = LayoutInflater.from(m_WorkingActivity);
				myLayout = (LinearLayout) layoutInflater.inflate(nssApplication.getResId("infobar", "layout"), null);
				parent_hotzone_0.addView(myLayout);

				FindView_InfoBar();

				HotZoneOnCLickListener pOnClickListener = new HotZoneOnCLickListener();
				brLeftHotZone.setOnClickListener(pOnClickListener);
				brRightHotZone.setOnClickListener(pOnClickListener);
				brBottomHotZone.setOnClickListener(pOnClickListener);
			}
			else if(m_WorkingActivity.GetPurpose() == 2)
			{
				FrameLayout layout = (FrameLayout) m_WorkingActivity.findViewById(nssApplication.getResId("player_activity_framelayout", "id"));
				parent_hotzone_1 = new FrameLayout(m_WorkingActivity);

				parent_hotzone_1.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams paramsSW = new FrameLayout.LayoutParams
						(ScreenWidth, ScreenHeight);
				paramsSW.width = -1;
				paramsSW.height = -1;

				hotZone = new RelativeLayout(m_WorkingActivity);
				hotZone.setX(0);	
				hotZone.setY(0);		
				customView(hotZone,backgroundColor, borderColor);

				hotZone.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams paramsSWin = new RelativeLayout.LayoutParams
						(ScreenWidth, ScreenHeight);

				layout.addView(parent_hotzone_1,paramsSW);
				parent_hotzone_1.addView(hotZone,paramsSWin);

				//Left
				brLeftHotZone = new RelativeLayout(m_WorkingActivity);

				brLeftHotZone.setX(0 );			
				brLeftHotZone.setY(0);
				customView(brLeftHotZone,backgroundColor,borderColor);
				brLeftHotZone.setVisibility(View.VISIBLE);

				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(5 ,(ScreenHeight-30));			
				hotZone.addView(brLeftHotZone, params1);

				//Right
				brRightHotZone = new RelativeLayout(m_WorkingActivity);
				brRightHotZone.setX((ScreenWidth - 5));
				brRightHotZone.setY(0);
				customView(brRightHotZone, backgroundColor,borderColor);
				brRightHotZone.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(5 ,(ScreenHeight-30));
				params2.addRule(RelativeLayout.RIGHT_OF, brLeftHotZone.getId());
				hotZone.addView(brRightHotZone, params2);

				//bottom
				brBottomHotZone = new RelativeLayout(m_WorkingActivity);
				brBottomHotZone.setX(0);
				brBottomHotZone.setY(ScreenHeight-30);

				customView(brBottomHotZone, backgroundColor,borderColor);
				brBottomHotZone.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params3= new RelativeLayout.LayoutParams(ScreenWidth, 30);
				params3.addRule(RelativeLayout.BELOW, brLeftHotZone.getId());
				params3.addRule(RelativeLayout.BELOW, brRightHotZone.getId());
				hotZone.addView(brBottomHotZone, params3);

				//Attendee List
				int attendeeListWidth = (int)(AppSetting.GetDefaultSetting().ScreenHeight() / 2.347);

				AttendeeList= new ListView(m_WorkingActivity);
				AttendeeList.setX((ScreenWidth - attendeeListWidth));
				AttendeeList.setY(0);
				customViewForInformWall(AttendeeList, Color.argb(255, 78, 78, 78), -1, 1,0);	
				AttendeeList.setVisibility(View.INVISIBLE);

				FrameLayout.LayoutParams paramsListView = new FrameLayout.LayoutParams(
								attendeeListWidth,
								ScreenHeight);

				parent_hotzone_1.addView(AttendeeList, paramsListView);

				itemAdapter = new ItemAdapter(m_WorkingActivity, nssApplication.getResId("single_item", "layout"), items);				            	    				
				AttendeeList.setAdapter(itemAdapter);
				AttendeeList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
						if (m_Service.ConferenceControlMode() == 1 ||
								m_Service.ConferenceControlMode() == 2)
						{
							OnAttendeeListBoxGeneratorStatusChanged();
						}
					}
				});

				LayoutInflater layoutInflater = null;
				LinearLayout myLayout = null;
				layoutInflater = LayoutInflater.from(m_WorkingActivity);
				myLayout = (LinearLayout) layoutInflater.inflate(nssApplication.getResId("infobar", "layout"), null);
				parent_hotzone_1.addView(myLayout);

				FindView_InfoBar();

				HotZoneOnCLickListener pOnClickListener = new HotZoneOnCLickListener();
				brLeftHotZone.setOnClickListener(pOnClickListener);
				brRightHotZone.setOnClickListener(pOnClickListener);
				brBottomHotZone.setOnClickListener(pOnClickListener);
			}
		}

		// Converts a coordinate measured from the given anchor corner into a top-left based one; -1 if the axis is unknown
		private int transform(String horizontalAlign, String verticalAlign, int width, int height, String axis, int value)
		{
			// Converts a configured offset from an anchor corner into a top-left position. Example
			// on 1920 x 1080 with a 200 x 100 menu and offset 20: Right/Bottom gives x 1700 and y
			// 960. Right/Center centres y at 490 and ignores the offset. Other anchors return the
			// offset as is, and an axis other than "x" or "y" returns -1.
			if(horizontalAlign.equals("Left") && verticalAlign.equals("Bottom"))
			{
				if(axis.equals("x"))
					return value;
				if(axis.equals("y"))
					return AppSetting.GetDefaultSetting().ScreenHeight() - value - height;
			}
			else if(horizontalAlign.equals("Right") && verticalAlign.equals("Top"))
			{
				if(axis.equals("x"))
					return AppSetting.GetDefaultSetting().ScreenWidth() - value - width;
				if(axis.equals("y"))
					return value;
			}
			else if(horizontalAlign.equals("Right") && verticalAlign.equals("Bottom"))
			{
				if(axis.equals("x"))
					return AppSetting.GetDefaultSetting().ScreenWidth() - value - width;
				if(axis.equals("y"))
					return AppSetting.GetDefaultSetting().ScreenHeight() - value - height;
			}
			else if(horizontalAlign.equals("Right") && verticalAlign.equals("Center"))
			{
				if(axis.equals("x"))
					return AppSetting.GetDefaultSetting().ScreenWidth() - value - width;
				if(axis.equals("y"))
					return (int)((AppSetting.GetDefaultSetting().ScreenHeight() - height) * 0.5);
			}
			else if(axis.equals("x") || axis.equals("y"))
			{
				return value;
			}
			return -1;
		}

		private void addInformWallBorder()
		{
			// Purpose 2 only: adds a full-size transparent frame that holds the wall borders.
			if(m_WorkingActivity.GetPurpose() == 2)
			{
				FrameLayout layout = (FrameLayout) m_WorkingActivity.findViewById(nssApplication.getResId("player_activity_framelayout", "id"));

				inFormWall_frameLayout = new FrameLayout(m_WorkingActivity);
				customView(inFormWall_frameLayout, Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255));
				inFormWall_frameLayout.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams paramsSWin = new FrameLayout.LayoutParams
						(-1,-1);
				layout.addView(inFormWall_frameLayout,paramsSWin);
			}
		}

		/**
		 * Fills the view with a plain color and rounded top corners; the second color argument is
		 * not used.
		 */
		void customView(View v, int color, int strokeColor) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.RECTANGLE);
			shape.setCornerRadii(new float[] { 8, 8, 8, 8, 0, 0, 0, 0 });
			shape.setColor(color);
			v.setBackgroundDrawable(shape);
		}

		/**
		 * Needs at least one border. Shows the info bar and joiner name; in full view it also
		 * shows the focused border's decoration and restarts the working listener's timer so its
		 * reset does not hide it. The bar hides again after BottomHotZoneTime seconds.
		 */
		private void brBottomHotZone_MouseEnter()
		{
			if(m_dicViewBorders.size() > 0)
			{
				//to show Information Bar			
				InfoJoinerNameLayout.setVisibility(View.VISIBLE);
				brInformationBar.setVisibility(View.VISIBLE);

				if(m_FullViewInfo!= null) 
				{
					m_CurrentFocusBorder.ShowDecoration(true);

					if(mWorkingTouchTimerListener!= null && mWorkingTouchTimerListener.mTouchTime != null)
					{
						mWorkingTouchTimerListener.mTouchTime.cancel();
						mWorkingTouchTimerListener.mTouchTime.purge();							
						mWorkingTouchTimerListener.mTouchTime = new Timer();
					}
				}				

				if(m_CurrentFocusBorder!=null)
				{//to show Joiner information
					tv_InfoJoinerName.setText(m_CurrentFocusBorder.JoinerName());

					if (m_HDMIRxPlayer == null && AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6"))
					{
						m_HDMIRxPlayer=  HDMIRxPlayer.GetHDMIRxPlayer("rtk1295_android6");}
					// A playing HDMI input with no joiner on the focused border is labelled as
					// HDMI input.
					if(m_HDMIRxPlayer != null && m_HDMIRxPlayer.isPlaying() && m_CurrentFocusBorder.JoinerName()==null)
					{
						tv_InfoJoinerName.setText("HDMI IN");						
					}
					tv_InfoJoinerName.setVisibility(View.VISIBLE);
				}				
				//Setup common hide information bar timeout event 
				if(m_BottomHotZone_Timer!= null) { m_BottomHotZone_Timer.cancel(); m_BottomHotZone_Timer = new Timer(); }
				if(m_BottomHotZone_Timer== null) 
					m_BottomHotZone_Timer = new Timer();
				else
				{	
					brInformationBar.setVisibility(View.VISIBLE);
				}

				m_BottomHotZone_Timer.schedule(new TimerTask() {

					@Override
					public void run() {
						MainLooperAssistant.RunOnMainThread(new Runnable() {

							@Override
							public void run() {
								brBottomHotZone_Timeout();
							}
						});
					}
				}, AppSetting.GetDefaultSetting().BottomHotZoneTime() * 1000);
			}
		}
		/**
		 * Hides the info bar and joiner name, and in full view the focused border's decoration.
		 */
		public void brBottomHotZone_Timeout()
		{
			InfoJoinerNameLayout.setVisibility(View.INVISIBLE);
			brInformationBar.setVisibility(View.INVISIBLE);
			if(m_FullViewInfo!= null) 
			{
				m_CurrentFocusBorder.ShowDecoration(false);
			}
			tv_InfoJoinerName.setVisibility(View.INVISIBLE);
		}
		private static final String AVIN_EDID_HDCP_HDCPSTATUS = "/sys/devices/platform/98037000.hdmirx/hdcp_status";
		/**
		 * The first line of the HDCP status file reads "None" when HDCP is off; any other text
		 * counts as on. An IOException keeps and returns the previous value.
		 */
		private boolean HdcpOn()
		{
			BufferedReader fd = null;
			try
			{
				fd = new BufferedReader(new FileReader(AVIN_EDID_HDCP_HDCPSTATUS));
				String ret = fd.readLine();
				if (ret.equals("None"))
				{
					im_HdmiHdcpOn = false;
				}
				else
					im_HdmiHdcpOn = true;

				return im_HdmiHdcpOn;

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fd != null) {
					try {
						fd.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return im_HdmiHdcpOn;
		}

        /**
         * Left and right strips show the attendee list at that edge for LeftHotZoneTime or
         * RightHotZoneTime seconds, disabling document sharing while it is shown; the bottom strip
         * refreshes and shows the info bar; the document-share button opens the list at the left.
         * Each instance owns one Timer, so hide tasks from repeated clicks queue on it.
         */
        public class HotZoneOnCLickListener implements View.OnClickListener {
            private static final String TAG = "OverlayDummyWindow";
            private Timer mTouchTime = null;

            HotZoneOnCLickListener() {
                if (mTouchTime == null)
                    mTouchTime = new Timer();
            }

            @Override
            public void onClick(View v) {
                if (v == brLeftHotZone) {
                    if(AppSetting.GetDefaultSetting().isAllowConferenceControl()){
                        if (AttendeeList != null){
                            if (AttendeeList.getVisibility() != View.VISIBLE) {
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

                            } else {
                                imDocumentShareAction.setEnabled(false);
                            }
                        }
                    }
                } else if (v == brRightHotZone) {
                    if(AppSetting.GetDefaultSetting().isAllowConferenceControl()) {
                        if (AttendeeList != null) {
                            if (AttendeeList.getVisibility() != View.VISIBLE) {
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

                    // The info bar text is rebuilt on each click, so address or login code changes
                    // show without rebuilding the bar.
                    NetworkMonitor network = nssApplication.GetApplication().GetNetworkMonitor();
                    String IpAddress = network.getLocalIpAddress();
                    if (IpAddress.contains("\n")) {
                        String[] WIFI_MobileIP = IpAddress.split("\n");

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
                        tv_InfoBarIPAddress2.setText("");
                    }

                    network.UpdateBackgroundInfo_Priority(AppSetting.GetDefaultSetting());
                    tv_InfoBarConnectRouter.setText(nssApplication.GetApplication().getString(nssApplication.getResId("info_bar_connect_router", "string")) + network.getRouterName());
                    tv_InfoBarLoginCode.setText(nssApplication.GetApplication().getString(nssApplication.getResId("info_bar_login_code", "string")) + m_Service.GetLoginCode());
                    tv_InfoBarJoinerCount.setText(nssApplication.GetApplication().getString(nssApplication.getResId("info_bar_joiner_count", "string")) + m_Service.Joiners().size());
                    brBottomHotZone_MouseEnter();
                } else if (v == imDocumentShareAction) {
                    // The list is shown, the hide is scheduled, and the button's look is then
                    // refreshed by imDocumentShareAction_MouseLeftButtonDown.
                    if (imDocumentShareAction_Enable) {
                        if (AttendeeList != null){
                            if (AttendeeList.getVisibility() != View.VISIBLE) {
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
         * Every second while the activity is active: HDCP on disables record and stream and stops
         * a running recording or stream through the same click handlers; HDCP off with nothing
         * cast re-enables them. The HDMI button is then set from plug, playback and presenter
         * state. Once the activity is inactive the task cancels itself.
         */
        public class HdmiStatusTimerTask extends TimerTask {
            public HdmiStatusTimerTask(NSSActivity Owner) {
                // Writes the enclosing overlay's m_Owner, which addHdmiTimerTask passes in
                // unchanged.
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
                                    if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_RECORDING)
                                        imStopRec_MouseLeftButtonDown();
                                    else if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_YOUTUBE_STREAMING
                                            || SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_TWITCH_STREAMING
                                            || SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_CUSTOM_RTMP_STREAMING)
                                        imStopStream_MouseLeftButtonDown();
                                } else {
                                    if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_RECORDING)
                                        imRecordAction_MouseLeftButtonDown();
                                    else if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_YOUTUBE_STREAMING
                                            || SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_TWITCH_STREAMING
                                            || SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_CUSTOM_RTMP_STREAMING)
                                        imStreamAction_MouseLeftButtonDown();
                                }
                            } else {
                                if (SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_NOTHING) {
                                    imRecord.setEnabled(true);
                                    imRecord.setActivated(false);
                                    imStream.setEnabled(true);
                                    imStream.setActivated(false);
                                }
                            }

                            try {
                                if (imHdmi != null) {
                                    // HDMI status is re-read each tick, so plugging or unplugging
                                    // shows within a second; exceptions here are printed and the
                                    // next tick tries again.
                                    m_HDMIRxPlayer = HDMIRxPlayer.GetHDMIRxPlayer("rtk1295_android6");
                                    boolean bInPlugged = m_HDMIRxPlayer.isHdmiInPlugged();
                                    if (bInPlugged) {
                                        AppSetting setting = AppSetting.GetDefaultSetting();
                                        SharedPreferences pref = setting.getSharedPreference();
                                        ArrayList<NSSHostJoiner> pList = m_Service.GetCurrentPresenters();
                                        boolean bEnableOverWriting = pref.getBoolean("OverwriteEnable", true);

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

                                    // With HDCP on, EnableUFHD blocks HDMI entirely; otherwise a
                                    // lock icon matching the activated or hovered state replaces
                                    // the default.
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
                                        imHdmi.setImageResource(nssApplication.getResId("hdmi_default", "drawable"));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            HdmiStatusTimerTask.this.cancel();
                            Log.i("cancel", String.format("%s", new Exception().getStackTrace()[0].toString()));
                        }
                    }
                });
            }
        }

        /**
         * Routes a click to the outer handler of the button it came from, compared by identity;
         * clicks from other views are ignored.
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
         * Drives the same handlers from raw touches: a down marks a click, any move cancels it,
         * and an up that is still a click runs the handler and returns false; other events are
         * consumed.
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
