/*
 * Client-side state of one joiner's feature. StartFeature and StopFeature issue transfer and stop
 * jobs through the PBC given to the constructor, passing through the Preparing or Stopping status.
 * OnFeatureStatusChanged applies running and none reports on the Android main thread, blocking the
 * caller until they are applied. Each status change raises FeatureStatusChanged with [old, new]. A
 * listener can abort a start or stop by calling CancelOperation while the intermediate status is
 * being raised. When a running report arrives with no current feature, FeatureIncoming lets
 * listeners supply the NSSFeature to serve.
 */
package nss.model;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nss.translator.PMPlayer.PMJob;
import nss.translator.PMPlayer.PMPlaybackController;
import nss.translator.PMPlayer.PMPlayerAndroid;
import nss.utils.PMSyncEvent;
import nss.utils.ParameterHelper;

/**
 * NSSN Client Client
 */
public class NSSJoiner
{
	public String JoinerID()
	{
		return m_JoinerID;
	}
	
	public NSSEvent FeatureStatusChanged = new NSSEvent();
	
	/**
	 * Raised with [Integer translated feature ID, Out<NSSFeature>]; a listener may set the Out
	 * value to choose the feature object.
	 */
	public NSSEvent FeatureIncoming = new NSSEvent();
	
	public NSSFeature CurrentFeature()
	{
		return m_CurrentFeature;
	}
	
	private String m_JoinerID;
	private int m_FeatureStatus = NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue();
	
	PMPlaybackController m_CSPBC = null;
	PMJob m_pWorkingJob = null;
	NSSFeature m_CurrentFeature = null;
	
	PBCCommandAssistant m_CommandAssistant = new PBCCommandAssistant();
	/**
	 * Reset to 0 before each intermediate status. A non-zero value after that event aborts the
	 * operation.
	 */
	int m_OperationError = 0;
	
	public NSSJoiner(String JoinerID, PMPlaybackController CSPBC)
	{
		m_CSPBC = CSPBC;
		m_JoinerID = JoinerID;
	}
	
	public int FeatureStatus()
	{
		return m_FeatureStatus;
	}
	public void setFeatureStatus(int legal_featurestate)
	{
		if (m_FeatureStatus == legal_featurestate)
		{
			return;
		}
		int old = m_FeatureStatus;
		m_FeatureStatus = legal_featurestate;
		ArrayList<Object> al = new ArrayList<Object>();
		Integer oldi = new Integer(old);
		Integer newi = new Integer(m_FeatureStatus);
		al.add(oldi);
		al.add(newi);
		
		FeatureStatusChanged.Raise(this, al);
	}
	
	public void setCurrentFeature(NSSFeature feature)
	{
		m_CurrentFeature = feature;
	}
	
	/**
	 * Allowed only from None; otherwise returns -1. Caller entries are copied after the fixed
	 * keys, so a caller's JobName, NextName or FeatureID replaces them. On any non-zero result the
	 * status returns to None and the current feature is cleared.
	 */
	public int StartFeature(NSSFeature feature , 
			                HashMap<String, Object> para)
	{
		int retval = 0;
		
		int currentStatus = m_FeatureStatus;
		if (currentStatus != NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue())
		{
			return -1;
		}
		
		if (retval == 0)//preparing
		{
			HashMap<String, Object> Para = new HashMap<String, Object>();
			Para.put("JobName", "NS_CMD_Transfer");
			Para.put("NextName", m_JoinerID);
			Para.put("FeatureID", NSSFeature.TranslateFeatureID(feature.m_FeatureID));
			if (para != null)
			{
				for(Map.Entry<String, Object> entry : para.entrySet())  
				{
					Para.put(entry.getKey(), entry.getValue());  
				}  
			}
			
			// Reset so that only a CancelOperation made during the Preparing event counts.
			m_OperationError = 0;
			setFeatureStatus(NSSFeature.FeatureState.kNSSServer_FeatureState_Preparing.getValue());
			if (m_OperationError != 0)
			{
				retval = m_OperationError;
			}
			else 
			{
				setCurrentFeature(feature);
				if (m_pWorkingJob != null)
				{
					m_pWorkingJob = null;
				}
				ParameterHelper.Out<PMJob> tmpjob = new ParameterHelper.Out<PMJob>();
				retval = m_CommandAssistant.IssueJobTo(m_CSPBC, "NS_CMD_Transfer", Para, tmpjob, true, 20);
			}
		}
		
		if (retval != 0 )
		{
			setCurrentFeature(null);
			setFeatureStatus(NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue());
		}
		return retval;
	}
	
	/**
	 * Allowed only from Running; otherwise returns -1. On failure the old status (Running) is
	 * restored. On success the status goes straight to None without waiting for a status report.
	 */
	public int StopFeature(NSSFeature feature)
	{
		int retval = 0;
		
		int oldstatus = m_FeatureStatus;
		if (m_FeatureStatus != NSSFeature.FeatureState.kNSSServer_FeatureState_Running.getValue())
		{
			return -1;
		}
		if (retval == 0)//stopping
		{
			HashMap<String, Object> Para = new HashMap<String, Object>();
			Para.put("JobName", "NSS_CMD_StopFeature");
			Para.put("JoinerID", m_JoinerID);
			Para.put("Requester", PMPlayerAndroid.getDeviceRepresentName());
			Para.put("FeatureID", NSSFeature.TranslateFeatureID(feature.m_FeatureID));
			
			m_OperationError = 0;
			setFeatureStatus(NSSFeature.FeatureState.kNSSServer_FeatureState_Stopping.getValue());
			if (m_OperationError != 0)
			{
				retval = m_OperationError;
			}
			else
			{
				if (m_pWorkingJob != null)
				{
					m_pWorkingJob = null;
				}
				
				ParameterHelper.Out<PMJob> tmpjob = new ParameterHelper.Out<PMJob>();
				retval = m_CommandAssistant.IssueJobTo(m_CSPBC, "NSS_CMD_StopFeature", Para, tmpjob, true);
			}	
		}
		if (retval != 0)
		{
			setFeatureStatus(oldstatus);
		}
		else
		{
			// Called on the caller's thread, not posted to the main looper.
			this.execSetScreenMirrorStoppedContextInGUIThread(null, null);
		}
		
		return retval;
	}
	
	/**
	 * A Running report is applied for any feature name. A None report clears state only when it
	 * names the current feature. For example, with desktop current, a None report for cam is
	 * ignored. All other states are ignored.
	 */
	public void OnFeatureStatusChanged(String FeatureName, int state)
	{
		if (state == NSSFeature.FeatureState.kNSSServer_FeatureState_Running.getValue())
		{
			if (Looper.getMainLooper().getThread() == Thread.currentThread())
        	{
				execSetScreenMirroringContextInGUIThread(FeatureName, null, null);
        		return;
        	}

			final String 	    			featurename = FeatureName;
        	
        	final PMSyncEvent CallFinishedEvent = new PMSyncEvent();
        	Handler handle = new Handler(Looper.getMainLooper());
			handle.post(new Runnable()
        			{
        					public void run()
        					{
        						execSetScreenMirroringContextInGUIThread(featurename, null, null);
        						CallFinishedEvent.doNotify();
        					}
        			}
        	);
        	CallFinishedEvent.doWait();
        	return;
		}
		
		if (m_CurrentFeature != null &&
		    m_CurrentFeature.m_FeatureID == NSSFeature.TranslateFeatureName(FeatureName) && 
		    state == NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue())
		{
			if (Looper.getMainLooper().getThread() == Thread.currentThread())
        	{
				execSetScreenMirrorStoppedContextInGUIThread(FeatureName, null);
        		return;
        	}

			final String 	    			featurename = FeatureName;
        	
        	final PMSyncEvent CallFinishedEvent = new PMSyncEvent();
        	Handler handle = new Handler(Looper.getMainLooper());
			handle.post(new Runnable()
        			{
        					public void run()
        					{
        						execSetScreenMirrorStoppedContextInGUIThread(featurename, null);
        						CallFinishedEvent.doNotify();
        					}
        			}
        	);
        	CallFinishedEvent.doWait();
        	return;
		}
	}
	/**
	 * Takes effect only during the Preparing or Stopping event, because StartFeature and
	 * StopFeature reset the field before raising it and read it right after. The value then
	 * becomes their return value.
	 */
	public void CancelOperation(int op_error)
	{
		m_OperationError = op_error;
	}
	
	private void execSetScreenMirroringContextInGUIThread(String FeatureName, Object reserved, HashMap<String, Object> FeatureConfig)
	{
		// A running report for a different feature than the current one is dropped without a
		// status change.
		if (m_CurrentFeature != null)
		{
			if (m_CurrentFeature.m_FeatureID != NSSFeature.TranslateFeatureName(FeatureName))
			{
				return;
			}
		}
		if (m_CurrentFeature == null)
		{
			
			ParameterHelper.Out<NSSFeature> FeatureOut = new ParameterHelper.Out<NSSFeature>();
			ArrayList<Object> al = new ArrayList<Object>();
			Integer integer_featureTranslated = new Integer(NSSFeature.TranslateFeatureName(FeatureName).getValue());
			al.add(integer_featureTranslated);
			al.add(FeatureOut);
			
			FeatureIncoming.Raise(this, al);
			NSSFeature theFeatureToServe = FeatureOut.get();
			
			// If no FeatureIncoming listener filled the Out value, a new NSSFeature is built from
			// the translated name.
			if (theFeatureToServe == null)
			{
				theFeatureToServe = new NSSFeature(NSSFeature.TranslateFeatureName(FeatureName));
			}
			m_CurrentFeature = theFeatureToServe;
		}
		setFeatureStatus(NSSFeature.FeatureState.kNSSServer_FeatureState_Running.getValue());			
	}
	/**
	 * Both arguments are ignored. The status event is raised before m_CurrentFeature is cleared,
	 * so listeners can still read CurrentFeature().
	 */
	private void execSetScreenMirrorStoppedContextInGUIThread(String FeatureName, Object reserved)
	{
		setFeatureStatus(NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue());
		setCurrentFeature(null);
	}

}
