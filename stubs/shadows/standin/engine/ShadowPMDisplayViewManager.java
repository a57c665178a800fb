/*
 * Stand-in for libpmplayer's display view manager: it keeps the app's display-view controller,
 * which the engine asks for a view when a feature starts and gives the view back when it stops.
 */
package standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import nss.translator.PMPlayer.PMDisplayViewManager;
import nss.translator.PMPlayer.PMGUIDisplayViewController;

@Implements(PMDisplayViewManager.class)
public class ShadowPMDisplayViewManager {

    @Implementation
    protected long GetDisplayViewManagerAN() {
        return Engine.singleton("display view manager");
    }

    @Implementation
    protected long SetDisplayViewController(long manager, PMGUIDisplayViewController controller) {
        return Engine.g_ViewControllers.add("", controller);
    }

    @Implementation
    protected void UnsetDisplayViewController(long manager, long controller) {
        Engine.g_ViewControllers.remove("", controller);
    }

    @Implementation
    protected int GetDisplayMode(long manager) {
        return Engine.g_DisplayMode;
    }

    @Implementation
    protected boolean SetDisplayMode(long manager, int mode) {
        Engine.g_DisplayMode = mode;
        return true;
    }
}
