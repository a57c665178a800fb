// Stand-in for the framework's hidden android.view.WindowManagerPolicy (gone from the SDK this
// builds against): only the WindowState calls IstListenerManager makes.
package android.view;

import android.graphics.Rect;

public interface WindowManagerPolicy {
    interface WindowState {
        boolean isVisibleLw();
        String getOwningPackage();
        WindowManager.LayoutParams getAttrs();
        boolean hasAppShownWindows();
        Rect getFrameLw();
    }
}
