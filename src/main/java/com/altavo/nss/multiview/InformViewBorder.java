/*
 * A LinearLayout that frames one joiner's view. InitLayout builds two stacked half-height rows,
 * one with name and status text and one with close, multi-view and full-view icons, all starting
 * invisible, and ShowDecoration picks which icons appear for the current ViewMode. A size change
 * hides the decoration, and a task posted to the main looper resizes the rows through AdjustLayout
 * and then restores it. An attached SurfaceView is kept on this view's position and size by the
 * layout and visibility callbacks. HID back-channel state is looked up by the NSInformViewInform's
 * ID, and each real change is broadcast through an NSSEvent.
 */
package com.altavo.nss.multiview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nss.model.NSSActivity;
import nss.model.NSSEvent;
import nss.model.NSSHostJoiner;
import nss.model.NSSService;
import nss.translator.InformWall.NSInformViewInform;
import nss.translator.common.PMOperation;
import nss.utils.Logger;

/**
 * General LinearLayout containing active Inform App for a Inform Joiner
 */

public class InformViewBorder extends LinearLayout
{
    /**
     * Gets the visibility value from onVisibilityChanged, but only when this view itself changed,
     * not an ancestor.
     */
    public interface VisibilityChangeListener {
        void onVisibilityChanged(int visiblity);
    }

    /**
     * Decides which icons ShowDecoration reveals; a new border starts in kMultiView.
     */
    public enum ViewMode {
        kMultiView,
        kFullView
    }

    /**
     * Stays null until InitLayout runs; every branch of ShowDecoration keeps it invisible.
     */
    public TextView imJoinerName = null;

    /**
     * Created invisible by InitLayout; ShowDecoration never changes its visibility.
     */
    public TextView	imStatusInfo = null;

    /**
     * The icon tagged "zoomoutview"; ShowDecoration shows it only in kMultiView.
     */
    public ImageView imFullViewMode = null;

    /**
     * The icon tagged "zoominview"; ShowDecoration shows it only in kFullView.
     */
    public ImageView imMultiViewMode = null;

    /**
     * Shown only while decoration is on in kMultiView; its left margin pushes it 150 short of the
     * middle of the row.
     */
    public ImageView imCloseView = null;

    /**
     * Both rows are kept so AdjustLayout can resize them after a size change.
     */
    private LinearLayout m_TextLinearLayout = null;

    private LinearLayout m_ImageLinearLayout = null;
    /**
     * Held weakly, so this view does not keep the listener alive; a collected listener is skipped.
     */
    WeakReference<VisibilityChangeListener> m_Listener;
    private ViewMode m_ViewMode = ViewMode.kMultiView;

    /**
     * Tracks the shown state so ShowDecoration can return early when asked for the state it
     * already has.
     */
    private boolean m_isDecorationShow = false;

    /**
     * Filled by the first JoinerName call that finds a match, then returned as is.
     */
    private String m_JoinerName = null;

    /**
     * Set by InitHIDBackControl; HIDBackAttribute hands it out only while the state is kEnable.
     */
    private PMOperation m_HIDAttribute = null;

    private PMOperation m_HIDOperation = null;

    /**
     * Four scale factors, each a constant divided by the current width or height. For a 1920×1080
     * view: x = 65535/1920 ≈ 34.13, y = 65535/1080 ≈ 60.68, touch x = 5760/1920 = 3.0, touch y =
     * 3240/1080 = 3.0.
     */
    public class HIDBackParameters {

        float BackChannelxConstant = 0;

        float BackChannelyConstant = 0;

        float BackChannelTouchxConstant = 0;

        float BackChannelTouchyConstant = 0;
    }

    private HIDBackParameters m_HIDParameter = new HIDBackParameters();

    /**
     * Read from the "HIDControl3" output key; it keeps its old value when the key is absent.
     */
    boolean	m_isHIDControl3 = false;

    /**
     * Its ID keys the joiner search and both HID map lookups, so SetViewInform has to come before
     * JoinerName or a non-kNone InitHIDBackControl.
     */
    NSInformViewInform m_ViewInform = null;
    /**
     * A surface kept over this view by the layout listener and the visibility callback; null when
     * none is attached.
     */
    SurfaceView m_ProtectedView = null;
    /**
     * Runs after every layout pass, so the attached surface and the HID scale factors follow this
     * view's current size.
     */
    private View.OnLayoutChangeListener m_ViewLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (m_ProtectedView != null) {
                ViewGroup.LayoutParams params = m_ProtectedView.getLayoutParams();
                // A zero width sets the surface to 1×1 instead of matching this view; the height
                // check is not made separately.
                if (getWidth() == 0) {
                    params.width = 1;
                    params.height = 1;
                } else {
                    params.width = getWidth();
                    params.height = getHeight();
                }
                m_ProtectedView.setLayoutParams(params);
                // getX and getY are relative to this view's parent, so the surface gets the same
                // coordinates within its own parent.
                m_ProtectedView.setX(getX());
                m_ProtectedView.setY(getY());
                Logger.OutputLog(Log.VERBOSE, "InformViewBorder onLayoutChange - x:" + m_ProtectedView.getX() + ", y:" + m_ProtectedView.getY() + ", width:" + m_ProtectedView.getWidth() + ", height:" + m_ProtectedView.getHeight());
            }

            // Scale factors are only recomputed while HID back control is active. A zero width or
            // height makes the float division give Infinity, not an exception.
            if (m_HIDBackStatus != HIDBackState.kNone) {
                m_HIDParameter.BackChannelxConstant = 65535 / (float) getWidth();
                m_HIDParameter.BackChannelyConstant = 65535 / (float) getHeight();

                m_HIDParameter.BackChannelTouchxConstant = 5760 / (float) getWidth();
                m_HIDParameter.BackChannelTouchyConstant = 3240 / (float) getHeight();
            }

            Logger.OutputLog(Log.VERBOSE, "InformViewBorder onLayoutChange -  width:" + getWidth() + ", height:" + getHeight());
        }
    };
    /**
     * Each constructor calls Init to register the layout listener; the child views only exist
     * after a later InitLayout call.
     */
    public InformViewBorder(Context context)
    {
        super(context);
        Init();
    }

    public InformViewBorder(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        Init();
    }

    public InformViewBorder(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        Init();
    }

    public InformViewBorder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        Init();
    }

    /**
     * Replaces any earlier listener; only a weak reference is stored.
     */
    public void setVisibilityChangeListener(VisibilityChangeListener listener)
    {
        m_Listener = new WeakReference<VisibilityChangeListener>(listener);
    }

    /**
     * Adds the layout listener once per instance, since each constructor calls this exactly once.
     */
    private void Init()
    {
        addOnLayoutChangeListener(m_ViewLayoutListener);
    }

    /**
     * Builds the two rows from the given size. For width 800 and height 600: each row is 800×300,
     * the icon top margin is (300−100)/2 = 100, and the close icon's left margin is 400−150 = 250.
     * Always returns true.
     */
    public boolean InitLayout(int width, int height, NSSActivity context)
    {
        boolean result = true;

        LinearLayout.LayoutParams layoutParams = null;
        int SingleImHeight = 0;
        int SingleImWidth = 0;
        int image_vmargin = 0;
        int image_hmargin = 0;

        // Every row is half the given height, and half the width positions the close icon.
        SingleImHeight = height / 2;
        SingleImWidth = width / 2;

        int iImWidth = 150;
        int iImHeight = 100;
        int iImDiff = SingleImWidth / 2;

        // Centers a 100-high icon in a half-height row; below a height of 200 this margin becomes
        // negative.
        image_vmargin = (SingleImHeight - iImHeight) / 2;
        image_hmargin = (width - SingleImWidth * 3) / 4;

        LinearLayout linearLayout = null;
        linearLayout = new LinearLayout(context);

        linearLayout.setTag("LinearLayout_TextView");
        linearLayout.setOrientation(VERTICAL);

        //create textview linear layout
        layoutParams = new LinearLayout.LayoutParams(width,SingleImHeight);

        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;

        LinearLayout.LayoutParams Textparams = null;
        addView(linearLayout, layoutParams);
        m_TextLinearLayout = linearLayout;

        TextView textView = null;
        textView = new TextView(context);
        textView.setTag("JoinerName");
        textView.setText("");
        textView.setTextSize(28);
        textView.setTextColor(Color.argb(0xFF, 0xFF, 0xF2,0x00));

        Textparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Textparams.leftMargin = 0;
        Textparams.topMargin = 0;

        linearLayout.addView(textView, Textparams);
        // Text and icons all start invisible, and only ShowDecoration reveals them.
        textView.setVisibility(View.INVISIBLE);
        imJoinerName = textView;

        textView = new TextView(context);
        textView.setTag("StatusInfo");
        textView.setText("");
        textView.setTextSize(18);
        textView.setTextColor(Color.argb(0xFF, 0xFF, 0x8C,0x00));

        Textparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Textparams.leftMargin = 0;
        Textparams.topMargin = 0;

        linearLayout.addView(textView, Textparams);
        textView.setVisibility(View.INVISIBLE);
        imStatusInfo = textView;

        //create imageview linear layout
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setTag("LinearLayout_ImageView");

        layoutParams = new LinearLayout.LayoutParams(width,SingleImHeight);

        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;

        LinearLayout.LayoutParams params = null;
        addView(linearLayout, layoutParams);
        m_ImageLinearLayout = linearLayout;

        ImageView camImageView = null;

        // Icons are added left to right: close, then multi-view, then full-view, so the close
        // icon's margin also shifts the other two.
        camImageView = new ImageView(context);
        camImageView.setTag("closeview");
        camImageView.setImageResource(nssApplication.getResId("closeview", "drawable"));
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the close icon so its right side is at half the width, assuming it is about 150
        // wide.
        params.leftMargin = SingleImWidth -iImWidth;
        params.topMargin = image_vmargin;

        linearLayout.addView(camImageView, params);
        camImageView.setVisibility(View.INVISIBLE);
        imCloseView = camImageView;

        camImageView = new ImageView(context);
        camImageView.setTag("zoominview");
        camImageView.setImageResource(nssApplication.getResId("zoominview", "drawable"));
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 0;
        params.topMargin = image_vmargin;

        linearLayout.addView(camImageView, params);
        camImageView.setVisibility(View.INVISIBLE);
        imMultiViewMode = camImageView;

        camImageView = new ImageView(context);
        camImageView.setTag("zoomoutview");
        camImageView.setImageResource(nssApplication.getResId("zoomoutview", "drawable"));
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 0;
        params.topMargin = image_vmargin;

        linearLayout.addView(camImageView, params);
        camImageView.setVisibility(View.INVISIBLE);
        imFullViewMode = camImageView;

        return result;
    }

    /**
     * Repeats the size math of InitLayout on the existing children, and reads the rows InitLayout
     * created, so InitLayout must have run first. For a new size of 1000×400: rows become
     * 1000×200, icon top margin 50, close margin 350.
     */
    private void AdjustLayout(int width,int height)
    {
        LinearLayout.LayoutParams layoutParams = null;
        int SingleImHeight = 0;
        int SingleImWidth = 0;
        int image_vmargin = 0;

        SingleImHeight = height / 2;
        SingleImWidth = width / 2;

        int iImWidth = 150;
        int iImHeight = 100;

        image_vmargin = (SingleImHeight - iImHeight) / 2;

        layoutParams = (LinearLayout.LayoutParams) m_TextLinearLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = SingleImHeight;
        m_TextLinearLayout.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) m_ImageLinearLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = SingleImHeight;
        m_ImageLinearLayout.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) imFullViewMode.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = image_vmargin;
        imFullViewMode.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) imMultiViewMode.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = image_vmargin;
        imMultiViewMode.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) imCloseView.getLayoutParams();
        layoutParams.leftMargin = SingleImWidth -iImWidth;
        layoutParams.topMargin = image_vmargin;
        imCloseView.setLayoutParams(layoutParams);
    }

    public ViewMode ViewMode()
    {
        return m_ViewMode;
    }

    /**
     * Setting the mode it already has does nothing. A real change hides a shown decoration and
     * does not show it again, so the caller has to call ShowDecoration(true) to show the icons for
     * the new mode.
     */
    public void SetViewMode(ViewMode viewMode)
    {
        if(m_ViewMode == viewMode)
            return;

        m_ViewMode = viewMode;

        if(m_isDecorationShow) {
            ShowDecoration(false);
        }
    }
    /**
     * In kMultiView it shows the full-view and close icons; in kFullView it shows only the
     * multi-view icon. Hiding makes all three icons and the name invisible.
     */
    public void ShowDecoration(boolean show)
    {
        if(m_isDecorationShow == show)
        {
            return;
        }

        m_isDecorationShow = show;

        if(show)
        {
            if(m_ViewMode == ViewMode.kMultiView)
            {
                imMultiViewMode.setVisibility(View.INVISIBLE);
                imFullViewMode.setVisibility(View.VISIBLE);
                imCloseView.setVisibility(View.VISIBLE);
                imJoinerName.setVisibility(View.INVISIBLE);
            }
            else
            {
                imMultiViewMode.setVisibility(View.VISIBLE);
                imFullViewMode.setVisibility(View.INVISIBLE);
                imCloseView.setVisibility(View.INVISIBLE);
                imJoinerName.setVisibility(View.INVISIBLE);

            }
        }
        else {
            imMultiViewMode.setVisibility(View.INVISIBLE);
            imFullViewMode.setVisibility(View.INVISIBLE);
            imCloseView.setVisibility(View.INVISIBLE);
            imJoinerName.setVisibility(View.INVISIBLE);
        }
    }

    public NSInformViewInform GetViewInform() {
        return m_ViewInform;
    }

    public void SetViewInform(NSInformViewInform informViewInform) {
        m_ViewInform = informViewInform;
    }

    /**
     * Looks through the service's Joiners map for a joiner whose DisplayID equals this view's ID
     * and caches its JoinerID. With no match it returns null, and the next call searches again.
     */
    public String JoinerName() {
        if(m_JoinerName != null) {
            return m_JoinerName;
        }

        NSSHostJoiner hostJoiner = null;
        Iterator<Map.Entry<String, Object>> iterator = NSSService.GetDefaultNSSService().Joiners().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            NSSHostJoiner joiner = (NSSHostJoiner) entry.getValue();
            if (joiner.DisplayID == m_ViewInform.ID()) {
                hostJoiner = joiner;
                break;
            }
        }

        if(hostJoiner != null)
            m_JoinerName = hostJoiner.JoinerID;

        return m_JoinerName;
    }

    /**
     * kNone clears the state at once. Otherwise the HID attribute and operation are looked up by
     * this view's ID, and only a found operation lets the requested state take effect; with none
     * the state becomes kNone. Always returns true.
     */
    public boolean InitHIDBackControl(HIDBackState state)
    {
        if(state == HIDBackState.kNone)
        {
            setHIDBackStatus(HIDBackState.kNone);
            return true;
        }

        m_HIDAttribute = (PMOperation) NSSService.GetDefaultNSSService().HIDAttributes().get(m_ViewInform.ID());

        m_HIDOperation = (PMOperation) NSSService.GetDefaultNSSService().HIDOperations().get(m_ViewInform.ID());
        if(m_HIDOperation != null)
        {
            Logger.OutputLog(Log.VERBOSE, "Got m_HIDOperation");
            // Computed here at once, because the layout listener only does this while the state is
            // already not kNone.
            m_HIDParameter.BackChannelxConstant = 65535 / (float) getWidth();
            m_HIDParameter.BackChannelyConstant = 65535 / (float) getHeight();

            m_HIDParameter.BackChannelTouchxConstant = 5760 / (float) getWidth();
            m_HIDParameter.BackChannelTouchyConstant = 3240 / (float) getHeight();

            HashMap<String, Object> inMap = new HashMap<String, Object>();
            HashMap<String, Object> outMap = new HashMap<String, Object>();

            // Runs the attribute operation with an empty input map only to read the "HIDControl3"
            // flag from its output.
            m_HIDAttribute.ExecOperation(inMap, outMap);
            if(outMap.containsKey("HIDControl3"))
                m_isHIDControl3 = (Boolean)outMap.get("HIDControl3");

            setHIDBackStatus(state);
        }
        else
        {
            Logger.OutputLog(Log.VERBOSE, "No m_HIDOperation");
            setHIDBackStatus(HIDBackState.kNone);
        }

        return true;
    }

    /**
     * Starts as kNone, so the layout listener skips the scale factors until HID back control is
     * enabled.
     */
    private HIDBackState m_HIDBackStatus = HIDBackState.kNone;

    /**
     * Its handlers get this view and a list of [old state, new state].
     */
    private NSSEvent HIDBackStatusUpdate = new NSSEvent();

    public  HIDBackState HIDBackStatus()
    {
        return m_HIDBackStatus;
    }
    /**
     * Raises the event only on a real change, with the previous state first in the list.
     */
    public void setHIDBackStatus(HIDBackState newStatus)
    {
        if(m_HIDBackStatus == newStatus)
            return;
        HIDBackState oldStatus = m_HIDBackStatus;
        m_HIDBackStatus = newStatus;
        ArrayList args = new ArrayList();
        args.add(oldStatus);
        args.add(newStatus);
        HIDBackStatusUpdate.Raise(this,args);
    }

    public void AddHIDBackStatusUpdateHandler(NSSEvent.EventHandler method)
    {
        HIDBackStatusUpdate.AddHandler(method);
    }

    public void RemoveHIDBackStatusUpdateHandler(NSSEvent.EventHandler method)
    {
        HIDBackStatusUpdate.RemoveHandler(method);
    }

    /**
     * Raises the event even with no change, giving the current state as both old and new, so
     * handlers can pick up the present state.
     */
    public void SyncHIDBackStatus()
    {
        ArrayList args = new ArrayList();
        args.add(m_HIDBackStatus);
        args.add(m_HIDBackStatus);
        HIDBackStatusUpdate.Raise(this, args);
    }

    /**
     * Returns null in any state except kEnable, even when an attribute was found.
     */
    public PMOperation HIDBackAttribute()
    {
        if(m_HIDBackStatus != HIDBackState.kEnable)
            return null;
        return m_HIDAttribute;
    }

    /**
     * Returns null in any state except kEnable, so callers must check for null before using the
     * operation.
     */
    public PMOperation HIDBackOperation()
    {
        if(m_HIDBackStatus != HIDBackState.kEnable)
            return null;
        return m_HIDOperation;
    }

    public boolean isHIDControl3()
    {
        return m_isHIDControl3;
    }

    public HIDBackParameters HIDBackParameters()
    {
        return m_HIDParameter;
    }

    /**
     * Sizes and places the surface the same way the layout listener does, so it lines up before
     * the next layout pass. Always returns true.
     */
    public boolean AttachProtectedSurface(SurfaceView protectedView){
        m_ProtectedView = protectedView;

        ViewGroup.LayoutParams params = m_ProtectedView.getLayoutParams();
        if(getWidth() == 0) {
            params.width = 1;
            params.height = 1;
        } else {
            params.width = getWidth();
            params.height = getHeight();
        }
        m_ProtectedView.setLayoutParams(params);
        m_ProtectedView.setX(getX());
        m_ProtectedView.setY(getY());
        Logger.OutputLog(Log.VERBOSE, "InformViewBorder  AttachProtectedSurface, LayoutParams -  width:" + params.width + ", height:" + params.height);
        Logger.OutputLog(Log.VERBOSE, "InformViewBorder  AttachProtectedSurface - x:" + m_ProtectedView.getX() + ", y:" + m_ProtectedView.getY() + ", width:" + m_ProtectedView.getWidth() + ", height:" + m_ProtectedView.getHeight());

        return true;
    }

    /**
     * Collapses the surface to 1×1 at the origin and drops the reference, so later layout and
     * visibility callbacks no longer touch it.
     */
    public void  DeattachProtectedSurface(){
        ViewGroup.LayoutParams params = m_ProtectedView.getLayoutParams();
        params.width = 1;
        params.height = 1;
        m_ProtectedView.setLayoutParams(params);
        m_ProtectedView.setX(0);
        m_ProtectedView.setY(0);
        m_ProtectedView= null;
    }

    /**
     * Decoration is hidden first and its earlier state remembered, so it comes back with margins
     * computed for the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        final boolean wasDecorationShow = m_isDecorationShow;
        if(m_isDecorationShow) {
            ShowDecoration(false);
        }

        final int width = w;
        final int height = h;
        // The resize is posted to the main looper, so it runs after this size-change callback has
        // returned, not inside it.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // This code will always run on the UI thread, therefore is safe to modify UI elements.
                AdjustLayout(width,height);
                if(wasDecorationShow) {
                    ShowDecoration(true);
                }

            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {

        super.onVisibilityChanged(changedView, visibility);

        // Changes inherited from an ancestor are ignored, so the listener and the surface only
        // react to this view's own visibility.
        if (changedView == this) {
            if(m_Listener != null){
                VisibilityChangeListener listener =  m_Listener.get();
                if(listener != null){
                    listener.onVisibilityChanged(visibility);
                }
            }

            if (m_ProtectedView != null) {
                // Unlike the layout listener, there is no 1×1 case here, so a zero-sized view
                // gives the surface a zero size.
                if (visibility == View.VISIBLE) {
                    ViewGroup.LayoutParams params = m_ProtectedView.getLayoutParams();
                    params.width = getWidth();
                    params.height = getHeight();
                    m_ProtectedView.setLayoutParams(params);
                    m_ProtectedView.setX(getX());
                    m_ProtectedView.setY(getY());
                    Logger.OutputLog(Log.VERBOSE, "InformViewBorder  onVisibilityChanged, VISIBLE - x:" + m_ProtectedView.getX() + ", y:" + m_ProtectedView.getY() + ", width:" + m_ProtectedView.getWidth() + ", height:" + m_ProtectedView.getHeight());
                } else if (visibility == View.GONE) {
                    ViewGroup.LayoutParams params = m_ProtectedView.getLayoutParams();
                    params.width = 1;
                    params.height = 1;
                    m_ProtectedView.setLayoutParams(params);
                    m_ProtectedView.setX(0);
                    m_ProtectedView.setY(0);
                    Logger.OutputLog(Log.VERBOSE, "InformViewBorder  onVisibilityChanged, GONE - x:" + m_ProtectedView.getX() + ", y:" + m_ProtectedView.getY() + ", width:" + m_ProtectedView.getWidth() + ", height:" + m_ProtectedView.getHeight());
                }
            }
        }
    }

    /**
     * Builds a rounded rectangle background with the given fill, border width and color.
     */
    private void DecorateView(View view,int backgroundColor,int borderColor,int borderWidth,int radius){
        GradientDrawable gradientBorder = new GradientDrawable();
        gradientBorder.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable expects eight values, an x and y radius for each of the four corners,
        // so every corner gets the same radius.
        gradientBorder.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
        gradientBorder.setColor(backgroundColor);
        gradientBorder.setStroke(borderWidth, borderColor);
        view.setBackgroundDrawable(gradientBorder);
    }
}
