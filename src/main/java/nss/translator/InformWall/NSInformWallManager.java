/*
 * Wraps a native wall manager whose handle is fetched once in the constructor, and forwards most
 * public calls to native methods along with that handle. On the Java side it keeps the current
 * wall wrapper and one wall render. Surface events raised by the wall are passed on to the render,
 * so it always draws into the live Android surface. Call SetInformWall before GetNewWallRender,
 * because the render is built from whatever wall is held at that moment; a render must exist
 * before rendering can start or stop and before views can be created. defaultInformWallManager
 * hands out one shared instance.
 */
package nss.translator.InformWall;

import android.content.Context;
import android.graphics.Point;
import android.view.SurfaceHolder;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

import nss.model.AppSetting;
import nss.model.NSSEvent;
import nss.translator.PMPlayer.PMCommandHandler;
import nss.translator.common.PMNotification;
import nss.utils.IntPtr;
import nss.utils.Logger;
import nss.utils.LongPtr;
import nss.utils.NSClassLoader;
import nss.utils.ParameterHelper;

public class NSInformWallManager {

    /**
     * Short codes for how rendering is controlled: wait or bypass.
     */
    public class NSIWRenderControlMode {
        public static final short kIWRC_Wait                = 1;
        public static final short kIWRC_Bypass              = 2;

    }

    /**
     * Output format codes: display formats use 0 to 6 and audio formats use 10 to 12, so the two
     * ranges never overlap.
     */
    public class NSIWRenderFormat {
        // display view
        public static final short kIWRF_NoConfig            = 0;
        public static final short kIWRF_platform            = 1;
        public static final short kIWRF_h264                = 2;
        public static final short kIWRF_mjpeg               = 3;
        public static final short kIWRF_yuv420              = 4;
        public static final short kIWRF_rgba                = 5;
        public static final short kIWRF_h265                = 6;

        // audio view
        public static final short kIWRF_NoAudio             = 10;
        public static final short kIWRF_PCM                 = 11;
        public static final short kIWRF_AAC                 = 12;
    }

    /**
     * The wall layout is the number of views, 1 to 12, with 0 meaning none; -2 and -1 ask for the
     * next or previous layout rather than a fixed count. The name NightView holds the value 9.
     */
    public enum NSIWWallLayoutType {
        kIWWL_Next                                  (-2),
        kIWWL_Previous                              (-1),
        kIWWL_None                                  (0),
        kIWWL_OneView                               (1),
        kIWWL_DualView                              (2),
        kIWWL_ThreeView                             (3),
        kIWWL_FourView                              (4),
        kIWWL_FiveView                              (5),
        kIWWL_SixView                               (6),
        kIWWL_SevenView                             (7),
        kIWWL_EightView                             (8),
        kIWWL_NightView                             (9),
        kIWWL_TenView                               (10),
        kIWWL_ElevenView                            (11),
        kIWWL_TwelveView                            (12);

        private final int value;

        private NSIWWallLayoutType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Reads an ArrayList whose index 0 is the event name; for surfaceCreated, indexes 1 to 4 hold
     * the holder, width, height and context.
     */
    private class WallSurfaceEventHandler implements NSSEvent.EventHandler
    {
        @Override
        public void OnEvent(Object s, Object e)
        {
            ArrayList dataList = (ArrayList)e;
            String msg = (String) dataList.get(0);
            if( msg.equals("surfaceCreated") )
            {
                SurfaceHolder holder = (SurfaceHolder) dataList.get(1);
                int width  = (int)dataList.get(2);
                int height = (int)dataList.get(3);
                Context context =  (Context)dataList.get(4);

                // With no render yet, a new surface is dropped and not kept, so a render made
                // later only gets a surface from the next surfaceCreated.
                if( m_WallRender != null )
                    m_WallRender.SetRenderSurface(context, holder, width, height);
            }
            else if( msg.equals("surfaceChanged") )
            {
                // nothing to do on surface change
            }
            else if( msg.equals("surfaceDestroyed") )
            {
                SurfaceHolder holder = (SurfaceHolder) dataList.get(1);
                // Passing nulls and a 0 by 0 size detaches the render from a surface that is going
                // away.
                if( m_WallRender != null )
                    m_WallRender.SetRenderSurface(null, null, 0 ,0);
            }
        }
    }

    /**
     * A single handler instance is kept so that the same object can be removed later by
     * SetInformWall.
     */
    private NSSEvent.EventHandler m_WallSurfaceEventHandler = new WallSurfaceEventHandler();

    NSInformWallManager() {
        // m_ManagerAN is static, so every construction overwrites the one handle shared by all
        // instances.
        m_ManagerAN = NSInformWallManager.GetInformWallManagerAN();
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    public boolean Start() {
        return NSInformWallManager.this.StartAN(m_ManagerAN);
    }

    public void Stop() {
        NSInformWallManager.this.StopAN(m_ManagerAN);
    }

    /**
     * Three cases: no wall held and a new one given; a different wall (or null) replacing the held
     * one; otherwise nothing changes and the result is true. If native registration fails, the
     * held wall is cleared and false is returned.
     */
    public boolean SetInformWall(IInformWall informWall) {
        if( m_InformWall == null && informWall != null )
        {
            m_InformWall = new NSInformWall(informWall);
            if( !NSInformWallManager.this.SetInformWallAN(m_ManagerAN, m_InformWall) )
            {
                m_InformWall = null;
                return false;
            }

            m_InformWall.AddSurfaceEventHandler(m_WallSurfaceEventHandler);
        }
        else if( m_InformWall != null && m_InformWall.GetIInformWall() != informWall )
        {
            // The outgoing wall's callback is cleared and our surface handler is detached before
            // it is dropped, so it can no longer raise events.
            m_InformWall.GetIInformWall().SetCallBack(null);

            m_InformWall.RemoveSurfaceEventHandler(m_WallSurfaceEventHandler);
            m_InformWall = null;

            if( informWall != null )
                m_InformWall = new NSInformWall(informWall);

            // When informWall is null, null is passed here, which unregisters the wall natively.
            if( !NSInformWallManager.this.SetInformWallAN(m_ManagerAN, m_InformWall) )
            {
                m_InformWall = null;
                return false;
            }

            // The null check covers a call with null, where there is no new wall to attach the
            // handler to.
            if( m_InformWall != null )
                m_InformWall.AddSurfaceEventHandler(m_WallSurfaceEventHandler);
        }

        return true;
    }

	public boolean ChangeDisplayMode(int iDisplayMode, PMCommandHandler handler) {
        return ChangeDisplayModeAN(m_ManagerAN, iDisplayMode, handler);
    }

	public boolean ChangeAppearance(int iViewIndex, HashMap<String, Object> appearance) {
        return ChangeAppearanceAN(m_ManagerAN, iViewIndex, appearance);
    }

	public boolean AcquireDisplayView(int iViewIndex, LongPtr pViewHandle) {
        return AcquireDisplayViewAN(m_ManagerAN, iViewIndex, pViewHandle);
    }

    /**
     * This overload returns nothing and hands the handler to the native side; it takes the
     * handler, not a LongPtr.
     */
    public void AcquireDisplayView(int iViewIndex, PMCommandHandler handle ) {
        AcquireDisplayViewAsyncAN(m_ManagerAN, iViewIndex, handle);
    }

    public void ReleaseDisplayView(int iViewIndex, PMCommandHandler handle) {
        ReleaseDisplayViewAN(m_ManagerAN, iViewIndex, handle);
    }

    public int GetInformViewCount() {
        return GetInformViewCountAN(m_ManagerAN);
    }

	/**
	 * The Java render starts first and the native side only after it; the native int result counts
	 * as success only when it is 0. Without a render, false comes back and native is never called.
	 */
	public boolean StartWallRendering(PMCommandHandler handle) {
        if( m_WallRender != null )
        {
            if( m_WallRender.StartWallRendering() )
                return NSInformWallManager.this.StartWallRenderingAN(m_ManagerAN, handle) == 0 ? true : false;
            else
                return false;
        }
        else
            return false;
    }

	/**
	 * Mirrors StartWallRendering: the Java render is stopped first, and native is asked only when
	 * that succeeds.
	 */
	public boolean StopWallRendering(PMCommandHandler handle) {
        if( m_WallRender != null )
        {
            if( m_WallRender.StopWallRendering() )
                return NSInformWallManager.this.StopWallRenderingAN(m_ManagerAN, handle) == 0 ? true : false;
            else
                return false;
        }
        else
            return false;
    }

    public int  SetWallLayout(int layout,  PMCommandHandler handle) {
        return SetWallLayoutAN(m_ManagerAN, layout, handle);
    }

    public boolean  EnableAutoChangeLayout(boolean enable) {
        return EnableAutoChangeLayoutAN(m_ManagerAN, enable);
    }

    public boolean  IsAutoChangeLayout() {
        return IsAutoChangeLayoutAN(m_ManagerAN);
    }

    public int GetCurrentLayout() {
        return GetCurrentLayoutAN(m_ManagerAN);
    }

    /**
     * On success the native side fills a view handle, and it is wrapped together with the current
     * render; on failure view is left unset.
     */
    public boolean GetAvailableView( ParameterHelper.Out<NSInformView> view) {
        LongPtr viewHandle = new LongPtr();

        if( !GetAvailableViewAN(m_ManagerAN, viewHandle) )
            return false;

        view.set(new NSInformView(viewHandle.Get(), m_WallRender));

        return true;
    }

    /**
     * Does not check the handle; each call makes a fresh wrapper bound to whichever render is
     * current.
     */
    public NSInformView GetInformViewFromHandle(long handle) {
        return new NSInformView(handle, m_WallRender);
    }

    public int EnterFullViewMode(int index) {
        return EnterFullViewModeAN(m_ManagerAN, index);
    }

    public int LeaveFullViewMode() {
        return LeaveFullViewModeAN(m_ManagerAN);
    }

    public ArrayList<NSInformViewInform> GetInformViewInformList() {
        return GetInformViewInformListAN(m_ManagerAN);
    }

    public NSInformViewInform GetInformViewInform(long view) {
        return GetInformViewInformAN(m_ManagerAN, view);
    }

    public int EnableView(int index, boolean value) {
        return EnableViewAN(m_ManagerAN, index, value);
    }

    public void EnableStatistics(boolean enable, PMNotification notification) {
        EnableStatisticsAN(m_ManagerAN, enable, notification);
    }

    /**
     * Picks the render class for the platform, records it as the manager's one render, writes its
     * m_ID into id and calls Init before returning it; null is returned if no render could be
     * made.
     */
    public NSInformWallRender GetNewWallRender(IntPtr id) {
        // Check projector is support UHD display or not
        String platformType = AppSetting.GetDefaultSetting().SOC_SDK();
        Point maxResolution = AppSetting.GetDefaultSetting().hdmiResolution();

        // The alternate render is used only when all three conditions hold; for example 3840x2160
        // exceeds the limit, while 1920x1080 fails both comparisons and gets the default render.
        if( platformType.equalsIgnoreCase("rtk1295_android6") &&
                AppSetting.GetDefaultSetting().EnableUFHD() && // Customer enable UFHD option.
                ( maxResolution.x > 1920 || maxResolution.y > 1080) )
        {
            NSClassLoader nsClassLoader = new NSClassLoader();

            try {
                // Load rtkComposerWallRender to support UHD display
                Constructor loadClass = nsClassLoader.getConstructor("com.realtek.Composer.rtkComposerWallRender",
                        NSInformWall.class);
                // m_InformWall is passed as it is, so it is null unless SetInformWall ran first.
                m_WallRender = (NSInformWallRender)loadClass.newInstance(m_InformWall);
            } catch (Exception e) {
                // A reflection failure is printed and clears m_WallRender.
                e.printStackTrace();
                m_WallRender = null;
            }
        }
        else // Use default NSInformWallRender
        {
            m_WallRender = new NSInformWallRender(m_InformWall);
        }

        if( m_WallRender == null )
        {
            Logger.OutputLog(4, "Create wall render failed!!!");
            return null;
        }

        // The id is set before Init, so the caller has it even when Init has side effects.
        id.Set(m_WallRender.m_ID);
        m_WallRender.Init();

        return m_WallRender;
    }

    public void ReleaseWallRender(int id) {
        // The id is ignored: the one render is released, and clearing the only reference makes
        // Start/StopWallRendering return false until a new render is made.
        if( m_WallRender != null )
            m_WallRender.Release();
        m_WallRender = null;
    }

    /**
     * Created on the first call and returned on every later call.
     */
    public static NSInformWallManager defaultInformWallManager()
    {
        if( g_Manager != null )
            return g_Manager;

        g_Manager = new NSInformWallManager();

        return g_Manager;
    }

    public static void ReleaseDefaultInformWallManager()
    {
        // Only the reference is dropped; Stop, render release and native cleanup are not called
        // here.
        g_Manager = null;
    }

    private static NSInformWallManager g_Manager = null;

    // AN function
    private static native long GetInformWallManagerAN();
    private native boolean StartAN(long managerAN);
    private native void StopAN(long managerAN);
    private native boolean SetInformWallAN(long managerAN, IInformWall informWall);
    private native boolean ChangeDisplayModeAN(long managerAN, int iDisplayMode, PMCommandHandler handler);
    private native boolean ChangeAppearanceAN(long managerAN, int iViewIndex, HashMap<String, Object> appearance);
    private native boolean AcquireDisplayViewAN(long managerAN, int iViewIndex, LongPtr viewHandle);
    private native void AcquireDisplayViewAsyncAN(long managerAN, int iViewIndex, PMCommandHandler handler);
    private native void ReleaseDisplayViewAN(long managerAN, int iViewIndex, PMCommandHandler handler);
    private native int GetInformViewCountAN(long managerAN);
    private native int StartWallRenderingAN(long managerAN, PMCommandHandler handler);
    private native int StopWallRenderingAN(long managerAN, PMCommandHandler handler);
    private native int SetWallLayoutAN(long managerAN, int layout,  PMCommandHandler handle);
    private native boolean EnableAutoChangeLayoutAN(long managerAN, boolean enable);
    private native boolean IsAutoChangeLayoutAN(long managerAN);
    private native int GetCurrentLayoutAN(long managerAN);
    private native boolean GetAvailableViewAN(long managerAN, LongPtr viewHandle);
    private native int EnterFullViewModeAN(long managerAN, int index);
    private native int LeaveFullViewModeAN(long managerAN);
    private native ArrayList<NSInformViewInform> GetInformViewInformListAN(long managerAN);
    private native NSInformViewInform GetInformViewInformAN(long managerAN, long handle);
    private native int EnableViewAN(long managerAN, int index, boolean value);
    private native void EnableStatisticsAN(long managerAN, boolean enable, PMNotification notification);

    /**
     * Handle from GetInformWallManagerAN; it is static, so all instances share it.
     */
    private static long m_ManagerAN;

    /**
     * Wrapper around the caller's IInformWall; it is replaced or cleared only by SetInformWall.
     */
    private NSInformWall m_InformWall = null;
    /**
     * The one render in use; GetNewWallRender replaces it, and ReleaseWallRender clears it.
     */
    private NSInformWallRender m_WallRender = null;
}
