/*
 * Stand-in for libpmplayer's inform wall manager: the display views, the wall window and its
 * render are the engine's Wall; asynchronous requests are answered from the engine's thread.
 */
package standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.HashMap;

import nss.translator.InformWall.IInformWall;
import nss.translator.InformWall.NSInformViewInform;
import nss.translator.InformWall.NSInformWallManager;
import nss.translator.PMPlayer.PMCommandHandler;
import nss.utils.LongPtr;

@Implements(NSInformWallManager.class)
public class ShadowNSInformWallManager {
    @RealObject
    private NSInformWallManager m_Manager;

    @Implementation
    protected static long GetInformWallManagerAN() {
        return Engine.singleton("inform wall manager");
    }

    @Implementation
    protected boolean StartAN(long manager) {
        return true;
    }

    @Implementation
    protected boolean SetInformWallAN(long manager, IInformWall wall) {
        return Wall.setWall(m_Manager, wall);
    }

    @Implementation
    protected boolean AcquireDisplayViewAN(long manager, int viewIndex, LongPtr view) {
        view.Set(Wall.acquire().m_Handle);
        return true;
    }

    @Implementation
    protected void AcquireDisplayViewAsyncAN(long manager, int viewIndex, PMCommandHandler handler) {
        Engine.asyncWall(() -> {
            HashMap<String, Object> result = new HashMap<>();
            result.put("ErrorCode", 0);
            result.put("ViewHandle", Wall.acquire().m_Handle);
            handler.OnCommand("AcquireDisplayView", result, new HashMap<>());
        });
    }

    @Implementation
    protected void ReleaseDisplayViewAN(long manager, int viewID, PMCommandHandler handler) {
        Engine.asyncWall(() -> Engine.answer(handler, "ReleaseDisplayView", new HashMap<>(), Wall.release(viewID) ? 0 : -1));
    }

    @Implementation
    protected int GetInformViewCountAN(long manager) {
        return Wall.count();
    }

    @Implementation
    protected int StartWallRenderingAN(long manager, PMCommandHandler handler) {
        Engine.asyncWall(() -> Engine.answer(handler, "StartWallRendering", new HashMap<>(), 0));
        return 0;
    }

    @Implementation
    protected int StopWallRenderingAN(long manager, PMCommandHandler handler) {
        Engine.asyncWall(() -> Engine.answer(handler, "StopWallRendering", new HashMap<>(), 0));
        return 0;
    }

    @Implementation
    protected boolean EnableAutoChangeLayoutAN(long manager, boolean enable) {
        Wall.g_AutoLayout = enable;
        return true;
    }

    @Implementation
    protected boolean IsAutoChangeLayoutAN(long manager) {
        return Wall.g_AutoLayout;
    }

    @Implementation
    protected int GetCurrentLayoutAN(long manager) {
        return Wall.layout();
    }

    @Implementation
    protected int EnterFullViewModeAN(long manager, int viewID) {
        return Wall.fullView(viewID);
    }

    @Implementation
    protected int LeaveFullViewModeAN(long manager) {
        return Wall.fullView(0);
    }

    @Implementation
    protected ArrayList<NSInformViewInform> GetInformViewInformListAN(long manager) {
        return Wall.informs();
    }

    @Implementation
    protected NSInformViewInform GetInformViewInformAN(long manager, long view) {
        Wall.View theView = Engine.get(view, Wall.View.class);
        if (theView == null)
            return null;
        for (NSInformViewInform inform : Wall.informs()) {
            if (inform.ID() == theView.m_Inform.ID())
                return inform;
        }
        return null;
    }
}
