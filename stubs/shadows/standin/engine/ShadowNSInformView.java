/*
 * Stand-in for libpmplayer's inform view: a view handle's ID, format and rect on the wall, and the
 * video attributes given for it, which go to its view render.
 */
package standin.engine;

import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import nss.translator.InformWall.NSIWVideoSetting;
import nss.translator.InformWall.NSInformView;

@Implements(NSInformView.class)
public class ShadowNSInformView {

    @Implementation
    protected int getIDAN(long view) {
        Wall.View theView = Engine.get(view, Wall.View.class);
        return theView == null ? 0 : theView.m_Inform.ID();
    }

    @Implementation
    protected int getFormatAN(long view) {
        Wall.View theView = Engine.get(view, Wall.View.class);
        return theView == null ? 0 : theView.m_Inform.Format();
    }

    @Implementation
    protected Rect getRectAN(long view) {
        Wall.View theView = Engine.get(view, Wall.View.class);
        return theView == null ? null : new Rect(theView.m_Inform.Rect());
    }

    @Implementation
    protected void SetVideoAttributesAN(long view, NSIWVideoSetting setting) {
        Wall.apply(view, setting);
    }
}
