/*
 * Stand-in for grafika's ScaledXYDrawable2d (sample code that no registry serves), written from
 * this app's callers: a Drawable2d whose texture coordinates are scaled in x and y, so that only
 * part of a texture is shown (a picture smaller than the buffer it was written into).
 */
package com.android.grafika;

import com.android.grafika.gles.Drawable2d;

public class ScaledXYDrawable2d extends Drawable2d {
    public ScaledXYDrawable2d(Prefab shape) {
        super(shape);
    }

    /** Shows the texture from 0 to scaleX across and from 0 to scaleY down. */
    public void setScale(float scaleX, float scaleY) {
        float[] coords = RECTANGLE_TEX_COORDS.clone();
        for (int i = 0; i < coords.length; i += 2) {
            coords[i] *= scaleX;
            coords[i + 1] *= scaleY;
        }
        mTexCoordArray = createFloatBuffer(coords);
    }
}
