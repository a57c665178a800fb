/*
 * Reads and writes Android system properties through reflective calls to the hidden class's static
 * get and set methods. A failed read returns the given default and a failed write is only logged,
 * so neither method throws to its caller.
 */
package nss.utils;

import java.lang.reflect.Method;

/**
 * Reaches the platform's hidden android.os.SystemProperties by reflection.
 */
public class SystemProperties {

	public static String get(String key, String def) {
		try {
			Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
			return (String) get.invoke(null, key, def);
		} catch (Exception e) {
			return def;
		}
	}

	public static void set(String key, String value) {
		try {
			Method set = Class.forName("android.os.SystemProperties").getMethod("set", String.class, String.class);
			set.invoke(null, key, value);
		} catch (Exception e) {
			Logger.OutputLog(android.util.Log.WARN, "SystemProperties.set " + key + " failed: " + e);
		}
	}
}
