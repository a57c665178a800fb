package com.altavo.nss.multiview;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.ArrayMap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.Iterator;
import nss.Broadcast_Record.SynLiveStatus;
import nss.model.AppSetting;
import nss.model.NSSActivity;
import nss.model.NSSHostJoiner;
import nss.model.NSSService;
import nss.translator.InformWall.NSInformViewInform;
import nss.translator.InformWall.NSInformWallManager;

public class OverlayDummyWindow implements
		TouchStatusChangeListener.listener, SelectViewChangeListener.listener, DialogInterface.OnDismissListener, IRActionCallback {
	
	    /**
	     * These statics are shared by every instance, so session handlers and flags set by one
	     * window are seen by the others.
	     */
	    static boolean imRecordAction_Enable = true;
	    static StreamMainDialogFragment streamMainDialogFragment = null;

	    protected static TwitchSessionHandler twitchSessionHandler = null;
	    protected static YoutubeSessionHandler youtubeSessionHandler = null;
	    protected static CustomRTMPSessionHandler customRTMPSessionHandler = null;

	    static boolean m_bShowStatusInfo = false;
	private NSSActivity m_Owner = null;
	private NSSService m_Service = null;
	
	public ActionSortCut brActionGroup = null;

	private ArrayList<InformViewBorder> m_dicViewBorders = new ArrayList<InformViewBorder>();
	private ArrayMap<InformViewBorder, LinearLayoutTouchTimerListener> m_dicTouchListenerBorders = new ArrayMap<InformViewBorder, LinearLayoutTouchTimerListener>();
	private InformViewBorder m_CurrentFocusBorder = null;
	
	public LinearLayoutTouchTimerListener mWorkingTouchTimerListener = null;
	private SelectViewChangeListener selectedViewChangelistener = new SelectViewChangeListener(0);
	
	private InformViewBorder m_ActiveButtonBorder = null;
	private NSInformViewInform m_FullViewInfo = null;
	/**
	 * -1 before any view is entered, so the first entry into full view takes the refocus branch
	 * unless that view's ID is -1.
	 */
	private int m_CurrentViewID = -1;

	public void ChangeViewAppearance(NSInformViewInform state) {

		// 0 updates geometry only. 1 shows the target as full view and hides the others. 2
		// restores multi-view, shows the others and clears m_FullViewInfo. Any other nonzero value
		// puts the target in multi-view and leaves the others as they are.
		if (state.ViewModeChanged() == 0){
			Iterator<InformViewBorder>   dicViewBorders = m_dicViewBorders.iterator();

			while (dicViewBorders.hasNext()) {
				InformViewBorder border = dicViewBorders.next();
				if (border.GetViewInform().ID() == state.ID()) {
					border.GetViewInform().setRect(state.Rect());
					setLinearLayoutPara(resolutionTransformationWidth(state.Rect().width()), 
							resolutionTransformationHeight(state.Rect().height()), resolutionTransformationWidth(state.Rect().left), resolutionTransformationHeight(state.Rect().top), border);
					// With at most one border, the hot zone is moved to the front of the parent so
					// it stays above that border.
					if (m_dicViewBorders.size() <= 1) {
						brActionGroup.getParentFrameLayout()
								.bringChildToFront( brActionGroup.getHotZoneParent());
						border.setEnabled(true);
					}
					// Only the first border with a matching ID is updated, so view IDs are
					// expected to be unique.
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
		// Focus and the working touch listener change only when a different view is entered.
		// Re-entering the current view skips this block but still enters full view.
		if (st.ID() != m_CurrentViewID) {
			m_CurrentViewID = st.ID();
			
			this.setCurrentFocusBorder(m_ActiveButtonBorder);
			if (mWorkingTouchTimerListener != null) {
				if (m_ActiveButtonBorder != mWorkingTouchTimerListener.m_viewBorder) {
					mWorkingTouchTimerListener.mTouchTime.purge();
					// Clears the old border's highlight with a fully transparent stroke and square
					// corners.
					customViewForInformWall(mWorkingTouchTimerListener.m_viewBorder, Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255), 10, 0);	
				}
			}
			// Null when the border was never registered, which happens whenever it was not added
			// through the purpose-2 path.
			this.mWorkingTouchTimerListener = m_dicTouchListenerBorders.get(m_ActiveButtonBorder);
			selectedViewChangelistener.ViewChanged(m_CurrentViewID);
		}

		this.imBorderEnterFullView_MouseLeftButtonDown(m_ActiveButtonBorder);
	}
	
	private void OnEnterLeaveFullViewMode(java.util.HashMap<String, Object> pairs,java.util.HashMap<String, Object> optionals) 
	{
		NSInformWallManager m_InformWallManager = m_Service.m_InformWallManager;
		// Does nothing unless a full-view border is recorded.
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
	 * Searches the list passed in but removes the match from m_dicViewBorders. The break right
	 * after the removal matters: when viewInfoDic is m_dicViewBorders, going on with the same
	 * iterator would throw ConcurrentModificationException. Returns null when no ID matches.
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
	
	private void removeViewBorderFromLayout(InformViewBorder viewBorder)
	{
		// Purposes 1 and 2 are handled the same way. For any other purpose the border stays in the
		// layout and in the listener map.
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
	    // Radii are x/y pairs in the order top-left, top-right, bottom-right, bottom-left, so only
	    // the top two corners get an 8px radius.
	    gd.setCornerRadii(new float[] {
	    		8, 8, 8, 8, 0, 0, 0, 0
	    });
	    gd.setColor(round_backgroundcolor);
	    gd.setStroke(10, line_color);
	    v.setBackgroundDrawable(gd);
	}
	
	 private void customViewForInformWall( View  v,	int round_backgroundcolor,int line_color,int thickness,int round )
		{
		    // Every corner uses the same radius, and a round of 0 gives square corners.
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
	private void addViewBorderToLayout(int w, int h, int x, int y,int gravity,InformViewBorder viewBorder)
	{
		// Borders are created and given listeners only for purpose 2. A gravity of -1 keeps the
		// default gravity.
		if (m_Owner.GetPurpose() == 2)
		{			
			FrameLayout parentFrameLayout =  brActionGroup.inFormWall_frameLayout;
			FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(w, h);
			if ( gravity != -1 )
				linearParams.gravity = gravity;
			// LinearLayout.LayoutParams.MATCH_PARENT equals -1 and is used here as the child
			// index, so the border is appended as the last and topmost child of the frame layout.
			parentFrameLayout.addView(viewBorder,LinearLayout.LayoutParams.MATCH_PARENT, linearParams);
			// There is one listener per border, serving both touch and hover. It is stored so a
			// later focus change can find and purge it.
			LinearLayoutTouchTimerListener m_BReqestPresentListener = new LinearLayoutTouchTimerListener(viewBorder,m_Owner);
			viewBorder.setOnTouchListener(m_BReqestPresentListener);
			viewBorder.setOnHoverListener(m_BReqestPresentListener);
			viewBorder.setVisibility(View.VISIBLE);
				
			m_dicTouchListenerBorders.put(viewBorder, m_BReqestPresentListener);
			
		}
	}

	private void setLinearLayoutPara(int w, int h, int x, int y,LinearLayout viewBorder)
	{
		// The border must already be attached with layout params. Width and height always apply,
		// and an x or y of -1 leaves that position unchanged.
		ViewGroup.LayoutParams linearParams =  viewBorder.getLayoutParams();
		
		linearParams.height = h;
		linearParams.width = w;
		viewBorder.setLayoutParams(linearParams);

        if (x != -1)
        	viewBorder.setX(x);
        
        if (y != -1)
        	viewBorder.setY(y);
	}
	
	private void Border_LongClickDown(int x, int y,InformViewBorder idSender)
	{
		// Input goes to the focused border, not to idSender, and is dropped when there is no focus
		// or no back-channel operation. HIDAction codes for mouse are 0 move, 1 down, 2 up, 3
		// long-click down, 4 long-click up and 15 double click. With x = 100 and
		// BackChannelxConstant = 2, MouseParam1 is 200.
		if ((m_CurrentFocusBorder != null) && (m_CurrentFocusBorder.HIDBackOperation() != null)) {
			Log.i("OverlayDummyWindow", "20180627 - Border_LongClickDown is called" + " - x = " + x + " y = " + y);
			java.util.HashMap<String, Object> ctl = new java.util.HashMap<String, Object>();
			InformViewBorder.HIDBackParameters hidParam = m_CurrentFocusBorder.HIDBackParameters();
			ctl.put("HIDType", 1);// Mouse = 1
			ctl.put("HIDAction", 3);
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
			ctl.put("HIDType", 1);// Mouse = 1
			ctl.put("HIDAction", 4);
			ctl.put("MouseParam1", (x * hidParam.BackChannelxConstant ));
			ctl.put("MouseParam2", (y * hidParam.BackChannelyConstant ));
			m_CurrentFocusBorder.HIDBackOperation().ExecOperation(ctl, null);
		}
	}

	public void Border_KeyDown(int keycode, KeyEvent evt)
	{
		// Ctrl+F toggles the status display only when no border has back-channel input enabled. If
		// a back-channel operation exists, the key is still forwarded as well.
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
			ctl.put("HIDType", 2);
			ctl.put("HIDAction", 8);// Keyboard Down = 8, Keyboard Up = 9
			ctl.put("Symbol", keycode);
			m_CurrentFocusBorder.HIDBackOperation().ExecOperation(ctl, null);
		}
	}
	
	public void Border_KeyUp(int keycode)
	{
		if ((m_CurrentFocusBorder != null) && (m_CurrentFocusBorder.HIDBackOperation() != null)) {
			java.util.HashMap<String, Object> ctl = new java.util.HashMap<String, Object>();
			ctl.put("HIDType", 2);
			ctl.put("HIDAction", 9);// Keyboard Down = 8, Keyboard Up = 9
			ctl.put("Symbol", keycode);
			m_CurrentFocusBorder.HIDBackOperation().ExecOperation(ctl, null);
		}
	}
	
	private void Border_MouseDown(int x, int y,InformViewBorder idSender)
	{
		if ((m_CurrentFocusBorder != null) && (m_CurrentFocusBorder.HIDBackOperation() != null)) {
			java.util.HashMap<String, Object> ctl = new java.util.HashMap<String, Object>();
			InformViewBorder.HIDBackParameters hidParam = m_CurrentFocusBorder.HIDBackParameters();
			ctl.put("HIDType", 1);// Mouse = 1
			ctl.put("HIDAction", 1);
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
			ctl.put("HIDType", 1);// Mouse = 1
			ctl.put("HIDAction", 2);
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
			ctl.put("HIDType", 1);// Mouse = 1
			ctl.put("HIDAction", 0);
			ctl.put("MouseParam1", x * hidParam.BackChannelxConstant);
			ctl.put("MouseParam2", y * hidParam.BackChannelyConstant);
			m_CurrentFocusBorder.HIDBackOperation().ExecOperation(ctl, null);
		}
	}

	private void Border_TouchEvent(MotionEvent touch)
	{
		if ((m_CurrentFocusBorder != null) && (m_CurrentFocusBorder.HIDBackOperation() != null)) {
			java.util.HashMap<String,Object> ctl = new java.util.HashMap<String,Object>();
			int Count = touch.getPointerCount();
			int actionIndex = touch.getActionIndex();
			ctl.put("HIDType", 4);
			// Count is the total pointer count, but entries keyed "0", "1", ... are written only
			// for finger and stylus pointers. With a mouse pointer present, fewer entries than
			// Count can arrive.
			ctl.put("Count", Count);
			int iTouchIndex = 0;
			int x,y;
			for (int index = 0; index < Count; ++index) {
				if (touch.getToolType(index) == MotionEvent.TOOL_TYPE_FINGER || touch.getToolType(index) == MotionEvent.TOOL_TYPE_STYLUS) {
					InformViewBorder.HIDBackParameters hidParam = m_CurrentFocusBorder.HIDBackParameters();
					java.util.HashMap<String,Object> ctl_touch = new java.util.HashMap<String,Object>();
					int id = touch.getPointerId(index);
					// Scaled with the touch constants, not the mouse ones, then truncated toward
					// zero: getX 100.7 with a constant of 1 gives 100.
					x = (int)(touch.getX(index) * hidParam.BackChannelTouchxConstant);
					y = (int)(touch.getY(index) * hidParam.BackChannelTouchyConstant);
					ctl_touch.put("ID", touch.getPointerId(index));
					// Only the pointer that caused this event reports down (17) or up (18). Every
					// other pointer, and any other action, reports move (16).
					if (index == actionIndex) {
						if (touch.getActionMasked() == MotionEvent.ACTION_DOWN || touch.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)
							ctl_touch.put("HIDAction", 17);// Touch Down = 17
						else if (touch.getActionMasked() == MotionEvent.ACTION_UP || touch.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
							ctl_touch.put("HIDAction", 18);// Touch Up = 18
						else {
							ctl_touch.put("HIDAction", 16);// Touch Move = 16
						}
					} else {
						ctl_touch.put("HIDAction", 16);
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
			ctl.put("HIDType", 1);// Mouse = 1
			ctl.put("HIDAction", 15);
			ctl.put("MouseParam1", x * hidParam.BackChannelxConstant);
			ctl.put("MouseParam2", y * hidParam.BackChannelyConstant);
			m_CurrentFocusBorder.HIDBackOperation().ExecOperation(ctl, null);
		}
	}
	
	void showDialog(){  
		FragmentTransaction ft = m_Owner.getFragmentManager().beginTransaction();
	    // Removing the existing "dialog" fragment in the same transaction keeps a single dialog on
	    // screen. The back stack entry lets Back close it.
	    Fragment prev =  m_Owner.getFragmentManager().findFragmentByTag("dialog");
	    if (prev != null) {
	        ft.remove(prev);
	    }
	    ft.addToBackStack(null);
	    
	    streamMainDialogFragment = StreamMainDialogFragment.newInstance();
	    streamMainDialogFragment.show(ft, "dialog");
	}
	  
	@Override
	public void onDismiss(DialogInterface arg0) {
	    // Start flags are checked in the order Twitch, YouTube, custom RTMP, and only the first
	    // set flag starts a session. Each flag is cleared before starting so a later dismiss does
	    // not restart it. The other handlers are cleaned up so only one session stays live.
	    if(TwitchSessionHandler.onStartButtonClicked) {
	        TwitchSessionHandler.onStartButtonClicked = false;

	        Log.d("OverlayDummyWindow", "twitch startStreaming");
	        twitchSessionHandler.startStreaming();
	        SynLiveStatus.castStatus = 3;//status: 2 -> youtube, 3 -> twitch, 4 -> customRTMP
	        // Recording stays disabled while a stream is running.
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
	        SynLiveStatus.castStatus = 2;//status: 2 -> youtube, 3 -> twitch, 4 -> customRTMP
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
	        SynLiveStatus.castStatus = 4;//status: 2 -> youtube, 3 -> twitch, 4 -> customRTMP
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
	        // The dialog was dismissed without a start, so every handler is cleaned up.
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
	
	public boolean onStreamingClicked(int resolution){
		// Streaming is offered only on this SOC, and any other SOC returns false without touching
		// state.
		if(!AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6")){
			return false;
		}
		ConnectivityManager conf = (ConnectivityManager)m_Owner.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = conf.getActiveNetworkInfo();
		
		switch (SynLiveStatus.castStatus){
        	case 0:
        		// Starting requires an active, connected network. Otherwise a warning is shown and
        		// false is returned.
        		if ((mNetworkInfo != null) && (mNetworkInfo.isConnected())){
        			showDialog();  // Display streaming dialog
                    return true;
            	}
                else{
                	showStreamingDisconnectWarning();
                	return false;
                }
            case 2:// stop streaming to youtube
            	// Stopping any live session resets castStatus to 0, sets rtmpNetworkStatus to 4096
            	// and re-enables recording. A resolution of 257 also shows the disconnect warning.
            	youtubeSessionHandler.cleanUp();
            	SynLiveStatus.castStatus = 0;
            	SynLiveStatus.rtmpNetworkStatus = 4096;
            	imRecordAction_Enable = true;
            	UpdateActionShortCutImg();
            	
            	if(resolution == 257){
            		showStreamingDisconnectWarning();
            	}
            	break;
            case 3:
            	twitchSessionHandler.cleanUp();
            	SynLiveStatus.castStatus = 0;
            	SynLiveStatus.rtmpNetworkStatus = 4096;
            	imRecordAction_Enable = true;
            	UpdateActionShortCutImg();
            	
            	if(resolution == 257){
                	showStreamingDisconnectWarning();
                }
            	break;
            case 4:
            	customRTMPSessionHandler.cleanUp();
            	SynLiveStatus.castStatus = 0;
            	SynLiveStatus.rtmpNetworkStatus = 4096;
            	imRecordAction_Enable = true;
            	UpdateActionShortCutImg();
            	
            	if(resolution == 257){
                	showStreamingDisconnectWarning();
                }
            	break;
                // An unrecognised castStatus changes nothing but still returns true.
                default:
                	break;
        }
		return true;
	}
}
