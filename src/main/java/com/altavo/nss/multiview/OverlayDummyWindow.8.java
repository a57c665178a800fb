package com.altavo.nss.multiview;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.Timer;
import nss.model.AppSetting;
import nss.model.NSSActivity;

public class OverlayDummyWindow
		implements TouchStatusChangeListener.listener, SelectViewChangeListener.listener, DialogInterface.OnDismissListener, IRActionCallback
{
	/**
	 * Static, so the last dragged position is shared by every ActionSortCut and outlives the one
	 * that recorded it. -1 in either axis means nothing has been recorded yet.
	 */
	static float position_x = -1;
	static float position_y = -1;

	/**
	 * Static, so the mode and layout type apply to every ActionSortCut created after they are set.
	 */
	public static int TouchMode = 0;
	public static int m_ActionShortCutType = 0;

	private NSSActivity m_Owner = null;

	public ActionSortCut brActionGroup = null;

	public class ActionSortCut
	{
		public Timer mHdmiStatusTimer = null;
		public HdmiStatusTimerTask hdmiStatusTimerTask = null;
		public NSSActivity m_WorkingActivity = null;
		public ActionSortCutOnClickListener clickListener = new ActionSortCutOnClickListener();
		public FrameLayout parentFrameLayout = null;
		public RelativeLayout parentLayout = null;
		public RelativeLayout parent2layerLayout = null;
		public ImageView imActionMenu = null;
		public TextView imLoginCode = null;
		public ImageView imStopAllAction = null;
		public ImageView imAnnotatorAction = null;
		public ImageView imConferenceAction = null;
		public ImageView imEnableUsbBackChannelAction = null;
		public ImageView imDocumentShareAction = null;
		public ImageView imMin = null;
		public ImageView imSetting = null;
		public ImageView imCloseApp = null;
		public ImageView imStreamOrRecord = null;
		public ImageView imStopStream = null;
		public ImageView imStopRec = null;

		public ImageView imHdmi = null;
		public ImageView imParent2layerEmpty = null;
		public ImageView imRecord = null;
		public ImageView imStream = null;
		public ImageView imActioncircle = null;
		public ImageView imButtoncircle = null;
		public int parent2layerLayout_width = -1;
		public int parent2layerLayout_height = -1;
		public int parentLayout_width = -1;
		public int parentLayout_height = -1;
		public LinearLayout brInformationBar = null;
		public TextView tv_InfoBarDeviceName = null;
		public LinearLayout lil_InfoBarIP = null;
		public TextView tv_InfoBarIPLabel = null;
		public TextView tv_InfoBarIPAddress = null;
		public TextView tv_InfoBarIPAddress2 = null;
		public LinearLayout lil_InfoBarConnect = null;
		public TextView tv_InfoBarConnectLabel = null;
		public TextView tv_InfoBarConnectRouter = null;
		public LinearLayout lil_InfoBarLoginCode = null;
		public TextView tv_InfoBarLoginCodeLabel = null;
		public TextView tv_InfoBarLoginCode = null;
		public TextView tv_InfoJoinerName = null;
		public TextView tv_InfoBarJoinerCount = null;
		public FrameLayout inFormWall_frameLayout = null;

		public ActionSortCut(NSSActivity aActivity)
		{
			this.m_WorkingActivity = aActivity;
			init();

			// init has already run FindView, which fills imLoginCode; the check covers a layout
			// that lacks that view.
			String sLoginCode = AppSetting.GetDefaultSetting().LoginCode();
			if (imLoginCode != null)
				imLoginCode.setText(sLoginCode);
		}

		/**
		 * 初始化ACtionShortCut 首先获取layout指针，之后把listener添加上去
		 */
		private void init()
		{
			addHotZone();
			addInformWallBorder();
			LayoutInflater inflater = LayoutInflater.from(m_WorkingActivity);

			FrameLayout dstFrameLayout = null;
			// Type 0 inflates the plain shortcut layout and type 1 the extended one. FindView and
			// the handlers branch on the same value, so it must not change between these calls.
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
			// The anonymous Runnable can only capture a final local.
			final FrameLayout temp = dstFrameLayout;
			// FindView looks the inflated views up through the activity, so it only finds them
			// once this addView has run. runOnUiThread runs it at once when init is already on the
			// UI thread; from any other thread it is only queued, and the lookups that follow can
			// return null.
			m_WorkingActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					temp.addView(parentFrameLayout);
				}
			});

			FindView();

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

								// The offset is measured from the grab point in the menu icon's
								// own coordinates, and the icon moves with its parent. Example:
								// down at x=10 and a move at x=25 give an offset of 15; after
								// shifting by 15 the finger sits at x=10 again, so each move adds
								// only the new distance.
								int offsetX = (int) (moveX - downX);
								int offsetY = (int) (moveY - downY);

								// imParent2layerEmpty is only looked up for the extended layout
								// (type 1). In that layout the outer two-layer container is moved;
								// otherwise parentLayout is moved.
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

								if (offsetX > 2 || offsetY > 2)
								{
									isClick = false;
								}
								break;

							case MotionEvent.ACTION_UP:
								// action up 时在无多余移动（isClick == true）时触发点击动作。
								if (isClick)
								{
									setAllWidgetsVisibility();
									// Returning false leaves the tap unconsumed. Every other event
									// returns true, so the drag gestures stay with this listener.
									return false;
								}
								break;
							}

							return true;
						}
					});

			// Logs init's own frame (class, method, file line), taken from a fresh exception's
			// stack trace.
			Log.i("EVventHandler", String.format("%s", new Exception()
					.getStackTrace()[0].toString()));
			addActionShortCutEVventHandler();
			addHdmiTimerTask();

			// This must run after FindView, which places the layout from settings; the remembered
			// drag position then wins over that placement.
			retPosition();

			resetAllWidgetsVisibility();
			UpdateActionShortCutImg();
		}

		/**
		 * Per-gesture drag state, written and read only by the touch listener set in init.
		 */
		float downY = 0;
		float downX = 0;
		Boolean isClick = false;
		float moveX = 0;
		float moveY = 0;
		/**
		 * Alpha 0, so both colours start fully transparent.
		 */
		public int backgroundColor = Color.argb(0, 255, 255, 255);
		public int borderColor = Color.argb(0, 255, 255, 255);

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

				if (company_string.equals("Example Vendor Inc"))
				{
					imActioncircle = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imActioncircle","id"));
					imButtoncircle = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imButtoncircle","id"));
				}

				imRecord = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imRecordAction", "id"));
				imStream = (ImageView) m_WorkingActivity.findViewById(nssApplication.getResId("imStreamAction", "id"));
			}

			// parent2layerLayout is only assigned for type 1, so this branch is the extended
			// layout. Width and height come from the layout params, so a match_parent or
			// wrap_content size reaches transform as a negative constant rather than pixels.
			if (parent2layerLayout != null)
			{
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
				// HideStandby is honoured only for the plain layout; the two-layer branch above
				// never hides itself.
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
		 * Picks the same container by purpose as init does; any purpose other than 1 or 2 returns
		 * null.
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

		FrameLayout parent_hotzone_0 = null;
		FrameLayout parent_hotzone_1 = null;

		/**
		 * Returns null for any purpose other than 1 or 2.
		 */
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
			if (AppSetting.GetDefaultSetting().HdmiPlugSwitchEnable())
			{
				if (mHdmiStatusTimer == null)
				{
					Timer timer = new Timer();
					hdmiStatusTimerTask = new HdmiStatusTimerTask(m_Owner);
					// First run after 1000 ms, then every 1000 ms, on the Timer's own thread
					// rather than the UI thread.
					timer.schedule(hdmiStatusTimerTask, 1000, 1000);
				}
			}
		}

		public ListView AttendeeList = null;
		public ItemAdapter itemAdapter = null;

		/**
		 * TouchMode picks one of two binding sets; any other value binds no listeners at all. Both
		 * sets need the views FindView found, so this must run after it.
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
				// Document share gets its own HotZoneOnCLickListener instead of the shared
				// clickListener.
				imDocumentShareAction
						.setOnClickListener(new HotZoneOnCLickListener());

				// The hdmi, stream and stop buttons are bound only in the extended layout. In the
				// plain layout only the hdmi button is bound, and only when the hdmi plug switch
				// is enabled.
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

				// As a home app the minimise and close buttons are left without a click listener.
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

				// Unlike mode 0, this branch does not null-check imMin and imCloseApp, so in touch
				// mode 1 both views must be present in the layout.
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

		public void retPosition()
		{
			// -1 is the "never dragged" value, so a drag that ends exactly at -1 in either axis is
			// treated as unset. Otherwise this overrides the placement FindView computed from the
			// settings.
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
	}
}
