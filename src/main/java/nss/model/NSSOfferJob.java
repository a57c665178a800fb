/*
 * Runs feature jobs for a named joiner on the main thread: transfer (start feature), stop, suspend
 * and resume. A job is taken from the job name to a PMConferenceHost command, and the command's
 * reply comes back through an On…Return handler. That handler clears the job timeout, raises
 * "EventDone" on the PMJob and reports the translated error code to NSSService.OnJobFinish. When
 * the joint render flow setting is 1, transfer and stop block on the wall manager to pause wall
 * rendering before the command is sent, and resume it when the command finishes or fails. Every
 * path that finishes a started job ends in exactly one OnJobFinish call.
 */
package nss.model;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import nss.translator.InformWall.NSInformViewInform;
import nss.translator.InformWall.NSInformWallManager;
import nss.translator.PMPlayer.PMCommandHandler;
import nss.translator.PMPlayer.PMConferenceHost;
import nss.translator.PMPlayer.PMJob;
import nss.translator.PMPlayer.PMJobImpl;
import nss.utils.Converter;
import nss.utils.Logger;
import nss.utils.MainLooperAssistant;
import nss.utils.ParameterHelper;

/**
 * PMJobImpl backing one PMJob. Init must be called before DoJob, because every path reads
 * m_Service and m_JobName.
 */
public class NSSOfferJob implements PMJobImpl
{
	/**
	 * The PMJob this object serves; its timeout is cleared and its "EventDone" event is raised
	 * when a command returns.
	 */
	PMJob m_Job;
	NSSService m_Service;
	String m_JobName;
	public int m_DisplayMode;
	/**
	 * Stays -1 until a transfer acquires a view; it is then the view ID that OnTimeOut and a
	 * failed start release.
	 */
	public int m_DisplayID = -1;
	/**
	 * Passed by Ref to Get_AcquireNewDisplayView2, which may update it; nothing else in this class
	 * reads it.
	 */
	boolean m_bNeedToRestoreWallLayout = false;
	/**
	 * ErrorCode from the latest wall rendering return. It is preset to -1 before each call, so any
	 * negative value counts as failure.
	 */
	private int m_WorkingCallError = 0;
	/**
	 * Handshake flag: reset before a wall rendering call, set by its return handler, and waited on
	 * by the caller.
	 */
	AtomicBoolean m_CMDReturnEvent = new AtomicBoolean(false);
	/**
	 * Read from AppSetting in Init; only the value 1 is tested, so any other value skips every
	 * stop and start of wall rendering.
	 */
	private int m_JointRenderFlow = 0;	//1 - wall rendering is stopped while a feature command runs
	AppSetting m_Setting = null;
	/**
	 * Static, so it is shared by every instance: each execDoJob clears it and copies its own input
	 * in, and GetJobParameters on any instance returns the latest job's input.
	 */
	private static HashMap<String,Object> m_JobParameters = new HashMap<String, Object>();
	
	
	public NSSOfferJob()
	{
	}
	
	/**
	 * Only delegates to the superclass finalizer.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}
	
	/**
	 * Disposes the wrapped PMJob and drops the service and name references, so nothing here may
	 * run after this.
	 */
	public void Dispose()
	{
		if (m_Job != null)
			m_Job.Dispose();
		m_Job = null;
		m_Service = null;
		m_JobName = null;
	}
	
	/**
	 * Stores the job, service and name and caches the joint render flow setting; always returns
	 * true.
	 */
	public boolean Init(String jobName, PMJob job, final NSSService service)
	{
		m_Job = job;
		m_Service = service;
		m_JobName = jobName;
		m_Setting = AppSetting.GetDefaultSetting();
	    m_JointRenderFlow = m_Setting.InformViewJointRenderingFlow();
		return true;
	}
	
	/**
	 * Returns the shared static map itself, not a copy, so callers see later jobs overwrite it.
	 */
	public HashMap<String,Object> GetJobParameters()
	{
	    return m_JobParameters;
	}
	
	/**
	 * All command work runs on the main thread: it runs inline when already there, otherwise it is
	 * posted to the main looper and this returns before the job starts.
	 */
	public void DoJob(final HashMap<String,Object> gJobParameters)
	{
	    if (Thread.currentThread() == Looper.getMainLooper().getThread())
	    {
	    	execDoJob(gJobParameters);
	    }
	    else
	    {
	        new Handler(Looper.getMainLooper()).post(new Runnable()
	        {
	            public void run() 
	            {
	            	execDoJob(gJobParameters);
	            }
	        });
	    }
	}

	/**
	 * Reports result 1 for this job, on the main thread like every other finish path, after
	 * releasing the view it acquired and resuming the wall rendering it stopped.
	 */
	public void OnTimeOut(int eventRef)
	{
	    if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
	    	m_Service.Release_AcquiredDisplayView(m_DisplayID);
	    	if (m_Service.m_InformWallManager != null && m_JointRenderFlow == 1)
	    		StartWallRendering();
	    	m_Service.OnJobFinish(this, 1, null, m_JobName);
        }
	    else{
	    
		    // Captured before posting, so the posted block reports the name as it was when the
		    // timeout fired.
		    final NSSOfferJob self = this;
		    final String sJobName = m_JobName;
	       
	        new Handler(Looper.getMainLooper()).post(new Runnable()
	        {
	            public void run() 
	            {
	            	m_Service.Release_AcquiredDisplayView(m_DisplayID);
	            	if (m_Service.m_InformWallManager != null && m_JointRenderFlow == 1)
	            		StartWallRendering();
	            	m_Service.OnJobFinish(self, 1, null, sJobName);
	            }
	        });
	    }
	}
	
	/**
	 * Accepts control data but does nothing; gOutData is left unchanged.
	 */
	public void OnControl(final HashMap<String,Object> gInData, HashMap<String,Object> gOutData)
	{
	}
	
	/**
	 * Dispatches on the job name. An unrecognised name issues no command and never calls
	 * OnJobFinish.
	 */
	private void execDoJob(HashMap<String,Object> gInData)
	{
		String jobName = m_JobName;
		
		// A "JobName" entry in the input overrides the name given to Init for choosing the branch;
		// OnJobFinish calls still report m_JobName.
		if (gInData.containsKey("JobName"))
		{
			jobName = (String)gInData.get("JobName");
		}
		
		Logger.OutputLog(2, "NSSOfferJob::execDoJob --"+jobName);
		
		// Clearing first means the shared map holds only this call's input, never leftovers from
		// earlier jobs.
		m_JobParameters.clear();
		
		if (gInData != null)
		{
			Iterator<Map.Entry<String,Object>> it = gInData.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String,Object> entry = it.next();
				m_JobParameters.put(entry.getKey(), entry.getValue());
			}
		}
		
		if (jobName.equals("NS_CMD_Transfer"))
		{
			String inform_id = "";
			
			if (gInData.containsKey("NextName"))
			{
				inform_id = (String)gInData.get("NextName");
			}
			
			Logger.OutputLog(2, "Transfer - to transfer to "+inform_id);
			
			// An unknown joiner finishes the job at once with -3, before any view is acquired or
			// rendering is touched.
			if(!m_Service.isJoinerExist(inform_id))
			{
				m_Service.OnJobFinish(this, -3, null, this.m_JobName);
				return; 
			}
			
			// exec pm command to offer
			int feature = 0;
			// An explicit "FeatureID" wins; otherwise the joiner's default feature is used.
			if (gInData.containsKey("FeatureID"))
			{
				feature = Converter.intValueOf(gInData.get("FeatureID"));
			}
			else
			{
				feature = m_Service.GetJoinerDefaultFeature(inform_id);
			}
			
			int displayMode = 0;
			if (gInData.containsKey("DisplayMode"))
			{
				displayMode = Converter.intValueOf(gInData.get("DisplayMode"));
			}
			
			int displayID = 0;
			if (gInData.containsKey("DisplayID"))
			{
				displayID = Converter.intValueOf(gInData.get("DisplayID"));
			}
			
			// The Ref lets Get_AcquireNewDisplayView2 report back whether the wall layout must
			// later be restored.
			ParameterHelper.Ref ref = new ParameterHelper.Ref<>(m_bNeedToRestoreWallLayout);
			
			NSInformViewInform inform_view = m_Service.Get_AcquireNewDisplayView2(displayMode, displayID, ref);
			// No view means nothing to release or restore, so the job just finishes with -12.
			if (inform_view == null)
			{
				Logger.OutputLog(4, "Enable auto layout failed!!!");
				m_Service.OnJobFinish(this, -12, null, this.m_JobName);
				return;
			}
			
			m_bNeedToRestoreWallLayout = (Boolean)ref.get();
			
			// The acquired view's own ID replaces the requested one; for example, a request with
			// no "DisplayID" asks for 0 and then carries whatever ID the view reports.
			displayID = inform_view.ID();
			Rect rect = inform_view.Rect();
			int width = rect.width();
			int height = rect.height();
			int format = inform_view.Format();
			
			Logger.OutputLog(2, "Get available inform view, viewID:"+inform_view.ID()+", width:"+inform_view.Rect().width()
					+", height:"+inform_view.Rect().height()+", format:"+inform_view.Format());
			
			NSInformWallManager pInformWallManager = m_Service.m_InformWallManager;
			
			Logger.OutputLog(2, "Feature to start, feature id:"+feature);
			
			HashMap<String,Object> gData = new HashMap<String, Object>();
			gData.put("FeatureID", feature);
			gData.put("UseHostResolution", true);
			gData.put("UseTxResolution", false);
			gData.put("DisplayMode", displayMode);
			gData.put("DisplayID", displayID);
		    // Any layout other than the single-view layout asks the feature to start with its
		    // audio suspended.
		    if(pInformWallManager.GetCurrentLayout() != NSInformWallManager.NSIWWallLayoutType.kIWWL_OneView.getValue()){
		        gData.put("InitAudioSuspend", true);
		    }
			
			//save display info
			m_DisplayMode = displayMode;
			m_DisplayID = displayID;
			
			// A zero width or height is left out, so the command gets no size key rather than a
			// zero one.
			if (width != 0)
			{
				gData.put("Width", width);
			}
			
			if (height != 0)
			{
				gData.put("Height", height);
			}
			
			gData.put("RTD1185_ResIndex", GetNearestVideoResolution());
			// Picks 8196 when the view format is 3 and 8192 for any other format.
			gData.put("Requirement", (format == 3 ? 8196 : 8192));
			gData.put("JoinerID", inform_id);

			//Stop wall render
		    if (m_JointRenderFlow == 1)
		    {
		        // StopWallRendering blocks until the wall manager replies; on failure the job
		        // finishes with -1 and the view just acquired is released, with no restart because
		        // rendering was never stopped.
		        if (!StopWallRendering())
		        {
		        	m_Service.OnJobFinish(this, -1, null, this.m_JobName);
		        	m_Service.Release_AcquiredDisplayView(m_DisplayID);
		            return;
		        }
		        
		        m_Service.PresentersSendVideoKeyFrame(inform_id); //ask presenters for a key frame
		    }
			
			final NSSOfferJob self = this;
			
			// Command returns false when the command could not be issued; otherwise the result
			// arrives later through the handler, and the view and paused rendering stay held until
			// then.
			if (!PMConferenceHost.defaultConferenceHost().Command("PM_PBC_CMD_StartFeature", gData, new PMCommandHandler() {
				
				@Override
				public void OnCommand(String sCmdId, final HashMap<String, Object> gInData,
						final HashMap<String, Object> gOutData) {
					self.OnStartFeatureReturn(gInData, gOutData);					
				}
				
				@Override
				public void OnCommandError(String sCmdId, int nErrorID) {
					 // Feeds a synthetic ErrorCode of -1 through OnStartFeatureReturn, so the
					 // error and success paths share one finish sequence.
					 Logger.OutputLog(4, "Start Feature commnad failed!!! Set wall layout as previous one");
					 // Finishes as a failed return does: the view is released and rendering resumed.
					 HashMap<String, Object> result = new HashMap<String, Object>();
					 result.put("ErrorCode", -1);
					 self.OnStartFeatureReturn(result, null);
				}
			}))
			{
				// The command was never issued, so no return handler will run: the job is finished
				// here, the view released and rendering resumed in this branch.
				Logger.OutputLog(4, "Start Feature commnad failed!!! Set wall layout as previous one");
				m_Service.OnJobFinish(this, -1, null, this.m_JobName);
	        	m_Service.Release_AcquiredDisplayView(m_DisplayID);
			    if (m_JointRenderFlow == 1)
			    {
			    	StartWallRendering();
			    }
				return;
			}
			
			Logger.OutputLog(2, "execDoJob - job, "+jobName+" has issued command success");
		}
		else if (jobName.equals("NSS_CMD_StopFeature"))
		{
			// Stop, suspend and resume acquire no view; they only forward the feature and joiner
			// IDs.
			String inform_id = (String)gInData.get("JoinerID");
			Logger.OutputLog(2, "StopFeature - to stop "+inform_id);
			
			String requester = "";
			if (gInData.containsKey("Requester"))
			{
				requester = (String)gInData.get("Requester");
			}
			
			int feature = 0;
			if (gInData.containsKey("FeatureID"))
			{
				feature = Converter.intValueOf(gInData.get("FeatureID"));
			}
			
			Logger.OutputLog(2, "Feature to stop, feature id:"+feature);
			
			HashMap<String,Object> gData = new HashMap<String, Object>();
			gData.put("FeatureID", feature);
			gData.put("JoinerID", inform_id);
			
			//Stop wall render
		    if (m_JointRenderFlow == 1)
		    {
		        // Unlike a transfer, a failed pause here has no view to release, so the job just
		        // finishes with -1.
		        if (!StopWallRendering())
		        {
		        	m_Service.OnJobFinish(this, -1, null, this.m_JobName);
		            return;
		        }
		        
		        m_Service.PresentersSendVideoKeyFrame(inform_id); //ask presenters for a key frame
		    }
			
			final NSSOfferJob self = this;
			
			boolean res = PMConferenceHost.defaultConferenceHost().Command("PM_PBC_CMD_StopFeature", gData, new PMCommandHandler() {
				
				@Override
				public void OnCommand(String sCmdId, final HashMap<String, Object> gInData,
						final HashMap<String, Object> gOutData) {
					self.OnStopFeatureReturn(gInData, gOutData);					
				}
				
				@Override
				public void OnCommandError(String sCmdId, int nErrorID) {
				}
			});
			
			Logger.OutputLog(2, "Issue stop feature command to conf host");
			
			// No return will come for an unissued stop command, so paused rendering is resumed
			// before the job finishes with -1.
			if (!res)
			{
			    if (m_Service.m_InformWallManager != null && m_JointRenderFlow == 1)
			    {
			    	StartWallRendering();
			    }
			    
			    m_Service.OnJobFinish(this, -1, null, this.m_JobName);
				return;
			}
		}
		else if (jobName.equals("NSS_CMD_SuspendFeature"))
		{
			String inform_id = (String)gInData.get("JoinerID");
			Logger.OutputLog(2, "SuspendFeature - to suspend "+inform_id);
			
			String requester = "";
			if (gInData.containsKey("Requester"))
			{
				requester = (String)gInData.get("Requester");
			}
			
			int feature = 0;
			if (gInData.containsKey("FeatureID"))
			{
				feature = Converter.intValueOf(gInData.get("FeatureID"));
			}
			
			Logger.OutputLog(2, "Feature to suspend, feature id:"+feature);
			
			HashMap<String,Object> gData = new HashMap<String, Object>();
			gData.put("FeatureID", feature);
			gData.put("JoinerID", inform_id);
			
			final NSSOfferJob self = this;
			
			// Suspend and resume never pause wall rendering, whatever the joint render flow
			// setting is.
			boolean res = PMConferenceHost.defaultConferenceHost().Command("PM_PBC_CMD_SuspendFeature", gData, new PMCommandHandler() {
				
				@Override
				public void OnCommand(String sCmdId, final HashMap<String, Object> gInData,
						final HashMap<String, Object> gOutData) {
					self.OnSuspendFeatureReturn(gInData, gOutData);					
				}
				
				@Override
				public void OnCommandError(String sCmdId, int nErrorID) {
				}
			});
			
			Logger.OutputLog(2, "Issue suspend feature command to conf host");
			
			// An unissued suspend command finishes the job with -1 at once.
			if (!res)
			{
			    m_Service.OnJobFinish(this, -1, null, this.m_JobName);
				return;
			}
		}
		else if (jobName.equals("NSS_CMD_ResumeFeature"))
		{
			String inform_id = (String)gInData.get("JoinerID");
			Logger.OutputLog(2, "ResumeFeature - to resume "+inform_id);
			
			String requester = "";
			if (gInData.containsKey("Requester"))
			{
				requester = (String)gInData.get("Requester");
			}
			
			int feature = 0;
			if (gInData.containsKey("FeatureID"))
			{
				feature = Converter.intValueOf(gInData.get("FeatureID"));
			}
			
			Logger.OutputLog(2, "Feature to resume, feature id:"+feature);
			
			HashMap<String,Object> gData = new HashMap<String, Object>();
			gData.put("FeatureID", feature);
			gData.put("JoinerID", inform_id);
			
			final NSSOfferJob self = this;
			
			boolean res = PMConferenceHost.defaultConferenceHost().Command("PM_PBC_CMD_ResumeFeature", gData, new PMCommandHandler() {
				
				@Override
				public void OnCommand(String sCmdId, final HashMap<String, Object> gInData,
						final HashMap<String, Object> gOutData) {
					self.OnResumeFeatureReturn(gInData, gOutData);					
				}
				
				@Override
				public void OnCommandError(String sCmdId, int nErrorID) {
				}
			});
			
			Logger.OutputLog(2, "Issue suspend feature command to conf host");
			
			if (!res)
			{
			    // An unissued resume command finishes the job with -1 at once.
			    m_Service.OnJobFinish(this, -1, null, this.m_JobName);
				return;
			}
		}
	}
	
	/**
	 * Same handshake as the wall rendering returns: it stores ErrorCode, then sets the flag a
	 * waiter polls.
	 */
	private void OnSetWallLayoutReturn(HashMap<String, Object> gInData, HashMap<String, Object> gOutData)
    {
		Logger.OutputLog(2, "OnSetWallLayoutReturn");
		
        m_WorkingCallError = (Integer)gInData.get("ErrorCode");
        
        m_CMDReturnEvent.set(true);
        
        // The empty runnable only queues a message on the main looper; the state it signals is in
        // the fields set above.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run() 
            {
            }
        });
    }
	
	/**
	 * May be called on any thread; all work is posted to the main thread so it is ordered with
	 * execDoJob and OnTimeOut.
	 */
	private void OnStartFeatureReturn(final HashMap<String, Object> gInData, final HashMap<String, Object> gOutData)
	{
		final NSSOfferJob self = this;
		
		new Handler(Looper.getMainLooper()).post(new Runnable()
	        {
	            public void run() 
	            {
	            	// Clearing the timer first keeps OnTimeOut from also finishing this job once
	            	// the reply is in.
	            	if (m_Job != null)
	            		m_Job.SetTimeOut(0);	//clear job time out timer
	    	    	
	    	    	// Expects an Integer "ErrorCode"; OnCommandError supplies -1 in the same
	    	    	// shape.
	    	    	int errCode = (Integer)gInData.get("ErrorCode");
	    	    	
	    			errCode = TranslateErrorCode(errCode);
	    	    	
	    	    	Logger.OutputLog(2, "OfferJob - Get return from StartFeature!!!,error code:"+errCode);
	    	    	
	    	    	// Only a negative code releases the view; zero and positive codes keep it
	    	    	// acquired for the running feature.
	    	    	if (errCode != 0 && errCode < 0)
	    	    		m_Service.Release_AcquiredDisplayView(m_DisplayID);
	    	    	
	    			HashMap<String, Object> senddata = new HashMap<String, Object>();
	    			senddata.put("ErrorCode", errCode);
	    			senddata.put("EventName", "EventDone");
	    			
	    			if (m_Job != null)
	    				m_Job.RaiseEvent(senddata);

	    		    //Resume Screen renderer
	    		    if (m_Service.m_InformWallManager != null && m_JointRenderFlow == 1)
	    		    {
	    		    	StartWallRendering();
	    		    }
	    			
	    		    // Reports the translated code and the host's reply data, so the service sees
	    		    // -5 where the host said -3.
	    		    m_Service.OnJobFinish(self, errCode, gInData, m_JobName);
	            }
	        });
	}
	
	/**
	 * Same finish sequence as a start return but with no view to release; rendering is resumed
	 * here because the stop branch paused it.
	 */
	private void OnStopFeatureReturn(final HashMap<String, Object> gInData, final HashMap<String, Object> gOutData)
	{
		final NSSOfferJob self = this;
		
		new Handler(Looper.getMainLooper()).post(new Runnable()
	        {
	            public void run() 
	            {
	            	if (m_Job != null)
	            		m_Job.SetTimeOut(0);	//clear job time out timer
	    	    	
	    	    	int errCode = (Integer)gInData.get("ErrorCode");
	    	    	
	    			errCode = TranslateErrorCode(errCode);
	    	    	
	    	    	Logger.OutputLog(2, "Get return from StopFeature!!!,error code:"+errCode);
	    	    	
	    			HashMap<String, Object> senddata = new HashMap<String, Object>();
	    			senddata.put("ErrorCode", errCode);
	    			senddata.put("EventName", "EventDone");
	    			
	    			if (m_Job != null)
	    				m_Job.RaiseEvent(senddata);

	    		    //Resume Screen renderer
	    		    if (m_Service.m_InformWallManager != null && m_JointRenderFlow == 1)
	    		    {
	    		    	StartWallRendering();
	    		    }
	    			
	    		    m_Service.OnJobFinish(self, errCode, gInData, m_JobName);
	            }
	        });
	}
	
	/**
	 * Suspend and resume returns skip the rendering restart because those branches never paused
	 * it.
	 */
	private void OnSuspendFeatureReturn(final HashMap<String, Object> gInData, final HashMap<String, Object> gOutData)
	{
		final NSSOfferJob self = this;
		
		new Handler(Looper.getMainLooper()).post(new Runnable()
	        {
	            public void run() 
	            {
	            	if (m_Job != null)
	            		m_Job.SetTimeOut(0);	//clear job time out timer
	    	    	
	    	    	int errCode = (Integer)gInData.get("ErrorCode");
	    	    	
	    			errCode = TranslateErrorCode(errCode);
	    	    	
	    	    	Logger.OutputLog(2, "Get return from SuspendFeature!!!,error code:"+errCode);
	    	    	
	    			HashMap<String, Object> senddata = new HashMap<String, Object>();
	    			senddata.put("ErrorCode", errCode);
	    			senddata.put("EventName", "EventDone");
	    			
	    			if (m_Job != null)
	    				m_Job.RaiseEvent(senddata);
	    			
	    		    m_Service.OnJobFinish(self, errCode, gInData, m_JobName);
	            }
	        });
	}
	
	private void OnResumeFeatureReturn(final HashMap<String, Object> gInData, final HashMap<String, Object> gOutData)
	{
		final NSSOfferJob self = this;
		
	   new Handler(Looper.getMainLooper()).post(new Runnable()
		    {
		        public void run() 
		        {
	            	if (m_Job != null)
	            		m_Job.SetTimeOut(0);	//clear job time out timer
	    	    	
	    	    	int errCode = (Integer)gInData.get("ErrorCode");
	    	    	
	    			errCode = TranslateErrorCode(errCode);
	    	    	
	    	    	Logger.OutputLog(2, "Get return from ResumeFeature!!!,error code:"+errCode);

	    			HashMap<String, Object> senddata = new HashMap<String, Object>();
	    			senddata.put("ErrorCode", errCode);
	    			senddata.put("EventName", "EventDone");
	    			
	    			if (m_Job != null)
	    				m_Job.RaiseEvent(senddata);
	    			
	    		    m_Service.OnJobFinish(self, errCode, gInData, m_JobName);
	            }
	        });
	}
	
	/**
	 * Synchronous on the calling thread: it issues the stop and waits on m_CMDReturnEvent until
	 * OnStopWallRenderingReturn sets it. It returns false if the call was refused or the reply's
	 * ErrorCode is negative.
	 */
	private boolean StopWallRendering()
	{
		NSInformWallManager wallRenderManager = m_Service.m_InformWallManager;
	    // The preset -1 means failure unless the reply reports a non-negative code; the flag is
	    // reset so an earlier reply's true cannot end the wait early.
	    m_WorkingCallError = -1;
	    m_CMDReturnEvent.set(false);
	    
	    final NSSOfferJob self = this;
	    
	    if (!wallRenderManager.StopWallRendering(new PMCommandHandler() {
			
			@Override
			public void OnCommand(String sCmdId, HashMap<String, Object> gInData, HashMap<String, Object> gOutData) {
				self.OnStopWallRenderingReturn(gInData, gOutData);
			}
			
			@Override
			public void OnCommandError(String sCmdId, int nErrorID) {
			}
		}))
	    {
	        return false;
	    }
	    
	    // Blocks until the handler sets the flag; the handler writes m_WorkingCallError before the
	    // flag, so the check below sees this call's result.
	    MainLooperAssistant.Wait(m_CMDReturnEvent, -1);
	    
	    if (m_WorkingCallError < 0)
	    {
	    	Logger.OutputLog(4, "StopWallRendering failed!!!");
	        return false;
	    }
	    
	    return true;
	}
	
	/**
	 * Mirror of StopWallRendering. Callers ignore its result, so a failed restart is only logged.
	 */
	private boolean StartWallRendering()
	{
		NSInformWallManager wallRenderManager = m_Service.m_InformWallManager;
	    m_WorkingCallError = -1;
	    m_CMDReturnEvent.set(false);
	    
	    final NSSOfferJob self = this;
	    
	    if (!wallRenderManager.StartWallRendering(new PMCommandHandler() {
			
			@Override
			public void OnCommand(String sCmdId, HashMap<String, Object> gInData, HashMap<String, Object> gOutData) {
				self.OnStartWallRenderingReturn(gInData, gOutData);
			}
			
			@Override
			public void OnCommandError(String sCmdId, int nErrorID) {
			}
		}))
	    {
	        return false;
	    }
	    
	    MainLooperAssistant.Wait(m_CMDReturnEvent, -1);
	   
	    if (m_WorkingCallError < 0)
	    {
	    	Logger.OutputLog(4, "StartWallRendering failed!!!");
	        return false;
	    }
	    
	    return true;
	}
	
	/**
	 * Runs on whatever thread the wall manager calls back on; it stores the code before setting
	 * the flag so the waiter reads a fresh value.
	 */
	private void OnStopWallRenderingReturn(HashMap<String, Object> gInData, HashMap<String, Object> gOutData)
    {
		Logger.OutputLog(2, "OnStopWallRenderingReturn");
		
        m_WorkingCallError = (Integer)gInData.get("ErrorCode");
        
        m_CMDReturnEvent.set(true);
        
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run() 
            {
            }
        });
    }
	
	private void OnStartWallRenderingReturn(HashMap<String, Object> gInData, HashMap<String, Object> gOutData)
    {
		Logger.OutputLog(2, "OnStartWallRenderingReturn");
		
        m_WorkingCallError = (Integer)gInData.get("ErrorCode");
        
        m_CMDReturnEvent.set(true);
        
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run() 
            {
            }
        });
    }
	
	/**
	 * Always returns 10; it is sent as "RTD1185_ResIndex" in the start command.
	 */
	private int GetNearestVideoResolution()
	{
	    int resolution = 10;
	    
	    return resolution;
	}

	/**
	 * Maps the host's -3 to -5 and -4 to -6; every other code passes through, so 0 stays 0 and -1
	 * stays -1.
	 */
	private int TranslateErrorCode(int errCode)
	{
		switch(errCode)
		{
		case -3:
			return -5;
		case -4:
			return -6;
		default:
			break;
		}
		
		return errCode;
	}
}
