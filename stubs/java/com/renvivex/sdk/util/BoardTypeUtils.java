// Stand-in for the OpenSDK's board type check: a HiSilicon board by its hardware name.
package com.renvivex.sdk.util;

import android.os.Build;

import java.util.Locale;

public class BoardTypeUtils {
    public static boolean isHISIMachine() {
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE.toLowerCase(Locale.ROOT);
        return hardware.equals("bigfish") || hardware.startsWith("hi3");
    }
}
