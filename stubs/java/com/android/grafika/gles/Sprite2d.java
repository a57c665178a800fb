/*
 * Stand-in for grafika's Sprite2d (sample code that no registry serves), written from this app's
 * callers: a Drawable2d placed with a position, size and rotation, drawn with its textures.
 */
package com.android.grafika.gles;

import android.opengl.Matrix;

import java.util.ArrayList;

public class Sprite2d {
    /** A texture name and the texture unit it is bound to when drawn. */
    public static class TextureInfo {
        public final int textureId;
        public final int unit;

        public TextureInfo(int textureId, int unit) {
            this.textureId = textureId;
            this.unit = unit;
        }
    }

    private final Drawable2d mDrawable;
    private ArrayList<TextureInfo> mTextures = new ArrayList<TextureInfo>();
    private float mPosX, mPosY, mScaleX = 1, mScaleY = 1, mAngle;
    private final float[] mModelView = new float[16];
    private final float[] mMvp = new float[16];

    public Sprite2d(Drawable2d drawable) {
        mDrawable = drawable;
    }

    /** Texture 0 means none: the sprite is not drawn until it gets one. */
    public void setTexture(int textureId, int unit) {
        ArrayList<TextureInfo> textures = new ArrayList<TextureInfo>();
        if (textureId != 0) {
            textures.add(new TextureInfo(textureId, unit));
        }
        mTextures = textures;
    }

    /**
     * Several textures (planes) drawn together, in the order the program samples them. The format
     * is the planes' pixel format; drawing binds them by name and unit alone.
     */
    public void setTextures(int format, ArrayList<TextureInfo> textures) {
        mTextures = new ArrayList<TextureInfo>(textures);
    }

    public void setScale(float scaleX, float scaleY) {
        mScaleX = scaleX;
        mScaleY = scaleY;
    }

    public void setPosition(float posX, float posY) {
        mPosX = posX;
        mPosY = posY;
    }

    public void setRotation(float angle) {
        mAngle = angle;
    }

    /** Draws with program under the projection; nothing without a program or texture. */
    public void draw(Texture2dProgram program, float[] projectionMatrix) {
        if (program == null || mTextures.isEmpty()) {
            return;
        }
        Matrix.setIdentityM(mModelView, 0);
        Matrix.translateM(mModelView, 0, mPosX, mPosY, 0);
        Matrix.rotateM(mModelView, 0, mAngle, 0, 0, 1);
        Matrix.scaleM(mModelView, 0, mScaleX, mScaleY, 1);
        Matrix.multiplyMM(mMvp, 0, projectionMatrix, 0, mModelView, 0);
        program.draw(mMvp, mDrawable, mTextures);
    }

    @Override
    public String toString() {
        return "[Sprite2d pos=" + mPosX + "," + mPosY + " scale=" + mScaleX + "," + mScaleY
                + " angle=" + mAngle + " textures=" + mTextures.size() + "]";
    }
}
