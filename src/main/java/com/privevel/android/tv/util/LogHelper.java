package com.privevel.android.tv.util;

import android.util.Log;

/**
 * Log calls of the Ist managers. A null message, as from an exception without one, is logged as
 * "null" rather than thrown on.
 */
public class LogHelper {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
