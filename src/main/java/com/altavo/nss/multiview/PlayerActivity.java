/*
 * Runs the full-screen video wall for the NSS service. It creates a SurfaceView sized to the HDMI
 * output resolution, or to the display size when that is unknown. It reports the surface's life
 * cycle to the handlers the service adds through AddSurfaceEventHandler, as lists whose first item
 * is an operation name. Through IInformWall the service reads the wall size and pushes layout and
 * view changes; these are moved onto the main thread and applied to an OverlayDummyWindow, which
 * also receives key presses translated through a static key table. The activity registers as a
 * PMOperationExecutor for status updates and can switch to a FloatingPlayerWindow, whose surface
 * events it raises again as its own.
 */
package com.altavo.nss.multiview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.altavo.nss.multiview.util.AppTaskUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import nss.model.AppSetting;
import nss.model.HDMIRxPlayer;
import nss.model.NSSActivity;
import nss.model.NSSEvent;
import nss.model.NSSFloatingWin;
import nss.model.NSSService;
import nss.translator.InformWall.IInformWall;
import nss.translator.InformWall.InformWallCallback;
import nss.translator.InformWall.NSInformViewInform;
import nss.translator.common.NotificationManager;
import nss.translator.common.PMOperation;
import nss.translator.common.PMOperationExecutor;
import nss.translator.common.PMOperationManager;
import nss.utils.Logger;
import nss.utils.PMSyncEvent;
import nss.utils.ParameterHelper;
import nss.utils.SystemInspector;

public class PlayerActivity extends NSSActivity implements SurfaceHolder.Callback, View.OnGenericMotionListener, IInformWall, PMOperationExecutor {
    static final String TAG = "PlayerActivity";

	/**
	 * Set only while in window mode 1; modes 0 and 2 dispose the floating window and clear this
	 * field, so those modes expect a floating window to exist.
	 */
	private FloatingPlayerWindow m_FloatingWin;
    /**
     * Created in onCreate. It reaches the activity only through a weak reference.
     */
    MainHandler m_MainUIHandler;
    final boolean mDebugInfo = false;
    /**
     * Overwritten in onCreate with the HardwareDecode value from the default AppSetting.
     */
    public boolean bHardwareDecode = true;
    /**
     * True from onCreate until onStop or terminatePlay. While it is false, showVideoPanel does
     * nothing and the refresh loop's UI step returns at once.
     */
    boolean mIsPlaying = false;

    /**
     * Subscribed to the floating window while in mode 1, so that window's surface events reach the
     * same handlers as this activity's own surface.
     */
    private NSSEvent.EventHandler m_floatingWinSurfaceEventHandler = new NSSEvent.EventHandler()
    {
		@Override
		public void OnEvent(Object sender, Object arg)
		{
			// The unchecked casts require an ArrayList whose item 0 is the operation name; any
			// other payload throws ClassCastException here.
			ArrayList<Object> args = (ArrayList<Object>)arg;
			String operation = (String)args.get(0);
			
			if(operation.equals("surfaceCreated"))
			{
				SurfaceHolder surfaceHolder = (SurfaceHolder)args.get(1);
				int width = (Integer)args.get(2);
				int height = (Integer)args.get(3);
				Context c = (Context)args.get(4);
				
				// Builds a new list with the activity's application context, so a floating-window
				// surfaceCreated has the same five-item layout as the one raised in
				// surfaceCreated.
				ArrayList<Object> my_args = new ArrayList<Object>();
				my_args.add("surfaceCreated");
				my_args.add(surfaceHolder);
				my_args.add(width);
				my_args.add(height);
				my_args.add(PlayerActivity.this.getApplicationContext());

				// The sender passed here is this anonymous handler, not the activity, because
				// `this` inside the anonymous class refers to the handler.
				PlayerActivity.this.m_SurfaceStatusChanged.Raise(this, my_args);
			}else if(operation.equals("surfaceChanged"))
			{
				// Surface changes of the floating window are not forwarded
			}
			else if(operation.equals("surfaceDestroyed"))
			{
				SurfaceHolder surfaceHolder = (SurfaceHolder)args.get(1);	
				ArrayList<Object> my_args = new ArrayList<Object>();
				my_args.add("surfaceDestroyed");
				my_args.add(surfaceHolder);
				PlayerActivity.this.m_SurfaceStatusChanged.Raise(this, args);
			}
		}
    };
	
	/**
	 * Event that service-side handlers subscribe to. The payload's item 0 is "surfaceCreated"
	 * followed by holder, width, height and context; or "surfaceChanged" followed by holder,
	 * format, width and height; or "surfaceDestroyed" followed by holder.
	 */
	NSSEvent m_SurfaceStatusChanged = new NSSEvent();

    /**
     * Starts out GONE. showVideoPanel makes it visible and its timer hides it again after 3000 ms.
     */
    FrameLayout mVideoPanel = null;
    /**
     * Pending hide task. Each showVideoPanel call cancels it and replaces it, so only the latest
     * call's timer can hide the panel.
     */
    Timer mVideoPanelTimer = null;
    /**
     * At most one refresh loop is kept. Starting a new loop interrupts the old one, and onDestroy
     * interrupts whichever is left.
     */
    Thread mRefreshThread = null;

    NSSService.WindowState m_CurrentState = NSSService.WindowState.kInactive;
    /**
     * Set by onConfigurationChanged and cleared by the next surfaceChanged, which then reports the
     * surface as newly created with the swapped size.
     */
    boolean m_bWallSizeChanged;
    /**
     * Stored by SetCallBack(InformWallCallback). It may be null, so it is checked before each
     * WallSizeChanged call.
     */
    InformWallCallback m_WallCallback;

    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Element 0 of a fresh exception's stack trace names this method and line, and serves only
        // as a log tag.
        Log.i(TAG, String.format("PlayerActivity onCreate: %s", new Exception().getStackTrace()[0].toString()));

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Window features must be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        AppSetting settings = AppSetting.GetDefaultSetting();
        bHardwareDecode = settings.HardwareDecode();

        // Resources are looked up by name through nssApplication.getResId instead of generated R
        // constants.
        setContentView(nssApplication.getResId("activity_player", "layout"));

        //setup video panel
        mVideoPanel = (FrameLayout)findViewById(nssApplication.getResId("frameLayoutVideoPanel","id"));
        mVideoPanel.setVisibility(View.GONE);

        mIsPlaying = true;     
        m_MainUIHandler = new MainHandler(this);


        // The HDMI size is used only when the query succeeds; otherwise m_hdmiResolutionWidth
        // stays 0 and every size decision falls back to the display size.
        Point size = new Point();
        String soc_sdk = AppSetting.GetDefaultSetting().SOC_SDK();
        if( SystemInspector.GetSystemInspector(soc_sdk).getHDMIOutputResolution(getWindowManager(), this, size)) {
                    // Trace: 1920x1080 passes the first test directly. 3840x2160 with UFHD
                    // disabled fails it (3840 > 1920 and 2160 > 1080) and is clamped to 1920x1080
                    // by the else branch. With UFHD enabled it is kept at 3840x2160.
                    if( size.x <= 1920 || size.y <= 1080 || settings.EnableUFHD()) {
                m_hdmiResolutionWidth = size.x;
                m_hdmiResolutionHeight = size.y;
                settings.sethdmiResolution(size);

                // Only for this SOC SDK with UFHD enabled: sizes above 1920x1080 post the named
                // render module and Enable=true; any other size posts an empty render name and
                // Enable=false.
                if( soc_sdk.equalsIgnoreCase("rtk1295_android6") && settings.EnableUFHD() ) {
                    //Take care inform wall render module
                    HashMap<String, Object> arg = new HashMap<String, Object>();
                    // One map is cleared and reused for each notification, so every post carries
                    // exactly one key.
                    NotificationManager mng = NotificationManager.defaultNotificationManager();
                    if( size.x > 1920 || size.y > 1080 ) {
                        arg.clear();
                        arg.put("VALUE", "NSIW_VideoRenderAN6_rtk1295");
                        mng.PostNotification("InformWall_VideoRender_Name", arg);

                        arg.clear();
                        arg.put("Enable", true);
                        mng.PostNotification("PM_Notify_UFHD_Status", arg);
                    } else {
                        arg.clear();
                        arg.put("VALUE", "");
                        mng.PostNotification("InformWall_VideoRender_Name", arg);

                        arg.clear();
                        arg.put("Enable", false);
                        mng.PostNotification("PM_Notify_UFHD_Status", arg);
                    }
                }
            } else if( size.x > 1920 || size.y > 1080 ) {
                m_hdmiResolutionWidth = 1920;
                m_hdmiResolutionHeight = 1080;
                size.x = m_hdmiResolutionWidth;
                size.y = m_hdmiResolutionHeight;
                settings.sethdmiResolution(size);
            }
        }
        // The main render surface is added to the streaming layout. Its holder is what the surface
        // events carry.
        FrameLayout videoStreamingLayout = (FrameLayout)findViewById(nssApplication.getResId("frameLayoutVideoStreaming", "id"));
        m_SurfaceView = new SurfaceView(this);
        SurfaceHolder holder = m_SurfaceView.getHolder();
        // setFixedSize makes the surface buffer match the output resolution, whatever size the
        // view is laid out at.
        if( m_hdmiResolutionWidth != 0 ) {
            Logger.OutputLog(Log.VERBOSE, "Set rendering surface as " + m_hdmiResolutionWidth + "x" + m_hdmiResolutionHeight);
            holder.setFixedSize(m_hdmiResolutionWidth, m_hdmiResolutionHeight);
        }
        // Registers this activity for surfaceCreated, surfaceChanged and surfaceDestroyed, which
        // raise m_SurfaceStatusChanged.
        holder.addCallback(this);
        videoStreamingLayout.addView(m_SurfaceView);
        m_SurfaceView.setVisibility(View.VISIBLE);
        // Setting any click listener marks the view clickable, even though this listener does
        // nothing.
        m_SurfaceView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Generic motion events such as mouse or joystick input go to onGenericMotion.
        m_SurfaceView.setOnGenericMotionListener(this);

        // A 1x1 second surface inserted at child index 0, below the main surface.
        // AttachProtectedSurfaceToView hands out this same instance.
        m_ProtectedSurfaceView = new SurfaceView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(1, 1);
        videoStreamingLayout.addView(m_ProtectedSurfaceView, 0, lp);
        videoStreamingLayout.setVisibility(View.VISIBLE);

        Display display = wm.getDefaultDisplay();

        // The rectangle starts at 0,0, so right and bottom are the display's width and height.
        Rect bounds = new Rect();
        display.getRectSize(bounds);
        mScreenHeight = bounds.bottom;
        mScreenWidth = bounds.right;


        // Registering as the inform wall lets the service call the IInformWall methods below;
        // several of them use m_pOverlayWin, which is created on the next step.
        m_Service = NSSService.GetDefaultNSSService();
        m_Service.SetInformWall(this);

        m_pOverlayWin = new OverlayDummyWindow(this);
        // Fills the static key table on the first instance only.
        addKeyMapping();

        //Creation of PM Operation for GUI update
        mExecutor_StatusInfo_handle =  PMOperationManager.defaultOperationManager().RegisterExecutor("GUIStatusInfoExecutor", this);

        // Initial orientation follows the wall size
        if( m_hdmiResolutionWidth != 0 ) {
            // Width greater than or equal to height counts as landscape, so 1920x1080 and a square
            // size are both landscape, and 1080x1920 is portrait.
            if(m_hdmiResolutionWidth >= m_hdmiResolutionHeight)
                m_CurrentOrientation = Configuration.ORIENTATION_LANDSCAPE;
            else
                m_CurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
        } else if(mScreenWidth >= mScreenHeight) {
            m_CurrentOrientation = Configuration.ORIENTATION_LANDSCAPE;
        } else
            m_CurrentOrientation = Configuration.ORIENTATION_PORTRAIT;

    }

	@Override
	protected void onStart() 
	{
		super.onStart();
		Log.i(TAG, String.format("PlayerActivity onStart: %s", new Exception().getStackTrace()[0].toString()));

        // Set true here and false in onStop.
        m_isActive = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, String.format("PlayerActivity onResume: %s", new Exception().getStackTrace()[0].toString()));

        // Sends "add_osd" to the main service on every resume, with the same arguments onDestroy
        // uses.
        nssApplication.GetApplication().sendDataToMainService("add_osd", 
                false, true, PermissionController.GetDefaultPermissionController().ActivatedBylauncher(),true,this);

        // The overlay window is paused and resumed together with the activity, and skipped once
        // onDestroy has released it.
        if( m_pOverlayWin != null )
            m_pOverlayWin.Resume();

        // Resumes the HDMI RX player only if the service has a playback device registered under
        // that name.
        HDMIRxPlayer hdmiRxPlayer = (HDMIRxPlayer)m_Service.GetPlaybackDevice("HDMIRxPlayer");
        if( hdmiRxPlayer != null )
            hdmiRxPlayer.Resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, String.format("PlayerActivity onPause: %s", new Exception().getStackTrace()[0].toString()));

        if( m_pOverlayWin != null )
            m_pOverlayWin.Pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, String.format("PlayerActivity onStop: %s", new Exception().getStackTrace()[0].toString()));

		// Stopping blocks further panel shows and makes the refresh loop's UI step return.
		mIsPlaying = false;
        m_isActive = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, String.format("PlayerActivity onDestroy: %s", new Exception().getStackTrace()[0].toString()));

        // Clearing the field makes the null checks in onResume, onPause and dispatchKeyEvent skip
        // the released overlay.
        if( m_pOverlayWin != null ) {
            m_pOverlayWin.Release();
            m_pOverlayWin = null;
        }

        // The refresh loop ends when it sees the interrupt flag or when sleep throws
        // InterruptedException.
        if( mRefreshThread != null ) {
            mRefreshThread.interrupt();
            mRefreshThread = null;
        }

        // Uses the handle stored in onCreate.
        PMOperationManager.defaultOperationManager().UnregisterExecutor("GUIStatusInfoExecutor", mExecutor_StatusInfo_handle);
       
        // Add the OSD again unless the service is restarting
        if(!MainService.mRestartService){        
        nssApplication.GetApplication().sendDataToMainService("add_osd",
                false, true, PermissionController.GetDefaultPermissionController().ActivatedBylauncher(),true,this);
        }
        // The passcode window is dismissed only when it was opened for "InformWallWindow"; a null
        // or empty activity_name leaves it open.
        PassCodeWindow classPassCodeWindows = PassCodeWindow.getPassCodeWindows();
        if(classPassCodeWindows != null){
			String activity_name = classPassCodeWindows.activity_name;
			Log.i(TAG, String.format("PlayerActivity onDestroy - activity_name = "+activity_name));		
			if(activity_name != null && !activity_name.equals("")){
				if(activity_name.equals("InformWallWindow")){
					classPassCodeWindows.dismiss();
				}	
			}
		}	

        // The warning screen is dismissed only when it belongs to "PlayerActivity".
        WarningActivity classWarningActivity2 = WarningActivity.getWarningActivity();
        if( classWarningActivity2 != null ){
			Log.i(TAG, String.format("PlayerActivity onDestroy - WarningActivity != null"));
			String activity_name2 = classWarningActivity2.activity_name;
			Log.i(TAG, String.format("PlayerActivity onDestroy - activity_name2 = "+activity_name2));
			if( activity_name2 != null && !activity_name2.equals("") ){
				if(activity_name2.equals("PlayerActivity")){
					classWarningActivity2.dismiss();
				}	
			}
		}
		else{
			Log.i(TAG, String.format("PlayerActivity onDestroy - WarningActivity = null"));
		}
	}

    static boolean g_FirstLaunch = true;

	/**
	 * Display size read in onCreate. It is swapped on each orientation change while no HDMI size
	 * is known.
	 */
	int mScreenWidth = 0, mScreenHeight = 0;
	/**
	 * A width of 0 means no HDMI size is known. GetWallRect, surfaceCreated and surfaceChanged all
	 * test this to choose between these values and the display size.
	 */
	int m_hdmiResolutionWidth = 0, m_hdmiResolutionHeight = 0;
	/**
	 * Compared with each new configuration so that the width and height are swapped only on a real
	 * orientation change.
	 */
	int	m_CurrentOrientation;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Returning early prevents a second swap when the configuration changes without a new
        // orientation.
        if( m_CurrentOrientation == newConfig.orientation )
            return;


        // Trace: an HDMI size of 1920x1080 becomes 1080x1920 and is also saved to AppSetting, so
        // other readers of the setting see the rotated size.
        if( m_hdmiResolutionWidth != 0 ) {
            m_CurrentOrientation = newConfig.orientation;
            int temp = m_hdmiResolutionWidth;
            m_hdmiResolutionWidth = m_hdmiResolutionHeight;
            m_hdmiResolutionHeight = temp;

			Point p = new Point();
			AppSetting settings = AppSetting.GetDefaultSetting();
			p.x = m_hdmiResolutionWidth;
			p.y = m_hdmiResolutionHeight;
			settings.sethdmiResolution(p);

            // The old surface is announced as destroyed before the wall changes size. Clearing the
            // holder lets the re-report in surfaceChanged, or a later surfaceCreated, proceed
            // without hitting the already-set check, and makes surfaceDestroyed skip a second
            // announcement.
            if( m_SurfaceHolder != null ) {
            ArrayList<Object> status = new ArrayList<Object>();
            status.add("surfaceDestroyed");
            status.add(m_SurfaceHolder);
            m_SurfaceStatusChanged.Raise(this, status);
            m_SurfaceHolder = null;
            }


            // The wall callback receives the rotated size starting at 0,0.
            Rect mWallSize=new Rect(0, 0, m_hdmiResolutionWidth, m_hdmiResolutionHeight);
            if( m_WallCallback != null )
                m_WallCallback.WallSizeChanged(mWallSize);

            // Resizing the fixed buffer makes SurfaceView call surfaceChanged, which sees
            // m_bWallSizeChanged and raises surfaceCreated with the new size.
            m_SurfaceView.getHolder().setFixedSize(m_hdmiResolutionWidth, m_hdmiResolutionHeight);
        } else {    
            // Without an HDMI size only the display dimensions are swapped; the buffer size is not
            // changed here.
            m_CurrentOrientation = newConfig.orientation;
            int temp = mScreenWidth;
            mScreenWidth = mScreenHeight;
            mScreenHeight = temp;

            if( m_SurfaceHolder != null ) {
            ArrayList<Object> status = new ArrayList<Object>();
            status.add("surfaceDestroyed");
            status.add(m_SurfaceHolder);
            m_SurfaceStatusChanged.Raise(this, status);

            m_SurfaceHolder = null;
            }
            Rect mWallSize=new Rect(0, 0, mScreenWidth, mScreenHeight);
            if( m_WallCallback != null )
                m_WallCallback.WallSizeChanged(mWallSize);
        }

        // Read by the next surfaceChanged call.
        m_bWallSizeChanged = true;
    }
    
    /**
     * The super method is not called, so the Back key does not finish the player.
     */
    @Override
    public void onBackPressed() 
    {

 
    }

    /**
     * Static, so the table outlives each activity instance and is shared by all of them.
     */
    private static HashMap<Integer,Integer> virtualKeyMap = new HashMap<Integer,Integer>();

    // Maps Android key codes to Windows virtual-key codes
    private void addKeyMapping() {
        // A non-empty table means an earlier instance already filled it.
        if (virtualKeyMap.size() > 0)
            return;

        // Some Android keys share a value. For example, KEYCODE_ENTER and KEYCODE_NUMPAD_ENTER
        // both map to 13, and KEYCODE_HOME and KEYCODE_MOVE_HOME both map to 36.
        virtualKeyMap.put(KeyEvent.KEYCODE_DEL, 8);
        virtualKeyMap.put(KeyEvent.KEYCODE_TAB, 9);
        virtualKeyMap.put(KeyEvent.KEYCODE_NUMPAD_ENTER, 13);
        virtualKeyMap.put(KeyEvent.KEYCODE_ENTER, 13);
        virtualKeyMap.put(KeyEvent.KEYCODE_BREAK, 19);
        virtualKeyMap.put(KeyEvent.KEYCODE_CAPS_LOCK, 20);
        virtualKeyMap.put(KeyEvent.KEYCODE_ESCAPE, 27);
        virtualKeyMap.put(KeyEvent.KEYCODE_SPACE, 32);
        virtualKeyMap.put(KeyEvent.KEYCODE_PAGE_UP, 33);
        virtualKeyMap.put(KeyEvent.KEYCODE_PAGE_DOWN, 34);
        virtualKeyMap.put(KeyEvent.KEYCODE_ENDCALL, 35);
        virtualKeyMap.put(KeyEvent.KEYCODE_HOME, 36);
        virtualKeyMap.put(KeyEvent.KEYCODE_MOVE_END, 35);
        virtualKeyMap.put(KeyEvent.KEYCODE_MOVE_HOME, 36);
        virtualKeyMap.put(KeyEvent.KEYCODE_DPAD_LEFT, 37);
        virtualKeyMap.put(KeyEvent.KEYCODE_DPAD_UP, 38);
        virtualKeyMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, 39);
        virtualKeyMap.put(KeyEvent.KEYCODE_DPAD_DOWN, 40);
        virtualKeyMap.put(KeyEvent.KEYCODE_INSERT, 45);
        virtualKeyMap.put(KeyEvent.KEYCODE_FORWARD_DEL, 46);
        virtualKeyMap.put(KeyEvent.KEYCODE_0, 48);
        virtualKeyMap.put(KeyEvent.KEYCODE_1, 49);
        virtualKeyMap.put(KeyEvent.KEYCODE_2, 50);
        virtualKeyMap.put(KeyEvent.KEYCODE_3, 51);
        virtualKeyMap.put(KeyEvent.KEYCODE_4, 52);
        virtualKeyMap.put(KeyEvent.KEYCODE_5, 53);
        virtualKeyMap.put(KeyEvent.KEYCODE_6, 54);
        virtualKeyMap.put(KeyEvent.KEYCODE_7, 55);
        virtualKeyMap.put(KeyEvent.KEYCODE_8, 56);
        virtualKeyMap.put(KeyEvent.KEYCODE_9, 57);
        virtualKeyMap.put(KeyEvent.KEYCODE_A, 65);
        virtualKeyMap.put(KeyEvent.KEYCODE_B, 66);
        virtualKeyMap.put(KeyEvent.KEYCODE_C, 67);
        virtualKeyMap.put(KeyEvent.KEYCODE_D, 68);
        virtualKeyMap.put(KeyEvent.KEYCODE_E, 69);
        virtualKeyMap.put(KeyEvent.KEYCODE_F, 70);
        virtualKeyMap.put(KeyEvent.KEYCODE_G, 71);
        virtualKeyMap.put(KeyEvent.KEYCODE_H, 72);
        virtualKeyMap.put(KeyEvent.KEYCODE_I, 73);
        virtualKeyMap.put(KeyEvent.KEYCODE_J, 74);
        virtualKeyMap.put(KeyEvent.KEYCODE_K, 75);
        virtualKeyMap.put(KeyEvent.KEYCODE_L, 76);
        virtualKeyMap.put(KeyEvent.KEYCODE_M, 77);
        virtualKeyMap.put(KeyEvent.KEYCODE_N, 78);
        virtualKeyMap.put(KeyEvent.KEYCODE_O, 79);
        virtualKeyMap.put(KeyEvent.KEYCODE_P, 80);
        virtualKeyMap.put(KeyEvent.KEYCODE_Q, 81);
        virtualKeyMap.put(KeyEvent.KEYCODE_R, 82);
        virtualKeyMap.put(KeyEvent.KEYCODE_S, 83);
        virtualKeyMap.put(KeyEvent.KEYCODE_T, 84);
        virtualKeyMap.put(KeyEvent.KEYCODE_U, 85);
        virtualKeyMap.put(KeyEvent.KEYCODE_V, 86);
        virtualKeyMap.put(KeyEvent.KEYCODE_W, 87);
        virtualKeyMap.put(KeyEvent.KEYCODE_X, 88);
        virtualKeyMap.put(KeyEvent.KEYCODE_Y, 89);
        virtualKeyMap.put(KeyEvent.KEYCODE_Z, 90);
        virtualKeyMap.put(KeyEvent.KEYCODE_WINDOW, 91);
        virtualKeyMap.put(KeyEvent.KEYCODE_MENU, 93);
        virtualKeyMap.put(KeyEvent.KEYCODE_NUMPAD_0, 96);
        virtualKeyMap.put(KeyEvent.KEYCODE_NUMPAD_1, 97);
        virtualKeyMap.put(KeyEvent.KEYCODE_NUMPAD_2, 98);
        virtualKeyMap.put(KeyEvent.KEYCODE_NUMPAD_3, 99);
        virtualKeyMap.put(KeyEvent.KEYCODE_NUMPAD_4, 100);
        virtualKeyMap.put(KeyEvent.KEYCODE_NUMPAD_5, 101);
        virtualKeyMap.put(KeyEvent.KEYCODE_NUMPAD_6, 102);
        virtualKeyMap.put(KeyEvent.KEYCODE_NUMPAD_7, 103);
        virtualKeyMap.put(KeyEvent.KEYCODE_NUMPAD_8, 104);
        virtualKeyMap.put(KeyEvent.KEYCODE_NUMPAD_9, 105);
        virtualKeyMap.put(KeyEvent.KEYCODE_NUMPAD_MULTIPLY, 106);
        virtualKeyMap.put(KeyEvent.KEYCODE_NUMPAD_ADD, 107);
        virtualKeyMap.put(KeyEvent.KEYCODE_NUMPAD_SUBTRACT, 109);
        virtualKeyMap.put(KeyEvent.KEYCODE_NUMPAD_DOT, 110);
        virtualKeyMap.put(KeyEvent.KEYCODE_NUMPAD_DIVIDE, 111);
        virtualKeyMap.put(KeyEvent.KEYCODE_F1, 112);
        virtualKeyMap.put(KeyEvent.KEYCODE_F2, 113);
        virtualKeyMap.put(KeyEvent.KEYCODE_F3, 114);
        virtualKeyMap.put(KeyEvent.KEYCODE_F4, 115);
        virtualKeyMap.put(KeyEvent.KEYCODE_F5, 116);
        virtualKeyMap.put(KeyEvent.KEYCODE_F6, 117);
        virtualKeyMap.put(KeyEvent.KEYCODE_F7, 118);
        virtualKeyMap.put(KeyEvent.KEYCODE_F8, 119);
        virtualKeyMap.put(KeyEvent.KEYCODE_F9, 120);
        virtualKeyMap.put(KeyEvent.KEYCODE_F10, 121);
        virtualKeyMap.put(KeyEvent.KEYCODE_F11, 122);
        virtualKeyMap.put(KeyEvent.KEYCODE_F12, 123);
        virtualKeyMap.put(KeyEvent.KEYCODE_NUM_LOCK, 144);
        virtualKeyMap.put(KeyEvent.KEYCODE_SCROLL_LOCK, 145);
        virtualKeyMap.put(KeyEvent.KEYCODE_SHIFT_LEFT, 160);
        virtualKeyMap.put(KeyEvent.KEYCODE_SHIFT_RIGHT, 161);
        virtualKeyMap.put(KeyEvent.KEYCODE_CTRL_LEFT, 162);
        virtualKeyMap.put(KeyEvent.KEYCODE_CTRL_RIGHT, 163);
        virtualKeyMap.put(KeyEvent.KEYCODE_ALT_LEFT, 164);
        virtualKeyMap.put(KeyEvent.KEYCODE_ALT_RIGHT, 165);
        virtualKeyMap.put(KeyEvent.KEYCODE_SEMICOLON, 186);
        virtualKeyMap.put(KeyEvent.KEYCODE_EQUALS, 187);
        virtualKeyMap.put(KeyEvent.KEYCODE_COMMA, 188);
        virtualKeyMap.put(KeyEvent.KEYCODE_MINUS, 189);
        virtualKeyMap.put(KeyEvent.KEYCODE_PERIOD, 190);
        virtualKeyMap.put(KeyEvent.KEYCODE_SLASH, 191);
        virtualKeyMap.put(KeyEvent.KEYCODE_GRAVE, 192);
        virtualKeyMap.put(KeyEvent.KEYCODE_LEFT_BRACKET, 219);
        virtualKeyMap.put(KeyEvent.KEYCODE_BACKSLASH, 220);
        virtualKeyMap.put(KeyEvent.KEYCODE_RIGHT_BRACKET, 221);
        virtualKeyMap.put(KeyEvent.KEYCODE_APOSTROPHE, 222);

    }

    /**
     * Returns null before onCreate and after onDestroy.
     */
    @Override
    public Object GetOverlayWidget() {
        return m_pOverlayWin;
    }

    /**
     * Returns -1 for an empty table or an unmapped key. For example, KEYCODE_A returns 65, while a
     * key absent from the table, such as a volume key, returns -1.
     */
    private int searchVirtualKey(int key) {
        if (virtualKeyMap.size() <= 0)
            return -1;

        int ret = -1;
        if (virtualKeyMap.containsKey(key))
            ret = virtualKeyMap.get(key);

        return ret;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        Log.i(TAG, "MainActivity - dispatchKeyEvent is called keyCode = " + keyCode + " action = " + action);

        // Only ACTION_DOWN and ACTION_UP reach the overlay. Every event, forwarded or not, still
        // goes to the super method, so normal key handling continues.
        if( action == KeyEvent.ACTION_DOWN || action == KeyEvent.ACTION_UP ) {
            if( m_pOverlayWin != null ) {
                int mKeyCode = searchVirtualKey(keyCode);
                // Keys without a mapping (-1) are not sent to the overlay. Key-down passes the
                // original event along with the code; key-up passes only the code.
                if (action == KeyEvent.ACTION_DOWN) {
                    if( mKeyCode != -1 )
                        m_pOverlayWin.Border_KeyDown(mKeyCode, event);
                } else if (action == KeyEvent.ACTION_UP) {
                    if( mKeyCode != -1 )
                        m_pOverlayWin.Border_KeyUp(mKeyCode);
                }
            }
            return super.dispatchKeyEvent(event);
        }else
            return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        Log.i(TAG, "MainActivity - onKeyLongPress is called");
        Log.i(TAG, "MainActivity - onKeyLongPress is called keyCode = " + keyCode + " event = " + event.getAction());
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        event.getX();
        event.getY();

        // Hands the event to the activity's own generic-motion handling, whose result tells the
        // view whether the event was consumed.
        return super.onGenericMotionEvent(event);
    }
    
    /**
     * Scans the keys linearly for an exact match. It returns the value cast to String, which
     * throws ClassCastException for a non-String value, and an empty string when the key is
     * absent.
     */
    public String getHashStr(Hashtable<String, Object> lp_hash, String key) {

        for (Enumeration<String> enumeration = lp_hash.keys(); enumeration.hasMoreElements();) {
            String str = (String) enumeration.nextElement();
            if (str.compareTo(key) == 0)
                    return (String) lp_hash.get(str);
        }
        return new String("");
    }

    /**
     * Returns the matching value as an int, or -1 when the key is absent, so a stored -1 cannot be
     * told apart from a missing key.
     */
    public int getHashInt(Hashtable<String, Object> lp_hash, String key) {

        for (Enumeration<String> enumeration = lp_hash.keys(); enumeration.hasMoreElements();) {
            String str = (String) enumeration.nextElement();
            if (str.compareTo(key) == 0)
                    return ((Integer) lp_hash.get(str)).intValue();
        }
        return -1;
    }

    /**
     * Restarts a background loop that posts a UI check once per second. The previous loop is
     * interrupted first, so only one keeps posting.
     */
    private void refreshDataInfo()
    {
        if(mVideoPanel!=null)
        {
            if(mRefreshThread!=null)
                mRefreshThread.interrupt();
            final Thread t1;
            t1 = new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // The interrupt flag is tested before each post, and sleep throws when
                        // interrupted, so an interrupt stops the loop at either point.
                        while (!isInterrupted())
                        {
                            PlayerActivity.this.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // This runs later on the UI thread, so mIsPlaying and the
                                    // panel's visibility are read when the block runs, not when it
                                    // was posted.
                                    if(!mIsPlaying) return;

                                    if(mVideoPanel.getVisibility()==View.VISIBLE)
                                    {
                                        if(m_SurfaceView!=null)
                                        {
                                            Log.d(TAG,"[Android RX] refreshDataInfo");
                                        }
                                    }
                                }
                            });
                            Thread.sleep(1000);
                        }
                    }
                    catch (InterruptedException e) {}
                }
            };
            t1.start();
            mRefreshThread = t1;
        }
    }

    /**
     * Trace: calls at t=0 s and t=2 s leave a single timer that hides the panel at t=5 s, because
     * each call cancels the previous timer.
     */
    public void showVideoPanel()
    {
        if(!mIsPlaying) return;

        if(mVideoPanel!=null)
        {
            // cancel stops the old timer's thread, and purge drops its cancelled tasks before the
            // field is replaced.
            if(mVideoPanelTimer!=null)
            {
                mVideoPanelTimer.cancel();
                mVideoPanelTimer.purge();
                mVideoPanelTimer = null;
            }

            mVideoPanel.setVisibility(View.VISIBLE);
            refreshDataInfo();

            mVideoPanelTimer = new Timer();
            mVideoPanelTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so the visibility change is posted
                    // through the panel's handler to the UI thread.
                    mVideoPanel.getHandler().post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // INVISIBLE keeps the panel's layout space, unlike the initial
                                    // GONE.
                                    mVideoPanel.setVisibility(View.INVISIBLE);
                                }
                            }
                    );
                }
            }, (long)(3000));
        }
    }
   
    /**
     * The guard makes repeat calls do nothing; the first call clears mIsPlaying before finishing
     * the activity.
     */
    void terminatePlay() {
        if(!mIsPlaying) return;

        mIsPlaying = false;
        
		finish();
    }

	/**
	 * This function is listening to the onclick event fire by the "record" button
	 *
	 * @param v
	 */
    public void onRecord(View v)
    {
        Log.i(TAG,String.format("%s",new Exception().getStackTrace()[0].toString()));
        showVideoPanel();
    }

	/**
	 * This function is listening to the onclick event fire by the "snapshot" button
	 *
	 * @param v
	 */
    public void onSnapshot(View v)
    {
        Log.i(TAG,String.format("%s",new Exception().getStackTrace()[0].toString()));
        showVideoPanel();
    }

	/**
	 * This function is listening to the onclick event fire by the "channel list" button
	 *
	 * @param v
	 */
    public void onChannelList(View v)
    {
        Log.i(TAG,String.format("%s",new Exception().getStackTrace()[0].toString()));
        showVideoPanel();
    }

	/**
	 * This function is listening to the onclick event fire by the "previous channel" button
	 *
	 * @param v
	 */
    public void onPreviousChannel(View v)
    {
        Log.i(TAG,String.format("%s",new Exception().getStackTrace()[0].toString()));
        showVideoPanel();
    }

	/**
	 * This function is listening to the onclick event fire by the "next channel" button
	 *
	 * @param v
	 */
    public void onNextChannel(View v)
    {
        Log.i(TAG,String.format("%s",new Exception().getStackTrace()[0].toString()));
        showVideoPanel();
    }

    private boolean ResumeCurrentMirroring() {

        return false;
    }

	//implement IInformWall
	@Override
	public int GetPurpose() {
		return 2;
	}

	@Override
	public Object QueryInterface(String InterfaceName) {
		// Only the exact name "IInformWall" returns this object; any other name, including null,
		// returns null.
		if( "IInformWall".equals(InterfaceName) )
            return this;
        return null;
    }

	@Override
	public int GetWallWindowHandle() {
		return 0;
	}

	/**
	 * The view list is read from the service on the calling thread, and the overlay is updated on
	 * the main thread: directly when already there, otherwise through a post. Because of the post,
	 * the call can return before the overlay changes.
	 */
	@Override
	public void LayoutDidChanged(int layoutType) {
		
		 Log.i(TAG, "PlayerActivity - LayoutDidChanged is called");
		NSSService classService = NSSService.GetDefaultNSSService();
		// Declared final so the posted runnable can capture it; layoutType is copied into a final
		// local for the same reason.
		final ArrayList<NSInformViewInform> ViewInformList=classService.m_InformWallManager.GetInformViewInformList(); 
	
		 // This thread test, and the post to the main looper when it fails, is repeated in
		 // ViewAcquired, ViewRelease and ViewAppearanceChanged.
		 if(Thread.currentThread()==Looper.getMainLooper().getThread())
		 {
			m_pOverlayWin.SetWallViews(ViewInformList,layoutType);
		 }else{
				final int layOut = layoutType;
				Handler handler = new Handler(Looper.getMainLooper()); 
		 handler.post(new Runnable(){
	                    @Override
	                    public void run(){
	            			m_pOverlayWin.SetWallViews(ViewInformList,layOut);
	                 }
		 });
		 }
		
	}


	/**
	 * Passes the acquired view to the overlay on the main thread.
	 */
	@Override
	public void ViewAcquired(final NSInformViewInform viewInform) {
		Log.i(TAG, "PlayerActivity - ViewAcquired is called");
		 if(Thread.currentThread()==Looper.getMainLooper().getThread())
		 {
				m_pOverlayWin.ViewAcquired(viewInform);
		 }else{
		 Handler handler = new Handler(Looper.getMainLooper()); 
		 handler.post(new Runnable(){
	         @Override
	         public void run(){
	        	 m_pOverlayWin.ViewAcquired(viewInform);
	          }
		 });
		 }
	}


	/**
	 * Passes the released view to the overlay on the main thread.
	 */
	@Override
	public void ViewRelease(final NSInformViewInform viewInform) {
		 Log.i(TAG, "PlayerActivity - ViewRelease is called");
		 if(Thread.currentThread()==Looper.getMainLooper().getThread())
		 {
			 m_pOverlayWin.ViewRelease(viewInform);
		 }else{
		 Handler handler = new Handler(Looper.getMainLooper()); 
		 handler.post(new Runnable(){
	         @Override
	         public void run(){
	        	 m_pOverlayWin.ViewRelease(viewInform);
	          }
		 });
		 }
	}

	@Override
	public void ViewAppearanceChanged(final NSInformViewInform viewInform) {
        Log.i(TAG, "PlayerActivity - ViewAppearanceChanged is called");
		Log.i(TAG, "PlayerActivity - viewInform.ID = " + viewInform.ID()+ " - ViewAppearanceChanged is called");
        
        // In conference control mode 1, a view mode change of 1 sends the enter-full-view command
        // with this view's ID, and a change of 2 sends the leave command. These run on the
        // caller's thread, before the overlay update.
        if (viewInform.ViewModeChanged() == 1 || viewInform.ViewModeChanged() == 2) {
        	NSSService classService = NSSService.GetDefaultNSSService();
			if(classService.ConferenceControlMode() == 1 ){
				if(viewInform.ViewModeChanged() == 1){
					classService.SendEnterFullViewModeCMD2Admin(viewInform.ID());
				}		
				if(viewInform.ViewModeChanged() == 2){
					classService.SendLeaveFullViewModeCMD2Admin();
				}
			}
		}		
		
		 if(Thread.currentThread()==Looper.getMainLooper().getThread())
		 {
			 m_pOverlayWin.ChangeViewAppearance(viewInform);
		 }else{
		 Handler handler = new Handler(Looper.getMainLooper()); 
		 handler.post(new Runnable(){
	         @Override
	         public void run(){
	        	 m_pOverlayWin.ChangeViewAppearance(viewInform);
	          }
		 });
		 }
	}


	/**
	 * Trace: after an HDMI size of 1920x1080 has been rotated once, this returns 0,0,1080,1920.
	 * With no HDMI size it returns the display size.
	 */
	@Override
	public Rect GetWallRect() {
        if( m_hdmiResolutionWidth != 0 ) {
            return new Rect(0, 0, m_hdmiResolutionWidth, m_hdmiResolutionHeight);
        } else
		    return new Rect(0, 0, mScreenWidth, mScreenHeight);
	}

	/**
	 * Replaces any earlier callback. Null is accepted and checked before use.
	 */
	@Override
	public void SetCallBack(InformWallCallback callBack) {
		m_WallCallback = callBack;
	}


	/**
	 * Added handlers receive every payload described at m_SurfaceStatusChanged, including the ones
	 * simulated by onConfigurationChanged and ChangeWindowMode.
	 */
	@Override
	public void AddSurfaceEventHandler(NSSEvent.EventHandler handler) {
		m_SurfaceStatusChanged.AddHandler(handler);		
	}

	@Override
	public void RemoveSurfaceEventHandler(NSSEvent.EventHandler handler) {
		m_SurfaceStatusChanged.RemoveHandler(handler);
	}
	/**
	 * m_ProtectedSurfaceView is the 1x1 surface created in onCreate.
	 */
	SurfaceView m_SurfaceView, m_ProtectedSurfaceView;
    /**
     * Non-null while a surface has been announced as created and not yet as destroyed.
     * onConfigurationChanged, ChangeWindowMode mode 1 and surfaceDestroyed clear it.
     */
    SurfaceHolder m_SurfaceHolder = null;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG,"surfaceCreated holder=" + holder + " (static=" + m_SurfaceHolder + ")");
        // Keeps a single live holder: a create that arrives before the previous surface was
        // cleared throws a RuntimeException instead of announcing a second surface.
        if (m_SurfaceHolder != null) {
            throw new RuntimeException("m_SurfaceHolder is already set");
        }
        m_SurfaceHolder = holder;

        ArrayList<Object> args = new ArrayList<Object>();
        args.add("surfaceCreated");
        args.add(holder);
        // The same size rule as GetWallRect: the HDMI size when known, otherwise the display size.
        if(m_hdmiResolutionWidth != 0) {
            args.add(m_hdmiResolutionWidth);
            args.add(m_hdmiResolutionHeight);
        } else {
            args.add(mScreenWidth);
            args.add(mScreenHeight);
        }
        args.add(getApplicationContext());
        m_SurfaceStatusChanged.Raise(this, args);


        // LaunchActivityExchange is notified only after the handlers have received the new
        // surface.
        LaunchActivityExchange.getInstance().notifyExchange(this);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

	/**
	 * After a wall resize the change is reported as a fresh surfaceCreated; otherwise as a
	 * surfaceChanged carrying the format and size.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Logger.OutputLog(Log.VERBOSE, "surfaceChanged fmt=" + format + " size=" + width + "x" + height + " holder=" + holder);

		if(m_bWallSizeChanged){
            // The holder is stored again because onConfigurationChanged cleared it before the
            // resize.
            m_SurfaceHolder = holder;

			ArrayList<Object> args = new ArrayList<Object>();
			args.add("surfaceCreated");
			args.add(holder);
            if(m_hdmiResolutionWidth != 0) {
                args.add(m_hdmiResolutionWidth);
                args.add(m_hdmiResolutionHeight);
            } else {
                args.add(mScreenWidth);
                args.add(mScreenHeight);
            }
			args.add(getApplicationContext());
			m_SurfaceStatusChanged.Raise(this, args);
			m_bWallSizeChanged = false;
		}else
		{
			ArrayList<Object> args = new ArrayList<Object>();
			args.add("surfaceChanged");
			args.add(holder);
			args.add(format);
			args.add(width);
			args.add(height);
			m_SurfaceStatusChanged.Raise(this, args);
			
		}
        // Runs on both paths, so StateChanged fires once for every surfaceChanged, carrying a
        // single value of 2.
        ArrayList<Object> args = new ArrayList<Object>();
        args.add(2);
        StateChanged.Raise(this, args);
	}

    boolean m_bSurfaceDestroyed;

	/**
	 * Raises surfaceDestroyed, clears the holder, and then raises StateChanged with the same value
	 * as surfaceChanged.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        // A null holder means the destruction was already announced by onConfigurationChanged or
        // ChangeWindowMode mode 1, so no second event is sent.
        if( m_SurfaceHolder == null )
            return;

        Logger.OutputLog(Log.VERBOSE, "surfaceDestroyed holder=" + holder + " (static=" + m_SurfaceHolder + ")");

		ArrayList<Object> status = new ArrayList<Object>();
		status.add("surfaceDestroyed");
		status.add(holder);
		m_SurfaceStatusChanged.Raise(this, status);
		m_SurfaceHolder = null;

        ArrayList<Object> args = new ArrayList<Object>();
        args.add(2);
        StateChanged.Raise(this, args);

        m_bSurfaceDestroyed = true;
    }

	/**
	 * Pauses the HDMI RX player if the service has one, then asks the service to stop all
	 * mirroring.
	 */
	private void SuspendCurrentMirroring() {
		HDMIRxPlayer hdmiRxPlayer = (HDMIRxPlayer)m_Service.GetPlaybackDevice("HDMIRxPlayer");
		if( hdmiRxPlayer != null )
			hdmiRxPlayer.Pause();
		m_Service.StopAllMirror();
	}

	/**
	 * Null before onCreate and after onDestroy. IInformWall calls other than GetOverlayWidget use
	 * it without a null check.
	 */
	OverlayDummyWindow m_pOverlayWin = null;

	/**
	 * The service singleton, fetched in onCreate.
	 */
	NSSService m_Service = null;

	/**
	 * 0 until RegisterExecutor returns in onCreate.
	 */
	long mExecutor_StatusInfo_handle = 0;

	@Override
	public void SetCallBack(long callback) {
	}

	/**
	 * Returns true without storing the operation. Work reaches this executor through
	 * ExecSelfOperation.
	 */
	@Override
	public boolean SetOperation(PMOperation operation, int op_id) {
		return true;
	}

	@Override
	public boolean RemoveOperation(int op_id) {
		return true;
	}

	@Override
	public void ExecOperation(PMOperation operation, boolean sync) {		
	}

	/**
	 * Only "PM_OP_StatusInfo_Update" does any work, and every name returns true. gInData must
	 * contain every listed key with the expected boxed type; a missing key throws
	 * NullPointerException when unboxed.
	 */
	@Override
	public boolean ExecSelfOperation(final String op_name,
			final HashMap<String, Object> gInData,
			final HashMap<String, Object> gOutData) {
		// On the main thread the update runs inline. Other threads post it to the main looper and
		// block until it has run.
		if( Looper.getMainLooper().getThread() == Thread.currentThread() ) {
			if( op_name.equals("PM_OP_StatusInfo_Update") ) {
				String controllerName = (String)gInData.get("ControllerName");
				int displayViewId = (Integer)gInData.get("DisplayViewID");
				float fps = (Float)gInData.get("FPS");
				float bps = (Float)gInData.get("BPS");
				float fps_max = (Float)gInData.get("FPS_MAX");
				float bps_max = (Float)gInData.get("BPS_MAX");
				int rssi_db = (Integer)gInData.get("RSSI_dB");
				int rssi_percent = (Integer)gInData.get("RSSI_Percent");
				float rtt = (Float)gInData.get("RTT");

                m_pOverlayWin.updateStatusInfo(displayViewId, fps, bps, fps_max, bps_max, rssi_db, rssi_percent, rtt);
			}

			return true;
		}
		else {
			// Run on the main thread and wait for it to finish
			final PMSyncEvent CallFinishedEvent = new PMSyncEvent();
			// The result holder is written by the posted block and read only after the wait below.
			final ParameterHelper.Out< Boolean > outRet = new ParameterHelper.Out<Boolean>(true);

			// The block is posted to the main looper, so this branch returns only after the
			// overlay has been updated on the UI thread.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					if( op_name.equals("PM_OP_StatusInfo_Update") ) {
						String controllerName = (String)gInData.get("ControllerName");
						int displayViewId = (Integer)gInData.get("DisplayViewID");
						float fps = (Float)gInData.get("FPS");
						float bps = (Float)gInData.get("BPS");
						float fps_max = (Float)gInData.get("FPS_MAX");
						float bps_max = (Float)gInData.get("BPS_MAX");
						int rssi_db = (Integer)gInData.get("RSSI_dB");
						int rssi_percent = (Integer)gInData.get("RSSI_Percent");
						float rtt = (Float)gInData.get("RTT");

                        m_pOverlayWin.updateStatusInfo(displayViewId, fps, bps, fps_max, bps_max, rssi_db, rssi_percent, rtt);
					}

					// The result is set before the event is signalled, so the value read after
					// doWait is the final one.
					outRet.set(true);
					CallFinishedEvent.doNotify();
				}
			});

			// Blocks this worker thread until the posted block calls doNotify.
			CallFinishedEvent.doWait();

			return outRet.get();
		}
	}


	/**
	 * Moves the player to the background by showing the home screen, and returns true.
	 */
	@Override
	public boolean Suspend() {
		AppTaskUtils.ShowHomeScreen(this);
		return true;
	}


	/**
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing PlayerActivity to the front instead of
	 * stacking a new one.
	 */
	@Override
	public boolean Resume() {
		Intent playerActivityIntent = new Intent(this, PlayerActivity.class);
        playerActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(playerActivityIntent);
		return true;
	}


	/**
	 * Mode 0 returns from the floating window to full screen, mode 1 moves into the floating
	 * window, and mode 2 closes the floating window without bringing the activity back. Asking for
	 * the current mode returns true and changes nothing.
	 */
	@Override
	public boolean ChangeWindowMode(int mode, NSSFloatingWin floatingWin) {
		if( m_WinMode == mode )
			return true;

		// The floating handler is removed before the simulated destroy, so the window's own
		// surface events stop reaching the service. Resume() then brings the activity forward.
		if( mode == 0 ) {
			//Disable to catch surface related event from floating window
			m_FloatingWin.RemoveSurfaceEventHandler(this.m_floatingWinSurfaceEventHandler);
			//Simulate surface destroyed to trigger service and window state changed;
			ArrayList<Object> status = new ArrayList<Object>();
        	status.add("surfaceDestroyed");
        	status.add(m_FloatingWin.GetSurfaceHolder());
        	m_SurfaceStatusChanged.Raise(this, status);

			m_FloatingWin.Dispose();
			m_FloatingWin = null;

			m_WinMode = 0;
			
			return Resume();
		}
		else if( mode == 1 ) {
			// The cast requires a FloatingPlayerWindow. The handler is attached before show(), so
			// the floating surface's creation reaches the service.
			m_FloatingWin = (FloatingPlayerWindow)floatingWin;
			//Catch surface related event from floating window
			m_FloatingWin.AddSurfaceEventHandler(m_floatingWinSurfaceEventHandler);
			m_FloatingWin.show();
			
			//Simulate surface destroyed to trigger service and window state changed;
			ArrayList<Object> status = new ArrayList<Object>();
			status.add("surfaceDestroyed");
			// The activity's holder is announced as destroyed and cleared, so a later
			// surfaceCreated passes the already-set check. It may already be null here.
			status.add(this.m_SurfaceHolder);
			m_SurfaceStatusChanged.Raise(this, status);
			m_SurfaceHolder = null;

			// Suspend hides the activity behind the home screen while the floating window stays
			// visible.
			Suspend();
			
			m_WinMode = 1;
				
			return true;
		}
		else if( mode == 2 ) {
			// Tears down the floating window the same way as mode 0, but does not call Resume.
			m_FloatingWin.RemoveSurfaceEventHandler(this.m_floatingWinSurfaceEventHandler);
			//Simulate surface destroyed to trigger service and window state changed;
			ArrayList<Object> status = new ArrayList<Object>();
        	status.add("surfaceDestroyed");
        	status.add(m_FloatingWin.GetSurfaceHolder());
        	m_SurfaceStatusChanged.Raise(this, status);

			m_FloatingWin.Dispose();
			m_FloatingWin = null;

			m_WinMode = 2;

			return true;
		}
		
		// Any mode other than 0, 1 or 2 leaves the state unchanged and returns false.
		return false;
	}

	/**
	 * Observers are called only when some are registered. The super method is not called.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( m_ResultObserverList.size() != 0 ) {
			ArrayList<NSSActivity.ResultObserver> observers;
			synchronized (this) {
				// The list is copied while holding the activity's monitor, and observers are
				// called from the copy outside the lock.
				observers = (ArrayList<NSSActivity.ResultObserver>)m_ResultObserverList.clone();
			}
			for( NSSActivity.ResultObserver observer : observers )
				observer.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean isInformViewExist(int viewID) {
		return m_pOverlayWin.isInformViewReady(viewID);
	}


	/**
	 * Every view ID receives the same 1x1 surface instance created in onCreate.
	 */
	@Override
	public Object AttachProtectedSurfaceToView(int viewID) {
		m_pOverlayWin.AttachProtectedSurfaceToView(viewID, m_ProtectedSurfaceView);
		return m_ProtectedSurfaceView;
	}


	/**
	 * Detaches that same shared protected surface from the given view.
	 */
	@Override
	public void DeattachProtectedSurfaceFromView(int viewID) {
		m_pOverlayWin.DeattachProtectedSurfaceFromView(viewID, m_ProtectedSurfaceView);
	}

	/**
	 * The send methods have empty bodies, and handleMessage only checks whether the activity still
	 * exists.
	 */
	public static class MainHandler extends Handler {
		public void sendRectSize(int width, int height)
	    {
	    }
	    
	    public void sendZoomArea(int toppingInillegal, int zoomInillegal)
	    {
	    }
	    
	    public void sendRotateDeg(int degreesClockwise)
	    {
	    }
		
	    /**
	     * The weak reference does not keep a finished activity alive while messages are queued.
	     */
	    private WeakReference<PlayerActivity> mWeakActivity;
	     
	    public MainHandler(PlayerActivity activity){
	        mWeakActivity = new WeakReference<PlayerActivity>(activity);
	    }

	    
	    @Override
	    public void handleMessage(Message msg)
	    {
	        PlayerActivity activity = mWeakActivity.get();
	        // The reference is null once the activity has been garbage collected, and the message
	        // is then logged and dropped.
	        if (activity == null)
	        {
	            Log.d(TAG, "Got message for dead activity");
	            return;
	        }

	    }
	}
	
}
