/*
 * Stand-in for grafika's Drawable2d (sample code that no registry serves), written from this
 * app's callers: the vertex and texture coordinates of a shape, drawn as a triangle strip.
 */
package com.android.grafika.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Drawable2d {
    public enum Prefab { RECTANGLE }

    /**
     * The unit rectangle hangs right and down from its origin (GL y points up), so a sprite's
     * position is its top-left corner. Texture row 0 (t = 0) is the top of the picture.
     */
    private static final float[] RECTANGLE_COORDS = { 0, -1, 1, -1, 0, 0, 1, 0 };
    protected static final float[] RECTANGLE_TEX_COORDS = { 0, 1, 1, 1, 0, 0, 1, 0 };

    private final FloatBuffer mVertexArray;
    protected FloatBuffer mTexCoordArray;

    public Drawable2d(Prefab shape) {
        mVertexArray = createFloatBuffer(RECTANGLE_COORDS);
        mTexCoordArray = createFloatBuffer(RECTANGLE_TEX_COORDS);
    }

    public FloatBuffer getVertexArray() {
        return mVertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return mTexCoordArray;
    }

    /** Two floats a vertex, for both arrays. */
    public int getVertexCount() {
        return RECTANGLE_COORDS.length / 2;
    }

    protected static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer fb = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(coords).position(0);
        return fb;
    }
}
