/*
 * Runs a step-by-step permission flow: the overlay step, then the screen (media) step, then the
 * camera step, then finish, beginning with start(). The controller pushes target states into a
 * FlowStatusChangeListener that it registers itself with, and onStatusChanged reacts to each new
 * state by either launching a permission activity or moving straight on to the next state.
 * Per-step results are kept as PermissionData records in a list keyed by activity name. Results
 * come back through GetDataFromCompoenet, which updates the record and, on a "finished" action,
 * advances the flow. Each applied state is mirrored in mNewStatus and broadcast through
 * PermissionStatusChanged.
 */
package com.altavo.nss.multiview;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import nss.model.AppSetting;
import nss.model.NSSEvent;

public class PermissionController implements FlowStatusChangeListener.listener
{
	private static final String TAG = "PermissionController";
	/**
	 * Shared instance handed out by GetDefaultPermissionController and cleared by
	 * ReleaseDefaultPermissionController.
	 */
	static PermissionController g_DefaultPController = null;
	
	/**
	 * Last state applied by StatusChanged, with mOldStatus holding the one before it; both begin
	 * at Init (0).
	 */
	private int mNewStatus = PermissionFlowState.kPPFlowState_Init.getValue();
	private int mOldStatus = PermissionFlowState.kPPFlowState_Init.getValue();
	
	/**
	 * Static list of per-step records, searched by name with a linear scan. Each constructor call
	 * assigns a fresh empty list, and release sets it to null, after which lookups report no
	 * record.
	 */
	private static ArrayList<PermissionData> mPermissionDatas = null;
	
	/**
	 * Sent to the main service with "add_osd" on the pre-API-23 overlay path, where it is read
	 * through the default controller rather than through this instance.
	 */
	private boolean mActivatedBylauncher = false;
	
	public void setActivatedBylauncher(boolean b) { mActivatedBylauncher = b; }
	public boolean ActivatedBylauncher() { return mActivatedBylauncher; }
	
	/**
	 * This controller is registered as its change listener, so states pushed into it come back
	 * through onStatusChanged.
	 */
	private FlowStatusChangeListener FSCListener;
	public PermissionController()
	{	
		mOldStatus = PermissionFlowState.kPPFlowState_Init.getValue();
		mNewStatus = PermissionFlowState.kPPFlowState_Init.getValue();
		
		mPermissionDatas = new ArrayList<PermissionData>();

		// The listener starts from Init, matching this controller's own starting state.
		FSCListener = new FlowStatusChangeListener(mOldStatus);
        FSCListener.setChangeListener(this);
	}
	
	/**
	 * Creates the shared controller lazily on first call; later calls return the same object until
	 * ReleaseDefaultPermissionController clears it.
	 */
	public static PermissionController GetDefaultPermissionController()
    {
        if (g_DefaultPController != null)
            return g_DefaultPController;

        g_DefaultPController = new PermissionController();
        return g_DefaultPController;
    }
	
	/**
	 * Does nothing when no default exists; otherwise empties and nulls the static record list, so
	 * the next GetDefaultPermissionController builds both anew.
	 */
	public static void ReleaseDefaultPermissionController()
    {
        if (g_DefaultPController != null)
        {
        	mPermissionDatas.clear();
        	mPermissionDatas = null;
        	
        	g_DefaultPController = null;
        }
    }

	/**
	 * Reset is pushed first so the overlay request always differs from the prior state, even if an
	 * earlier run stopped at the overlay step; a duplicate-state check like the one in
	 * StatusChanged would otherwise drop it.
	 */
	public void start()
	{
		FSCListener.StatusChanged(PermissionFlowState.kPPFlowState_Reset.getValue());
		FSCListener.StatusChanged(PermissionFlowState.kPPFlowState_Request_Overlay_Permission.getValue());
	}
	
	/**
	 * Each state is first applied to this controller through StatusChanged, which raises
	 * PermissionStatusChanged, and then that state's step runs. Steps chain Overlay (4) to Screen
	 * (3) to Camera (5) to Finish (6). A step either advances at once or launches an activity and
	 * waits for GetDataFromCompoenet. Init, Ready, Reset and Finish only log and raise.
	 */
	@Override
	public void onStatusChanged(int oldstatus, int newstatus) 
	{
		Log.i(TAG, String.format("20190514 - %s - onStatusChanged is called, oldStatus = %d newStatus = %d", 
				TAG, oldstatus, newstatus));
		
		printStateChanged(oldstatus, newstatus);
		
		StatusChanged(newstatus);
		
		if (newstatus == PermissionFlowState.kPPFlowState_Init.getValue()) 
		{
			
		} 
		else if (newstatus == PermissionFlowState.kPPFlowState_Ready.getValue()) 
		{
			
		} 
		else if (newstatus == PermissionFlowState.kPPFlowState_Reset.getValue())
		{	

		}
		else if (newstatus == PermissionFlowState.kPPFlowState_Request_Overlay_Permission.getValue()) 
		{
			// With OSD not allowed, the overlay step is skipped and the flow goes straight to the
			// screen step.
			if(AppSetting.GetDefaultSetting().AllowOSD())
			{
				Log.i(TAG, String.format("20190514 - %s - onStatusChanged is called, oldStatus = %d newStatus = %d", 
						TAG, oldstatus, newstatus) + " AllowOSD = true");
            	
            	// Overlay rights can only be queried from API 23 on; older releases take the else
            	// branch, which treats the right as granted.
            	if(Build.VERSION.SDK_INT >= 23)
            	{
	            	if(!Settings.canDrawOverlays(nssApplication.GetApplication().getApplicationContext()))
	            	{
	            		// When the permission is not granted, an existing record marked finished
	            		// lets the flow move on instead of reopening the activity, whatever its
	            		// allowed flag says. A missing or unfinished record launches the activity.
	            		if(checkPermissionData("OverlayPermissionActivity"))
	            		{
	            			Log.i(TAG, String.format("20190514 - %s - onStatusChanged is called, oldStatus = %d newStatus = %d", 
	            					TAG, oldstatus, newstatus) + " AllowOSD = true - PermissionData exist");
	            			
	            			if(getPermissionData("OverlayPermissionActivity").mIsFinished)
	            			{
	            				Log.i(TAG, String.format("20190514 - %s - onStatusChanged is called, oldStatus = %d newStatus = %d", 
	            						TAG, oldstatus, newstatus) + " AllowOSD = true - PermissionData exist - finished = true");
	            				
	            				FSCListener.StatusChanged(PermissionFlowState.kPPFlowState_Request_Screen_Permission.getValue());
	            			}
	            			else
	            			{
	            				Log.i(TAG, String.format("20190514 - %s - onStatusChanged is called, oldStatus = %d newStatus = %d", 
	            						TAG, oldstatus, newstatus) + " AllowOSD = true - PermissionData exist - finished = false");
	            				
	            				launchOverlayPermissionActivity();
	            			}
	            		}
	            		else
	            		{
	            			Log.i(TAG, String.format("20190514 - %s - onStatusChanged is called, oldStatus = %d newStatus = %d", 
	            					TAG, oldstatus, newstatus) + " AllowOSD = true - PermissionData does not exist");
	            			
	            			launchOverlayPermissionActivity();
	            		}
	    			}
	            	else
	            	{
	            		// When the permission is already granted, the record is created or updated
	            		// as allowed and finished, so checkingPermission("OverlayPermission")
	            		// reports true. Unlike the pre-23 branch, no "add_osd" is sent here.
	            		PermissionData pdata = getPermissionData("OverlayPermissionActivity");
	            		if(pdata == null)
	            		{
	            			addPermissionData("OverlayPermissionActivity", true, true);
	            		}
	            		else
	            		{
	            			pdata.setIsFinished(true);
	            			pdata.setAllowedPermission(true);
	            		}
	            		
	            		FSCListener.StatusChanged(PermissionFlowState.kPPFlowState_Request_Screen_Permission.getValue());
	            	}
            	}
            	else
            	{
            		PermissionData pdata = getPermissionData("OverlayPermissionActivity");
            		if(pdata == null)
            		{
            			addPermissionData("OverlayPermissionActivity", true, true);
            		}
            		else
            		{
            			pdata.setIsFinished(true);
            			pdata.setAllowedPermission(true);
            		}
            		
                	// Asks the main service to add the OSD, passing the default controller's
                	// launcher flag.
                	nssApplication.GetApplication().sendDataToMainService("add_osd", false, true, 
                			PermissionController.GetDefaultPermissionController().ActivatedBylauncher(), 
                			true, nssApplication.GetApplication().getApplicationContext());
            		
            		FSCListener.StatusChanged(PermissionFlowState.kPPFlowState_Request_Screen_Permission.getValue());
            	}
			}
			else
        	{
				Log.i(TAG, String.format("20190514 - %s - onStatusChanged is called, oldStatus = %d newStatus = %d", 
    					TAG, oldstatus, newstatus) + " AllowOSD = false");
				
        		FSCListener.StatusChanged(PermissionFlowState.kPPFlowState_Request_Screen_Permission.getValue());
        	}
		} 
		else if (newstatus == PermissionFlowState.kPPFlowState_Request_Screen_Permission.getValue())
		{	
			if(AppSetting.GetDefaultSetting().EnableAirView())
			{
				Log.i(TAG, String.format("20190514 - %s - onStatusChanged is called, oldStatus = %d newStatus = %d", 
						TAG, oldstatus, newstatus) + " EnableAirView = true");
				
				// Follows the same pattern as the overlay step: a finished record moves on to the
				// camera step, while a missing or unfinished one opens MediaPermissionActivity.
				if(checkPermissionData("MediaPermissionActivity"))
            	{
					Log.i(TAG, String.format("20190514 - %s - onStatusChanged is called, oldStatus = %d newStatus = %d", 
	            					TAG, oldstatus, newstatus) + " EnableAirView = true - PermissionData exist");
        			
        			if(getPermissionData("MediaPermissionActivity").mIsFinished)
        			{
        				Log.i(TAG, String.format("20190514 - %s - onStatusChanged is called, oldStatus = %d newStatus = %d", 
	            					TAG, oldstatus, newstatus) + " EnableAirView = true - PermissionData exist - finished = true");
	            				
        				FSCListener.StatusChanged(PermissionFlowState.kPPFlowState_Request_Camera_Permission.getValue());
        			}
        			else
        			{
        				Log.i(TAG, String.format("20190514 - %s - onStatusChanged is called, oldStatus = %d newStatus = %d", 
	            					TAG, oldstatus, newstatus) + " EnableAirView = true - PermissionData exist - finished = false");
	            				
        				launchMediaPermissionActivity();
        			}
            	}
				else
            	{
            		Log.i(TAG, String.format("20190514 - %s - onStatusChanged is called, oldStatus = %d newStatus = %d", 
    						TAG, oldstatus, newstatus) + " EnableAirView = true - PermissionData does not exist");
            		
            		launchMediaPermissionActivity();
            	}
			}
			else
        	{
				Log.i(TAG, String.format("20190514 - %s - onStatusChanged is called, oldStatus = %d newStatus = %d", 
						TAG, oldstatus, newstatus) + " EnableAirView = false");
				
        		FSCListener.StatusChanged(PermissionFlowState.kPPFlowState_Request_Camera_Permission.getValue());
        	}
		} 
		else if (newstatus == PermissionFlowState.kPPFlowState_Request_Camera_Permission.getValue())
		{	
			Log.i(TAG, String.format("20190514 - %s - onStatusChanged is called, oldStatus = %d newStatus = %d", 
					TAG, oldstatus, newstatus) + " CameraPermissionActivity - m_HDMIRxPlayer != null");
			
			// The camera step only runs when SOC_SDK equals "rtk1295_android6", ignoring case; any
			// other value goes straight to Finish.
			if(AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6"))
			{
				if(checkPermissionData("CameraPermissionActivity"))
            	{
            		Log.i(TAG, String.format("20190514 - %s - onStatusChanged is called, oldStatus = %d newStatus = %d", 
            				TAG, oldstatus, newstatus) + " CameraPermissionActivity - PermissionData exist");
            		
            		if(getPermissionData("CameraPermissionActivity").mIsFinished)
        			{
            			Log.i(TAG, String.format("20190514 - %s - onStatusChanged is called, oldStatus = %d newStatus = %d", 
                				TAG, oldstatus, newstatus) + " CameraPermissionActivity - PermissionData exist - finished = true");
	            				
        				FSCListener.StatusChanged(PermissionFlowState.kPPFlowState_Finish.getValue());
        			}
        			else
        			{
        				Log.i(TAG, String.format("20190514 - %s - onStatusChanged is called, oldStatus = %d newStatus = %d", 
                				TAG, oldstatus, newstatus) + " CameraPermissionActivity - PermissionData exist - finished = false");
	            				
        				launchCameraPermissionActivity();
        			}
            	}
				else
            	{
            		Log.i(TAG, String.format("20190514 - %s - onStatusChanged is called, oldStatus = %d newStatus = %d", 
            				TAG, oldstatus, newstatus) + " CameraPermissionActivity - PermissionData does not exist");
            		
            		launchCameraPermissionActivity();
            	}
			}
			else
			{
				FSCListener.StatusChanged(PermissionFlowState.kPPFlowState_Finish.getValue());
			}
		} 
		else if (newstatus == PermissionFlowState.kPPFlowState_Finish.getValue()) 
		{
			
		}
	}
	
	/**
	 * Logs both states by enum name; a value that matches no state is logged as an empty string.
	 */
	private void printStateChanged(int old, int cur)
	{
		String oldstate = "";
		String curstate = "";
		if(old == PermissionFlowState.kPPFlowState_Init.getValue())
		{
			oldstate = "kPPFlowState_Init";
		}
		else if(old == PermissionFlowState.kPPFlowState_Ready.getValue())
		{
			oldstate = "kPPFlowState_Ready";
		}
		else if(old == PermissionFlowState.kPPFlowState_Reset.getValue())
		{
			oldstate = "kPPFlowState_Reset";
		}
		else if(old == PermissionFlowState.kPPFlowState_Request_Screen_Permission.getValue())
		{
			oldstate = "kPPFlowState_Request_Screen_Permission";
		}
		else if(old == PermissionFlowState.kPPFlowState_Request_Overlay_Permission.getValue())
		{
			oldstate = "kPPFlowState_Request_Overlay_Permission";
		}
		else if(old == PermissionFlowState.kPPFlowState_Request_Camera_Permission.getValue())
		{
			oldstate = "kPPFlowState_Request_Camera_Permission";
		}
		else if(old == PermissionFlowState.kPPFlowState_Finish.getValue())
		{
			oldstate = "kPPFlowState_Finish";
		}
		
		if(cur == PermissionFlowState.kPPFlowState_Init.getValue())
		{
			curstate = "kPPFlowState_Init";
		}
		else if(cur == PermissionFlowState.kPPFlowState_Ready.getValue())
		{
			curstate = "kPPFlowState_Ready";
		}
		else if(cur == PermissionFlowState.kPPFlowState_Reset.getValue())
		{
			curstate = "kPPFlowState_Reset";
		}
		else if(cur == PermissionFlowState.kPPFlowState_Request_Screen_Permission.getValue())
		{
			curstate = "kPPFlowState_Request_Screen_Permission";
		}
		else if(cur == PermissionFlowState.kPPFlowState_Request_Overlay_Permission.getValue())
		{
			curstate = "kPPFlowState_Request_Overlay_Permission";
		}
		else if(cur == PermissionFlowState.kPPFlowState_Request_Camera_Permission.getValue())
		{
			curstate = "kPPFlowState_Request_Camera_Permission";
		}
		else if(cur == PermissionFlowState.kPPFlowState_Finish.getValue())
		{
			curstate = "kPPFlowState_Finish";
		}
		
		Log.i(TAG, String.format("20190514 - %s - printStateChanged is called, oldStatus = %s newStatus = %s", 
				TAG, oldstate, curstate));
	}
	

    /**
     * Raised with a two-element list [old, new] each time StatusChanged applies a different state.
     */
    public NSSEvent PermissionStatusChanged = new NSSEvent();
    /**
     * A state equal to the current one is ignored and raises nothing. Example: at 4,
     * StatusChanged(3) sets mOldStatus to 4 and mNewStatus to 3 and raises [4, 3]; a second
     * StatusChanged(3) returns at once.
     */
    public void StatusChanged(int newStatus)
    {
    	if(mNewStatus == newStatus)
    		return;
    	
    	int Old = mNewStatus;
    	int New = newStatus;
    	
    	mOldStatus = Old;
    	mNewStatus = newStatus;

        ArrayList<Integer> arg = new ArrayList<Integer>();
        arg.add(Old);
        arg.add(New);
        PermissionStatusChanged.Raise(this, arg);
    }
    
    /**
     * Flow states stored as ints. Their numeric order differs from the flow order: the overlay
     * step (4) runs before the screen step (3).
     */
    enum PermissionFlowState
    {
    	kPPFlowState_Init(0), kPPFlowState_Ready(1), kPPFlowState_Reset(2), kPPFlowState_Request_Screen_Permission(3), 
    	kPPFlowState_Request_Overlay_Permission(4), kPPFlowState_Request_Camera_Permission(5), kPPFlowState_Finish(6);

        private int value;

        /**
         * Reverse map filled once in the static block; forValue returns null for a value that has
         * no state.
         */
        private static final HashMap<Integer, PermissionFlowState> typesByValue = new HashMap<Integer, PermissionFlowState>();

        static {
            for (PermissionFlowState type : PermissionFlowState.values()) {
                typesByValue.put(type.value, type);
            }
        }

        private PermissionFlowState(int val) {
            this.value = val;
        }

        public int getValue() {
            return this.value;
        }

        public static PermissionFlowState forValue(int value) {
            return typesByValue.get(value);
        }
    }
    
    /**
     * Adds a record only if none with this name exists; a duplicate name leaves the existing
     * record and its flags unchanged.
     */
    private void addPermissionData(String name, boolean allowed, boolean isfinished)
    {
    	if(!checkPermissionData(name))
    	{
    		PermissionData pdata = new PermissionData(name, allowed, isfinished);
    		mPermissionDatas.add(pdata);
    	}
    }
    
    /**
     * Matches names exactly and returns false when the list is null or empty.
     */
    private boolean checkPermissionData(String name)
    {
    	boolean ret = false;
    	
    	if(mPermissionDatas != null && mPermissionDatas.size() > 0)
    	{
	    	for(int i = 0; i < mPermissionDatas.size(); i++)
	    	{
	    		if(mPermissionDatas.get(i).getName().equals(name))
	    		{
	    			ret = true;
	    			break;
	    		}
	    	}
    	}
    	
    	return ret;
    }
    
    /**
     * Returns the first record with this name, or null when there is none or the list is null.
     */
    public PermissionData getPermissionData(String name)
    {
    	PermissionData pdata = null;
    	
    	if(mPermissionDatas != null && mPermissionDatas.size() > 0)
    	{
	    	for(int i = 0; i < mPermissionDatas.size(); i++)
	    	{
	    		if(mPermissionDatas.get(i).getName().equals(name))
	    		{
	    			pdata = mPermissionDatas.get(i);
	    			break;
	    		}
	    	}
    	}
    	
    	return pdata;
    }
    
    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from the application
     * context rather than from an activity. The attached bundle is empty.
     */
    private void launchOverlayPermissionActivity()
	{
		Log.i(TAG, String.format("20190514 - %s - launchOverlayPermissionActivity is called", TAG));
		
		Intent it = new Intent();
		it.setClass(nssApplication.GetApplication().getApplicationContext(), OverlayPermissionActivity.class);

		Bundle bundle = new Bundle();
		
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtras(bundle);
		
		nssApplication.GetApplication().startActivity(it);
	}
	
	/**
	 * Makes the same launch as the overlay activity, targeting MediaPermissionActivity.
	 */
	private void launchMediaPermissionActivity()
	{
		Log.i(TAG, String.format("20190514 - %s - launchMediaPermissionActivity is called", TAG));
		
		Intent it = new Intent();
		it.setClass(nssApplication.GetApplication().getApplicationContext(), MediaPermissionActivity.class);

		Bundle bundle = new Bundle();
		
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtras(bundle);
		
		nssApplication.GetApplication().startActivity(it);
	}
	
	/**
	 * Makes the same launch as the overlay activity, targeting CameraPermissionActivity.
	 */
	private void launchCameraPermissionActivity()
	{
		Log.i(TAG, String.format("20190514 - %s - launchCameraPermissionActivity is called", TAG));
		
		Intent it = new Intent();
		it.setClass(nssApplication.GetApplication().getApplicationContext(), CameraPermissionActivity.class);

		Bundle bundle = new Bundle();
		
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtras(bundle);
		
		nssApplication.GetApplication().startActivity(it);
	}
	
	/**
	 * Finds a step's record by activity name, creating it if missing, then overwrites its allowed
	 * and finished flags. Only the action "finished" advances the flow: Overlay to Screen, Media
	 * to Camera, Camera to Finish. Other actions just store the flags, and a null or unknown name
	 * is ignored.
	 */
	public void GetDataFromCompoenet(String name, String action, boolean isAllowed, boolean isFinished)
	{
		Log.i(TAG, String.format("20190514 - %s - GetDataFromCompoenet is called - name = %s action = %s allowed = %s finished = %s", 
				TAG, name, action, isAllowed, isFinished));
		
		if(name != null)
		{
			if(name.equals("OverlayPermissionActivity"))
			{
				if(getPermissionData("OverlayPermissionActivity") == null)
				{
					addPermissionData("OverlayPermissionActivity", isAllowed, isFinished);
				}
				
				// The record exists at this point, either found or just added, so the setters
				// below act on it directly.
				PermissionData pdata = getPermissionData("OverlayPermissionActivity"); 
				pdata.setName("OverlayPermissionActivity");
				pdata.setAllowedPermission(isAllowed);
				pdata.setIsFinished(isFinished);
				
				if(action != null && action.equals("finished"))
				{
					FSCListener.StatusChanged(PermissionFlowState.kPPFlowState_Request_Screen_Permission.getValue());
				}
			}
			else if(name.equals("MediaPermissionActivity"))
			{
				if(getPermissionData("MediaPermissionActivity") == null)
				{
					addPermissionData("MediaPermissionActivity", isAllowed, isFinished);
				}
				
				PermissionData pdata = getPermissionData("MediaPermissionActivity"); 
				pdata.setName("MediaPermissionActivity");
				pdata.setAllowedPermission(isAllowed);
				pdata.setIsFinished(isFinished);
				
				if(action != null && action.equals("finished"))
				{
					FSCListener.StatusChanged(PermissionFlowState.kPPFlowState_Request_Camera_Permission.getValue());
				}
			}
			else if(name.equals("CameraPermissionActivity"))
			{
				if(getPermissionData("CameraPermissionActivity") == null)
				{
					addPermissionData("CameraPermissionActivity", isAllowed, isFinished);
				}
				
				PermissionData pdata = getPermissionData("CameraPermissionActivity"); 
				pdata.setName("CameraPermissionActivity");
				pdata.setAllowedPermission(isAllowed);
				pdata.setIsFinished(isFinished);
				
				if(action != null && action.equals("finished"))
				{
					FSCListener.StatusChanged(PermissionFlowState.kPPFlowState_Finish.getValue());
				}
			}
		}
	}
	
	/**
	 * Returns true only for "OverlayPermission" with a finished overlay record; the allowed flag
	 * is not checked. "MediaPermission", any other name, null and empty all give false.
	 */
	public boolean checkingPermission(String permission)
	{
		boolean ret = false;
		
		if(permission == null || permission.equals(""))
			return ret;
		
		if(permission.equals("OverlayPermission"))
		{
			if(checkPermissionData("OverlayPermissionActivity"))
	    	{
				PermissionData pdata = getPermissionData("OverlayPermissionActivity");
				if(pdata != null && pdata.mIsFinished)
				{
					ret = true;
				}
	    	}
		}
		else if(permission.equals("MediaPermission"))
		{
			
		}
		
		return ret;
	}
	
	/**
	 * Last state applied through StatusChanged. It moves as soon as a step starts, before any
	 * activity reports back.
	 */
	public int getNewState()
	{
		return mNewStatus;
	}
	
	/**
	 * Per-step record keyed by activity name. It is a non-static inner class, so each instance is
	 * tied to the controller that made it. The flow branches on mIsFinished only;
	 * mAllowedPermission is stored but never decides a step.
	 */
	public class PermissionData
    {
		public String mName = "";
    	public boolean mAllowedPermission = false;
    	public boolean mIsFinished = false;
    	
    	public PermissionData(String name, boolean allowed, boolean isfinished)
    	{
    		mName = name;
    		mAllowedPermission = allowed;
    		mIsFinished = isfinished;
    	}
    	
    	public boolean getAllowedPermission()
    	{
    		return mAllowedPermission;
    	}
    	
    	public void setAllowedPermission(boolean allowed)
    	{
    		mAllowedPermission = allowed;
    	}
    	
    	public boolean getIsFinished()
    	{
    		return mIsFinished;
    	}
    	
    	public void setIsFinished(boolean isFinished)
    	{
    		mIsFinished = isFinished;
    	}
    	
    	public String getName()
    	{
    		return mName;
    	}
    	
    	public void setName(String name)
    	{
    		mName = name;
    	}
    }
}
