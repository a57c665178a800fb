package nss.utils;

/**
 * Numeric values arrive from the engine boxed as Integer, Short or Long.
 */
public class Converter {

	public static int intValueOf(Object value) {
		return ((Number) value).intValue();
	}
}
