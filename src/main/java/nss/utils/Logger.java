package nss.utils;

import android.util.Log;

/**
 * The engine's log front end: level is an android.util.Log priority (Log.VERBOSE .. Log.ASSERT).
 */
public class Logger {
	static final String TAG = "NSS";

	public static void OutputLog(int level, String msg) {
		Log.println(level, TAG, msg == null ? "null" : msg);
	}
}
