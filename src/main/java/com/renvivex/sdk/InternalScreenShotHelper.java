/*
 * Captures the screen at the display's pixel size through a reflective call to
 * SurfaceControl.screenshot. InternalPictureHelper's shot and gallery types are switched around
 * the capture and restored right after it. For local captures, a bitmap wider than the display is
 * scaled to 1920x1080. If a shot type was set and isNeedResize holds, the result is then
 * letterboxed to 4:3 inside a black 1920x1080 frame. Null is returned when the reflective call
 * fails.
 */
package com.renvivex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.model.SDKShotType;
import com.renvivex.sdk.util.BoardTypeUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

class InternalScreenShotHelper {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.PNG;

    private boolean mWillGenerateDirector = true;

    public InternalScreenShotHelper() {
    }

    /**
     * Uses the DisplayMetrics pixel size and always requests the VIDEO_AND_OSD shot type.
     */
    public Bitmap screenShot(Context context, boolean keepShotType, boolean isFromLocal) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        return screenshotInner(context, width, height, keepShotType, isFromLocal);
    }

    private Bitmap screenshotInner(Context context, int width, int height, boolean keepShotType, boolean isFromLocal) {
        return screenshotInner(context, width, height, keepShotType, isFromLocal, SDKShotType.VIDEO_AND_OSD);
    }

    /**
     * needRestore is true only when keepShotType is false and setShotType returned true. It gates
     * only the 4:3 resize, because both restore calls run whatever keepShotType is.
     */
    private Bitmap screenshotInner(Context context, int width, int height, boolean keepShotType, boolean isFromLocal, SDKShotType shotType) {
        boolean needRestore = false;
        if (!keepShotType) {
            needRestore = InternalPictureHelper.INSTANCE.setShotType(shotType);
        }

        InternalPictureHelper.INSTANCE.setGalleryType();
        // The capture must sit between the set calls and the restore calls, so the switched types
        // apply to this one screenshot only.
        Bitmap image = invokeScreenshot(width, height);
        InternalPictureHelper.INSTANCE.restoreShotType();
        InternalPictureHelper.INSTANCE.restoreGalleryType();

        // Triggers only when the captured bitmap is wider than the metrics width, e.g. a 3840-wide
        // capture against metrics of 1920.
        if (image != null && isFromLocal && image.getWidth() > width) {
            image = compressBitmap(image);
        }

        if (image != null && needRestore && isFromLocal && isNeedResize()) {
            image = resizeBitmap(image);
        }

        return image;
    }

    // Calls the hidden SurfaceControl.screenshot(int, int) through reflection
    private Bitmap invokeScreenshot(int width, int height) {
        Class<?> surfaceControlClass = null;
        Bitmap image = null;
        try {
            surfaceControlClass = Class.forName("android.view.SurfaceControl");
            Method screenshot = surfaceControlClass.getMethod("screenshot", int.class, int.class);
            // The null receiver is used because screenshot is static. Any exception, from a
            // missing class or method to a failed Bitmap cast, is logged, and null is returned.
            image = (Bitmap) screenshot.invoke(null, width, height);
        } catch (Exception e) {
            Log.e("InternalScreenShotHelper", "screenshot error!", e);
        }

        return image;
    }

    private Bitmap compressBitmap(Bitmap temp) {
        int width = temp.getWidth();
        int height = temp.getHeight();

        // Each axis is scaled on its own to exactly 1920x1080, e.g. 3840x2160 gives 0.5 and 0.5. A
        // non-16:9 source is stretched, and filtering is enabled only at 4k2k resolution.
        float scaleWidth = 1920.0f / width;
        float scaleHeight = 1080.0f / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        if (SDKPictureHelper.I.is4k2kResolution()) {
            return Bitmap.createBitmap(temp, 0, 0, width, height, matrix, true);
        } else {
            return Bitmap.createBitmap(temp, 0, 0, width, height, matrix, false);
        }
    }

    // Draws the picture as 4:3 centred in a black 1920x1080 bitmap
    private static Bitmap resizeBitmap(Bitmap temp) {
        RectF targetRect = new RectF();
        int srcScaleWidth = 1920;

        int srcScaleHeight = 1080;
        // left = (1920 - 1440) / 2 = 240 and right = 1680, giving a 1440x1080 (4:3) area with
        // 240-pixel black bars on each side.
        targetRect.left = (int) ((float) (srcScaleWidth - 1440) / 2.0F);
        targetRect.top = 0;
        targetRect.right = (float) srcScaleWidth - targetRect.left;
        targetRect.bottom = (float) srcScaleHeight - targetRect.top;
        Bitmap efficientBitmap = Bitmap.createBitmap(srcScaleWidth, srcScaleHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(efficientBitmap);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(temp, (Rect) null, targetRect, (Paint) null);
        // Detaches the canvas from the bitmap before it is returned.
        canvas.setBitmap((Bitmap) null);

        return efficientBitmap;
    }

    /**
     * All four must hold: the current source is not ANDROID, 4:3 is supported in that source, the
     * solution is SOLUTION_4_3, and the board is HISI.
     */
    private static boolean isNeedResize() {
        return SDKSourceHelper.I.getCurrentSource() != ISDKSourceHelper.SDKSourceItem.ANDROID && SDKPictureHelper.I.isSolution4x3SupportedInCurrentSource() && SDKPictureHelper.I.getSolution() == ISDKPictureHelper.SDKSolution.SOLUTION_4_3 && BoardTypeUtils.isHISIMachine();
    }
}
