/*
 * Tracks, on the host side, the screen-mirroring feature of one joiner and reports it as a feature
 * status of None, Running or Suspend. Playback-controller callbacks for the desktop feature are
 * routed through HandleScreenMirrorFeature. If a callback arrives off the Android main thread, the
 * work is posted to the main looper and the calling thread blocks on a PMSyncEvent until it is
 * done. m_hFeatureDT records which feature handle has claimed this joiner. Stop and pause
 * callbacks for any other handle are ignored. After ObserveJoinerStatus(true), the service's
 * joiner enter and leave events are forwarded to this joiner's peer as AddJoiner and RemoveJoiner
 * commands.
 */
package nss.model;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

import nss.translator.PMPlayer.PMConferenceHost;
import nss.translator.PMPlayer.PMDefs;
import nss.translator.PMPlayer.PMPBCGUIDelegate;
import nss.translator.PMPlayer.PMPlaybackController;
import nss.utils.Converter;
import nss.utils.Logger;
import nss.utils.PMSyncEvent;

/**
 * NSSN Server: Host User
 * 
 */
public class NSSHostJoiner implements PMPBCGUIDelegate
{
	/**
	 * Raised by setFeatureStatus with sender this and an ArrayList holding two Integers: the old
	 * status, then the new one.
	 */
	public NSSEvent FeatureStatusChanged = new NSSEvent();
	public String JoinerID;
	public String UserName;
	
	public PMPlaybackController JoinerPBC = null;
	
	public int DisplayID = -1;
	/**
	 * Only updated when the running update is posted to the main thread; a running callback
	 * already on the main thread leaves it unchanged.
	 */
	public long LastPresentTime = 0; //time the GUI last presented the running feature
	
	/**
	 * Holds an NSSFeature.FeatureState value. Change it only through setFeatureStatus so listeners
	 * are notified.
	 */
	private int m_FeatureStatue = NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue();
	
	/**
	 * Set by FeatureName2ID when mirroring starts (1 desktop, 2 cam, 0 otherwise) and reset to 0
	 * on stop.
	 */
	public int CurrentFeatureID;
	
	/**
	 * Handle of the feature that owns this joiner; 0 means none. Set by the first running update
	 * and cleared by the stop update.
	 */
	long m_hFeatureDT = 0;
	
	/**
	 * Tracks whether the two service handlers are registered, so ObserveJoinerStatus and finalize
	 * never add or remove them twice.
	 */
	boolean m_bObserveJoinerStatus = false;
	NSSService m_Service = null;

	NSSEvent.EventHandler m_HandlerJoinerEnter = null;
	NSSEvent.EventHandler m_HandlerJoinerLeave = null;
	
	public int FeatureStatus()
	{
		return m_FeatureStatue;
	}
	/**
	 * Returns early when the value is unchanged, so listeners see only real transitions. For
	 * example, Running to Suspend raises [Running, Suspend]. The event is raised synchronously on
	 * the calling thread.
	 */
	public void setFeatureStatus(int legal_featurestate)
	{
		if (m_FeatureStatue == legal_featurestate)
		{
			return;
		}
		int old = m_FeatureStatue;
		m_FeatureStatue = legal_featurestate;
		ArrayList<Object> al = new ArrayList<Object>();
		Integer oldi = new Integer(old);
		Integer newi = new Integer(m_FeatureStatue);
		al.add(oldi);
		al.add(newi);
		
		FeatureStatusChanged.Raise(this, al);
	}
	public NSSHostJoiner(NSSService service)
	{
		// The handlers are built once and kept in fields, so the same instances can later be
		// passed to RemoveHandler.
		final NSSHostJoiner self = this;
		m_Service = service;
		
		m_HandlerJoinerEnter = new NSSEvent.EventHandler() {
			@Override
			public void OnEvent(Object sender, Object data)
			{
				self.OnJoinersEntered(sender, data);
			}
		};
		m_HandlerJoinerLeave = new NSSEvent.EventHandler() {
			@Override
			public void OnEvent(Object sender, Object data)
			{
				self.OnJoinerLeaving(sender, data);
			}
		};
	}
	
	/**
	 * Unregisters the service handlers if they are still attached when the object is finalized.
	 */
	@Override
    protected void finalize()
	throws Throwable
    {
		if (m_bObserveJoinerStatus == true)
		{
			m_Service.JoinersEntered.RemoveHandler(m_HandlerJoinerEnter);
			m_Service.JoinerLeaving.RemoveHandler(m_HandlerJoinerLeave);
			
			m_HandlerJoinerEnter = null;
			m_HandlerJoinerLeave = null;
		}
		FeatureStatusChanged = null;
		
		super.finalize();
    }
	
	public int RoleType = 0;
    public int DefaultFeature = 0;
	
	/**
	 * Sends a key-frame request with an empty parameter map through JoinerPBC and returns the
	 * Command result. JoinerPBC starts null, so it must be assigned before this is called.
	 */
	public boolean SendVideoKeyFrame()
	{
		Logger.OutputLog(2, "Joiner, " + JoinerID + " SendVideoKeyFrame.");
		HashMap<String, Object> Para = new HashMap<String, Object>();
		return JoinerPBC.Command("PM_VS_CMD_RequestKeyFrame", Para, null);
	}
	
	//implement PMPBCGUIDelegate
	@Override
	public	boolean			CanFeatureStart(String FeatureID) 
	{
		// Every feature is allowed to start, whatever the current status.
		return true;
	}
	@Override
	public	void			BeforeFeatureStart(String FeatureID, long FeatureDTID)
	{
	
	}
	
	/**
	 * Posted to the main looper for a paused update. It signals DoneEvent after the update so the
	 * posting thread, waiting on it, can continue.
	 */
	class GUIRunSetScreenMirrorSuspendContext implements Runnable
    {
    	private String						m_FeatureName;
    	private long    					m_FeatureHandle;
    	private PMSyncEvent					m_DoneEvent;
    	GUIRunSetScreenMirrorSuspendContext(String FeatureName, long FeatureDTHandle, PMSyncEvent DoneEvent)
    	{
    		m_FeatureName = FeatureName;
    		m_FeatureHandle = FeatureDTHandle;
    		m_DoneEvent = DoneEvent;
    	}
    	public void run()
        {
        	execSetScreenSuspendContextInGUIThread(m_FeatureName, m_FeatureHandle);
        	m_DoneEvent.doNotify();
        }
    };
    
    /**
     * Same pattern as the suspend runnable, but applies the stopped update.
     */
    class GUIRunSetScreenMirrorStoppedContext implements Runnable
    {
    	private String						m_FeatureName;
    	private long    					m_FeatureHandle;
    	private PMSyncEvent					m_DoneEvent;
    	GUIRunSetScreenMirrorStoppedContext(String FeatureName, long FeatureDTHandle, PMSyncEvent DoneEvent)
    	{
    		m_FeatureName = FeatureName;
    		m_FeatureHandle = FeatureDTHandle;
    		m_DoneEvent = DoneEvent;
    	}
    	public void run()
        {
        	execSetScreenMirrorStoppedContextInGUIThread(m_FeatureName, m_FeatureHandle);
        	m_DoneEvent.doNotify();
        }
    };
	
	/**
	 * A running state is passed on for any handle, and the exec method decides whether to claim
	 * it. Stopped and paused states are handled only for the owning handle, and other states do
	 * nothing. For example, with m_hFeatureDT 0x10, a Stopped callback for 0x20 returns at the
	 * handle check and changes no state.
	 */
	void HandleScreenMirrorFeature(String FeatureName, long FeatureDTHandle, int state, HashMap<String, Object> FeatureConfig)
	{
    	if (state == PMDefs.PMState.kState_Running.getValue())
    	{
    		// Runs directly on the main thread, because posting and then waiting there would block
    		// the only thread able to run the posted work.
    		if (Looper.getMainLooper().getThread() == Thread.currentThread())
        	{
        		execSetScreenMirroringContextInGUIThread(FeatureName, FeatureDTHandle, FeatureConfig);
        		return;
        	}
        	
        	final String 	    			featurename = FeatureName;
        	final long      				featurehandle = FeatureDTHandle;
        	final HashMap<String, Object> final_config = FeatureConfig;
        	
        	final PMSyncEvent CallFinishedEvent = new PMSyncEvent();
        	Handler handle = new Handler(Looper.getMainLooper());
			handle.post(new Runnable()
        			{
        					public void run()
        					{
        						execSetScreenMirroringContextInGUIThread(featurename, featurehandle, final_config);
        						LastPresentTime = System.currentTimeMillis();
        						CallFinishedEvent.doNotify();
        					}
        			}
        	);
        	// Blocks the callback thread until the main thread has applied the running state.
        	CallFinishedEvent.doWait();
        	return;
    	}
    	
    	// This check runs on the calling thread; the exec methods check the handle again on the
    	// main thread.
    	if (m_hFeatureDT != FeatureDTHandle)
    	{
    		return;
    	}
    	
    	if (state == PMDefs.PMState.kState_Stopped.getValue())
		{
    		if (Looper.getMainLooper().getThread() == Thread.currentThread())
    		{
    			execSetScreenMirrorStoppedContextInGUIThread(FeatureName, FeatureDTHandle);
    			return;
    		}
    		
    		PMSyncEvent  SEvent = new PMSyncEvent();
    		Handler handle = new Handler(Looper.getMainLooper());
    		handle.post(new GUIRunSetScreenMirrorStoppedContext(FeatureName, FeatureDTHandle, SEvent));
    		SEvent.doWait();
    		return;
		}
		else if (state == PMDefs.PMState.kState_Paused.getValue())
		{
			if (Looper.getMainLooper().getThread() == Thread.currentThread())
    		{
				execSetScreenSuspendContextInGUIThread(FeatureName, FeatureDTHandle);
    			return;
    		}
			
			PMSyncEvent  SEvent = new PMSyncEvent();
    		Handler handle = new Handler(Looper.getMainLooper());
    		handle.post(new GUIRunSetScreenMirrorSuspendContext(FeatureName, FeatureDTHandle, SEvent));
    		SEvent.doWait();
    		return;
		}
	}
	@Override
	public	void			OnFeatureStatusChanged(String FeatureName, 
			                                       long FeatureDTHandle,
			                                       int state,
			                                       HashMap<String, Object> FeatureConfig)
	{
		//Only status changes of the desktop feature are handled here
		if (FeatureName.equals("PM_Feature_Desktop"))
		{
			HandleScreenMirrorFeature(FeatureName, FeatureDTHandle, state, FeatureConfig);
			return;
		}
	}
	@Override
	public	void			OnPBCStatusChanged(long FeatureDTHandle, int state, HashMap<String, Object> FeatureConfig)
	{
		if (state == PMDefs.PMState.kState_Stopped.getValue())
		{
			return;
		}
	}
	@Override
	public	void			OnFeatureRequirementChanged(String FeatureID,
			                                            int RequirementType, 
			                                            int Value)
	{
		
	}
	
	/**
	 * Maps feature names to IDs: desktop 1, cam 2, anything else 0, which is the same value used
	 * for "no feature".
	 */
	private int FeatureName2ID(String FeatureName)
	{
		if (FeatureName.equals("PM_Feature_Desktop"))
			return 1;
		else if (FeatureName.equals("PM_Feature_Cam"))
			return 2;
		return 0;
	}
	
	
	private void execSetScreenMirroringContextInGUIThread(String FeatureName, 
			                                              long FeatureDTHandle,
			                                              HashMap<String, Object> FeatureConfig)
	{
		// Claims the joiner when no handle is held, or refreshes the status for the same handle.
		// For example, with m_hFeatureDT 0 and handle 0x2A, the handle, feature ID and DisplayID
		// are stored. A second running call for 0x2A raises nothing, because the status is already
		// Running. A different handle is only logged.
		if (m_hFeatureDT == 0 || m_hFeatureDT == FeatureDTHandle)
		{
			if (m_hFeatureDT == 0)
			{
				CurrentFeatureID = FeatureName2ID(FeatureName);
				m_hFeatureDT = FeatureDTHandle;
				// FeatureConfig is dereferenced here, so a first running update needs a non-null
				// config.
				DisplayID = Converter.intValueOf(FeatureConfig.get("DisplayID"));
				
				Logger.OutputLog(2, "execSetScreenMirroringContextInGUIThread - Mirroring start, feature handle:0x" + Long.toString(m_hFeatureDT, 16));
			}
			setFeatureStatus(NSSFeature.FeatureState.kNSSServer_FeatureState_Running.getValue());			
		}
		else
		{
			Logger.OutputLog(4, "Logic error, new running feautre is not the same as the current feature. running feature:" + m_hFeatureDT + ", new feature:" + FeatureDTHandle );
		}
	}
	private void execSetScreenMirrorStoppedContextInGUIThread(String FeatureName, long FeatureDTHandle)
	{
		if (m_hFeatureDT != FeatureDTHandle)
		{
			return;
		}
		Logger.OutputLog(2, "execSetScreenMirrorStoppedContextInGUIThread - Mirroring stop, feature handle:0x" + Long.toString(m_hFeatureDT, 16));
		// The status event is raised before the fields are reset, so listeners still see the old
		// DisplayID, handle and feature ID.
		setFeatureStatus(NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue());
		DisplayID = -1;
		m_hFeatureDT = 0;
		CurrentFeatureID = 0;
	}
	private void execSetScreenSuspendContextInGUIThread(String FeatureName, long FeatureDTHandle)
	{
		// Only the status changes; the handle and DisplayID are kept, so a later running update
		// for the same handle moves back to Running.
		if (m_hFeatureDT != FeatureDTHandle)
		{
			return;
		}
		setFeatureStatus(NSSFeature.FeatureState.kNSSServer_FeatureState_Suspend.getValue());
	}
	
	/**
	 * Repeated calls with the same value do nothing.
	 */
	public void ObserveJoinerStatus(boolean Obs)
	{
		if (Obs == true && m_bObserveJoinerStatus == false)
		{
			m_Service.JoinersEntered.AddHandler(m_HandlerJoinerEnter);
			m_Service.JoinerLeaving.AddHandler(m_HandlerJoinerLeave);
			m_bObserveJoinerStatus = true;
		}
		if (Obs == false && m_bObserveJoinerStatus == true)
		{
			m_Service.JoinersEntered.RemoveHandler(m_HandlerJoinerEnter);
			m_Service.JoinerLeaving.RemoveHandler(m_HandlerJoinerLeave);
			m_bObserveJoinerStatus = false;
		}
	}
	
	/**
	 * The sender is not used. The joiner in the data (entered: its NSSHostJoiner, leaving: its ID)
	 * is sent to this joiner's peer. If the conference host has no PBC for this joiner, nothing is sent.
	 */
	void OnJoinersEntered(Object sender, Object data)
    {
    	// The PBC is looked up on the conference host by this joiner's ID on each event, not taken
    	// from JoinerPBC.
    	PMPlaybackController thePBC = PMConferenceHost.defaultConferenceHost().GetJoinerPBC(JoinerID);
    	if (thePBC == null)
    	{
    		return;
    	}
    	HashMap<String, Object> Para = new HashMap<String, Object>();
		// data must be an ArrayList whose first element is an NSSHostJoiner; any other shape
		// throws ClassCastException.
		Para.put("JoinerID", ((NSSHostJoiner)((ArrayList)data).get(0)).JoinerID);
		thePBC.IssueCommand2Peer("AddJoiner", Para, null, 0);
    }
    void OnJoinerLeaving(Object sender, Object data)
    {
    	PMPlaybackController thePBC = PMConferenceHost.defaultConferenceHost().GetJoinerPBC(JoinerID);
    	if (thePBC == null)
    	{
    		return;
    	}
    	HashMap<String, Object> Para = new HashMap<String, Object>();
		// The first element of data is passed as the JoinerID without a cast.
		Para.put("JoinerID", ((ArrayList)data).get(0));
		thePBC.IssueCommand2Peer("RemoveJoiner", Para, null, 0);
    }
}
