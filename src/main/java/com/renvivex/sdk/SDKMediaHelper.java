/*
 * Captures screen images by temporarily switching the system property persist.sys.shot_type and
 * calling SurfaceControl.screenshot through reflection. The public methods first cache the display
 * size from the application context, then call a synchronized private method that sets the
 * property, takes the shot at full screen width and height, and restores the old property value.
 * sourceShot chooses shot type 2 or 0 from whether the process named com.cvte.tv.setting is
 * foreground or visible.
 */
package com.renvivex.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;

import com.renvivex.sdk.util.reflect.Reflect;

import java.util.List;

public class SDKMediaHelper {

    public static final SDKMediaHelper I = new SDKMediaHelper();
    /**
     * Cached from the first Context passed in and then reused, so later size changes are not
     * picked up.
     */
    private DisplayMetrics mDisplayMetrics;

    public Bitmap screenShot(Context context) {
        if (mDisplayMetrics == null) {
            mDisplayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        }
        // Always shot type 2, whatever is in the foreground.
        return screenShot(2);
    }

    public Bitmap sourceShot(Context context) {
        if (mDisplayMetrics == null) {
            mDisplayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        }
        // Type 2 when isInAndroid is true, otherwise type 0.
        return isInAndroid(context) ? screenShot(2) : screenShot(0);
    }

    /**
     * Synchronized so that two captures cannot interleave their property set and restore steps,
     * which could leave the wrong value behind.
     */
    private synchronized Bitmap screenShot(int type) {
        // Saves the current value, defaulting to 2 when the property is unset, so it can be
        // restored after the shot.
        int oldValue = Reflect.on("android.os.SystemProperties").call("getInt", "persist.sys.shot_type", 2).get();

        Reflect.on("android.os.SystemProperties").call("set", "persist.sys.shot_type", Integer.toString(type));

        Bitmap sc = null;
        try {
            // A failed capture is logged and leaves sc null; execution still reaches the restore
            // step.
            sc = Reflect.on("android.view.SurfaceControl").call("screenshot", mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels).get();
        } catch (Exception e) {
            Log.e("ScreenShotApi", "Screen shot fail!", e);
        }
        // Restores only when the value was changed, for example an old value of 2 with type 0
        // writes "2" back.
        if (type != oldValue) {
            Reflect.on("android.os.SystemProperties").call("set", "persist.sys.shot_type", Integer.toString(oldValue));
        }

        return sc;
    }

    /**
     * Returns false only when a process named com.cvte.tv.setting has foreground or visible
     * importance; any other state gives true.
     */
    private boolean isInAndroid(Context context) {

        ActivityManager pActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = pActivityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo aProcList : procList) {
            if ((aProcList.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || aProcList.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
                    && "com.cvte.tv.setting".equals(aProcList.processName)) {
                return false;
            }
        }
        return true;
    }


}
