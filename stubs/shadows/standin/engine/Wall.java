/*
 * Stand-in for the engine's mirroring wall (libpmplayer's inform wall): the display views it hands
 * out, laid out in a grid on the wall's rect (or one in full view), the wall window the app sets
 * (told of views acquired, released and changed, and of the layout), the wall render it makes
 * there with a view render for each view, and the sender's screen drawn into a view while it is
 * shown there.
 */
package standin.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import nss.translator.InformWall.IInformWall;
import nss.translator.InformWall.NSIWVideoSetting;
import nss.translator.InformWall.NSInformViewInform;
import nss.translator.InformWall.NSInformViewRender;
import nss.translator.InformWall.NSInformWallManager;
import nss.translator.InformWall.NSInformWallRender;
import nss.translator.InformWall.NSVideoSurface;
import nss.translator.InformWall.NSVideoSurface_AndroidSurface;
import nss.translator.InformWall.NSVideoSurface_Image;
import nss.utils.IntPtr;

final class Wall {
    static final class View {
        long m_Handle;
        final NSInformViewInform m_Inform = new NSInformViewInform();
    }

    private static final List<View> g_Views = new ArrayList<>();
    private static NSInformWallManager g_Manager = null;
    private static volatile IInformWall g_Wall = null;
    private static volatile NSInformWallRender g_Render = null;
    private static long g_Callback = 0;
    private static Rect g_Rect = null;
    private static int g_Layout = NSInformWallManager.NSIWWallLayoutType.kIWWL_None.getValue();
    static volatile boolean g_AutoLayout = true;
    private static int g_FullView = 0;

    static synchronized void reset() {
        g_Views.clear();
        g_Manager = null;
        g_Wall = null;
        g_Render = null;
        g_Callback = 0;
        g_Rect = null;
        g_Layout = NSInformWallManager.NSIWWallLayoutType.kIWWL_None.getValue();
        g_AutoLayout = true;
        g_FullView = 0;
    }

    static synchronized int count() {
        return g_Views.size();
    }

    static synchronized int layout() {
        return g_Layout;
    }

    static synchronized ArrayList<NSInformViewInform> informs() {
        ArrayList<NSInformViewInform> informs = new ArrayList<>();
        for (View view : g_Views)
            informs.add(snapshot(view, 0));
        return informs;
    }

    /** The wall window the app sets (null takes it away): the wall render is made on it. */
    static boolean setWall(NSInformWallManager manager, IInformWall wall) {
        List<View> views;
        synchronized (Wall.class) {
            g_Manager = manager;
            if (g_Render != null) {
                for (View view : g_Views)
                    g_Render.ReleaseViewRender(view.m_Handle);
                manager.ReleaseWallRender(g_Render.m_ID);
                g_Render = null;
            }
            g_Wall = wall;
            if (wall == null)
                return true;
            if (g_Callback == 0)
                g_Callback = Engine.add("wall callback");
            views = new ArrayList<>(g_Views);
        }
        wall.SetCallBack(g_Callback);
        NSInformWallRender render = manager.GetNewWallRender(new IntPtr());
        if (render == null)
            return false;
        render.StartWallRendering();
        synchronized (Wall.class) {
            g_Render = render;
            arrange();
        }
        for (View view : views)
            makeRender(render, view);
        tell(views, null);
        return true;
    }

    /** A free view for the app: it is laid out with the others and the wall shows it. */
    static View acquire() {
        View view = new View();
        NSInformWallRender render;
        List<View> others;
        synchronized (Wall.class) {
            int id = 1;
            while (find(id) != null)
                id++;
            view.m_Inform.setID(id);
            view.m_Inform.setFormat(format());
            view.m_Inform.setOccuppied(true);
            view.m_Inform.setEnable(true);
            view.m_Handle = Engine.add(view);
            others = new ArrayList<>(g_Views);
            g_Views.add(view);
            arrange();
            render = g_Render;
        }
        if (render != null)
            makeRender(render, view);
        List<View> acquired = new ArrayList<>();
        acquired.add(view);
        tell(acquired, others);
        return view;
    }

    /** The app gives a view back: the wall no longer shows it and the others take its room. */
    static boolean release(int id) {
        View view;
        NSInformWallRender render;
        List<View> others;
        synchronized (Wall.class) {
            view = find(id);
            if (view == null)
                return false;
            g_Views.remove(view);
            if (g_FullView == id)
                g_FullView = 0;
            arrange();
            render = g_Render;
            others = new ArrayList<>(g_Views);
        }
        if (render != null)
            render.ReleaseViewRender(view.m_Handle);
        view.m_Inform.setOccuppied(false);
        IInformWall wall = g_Wall;
        NSInformViewInform released = snapshot(view, 0);
        // The wall window hears of it, and of the new layout, before the call returns, while it
        // still stands (the app may close the wall right after giving its last view back).
        if (wall != null)
            wall.ViewRelease(released);
        tell(new ArrayList<>(), others, true);
        Engine.free(view.m_Handle);
        return true;
    }

    /** Full view: the view with this ID takes the whole wall (0 leaves full view); the wall window is told of the mode, then of the view's place. */
    static int fullView(int id) {
        View changed;
        List<View> others;
        synchronized (Wall.class) {
            int previous = g_FullView;
            if (id != 0 && find(id) == null || id == 0 && previous == 0)
                return -1;
            g_FullView = id;
            arrange();
            changed = find(id != 0 ? id : previous);
            others = new ArrayList<>(g_Views);
            others.remove(changed);
        }
        IInformWall wall = g_Wall;
        NSInformViewInform inform = snapshot(changed, id != 0 ? 1 : 2);
        NSInformViewInform moved = snapshot(changed, 0);
        NSInformWallRender render = g_Render;
        if (render != null)
            place(render, changed);
        Engine.asyncWall(() -> {
            if (wall != null) {
                wall.ViewAppearanceChanged(inform);
                wall.ViewAppearanceChanged(moved);
            }
        });
        if (id == 0)
            tell(new ArrayList<>(), others);
        return 0;
    }

    /** The wall window's size changed (its InformWallCallback). */
    static void resize(Rect rect) {
        List<View> views;
        synchronized (Wall.class) {
            g_Rect = new Rect(rect);
            arrange();
            views = new ArrayList<>(g_Views);
        }
        tell(new ArrayList<>(), views);
    }

    /** The sender's stream goes to the view: its screen is drawn there at width x height. */
    static void show(long viewHandle, Sender sender, int width, int height) {
        View view = Engine.get(viewHandle, View.class);
        NSInformWallRender render = g_Render;
        NSInformViewRender viewRender = render == null ? null : render.GetViewRender(viewHandle);
        if (view == null || viewRender == null)
            return;
        Bitmap screen = sender.Screen;
        int w = width > 0 ? width : screen.getWidth();
        int h = height > 0 ? height : screen.getHeight();
        NSIWVideoSetting setting = new NSIWVideoSetting();
        setting.Width = w;
        setting.Height = h;
        setting.Format = view.m_Inform.Format();
        apply(viewHandle, setting);
        Bitmap picture = Bitmap.createScaledBitmap(screen, w, h, true);
        NSVideoSurface surface = viewRender.GetVideoSurface();
        if (surface instanceof NSVideoSurface_Image) {
            ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4);
            picture.copyPixelsToBuffer(pixels);
            pixels.rewind();
            ((NSVideoSurface_Image) surface).WriteFrame(pixels);
        } else if (surface instanceof NSVideoSurface_AndroidSurface
                // With native graphics Robolectric's Surface of a SurfaceTexture has no buffers (not valid): nothing to draw on.
                && ((NSVideoSurface_AndroidSurface) surface).GetSurface().isValid()) {
            Surface target = ((NSVideoSurface_AndroidSurface) surface).GetSurface();
            Canvas canvas = target.lockCanvas(null);
            canvas.drawBitmap(picture, 0, 0, null);
            target.unlockCanvasAndPost(canvas);
        }
    }

    /** Video attributes for a view's render (NSInformView.SetVideoAttributes, or a stream starting). */
    static void apply(long viewHandle, NSIWVideoSetting setting) {
        NSInformWallRender render = g_Render;
        NSInformViewRender viewRender = render == null ? null : render.GetViewRender(viewHandle);
        if (viewRender == null)
            return;
        NSInformViewRender.VideoSetting video = viewRender.new VideoSetting();
        if (setting != null) {
            video.Width = setting.Width;
            video.Height = setting.Height;
            video.Format = setting.Format;
            video.BufferWidth = setting.BufferWidth;
            video.BufferHeight = setting.BufferHeight;
            video.SamplesPerSec = setting.SamplesPerSec;
            video.AudioFrameSize = setting.AudioFrameSize;
            video.AudioFormat = setting.AudioFormat;
            video.VideoControlMode = setting.VideoControlMode;
        }
        render.RunOnRenderThread(() -> viewRender.SetVideoAttributes(setting == null ? null : video));
    }

    /** Decoded pictures (software decoding) or a platform decoder's surface (hardware decoding). */
    private static int format() {
        Object renderer = Engine.config("PM_VSC_VSVideoRender_Name");
        return "VS_Video_AMediaCodecRender".equals(renderer) ? NSInformWallManager.NSIWRenderFormat.kIWRF_h264
                : NSInformWallManager.NSIWRenderFormat.kIWRF_rgba;
    }

    private static View find(int id) {
        for (View view : g_Views) {
            if (view.m_Inform.ID() == id)
                return view;
        }
        return null;
    }

    /** A grid for the views (one cell each, or the cells of a fixed layout); a full view covers the wall. */
    private static void arrange() {
        Rect wall = g_Rect != null ? g_Rect : g_Wall != null ? g_Wall.GetWallRect() : new Rect();
        int count = g_Views.size();
        if (g_AutoLayout)
            g_Layout = count;
        int cells = Math.max(g_Layout, count);
        int columns = (int) Math.ceil(Math.sqrt(cells));
        int rows = columns == 0 ? 0 : (cells + columns - 1) / columns;
        for (int i = 0; i < count; i++) {
            NSInformViewInform inform = g_Views.get(i).m_Inform;
            if (inform.ID() == g_FullView) {
                inform.setRect(wall);
                continue;
            }
            int width = wall.width() / columns;
            int height = wall.height() / rows;
            inform.setRect(wall.left + i % columns * width, wall.top + i / columns * height, width, height);
        }
    }

    private static void makeRender(NSInformWallRender render, View view) {
        render.CreateViewRender(view.m_Handle, view.m_Inform.Format());
        place(render, view);
    }

    private static void place(NSInformWallRender render, View view) {
        NSInformViewRender viewRender = render.GetViewRender(view.m_Handle);
        if (viewRender == null)
            return;
        Rect rect = new Rect(view.m_Inform.Rect());
        render.RunOnRenderThread(() -> {
            viewRender.UpdateGeometry(rect.left, rect.top, rect.width(), rect.height());
            viewRender.Activate(true);
        });
    }

    /** Tells the wall window, from the engine's thread: views acquired, the layout, views moved. */
    private static void tell(List<View> acquired, List<View> moved) {
        tell(acquired, moved, false);
    }

    /** Now: on the calling thread (the engine's wall thread) before it goes on; else queued there. */
    private static void tell(List<View> acquired, List<View> moved, boolean now) {
        IInformWall wall;
        NSInformWallRender render;
        int layout;
        ArrayList<NSInformViewInform> acquiredInforms = new ArrayList<>();
        ArrayList<NSInformViewInform> movedInforms = new ArrayList<>();
        synchronized (Wall.class) {
            wall = g_Wall;
            render = g_Render;
            layout = g_Layout;
            for (View view : acquired)
                acquiredInforms.add(snapshot(view, 0));
            if (moved != null) {
                for (View view : moved)
                    movedInforms.add(snapshot(view, 0));
            }
        }
        if (render != null && moved != null) {
            for (View view : moved)
                place(render, view);
        }
        if (wall == null)
            return;
        Runnable told = () -> {
            for (NSInformViewInform inform : acquiredInforms)
                wall.ViewAcquired(inform);
            wall.LayoutDidChanged(layout);
            for (NSInformViewInform inform : movedInforms)
                wall.ViewAppearanceChanged(inform);
        };
        if (now)
            told.run();
        else
            Engine.asyncWall(told);
    }

    /** What the wall is told about a view, as it is now (the engine's own copy keeps changing). */
    private static NSInformViewInform snapshot(View view, int modeChanged) {
        NSInformViewInform inform = new NSInformViewInform();
        synchronized (Wall.class) {
            inform.setID(view.m_Inform.ID());
            inform.setRect(view.m_Inform.Rect());
            inform.setFormat(view.m_Inform.Format());
            inform.setOccuppied(view.m_Inform.isOccuppied());
            inform.setEnable(view.m_Inform.isEnable());
        }
        inform.setViewModeChanged(modeChanged);
        return inform;
    }

    private Wall() {
    }
}
