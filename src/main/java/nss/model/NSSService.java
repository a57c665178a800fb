/*
 * Runs the host side of a screen-sharing conference: it tracks joiners and playback devices,
 * decides who may present, and drives the display wall that shows their streams. Commands, status
 * changes, jobs and operations arrive from the player stack on worker threads. Most of them are
 * posted to the main looper while the caller blocks on a PMSyncEvent until the work is done. Start
 * and stop requests become NSSOfferJob instances, held one at a time in m_pOfferJob until
 * OnJobFinish clears it. Display views are acquired and released asynchronously, with the main
 * looper kept running until a callback sets an AtomicBoolean, and Init must run first.
 */
package nss.model;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renvivex.sdk.OpenSDK;
import com.renvivex.sdk.SDKAudioHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import nss.translator.InformWall.IInformWall;
import nss.translator.InformWall.NSInformView;
import nss.translator.InformWall.NSInformViewInform;
import nss.translator.InformWall.NSInformWallManager;
import nss.translator.PMPlayer.BelongingsRecord;
import nss.translator.PMPlayer.PMCommandHandler;
import nss.translator.PMPlayer.PMCommandManager;
import nss.translator.PMPlayer.PMConferenceHost;
import nss.translator.PMPlayer.PMConferenceObserver;
import nss.translator.PMPlayer.PMDefs;
import nss.translator.PMPlayer.PMDisplayViewManager;
import nss.translator.PMPlayer.PMGUIDisplayViewController;
import nss.translator.PMPlayer.PMJob;
import nss.translator.PMPlayer.PMJobDelegate;
import nss.translator.PMPlayer.PMJobRunner;
import nss.translator.PMPlayer.PMPlaybackController;
import nss.translator.PMPlayer.PMPlayerAndroid;
import nss.translator.common.NSSDefs;
import nss.translator.common.NotificationManager;
import nss.translator.common.PMNotification;
import nss.translator.common.PMOperation;
import nss.translator.common.PMOperationExecutor;
import nss.translator.common.PMOperationManager;
import nss.utils.Logger;
import nss.utils.LongPtr;
import nss.utils.MainLooperAssistant;
import nss.utils.PMSyncEvent;
import nss.utils.ParameterHelper;
import nss.utils.SystemInspector;

/**
 * Acts as both controller and callback target for the player stack: it observes the conference
 * host, supplies display views, receives job requests, executes operations and receives frame-rate
 * statistics. One instance is kept in g_NSSService and reached through GetDefaultNSSService, which
 * SoundUtils also relies on.
 */
public class NSSService implements PMConferenceObserver, PMGUIDisplayViewController, PMJobDelegate, PMOperationExecutor, PMNotification {
	/**
	 * setConferenceControlMode raises this with an ArrayList of the old and new mode.
	 * JoinersEntered carries the new NSSHostJoiner, and JoinerLeaving carries the leaving joiner's
	 * ID string.
	 */
	public NSSEvent ConferenceControlModeChanged= new NSSEvent();
	public NSSEvent JoinersEntered= new NSSEvent();
	public NSSEvent JoinerLeaving= new NSSEvent();
	/**
	 * True after LaunchInformWallActivity closed a standby window to make room for the inform
	 * wall, so that DismissInformWallActivity can reopen it. It is cleared when the standby window
	 * is reopened, dismissed or adopted.
	 */
	private boolean m_bRestoreStandbyWin = false;
	/**
	 * Taken from NSInformWallManager.defaultInformWallManager in Init. It stays null if Init never
	 * reaches that step, and the display-view methods use it without a null check.
	 */
	public NSInformWallManager m_InformWallManager = null;
	public int ConferenceControlMode(){ return m_ConferenceControlMode;}
	/**
	 * Only a real change is stored and announced, so listeners never see equal old and new values;
	 * for example, moving from 0 to 1 raises ConferenceControlModeChanged with args [0, 1]. This
	 * setter does not check whether a transition is allowed; SetConferenceControlMode further down
	 * does.
	 */
	public void setConferenceControlMode(int value)
	{
		if (m_ConferenceControlMode == value)
		{
			return;
		}
		int oldValue= m_ConferenceControlMode;
		m_ConferenceControlMode= value;
		ArrayList<Object> args= new ArrayList<>();
		args.add(oldValue);
		args.add(value);
		ConferenceControlModeChanged.Raise(this, args);
	}

	/**
	 * Returns the live map, keyed by joiner ID in insertion order, not a snapshot.
	 */
	public
	LinkedHashMap<String, Object> Joiners(){ return m_Joiners;}


	/**
	 * Holds operations registered through SetOperation under the name PMDT_OP_SendHIDEvent, keyed
	 * by operation ID. RemoveOperation drops entries from both this map and the attribute map.
	 */
	public
	HashMap<Integer, Object> HIDOperations() {
		return m_HIDOperations;
	}


	/**
	 * Keyed the same way as HIDOperations, but for PMDT_OP_SendHIDEvent_Attribute operations.
	 */
	public
	HashMap<Integer, Object> HIDAttributes() {
		return m_HIDAttributes;
	}


	/**
	 * True only when Init had to create the PM system itself. Only in that case does
	 * ReleaseDefaultNSSService stop the player service and release the system.
	 */
	boolean m_bOwnPMS= false;
	public PMSystem GetPMSystem()
	{
		return PMSystem.GetDefaultPMSystem();
	}
	/**
	 * Created in Init and bound to the player's command manager. It owns the four named jobs whose
	 * arrival is reported through OnNewJob.
	 */
	PMJobRunner m_JobRunner= null;
    /**
     * The single in-flight start, stop, suspend or resume job. Every method here that creates a
     * job first returns an in-progress error while this is non-null; OnJobFinish disposes and
     * clears it.
     */
    NSSOfferJob m_pOfferJob= null;
    /**
     * Joiner ID of the current admin, set when a joiner's attribute changes to type 2 or 3.
     * SendCMD2Admin routes commands to this joiner's playback controller.
     */
    String m_AdminName= "";
    /**
     * Mode 0 is the normal mode. Modes 1 and 3 are entered from joiner attribute changes, and mode
     * 2 through SetConferenceControlMode when the host itself becomes admin. PlayMedia allows only
     * modes 0 and 3.
     */
    int m_ConferenceControlMode= 0;

	/**
	 * Process-wide instance. It is set in CreateDefaultNSSService and again at the end of Init,
	 * and cleared by ReleaseDefaultNSSService.
	 */
	static NSSService g_NSSService;

    /**
     * When an instance already exists, it is returned unchanged and the new name and delegate are
     * ignored. Otherwise a new service is initialized, the SDK is connected with the delegate's
     * context, and SoundUtils switches to the SDK when the SDK reports a non-negative volume. The
     * boolean from Init is not passed on.
     */
    public static NSSService CreateDefaultNSSService(String serviceName, NSSServiceDelegate delegate)
    {
      if (g_NSSService != null)
      {
        return g_NSSService;
      }

      g_NSSService = new NSSService();
      g_NSSService.Init(serviceName, delegate);
      // The connection happens after Init, so SoundUtils.useOpenSDK is still false while Init runs
      // and sound calls made there use only the Android stream.
      OpenSDK.getInstance().connect(delegate.GetServiceContext());
      if(SDKAudioHelper.I.getVolume() >= 0){
        SoundUtils.useOpenSDK = true;
      }

      return g_NSSService;
    }

    public static NSSService GetDefaultNSSService()
    {
      return g_NSSService;
    }
    
    /**
     * The player service and PM system are torn down only if this service created them. The
     * conference host, display view manager, operation manager and inform wall manager singletons
     * are released in every case, even when no service exists.
     */
    public static void ReleaseDefaultNSSService()
    {
		if (g_NSSService != null)
		{
			if (g_NSSService.m_bOwnPMS)
			{
				PMSystem.GetDefaultPMSystem().m_PMPlayer.StopService();
				PMSystem.ReleaseDefaultPMSystem();
			}
		}

		PMConferenceHost.ReleaseDefaultConferenceHost();
		PMDisplayViewManager.ReleaseDefaultDisplayViewManager();
		PMOperationManager.ReleaseDefaultOperationManager();
		NSInformWallManager.ReleaseDefaultInformWallManager();

		g_NSSService= null;
    }
    
    NSSServiceDelegate m_ServiceDelegate= null;
    /**
     * The order of setup matters. Settings and the PM system come first, because SetPreference,
     * the login code and the admin password read m_Setting and post to that system. The service
     * then registers as host observer, display view controller, command handler and operation
     * executor before the player service starts. The returned flag is the result of the last
     * inform wall step reached, or the job runner's Init result if that failed.
     */
    public boolean Init(String serviceName, NSSServiceDelegate delegate)
    { 
	  m_ServiceDelegate= delegate;

      m_Setting = AppSetting.GetDefaultSetting();
      // A null host name leaves the PM system's host name as it was.
      if (m_Setting.HostName() != null)
      {
	      PMSystem.SetHostName(m_Setting.HostName());
      }
      
      // An existing default system is reused, and m_bOwnPMS stays false so this service never
      // releases it.
      if (PMSystem.GetDefaultPMSystem() == null)
      {
	      new PMSystem(serviceName);
	      m_bOwnPMS= true;
      }
      // Posts decoder, frame-rate and service notifications. It calls
      // m_ServiceDelegate.GetPackageVersion, so the delegate must already be assigned.
      SetPreference();
		// A CodeSwitch of 0 turns the login code off by posting an empty code; any other value
		// posts the stored code.
		if(m_Setting.CodeSwitch() == 0){
			SetupLoginCode("");
		}else{
			String code = m_Setting.LoginCode();
			SetupLoginCode(code);
		}
      
      SetupAdminPassword();
      
      //Set conference host
      PMConferenceHost host= PMConferenceHost.defaultConferenceHost();
      // The handle is kept in m_ConferenceHostObsHandle. From here on, OnStatusChange receives
      // joiner new, leave and attribute events.
      m_ConferenceHostObsHandle= host.AddObserver(this);
      host.SetRxControlBackChannel(true);
      
      //Set display view controller
      PMDisplayViewManager displayManager= PMDisplayViewManager.defaultDisplayViewManager();
      // -1 is set as the display mode before this object becomes the display view controller.
      displayManager.SetDisplayMode(-1);
      displayManager.SetDisplayViewController(this);
      
      //Register command handler
      PMCommandManager commandManager= PMSystem.GetDefaultPMSystem().m_PMPlayer.GetCommandManager();
      // Each handler is a thin adapter that forwards the command's in and out maps to the matching
      // On method below. The string is the command name a peer sends.
      commandManager.AddCommandHandler("GetResolution", new CmdHandlerGetResolution(this));
      commandManager.AddCommandHandler("SetResolution", new CmdHandlerSetResolution(this));
      commandManager.AddCommandHandler("GetJoinerList", new CmdHandlerGetJoinerList(this));
      commandManager.AddCommandHandler("CheckAdminExist", new CmdHandlerCheckAdmExist(this));
      commandManager.AddCommandHandler("SetAdminPassword", new CmdHandlerSetAdmPassword(this));
      commandManager.AddCommandHandler("ResetAdminPassword", new CmdHandlerResetAdmPassword(this));
      commandManager.AddCommandHandler("AddJoinerStatusObserver", new CmdHandlerAddJoinerStatusObserver(this));
      commandManager.AddCommandHandler("RemoveJoinerStatusObserver", new CmdHandlerRemoveJoinerStatusObserver(this));
      commandManager.AddCommandHandler("NotifyDS_ShareSessionStarted", new CmdHandlerNotify_DS_ShareSessionStarted(this));
      commandManager.AddCommandHandler("NotifyDS_ShareSessionStopped", new CmdHandlerNotify_DS_ShareSessionStopped(this));
      commandManager.AddCommandHandler("GetAudioMute", new CmdHandlerGetAudioMute(this));
      commandManager.AddCommandHandler("SetAudioMute", new CmdHandlerSetAudioMute(this));
      commandManager.AddCommandHandler("GetPlayerAttributes", new CmdHandlerGetPlayerAttributes(this));
      commandManager.AddCommandHandler("GetAudioVolume", new CmdHandlerGetAudioVolume(this));
      commandManager.AddCommandHandler("SetAudioVolume", new CmdHandlerSetAudioVolume(this));
      commandManager.AddCommandHandler("GetAirViewAddress", new CmdHandlerGetAirViewAddress(this));

      // All four executor names route to this object. ExecSelfOperation tells operations apart by
      // the operation name it receives, and SetOperation by the operation's own name.
      PMOperationManager operationManager = PMOperationManager.defaultOperationManager();
      operationManager.RegisterExecutor("GUIHIDExecutor", this);
      operationManager.RegisterExecutor("GUIPlayMediaExecutor", this);
	  operationManager.RegisterExecutor("GUIPlayRtspExecutor", this);
      operationManager.RegisterExecutor("GUIAirViewExecutor", this);
      
      //Register job runner and its jobs
      m_JobRunner= new PMJobRunner();
      // Jobs, the player service and the inform wall are set up only when the runner binds to the
      // command manager. On failure Init returns false, with commands and executors already
      // registered.
      boolean ok= m_JobRunner.Init(commandManager);
      if (ok)
      {
	      m_JobRunner.AddNewJob("NS_CMD_Transfer");
	      m_JobRunner.AddNewJob("NSS_CMD_StopFeature");
	      m_JobRunner.AddNewJob("NSS_CMD_SuspendFeature");
	      m_JobRunner.AddNewJob("NSS_CMD_ResumeFeature");
	      // From here on, OnNewJob decides whether each incoming named job may run.
	      m_JobRunner.SetJobDelegate(this);
	      
	      PMSystem.GetDefaultPMSystem().m_PMPlayer.StartService();
	      
	      final NSSService self= this;
	      // The handler is attached to each joiner's FeatureStatusChanged in execJoinerNew and
	      // detached in execJoinerLeave. It is created only on this success path.
	      m_FeatureStatusChangedHandler= new NSSEvent.EventHandler()
	      {
			@Override
			public void OnEvent(Object sender, Object args) {
				self.MirrorStatusChanged(sender, args);
			}
	      };
          
          m_InformWallManager= NSInformWallManager.defaultInformWallManager();
          if(m_InformWallManager == null){
        	  ok= false;
          }else{
              // Auto layout must be enabled before Start; if enabling fails, Start and statistics
              // are skipped.
              ok= m_InformWallManager.EnableAutoChangeLayout(true);
        	  
              if (ok){
            	  ok= m_InformWallManager.Start();
            	  // isShowFps is forced on, so statistics are always enabled after a successful
            	  // Start. The rate fields start at -1, so OnNotified takes the first sample as
            	  // both minimum and maximum.
            	  isShowFps = true;
            	  if(isShowFps){
            		  m_fpsReal = -1;
            		  m_fpsAvg = -1;
            		  m_fpsMax = -1;
            		  m_fpsMin = -1;
            		  m_fpsTotal= 0;
            		  m_fpsTotalTimeElapsed=0;
                	  // This object receives the statistics as a PMNotification through
                	  // OnNotified.
                	  m_InformWallManager.EnableStatistics(isShowFps, this);
            	  }
              }
          }
      }
      
      // Set here as well, so that an Init called directly also publishes the instance.
      g_NSSService= this;
      return ok;
   }

	/**
	 * Returns -6 when the joiner already holds a display, the in-progress code while a job is
	 * outstanding, or the presenter-exist code when the limit is reached and overwrite is off.
	 * Otherwise it may evict the longest-running presenter or device, then starts a transfer job.
	 * A return of 0 only means the job started; OnTransferJobFinish records whether presenting
	 * succeeded.
	 */
	public int StartMirror(NSSHostJoiner joiner)
	{
        if (joiner.DisplayID >= 0)
        {
            // Already presenting.
            return -6;
        }
        
        if (m_pOfferJob != null)
        {
            // Already has a offer job.
            return NSSDefs.NSSError.kNSS_ErrorCode_OtherTaskInprogress;
        }
      
		ArrayList<NSSHostJoiner> presenters= GetCurrentPresenters();
		ArrayList<NSPlaybackDevice> devices= GetCurrentPlaybackDevices();
		// Capacity counts joiners whose feature is running plus devices that are playing. For
		// example, with a maximum of 4, three presenters and one playing device already count as
		// full.
		if (presenters.size()+devices.size() >= m_Setting.MaxConcurrentPresenter())
		{
			//If presenters and devices number over max presenter,
			//check the option Replace Enable.
          if (!m_Setting.OverwriteEnable())
		  {
				return NSSDefs.NSSError.kNSS_ErrorCode_PresenterExist;
		  }
		  else
		  {
				//Replace enable, stop the longest workng joiner.
				NSSHostJoiner joinerA= GetLongestPresenter(presenters);
				NSPlaybackDevice joinerB= GetLongestPlaybackDevice(devices);
				
				if (joinerA != null && joinerB != null)
				{
					if (joinerA.LastPresentTime < joinerB.LastPresentTime)
					{
						StopMirror(joinerA, true);
					}
					else
					{
	                    joinerB.Stop();
					}
				}
				else if (joinerA != null && joinerB == null)
				{
					StopMirror(joinerA, true);
				}
				else if (joinerA == null || joinerB == null)
				{
	                joinerB.Stop();
				}
            }
        }
        
        HashMap<String, Object> gParamData= new HashMap<String, Object>();
        // NextName is what OnTransferJobFinish reads back to find the joiner whose DisplayID and
        // LastPresentTime it updates.
        gParamData.put("NextName", joiner.JoinerID);
		gParamData.put("FeatureID", (short)1);//Only desktop sharing can be routed.
        NSSOfferJob job= new NSSOfferJob();
        job.Init("NS_CMD_Transfer", null, this);
        // The job is stored before DoJob runs, so any call made while DoJob runs already sees a
        // job in progress.
        m_pOfferJob= job;
        m_pOfferJob.DoJob(gParamData);
		return 0;
	}

	/**
	 * Unlike the overload with waitFinish, this one does not check DisplayID, so a stop job is
	 * sent even for a joiner that holds no display, and it never waits.
	 */
	public int StopMirror(NSSHostJoiner joiner)
	{
        if (m_pOfferJob != null)
        {
            // Already has a offer job.
            return NSSDefs.NSSError.kNSS_ErrorCode_OtherTaskInprogress;
        }
        
        HashMap<String, Object> gParamData= new HashMap<String, Object>();
        gParamData.put("JoinerID", joiner.JoinerID);
        gParamData.put("FeatureID", (short)1);
        
        NSSOfferJob job= new NSSOfferJob();
        job.Init("NSS_CMD_StopFeature", null, this);
        m_pOfferJob= job;
        m_pOfferJob.DoJob(gParamData);
		return 0;
	}

	/**
	 * Returns 0 without doing anything when the joiner holds no display (DisplayID below 0). With
	 * waitFinish true, it keeps the main looper running through MainLooperAssistant until
	 * OnStopJobFinish sets m_StopMirrorFinishEvent, whether or not the stop succeeded.
	 */
	public int StopMirror(NSSHostJoiner joiner, boolean waitFinish)
	{
        if (m_pOfferJob != null)
        {
            // Already has a offer job.
            return NSSDefs.NSSError.kNSS_ErrorCode_OtherTaskInprogress;
        }
        
        if (joiner.DisplayID < 0)
        {
        	//Joiner is not occupying presentation source.
            return 0;
        }
        
        // Send stop command first.
        HashMap<String, Object> gParamData= new HashMap<String, Object>();
        gParamData.put("JoinerID", joiner.JoinerID);
        gParamData.put("FeatureID", (short)1);
        
        NSSOfferJob job= new NSSOfferJob();
        job.Init("NSS_CMD_StopFeature", null, this);
        m_pOfferJob= job;
        
        m_pOfferJob.DoJob(gParamData);
        if (!waitFinish)
        {
            return 0;
        }
        m_StopMirrorFinishEvent.set(false);
        MainLooperAssistant.Wait(m_StopMirrorFinishEvent, -1);
		return 0;
	}

	/**
	 * Looks up the first joiner, in join order, whose DisplayID equals the given display and sends
	 * it a stop job. Returns -3 when no joiner shows that display.
	 */
	public int StopMirror(int displayID)
	{
        if (m_pOfferJob != null)
        {
            // Already has a offer job.
            return NSSDefs.NSSError.kNSS_ErrorCode_OtherTaskInprogress;
        }

        // Find the joiner shown on the given display.
        NSSHostJoiner joiner= null;
        Iterator<Map.Entry<String, Object>> iter= m_Joiners.entrySet().iterator();
        while (iter.hasNext())
        {
        	NSSHostJoiner current= (NSSHostJoiner)iter.next().getValue();
        	if (current.DisplayID == displayID)
        	{
        		joiner= current;
        		break;
        	}
        }
        if (joiner == null)
        {
        	return -3;
        }

        HashMap<String, Object> gParamData= new HashMap<String, Object>();
        gParamData.put("JoinerID", joiner.JoinerID);
        gParamData.put("FeatureID", (short)1);

        NSSOfferJob job= new NSSOfferJob();
        job.Init("NSS_CMD_StopFeature", null, this);
        m_pOfferJob= job;
        m_pOfferJob.DoJob(gParamData);
		return 0;
	}

	/**
	 * Stops joiners one at a time, waiting for each stop job to finish, and quits at the first
	 * non-zero result. Joiners without a display return 0 at once and start no job. It iterates a
	 * copy because waiting runs the main looper, where posted leave handlers can remove entries
	 * from m_Joiners.
	 */
	public int StopAllMirror()
	{
		int res= 0;
        // Stop all
        if (m_pOfferJob != null)
        {
            // Already has a offer job.
            return NSSDefs.NSSError.kNSS_ErrorCode_OtherTaskInprogress;
        }
        
        Iterator<Map.Entry<String, Object>> iter;
        LinkedHashMap<String, Object> presentersCopy= new LinkedHashMap<String, Object>(m_Joiners);
        iter= presentersCopy.entrySet().iterator();
        while (iter.hasNext())
        {
        	Map.Entry<String, Object> entity= iter.next();
            NSSHostJoiner joiner= (NSSHostJoiner)entity.getValue();
            res= StopMirror(joiner, true);
            if (res != 0)
            {
                break;
            }
        }
        
        return res;
	}

	/**
	 * Asks the joiner's peer to resume its audio, then announces a full view of that joiner along
	 * with the current presenter count. Returns -1 without posting anything if the host refuses
	 * the command. MirrorStatusChanged calls this when exactly one presenter remains.
	 */
	public int ResumeSound(NSSHostJoiner joiner)
	{
		Logger.OutputLog(2, "ResumeSound - joiner id:"+joiner.JoinerID);
		HashMap<String, Object> gParamData= new HashMap<String, Object>();
		// Feature 1 is the desktop feature, the same ID FeatureID2Name maps to the desktop name.
		gParamData.put("FeatureID", (short)1);
		gParamData.put("JoinerID", joiner.JoinerID);
		boolean success= PMConferenceHost.defaultConferenceHost().Command("PM_PBC_CMD_ResumeFeatureAudio", gParamData, null);
		Logger.OutputLog(2, "Issue resume feature audio command to peer");
		if (!success)
		{
			return -1;
		}

		NotificationManager manager = NotificationManager.defaultNotificationManager();
		HashMap<String, Object> gData = new HashMap<String, Object>();
		gData.put("Count", m_Presenters.size());
		gData.put("Full_View_Mode", true);
		gData.put("Full_View_ID", joiner.JoinerID);
		manager.PostNotification("PM_Notify_View_Change", gData);
		return 0;
	}

	/**
	 * Counterpart of ResumeSound: it suspends the peer's audio and announces a non-full view with
	 * an empty view ID. MirrorStatusChanged calls it on the earlier presenter when a second one
	 * starts.
	 */
	public int SuspendSound(NSSHostJoiner joiner)
	{
		Logger.OutputLog(2, "SuspendSound - joiner id:"+joiner.JoinerID);
		HashMap<String, Object> gParamData= new HashMap<String, Object>();
		gParamData.put("FeatureID", (short)1);
		gParamData.put("JoinerID", joiner.JoinerID);
		boolean success= PMConferenceHost.defaultConferenceHost().Command("PM_PBC_CMD_SuspendFeatureAudio", gParamData, null);
		Logger.OutputLog(2, "Issue suspend feature audio command to peer");
		if (!success)
		{
			return -1;
		}

		NotificationManager manager = NotificationManager.defaultNotificationManager();
		HashMap<String, Object> gData = new HashMap<String, Object>();
		gData.put("Count", m_Presenters.size());
		gData.put("Full_View_Mode", false);
		gData.put("Full_View_ID", "");
		manager.PostNotification("PM_Notify_View_Change", gData);
		return 0;
	}

	/**
	 * Asks every presenter except the one with exceptJoinerID to send a video key frame. A null
	 * exceptJoinerID matches nobody, so every presenter is asked. Always returns 0.
	 */
	public int PresentersSendVideoKeyFrame(String exceptJoinerID)
	{
		for (Map.Entry<String, Object> entity : m_Presenters.entrySet())
		{
			String presenterID= entity.getKey();
			NSSHostJoiner presenter= (NSSHostJoiner)entity.getValue();
			if (presenterID.equals(exceptJoinerID))
			{
				continue;
			}
			presenter.SendVideoKeyFrame();
		}
		return 0;
	}

	/**
	 * Connects the player to an RTSP controller with a fixed port and the low 16 option bits set.
	 * Returns 13 while a job is outstanding, otherwise the player's Connect code. Unlike
	 * PlayMedia, it reserves no display view.
	 */
	public int OpenRtsp(String controllerName, int featureID)
	{
		if (m_pOfferJob != null)
		{
			return 13;
		}
		BelongingsRecord record= new BelongingsRecord();
		record.setM_bValid(true);
		record.setM_Port(6618);
		record.setM_WantedFeature(featureID);
		record.setM_DiscoveringState(2);
		record.setM_FeatureOptions(65535);
		return PMSystem.GetDefaultPMSystem().m_PMPlayer.Connect(record, controllerName, new ParameterHelper.Out<>());
	}

	/**
	 * Uses the same guard and eviction as StartMirror, but the target is a device ID and the
	 * caller's feature ID is passed on as an int. When the limit is reached without overwrite, it
	 * returns the player's peer-not-accept code instead of the presenter-exist code. Each outcome
	 * is logged.
	 */
	public int StartRtspMirror(String deviceID, int featureID)
	{
		if (m_pOfferJob != null)
		{
			Logger.OutputLog(4, "StartRtspMirror Failed -- kNSS_ErrorCode_OtherTaskInprogress, "+deviceID+", "+featureID);
			return NSSDefs.NSSError.kNSS_ErrorCode_OtherTaskInprogress;
		}

		ArrayList<NSSHostJoiner> presenters= GetCurrentPresenters();
		ArrayList<NSPlaybackDevice> devices= GetCurrentPlaybackDevices();
		if (presenters.size()+devices.size() >= m_Setting.MaxConcurrentPresenter())
		{
			if (!m_Setting.OverwriteEnable())
			{
				Logger.OutputLog(4, "StartRtspMirror Failed -- kPMSError_PeerNotAccept_JoinerExist, "+deviceID+", "+featureID);
				return PMDefs.PMPlayerError.kPMSError_PeerNotAccept_JoinerExist;
			}
			//Replace enable, stop the longest workng joiner.
			NSSHostJoiner joinerA= GetLongestPresenter(presenters);
			NSPlaybackDevice joinerB= GetLongestPlaybackDevice(devices);

			if (joinerA != null && joinerB != null)
			{
				if (joinerA.LastPresentTime < joinerB.LastPresentTime)
				{
					StopMirror(joinerA, true);
				}
				else
				{
					joinerB.Stop();
				}
			}
			else if (joinerA != null && joinerB == null)
			{
				StopMirror(joinerA, true);
			}
			else if (joinerA == null || joinerB == null)
			{
				joinerB.Stop();
			}
		}

		HashMap<String, Object> gParamData= new HashMap<String, Object>();
		gParamData.put("NextName", deviceID);
		gParamData.put("FeatureID", featureID);
		NSSOfferJob job= new NSSOfferJob();
		job.Init("NS_CMD_Transfer", null, this);
		m_pOfferJob= job;
		m_pOfferJob.DoJob(gParamData);
		Logger.OutputLog(2, "StartRtspMirror Success -- kNSS_ErrorCode_Success, "+deviceID+", "+featureID);
		return NSSDefs.NSSError.kNSS_ErrorCode_Success;
	}

	/**
	 * Starts a stop job for the given device without checking that it is playing. Returns the
	 * in-progress code while another job runs.
	 */
	public int StopRtspMirror(String deviceID, int featureID)
	{
		if (m_pOfferJob != null)
		{
			Logger.OutputLog(4, "StopRtspMirror Failed -- kNSS_ErrorCode_OtherTaskInprogress, "+deviceID+", "+featureID);
			return NSSDefs.NSSError.kNSS_ErrorCode_OtherTaskInprogress;
		}

		HashMap<String, Object> gParamData= new HashMap<String, Object>();
		gParamData.put("JoinerID", deviceID);
		gParamData.put("FeatureID", featureID);
		NSSOfferJob job= new NSSOfferJob();
		job.Init("NSS_CMD_StopFeature", null, this);
		m_pOfferJob= job;
		m_pOfferJob.DoJob(gParamData);
		Logger.OutputLog(2, "StopRtspMirror Success -- kNSS_ErrorCode_Success, "+deviceID+", "+featureID);
		return NSSDefs.NSSError.kNSS_ErrorCode_Success;
	}

	/**
	 * Acts only in mode 1, and only if some joiner shows the given display: it tells the admin
	 * that this joiner is full screen, with Status 1.
	 */
	public void SendEnterFullViewModeCMD2Admin(int displayID)
	{
		if (ConferenceControlMode() != 1)
		{
			return;
		}
		NSSHostJoiner joiner= null;
		for (Map.Entry<String, Object> entity : m_Joiners.entrySet())
		{
			NSSHostJoiner current= (NSSHostJoiner)entity.getValue();
			if (current.DisplayID == displayID)
			{
				joiner= current;
				break;
			}
		}
		if (joiner == null)
		{
			return;
		}
		HashMap<String, Object> gParam= new HashMap<String, Object>();
		gParam.put("Presenter", joiner.JoinerID);
		gParam.put("Status", 1);
		SendCMD2Admin("UpdateAdmUIFullScreen", gParam);
	}

	/**
	 * In mode 1, tells the admin that no one is full screen, sending 0 as the presenter and Status
	 * 0.
	 */
	public void SendLeaveFullViewModeCMD2Admin()
	{
		if (ConferenceControlMode() != 1)
		{
			return;
		}
		HashMap<String, Object> gParam= new HashMap<String, Object>();
		gParam.put("Presenter", 0);
		gParam.put("Status", 0);
		SendCMD2Admin("UpdateAdmUIFullScreen", gParam);
	}

	/**
	 * AirView is reported enabled only when at least one inform view exists and the setting allows
	 * it; for example, two views with the setting off still send false. Nothing is sent until
	 * SetOperation has registered the AirView operation.
	 */
	public void UpdateAirViewStatus()
	{
		HashMap<String, Object> gInData= new HashMap<String, Object>();
		HashMap<String, Object> gOutData= new HashMap<String, Object>();
		if (m_InformWallManager.GetInformViewCount() > 0 && m_Setting.EnableAirView())
		{
			gInData.put("Enabled", true);
		}
		else
		{
			gInData.put("Enabled", false);
		}
		if (m_AirViewOperation != null)
		{
			m_AirViewOperation.ExecOperation(gInData, gOutData);
		}
	}

	//MARK: PMConferenceObserver
	@Override
	public void OnStatusChange(int code, HashMap<String, Object> detailInfo)
	{
		// Runs on the conference host's thread. The four detail fields are read with defaults
		// (empty strings, zero), so a missing key never reaches a handler as null. Codes 1, 2 and
		// 3 are each handed to the main looper, and this thread blocks until the handler finishes,
		// which keeps events in order. Other codes are ignored.
		String userName= "";
		if (detailInfo.get("UserName") != null)
		{
			userName= (String)detailInfo.get("UserName");
		}
		
		String joinerID= "";
		if (detailInfo.get("JoinerID") != null)
		{
			joinerID= (String)detailInfo.get("JoinerID");
		}
		
		int roleType= 0;
		if (detailInfo.get("RoleType") != null)
		{
			roleType= (Integer)detailInfo.get("RoleType");
		}
		
		int defaultFeature= 0;
		if (detailInfo.get("DefaultFeature") != null)
		{
			defaultFeature= (Integer)detailInfo.get("DefaultFeature");
		}
		switch (code)
		{
		case 1://Joiner new
			{
				Logger.OutputLog(2, "Joiner:"+joinerID+", RoleType:"+roleType+", DefaultFeature:"+defaultFeature+" join!!!");
				PMSyncEvent CallFinishedEvent= new PMSyncEvent();
				// Posting keeps joiner map changes on the main thread; waiting makes the next
				// status event start only after this one has been applied.
				new Handler(Looper.getMainLooper()).post(new GUIRunJoinerNew(detailInfo, CallFinishedEvent));
				CallFinishedEvent.doWait();
			}
			break;
		case 2://Joiner leave
			{
				Logger.OutputLog(2, "Joiner:"+joinerID+", RoleType:"+roleType+" leave!!!");
				PMSyncEvent CallFinishedEvent= new PMSyncEvent();
				new Handler(Looper.getMainLooper()).post(new GUIRunJoinerLeave(joinerID, roleType, CallFinishedEvent));
				CallFinishedEvent.doWait();
			}
			break;
		case 3://Joiner attribute changed
			{
				Logger.OutputLog(2, "Joiner:"+joinerID+", RoleType:"+roleType+" ChangeAttribute!!!");
				PMSyncEvent CallFinishedEvent= new PMSyncEvent();
				new Handler(Looper.getMainLooper()).post(new GUIRunJoinerAttributeChanged(joinerID, roleType, CallFinishedEvent));
				CallFinishedEvent.doWait();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Registers a playback device on the main thread and blocks until that is done.
	 * PlaybackDeviceLeave is the matching removal.
	 */
	public void PlaybackDeviceNew(String deviceID, NSPlaybackDevice device)
	{
		Logger.OutputLog(2, "PlaybackDeviceNew DeviceID:"+deviceID+" join!!!");
		PMSyncEvent CallFinishedEvent= new PMSyncEvent();
		new Handler(Looper.getMainLooper()).post(new GUIRunPlaybackDeviceNew(deviceID, device, CallFinishedEvent));
		CallFinishedEvent.doWait();
	}

	public void PlaybackDeviceLeave(String deviceID)
	{
		Logger.OutputLog(2, "DeviceID:"+deviceID+" Leave!!!");
		PMSyncEvent CallFinishedEvent= new PMSyncEvent();
		new Handler(Looper.getMainLooper()).post(new GUIRunPlaybackDeviceLeave(deviceID, CallFinishedEvent));
		CallFinishedEvent.doWait();
	}
    
    /**
     * Builds the joiner record from the event, stores it, informs admins according to the mode,
     * wires up the joiner's playback controller and raises JoinersEntered. It runs on the main
     * thread, where OnStatusChange posts it.
     */
    private void execJoinerNew(final HashMap<String, Object> detailInfo)
    {
		Logger.OutputLog(2, "Pc2TvServer::execOnJoinerNew");
		String userName= "";
		if (detailInfo.get("UserName") != null)
		{
			userName= (String)detailInfo.get("UserName");
		}
		
		String joinerID= "";
		if (detailInfo.get("JoinerID") != null)
		{
			joinerID= (String)detailInfo.get("JoinerID");
		}
		
		int roleType= 0;
		if (detailInfo.get("RoleType") != null)
		{
			roleType= (Integer)detailInfo.get("RoleType");
		}
		
		int defaultFeature= 0;
		if (detailInfo.get("DefaultFeature") != null)
		{
			defaultFeature= (Integer)detailInfo.get("DefaultFeature");
		}

		final NSSHostJoiner info= new NSSHostJoiner(this);
		info.JoinerID= joinerID;
		info.RoleType= roleType;
		info.UserName= userName;
		info.DefaultFeature= defaultFeature;
		// This subscription routes the joiner's feature state changes to MirrorStatusChanged,
		// which maintains m_Presenters.
		info.FeatureStatusChanged.AddHandler(m_FeatureStatusChangedHandler);
		// Insertions and removals take m_csJoiner, as do isJoinerExist and the observer commands.
		synchronized(m_csJoiner)
		{
			m_Joiners.put(joinerID, info);
		}
		
        // In mode 1 only the admin hears about the new joiner.
        if (m_ConferenceControlMode == 1)
        {
        	//Notify admin controller UI side a new joiner join.
        	HashMap<String, Object> gParam= new HashMap<String, Object>();
        	gParam.put("JoinerID", joinerID);
        	SendCMD2Admin("AddJoiner", gParam);
        }
        else if(m_ConferenceControlMode == 3)
        {
	         // In mode 3 every joiner whose RoleType is 3 is told, including the new joiner if it
	         // already has that role.
	         HashMap<String, Object> gParam= new HashMap<String, Object>();
	         gParam.put("JoinerID", joinerID);
	         
	   	     Iterator<Map.Entry<String, Object>> iter_Joiner;
	   		 
	         iter_Joiner = m_Joiners.entrySet().iterator();
	         while (iter_Joiner.hasNext())
	         {
	             Map.Entry<String, Object> entity = iter_Joiner.next();
	             NSSHostJoiner current_joiner = (NSSHostJoiner)entity.getValue();
	             
	             if(current_joiner.RoleType == 3)
	             {
		             SendCMD2Joiner((String)entity.getKey(), "AddJoiner", gParam); 
	             }
	             Log.d("i3v4", "AddJoiner send to joiner ="+(String)entity.getKey()+", JoinerID ="+joinerID+"JoinerRoleType="+current_joiner.RoleType); 
			}

			// A background thread waits three seconds, then tells the new joiner which presenters
			// are running. The copy of m_Presenters is taken on the main thread, where
			// MirrorStatusChanged changes the map, and the commands are then sent from the
			// background thread. Any exception is only logged.
			Thread AddJoiner2presenter = new Thread(new Runnable() 
	        {
	             @Override
	             public void run() 
	             {
	                 try 
	                 {
	                	  Thread.sleep(3000);
	                	  
	    	              HashMap<String, Object> gParam= new HashMap<String, Object>();
	    	    	      
	    	              String presenterJoinerID;
	          	          NSSHostJoiner presenter;
	          	          
	    	              Iterator<Map.Entry<String, Object>> iter_Presenter;
	    		
	    		          final LinkedHashMap<String, Object> presentersCopy= new LinkedHashMap<String, Object>();
	    		          final PMSyncEvent copiedEvent= new PMSyncEvent();
	    		          new Handler(Looper.getMainLooper()).post(new Runnable()
	    		          {
	    		              @Override
	    		              public void run()
	    		              {
	    		                  presentersCopy.putAll(m_Presenters);
	    		                  copiedEvent.doNotify();
	    		              }
	    		          });
	    		          copiedEvent.doWait();
	    		          iter_Presenter = presentersCopy.entrySet().iterator();
	    		
	    		          while (iter_Presenter.hasNext())
	    		          {
	    		              Map.Entry<String, Object> entity = iter_Presenter.next();
	    		              presenterJoinerID = (String)entity.getKey();
	    		              presenter = (NSSHostJoiner)entity.getValue();
	    		              
	    		              gParam= new HashMap<String, Object>();
	    		              gParam.put("Presenter", presenterJoinerID);
	    		              gParam.put("FeatureName", FeatureID2Name(presenter.CurrentFeatureID));
	    		      
	    		              SendCMD2Joiner(info.JoinerID, "UpdateAdmUIPlay", gParam);
	    		              Log.d("i3v4", "CMD_UpdateAdmUIPlay send to joiner ="+info.JoinerID+", JoinerID ="+(String)entity.getKey()+"JoinerRoleType="+info.RoleType); 
	    		          } 

	                 }
	                 catch (Exception e)
	                 {
	                	Log.d("i3v4", e+"NewJoinerID refresh presenter errorJoinerID ="+info.JoinerID); 
	                 }
	             }
	        });
        
	        AddJoiner2presenter.start();
        }
        
        Logger.OutputLog(2, "Pc2TvServer::execOnJoinerNew - joiner name:"+joinerID+", type:"+roleType+", user name:"+userName);
        // The joiner becomes the controller's GUI delegate and keeps the controller as JoinerPBC,
        // so execJoinerLeave can detach it later.
        PMPlaybackController controller= PMConferenceHost.defaultConferenceHost().GetJoinerPBC(joinerID);
        controller.SetGUIDelegate(info);
        info.JoinerPBC= controller;
        
        ArrayList<Object> args= new ArrayList<Object>();
        args.add(info);
        JoinersEntered.Raise(this, args);
    }
    /**
     * The open inform wall and standby activities. LaunchInformWallActivity closes the standby
     * window, and LaunchStandbyActivity does nothing while the inform wall is open.
     */
    NSSActivity m_InformWallWindow= null;
    NSSActivity m_StandbyWindow= null;
    /**
     * Activity classes set by SetStandbyWindowClass and SetInformWallWindowClass and passed to the
     * delegate's OpenActivity.
     */
    Class<?> m_StandbyWindowClass= null;
    Class<?> m_InformWallWindowClass= null;
    
    
    /**
     * Loaded in Init from AppSetting.GetDefaultSetting. Most methods read it without a null check.
     */
    AppSetting m_Setting= null;
    /**
     * Detaches the joiner under the lock, then applies the mode rules. In mode 1, the admin
     * leaving stops all mirroring, returns to mode 0 and sends ChangeToNormal to everyone left;
     * any other joiner leaving is reported to the admin. In mode 3 the leave is reported to every
     * role-3 joiner, and in modes 0 and 2 nothing is sent. The joiner must be in the map.
     */
    private void execJoinerLeave(String joinerID, int roleType)
    {
		Logger.OutputLog(2, "Pc2TvServer::execJoinerLeave");

		NSSHostJoiner info = null;
		synchronized(m_csJoiner)
		{
			info= (NSSHostJoiner)m_Joiners.get(joinerID);
			// The handler and GUI delegate are removed before the entry, so no feature or GUI
			// callback reaches a record that is no longer listed.
			info.FeatureStatusChanged.RemoveHandler(m_FeatureStatusChangedHandler);
			info.JoinerPBC.SetGUIDelegate(null);
			m_Joiners.remove(joinerID);
		}
		
		if (m_ConferenceControlMode == 1)
		{
			if (m_AdminName.equals(joinerID))
			{
				StopAllMirror();
				setConferenceControlMode(0);
			
                HashMap<String, Object> gParam= new HashMap<String, Object>();
                Iterator<Map.Entry<String, Object>> iter;
			
                iter = m_Joiners.entrySet().iterator();
                while (iter.hasNext())
                {
                    Map.Entry<String, Object> entity = iter.next();
                    SendCMD2Joiner((String)entity.getKey(), "ChangeToNormal", gParam);
                }
            }
			else
            {
                HashMap<String, Object> gParam= new HashMap<String, Object>();
                gParam.put("JoinerID", joinerID);
                SendCMD2Admin("RemoveJoiner", gParam);
            }
		}
        else if (m_ConferenceControlMode == 2)
        {
        }
        else if (m_ConferenceControlMode == 3)
        {
        	 HashMap<String, Object> gParam= new HashMap<String, Object>();
	         gParam.put("JoinerID", joinerID);
	         
	   	     Iterator<Map.Entry<String, Object>> iter_Joiner;
	         iter_Joiner = m_Joiners.entrySet().iterator();
	         while (iter_Joiner.hasNext())
	         {
	             Map.Entry<String, Object> entity = iter_Joiner.next();
	             NSSHostJoiner current_joiner = (NSSHostJoiner)entity.getValue();

	        	 if(current_joiner.RoleType == 3)
	        	 {
		             SendCMD2Joiner((String)entity.getKey(), "RemoveJoiner", gParam);
		         }
	        	 Log.d("i3v4", "RemoveJoiner send to joiner ="+(String)entity.getKey()+", JoinerID ="+joinerID+"JoinerRoleType="+current_joiner.RoleType); 
	         }
        }
        ArrayList<Object> args= new ArrayList<Object>();
        args.add(joinerID);
        JoinerLeaving.Raise(this, args);
    }
    /**
     * Type 2 makes the joiner admin and enters mode 1: mirroring stops, multicast is turned off
     * and every other joiner gets ChangeToConfCtrl. Type 3 makes the joiner admin in mode 3 and
     * marks its stored record as RoleType 3 without stopping anything. Any other type stops
     * mirroring, returns to mode 0, turns multicast back on and sends ChangeToNormal to all
     * joiners.
     */
    private void execJoinerAttributeChanged(String joinerID, int type)
    {
		Logger.OutputLog(2, "Pc2TvServer::execOnJoinerAttributeChange");
		if (type == 2)
		{
			// StopAllMirror waits on each stop job while the main looper keeps running, so other
			// posted events can be handled before the mode switch below.
			m_AdminName= joinerID;
            StopAllMirror();
			setConferenceControlMode(1);

        	HashMap<String, Object> gParamData= new HashMap<String, Object>();
        	gParamData.put("VALUE", 0);
        	NotificationManager.defaultNotificationManager().PostNotification("PM_Desktop_SupportMultiCast", gParamData);			
			
	        HashMap<String, Object> gParam= new HashMap<String, Object>();
	        Iterator<Map.Entry<String, Object>> iter;
			
	        iter = m_Joiners.entrySet().iterator();
	        while (iter.hasNext())
	        {
	            Map.Entry<String, Object> entity = iter.next();
	            if (!((String)entity.getKey()).equals(joinerID))
	            {
                    SendCMD2Joiner((String)entity.getKey(), "ChangeToConfCtrl", gParam);
	            }
	        }
		}
        else if(type == 3)
        {
        	m_AdminName= joinerID;
	        setConferenceControlMode(3);
			Iterator<Map.Entry<String, Object>> iter;
			
	        iter = m_Joiners.entrySet().iterator();
	        while (iter.hasNext())
	        {
	            Map.Entry<String, Object> entity = iter.next();
	        	if (((String)entity.getKey()).equals(joinerID))
	        	{
					// Only the record already in the map matters: it is fetched, its RoleType set
					// to 3, and it is put back under the same key, so the map order does not
					// change.
					NSSHostJoiner current_joiner = new NSSHostJoiner(this);
					current_joiner = (NSSHostJoiner)entity.getValue();
					current_joiner.RoleType = 3;
					synchronized(m_csJoiner)
					{
						m_Joiners.put(joinerID, current_joiner);
					}
	        	}
	        }
	        Log.i("i3v4","execJoinerAttributeChanged, RoleType = kRoleMix");
        }
        else
        {
        	StopAllMirror();
			setConferenceControlMode(0);

        	HashMap<String, Object> gParam;
        	HashMap<String, Object> gParamData= new HashMap<String, Object>();
        	gParamData.put("VALUE", 1);
        	NotificationManager.defaultNotificationManager().PostNotification("PM_Desktop_SupportMultiCast", gParamData);

        	Iterator<Map.Entry<String, Object>> iter;
        	gParam= new HashMap<String, Object>();
        	iter = m_Joiners.entrySet().iterator();
        	while (iter.hasNext())
        	{
        		Map.Entry<String, Object> entity = iter.next();
                SendCMD2Joiner((String)entity.getKey(), "ChangeToNormal", gParam);
        	}
        }
    }
    
    /**
     * Called on the main thread through PlaybackDeviceNew. A second device with the same ID
     * replaces the first. Capacity checks count only devices whose isPlaying is true.
     */
    public void execPlaybackDeviceNew(String deviceID, NSPlaybackDevice device)
    {
		Logger.OutputLog(2, "NSSService::execPlaybackDeviceNew DeviceID:"+deviceID);
		synchronized (m_csPlaybackDevice)
		{
			m_PlaybackDevices.put(deviceID, device);
		}
    }

    /**
     * Removing an unknown ID does nothing.
     */
    public void execPlaybackDeviceLeave(String deviceID)
    {
		Logger.OutputLog(2, "NSSService::execPlaybackDeviceLeave DeviceID:"+deviceID);
		synchronized (m_csPlaybackDevice)
		{
			m_PlaybackDevices.remove(deviceID);
		}
    }

    /**
     * Adapter registered for GetResolution. The handlers below follow the same pattern: each keeps
     * the service and forwards to it, and command errors are ignored.
     */
    private class CmdHandlerGetResolution implements PMCommandHandler
    {
    	NSSService m_Self= null;
    	
    	CmdHandlerGetResolution(NSSService self)
    	{
    		m_Self= self;
    	}
		@Override
		public void OnCommand(String sCmdName, HashMap<String, Object> gInData,
				HashMap<String, Object> gOutData) 
		{
			m_Self.OnGetResolution(gInData, gOutData);
		}

		@Override
		public void OnCommandError(String sCmdName, int errorCode) 
		{
		}
    	
    }

    private class CmdHandlerSetResolution implements PMCommandHandler
	{
    	NSSService m_Self= null;
    	
    	CmdHandlerSetResolution(NSSService self)
    	{
    		m_Self= self;
    	}
		@Override
		public void OnCommand(String sCmdName, HashMap<String, Object> gInData,
				HashMap<String, Object> gOutData) 
		{
			m_Self.OnSetResolution(gInData, gOutData);
		}

		@Override
		public void OnCommandError(String sCmdName, int errorCode) 
		{
		}
	}

    private class CmdHandlerGetJoinerList implements PMCommandHandler
	{
    	NSSService m_Self= null;
    	
    	CmdHandlerGetJoinerList(NSSService self)
    	{
    		m_Self= self;
    	}
		@Override
		public void OnCommand(String sCmdName, HashMap<String, Object> gInData,
				HashMap<String, Object> gOutData) 
		{
			m_Self.OnGetJoinerList(gInData, gOutData);
		}

		@Override
		public void OnCommandError(String sCmdName, int errorCode) 
		{
		}
	}

    private class CmdHandlerCheckAdmExist implements PMCommandHandler
	{
    	NSSService m_Self= null;
    	
    	CmdHandlerCheckAdmExist(NSSService self)
    	{
    		m_Self= self;
    	}
		@Override
		public void OnCommand(String sCmdName, HashMap<String, Object> gInData,
				HashMap<String, Object> gOutData) 
		{
			m_Self.OnCheckAdmExist(gInData, gOutData);
		}

		@Override
		public void OnCommandError(String sCmdName, int errorCode) 
		{
		}
	}

    /**
     * Reports AdminExist as true for any mode above 0, so the host acting as admin in mode 2
     * counts too.
     */
    private void OnCheckAdmExist(HashMap<String, Object> gInData,
			HashMap<String, Object> gOutData){
    	Logger.OutputLog(2, "Command - OnCheckAdmExist");
        if (m_ConferenceControlMode > 0)
        {
        	gOutData.put("AdminExist", true);
        }
        else
        {
        	gOutData.put("AdminExist", false);
        }
    }

    private class CmdHandlerSetAdmPassword implements PMCommandHandler
	{
    	NSSService m_Self= null;
    	
    	CmdHandlerSetAdmPassword(NSSService self)
    	{
    		m_Self= self;
    	}
		@Override
		public void OnCommand(String sCmdName, HashMap<String, Object> gInData,
				HashMap<String, Object> gOutData) 
		{
			m_Self.OnSetAdmPassword(gInData, gOutData);
		}

		@Override
		public void OnCommandError(String sCmdName, int errorCode) 
		{
		}
	}

    private class CmdHandlerResetAdmPassword implements PMCommandHandler
	{
    	NSSService m_Self= null;
    	
    	CmdHandlerResetAdmPassword(NSSService self)
    	{
    		m_Self= self;
    	}
		@Override
		public void OnCommand(String sCmdName, HashMap<String, Object> gInData,
				HashMap<String, Object> gOutData) 
		{
			m_Self.OnResetAdmPassword(gInData, gOutData);
		}

		@Override
		public void OnCommandError(String sCmdName, int errorCode) 
		{
		}
	}

    private class CmdHandlerAddJoinerStatusObserver implements PMCommandHandler
	{
    	NSSService m_Self= null;
    	
    	CmdHandlerAddJoinerStatusObserver(NSSService self)
    	{
    		m_Self= self;
    	}
		@Override
		public void OnCommand(String sCmdName, HashMap<String, Object> gInData,
				HashMap<String, Object> gOutData) 
		{
			m_Self.OnAddJoinerStatusObserver(gInData, gOutData);
		}

		@Override
		public void OnCommandError(String sCmdName, int errorCode) 
		{
		}
	}

    private class CmdHandlerRemoveJoinerStatusObserver implements PMCommandHandler
	{
    	NSSService m_Self= null;
    	
    	CmdHandlerRemoveJoinerStatusObserver(NSSService self)
    	{
    		m_Self= self;
    	}
		@Override
		public void OnCommand(String sCmdName, HashMap<String, Object> gInData,
				HashMap<String, Object> gOutData) 
		{
			m_Self.OnRemoveJoinerStatusObserver(gInData, gOutData);
		}

		@Override
		public void OnCommandError(String sCmdName, int errorCode) 
		{
		}
	}

    private class CmdHandlerNotify_DS_ShareSessionStarted implements PMCommandHandler
	{
    	NSSService m_Self= null;
    	
    	CmdHandlerNotify_DS_ShareSessionStarted(NSSService self)
    	{
    		m_Self= self;
    	}
		@Override
		public void OnCommand(String sCmdName, HashMap<String, Object> gInData,
				HashMap<String, Object> gOutData) 
		{
			m_Self.OnNotify_DS_ShareSessionStarted(gInData, gOutData);
		}

		@Override
		public void OnCommandError(String sCmdName, int errorCode) 
		{
		}
	}

    private class CmdHandlerNotify_DS_ShareSessionStopped implements PMCommandHandler
	{
    	NSSService m_Self= null;
    	
    	CmdHandlerNotify_DS_ShareSessionStopped(NSSService self)
    	{
    		m_Self= self;
    	}
		@Override
		public void OnCommand(String sCmdName, HashMap<String, Object> gInData,
				HashMap<String, Object> gOutData) 
		{
			m_Self.OnNotify_DS_ShareSessionStopped(gInData, gOutData);
		}

		@Override
		public void OnCommandError(String sCmdName, int errorCode) 
		{
		}
	}

    private class CmdHandlerGetAudioMute implements PMCommandHandler
	{
    	NSSService m_Self= null;
    	
    	CmdHandlerGetAudioMute(NSSService self)
    	{
    		m_Self= self;
    	}
		@Override
		public void OnCommand(String sCmdName, HashMap<String, Object> gInData,
				HashMap<String, Object> gOutData) 
		{
			m_Self.OnGetAudioMute(gInData, gOutData);
		}

		@Override
		public void OnCommandError(String sCmdName, int errorCode) 
		{
		}
	}

    private class CmdHandlerSetAudioMute implements PMCommandHandler
	{
    	NSSService m_Self= null;
    	
    	CmdHandlerSetAudioMute(NSSService self)
    	{
    		m_Self= self;
    	}
		@Override
		public void OnCommand(String sCmdName, HashMap<String, Object> gInData,
				HashMap<String, Object> gOutData) 
		{
			m_Self.OnSetAudioMute(gInData, gOutData);
		}

		@Override
		public void OnCommandError(String sCmdName, int errorCode) 
		{
		}
	}

    private class CmdHandlerGetAudioVolume implements PMCommandHandler
	{
    	NSSService m_Self= null;
    	
    	CmdHandlerGetAudioVolume(NSSService self)
    	{
    		m_Self= self;
    	}
		@Override
		public void OnCommand(String sCmdName, HashMap<String, Object> gInData,
				HashMap<String, Object> gOutData) 
		{
			m_Self.OnGetAudioVolume(gInData, gOutData);
		}

		@Override
		public void OnCommandError(String sCmdName, int errorCode) 
		{
		}
	}

    private class CmdHandlerSetAudioVolume implements PMCommandHandler
	{
    	NSSService m_Self= null;
    	
    	CmdHandlerSetAudioVolume(NSSService self)
    	{
    		m_Self= self;
    	}
		@Override
		public void OnCommand(String sCmdName, HashMap<String, Object> gInData,
				HashMap<String, Object> gOutData) 
		{
			m_Self.OnSetAudioVolume(gInData, gOutData);
		}

		@Override
		public void OnCommandError(String sCmdName, int errorCode) 
		{
		}
	}

    private class CmdHandlerGetPlayerAttributes implements PMCommandHandler
	{
    	NSSService m_Self= null;
    	
    	CmdHandlerGetPlayerAttributes(NSSService self)
    	{
    		m_Self= self;
    	}
		@Override
		public void OnCommand(String sCmdName, HashMap<String, Object> gInData,
				HashMap<String, Object> gOutData) 
		{
			m_Self.OnGetPlayerAttributes(gInData, gOutData);
		}

		@Override
		public void OnCommandError(String sCmdName, int errorCode) 
		{
		}
	}

    private class CmdHandlerGetAirViewAddress implements PMCommandHandler
	{
    	NSSService m_Self= null;
    	
    	CmdHandlerGetAirViewAddress(NSSService self)
    	{
    		m_Self= self;
    	}
		@Override
		public void OnCommand(String sCmdName, HashMap<String, Object> gInData,
				HashMap<String, Object> gOutData) 
		{
			m_Self.OnGetAirViewAddress(gInData, gOutData);
		}

		@Override
		public void OnCommandError(String sCmdName, int errorCode) 
		{
		}
	}

    /**
     * Registered for GetResolution, as the setter below is for SetResolution. Both leave gOutData
     * untouched, so the reply carries no data.
     */
    public void OnGetResolution(HashMap<String, Object> gInData,
			HashMap<String, Object> gOutData) 
    {
    }

    public void OnSetResolution(HashMap<String, Object> gInData,
			HashMap<String, Object> gOutData) 
    {
    }
  
    /**
     * Lists joiner IDs as Item1, Item2 and so on, in join order; for example, three joiners fill
     * Item1 to Item3. No count key is added. The map is read on the main thread while the command
     * thread waits.
     */
    private void OnGetJoinerList(HashMap<String, Object> gInData,
			final HashMap<String, Object> gOutData) {
    	Logger.OutputLog(2, "Command - GetJoinerList");
    	final PMSyncEvent CallFinishedEvent= new PMSyncEvent();
    	new Handler(Looper.getMainLooper()).post(new Runnable()
    	{
    		@Override
    	    public void run()
    	    {
    			int index= 1;
    			Iterator<Map.Entry<String, Object>> iter;
			
    			iter = m_Joiners.entrySet().iterator();
    			while (iter.hasNext())
    			{
    				Map.Entry<String, Object> entity = iter.next();
    				String toAppended= "Item"+index;
    				gOutData.put(toAppended, (String)entity.getKey());
    				index++;
    			}
    			CallFinishedEvent.doNotify();
    	    }
    	});
    	CallFinishedEvent.doWait();
    }

    /**
     * Forwards the password to the conference host and stores it in the settings, where
     * SetupAdminPassword reads it at the next start. A missing Password key forwards and stores
     * null.
     */
    private void OnSetAdmPassword(HashMap<String, Object> gInData,
			HashMap<String, Object> gOutData) {
    	Logger.OutputLog(2, "Command - OnSetAdmPassword");
    	String password=(String)gInData.get("Password");
    	
    	HashMap<String, Object> detailInfo= new HashMap<String, Object>();
    	detailInfo.put("PM_PBC_CMD_Set_Host_Password", password);
    	PMConferenceHost.defaultConferenceHost().Command("SetAdminPassword", detailInfo, null);
    	if(m_Setting != null){
    		m_Setting.setAdminPWD(password);
    	}
    }

    /**
     * Asks the host to reset its admin password and writes a fixed literal into the settings.
     * SetupAdminPassword falls back on that same literal.
     */
    private void OnResetAdmPassword(HashMap<String, Object> gInData,
			HashMap<String, Object> gOutData) {
    	Logger.OutputLog(2, "Command - OnResetAdmPassword");
    	HashMap<String, Object> detailInfo= new HashMap<String, Object>();
    	PMConferenceHost.defaultConferenceHost().Command("ResetAdminPassword", detailInfo, null);
    	if(m_Setting != null){
    		m_Setting.setAdminPWD("adminpwd");
    	}
    }

    /**
     * Marks the observer joiner as watching joiner status and replies with the joiner list in the
     * same ItemN form as GetJoinerList. An unknown observer ID gets an empty reply. The listing is
     * built after the lock is released, still on the main thread.
     */
    private void OnAddJoinerStatusObserver(final HashMap<String, Object> gInData,
			final HashMap<String, Object> gOutData) {
    	Logger.OutputLog(2, "Command - AddJoinerStatusObserver");
    	final PMSyncEvent CallFinishedEvent= new PMSyncEvent();
    	new Handler(Looper.getMainLooper()).post(new Runnable()
    	{
    		@Override
    	    public void run()
    	    {
    			String observerID;
    			
    			observerID=(String)gInData.get("ObserverID");
    			
    			synchronized (m_csJoiner)
    			{
    				if (!m_Joiners.containsKey(observerID))
    				{
    					CallFinishedEvent.doNotify();
    					return;
    				}
				
    				((NSSHostJoiner)m_Joiners.get(observerID)).ObserveJoinerStatus(true);
    			}
				
    			int index= 1;
    			Iterator<Map.Entry<String, Object>> iter;
			
    			iter = m_Joiners.entrySet().iterator();
    			while (iter.hasNext())
    			{
    				Map.Entry<String, Object> entity = iter.next();
    				String toAppended= "Item"+index;
    				gOutData.put(toAppended, (String)entity.getKey());
    				index++;
    			}
    			CallFinishedEvent.doNotify();
    	    }
    	});
    	CallFinishedEvent.doWait();
    }

    /**
     * Turns joiner status observation off for the observer. Unknown IDs are ignored, and the reply
     * is always empty.
     */
    private void OnRemoveJoinerStatusObserver(final HashMap<String, Object> gInData,
			HashMap<String, Object> gOutData) {
    	Logger.OutputLog(2, "Command - RemoveJoinerStatusObserver");
    	final PMSyncEvent CallFinishedEvent= new PMSyncEvent();
    	new Handler(Looper.getMainLooper()).post(new Runnable()
    	{
    		@Override
    	    public void run()
    	    {
    			String observerID;
    			
    			observerID=(String)gInData.get("ObserverID");
    			
    			synchronized (m_csJoiner)
    			{
    				if (m_Joiners.get(observerID) == null)
    				{
    					CallFinishedEvent.doNotify();
    					return;
    				}
				
    				((NSSHostJoiner)m_Joiners.get(observerID)).ObserveJoinerStatus(false);
    			}
				
    			CallFinishedEvent.doNotify();
    	    }
    	});
    	CallFinishedEvent.doWait();
    }

    /**
     * Checks membership under the joiner lock; returns false for unknown IDs.
     */
    public boolean isJoinerExist(String JoinerID)
    {
		synchronized (m_csJoiner)
		{
	    	if (m_Joiners.get(JoinerID) != null)
	    	{
	    		return true;
	    	}
	    	else
	    	{
	    		return false;
	    	}
		}
    }    
    
    /**
     * Returns the default feature the joiner reported on joining, or 0 for an unknown ID.
     */
    public int GetJoinerDefaultFeature(String JoinerID){
    	int FeatureID = 0;
    	synchronized (m_csJoiner)
    	{
	    	if(m_Joiners.containsKey(JoinerID))
	    	{
	    		FeatureID = ((NSSHostJoiner)m_Joiners.get(JoinerID)).DefaultFeature;
	    	}
	    	else
	    	{
	    		FeatureID = 0;
	    	}
    	}
    	return FeatureID;
    }
    
    /**
     * These runnables are posted by OnStatusChange and the playback device methods. Each runs its
     * exec method on the main thread and then signals the waiting caller. The signal follows a
     * normal return only, so an exception in the exec method leaves the caller waiting.
     */
    class GUIRunJoinerNew implements Runnable
    {
    	private HashMap<String, Object> m_DetailInfo;
    	private PMSyncEvent m_DoneEvent;
    	GUIRunJoinerNew(HashMap<String, Object> detailInfo, PMSyncEvent DoneEvent)
    	{
    		m_DetailInfo= detailInfo;
    		m_DoneEvent= DoneEvent;
    	}
    	@Override
		public void run() 
		{
    		execJoinerNew(m_DetailInfo);
    		m_DoneEvent.doNotify();
		}
    }
    
    class GUIRunJoinerLeave implements Runnable
    {
       	private String m_JoinerID;
    	private int m_RoleType;
    	private PMSyncEvent m_DoneEvent;
    	GUIRunJoinerLeave(String joinerID, int roleType, PMSyncEvent DoneEvent)
    	{
    		m_JoinerID= joinerID;
    		m_RoleType= roleType;
    		m_DoneEvent= DoneEvent;
    	}
    	@Override
		public void run() 
		{
    		execJoinerLeave(m_JoinerID, m_RoleType);
    		m_DoneEvent.doNotify();
		}
    }
    class GUIRunJoinerAttributeChanged implements Runnable
    {
       	private String m_JoinerID;
    	private int m_RoleType;
    	private PMSyncEvent m_DoneEvent;
    	GUIRunJoinerAttributeChanged(String joinerID, int roleType, PMSyncEvent DoneEvent)
    	{
    		m_JoinerID= joinerID;
    		m_RoleType= roleType;
    		m_DoneEvent= DoneEvent;
    	}
    	@Override
		public void run() 
		{
    		execJoinerAttributeChanged(m_JoinerID, m_RoleType);
    		m_DoneEvent.doNotify();
		}
    }
    
    class GUIRunPlaybackDeviceNew implements Runnable
    {
    	private String m_DeviceID;
    	private NSPlaybackDevice m_Device;
    	private PMSyncEvent m_DoneEvent;
    	GUIRunPlaybackDeviceNew(String deviceID, NSPlaybackDevice device, PMSyncEvent DoneEvent)
    	{
    		m_DeviceID= deviceID;
    		m_Device= device;
    		m_DoneEvent= DoneEvent;
    	}
    	@Override
		public void run() 
		{
    		execPlaybackDeviceNew(m_DeviceID, m_Device);
    		m_DoneEvent.doNotify();
		}
    }
    
    class GUIRunPlaybackDeviceLeave implements Runnable
    {
    	private String m_DeviceID;
    	private PMSyncEvent m_DoneEvent;
    	GUIRunPlaybackDeviceLeave(String deviceID, PMSyncEvent DoneEvent)
    	{
    		m_DeviceID= deviceID;
    		m_DoneEvent= DoneEvent;
    	}
    	@Override
		public void run() 
		{
    		execPlaybackDeviceLeave(m_DeviceID);
    		m_DoneEvent.doNotify();
		}
    }
    
    /**
     * m_Joiners holds every connected joiner, m_Presenters only the joiners MirrorStatusChanged
     * has seen start running, and m_PlaybackDevices every registered device. All three are keyed
     * by ID and iterate in insertion order.
     */
    LinkedHashMap<String, Object>m_Joiners= new LinkedHashMap<String, Object>();
    LinkedHashMap<String, Object>m_Presenters= new LinkedHashMap<String, Object>();
    LinkedHashMap<String, Object>m_PlaybackDevices= new LinkedHashMap<String, Object>();
    
	/**
	 * Locks taken when m_Joiners and m_PlaybackDevices are changed.
	 */
	private Object m_csJoiner= new Object();
	private Object m_csPlaybackDevice= new Object();
    
    /**
     * Error code of the latest asynchronous wall call. It is set to -1 before each call and
     * overwritten by the return handler's ErrorCode, so a value that stays negative means failure
     * or an error callback.
     */
    private int m_WorkingCallError = 0;
    
	NSSEvent.EventHandler m_FeatureStatusChangedHandler= null;
	/**
	 * Set false before an asynchronous wall call and true by its return or error handler.
	 * ChangeDisplayMode and wall rendering share it, so their calls must not overlap.
	 */
	AtomicBoolean m_CMDReturnEvent= new AtomicBoolean(false);
	
	HashMap<Integer, Object> m_HIDOperations= new HashMap<Integer, Object>();
	HashMap<Integer, Object> m_HIDAttributes= new HashMap<Integer, Object>();
	/**
	 * The AirView control operation last passed to SetOperation; UpdateAirViewStatus sends to it.
	 */
	PMOperation m_AirViewOperation= null;
	
	/**
	 * The body is empty, so operations passed in this way have no effect; the handled operations
	 * go through ExecSelfOperation.
	 */
	@Override
	public void ExecOperation(PMOperation operation, boolean fromInternal) 
	{
	}
	/**
	 * Dispatches four operation names to PlayMedia, OpenRtsp, StartRtspMirror and StopRtspMirror.
	 * Each puts its result code in ErrorCode and returns true only when that code is 0. Play and
	 * open read ControllerName, start and stop read DeviceID, and FeatureID must be an Integer. An
	 * unknown name writes nothing and returns true.
	 */
	@Override
	public boolean ExecSelfOperation(final String sOperationName,
			final HashMap<String, Object> gInData,
			final HashMap<String, Object> gOutData) 
	{
		// On the main thread the work runs inline, because posting to the main looper and then
		// blocking there would stop the only thread that could run it.
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
			boolean success= true;
			if (sOperationName.equals("PM_OP_PlayMedia"))
			{
				String controllerName;
				int featureID;
				
				controllerName= (String)gInData.get("ControllerName");
				featureID= (Integer)gInData.get("FeatureID");
				
				int err= PlayMedia(controllerName, featureID);
				if (err != 0)
				{
					success= false;
				}
				gOutData.put("ErrorCode", err);
			}
			else if (sOperationName.equals("PM_OP_PlayRtsp_Open"))
			{
				String controllerName;
				int featureID;
				
				controllerName= (String)gInData.get("ControllerName");
				featureID= (Integer)gInData.get("FeatureID");
				
				int err= OpenRtsp(controllerName, featureID);
				if (err != 0)
				{
					success= false;
				}
				gOutData.put("ErrorCode", err);
			}
			else if (sOperationName.equals("PM_OP_PlayRtsp_Start"))
			{
				String controllerName;
				int featureID;
				
				controllerName= (String)gInData.get("DeviceID");
				featureID= (Integer)gInData.get("FeatureID");
				
				int err= StartRtspMirror(controllerName, featureID);
				if (err != 0)
				{
					success= false;
				}
				gOutData.put("ErrorCode", err);
			}
			else if (sOperationName.equals("PM_OP_PlayRtsp_Stop"))
			{
				String controllerName;
				int featureID;
				
				controllerName= (String)gInData.get("DeviceID");
				featureID= (Integer)gInData.get("FeatureID");
				
				int err= StopRtspMirror(controllerName, featureID);
				if (err != 0)
				{
					success= false;
				}
				gOutData.put("ErrorCode", err);
			}

            return success;
        }
		
		// outRet starts true, so an unknown name still reports success after the wait.
		final PMSyncEvent CallFinishedEvent= new PMSyncEvent();
		final ParameterHelper.Out<Boolean> outRet= new ParameterHelper.Out<Boolean>(true);

		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
            @Override
            public void run()
            {
    			if (sOperationName.equals("PM_OP_PlayMedia"))
    			{
    				String controllerName;
    				int featureID;
    				
    				controllerName= (String)gInData.get("ControllerName");
    				featureID= (Integer)gInData.get("FeatureID");
    				
    				int err= PlayMedia(controllerName, featureID);
    				if (err != 0)
    				{
    					outRet.set(false);
    				}
    				else
    				{
    					outRet.set(true);
    				}
    				
                    gOutData.put("ErrorCode", err);
    			}
    			else if (sOperationName.equals("PM_OP_PlayRtsp_Open"))
    			{
    				String controllerName;
    				int featureID;
    				
    				controllerName= (String)gInData.get("ControllerName");
    				featureID= (Integer)gInData.get("FeatureID");
    				
    				int err= OpenRtsp(controllerName, featureID);
    				if (err != 0)
    				{
    					outRet.set(false);
    				}
    				else
    				{
    					outRet.set(true);
    				}
    				
                    gOutData.put("ErrorCode", err);
    			}
    			else if (sOperationName.equals("PM_OP_PlayRtsp_Start"))
    			{
    				String controllerName;
    				int featureID;
    				
    				controllerName= (String)gInData.get("DeviceID");
    				featureID= (Integer)gInData.get("FeatureID");
    				
    				int err= StartRtspMirror(controllerName, featureID);
    				if (err != 0)
    				{
    					outRet.set(false);
    				}
    				else
    				{
    					outRet.set(true);
    				}
    				
                    gOutData.put("ErrorCode", err);
    			}
    			else if (sOperationName.equals("PM_OP_PlayRtsp_Stop"))
    			{
    				String controllerName;
    				int featureID;
    				
    				controllerName= (String)gInData.get("DeviceID");
    				featureID= (Integer)gInData.get("FeatureID");
    				
    				int err= StopRtspMirror(controllerName, featureID);
    				if (err != 0)
    				{
    					outRet.set(false);
    				}
    				else
    				{
    					outRet.set(true);
    				}
    				
                    gOutData.put("ErrorCode", err);
    			}
    			CallFinishedEvent.doNotify();
            }
		});
		CallFinishedEvent.doWait();

        return outRet.get();
	}
	
	/**
	 * Stores the operation by name: HID events and HID attributes go into their maps under
	 * operationID, and the AirView control replaces m_AirViewOperation. Other names are accepted
	 * without being stored. Always returns true.
	 */
	@Override
	public boolean SetOperation(PMOperation operation, int operationID) 
	{
		String operationName;
		operationName= operation.GetOperationName();
        if(operationName.equals("PMDT_OP_SendHIDEvent"))
        {
        	m_HIDOperations.put(operationID, operation);
        }
        if(operationName.equals("PMDT_OP_SendHIDEvent_Attribute"))
        {
        	m_HIDAttributes.put(operationID, operation);
        }
        if(operationName.equals("PM_OP_AirView_Control"))
        {
        	m_AirViewOperation= operation;
        }
        
		return true;
	}

	/**
	 * Only the HID maps are cleaned; m_AirViewOperation is left as it is. Always returns true.
	 */
	@Override
	public boolean RemoveOperation(int operationID) 
	{
		m_HIDOperations.remove(operationID);
		m_HIDAttributes.remove(operationID);
		return true;
	}

	public String GetLoginCode()
	{
		return m_Setting.LoginCode();
	}

	//MARK: PMGUIDisplayViewController
	@Override
	public boolean AcquireDisplayView(int viewID, LongPtr viewHandle)
	{
		// Hands out a view prepared by AcquireDisplayViewToCache: the cached handle is copied into
		// viewHandle and the cache entry is removed. Each view can therefore be taken once, and a
		// second call with the same ID returns false.
		DisplayViewData data= m_DisplayViewCache.get(viewID);
		if (data == null)
		{
			return false;
		}
		viewHandle.Set(data.ViewHandle.Get());
		m_DisplayViewCache.remove(viewID);
		return true;
	}

	/**
	 * Applies appearance settings through the inform wall manager on the main thread, posting and
	 * waiting when called from another thread.
	 */
	@Override
	public boolean ChangeAppearance(final int iView, final HashMap<String, Object> inSetting)
	{
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			return m_InformWallManager.ChangeAppearance(iView, inSetting);
		}
		final PMSyncEvent CallFinishedEvent= new PMSyncEvent();
		final ParameterHelper.Out<Boolean> outError= new ParameterHelper.Out<Boolean>(true);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				boolean success= m_InformWallManager.ChangeAppearance(iView, inSetting);
				outError.set(success);
				CallFinishedEvent.doNotify();
			}
		});
		CallFinishedEvent.doWait();
		return outError.get();
	}

	/**
	 * Starts the mode change with a return handler, then keeps the main looper running until that
	 * handler sets m_CMDReturnEvent. Success needs the call accepted and a returned ErrorCode of 0
	 * or more. An error callback leaves m_WorkingCallError at -1, which reads as failure.
	 */
	@Override
	public boolean ChangeDisplayMode(final int iModeID)
	{
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			m_WorkingCallError= -1;
			m_CMDReturnEvent.set(false);
			boolean success= m_InformWallManager.ChangeDisplayMode(iModeID, new ReturnHandlerChangeDisplayMode(this));
			MainLooperAssistant.Wait(m_CMDReturnEvent, -1);
			if (success && m_WorkingCallError >= 0)
			{
				return true;
			}
			Logger.OutputLog(4, "Change display mode failed!!!");
			return false;
		}
		final PMSyncEvent CallFinishedEvent= new PMSyncEvent();
		final ParameterHelper.Out<Boolean> outError= new ParameterHelper.Out<Boolean>(true);
		final NSSService self= this;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				m_WorkingCallError= -1;
				m_CMDReturnEvent.set(false);
				boolean success= m_InformWallManager.ChangeDisplayMode(iModeID, new ReturnHandlerChangeDisplayMode(self));
				MainLooperAssistant.Wait(m_CMDReturnEvent, -1);
				if (!success || m_WorkingCallError < 0)
				{
					Logger.OutputLog(4, "Change display mode failed!!!");
				}
				outError.set(success && m_WorkingCallError >= 0);
				CallFinishedEvent.doNotify();
			}
		});
		CallFinishedEvent.doWait();
		return outError.get();
	}

	@Override
	public void ReleaseDisplayView(final int iViewID)
	{
		// Releases the view on the main thread, blocking a caller on another thread until the
		// release and any window teardown are done.
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			execReleaseDisplayView(iViewID);
			return;
		}
		final PMSyncEvent CallFinishedEvent= new PMSyncEvent();
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				execReleaseDisplayView(iViewID);
				CallFinishedEvent.doNotify();
			}
		});
		CallFinishedEvent.doWait();
	}

	/**
	 * Returns 0 while automatic layout is on, otherwise the wall's current layout. This matches
	 * the 0 that Get_AcquireNewDisplayView treats as automatic.
	 */
	@Override
	public int GetDisplayMode()
	{
		if (m_InformWallManager.IsAutoChangeLayout())
		{
			return 0;
		}
		return m_InformWallManager.GetCurrentLayout();
	}

	/**
	 * Mode 0 switches the wall to automatic layout and any other mode to manual; then the wall
	 * activity is made visible. Only mode 0 acquires a view, returning the view found from its
	 * handle; the view also stays in m_DisplayViewCache until AcquireDisplayView or
	 * Release_AcquiredDisplayView removes it. Other modes return null after changing the layout.
	 */
	public NSInformView Get_AcquireNewDisplayView(int displayMode, int viewIndex, ParameterHelper.Ref<Boolean> created)
	{
		Logger.OutputLog(2, "Get_AcquireNewDisplayView");
		if (displayMode == 0 && !m_InformWallManager.EnableAutoChangeLayout(true))
		{
			Logger.OutputLog(4, "Enable auto layout failed!!!");
			return null;
		}
		if (displayMode != 0 && !m_InformWallManager.EnableAutoChangeLayout(false))
		{
			Logger.OutputLog(4, "Disable auto layout failed!!!");
			return null;
		}
		ShowInformWall();
		if (displayMode == 0)
		{
			LongPtr viewHandle= new LongPtr();
			NSInformViewInform inform= AcquireDisplayViewToCache(viewHandle);
			if (inform == null)
			{
				return null;
			}
			Logger.OutputLog(2, "Get available inform view, viewID:"+inform.ID()+", width:"+inform.Rect().width()+", height:"+inform.Rect().height()+", format:"+inform.Format());
			return m_InformWallManager.GetInformViewFromHandle(viewHandle.Get());
		}
		return null;
	}

	/**
	 * Follows the same steps as Get_AcquireNewDisplayView but returns the view's description (ID,
	 * rectangle, format) instead of the view object. PlayMedia uses this form.
	 */
	public NSInformViewInform Get_AcquireNewDisplayView2(int displayMode, int viewIndex, ParameterHelper.Ref<Boolean> created)
	{
		Logger.OutputLog(2, "Get_AcquireNewDisplayView2");
		if (displayMode == 0 && !m_InformWallManager.EnableAutoChangeLayout(true))
		{
			Logger.OutputLog(4, "Enable auto layout failed!!!");
			return null;
		}
		if (displayMode != 0 && !m_InformWallManager.EnableAutoChangeLayout(false))
		{
			Logger.OutputLog(4, "Disable auto layout failed!!!");
			return null;
		}
		ShowInformWall();
		if (displayMode == 0)
		{
			NSInformViewInform inform= AcquireDisplayViewToCache(new LongPtr());
			if (inform == null)
			{
				return null;
			}
			Logger.OutputLog(2, "Get available inform view, viewID:"+inform.ID()+", width:"+inform.Rect().width()+", height:"+inform.Rect().height()+", format:"+inform.Format());
			return inform;
		}
		return null;
	}

	/**
	 * Releases a view only while it is still cached, that is, before AcquireDisplayView has taken
	 * it. For an ID already taken, it does nothing.
	 */
	public void Release_AcquiredDisplayView(int viewID)
	{
		if (m_DisplayViewCache.get(viewID) == null)
		{
			return;
		}
		ReleaseDisplayView(viewID);
		m_DisplayViewCache.remove(viewID);
	}

	/**
	 * Opens the inform wall activity if needed, acquires a view through a one-shot helper that
	 * waits for the manager's callback, and caches the view's description and handle under its ID.
	 * Returns null if the activity cannot be opened or the acquisition fails. The AirView status
	 * is refreshed because the view count has changed.
	 */
	private NSInformViewInform AcquireDisplayViewToCache(LongPtr viewHandle)
	{
		Logger.OutputLog(2, "AcquireDisplayViewToCache enter");
		if (m_InformWallWindow == null && !LaunchInformWallActivity())
		{
			return null;
		}
		LongPtr acquiredHandle= new AcquireDisplayHelper(this, m_InformWallManager).AcquireDisplayView();
		if (acquiredHandle == null)
		{
			return null;
		}
		NSInformViewInform inform= m_InformWallManager.GetInformViewInform(acquiredHandle.Get());
		viewHandle.Set(acquiredHandle.Get());
		DisplayViewData data= new DisplayViewData();
		data.InformView= inform;
		data.ViewHandle= viewHandle;
		m_DisplayViewCache.put(inform.ID(), data);
		UpdateAirViewStatus();
		return inform;
	}

	/**
	 * Returns at once when the inform wall activity is already open. Otherwise it opens the
	 * activity on the main thread, posting and waiting when needed. The result tells whether the
	 * activity is now open.
	 */
	public boolean ShowInformWall()
	{
		if (m_InformWallWindow != null)
		{
			return true;
		}
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			ParameterHelper.Out<Boolean> out= new ParameterHelper.Out<Boolean>(true);
			execShowInformWall(out);
			return out.get();
		}
		final PMSyncEvent CallFinishedEvent= new PMSyncEvent();
		final ParameterHelper.Out<Boolean> outError= new ParameterHelper.Out<Boolean>(true);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				execShowInformWall(outError);
				CallFinishedEvent.doNotify();
			}
		});
		CallFinishedEvent.doWait();
		return outError.get();
	}

	/**
	 * Opens the activity only if none is recorded; out receives the launch result, or true when
	 * one was already open.
	 */
	public void execShowInformWall(ParameterHelper.Out<Boolean> out)
	{
		out.set(m_InformWallWindow == null ? LaunchInformWallActivity() : true);
	}

	/**
	 * Makes room for a new presenter. Returns false only when the limit is reached and overwrite
	 * is off; otherwise it evicts as StartMirror does when full and returns true. Eviction can
	 * block on a stop job.
	 */
	public boolean CheckMaxPresenters()
	{
		ArrayList<NSSHostJoiner> presenters= GetCurrentPresenters();
		ArrayList<NSPlaybackDevice> devices= GetCurrentPlaybackDevices();
		if (presenters.size()+devices.size() >= m_Setting.MaxConcurrentPresenter())
		{
			if (!m_Setting.OverwriteEnable())
			{
				return false;
			}
			//Replace enable, stop the longest workng joiner.
			NSSHostJoiner joinerA= GetLongestPresenter(presenters);
			NSPlaybackDevice joinerB= GetLongestPlaybackDevice(devices);

			if (joinerA != null && joinerB != null)
			{
				if (joinerA.LastPresentTime < joinerB.LastPresentTime)
				{
					StopMirror(joinerA, true);
				}
				else
				{
					joinerB.Stop();
				}
			}
			else if (joinerA != null && joinerB == null)
			{
				StopMirror(joinerA, true);
			}
			else if (joinerA == null || joinerB == null)
			{
				joinerB.Stop();
			}
		}
		return true;
	}

	/**
	 * Releases the view and, once the wall has no views left, closes the inform wall activity. An
	 * active activity is closed with its standby window restored, and this call returns only after
	 * the activity reports state 2. An inactive one is closed without waiting and without
	 * restoring the standby window.
	 */
	private void execReleaseDisplayView(int viewID)
	{
		Logger.OutputLog(2, "execReleaseDisplayView enter");
		new ReleaseDisplayHelper(this, m_InformWallManager).ReleaseDisplayView(viewID);
		if (m_InformWallManager.GetInformViewCount() > 0)
		{
			return;
		}
		if (m_InformWallWindow != null)
		{
			if (m_InformWallWindow.IsActive())
			{
				// A new flag is made for each release. The handler stays attached to the window's
				// StateChanged after this method returns.
				final AtomicBoolean activityFinished= new AtomicBoolean(false);
				m_InformWallWindow.StateChanged.AddHandler(new NSSEvent.EventHandler()
				{
					@Override
					public void OnEvent(Object sender, Object args)
					{
						if ((Integer)((ArrayList<?>)args).get(0) == 2)
						{
							activityFinished.set(true);
						}
					}
				});
				DismissInformWallActivity(true);
				Log.i("execReleaseDisplayView", String.format("m_InformWallWindowIsActive: %s", new Exception().getStackTrace()[0].toString()));
				// Keep the main looper running until the activity reports it has finished.
				AtomicBoolean waitEvent= new AtomicBoolean(false);
				// waitEvent is never set, so each Wait call ends by its limit of 3, after which
				// activityFinished is checked again.
				while (!activityFinished.get())
				{
					MainLooperAssistant.Wait(waitEvent, 3);
				}
			}
			else
			{
				Log.i("execReleaseDisplayView", String.format("m_InformWallWindowIsNotActive: %s", new Exception().getStackTrace()[0].toString()));
				DismissInformWallActivity(false);
			}
		}
		Logger.OutputLog(2, "After wait...");
		// Reset to 0 once the wall activity is gone.
		m_CurrentActivity= 0;
		UpdateAirViewStatus();
	}
	
	/**
	 * Routes a wall-layout result to OnSetWallLayoutReturn; the release handler below does the
	 * same for OnReleaseDisplayViewReturn.
	 */
	private class ReturnHandlerSetWallLayout implements PMCommandHandler
	{
		NSSService m_Self=null;
		
		ReturnHandlerSetWallLayout(NSSService self){
			m_Self= self;
		}
		@Override
		public void OnCommand(String cmdName, HashMap<String, Object> dataIn, HashMap<String, Object> dataOut) 
		{
			m_Self.OnSetWallLayoutReturn(dataIn, dataOut);
		}

		@Override
		public void OnCommandError(String cmdName, int errorCode) 
		{
		}
	}

	private class ReturnHandlerReleaseDisplayView implements PMCommandHandler
	{
		NSSService m_Self=null;
		
		ReturnHandlerReleaseDisplayView(NSSService self){
			m_Self= self;
		}
		@Override
		public void OnCommand(String cmdName, HashMap<String, Object> dataIn, HashMap<String, Object> dataOut) 
		{
			m_Self.OnReleaseDisplayViewReturn(dataIn, dataOut);
		}

		@Override
		public void OnCommandError(String cmdName, int errorCode) 
		{
		}
	}
	
	/**
	 * Return handler for ChangeDisplayMode. On an error callback it only sets the flag, leaving
	 * m_WorkingCallError at -1, so the change reads as failed.
	 */
	private class ReturnHandlerChangeDisplayMode implements PMCommandHandler
	{
		NSSService m_Self=null;
		
		ReturnHandlerChangeDisplayMode(NSSService self){
			m_Self= self;
		}
		@Override
		public void OnCommand(String cmdName, HashMap<String, Object> dataIn, HashMap<String, Object> dataOut) 
		{
			m_Self.OnChangeDisplayModeReturn(dataIn, dataOut);
		}

		@Override
		public void OnCommandError(String cmdName, int errorCode) 
		{
			m_Self.m_CMDReturnEvent.set(true);
			// The empty runnable gives the main looper a message to process, so a
			// MainLooperAssistant.Wait running there wakes and sees the flag.
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
				}
			});
		}
	}
	
	/**
	 * Stores the returned ErrorCode, which must be an Integer, and sets the shared flag. The
	 * return methods below do the same for wall layout, view release and wall rendering.
	 */
	private void OnChangeDisplayModeReturn(HashMap<String, Object> dataIn, HashMap<String, Object> dataOut)
	{
		Logger.OutputLog(2, "OnChangeDisplayModeReturn");
		m_WorkingCallError= (Integer)dataIn.get("ErrorCode");
		m_CMDReturnEvent.set(true);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
            @Override
            public void run()
            {
            }
		});
	}
	
	private void OnSetWallLayoutReturn(HashMap<String, Object> dataIn, HashMap<String, Object> dataOut)
	{
		Logger.OutputLog(2, "OnSetWallLayoutReturn");
		m_WorkingCallError= (Integer)dataIn.get("ErrorCode");
		m_CMDReturnEvent.set(true);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
            @Override
            public void run()
            {
            }
		});
	}
	
	private void OnReleaseDisplayViewReturn(HashMap<String, Object> dataIn, HashMap<String, Object> dataOut)
	{
		Logger.OutputLog(2, "OnReleaseDisplayViewReturn");
		m_WorkingCallError= (Integer)dataIn.get("ErrorCode");
		m_CMDReturnEvent.set(true);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
            @Override
            public void run()
            {
            }
		});
	}

	private void OnStopWallRenderingReturn(HashMap<String, Object> dataIn, HashMap<String, Object> dataOut)
	{
		Logger.OutputLog(2, "OnStopWallRenderingReturn");
		m_WorkingCallError= (Integer)dataIn.get("ErrorCode");
		m_CMDReturnEvent.set(true);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
            @Override
            public void run()
            {
            }
		});
	}

	private void OnStartWallRenderingReturn(HashMap<String, Object> dataIn, HashMap<String, Object> dataOut)
	{
		Logger.OutputLog(2, "OnStartWallRenderingReturn");
		m_WorkingCallError= (Integer)dataIn.get("ErrorCode");
		m_CMDReturnEvent.set(true);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
            @Override
            public void run()
            {
            }
		});
	}
	
	/**
	 * Attaches a wall implementation, or detaches it when given null; DismissInformWallActivity
	 * detaches it this way.
	 */
	public boolean SetInformWall(IInformWall informWall)
	{
		return m_InformWallManager.SetInformWall(informWall);
	}
	
	/**
	 * Decides on the main thread whether a job may run, blocking the runner's thread in the
	 * meantime. A refused job receives an EventDone event carrying the error, and the method
	 * returns false. An accepted job gets an NSSOfferJob as its implementation, which also becomes
	 * m_pOfferJob. Unknown job names are accepted without an implementation.
	 */
	@Override
    public
	boolean OnNewJob(final String sJobName, final PMJob gJob)
    {
		final ParameterHelper.Out<Boolean> outCancel= new ParameterHelper.Out<Boolean>(false);
		final PMSyncEvent CallFinishedEvent= new PMSyncEvent();
		final NSSService self= this;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
            @Override
            public void run()
            {
            	Logger.OutputLog(2, "IPMJobDelegate.OnNewJob - JobName:"+sJobName);

            	if (sJobName.equals("NS_CMD_Transfer"))
                {
                    //Only one transfer job can be proccessed at the same time.
                    if (m_pOfferJob != null)
                    {
                    	HashMap<String, Object> gRetData= new HashMap<String, Object>();
                    	gRetData.put("EventName", "EventDone");
                    	gRetData.put("ErrorCode", NSSDefs.NSSError.kNSS_ErrorCode_OtherTaskInprogress);
                        gJob.RaiseEvent(gRetData);
                        
                        outCancel.set(true);
                        CallFinishedEvent.doNotify();
                        return;
                    }
                    // Unlike StartMirror, a remote transfer at the limit evicts only when
                    // overwrite is allowed and the request carries Force; otherwise it is refused
                    // with the presenter-exist code.
                    ArrayList<NSSHostJoiner> presenters= GetCurrentPresenters();
            		ArrayList<NSPlaybackDevice> devices= GetCurrentPlaybackDevices();
            		if (presenters.size()+devices.size() >= m_Setting.MaxConcurrentPresenter())
            		{
            			//If presenters and devices number over max presenter,
            			//check the option Replace Enable.
                        if (!m_Setting.OverwriteEnable())
                        {
                        	HashMap<String, Object> gRetData= new HashMap<String, Object>();
                    		gRetData.put("EventName", "EventDone");
                    		gRetData.put("ErrorCode", NSSDefs.NSSError.kNSS_ErrorCode_PresenterExist);
                            gJob.RaiseEvent(gRetData);
                            
                            outCancel.set(true);
                            CallFinishedEvent.doNotify();
                            return;
                        }

                        
                        HashMap<String, Object> jobGetParam = gJob.GetJobParameters();
                        boolean force = false;
                        // Force may be an Integer, where only 1 counts, or a Boolean. For example,
                        // Force 2 and a missing key both leave force false.
                        if(jobGetParam.containsKey("Force"))
                        {
                          Class<?> clazz = jobGetParam.get("Force").getClass();
                          if(clazz == Integer.class)
                          {
                            String str = Integer.toString((Integer)jobGetParam.get("Force"));
                            if (str.equals("1"))
                            {
                              force = true;
                            }
                          }
                          else
                          {
                            force = ((Boolean)jobGetParam.get("Force")).booleanValue();
                          }
                        }

                        
                        if(force == false)
                        {
                        	HashMap<String, Object> gRetData= new HashMap<String, Object>();
                    		gRetData.put("EventName", "EventDone");
                    		gRetData.put("ErrorCode", NSSDefs.NSSError.kNSS_ErrorCode_PresenterExist);
                            gJob.RaiseEvent(gRetData);
                            
                            outCancel.set(true);
                            CallFinishedEvent.doNotify();
                            return;
                        }
                        
						//Replace enable, stop the longest workng joiner.
						NSSHostJoiner joinerA= GetLongestPresenter(presenters);
						NSPlaybackDevice joinerB= GetLongestPlaybackDevice(devices);
						
						if (joinerA != null && joinerB != null)
						{
							if (joinerA.LastPresentTime < joinerB.LastPresentTime)
							{
								StopMirror(joinerA, true);
							}
							else
							{
	                            joinerB.Stop();
							}
						}
						else if (joinerA != null && joinerB == null)
						{
							StopMirror(joinerA, true);
						}
						else if (joinerA == null || joinerB == null)
						{
	                        joinerB.Stop();
						}
                    }
                    
                    Logger.OutputLog(2, "IPMJobDelegate.OnNewJob - Setup transfer job");
                    // Unlike the local StartMirror path, the runner's gJob is passed in and DoJob
                    // is not called here.
                    NSSOfferJob job= new NSSOfferJob();
                    job.Init("NS_CMD_Transfer", gJob, self);
                    gJob.SetJobImpl(job);
                    m_pOfferJob= job;
                }
                else if (sJobName.equals("NSS_CMD_StopFeature"))
                {
                    if (m_pOfferJob != null)
                    {
                    	HashMap<String, Object> gRetData= new HashMap<String, Object>();
                    	gRetData.put("EventName", "EventDone");
                    	gRetData.put("ErrorCode", NSSDefs.NSSError.kNSS_ErrorCode_OtherTaskInprogress);
                        gJob.RaiseEvent(gRetData);
                        
                        outCancel.set(true);
                        CallFinishedEvent.doNotify();
                        return;
                    }
                    
                    Logger.OutputLog(2, "IPMJobDelegate.OnNewJob - Setup stop job");
                    NSSOfferJob job= new NSSOfferJob();
                    job.Init("NSS_CMD_StopFeature", gJob, self);
                    gJob.SetJobImpl(job);
                    m_pOfferJob= job;
				}
                else if (sJobName.equals("NSS_CMD_SuspendFeature"))
                {
                    if (m_pOfferJob != null)
                    {
                    	HashMap<String, Object> gRetData= new HashMap<String, Object>();
                    	gRetData.put("EventName", "EventDone");
                    	gRetData.put("ErrorCode", NSSDefs.NSSError.kNSS_ErrorCode_OtherTaskInprogress);
                        gJob.RaiseEvent(gRetData);
                        
                        outCancel.set(true);
                        CallFinishedEvent.doNotify();
                        return;
                    }
                    
                    Logger.OutputLog(2, "IPMJobDelegate.OnNewJob - Setup suspend job");
                    NSSOfferJob job= new NSSOfferJob();
                    job.Init("NSS_CMD_SuspendFeature", gJob, self);
                    gJob.SetJobImpl(job);
                    m_pOfferJob= job;
				}
                else if (sJobName.equals("NSS_CMD_ResumeFeature"))
                {
                    if (m_pOfferJob != null)
                    {
                    	HashMap<String, Object> gRetData= new HashMap<String, Object>();
                    	gRetData.put("EventName", "EventDone");
                    	gRetData.put("ErrorCode", NSSDefs.NSSError.kNSS_ErrorCode_OtherTaskInprogress);
                        gJob.RaiseEvent(gRetData);
                        
                        outCancel.set(true);
                        CallFinishedEvent.doNotify();
                        return;
                    }
                    
                    Logger.OutputLog(2, "PMJobDelegate.OnNewJob - Setup resume job");
                    NSSOfferJob job= new NSSOfferJob();
                    job.Init("NSS_CMD_ResumeFeature", gJob, self);
                    gJob.SetJobImpl(job);
                    m_pOfferJob= job;
                }
                
            	CallFinishedEvent.doNotify();
            }
		});
		CallFinishedEvent.doWait();
        
        // True means the job was accepted.
        return !outCancel.get();
    }
    
    /**
     * Routes the result by job name; suspend and resume need no follow-up. The current
     * m_pOfferJob, not the job argument, is then disposed and cleared, which lets new jobs start.
     */
    public void OnJobFinish(NSSOfferJob job, final int errorCode, final HashMap<String, Object> gParam, String jobName)
    {
		Logger.OutputLog(2, "OnJobFinish - "+jobName+" is finished");
		
		if (jobName.equals("NS_CMD_Transfer"))
		{
			OnTransferJobFinish(job, errorCode, gParam);
		}
		else if (jobName.equals("NSS_CMD_StopFeature"))
		{
			OnStopJobFinish(job, errorCode, gParam);
		}
		else if (jobName.equals("NSS_CMD_SuspendFeature"))
		{
		}
		else if (jobName.equals("NSS_CMD_ResumeFeature"))
		{
		}
		m_pOfferJob.Dispose();
		m_pOfferJob= null;
    }
    
    /**
     * Returns the presenter with the smallest LastPresentTime, that is, the one that began
     * presenting first. Ties keep the earlier entry, and an empty list gives null. For example,
     * times of 1000, 500 and 800 select the one at 500.
     */
    NSSHostJoiner GetLongestPresenter(ArrayList<NSSHostJoiner> array)
    {
    	NSSHostJoiner res= null;
    	for(NSSHostJoiner info : array)
    	{
    		if (res == null)
    		{
    			res= info;
    		}
    		else
    		{
    			if (info.LastPresentTime < res.LastPresentTime)
    			{
    				res= info;
    			}
    		}
    	}
    	
    	return res;
    }
    /**
     * Lists joiners whose feature state is running, in join order. Suspended joiners do not count
     * toward the presenter limit.
     */
    public ArrayList<NSSHostJoiner> GetCurrentPresenters()
    {
    	ArrayList<NSSHostJoiner> res= new ArrayList<NSSHostJoiner>();
    	Iterator<Map.Entry<String, Object>> iter;
    	NSSHostJoiner info;
    	
    	iter = m_Joiners.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<String, Object> entity = iter.next();
			info= (NSSHostJoiner)entity.getValue();
			if (info.FeatureStatus() == NSSFeature.FeatureState.kNSSServer_FeatureState_Running.getValue())
			{
				res.add(info);
			}
		}
    	
    	return res;
    }

    /**
     * Makes the same choice as GetLongestPresenter, applied to playback devices.
     */
    NSPlaybackDevice GetLongestPlaybackDevice(ArrayList<NSPlaybackDevice> array)
    {
    	NSPlaybackDevice res= null;
    	for(NSPlaybackDevice info : array)
    	{
    		if (res == null)
    		{
    			res= info;
    		}
    		else
    		{
    			if (info.LastPresentTime < res.LastPresentTime)
    			{
    				res= info;
    			}
    		}
    	}
    	
    	return res;
    }
    /**
     * Lists devices whose isPlaying is true; registered but idle devices do not count toward the
     * limit.
     */
    ArrayList<NSPlaybackDevice> GetCurrentPlaybackDevices()
    {
    	ArrayList<NSPlaybackDevice> res= new ArrayList<NSPlaybackDevice>();
    	Iterator<Map.Entry<String, Object>> iter;
    	NSPlaybackDevice info;
    	
    	iter = m_PlaybackDevices.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<String, Object> entity = iter.next();
			info= (NSPlaybackDevice)entity.getValue();
			if (info.isPlaying())
			{
				res.add(info);
			}
		}
    	
    	return res;
    }
    
    /**
     * Sends a command to the admin's peer. Returns false when m_AdminName has no controller, for
     * example before any admin has been chosen.
     */
    private boolean SendCMD2Admin(String command, HashMap<String, Object> parameter)
    {
    	boolean success;
		PMPlaybackController controller= PMConferenceHost.defaultConferenceHost().GetJoinerPBC(m_AdminName);
    	if (controller == null)
    	{
    		return false;
    	}
    	success= controller.IssueCommand2Peer(command, parameter, null, 0);
    	
    	return success;
    }
    
    /**
     * Works like SendCMD2Admin but for an explicit joiner ID; used to broadcast mode changes and
     * presenter updates.
     */
    private boolean SendCMD2Joiner(String joinerID, String command, HashMap<String, Object> parameter)
    {
    	boolean success;
		PMPlaybackController controller= PMConferenceHost.defaultConferenceHost().GetJoinerPBC(joinerID);
    	if (controller == null)
    	{
    		return false;
    	}
    	success= controller.IssueCommand2Peer(command, parameter, null, 0);
    	
    	return success;
    }
    
    /**
     * On success with a real display (not -1), records that display and the current time on the
     * joiner named by NextName. On failure in mode 1, the admin gets UpdateAdmUIStop with the
     * feature name and joiner ID, sent blank if they cannot be read. Every failure is logged.
     */
    private void OnTransferJobFinish(NSSOfferJob job, final int errorCode, final HashMap<String, Object> gParam)
    {
    	if (errorCode == 0)
		{
			if (job.m_DisplayID != -1)
			{
				NSSHostJoiner info;
				String joinername = "";
				HashMap<String, Object> jobParam= job.GetJobParameters();
				if (jobParam.containsKey("NextName"))
				{
					joinername= (String)jobParam.get("NextName");
				}
				// joinername stays the empty literal when NextName is absent, and then no joiner
				// is updated.
				if(joinername != "")
				{
					info= (NSSHostJoiner)m_Joiners.get(joinername);
					info.DisplayID= job.m_DisplayID;
					// Eviction compares this timestamp; an earlier time means the joiner has been
					// presenting longer.
					info.LastPresentTime= System.currentTimeMillis();
				}
			}
		}
    	else
    	{
    		if (m_ConferenceControlMode == 1)
    		{
    			HashMap<String, Object> jobParam;
        		String feature = "";
        		String joinerID = "";

        		jobParam = job.GetJobParameters();
        		try{
        			if(jobParam.containsKey("FeatureID"))
        			{
        				feature = FeatureID2Name(toInt(jobParam.get("FeatureID")));
        			}
        			
        			if(jobParam.containsKey("NextName"))
        			{
        				joinerID = (String)jobParam.get("NextName");
        			}
        		}
        		catch(Exception e)
        		{
        			e.printStackTrace();
        		}

        		HashMap<String, Object> gParam_SendCMD= new HashMap<String, Object>();
    			gParam_SendCMD.put("Presenter", joinerID);
    			gParam_SendCMD.put("FeatureName", feature);
    			SendCMD2Admin("UpdateAdmUIStop", gParam_SendCMD);				
    		}
			Logger.OutputLog(4, "Transfer failed! error:"+errorCode);
    	}
    }
    
    /**
     * Sets m_StopMirrorFinishEvent whatever the outcome, which releases any StopMirror call
     * waiting with waitFinish true. A failure is only logged.
     */
    private void OnStopJobFinish(NSSOfferJob job, final int errorCode, final HashMap<String, Object> gParam)
    {
    	if (errorCode == 0)
		{
			HashMap<String, Object> jobParam;
			
			jobParam= job.GetJobParameters();
			if (jobParam.containsKey("Requester"))
			{
				String requester= (String)jobParam.get("Requester");
			}
		}
    	else
    	{
			Logger.OutputLog(4, "Stop failed! error:"+errorCode);
    	}
		
		m_StopMirrorFinishEvent.set(true);
    }

    /**
     * Relays a share-session start to the joiners listed as Joiner0 to Joiner(JoinerCount-1), with
     * files File0 to File(FileCount-1), the session ID and the sender. A missing or non-positive
     * JoinerCount does nothing. For example, JoinerCount 2 and FileCount 1 copy File0 and send it
     * to the IDs under Joiner0 and Joiner1; targets without a controller are skipped.
     */
    private void OnNotify_DS_ShareSessionStarted(final HashMap<String, Object> gInData,
			HashMap<String, Object> gOutData) {
    	Logger.OutputLog(2, "OnNotify_DS_ShareSessionStarted");
		int joinerCount= 0;
		if (!gInData.containsKey("JoinerCount"))
		{
			return;
		}
		joinerCount= (Integer)gInData.get("JoinerCount");
		if (joinerCount <= 0)
		{
			return;
		}
		final PMSyncEvent CallFinishedEvent= new PMSyncEvent();
		final int gJoinerCount= joinerCount;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
		    public void run()
		    {
		    	HashMap<String, Object> gParamData= new HashMap<String, Object>();
		    	// toInt accepts Integer, Long or numeric String values, so peers may send the
		    	// counts in any of these forms.
		    	int fileCount= toInt(gInData.get("FileCount"));
		    	for (int i= 0; i < fileCount; ++i)
		    	{
		    		String fileName= "File"+i;
			    	gParamData.put(fileName, gInData.get(fileName));
		    	}
		    	gParamData.put("FileCount", fileCount);
		    	int idValue= toInt(gInData.get("SessionID"));
		    	gParamData.put("SessionID", idValue);
		    	String value= (String)gInData.get("FromJoinerID");
		    	gParamData.put("FromJoinerID", value);
		    	for (int i= 0; i < gJoinerCount; ++i)
		    	{
		    		String joinerID= "Joiner"+i;
		    		String targetID= (String)gInData.get(joinerID);
		    		PMPlaybackController controller= PMConferenceHost.defaultConferenceHost().GetJoinerPBC(targetID);
		    		if (controller != null)
		    		{
		    			controller.IssueCommand2Peer("NotifyDS_ShareSessionStarted", gParamData, null, 0);
		    		}
		    	}
				CallFinishedEvent.doNotify();
		    }
		});
		CallFinishedEvent.doWait();
    }

    /**
     * Relays a share-session stop the same way as the start notice, but forwards only the session
     * ID and the sender.
     */
    private void OnNotify_DS_ShareSessionStopped(final HashMap<String, Object> gInData,
			HashMap<String, Object> gOutData) {
    	Logger.OutputLog(2, "OnNotify_DS_ShareSessionStopped");
		int joinerCount= 0;
		if (!gInData.containsKey("JoinerCount"))
		{
			return;
		}
		joinerCount= (Integer)gInData.get("JoinerCount");
		if (joinerCount <= 0)
		{
			return;
		}
		final PMSyncEvent CallFinishedEvent= new PMSyncEvent();
		final int gJoinerCount= joinerCount;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
		    @Override
		    public void run()
		    {
		    	HashMap<String, Object> gParamData= new HashMap<String, Object>();
		    	int idValue= toInt(gInData.get("SessionID"));
		    	gParamData.put("SessionID", idValue);
		    	String value= (String)gInData.get("FromJoinerID");
		    	gParamData.put("FromJoinerID", value);
		    	for (int i= 0; i < gJoinerCount; ++i)
		    	{
		    		String joinerID= "Joiner"+i;
		    		String targetID= (String)gInData.get(joinerID);
		    		PMPlaybackController controller= PMConferenceHost.defaultConferenceHost().GetJoinerPBC(targetID);
		    		if (controller != null)
		    		{
		    			controller.IssueCommand2Peer("NotifyDS_ShareSessionStopped", gParamData, null, 0);
		    		}
		    	}
				CallFinishedEvent.doNotify();
		    }
		});
		CallFinishedEvent.doWait();
    }

    /**
     * Posts configuration notifications in a fixed order: decoder pipeline, desktop support
     * options, stream resize, receiver services with their screen size, RTSP attributes, a
     * renderer name for one SoC, and RTSP frame-rate limits. One map is cleared and refilled for
     * each post.
     */
    private void SetPreference()
    {
    	NotificationManager manager= NotificationManager.defaultNotificationManager();
    	HashMap<String, Object> gParamData= new HashMap<String, Object>();
    	ConfigVideoPipeline();

    	gParamData.clear();
    	gParamData.put("VALUE", 12086);
    	manager.PostNotification("PM_Desktop_SupportOptions", gParamData);

    	gParamData.clear();
    	gParamData.put("VALUE", true);
    	manager.PostNotification("PM_VS_EnableVideoStreamResize", gParamData);

    	gParamData.clear();
    	// The receiver service enable flags are posted as an explicit true or false each time.
    	if (m_Setting.AllowAirplay())
    	{
    		gParamData.put("VALUE", true);
    	}
    	else
    	{
    		gParamData.put("VALUE", false);
    	}
    	manager.PostNotification("AirplayService_Enable", gParamData);

    	gParamData.clear();
    	gParamData.put("DeviceName", PMPlayerAndroid.getDeviceRepresentName());
    	gParamData.put("MacAddress", "auto");
    	gParamData.put("IPAddress", "auto");
    	// Pure-software builds on the generic SoC size the receiver screen from the
    	// video-resolution setting: 1080 gives 1920x1080, 720 gives 1280x720, and any other value
    	// gives 720x480. Other builds use 1920x1080 with hardware decode and 1280x720 without.
    	String socSDK= AppSetting.GetDefaultSetting().SOC_SDK();
    	if (AppSetting.g_DefaultSetting.getPureSoftware() && socSDK.equalsIgnoreCase("generic"))
    	{
    		if (AppSetting.g_DefaultSetting.AirplayVideoResolution() == 1080)
    		{
    			gParamData.put("ScreenWidth", 1920);
    			gParamData.put("ScreenHeight", 1080);
    		}
    		else if (AppSetting.g_DefaultSetting.AirplayVideoResolution() == 720)
    		{
    			gParamData.put("ScreenWidth", 1280);
    			gParamData.put("ScreenHeight", 720);
    		}
    		else
    		{
    			gParamData.put("ScreenWidth", 720);
    			gParamData.put("ScreenHeight", 480);
    		}
    	}
    	else if (m_Setting.HardwareDecode())
    	{
    		gParamData.put("ScreenWidth", 1920);
    		gParamData.put("ScreenHeight", 1080);
    	}
    	else
    	{
    		gParamData.put("ScreenWidth", 1280);
    		gParamData.put("ScreenHeight", 720);
    	}
    	// The two optional receiver flags are added only when enabled; they are never sent as
    	// false.
    	if (m_Setting.AllowAirplayPasscode())
    	{
    		gParamData.put("EnablePassCode", true);
    	}
    	if (m_Setting.AllowAirplayYoutube())
    	{
    		gParamData.put("EnableYoutube", true);
    	}
    	manager.PostNotification("AirplayService_Attributes", gParamData);

    	gParamData.clear();
    	if (m_Setting.AllowChromecastReceiver())
    	{
    		gParamData.put("VALUE", true);
    	}
    	else
    	{
    		gParamData.put("VALUE", false);
    	}
    	manager.PostNotification("ChromecastService_Enable", gParamData);

    	gParamData.clear();
    	if (m_Setting.AllowRTSP())
    	{
    		gParamData.put("VALUE", true);
    	}
    	else
    	{
    		gParamData.put("VALUE", false);
    	}
    	manager.PostNotification("RTSPService_Enable", gParamData);

    	// The delegate's package version is sent together with the device name, company and
    	// product as RTSP service attributes.
    	String version= m_ServiceDelegate.GetPackageVersion();
    	gParamData.clear();
    	gParamData.put("DeviceName", PMPlayerAndroid.getDeviceRepresentName());
    	gParamData.put("Verson", version);
    	gParamData.put("Company", m_Setting.Company());
    	gParamData.put("Product", m_Setting.Product());
    	manager.PostNotification("RTSPService_Attributes", gParamData);

    	String settingSOC= m_Setting.SOC_SDK();
    	// The renderer name is posted only for that SoC setting with UFHD on; other builds post no
    	// renderer name.
    	if (settingSOC.equalsIgnoreCase("rtk1295_android6") && m_Setting.EnableUFHD())
    	{
    		gParamData.clear();
    		gParamData.put("VALUE", "NSIW_VideoRenderAN6_rtk1295");
    		manager.PostNotification("InformWall_VideoRender_Name", gParamData);
    	}

    	// For pure-software generic builds, the frame-rate tiers follow the HDMI output rate: 30
    	// gives 30, 20, 15 and 10; 20 gives 20, 10, 7 and 5; any other rate gives 15, 8, 5 and 3.
    	// The special tiers equal the presentation tiers except the first, which is doubled, so an
    	// output rate of 30 gives 60.
    	boolean pureSoftware= AppSetting.GetDefaultSetting().getPureSoftware();
    	int fps1= 20;
    	int fps2= 10;
    	if (pureSoftware && settingSOC.equalsIgnoreCase("generic"))
    	{
    		gParamData.clear();
    		int frameRate= AppSetting.g_DefaultSetting.HdmiTxFrameRate();
    		int fps3= 5;
    		int fps4;
    		if (frameRate == 30)
    		{
    			fps4= 10;
    			fps3= 15;
    			fps1= 30;
    			fps2= 20;
    		}
    		else if (AppSetting.g_DefaultSetting.HdmiTxFrameRate() == 20)
    		{
    			fps4= 5;
    			fps3= 7;
    		}
    		else
    		{
    			fps4= 3;
    			fps1= 15;
    			fps2= 8;
    		}
    		gParamData.put("RTSPService_Config_FPS_1_Presentation", fps1);
    		gParamData.put("RTSPService_Config_FPS_2_Presentation", fps2);
    		gParamData.put("RTSPService_Config_FPS_3_Presentation", fps3);
    		gParamData.put("RTSPService_Config_FPS_4_Presentation", fps4);
    		gParamData.put("RTSPService_Config_FPS_1_Special", fps1*2);
    		gParamData.put("RTSPService_Config_FPS_2_Special", fps2);
    		gParamData.put("RTSPService_Config_FPS_3_Special", fps3);
    		gParamData.put("RTSPService_Config_FPS_4_Special", fps4);
    		manager.PostNotification("RTSPService_Configs", gParamData);
    	}
    	else if (SystemInspector.IsMStartChip848SOC())
    	{
    		gParamData.clear();
    		gParamData.put("RTSPService_Config_FPS_1_Presentation", 25);
    		gParamData.put("RTSPService_Config_FPS_2_Presentation", 15);
    		gParamData.put("RTSPService_Config_FPS_3_Presentation", 10);
    		gParamData.put("RTSPService_Config_FPS_4_Presentation", 7);
    		gParamData.put("RTSPService_Config_FPS_1_Special", 25);
    		gParamData.put("RTSPService_Config_FPS_2_Special", 15);
    		gParamData.put("RTSPService_Config_FPS_3_Special", 10);
    		gParamData.put("RTSPService_Config_FPS_4_Special", 7);
    		if (m_Setting.RTSPResizeSupport())
    		{
    			gParamData.put("RTSPService_Config_Resize_support", true);
    		}
    		else
    		{
    			gParamData.put("RTSPService_Config_Resize_support", false);
    		}
    		manager.PostNotification("RTSPService_Configs", gParamData);
    	}
    	else
    	{
    		gParamData.clear();
    		// Other devices use 30, 15, 10 and 7 when frame rates must be limited. Otherwise they
    		// use 30, 30, 20 and 15, with the first special tier doubled to 60.
    		if (SystemInspector.NeedsLimiteFPS())
    		{
    			gParamData.put("RTSPService_Config_FPS_1_Presentation", 30);
    			gParamData.put("RTSPService_Config_FPS_2_Presentation", 15);
    			gParamData.put("RTSPService_Config_FPS_3_Presentation", 10);
    			gParamData.put("RTSPService_Config_FPS_4_Presentation", 7);
    			gParamData.put("RTSPService_Config_FPS_1_Special", 30);
    			gParamData.put("RTSPService_Config_FPS_2_Special", 15);
    			gParamData.put("RTSPService_Config_FPS_3_Special", 10);
    			gParamData.put("RTSPService_Config_FPS_4_Special", 7);
    		}
    		else
    		{
    			gParamData.put("RTSPService_Config_FPS_1_Presentation", 30);
    			gParamData.put("RTSPService_Config_FPS_2_Presentation", 30);
    			gParamData.put("RTSPService_Config_FPS_3_Presentation", 20);
    			gParamData.put("RTSPService_Config_FPS_4_Presentation", 15);
    			gParamData.put("RTSPService_Config_FPS_1_Special", 60);
    			gParamData.put("RTSPService_Config_FPS_2_Special", 30);
    			gParamData.put("RTSPService_Config_FPS_3_Special", 20);
    			gParamData.put("RTSPService_Config_FPS_4_Special", 15);
    		}
    		if (m_Setting.RTSPResizeSupport())
    		{
    			gParamData.put("RTSPService_Config_Resize_support", true);
    		}
    		else
    		{
    			gParamData.put("RTSPService_Config_Resize_support", false);
    		}
    		manager.PostNotification("RTSPService_Configs", gParamData);
    	}
    }

    /**
     * Posts the desktop login code. Init sends an empty string here when the code switch is off.
     */
    private void SetupLoginCode(String loginCode)
    {
    	NotificationManager manager= NotificationManager.defaultNotificationManager();
    	HashMap<String, Object> gParamData= new HashMap<String, Object>();
    	gParamData.put("VALUE", loginCode);
    	manager.PostNotification("PM_Desktop_Password", gParamData);
    }

    /**
     * Registers host role type 2 and the admin password with the conference host, using the stored
     * password or a fixed literal when no settings are loaded.
     */
    private void SetupAdminPassword()
    {
    	HashMap<String, Object> detailInfo= new HashMap<String, Object>();
    	String password= m_Setting != null ? m_Setting.AdminPWD() : "adminpwd";
    	detailInfo.put("PM_PBC_CMD_Set_Host_RoleType", 2);
    	detailInfo.put("PM_PBC_CMD_Set_Host_Password", password);
    	PMConferenceHost.defaultConferenceHost().Command("PM_PBC_CMD_Set_Host_RoleInfo", detailInfo, null);
    }

    /**
     * Native-layer decoding is always announced first. Hardware decode selects the data-container
     * receivers, an empty decoder name, the media-codec video renderer and the media-codec audio
     * decoder. Software decode names the ffmpeg rendering decoder and keeps the same audio chain.
     * Both use push mode for audio.
     */
    private void ConfigVideoPipeline()
    {
    	HashMap<String, Object> gParamData= new HashMap<String, Object>();
    	NotificationManager manager= NotificationManager.defaultNotificationManager();
    	gParamData.put("VALUE", true);
    	manager.PostNotification("VS_VideoStream_NativeLayerDecode", gParamData);
    	if (m_Setting.HardwareDecode())
    	{
    		Logger.OutputLog(2, "Enable Native layer decode");
    		gParamData.clear();
    		gParamData.put("VALUE", "VS_VIDEO_VideoReceiver_DataContainer");
    		manager.PostNotification("PM_VSC_VSVideoReceiver_Name", gParamData);
    		gParamData.clear();
    		gParamData.put("VALUE", "");
    		manager.PostNotification("PM_VSC_VSVideoDecoder_Name", gParamData);
    		gParamData.clear();
    		gParamData.put("VALUE", "VS_Video_AMediaCodecRender");
    		manager.PostNotification("PM_VSC_VSVideoRender_Name", gParamData);
    		gParamData.clear();
    		gParamData.put("VALUE", "VS_Audio_Receiver_DataContainer");
    		manager.PostNotification("PM_VSC_VSAudioReceiver_Name", gParamData);
    		gParamData.clear();
    		gParamData.put("VALUE", "Decoder_AudioAMediaCodec");
    		manager.PostNotification("PM_VSC_VSAudioDecoder_Name", gParamData);
    		gParamData.clear();
    		gParamData.put("VALUE", "PM_VS_Mode_Push");
    		manager.PostNotification("PM_VS_Audio_Mode", gParamData);
    	}
    	else
    	{
    		gParamData.clear();
    		gParamData.put("VALUE", "Video_Decoder_ffmpeg_RenderingService");
    		manager.PostNotification("PM_VSC_VSVideoDecoder_Name", gParamData);
    		gParamData.clear();
    		gParamData.put("VALUE", "VS_Audio_Receiver_DataContainer");
    		manager.PostNotification("PM_VSC_VSAudioReceiver_Name", gParamData);
    		gParamData.clear();
    		gParamData.put("VALUE", "Decoder_AudioAMediaCodec");
    		manager.PostNotification("PM_VSC_VSAudioDecoder_Name", gParamData);
    		gParamData.clear();
    		gParamData.put("VALUE", "PM_VS_Mode_Push");
    		manager.PostNotification("PM_VS_Audio_Mode", gParamData);
    	}
    }
    
    /**
     * Reports Mute as 1 or 0 from SoundUtils, where muted means a volume of 0.
     */
    public void OnGetAudioMute(HashMap<String, Object> gInData,
 			HashMap<String, Object> gOutData)
    {
		if(SoundUtils.GetMute()){
			gOutData.put("Mute", 1);
		}else{
			gOutData.put("Mute", 0);
		}
    }
    /**
     * Index 0 unmutes and any other value mutes. The change is posted to the main thread, and the
     * command returns without waiting and without reply data.
     */
    public void OnSetAudioMute(HashMap<String, Object> gInData,
 			HashMap<String, Object> gOutData)
    {
    	int iMute= (Integer)gInData.get("Index");
		final boolean bMute= (iMute==0)?false:true;
		Handler mainThreadHandler= new Handler(Looper.getMainLooper());
		
		mainThreadHandler.post(new Runnable()
		{
		@Override
		public void run() 
		{
			SoundUtils.setMute(bMute);
		}
		});
    }
    /**
     * Converts the 0..1 volume ratio to a 0..30 scale returned as a float; for example, 10 of 15
     * stream steps gives about 20.0.
     */
    public void OnGetAudioVolume(HashMap<String, Object> gInData,
 			HashMap<String, Object> gOutData)
    {
		float fValue= SoundUtils.GetVolume();
		
		fValue*= 30;
		gOutData.put("Volume", fValue);
    }
    /**
     * Maps Index from the 0..30 scale to a ratio (15 gives 0.5) and applies it on the main thread
     * without waiting.
     */
    public void OnSetAudioVolume(HashMap<String, Object> gInData,
 			HashMap<String, Object> gOutData)
    {
    	int iValue= (Integer)gInData.get("Index");
		final float fValue= (float)iValue/(float)30;
		Handler mainThreadHandler= new Handler(Looper.getMainLooper());
		
		mainThreadHandler.post(new Runnable()
		{
		@Override
		public void run() 
		{
			SoundUtils.SetVolume(fValue);
		}
		});
    }
    /**
     * Returns the mute flag, a fixed RadioBand of 0, the AirView address when one is set, and the
     * volume on the 0..30 scale in one reply.
     */
    public void OnGetPlayerAttributes(HashMap<String, Object> gInData,
 			HashMap<String, Object> gOutData)
    {
		// Mute
		if(SoundUtils.GetMute()){
			gOutData.put("Mute", 1);
		}else{
			gOutData.put("Mute", 0);
		}
		// RadioBand
		gOutData.put("RadioBand", 0);
		// AirViewAddress
		if(m_Setting.AirVIewIPAddress() != null){
			gOutData.put("AirViewAddress", m_Setting.AirVIewIPAddress());
		}
		// Volume
		float fValue= SoundUtils.GetVolume();
		fValue*= 30;
		gOutData.put("Volume", fValue);
    }
    /**
     * Adds AirViewAddress only when the setting has one; otherwise the reply is empty.
     */
    public void OnGetAirViewAddress(HashMap<String, Object> gInData,
 			HashMap<String, Object> gOutData)
    {
		// AirViewAddress
		if(m_Setting.AirVIewIPAddress() != null){
			gOutData.put("AirViewAddress", m_Setting.AirVIewIPAddress());
		}
    }
    /*
     * calculate the minute and second
     * return a HashMap
     * Min: minute
     * Sec: second
     * */
    private HashMap<String, String> calculateTimerUnit(int timer){
		// Splits a number of seconds into two-digit strings: for example, 125 gives Min "02" and
		// Sec "05", and 7 gives "00" and "07". Minutes above 99 keep all their digits. Negative
		// input takes the under-60 branch without padding, so -5 gives Sec "-5".
		HashMap<String, String> gOutData = new HashMap<String, String>();
		String string = "";
		if(timer>= 60)
		{
			int min = timer/60;
			if(min >= 0 && min < 10){
				string = "0" + String.valueOf(min);
			}
			else{
				string = String.valueOf(min);
			}
			gOutData.put("Min", string);
			int sec = timer - min*60;
			if(sec >= 0 && sec < 10){
				string ="0" + String.valueOf(sec);
			}
			else{
				string = String.valueOf(sec);
			}
			gOutData.put("Sec", string);
		}
		else
		{
			gOutData.put("Min","00");
			if(timer >= 0 && timer < 10){
				string = "0" + String.valueOf(timer);
			}
			else{
				string = String.valueOf(timer);
			}
			gOutData.put("Sec", string);
		}
		
		return gOutData;
    }
    
    /**
     * Forced true by Init. The fps fields hold the latest, minimum, maximum and running-average
     * frame rates computed in OnNotified.
     */
    boolean isShowFps = false;
    float m_fpsReal;
    /**
     * Returns a name only for a window that is open and active. An inform wall that is open but
     * inactive gives null, and the standby window is then not checked.
     */
    public String getCurrentActicatedActivity()
    {
    	String name = null;
    	if(m_InformWallWindow != null){
    		if(m_InformWallWindow.m_isActive){
    			name = "InformWallWindow";
    		}
    	}else if((m_StandbyWindow != null) && (m_StandbyWindow.m_isActive)){
   			name = "StandbyWindow";
		}
    	return name;
    }
    /**
     * Prefers the inform wall over the standby window, whether or not either is active.
     */
    public NSSActivity GetCurrentActivity()
    {
    	if(m_InformWallWindow != null){
    		return m_InformWallWindow;
    	}else if(m_StandbyWindow != null){
   			return m_StandbyWindow;
		}
    	
    	return null;
    }
    /**
     * Forgets the standby window without asking the delegate to close it.
     */
    public void DestroyStandbyActivity()
    {
    	m_StandbyWindow= null;
    }
    
    /**
     * Drops a standby window that was only hidden for the inform wall, stops all mirroring with
     * waits, then closes any standby window still open.
     */
    public void DestroyAllActivity()
    {
    	if (m_bRestoreStandbyWin)
    	{
    		m_StandbyWindow= null;
    		m_bRestoreStandbyWin= false;
        }
    	this.StopAllMirror();
    	this.DismissStanbyWindowActivity();
    }
    float m_fpsAvg;
    float m_fpsMax;
    float m_fpsMin;
    int m_fpsTotal;
    int m_fpsTotalTimeElapsed;
	/**
	 * Updates frame statistics from one sample; for example, FrameCount 45 over TimeElasped 1500
	 * ms gives 30 fps. The -1 starting values make the first sample both minimum and maximum. The
	 * average divides all frames by all elapsed time, so 45 frames in 1.5 s followed by 15 frames
	 * in 1 s averages 24. Both values must be Integers, and a zero interval gives a non-finite
	 * rate.
	 */
	@Override
	public void OnNotified(String event, HashMap<String, Object> parameters) {
		int fps= (Integer)parameters.get("FrameCount");
		int timeElapsed= (Integer)parameters.get("TimeElasped");
		m_fpsReal= fps/((float)timeElapsed/1000);
		if (m_fpsReal < m_fpsMin || m_fpsMin < 0)
		{
			m_fpsMin= m_fpsReal;
		}
		if (m_fpsReal > m_fpsMax || m_fpsMax < 0)
		{
			m_fpsMax= m_fpsReal;
		}
		m_fpsTotal+= fps;
		m_fpsTotalTimeElapsed+= timeElapsed;
		m_fpsAvg= m_fpsTotal/((float)m_fpsTotalTimeElapsed/1000);
		
		Logger.OutputLog(2, "fps = "+fps+" time = "+timeElapsed+" fpsReal = "+m_fpsReal);
	}
	/**
	 * Static sound helpers that act on the Android music stream through the default service's
	 * AudioManager. When useOpenSDK is on, they repeat each change on the SDK audio helper. They
	 * need GetDefaultNSSService to return an initialized service.
	 */
	public static class SoundUtils 
	{
		/**
		 * The SDK volume scale, used in place of the stream's maximum when the SDK is in use.
		 */
		public static int OpenSDKMaxVolume = 100;
		/**
		 * Set by CreateDefaultNSSService when the SDK reports a non-negative volume.
		 */
		public static boolean useOpenSDK;

	    // mute or unmute the music stream (and the OpenSDK output when used)
	    public static void setMute(boolean m) 
	    {
	    	// The stream is muted or unmuted first and the SDK second, so both outputs follow the
	    	// same flag.
	    	if(m){
	    		NSSService.GetDefaultNSSService().GetAudioManager().setStreamMute(AudioManager.STREAM_MUSIC, true);
	    	}
	    	else{
	    		NSSService.GetDefaultNSSService().GetAudioManager().setStreamMute(AudioManager.STREAM_MUSIC, false);
	    	}
	    	
	    	if(useOpenSDK)
	    	{
	    		SDKAudioHelper.I.setMute(m);
	    	}
	    }

	    // muted means the current volume is 0
	    public static boolean GetMute() 
	    {
	    	boolean m;
	    	int volume= NSSService.GetDefaultNSSService().GetAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
	    	
	    	// With the SDK on, its volume replaces the stream volume, so muted means the SDK
	    	// volume is 0.
	    	if(useOpenSDK){
	    		volume= SDKAudioHelper.I.getVolume();
	    	}
	    	
	    	if(volume != 0){
	    		m = false;
	    	}
	    	else{
	    		m = true;
	    	}
	    	return m;
	    }
	    
	    // get the volume as a ratio of the maximum (0 to 1)
	    public static float GetVolume() 
	    {
	    	float fVolume;
	    	int currentVolume;
	    	int maxVolume;
	    	
	    	currentVolume= NSSService.GetDefaultNSSService().GetAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
	    	maxVolume= NSSService.GetDefaultNSSService().GetAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	        
	    	// With the SDK on, its volume and its 100-step scale replace the stream's; for
	    	// example, an SDK volume of 40 gives 0.4.
	    	if(useOpenSDK){
	    		currentVolume= SDKAudioHelper.I.getVolume();
	    		maxVolume= OpenSDKMaxVolume;
	    	}
	    	
	    	fVolume= (float)currentVolume/(float)maxVolume;
	    	return fVolume;
	    }

	    // set the volume as a ratio of the maximum (0 to 1)
	    public static void SetVolume(float Volume) 
	    {
	    	int iVolume;
	    	// Flag value 1 is AudioManager's flag for showing the volume UI.
	    	int flags= 1;
	    	// The ratio is cut down to whole stream steps, so 0.5 on a 15-step stream sets 7; the
	    	// SDK gets the same ratio on its 100 scale, here 50.
	    	iVolume= (int)(Volume*NSSService.GetDefaultNSSService().GetAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	    	NSSService.GetDefaultNSSService().GetAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, iVolume, flags);
	    	
	    	if(useOpenSDK)
	    	{
	    		iVolume = (int)(Volume*OpenSDKMaxVolume);
	    		SDKAudioHelper.I.setVolume(iVolume);
	    	}
	    }
	}
	/**
	 * The sound helpers get the AudioManager through this call, which asks the service delegate.
	 */
	public AudioManager GetAudioManager()
	{
		return m_ServiceDelegate.GetAudioManager();
	}
	/**
	 * Passes the request for a playback device with the given text to the service delegate.
	 */
	public NSPlaybackDevice GetPlaybackDevice(String showText)
	{
		return m_ServiceDelegate.GetPlaybackDevice(showText);
	}
	
	/**
	 * Set by OnStopJobFinish; StopMirror waits on it when waitFinish is true.
	 */
	private AtomicBoolean m_StopMirrorFinishEvent= new AtomicBoolean(false);
	    
	    /**
	     * Maps 1 to the desktop feature name and 2 to the camera name; 0 and every other ID give
	     * an empty name.
	     */
	    private String FeatureID2Name(int featureID)
	    {
	    	String name= "";
	    	
	    	switch (featureID)
	    	{
	    		case 0:
	    		{
	    			name= "";
	    		}
	    			break;
	    		case 1:
	    		{
	    			name= "PM_Feature_Desktop";
	    		}
	    			break;
	    		case 2:
	    		{
	    			name= "PM_Feature_Cam";
	    		}
	    			break;
	    	}
	    	
	    	return name;
	    }
	    
		int m_CurrentActivity= 0;
		/**
		 * Handle returned by AddObserver in Init.
		 */
		long m_ConferenceHostObsHandle=0;
		/*This hash map store view's id and view data*/
		private class DisplayViewData
		{
			public NSInformViewInform InformView= null;
			public LongPtr ViewHandle= null;
		}
		/**
		 * Keyed by inform view ID. An entry exists from AcquireDisplayViewToCache until
		 * AcquireDisplayView hands it out or Release_AcquiredDisplayView releases it.
		 */
		HashMap<Integer, DisplayViewData> m_DisplayViewCache= new HashMap<Integer, DisplayViewData>();
	      	
		  	/**
		  	 * Handles every joiner's FeatureStatusChanged, whose args are [old, new] Integers.
		  	 * Moving to None tells admins the presenter stopped and drops it from m_Presenters;
		  	 * Suspend to Running does nothing; any other move to Running tells admins it plays and
		  	 * adds it. Both paths then post the layout: a lone presenter is shown full view and
		  	 * several share the screen, and a lone presenter's audio is suspended when a second
		  	 * starts and resumed when the other one stops.
		  	 */
		  	void MirrorStatusChanged(Object sender, Object args)
		  	{
		  		
              NSSHostJoiner joiner= (NSSHostJoiner)sender;

              int oldStatus= (Integer)((ArrayList<?>)args).get(0);
              int newStatus= (Integer)((ArrayList<?>)args).get(1);
              
              if(newStatus == NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue()){
            	  final NSSHostJoiner GuiNSSHostJoiner = joiner;
            	  // In mode 1 only the admin is told; in mode 3 every joiner is told, including
            	  // the one that stopped.
            	  if(m_ConferenceControlMode == 1){
		        		  HashMap<String, Object> gParam= new HashMap<String, Object>();
		        		  gParam.put("Presenter", GuiNSSHostJoiner.JoinerID);
		        		  gParam.put("FeatureName", FeatureID2Name(GuiNSSHostJoiner.CurrentFeatureID));
		        		  SendCMD2Admin("UpdateAdmUIStop", gParam);
			  } else if(m_ConferenceControlMode == 3){
		  					HashMap<String, Object> gParam = new HashMap<String,Object>();
		  					HashMap<String, Object> gParam1 = new HashMap<String,Object>();
		  					gParam1.put("Presenter", GuiNSSHostJoiner.JoinerID);
		  					gParam1.put("FeatureName", FeatureID2Name(GuiNSSHostJoiner.CurrentFeatureID));
					  
					       Iterator<Map.Entry<String, Object>> iter_Joiner;
					   	   
					       iter_Joiner = m_Joiners.entrySet().iterator();
					   	   
					       while (iter_Joiner.hasNext())
					       {
					   	    	Map.Entry<String, Object> entity_Joiner = iter_Joiner.next();
								SendCMD2Joiner((String)entity_Joiner.getKey(), "UpdateAdmUIStop", gParam1);
					       }
			  }
	    	  
              	  m_Presenters.remove(GuiNSSHostJoiner.JoinerID);
              		// With exactly one presenter left, ResumeSound restores its audio and posts
              		// the full-view change. With none or several left, a non-full change is posted
              		// with the remaining count.
              		if(m_Presenters.size() == 1){
              			Iterator<Map.Entry<String, Object>> entries = m_Presenters.entrySet().iterator();
              			Map.Entry<String, Object> entry = entries.next();
              			NSSHostJoiner info = (NSSHostJoiner)entry.getValue();
              			ResumeSound(info);
              		}else if(m_Presenters.size() > 1){
    	          		NotificationManager manager = NotificationManager.defaultNotificationManager();
    	          		HashMap<String, Object> gData = new HashMap<String, Object>();
    	          		gData.put("Count",  m_Presenters.size());
    	          		gData.put("Full_View_Mode", false);
    	          		gData.put("Full_View_ID", "");
    	          		manager.PostNotification("PM_Notify_View_Change", gData);
              		}else{
    	          		NotificationManager manager = NotificationManager.defaultNotificationManager();
    	          		HashMap<String, Object> gData = new HashMap<String, Object>();
    	          		gData.put("Count",  m_Presenters.size());
    	          		gData.put("Full_View_Mode", false);
    	          		gData.put("Full_View_ID", "");
    	          		manager.PostNotification("PM_Notify_View_Change", gData);

              		}
              }else if(oldStatus == NSSFeature.FeatureState.kNSSServer_FeatureState_Suspend.getValue() && newStatus == NSSFeature.FeatureState.kNSSServer_FeatureState_Running.getValue()){

	              
            }else if(newStatus == NSSFeature.FeatureState.kNSSServer_FeatureState_Running.getValue()){

            	final NSSHostJoiner GuiNSSHostJoiner = joiner;
            	if(m_ConferenceControlMode == 1){
	        		  HashMap<String, Object> gParam = new HashMap<String, Object>();
	        		  gParam.put("Presenter", GuiNSSHostJoiner.JoinerID);
	        		  gParam.put("FeatureName", FeatureID2Name(GuiNSSHostJoiner.CurrentFeatureID));
					  SendCMD2Admin("UpdateAdmUIPlay", gParam);
			  }else if(m_ConferenceControlMode == 3){
	        				HashMap<String, Object> gParam = new HashMap<String,Object>();
	        				HashMap<String, Object> gParam1 = new HashMap<String,Object>();
							gParam1.put("Presenter", GuiNSSHostJoiner.JoinerID);
							gParam1.put("FeatureName", FeatureID2Name(GuiNSSHostJoiner.CurrentFeatureID));
					   
					       Iterator<Map.Entry<String, Object>> iter_Joiner;
					   	   
					       iter_Joiner = m_Joiners.entrySet().iterator();
					   	   
					       while (iter_Joiner.hasNext())
					       {
					   	    	Map.Entry<String, Object> entity_Joiner = iter_Joiner.next();
							    SendCMD2Joiner((String)entity_Joiner.getKey(), "UpdateAdmUIPlay", gParam1);
					       }
			  }
  			
  				// The lone presenter is remembered before the new one is added. For example, A
  				// alone plus B starting makes the count 2, and SuspendSound(A) posts the shared
  				// view. If the joiner was already the only entry, the put leaves the count at 1
  				// and it is shown full view again.
  				NSSHostJoiner joinerA = null;
  				if(m_Presenters.size() == 1){
  					Iterator<Map.Entry<String, Object>> entries = m_Presenters.entrySet().iterator();
  					Map.Entry<String, Object> entry = entries.next();
  					joinerA = (NSSHostJoiner)entry.getValue();
  				}
  				m_Presenters.put(GuiNSSHostJoiner.JoinerID, joiner);
  				if(m_Presenters.size() > 1){
        			if(joinerA != null){
        				SuspendSound(joinerA);
        			}else{
	              		NotificationManager manager = NotificationManager.defaultNotificationManager();
	              		HashMap<String, Object> gData = new HashMap<String, Object>();
	              		gData.put("Count",  m_Presenters.size());
	              		gData.put("Full_View_Mode", false);
	              		gData.put("Full_View_ID", "");
	              		manager.PostNotification("PM_Notify_View_Change", gData);
        			}

  				}else if(m_Presenters.size() == 1){
	          		NotificationManager manager = NotificationManager.defaultNotificationManager();
	          		HashMap<String, Object> gData = new HashMap<String, Object>();
	          		gData.put("Count",  m_Presenters.size());
	          		gData.put("Full_View_Mode", true);
	          		gData.put("Full_View_ID", GuiNSSHostJoiner.JoinerID);
	          		manager.PostNotification("PM_Notify_View_Change", gData);
  				}
              }else if(newStatus == NSSFeature.FeatureState.kNSSServer_FeatureState_Suspend.getValue()){}

		  	}
			/**
			 * Handles host-requested mode changes and returns whether the transition was made.
			 * From 0: to 0 re-enables multicast; to 1 stops mirroring and turns multicast off; to
			 * 2 stops mirroring and, if the host accepts becoming admin, turns multicast off and
			 * sends ChangeToConfCtrl. From 2: to 0 stops mirroring and, if the host gives up
			 * admin, restores multicast and sends ChangeToNormal; to 2 resends multicast off.
			 * Other pairs, including any involving mode 3, return false.
			 */
			public boolean SetConferenceControlMode(int mode)
			{
				boolean success= false;
				if (mode == 0)
				{
					switch (m_ConferenceControlMode)
					{
					case 0:
					{
                        HashMap<String, Object> gParamData= new HashMap<String, Object>();
                        gParamData.put("VALUE", 1);
                        NotificationManager.defaultNotificationManager().PostNotification("PM_Desktop_SupportMultiCast", gParamData);			
                    }
						success= true;
						break;
					case 1:
					{
					}
						success= false;
						break;
					case 2:
					{
						StopAllMirror();
                        if (PMConferenceHost.defaultConferenceHost().SetHostAsAdmin(false))
                        {
                        	HashMap<String, Object> gParamData= new HashMap<String, Object>();
                        	gParamData.put("VALUE", 1);
                        	NotificationManager.defaultNotificationManager().PostNotification("PM_Desktop_SupportMultiCast", gParamData);			

	                		setConferenceControlMode(0);
	                		
	                        HashMap<String, Object> gParam= new HashMap<String, Object>();
	                        Iterator<Map.Entry<String, Object>> iter;
	                		
	                        iter = m_Joiners.entrySet().iterator();
	                        while (iter.hasNext())
	                        {
	                            Map.Entry<String, Object> entity = iter.next();
                                SendCMD2Joiner((String)entity.getKey(), "ChangeToNormal", gParam);
	                        }
	                		success= true;
                        }
					}
						break;
					}
					
					
				}
				else if (mode == 1)
				{
					switch (m_ConferenceControlMode)
					{
					case 0:
					{
                        StopAllMirror();
                        setConferenceControlMode(1);
                        
                        HashMap<String, Object> gParamData= new HashMap<String, Object>();
                    	gParamData.put("VALUE", 0);
                    	NotificationManager.defaultNotificationManager().PostNotification("PM_Desktop_SupportMultiCast", gParamData);			
                    }
						success= true;
						break;
					case 1:
					{
					}
						success= false;
						break;
					case 2:
					{
					}
						success= false;
						break;
					}
					
					
				}
				else if (mode == 2)
				{
					switch (m_ConferenceControlMode)
					{
					case 0:
					{
                        StopAllMirror();
                        
                        if (PMConferenceHost.defaultConferenceHost().SetHostAsAdmin(true))
                        {
	                		HashMap<String, Object> gParamData= new HashMap<String, Object>();
	                		gParamData.put("VALUE", 0);
	                		NotificationManager.defaultNotificationManager().PostNotification("PM_Desktop_SupportMultiCast", gParamData);			
	                		
	                		setConferenceControlMode(2);
	                		
	                        HashMap<String, Object> gParam= new HashMap<String, Object>();
	                        Iterator<Map.Entry<String, Object>> iter;
	                		
	                        iter = m_Joiners.entrySet().iterator();
	                        while (iter.hasNext())
	                        {
	                            Map.Entry<String, Object> entity = iter.next();
                                SendCMD2Joiner((String)entity.getKey(), "ChangeToConfCtrl", gParam);
	                        }
	                		success= true;
                        }
                        else
                        {
                    		success= false;
                        }
                    }
						break;
					case 1:
					{
					}
						success= false;
						break;
					case 2:
					{
                		HashMap<String, Object> gParamData= new HashMap<String, Object>();
                		gParamData.put("VALUE", 0);
                		NotificationManager.defaultNotificationManager().PostNotification("PM_Desktop_SupportMultiCast", gParamData);
					}
						success= true;
						break;
					}
					
					
				}
				
				return success;
			}

		  	/**
		  	 * Starts wall rendering and, only if the manager accepted the call, runs the main
		  	 * looper until OnStartWallRenderingReturn sets the flag. A negative returned error
		  	 * makes the result false. It uses the shared m_CMDReturnEvent and m_WorkingCallError,
		  	 * so it must not overlap ChangeDisplayMode.
		  	 */
		  	private boolean StartWallRendering()
		  	{
		  		NSInformWallManager informWallManager;
		  		boolean success= false;
		  		
		  		informWallManager= m_InformWallManager;
            	m_WorkingCallError= -1;
            	m_CMDReturnEvent.set(false);
            	final NSSService self= this;
            	success= informWallManager.StartWallRendering(new PMCommandHandler()
            	{
            		@Override
            		public void OnCommand(String cmdName, HashMap<String, Object> dataIn, HashMap<String, Object> dataOut)
            		{
            			self.OnStartWallRenderingReturn(dataIn, dataOut);
            		}

            		@Override
            		public void OnCommandError(String cmdName, int errorCode)
            		{
            		}
            	});
            	if (success)
            	{
            		MainLooperAssistant.Wait(m_CMDReturnEvent, -1);
            		if (m_WorkingCallError < 0)
            		{
            			Logger.OutputLog(4, "StartWallRendering failed!!!");
            			return false;
            		}
            	}
		  		
		  		return success;
		  	}

		  	/**
		  	 * Does the same as StartWallRendering, but stops rendering and reads
		  	 * OnStopWallRenderingReturn.
		  	 */
		  	private boolean StopWallRendering()
		  	{
		  		NSInformWallManager informWallManager;
		  		boolean success= false;
		  		
		  		informWallManager= m_InformWallManager;
            	m_WorkingCallError= -1;
            	m_CMDReturnEvent.set(false);
            	final NSSService self= this;
            	success= informWallManager.StopWallRendering(new PMCommandHandler()
            	{
            		@Override
            		public void OnCommand(String cmdName, HashMap<String, Object> dataIn, HashMap<String, Object> dataOut)
            		{
            			self.OnStopWallRenderingReturn(dataIn, dataOut);
            		}

            		@Override
            		public void OnCommandError(String cmdName, int errorCode)
            		{
            		}
            	});
            	if (success)
            	{
            		MainLooperAssistant.Wait(m_CMDReturnEvent, -1);
            		if (m_WorkingCallError < 0)
            		{
            			Logger.OutputLog(4, "StopWallRendering failed!!!");
            			return false;
            		}
            	}
		  		
		  		return success;
		  	}

		  	/**
		  	 * Closes the inform wall activity, detaches the wall implementation and forgets the
		  	 * window. With bDismissStandWin set and a standby window displaced earlier, it reopens
		  	 * that window. The result tells whether detaching succeeded.
		  	 */
		  	public boolean DismissInformWallActivity(boolean bDismissStandWin)
		  	{
		  		boolean success= true;

		  		m_ServiceDelegate.CloseAcitivty(m_InformWallWindow);
		  		success= m_InformWallManager.SetInformWall(null);
		  		m_InformWallWindow= null;
		  		if (bDismissStandWin && m_bRestoreStandbyWin)
		  		{
		    			Log.i("NSSService", String.format("MainService OpenActivity m_InformWallWindowClass: %s %s", m_InformWallWindowClass, new Exception().getStackTrace()[0].toString()));
                	m_StandbyWindow= (NSSActivity)m_ServiceDelegate.OpenActivity(m_StandbyWindowClass);
                	m_bRestoreStandbyWin= false;
 
		  		}
		  		
		  		if (!success)
		  		{
					Logger.OutputLog(4, "Open InformWall activity failed!!!");
		  		}
		  		return success;
		  	}
		  	
		    /**
		     * Only "PlayerActivity" has an effect: the handler is attached to the open inform wall
		     * window's StateChanged, and nothing happens if no such window is open.
		     * "StandbyActivity" and other names are ignored.
		     */
		    public void registryNSSActivityEventHandler(NSSEvent.EventHandler handler, String name) {
		      Log.i("NSSService","registryNSSActivityEventHandler is called - handler = " + handler + " name = " + name);
		      if (handler == null) {
		        return;
		      } 
		      if (name != null && !name.equals("")) {
		        if (name.equals("PlayerActivity")) {
		          if (this.m_InformWallWindow == null) {
		            return;
		          }
		          this.m_InformWallWindow.StateChanged.AddHandler(handler);
		        }
		        else if (name.equals("StandbyActivity")) {
		        }
		      }
		  	}
		    
		    /**
		     * Removes a handler, with the same name rules as registryNSSActivityEventHandler.
		     */
		    public void unRegistryNSSActivityEventHandler(NSSEvent.EventHandler handler, String name) {
		      Log.i("NSSService","unRegistryNSSActivityEventHandler is called - handler = " + handler + " name = " + name);
		      if (handler == null) {
		        return;
		      }
		      if (name != null && !name.equals("")) {
		        if (name.equals("PlayerActivity")) {
		          if (this.m_InformWallWindow == null) {
		            return;
		          }

		          this.m_InformWallWindow.StateChanged.RemoveHandler(handler);
		        }
		        else if (name.equals("StandbyActivity")) {
		        }
		      }
		    }
		    
		    /**
		     * Closes any standby window and marks it to be restored, then opens the inform wall
		     * activity class. Returns false when the delegate returns no activity.
		     */
		    public boolean LaunchInformWallActivity() {
		    	boolean success= true;

		    	if (m_StandbyWindow != null)
		    	{
		    		m_ServiceDelegate.CloseAcitivty(m_StandbyWindow);
		    		m_StandbyWindow= null;
		    		m_bRestoreStandbyWin= true;
		    	}

		    	Log.i("NSSService", String.format("MainService OpenActivity m_InformWallWindowClass: %s %s", m_InformWallWindowClass, new Exception().getStackTrace()[0].toString()));
		    	m_InformWallWindow = (NSSActivity)this.m_ServiceDelegate.OpenActivity(this.m_InformWallWindowClass);

		    	if (m_InformWallWindow == null) {
		    		success = false;
		    	}

		    	return success;
		    }
		    /**
		     * Closes any standby window and clears the restore mark; always returns true.
		     */
		    public boolean DismissStanbyWindowActivity(){
		    	boolean success= true;
		    	
		    	if(m_StandbyWindow != null){
		    		m_ServiceDelegate.CloseAcitivty(m_StandbyWindow);
		    	}
		    	m_StandbyWindow= null;
		    	m_bRestoreStandbyWin= false;

		    	return success;
		    }
		    /**
		     * Does nothing while the inform wall is open. An existing but inactive standby window
		     * is resumed by activity name; a new one is opened with the bundle only when none
		     * exists. Returns false only when that open fails.
		     */
		    public boolean LaunchStandbyActivity(Bundle bundle) {
		    	boolean success= true;
		    	
		    	if (this.m_InformWallWindow == null)
		    	{
		    		if (m_StandbyWindow != null)
		    		{
		    			if(m_StandbyWindow.m_isActive != true)
		    			{
		    				m_ServiceDelegate.ResumeActivity("com.altavo.nss.multiview.StandByActivity");
		    			}
		    		}
		    		else
		    		{
		    			Log.i("NSSService", String.format("MainService OpenActivity m_StandbyWindowClass: %s %s", m_StandbyWindowClass, new Exception().getStackTrace()[0].toString()));
		    			m_StandbyWindow= (NSSActivity)m_ServiceDelegate.OpenActivity(m_StandbyWindowClass, bundle);
		    			if (m_StandbyWindow == null)
		    			{
		    				success= false;
		    			}
		    		}
		    	}

		    	if (!success)
		    	{
					Logger.OutputLog(4, "Open stanby activity failed!!!");
		    	}
		    	return success;
		    }

		    /**
		     * Names the open window, preferring the inform wall, or returns null when none is
		     * open.
		     */
		    public String getlastActivity(){
		    	
		    	Log.i("NSSService", String.format("NSSService - getlastActivity is called %s",new Exception().getStackTrace()[0].toString()));
		    	String name = null;
		    	
		    	if(m_InformWallWindow != null){
		    		name = "InformWallWindow";
		    	}
		    	else if(m_StandbyWindow != null){
		    		name = "StandbyWindow";
    			}
		    	
		    	Log.i("NSSService", String.format("NSSService - getlastActivity is called - name = %s"+ name, new Exception().getStackTrace()[0].toString()));			
		    	
		    	return name;
		    }
		    /**
		     * Resumes the open window if it is not active. Only when no window is open and
		     * activityName is StandbyActivity is a standby window launched with the bundle; other
		     * names do nothing.
		     */
		    public void LaunchLastActivity(String activityName, Bundle bundle){
		    	Log.i("NSSService", String.format("NSSService - LaunchLastActivity is called %s",new Exception().getStackTrace()[0].toString()));
		    	String name = null;
		    
		    	name = this.getlastActivity();
		    	
		    	Log.i("NSSService", "NSSService - LaunchLastActivity is called - name = "+ name);			
		    	
		    	if(name != null){
		    		if(name.equals("InformWallWindow")){
		    			Log.i("NSSService", String.format("NSSService - LaunchLastActivity is called - name =%s %s %s",name, " m_InformWallWindow = ", m_InformWallWindow, new Exception().getStackTrace()[0].toString()));
		    			if(m_InformWallWindow != null){
		    				if(m_InformWallWindow.IsActive() != true){
		    					m_ServiceDelegate.ResumeActivity("com.altavo.nss.multiview.PlayerActivity");
		    				}
		    			}
		    		}
		    		else if(name.equals("StandbyWindow")){
		    			Log.i("NSSService", String.format("NSSService - LaunchLastActivity is called - name = %s",name," m_StandbyWindow = %s", m_StandbyWindow, new Exception().getStackTrace()[0].toString()));
		    			if(m_StandbyWindow != null){
		    				if(m_StandbyWindow.IsActive() != true){
		    					m_ServiceDelegate.ResumeActivity("com.altavo.nss.multiview.StandByActivity");
		    				}
		    			}
		    		}
		    	}
		    	else if(activityName != null){
    				if(activityName.equals("StandbyActivity")){
    					this.LaunchStandbyActivity(bundle);
    				}
		    		
		    	}
		    	
		    }
		    /**
		     * Adopts an activity that started on its own as the standby window, so later calls
		     * treat it as open and do not reopen it on dismissal.
		     */
		    public void PreSettActivatedFirstlyActivity(String activityName,NSSActivity sourceActivity){
		    	if(activityName != null){
    				if(activityName.equals("StandbyActivity")){
    					this.m_StandbyWindow = sourceActivity;
    					m_bRestoreStandbyWin= false;
    				}
		    		
		    	}
		    }

		    /**
		     * Plays a local source named by hdmiName in a newly acquired wall view. Returns 13
		     * while a job is outstanding, 11 when full without overwrite in modes 0 and 3, and 14
		     * in modes 1 and 2 or when no view can be acquired; otherwise it returns the player's
		     * Connect code. Capacity is checked before the mode, so eviction happens only in modes
		     * 0 and 3.
		     */
		    public int PlayMedia(final String hdmiName, final int defaultFeatureID)
			{
				if (m_pOfferJob != null)
				{//Only one event is allowed.
					return 13;
				}
				ArrayList<NSSHostJoiner> presenters= GetCurrentPresenters();
				ArrayList<NSPlaybackDevice> devices= GetCurrentPlaybackDevices();
				if ((ConferenceControlMode() == 0
						|| ConferenceControlMode() == 3) 
				&& presenters.size()+devices.size() >= m_Setting.MaxConcurrentPresenter())
				{
					//If presenters and devices number over max presenter,
					//check the option Replace Enable.
					if (!m_Setting.OverwriteEnable())
					{
						return 11;
					}
					else
					{
						//Replace enable, stop the longest workng joiner.
						NSSHostJoiner joinerA= GetLongestPresenter(presenters);
						NSPlaybackDevice joinerB= GetLongestPlaybackDevice(devices);
						
						if (joinerA != null && joinerB != null)
						{
							if (joinerA.LastPresentTime < joinerB.LastPresentTime)
							{
								StopMirror(joinerA, true);
							}
							else
							{
	                            joinerB.Stop();
							}
						}
						else if (joinerA != null && joinerB == null)
						{
							StopMirror(joinerA, true);
						}
						else if (joinerA == null || joinerB == null)
						{
	                        joinerB.Stop();
						}
                    }
				}
				
				if (ConferenceControlMode() != 0 
						&& ConferenceControlMode() != 3 )
				{
					//Only normal and mix mode can play media.
					return 14;
				}

				// Always requests automatic layout (mode 0). The view stays in the display cache,
				// where AcquireDisplayView can claim it.
				NSInformViewInform inform= Get_AcquireNewDisplayView2(0,0,new ParameterHelper.Ref<Boolean>(false));
				if(inform == null)
				{
					return 14;
				}

				int viewID= inform.ID();
				Rect viewRect= inform.Rect();
				inform.Format();
				Logger.OutputLog(2, "Get available inform view, viewID:"+inform.ID()+", width:"+inform.Rect().width()+", height:"+inform.Rect().height()+", format:"+inform.Format());

				BelongingsRecord record= new BelongingsRecord();
				record.setM_bValid(true);
				record.setM_Port(6618);
				record.setM_WantedFeature(defaultFeatureID);
				record.setM_DiscoveringState(2);
				// Low bits enable all options, the view ID is carried from bit 20 up.
				record.setM_FeatureOptions(0xffff | viewID << 20);
				// With view ID 2 the options above become 0x20FFFF; the requested video size
				// matches the acquired view's rectangle.
				record.setVideoWidth(viewRect.width());
				record.setVideoHeight(viewRect.height());
				int err= PMSystem.GetDefaultPMSystem().m_PMPlayer.Connect(record, hdmiName, new ParameterHelper.Out<>());
				// On failure the shared wall flags are reset and the acquired view is released, so
				// the cache keeps no entry for a source that never connected.
				if (err != 0)
				{
					m_WorkingCallError= -1;
					m_CMDReturnEvent.set(false);
					Release_AcquiredDisplayView(viewID);
				}

				// Joint rendering starts when that flow setting is 1, whether or not Connect
				// succeeded.
				if (m_InformWallManager != null && m_Setting.InformViewJointRenderingFlow() == 1)
				{
					StartWallRendering();
				}
				return err;
			}

	  /**
	   * Window contracts: each exposes its class and context and can switch to another window
	   * class. The inform wall window also provides its wall implementation and state.
	   */
	  public interface IInformWallWindow
	  {
	      Class<?> GetClass();
	      
	      Context GetContext();
	      
	      IInformWall GetIInformWall();
	      
	      NSSService.WindowState GetState();
	      
	      boolean SwitchTo(Class<?> windowClass);
	  }
	  
	  public interface IConferenceWindow
	  {
	    Class<?> GetClass();
	    
	    Context GetContext();
	    
	    boolean SwitchTo(Class<?> windowClass);
	  }

	  public interface IStandbyWindow
	  {
	      Class<?> GetClass();
	      
	      Context GetContext();
	      
	      boolean SwitchTo(Class<?> windowClass);
	  }
	  
	  /**
	   * Window activity state, carried as 0 for inactive and 1 for active.
	   */
	  public enum WindowState
	  {
	    kInactive(0),   kActive(1);
	    
	    private final int value;
	    
	    WindowState(int value)
	    {
	      this.value = value;
	    }
	    
	    public int getValue()
	    {
	      return this.value;
	    }
	  }
		    
		/**
		 * Must be set before LaunchStandbyActivity or LaunchInformWallActivity opens a window of
		 * that kind.
		 */
		public void SetStandbyWindowClass(Class<?> classType){
			m_StandbyWindowClass= classType;
		}
		public void SetInformWallWindowClass(Class<?> classType){
			m_InformWallWindowClass= classType;
		}

	/**
	 * A new helper is made for each release, so its flag and error code cannot collide with
	 * m_CMDReturnEvent or with another release.
	 */
	private class ReleaseDisplayHelper
	{
		NSSService m_Service= null;
		private int m_WorkingReleaseDisplayViewError= 0;
		AtomicBoolean m_ReleaseDisplayViewEvent= new AtomicBoolean(false);
		NSInformWallManager m_InformWallManager;

		public ReleaseDisplayHelper(NSSService service, NSInformWallManager informWallManager)
		{
			m_Service= service;
			m_InformWallManager= informWallManager;
		}

		/**
		 * Asks the manager to release the view and runs the main looper until a return or error
		 * callback sets the flag. Failures are only logged.
		 */
		public void ReleaseDisplayView(int viewID)
		{
			m_WorkingReleaseDisplayViewError= -1;
			m_ReleaseDisplayViewEvent.set(false);
			m_InformWallManager.ReleaseDisplayView(viewID, new PMCommandHandler()
			{
				@Override
				public void OnCommand(String cmdName, HashMap<String, Object> dataIn, HashMap<String, Object> dataOut)
				{
					Logger.OutputLog(2, "OnReleaseDisplayViewReturn");
					m_WorkingReleaseDisplayViewError= (Integer)dataIn.get("ErrorCode");
					m_ReleaseDisplayViewEvent.set(true);
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{
						@Override
						public void run()
						{
						}
					});
				}

				@Override
				public void OnCommandError(String cmdName, int errorCode)
				{
					m_ReleaseDisplayViewEvent.set(true);
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{
						@Override
						public void run()
						{
						}
					});
				}
			});
			MainLooperAssistant.Wait(m_ReleaseDisplayViewEvent, -1);
			if (m_WorkingReleaseDisplayViewError < 0)
			{
				Logger.OutputLog(4, "ReleaseDisplayView failed!!!");
			}
		}
	}

	/**
	 * One-shot helper for acquiring a view, with its own flag, error code and handle.
	 */
	private class AcquireDisplayHelper
	{
		NSSService m_Service= null;
		private int m_WorkingAcquireDisplayViewError= 0;
		AtomicBoolean m_AcquireDisplayViewEvent= new AtomicBoolean(false);
		private LongPtr m_WorkingViewHandle= null;
		NSInformWallManager m_InformWallManager;

		public AcquireDisplayHelper(NSSService service, NSInformWallManager informWallManager)
		{
			m_Service= service;
			m_InformWallManager= informWallManager;
		}

		/**
		 * Passes -1 as the view argument and waits as ReleaseDisplayView does. Returns the handle
		 * when the returned ErrorCode is 0 or more. An error callback keeps the error at -1 and
		 * returns null, and a success without a ViewHandle entry also returns null.
		 */
		public LongPtr AcquireDisplayView()
		{
			m_WorkingAcquireDisplayViewError= -1;
			m_AcquireDisplayViewEvent.set(false);
			m_InformWallManager.AcquireDisplayView(-1, new PMCommandHandler()
			{
				@Override
				public void OnCommand(String cmdName, HashMap<String, Object> dataIn, HashMap<String, Object> dataOut)
				{
					Logger.OutputLog(2, "OnAcquireDisplayViewReturn");
					m_WorkingAcquireDisplayViewError= (Integer)dataIn.get("ErrorCode");
					if (m_WorkingAcquireDisplayViewError >= 0 && dataIn.containsKey("ViewHandle"))
					{
						LongPtr viewHandle= new LongPtr();
						viewHandle.Set((Long)dataIn.get("ViewHandle"));
						m_WorkingViewHandle= viewHandle;
					}
					m_AcquireDisplayViewEvent.set(true);
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{
						@Override
						public void run()
						{
						}
					});
				}

				@Override
				public void OnCommandError(String cmdName, int errorCode)
				{
					m_AcquireDisplayViewEvent.set(true);
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{
						@Override
						public void run()
						{
						}
					});
				}
			});
			MainLooperAssistant.Wait(m_AcquireDisplayViewEvent, -1);
			if (m_WorkingAcquireDisplayViewError < 0)
			{
				Logger.OutputLog(4, "AcquireDisplayView failed!!!");
				return null;
			}
			return m_WorkingViewHandle;
		}
	}

			/**
			 * Converts a map value to an int. An Integer is returned as is, a Long is cut down by
			 * intValue, a String is parsed in base 10, and any other Number uses intValue; for
			 * example, "42" gives 42 and 3.9 gives 3. Null or any other type throws
			 * IllegalArgumentException, and a non-numeric String throws NumberFormatException.
			 */
			private static int toInt(Object value)
			{
				if (value instanceof Integer)
				{
					return (Integer)value;
				}
				if (value instanceof Long)
				{
					return ((Long)value).intValue();
				}
				if (value instanceof String)
				{
					return Integer.parseInt((String)value);
				}
				if (!(value instanceof Number))
				{
					throw new IllegalArgumentException("This Object doesn't represent an int");
				}
				return ((Number)value).intValue();
			}
}
