// Stand-in for the OpenSDK's log helper.
package com.renvivex.sdk.util;

import android.util.Log;

public class RLog {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
