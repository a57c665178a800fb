package com.altavo.nss.multiview;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import nss.model.AppSetting;
import nss.model.HDMIRxPlayer;
import nss.model.NSSActivity;
import nss.model.NSSService;
import nss.translator.InformWall.NSInformViewInform;
import nss.utils.MainLooperAssistant;

public class OverlayDummyWindow implements TouchStatusChangeListener.listener, SelectViewChangeListener.listener, DialogInterface.OnDismissListener, IRActionCallback 
{
	public static boolean im_HdmiHdcpOn;
	static List<AttendeeInfoForListBox> items = new ArrayList<AttendeeInfoForListBox>();
	private NSSService m_Service = null;
	private int ScreenHeight = 0;
	private int ScreenWidth = 0;
	private ArrayList<InformViewBorder> m_dicViewBorders = new ArrayList<InformViewBorder>();
	private HDMIRxPlayer m_HDMIRxPlayer = null;
	private InformViewBorder m_CurrentFocusBorder = null;
	public LinearLayoutTouchTimerListener mWorkingTouchTimerListener= null;
	private Timer m_BottomHotZone_Timer =null;
	private NSInformViewInform m_FullViewInfo = null;

	public class ActionSortCut
	{
		public NSSActivity m_WorkingActivity= null;
		public RelativeLayout hotZone= null;
		public RelativeLayout  brLeftHotZone= null;
		public RelativeLayout  brRightHotZone= null; 
		public RelativeLayout  brBottomHotZone = null;

		public LinearLayout InfoJoinerNameLayout= null;
		public LinearLayout brInformationBar = null;
		public TextView tv_InfoJoinerName = null;

		public FrameLayout  inFormWall_frameLayout = null;

		/**
		 * Alpha 0 keeps the hot zones invisible while they still take clicks.
		 */
		public int backgroundColor = Color.argb(0, 255, 255, 255);
		public int borderColor = Color.argb(0, 255, 255, 255);

		public ListView  AttendeeList = null;	
		public ItemAdapter itemAdapter = null;	

		FrameLayout parent_hotzone_0 = null;
		FrameLayout parent_hotzone_1 = null;

		/**
		 * Builds the edge hot zones, the attendee list and the info bar for purpose 1 or 2; any
		 * other purpose adds nothing. Children added later are drawn above earlier ones, so the
		 * info bar sits on top of the list, which sits on top of the hot zones.
		 */
		private void addHotZone()
		{
			if(m_WorkingActivity.GetPurpose() == 1)
			{
				FrameLayout layout = null;
				// The host container for purpose 1 depends on IsNarvi.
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
				// -1 is MATCH_PARENT and replaces the screen size passed to the constructor.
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
				// In purpose 1 the side strips are disabled; only the bottom strip is enabled.
				brLeftHotZone.setEnabled(false);
				customView(brLeftHotZone,backgroundColor,borderColor);
				brLeftHotZone.setVisibility(View.VISIBLE);

				// 30 px wide and ScreenHeight-30 tall, so the side strips stop where the bottom
				// strip begins.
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
				// The bottom strip occupies the last 30 px of the screen height.
				brBottomHotZone.setY(ScreenHeight-30);
				brBottomHotZone.setEnabled(true);
				customView(brBottomHotZone, backgroundColor,borderColor);
				brBottomHotZone.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params3= new RelativeLayout.LayoutParams(ScreenWidth, 30);
				params3.addRule(RelativeLayout.BELOW, brLeftHotZone.getId());
				params3.addRule(RelativeLayout.BELOW, brRightHotZone.getId());
				params3.width = ScreenWidth;
				params3.height = 0;
				hotZone.addView(brBottomHotZone, params3);

				//Attendee List
				int attendeeListWidth = (int)(AppSetting.GetDefaultSetting().ScreenHeight() / 2.347);

				AttendeeList = new ListView(m_WorkingActivity);
				AttendeeList.setX((ScreenWidth - attendeeListWidth));
				AttendeeList.setY(0);
				customViewForInformWall(AttendeeList, Color.argb(255, 78, 78, 78), -1, 1,0);	
				// The list starts hidden and is shown elsewhere.
				AttendeeList.setVisibility(View.INVISIBLE);

				FrameLayout.LayoutParams paramsListView = new FrameLayout.LayoutParams(
						(int)(attendeeListWidth),
						(int)(ScreenHeight));

				parent_hotzone_0.addView(AttendeeList, paramsListView);

				// The adapter is bound to the static items list, which every instance shares.
				itemAdapter = new ItemAdapter(m_WorkingActivity, nssApplication.getResId("single_item", "layout"), items);				            	    				
				AttendeeList.setAdapter(itemAdapter);
				AttendeeList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
						// This runs on every layout pass of the list, but regenerates the list
						// only in conference control modes 1 and 2.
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
				// With a null root, layout params declared on the infobar's XML root are dropped,
				// and the default FrameLayout params apply.
				myLayout = (LinearLayout) layoutInflater.inflate(nssApplication.getResId("infobar", "layout"), null);
				parent_hotzone_0.addView(myLayout);

				// Called only once the infobar is attached to parent_hotzone_0.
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

				// In purpose 2 the side strips are only 5 px wide.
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
								(int)(attendeeListWidth),
								(int)(ScreenHeight));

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

		/**
		 * Only purpose 2 gets the transparent, full-size inform wall frame.
		 */
		private void addInformWallBorder()
		{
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

		void customView(View v, int color, int strokeColor) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.RECTANGLE);
			// The radii come in x/y pairs in the order top-left, top-right, bottom-right,
			// bottom-left, so only the top corners are rounded, by 8 px.
			shape.setCornerRadii(new float[] { 8, 8, 8, 8, 0, 0, 0, 0 });
			shape.setColor(color);
			v.setBackgroundDrawable(shape);
		}

		private void brBottomHotZone_MouseEnter()
		{
			// Nothing happens until at least one view border exists.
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

					// The HDMI Rx player is created lazily, and only on the rtk1295_android6 SOC.
					if (m_HDMIRxPlayer == null && AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6"))
					{
						m_HDMIRxPlayer=  HDMIRxPlayer.GetHDMIRxPlayer("rtk1295_android6");}
					// A focused border with no joiner name while HDMI input plays is labelled
					// "HDMI IN".
					if(m_HDMIRxPlayer != null && m_HDMIRxPlayer.isPlaying() && m_CurrentFocusBorder.JoinerName()==null)
					{
						tv_InfoJoinerName.setText("HDMI IN");						
					}
					tv_InfoJoinerName.setVisibility(View.VISIBLE);
				}				
				//Setup common hide information bar timeout event 
				if(m_BottomHotZone_Timer!= null) m_BottomHotZone_Timer.purge();
				if(m_BottomHotZone_Timer== null) 
					m_BottomHotZone_Timer = new Timer();
				else
				{	
					brInformationBar.setVisibility(View.VISIBLE);
				}

				// The delay is BottomHotZoneTime seconds converted to milliseconds, e.g. 5 gives
				// 5000 ms. TimerTask runs on the timer thread, so the view changes are posted to
				// the main thread.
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
		 * Hides the info bar and joiner name and, in full view, the focus decoration. It touches
		 * views, so it must run on the main thread.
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
		 * Reads the first line of the sysfs HDCP status: "None" means off, anything else means on.
		 * The result is also stored in the static im_HdmiHdcpOn. On IOException the last stored
		 * value is returned unchanged.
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
	}
}
