/*
 * Stand-in for libpmplayer's wall callback: the wall window reports its new size, and the engine
 * lays the views out again on it.
 */
package standin.engine;

import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import nss.translator.InformWall.InformWallCallback;

@Implements(InformWallCallback.class)
public class ShadowInformWallCallback {

    @Implementation
    protected void WallSizeChangedAN(long callback, Rect wallRect) {
        Wall.resize(wallRect);
    }
}
