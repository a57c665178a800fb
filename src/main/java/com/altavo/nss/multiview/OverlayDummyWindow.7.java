package com.altavo.nss.multiview;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import nss.model.AppSetting;
import nss.model.NSSActivity;
import nss.translator.InformWall.NSInformViewInform;
import nss.translator.PMPlayer.PMCommandHandler;
import nss.utils.Logger;
import nss.utils.MainLooperAssistant;

/**
 * Overlay that turns touch, stylus, mouse and hover input on each view border into Border_* mouse
 * calls, and tracks which border holds focus and highlight.
 */
public class OverlayDummyWindow implements
        TouchStatusChangeListener.listener, SelectViewChangeListener.listener,
        DialogInterface.OnDismissListener, IRActionCallback

{
    /**
     * Read by ActivityOnTouchListener while dragging, so it must be set before
     * m_bDragActionMenuStart becomes true.
     */
    public ActionSortCut brActionGroup = null;
    
    private boolean m_bDragActionMenuStart = false;
    
    private ArrayList<InformViewBorder> m_dicViewBorders = new ArrayList<InformViewBorder>();
    private InformViewBorder m_CurrentFocusBorder = null;
    TouchStatusChangeListener testlistener = new TouchStatusChangeListener(0);
    public LinearLayoutTouchTimerListener mWorkingTouchTimerListener = null;
    private SelectViewChangeListener selectedViewChangelistener = new SelectViewChangeListener(0);
    
    private InformViewBorder m_ActiveButtonBorder = null;
    private NSInformViewInform m_FullViewInfo     = null;
    /**
     * -1 until the first hover enter or touch down records the ID of the touched border's view.
     */
    private int m_CurrentViewID = -1;
    
    
    /**
     * Posts the work to the main thread through MainLooperAssistant, because the handler changes
     * views.
     */
    private class CmdHandlerEnterFullViewMode implements PMCommandHandler{
        OverlayDummyWindow m_Self = null;
        
        CmdHandlerEnterFullViewMode(OverlayDummyWindow self)
        {
            m_Self = self;
        }
        
        @Override
        public void OnCommand (String cmd , HashMap<String,Object> inData ,final HashMap<String,Object> outData)
        {
            MainLooperAssistant.RunOnMainThread(new Runnable () {

                @Override
                public void run ()
                {
                    m_Self.OnEnterFullViewMode(inData, outData);
                }
                
            });
        }

        @Override
        public void OnCommandError (String cmd , int error)
        {
        }
        
    }
    
    /**
     * Same as the enter handler: the work is posted to the main thread.
     */
    private class CmdHandlerLeaveFullViewMode implements PMCommandHandler{
        OverlayDummyWindow m_Self = null;
        
        CmdHandlerLeaveFullViewMode(OverlayDummyWindow self)
        {
            m_Self = self;
        }
        
        
        @Override
        public void OnCommand (String cmd , HashMap<String,Object> inData ,final HashMap<String,Object> outData)
        {
            MainLooperAssistant.RunOnMainThread(new Runnable(){
                
                @Override
                public void run ()
                {
                    m_Self.OnEnterLeaveFullViewMode(inData, outData);
                }
                
            });
        }

        @Override
        public void OnCommandError (String cmd , int error)
        {
        }
        
    }

    /**
     * One instance per border. The instance that last finished a touch or hover enter is kept in
     * mWorkingTouchTimerListener, and its border is the one left highlighted.
     */
    public class LinearLayoutTouchTimerListener implements View.OnTouchListener, View.OnHoverListener,
            TouchStatusChangeListener.listener
    {
        private NSSActivity                 mActivity      = null;                    // The activity that owns  this view
        private InformViewBorder          m_viewBorder     = null;
        private TouchStatusChangeListener          TSCListener    = null;
        public Timer                                 mTouchTime     = null;
        private float                                downY            = 0.0f;
        private float                                downX            = 0.0f;
        private float                                moveX         = 0.0f;
        private float                                moveY         = 0.0f;
        public int                                 action_mouse_Hover  = -1;
        /**
         * Tap counter used by ACTION_UP. It is 1 at rest, and any move, long click or other action
         * resets it to 1.
         */
        public int   count            = 1;
        private boolean longClicked  = false;
        private Handler LongPressHandler = null;
        private Runnable mLongPressed = null;
        long  m_DoubleTapFirstTime = 0;
        boolean m_DoubleTapFirstTouch = false;
        private int m_TouchStatus =0 ;
        public float mViewScaledTouchSlop;

        public LinearLayoutTouchTimerListener(InformViewBorder v, NSSActivity activity) {
            mActivity = activity;
            m_viewBorder = v;
            m_TouchStatus = 0;
            TSCListener = new TouchStatusChangeListener(m_TouchStatus);
            TSCListener.setChangeListener(this);
            mTouchTime = new Timer();
            // Slop in pixels for this display. A touch that stays within it counts as staying at
            // the down point.
            mViewScaledTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
            count = 1;
            longClicked = false;
            // A Handler with no argument binds to the looper of the constructing thread, so the
            // long-press runnable runs on that thread.
            LongPressHandler = new Handler();
            mLongPressed = new Runnable()
            {
                // Fires only if the touch is still down and within slop for the whole delay. It
                // ends the normal press first (up, then move), then starts a long click at the
                // down point.
                @Override
                public void run()
                {
                    // long press only acts while the focused border has its HID back channel enabled
                    if (m_CurrentFocusBorder != null && m_CurrentFocusBorder.HIDBackStatus()== HIDBackState.kEnable)
                    {
                        longClicked = true;
                        Border_MouseUp((int)downX, (int)downY, m_CurrentFocusBorder);
                        Border_MouseMove((int)downX, (int)downY, m_CurrentFocusBorder);
                        Border_LongClickDown((int)downX, (int)downY, m_CurrentFocusBorder);
                    }
                }

            };
        }

        @Override
        public boolean onHover(View v, MotionEvent event)
        {
            
            int action = event.getAction();
            
            // Returns true for every hover action, so hover is always consumed here.
            switch (action)
            {
                case  MotionEvent.ACTION_HOVER_ENTER:
                    downX = event.getX();
                    downY = event.getY();
                    setCurrentFocusBorder(m_viewBorder);
                    // Focus and view ID are updated before the status calls, because
                    // onStatusChanged reads listener state that depends on them.
                    m_CurrentViewID = m_viewBorder.GetViewInform().ID();
                    selectedViewChangelistener.ViewChanged(m_viewBorder.GetViewInform().ID());
                    
                    TSCListener.StatusChanged(1);
                    testlistener.StatusChanged(0);
                    {
                        if (mWorkingTouchTimerListener == null)
                        {
                            mWorkingTouchTimerListener = this;
                        }
                        else
                        {
                            // Moving to another border clears the previous border's colours and
                            // decoration. purge only drops cancelled tasks, so a pending reset on
                            // the old timer still runs later.
                            if (m_viewBorder != mWorkingTouchTimerListener.m_viewBorder)
                            {
                                mWorkingTouchTimerListener.mTouchTime.purge();
                                customViewForInformWall(mWorkingTouchTimerListener.m_viewBorder, Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255), 10, 0);
                                mWorkingTouchTimerListener.m_viewBorder.ShowDecoration(false);
                                mTouchTime.purge();
                            }
                        }
                    }
                    // Status 1 then 2 is a transition that onStatusChanged highlights.
                    TSCListener.StatusChanged(2);
                    mWorkingTouchTimerListener = this;

                    m_ActiveButtonBorder = m_viewBorder;

                    MotionEvent.PointerProperties pointerproperties = new MotionEvent.PointerProperties();
                    event.getPointerProperties(0, pointerproperties);

                    action_mouse_Hover = MotionEvent.ACTION_HOVER_ENTER;
                    break;

                case MotionEvent.ACTION_HOVER_MOVE:{
                    
                    MotionEvent.PointerProperties pointerproperties = new MotionEvent.PointerProperties();
                    event.getPointerProperties(0, pointerproperties);

                    if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_MOUSE ||
                            pointerproperties.toolType == MotionEvent.TOOL_TYPE_UNKNOWN)
                    {
                        // The first hover move after an enter is not forwarded. Later moves are
                        // sent only for mouse or unknown tools.
                        if (action_mouse_Hover != MotionEvent.ACTION_HOVER_ENTER)
                        {
                            moveX = event.getX();
                            moveY = event.getY();
                            Border_MouseMove((int) moveX, (int) moveY, m_viewBorder);
                        }
                    }                       
                                                           
                    action_mouse_Hover = MotionEvent.ACTION_HOVER_MOVE;
                    break;
                }
                case MotionEvent.ACTION_HOVER_EXIT:{
                    MotionEvent.PointerProperties pointerproperties = new MotionEvent.PointerProperties();
                    event.getPointerProperties(0, pointerproperties);

                    action_mouse_Hover = MotionEvent.ACTION_HOVER_EXIT;
                    break;
                }
            }
           
            return true;
        }

        
        /**
         * Euclidean distance, e.g. (0,0) to (3,4) gives 5.
         */
        public float distance(float x1, float y1, float x2, float y2) {
            float x = x1 - x2;
            float y = y1 - y2;
            return (float) Math.sqrt(x * x + y * y);
        }
        
        @Override
        public boolean onTouch(View v, MotionEvent event) { 

            // Focus must be set on DOWN before the HID check below, which reads
            // m_CurrentFocusBorder.
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                setCurrentFocusBorder(m_viewBorder);
                m_CurrentViewID = m_viewBorder.GetViewInform().ID();
                selectedViewChangelistener.ViewChanged(m_viewBorder.GetViewInform().ID());
            }           

            // finger and stylus input is passed on whole in HID control mode 3
            if(m_CurrentFocusBorder.isHIDControl3() ) {
                // In HID control mode 3, finger and stylus events go whole to Border_TouchEvent
                // and skip the mouse emulation below.
                int actionIndex = event.getActionIndex();
                if( event.getToolType(actionIndex) == MotionEvent.TOOL_TYPE_FINGER ||
                    event.getToolType(actionIndex) == MotionEvent.TOOL_TYPE_STYLUS ) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                               TSCListener.StatusChanged(1);
                               testlistener.StatusChanged(0);
                               {
                                   if(mWorkingTouchTimerListener == null) {
                                       mWorkingTouchTimerListener = this;
                                   }
                                   else {
                                       if (m_viewBorder != mWorkingTouchTimerListener.m_viewBorder) {
                                           mWorkingTouchTimerListener.mTouchTime.purge();
                                           customViewForInformWall(mWorkingTouchTimerListener.m_viewBorder, Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255), 10, 0);
                                           mWorkingTouchTimerListener.m_viewBorder.ShowDecoration(false);
                                           mTouchTime.purge();
                                       }
                                   }
                               }
                    }
                    else if(event.getAction() == MotionEvent.ACTION_UP){
                               TSCListener.StatusChanged(2);
                               mWorkingTouchTimerListener = this;
                               m_ActiveButtonBorder = m_viewBorder;
                    }                   
                   Border_TouchEvent(event);
                    return true;
                 }
            }           

            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                
                MotionEvent.PointerProperties pointerproperties = new MotionEvent.PointerProperties();
                event.getPointerProperties(0, pointerproperties);
                if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_FINGER  ||
                        pointerproperties.toolType == MotionEvent.TOOL_TYPE_STYLUS)
                {
                    // A new down cancels any long press still pending from the previous touch.
                    if(LongPressHandler != null){
                        longClicked = false;
                        LongPressHandler.removeCallbacks(mLongPressed);
                    }

                    // A down within slop of the previous down keeps the old coordinates, so
                    // repeated taps report the same point.
                    if(distance(downX, downY, event.getX(), event.getY())<=mViewScaledTouchSlop){
                        
                    }else{
                        downX = event.getX();
                        downY = event.getY();
                    }
                           
                }else if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_MOUSE )
                {
                	downX = event.getX();
                    downY = event.getY();
                }
                else {
                	downX = event.getX();
                    downY = event.getY();
                }
                setCurrentFocusBorder(m_viewBorder);

                // Finger or stylus moves the pointer to the down point before the press, since
                // those tools have no hover to place it.
                if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_FINGER  ||
                        pointerproperties.toolType == MotionEvent.TOOL_TYPE_STYLUS)
                    Border_MouseMove((int) downX, (int) downY,m_viewBorder);
                
                // A second down within 300 ms of the first sends a double click instead of a mouse
                // down. Clearing the flag makes a third tap start a new pair.
                if(m_DoubleTapFirstTouch && System.currentTimeMillis()-m_DoubleTapFirstTime<=300){ //DoubleTap

                    {
                        m_DoubleTapFirstTouch = false;
                        Logger.OutputLog(2, "Double tap!!!");
                        Border_MouseDoubleClick((int) downX, (int) downY,m_viewBorder);
                    }

                }else{ //Normal touch
                    m_DoubleTapFirstTouch = true;
                    m_DoubleTapFirstTime = System.currentTimeMillis();
                    Border_MouseDown((int) downX, (int) downY,m_viewBorder);
                }
                
                if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_FINGER ||
                    pointerproperties.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                    if(LongPressHandler!=null){
                        int LongPressTime = ViewConfiguration.getLongPressTimeout();
                        // The delay is twice the system long-press timeout, e.g. 500 ms gives 1000
                        // ms.
                        LongPressHandler.postDelayed(mLongPressed, LongPressTime*2);
                    }                       
                }

                if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_FINGER ||
                    pointerproperties.toolType == MotionEvent.TOOL_TYPE_STYLUS ) {
                    // Worked count for two clean finger taps: down 1→2, up 2→3, down 3→4, up 4→5.
                    // At 5 a double click is sent and the count returns to 1.
                    count++;
                }
                
                if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_FINGER ||
                    pointerproperties.toolType == MotionEvent.TOOL_TYPE_STYLUS )
                {
                    TSCListener.StatusChanged(1);
                    testlistener.StatusChanged(0);
                    {
                        if(mWorkingTouchTimerListener == null) {
                            mWorkingTouchTimerListener = this;
                        }
                        else {
                            if (m_viewBorder != mWorkingTouchTimerListener.m_viewBorder) {
                                mWorkingTouchTimerListener.mTouchTime.purge();
                                customViewForInformWall(mWorkingTouchTimerListener.m_viewBorder, Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255), 10, 0);
                                mWorkingTouchTimerListener.m_viewBorder.ShowDecoration(false);
                                mTouchTime.purge();
                            }
                        }
                    }
                }
                
            } else if(event.getAction() == MotionEvent.ACTION_UP) {
                
                MotionEvent.PointerProperties pointerproperties = new MotionEvent.PointerProperties();
                event.getPointerProperties(0, pointerproperties);
                
                if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_FINGER  ||
                        pointerproperties.toolType == MotionEvent.TOOL_TYPE_STYLUS)
                {
                    // After a long click only the long-click release is sent. No mouse up follows,
                    // since the long-press runnable already sent one.
                    if (longClicked)
                    {
                        {
                            longClicked = false;
                            {
                                Border_LongClickUp((int)downX, (int)downY,m_viewBorder);
                            }                          
                        }
                        count =1;
                    } else {

                        // Release within slop is reported at the down point, which keeps small
                        // finger jitter from turning a tap into a drag.
                        if(distance(downX, downY, event.getX(), event.getY())<=mViewScaledTouchSlop){
                            
                            {
                                Border_MouseUp((int) downX, (int) downY,m_viewBorder);
                            }
                        }else{
                            
                            {
                                Border_MouseUp((int) event.getX(),(int)event.getY(),m_viewBorder);
                            }
                        }
                    }
                    if(LongPressHandler!=null){
                        longClicked =false;
                        LongPressHandler.removeCallbacks(mLongPressed);
                    }
                    // Count 1 means the press was reset (by a move or long click), so this release
                    // does not advance the tap sequence.
                    if(count==1){
                        
                    }else{                              
                        count++;
                        if(count==5){                            
                            Border_MouseMove((int) downX, (int) downY,m_viewBorder);
                            Border_MouseDoubleClick((int) downX, (int) downY,m_viewBorder);
                            count=1;
                        }
                    }
                }
                
                if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_FINGER ||
                    pointerproperties.toolType == MotionEvent.TOOL_TYPE_STYLUS)
                {
                    // Finger and stylus finish the status change and take over as the working
                    // listener. Mouse and other tools only send a mouse up.
                    TSCListener.StatusChanged(2);
                    mWorkingTouchTimerListener = this;
                    
                    m_ActiveButtonBorder = m_viewBorder;
                    
                }else if(pointerproperties.toolType == MotionEvent.TOOL_TYPE_MOUSE)
                {
                    Border_MouseUp((int) event.getX(), (int) event.getY(),m_viewBorder);
                }else{
                    
                    Border_MouseUp((int) event.getX(),(int)event.getY(),m_viewBorder);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                MotionEvent.PointerProperties pointerproperties = new MotionEvent.PointerProperties();
                event.getPointerProperties(0, pointerproperties);
                moveX = event.getX();
                moveY = event.getY();
                
                if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_FINGER  ||
                        pointerproperties.toolType == MotionEvent.TOOL_TYPE_STYLUS)
                {
                    // Within slop the pointer stays pinned to the down point. Leaving slop cancels
                    // the pending long press and follows the finger.
                    if(distance(downX, downY, event.getX(), event.getY())<=mViewScaledTouchSlop){
                        
                        Border_MouseMove((int) downX, (int) downY,m_viewBorder);
                    }else{
                        if (LongPressHandler != null) {
                            LongPressHandler.removeCallbacks(mLongPressed);
                        }
                        
                        Border_MouseMove((int)event.getX(), (int)event.getY(),m_viewBorder);
                    }                        
                    // Any finger or stylus move breaks the tap sequence used for the count-based
                    // double click.
                    count=1;
                }else if (pointerproperties.toolType == MotionEvent.TOOL_TYPE_MOUSE )
                {
                    Border_MouseMove((int) moveX, (int) moveY,m_viewBorder);
                }else{
                    
                    Border_MouseMove((int) moveX,(int) moveY,m_viewBorder);
                }                
            }else{
                count=1;
                longClicked = false;
            }
            return true;
        }

        @Override
        public void onStatusChanged(int currStatus, int newStatus)
        {
            // Worked transitions for the check below: 1→2 and 1→0 highlight, 0→anything and
            // anything→1 do not, and 2→2 highlights because the new status is 2.
            m_TouchStatus =newStatus;
            // highlight the border only on the qualifying status transitions
            if (currStatus != 0 && newStatus != 1
                    && (currStatus == 1 || newStatus == 2))
            {

                // Full view uses a 3-pixel border. Otherwise the border is 10 pixels when several
                // borders are shown and 3 when only one is.
                if (m_FullViewInfo != null)
                {
                    customViewForInformWall(m_viewBorder, Color.argb(0, 255, 255, 255),
                            Color.argb(255, 28, 172, 206),
                    3, 0);
                }
                else
                {

                    if (m_dicViewBorders.size() > 1)
                    {
                        customViewForInformWall(m_viewBorder, Color.argb(0, 255, 255, 255),
                                Color.argb(255, 28, 172, 206),
                                10, 0);
                    }
                    else
                    {
                        customViewForInformWall(m_viewBorder, Color.argb(0, 255, 255, 255),
                                Color.argb(255, 28, 172, 206),
                                3, 0);
                    }
                }

                // The timed reset and decoration apply only outside full view mode.
                if (m_FullViewInfo == null)
                {
                    if (m_dicViewBorders.size() > 1)
                    {
                        m_viewBorder.ShowDecoration(true);
                    }

                    final InformViewBorder temp = m_viewBorder;

                    // A cancelled java.util.Timer cannot schedule again, so it is replaced after
                    // cancel. The cancel also drops any earlier reset for this border.
                    if (mTouchTime != null)
                    {
                        mTouchTime.cancel();
                        mTouchTime.purge();
                        mTouchTime = new Timer();
                    }

                    // reset the highlight once the border display time has passed
                    mTouchTime.schedule(new TimerTask() {

                        @Override
                        public void run()
                        {
                            // TimerTask runs on the Timer's own thread, so the view change is
                            // posted to the main thread.
                            MainLooperAssistant.RunOnMainThread(new Runnable() {

                                @Override
                                public void run() {
                                    // With no working listener the highlight is left unchanged.
                                    if(mWorkingTouchTimerListener == null)
                                        return;
                                    // The working border keeps a thin highlight and any other
                                    // border goes transparent. In both cases the decoration is
                                    // hidden.
                                    if (temp == mWorkingTouchTimerListener.m_viewBorder)
                                        customViewForInformWall(temp, Color.argb(0, 255, 255, 255), Color.argb(255, 28, 172, 206),3,0);
                                    else
                                        customViewForInformWall(temp, Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255),3,0);
                                    
                                    temp.ShowDecoration(false);
                                }
                            });
                        }
                    }, AppSetting.GetDefaultSetting().MultiViewBorderTime() * 1000);

                }
            }
        }
    }


    /**
     * Drags the action menu while m_bDragActionMenuStart is set. A press with no move is left
     * unconsumed, so click handling still gets it.
     */
    public class ActivityOnTouchListener implements View.OnTouchListener
    {

        private static final String TAG = "OverlayDummyWindow";
        private boolean  isClick = false;
        float downY = 0.0F;
        float downX = 0.0F;
        float moveX = 0.0F;
        float moveY = 0.0F;
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    isClick = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    isClick = false;
                    moveX = event.getX();
                    moveY = event.getY();
                    // The offset is measured from the down point, not from the previous move.
                    int dx = (int) (moveX - downX);
                    int dy = (int) (moveY - downY);

                    if(m_bDragActionMenuStart)
                    {
                        // When imParent2layerEmpty exists the second-layer layout is moved;
                        // otherwise parentLayout is moved.
                        if(brActionGroup.imParent2layerEmpty != null){
                            if(brActionGroup.parent2layerLayout != null)
                            {
                                brActionGroup.parent2layerLayout.setTranslationX(brActionGroup.parent2layerLayout.getTranslationX() + dx);
                                brActionGroup.parent2layerLayout.setTranslationY(brActionGroup.parent2layerLayout.getTranslationY() + dy);
                            }
                        }
                        else{
                            if(brActionGroup.parentLayout != null)
                            {
                                brActionGroup.parentLayout.setTranslationX(brActionGroup.parentLayout.getTranslationX() + dx);
                                brActionGroup.parentLayout.setTranslationY(brActionGroup.parentLayout.getTranslationY() + dy);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Returning false on a plain tap lets the view's click listener run.
                    if(isClick == true)
                        return false;
                    break;
                default:
                    break;
            }

            return true;
        }

    }


    public class ActionSortCut
    {
        public Timer                    mHdmiStatusTimer    = null;
        public HdmiStatusTimerTask      hdmiStatusTimerTask = null;
        public NSSActivity              m_WorkingActivity   = null;
        public ActionSortCutOnTouchListener touchListener      = new ActionSortCutOnTouchListener();
        public ActionSortCutOnClickListener clickListener        = new ActionSortCutOnClickListener();
        
        public FrameLayout parentFrameLayout    = null;
        public RelativeLayout parentLayout      = null, parent2layerLayout = null;
        
        public ImageView  imActionMenu = null, imStopAllAction = null, imAnnotatorAction = null, imConferenceAction = null, imEnableUsbBackChannelAction = null,
                imDocumentShareAction = null, imMin = null, imSetting = null, imCloseApp = null, imStreamOrRecord = null, imStopStream = null, imStopRec = null;
        
        public ImageView  imHdmi = null,imParent2layerEmpty = null, imRecord = null, imStream = null, imActioncircle = null, imButtoncircle = null;
        
        /**
         * These sizes are -1 until assigned.
         */
        public int parent2layerLayout_width = -1, parent2layerLayout_height = -1, parentLayout_width = -1, parentLayout_height = -1;

        public RelativeLayout hotZone          = null;
        public RelativeLayout brLeftHotZone    = null;
        public RelativeLayout brRightHotZone   = null;
        public RelativeLayout brBottomHotZone  = null;
        
        public TextView imLoginCode = null;

        public LinearLayout InfoJoinerNameLayout        = null;
    }
}
