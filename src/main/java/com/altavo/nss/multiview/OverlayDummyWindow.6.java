package com.altavo.nss.multiview;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.provider.DocumentFile;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import nss.Broadcast_Record.PIPRecordParams;
import nss.Broadcast_Record.SynLiveStatus;
import nss.Broadcast_Record.SystemRecord;
import nss.model.AppSetting;
import nss.model.NSSActivity;
import nss.model.NSSHostJoiner;
import nss.model.NSSService;
import nss.translator.PMPlayer.PMConferenceHost;
import nss.translator.PMPlayer.PMPlaybackController;
import nss.utils.NSClassLoader;

public class OverlayDummyWindow implements TouchStatusChangeListener.listener,SelectViewChangeListener.listener, DialogInterface.OnDismissListener,IRActionCallback{
	
	private NSSActivity               m_Owner       = null;
	private NSSService                m_Service     = null;
	
	//action
	public ActionSortCut	brActionGroup = null; //action bar
	private ArrayList<InformViewBorder>  m_dicViewBorders = new ArrayList<InformViewBorder>();
	private InformViewBorder             m_CurrentFocusBorder  = null;

	public Handler handler = new Handler();

    static protected boolean is_recording = false;
	static boolean imStreamAction_Enable = true;
    static protected boolean is_record_location_exit = false;

    static private SystemRecord     mPIPRecord       = null;
    static private Timer mRecordChecktimer = null;

    /**
     * Returns false without acting unless the SOC is rtk1295_android6. In state 0 it toggles
     * recording; in state 1 it can only stop; any other castStatus does nothing but still returns
     * true.
     */
    public boolean onRecordClicked(){
        if( false == AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6") )
            return false;

        switch( SynLiveStatus.castStatus ){
            case 0:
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
                SynLiveStatus.castStatus  = 1;
                // castStatus is already 1 here, so if the start fails inside switchService_record
                // and onRecordClicked is called again, case 1 takes the stop path instead of
                // starting a second recorder.
                imStreamAction_Enable=false;
                switchService_record();
                UpdateActionShortCutImg();

                if(mRecordChecktimer != null){
                    mRecordChecktimer.cancel();
                    mRecordChecktimer = null;
                }
                mRecordChecktimer = new Timer();
                // The check timer is static, so only one exists for all windows; the first report
                // comes 3000 ms after recording starts and then every 3000 ms.
                mRecordChecktimer.schedule(new RecordFreeSizeCheckTask(m_Owner), 3000, 3000);//report record status every 3 sec, starting after 3 sec
                break;
            case 1:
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
        // Only the codes 4096 to 4099 are stored and redrawn; other codes are ignored, but the
        // method still returns true.
        if( status == 4096 ){
            SynLiveStatus.rtmpNetworkStatus = 4096;
            UpdateActionShortCutImg();
        }else if( status == 4097 ){
            SynLiveStatus.rtmpNetworkStatus = 4097;
            UpdateActionShortCutImg();
        }else if( status == 4098 ){
            SynLiveStatus.rtmpNetworkStatus = 4098;
            UpdateActionShortCutImg();
        }else if( status == 4099 ){
            SynLiveStatus.rtmpNetworkStatus = 4099;
            UpdateActionShortCutImg();
        }

        return true;
    }

    public void switchService_record(){
        switchService_record( !is_recording);
    }
    public void switchService_record(Boolean name){
        is_recording = name;
        if (is_recording==true){//start recording
            AppSetting  as = AppSetting.GetDefaultSetting();
            int resolution = as.RecordResolutionSwitch();
            int bitRate = as.RecordBitRateSwitch();
            // Rows are indexed by resolution (0 to 2) and columns by the bit rate setting, which
            // must also be 0 to 2. For example, resolution 1 (1080p30) with bit rate 2 gives
            // 6000000 bps.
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
                // Any resolution value other than 0 or 1 is clamped to 2, so it indexes the 720p
                // row of the table.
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
            if( AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6") ) {
                NSClassLoader loader = new NSClassLoader();
                mPIPRecord= (SystemRecord)loader.newInstance( "com.realtek.PIPRecord" );
                mPIPRecord.init(m_Owner, params);

                // If start() fails, onRecordClicked runs with castStatus 1 and is_recording true,
                // so it stops the recorder and resets castStatus to 0.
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
            // castStatus returns to 0 and stream actions are re-enabled even when no recorder was
            // created.
            if (mPIPRecord != null) {
                mPIPRecord.stop();
            }
            SynLiveStatus.castStatus = 0;
            imStreamAction_Enable=true;
        }
    }

	/**
	 * An empty setting is replaced by the primary Movies tree and saved. The method always returns
	 * true and marks the location as checked.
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
			// The second path segment of a tree URI is the decoded "volume:path" id. For example,
			// "primary:Movies" maps to Movies under external storage, and "1234-ABCD:DCIM" maps to
			// /storage/1234-ABCD/DCIM.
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
	 * Returns 0 when no location is set or the tree does not exist, so checkRecordFreeSize then
	 * fails.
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
            // Free space is measured on the volume root, not the chosen subdirectory.
            String strRecordLocation = path[0].equals("primary")? (Environment.getExternalStorageDirectory().getPath()):("/storage/" + path[0]);

            StatFs stat = new StatFs(strRecordLocation);
            return stat.getFreeBytes();

        }
		return 0;
	}
	public boolean checkRecordFreeSize(){
		long freeSize = getRecordFreeSize();
		// 104857600 bytes; the free space must be strictly greater than this.
		final long minimum = 100*1024*1024;//100MB
		return freeSize>minimum;
	}
	public void showRecordFreeSizeWarning(){

		WarningActivity wa = new WarningActivity(m_Owner, brActionGroup.getParentFrameLayout());

		wa.setSpinnerVisibility(View.GONE);
		wa.setCloseVisibility(View.VISIBLE);
		wa.setMessageVisibility(View.VISIBLE);
		wa.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("record_free_size_warning_message", "string")));
		wa.setButtonnVisibility(View.GONE, DialogInterface.BUTTON_POSITIVE);
		// Index 1 is hidden as well as the positive button, so only the close control is left.
		wa.setButtonnVisibility(View.GONE, 1);

		wa.show();
	}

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

	@Override
	public void onIRModeChang() {
		imConferenceAction_MouseLeftButtonDown();

	}

	@Override
	public void onIRBackChannel() {
		imEnableUsbBackChannelAction_MouseLeftButtonDown();

	}

	public class RecordFreeSizeCheckTask extends TimerTask {
		private NSSActivity m_WorkingActivity = null;
		public RecordFreeSizeCheckTask(NSSActivity a)
		{
		    super();
		    m_WorkingActivity = a;
		}
		public void run()
		{
			// The timer thread only posts the work to the handler, so the status update runs on
			// the thread that created this window.
			handler.post(new Runnable() {

				@Override
				public void run() {
                    // A tick that arrives after recording stopped (castStatus no longer 1) reports
                    // nothing.
                    if( SynLiveStatus.castStatus== 1 )
                     RecordHandler.GetDefaultHandler().onRecordStatusUpdate(65538);
				}
				
			});

			
		}
	}

	//----------------------------------<stream panel>--------------------------------

	public void showStatusInfo(boolean bShow){
		// Every child and nested child must carry a String tag. INVISIBLE keeps the text's layout
		// space, so the borders do not resize.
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
		// Each joiner's playback controller gets the same Enable flag; joiners without a
		// controller are skipped.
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
	 * Only the first border whose ID matches is updated. The last line shows Quality as a
	 * percentage, followed by RSSI.
	 */
	public void updateStatusInfo(int ID, float fFrameRate, float fBitRate, float fFrameRateMax, float fBitRateMax, int RSSI, int Quality, float info5){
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
		InformViewBorder v = FindInformViewBorderFrom(ID);
		return v.AttachProtectedSurface(edgeSurface);
	}
	public void DeattachProtectedSurfaceFromView(int ID, SurfaceView edgeSurface)
	{
		InformViewBorder v = FindInformViewBorderFrom(ID);
		v.DeattachProtectedSurface();
	}
	public boolean isInformViewReady(int ID)
	{
		InformViewBorder v = FindInformViewBorderFrom(ID);
		if (v == null)
			return false;
		// A width of 0 means the border has not been laid out yet.
		return v.getWidth()!=0;
	}
	
	//moves the HID back status handler to the new focus border, or reports an empty status when there is none
	private void setCurrentFocusBorder(InformViewBorder border)
	{
		// Returning on the same border avoids registering the handler twice.
		if (m_CurrentFocusBorder == border)
			return;

		if (m_CurrentFocusBorder != null)
			m_CurrentFocusBorder.RemoveHIDBackStatusUpdateHandler(m_HIDBackStatusHandler);

		m_CurrentFocusBorder = border;
		if (m_CurrentFocusBorder != null)
		{
			m_CurrentFocusBorder.AddHIDBackStatusUpdateHandler(m_HIDBackStatusHandler);
			// Sync right away so the handler reflects the new border's state without waiting for
			// its next change.
			m_CurrentFocusBorder.SyncHIDBackStatus();
		}
		else
		{
			ArrayList<Object> args = new ArrayList<Object>();
			args.add(HIDBackState.kNone);
			args.add(HIDBackState.kNone);
			m_HIDBackStatusHandler.OnEvent(this, args);
		}
	}
}
