/*
 * Stand-in for grafika's Texture2dProgram (sample code that no registry serves), written from
 * this app's callers: a GLES 2 program that draws textured sprites, for RGBA 2D textures,
 * external (SurfaceTexture) textures, or three-plane YUV 4:2:0 pictures (Y, U, V on units 0-2).
 */
package com.android.grafika.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.util.List;

public class Texture2dProgram {
    private static final String TAG = "Texture2dProgram";

    public enum ProgramType { TEXTURE_2D, TEXTURE_EXT, TEXTURE_2D_YUV420 }

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = aTextureCoord;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /** BT.601 limited-range YUV to RGB. */
    private static final String FRAGMENT_SHADER_YUV420 =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D sTextureU;\n" +
            "uniform sampler2D sTextureV;\n" +
            "void main() {\n" +
            "    float y = 1.1644 * (texture2D(sTexture, vTextureCoord).r - 0.0625);\n" +
            "    float u = texture2D(sTextureU, vTextureCoord).r - 0.5;\n" +
            "    float v = texture2D(sTextureV, vTextureCoord).r - 0.5;\n" +
            "    gl_FragColor = vec4(y + 1.596 * v, y - 0.392 * u - 0.813 * v, y + 2.017 * u, 1.0);\n" +
            "}\n";

    private static final String[] SAMPLERS = { "sTexture", "sTextureU", "sTextureV" };

    private final int mTextureTarget;
    private int mProgramHandle;
    private final int muMVPMatrixLoc;
    private final int maPositionLoc;
    private final int maTextureCoordLoc;
    private final int[] mSamplerLocs = new int[SAMPLERS.length];

    public Texture2dProgram(ProgramType programType) {
        String fragmentShader;
        switch (programType) {
            case TEXTURE_EXT:
                mTextureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
                fragmentShader = FRAGMENT_SHADER_EXT;
                break;
            case TEXTURE_2D_YUV420:
                mTextureTarget = GLES20.GL_TEXTURE_2D;
                fragmentShader = FRAGMENT_SHADER_YUV420;
                break;
            default:
                mTextureTarget = GLES20.GL_TEXTURE_2D;
                fragmentShader = FRAGMENT_SHADER_2D;
                break;
        }
        // Where grafika's Texture2dProgram throws a RuntimeException for a program that can't be
        // built, this stub only logs and goes on with handle 0, so the lookups below and each
        // later draw run against program 0.
        mProgramHandle = createProgram(VERTEX_SHADER, fragmentShader);
        if (mProgramHandle == 0) {
            Log.e(TAG, "Unable to create program " + programType);
        }
        // grafika checks each of these locations and throws when one is below 0; here a missing
        // uniform or attribute just stays at -1.
        muMVPMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
        maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        for (int i = 0; i < SAMPLERS.length; i++) {
            mSamplerLocs[i] = GLES20.glGetUniformLocation(mProgramHandle, SAMPLERS[i]);
        }
    }

    /** Needs the context the program was made in to be current. */
    public void release() {
        GLES20.glDeleteProgram(mProgramHandle);
        mProgramHandle = 0;
    }

    /** Makes a texture of this program's kind, bound on the given unit; 0 when GL gives none. */
    public int createTextureObject(int unit) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(mTextureTarget, textures[0]);
        GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(mTextureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /** Draws the drawable with mvp; the textures feed the program's samplers in order. */
    void draw(float[] mvpMatrix, Drawable2d drawable, List<Sprite2d.TextureInfo> textures) {
        // Unlike grafika's draw, which calls GlUtil.checkGlError between its steps and throws on a
        // GL error, this one checks for no GL error at all.
        GLES20.glUseProgram(mProgramHandle);
        for (int i = 0; i < textures.size() && i < mSamplerLocs.length; i++) {
            Sprite2d.TextureInfo info = textures.get(i);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + info.unit);
            GLES20.glBindTexture(mTextureTarget, info.textureId);
            GLES20.glUniform1i(mSamplerLocs[i], info.unit);
        }
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        GLES20.glVertexAttribPointer(maPositionLoc, 2, GLES20.GL_FLOAT, false, 8, drawable.getVertexArray());
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, drawable.getTexCoordArray());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, drawable.getVertexCount());
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        GLES20.glUseProgram(0);
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
