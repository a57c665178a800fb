package nss.utils;

import java.lang.reflect.Constructor;

/**
 * Loads optional, SoC-specific classes by name; they are absent on other platforms.
 */
public class NSClassLoader {

	/** A new instance made with the class's no-argument constructor, or null when it can't be had. */
	public Object newInstance(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Throwable e) {
			Logger.OutputLog(android.util.Log.INFO, "NSClassLoader - " + className + " is not available: " + e);
			return null;
		}
	}

	public Constructor getConstructor(String className, Class... parameterTypes) throws ClassNotFoundException, NoSuchMethodException {
		return Class.forName(className).getConstructor(parameterTypes);
	}
}
