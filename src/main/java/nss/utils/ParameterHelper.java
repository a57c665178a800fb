package nss.utils;

// Simple mutable holders for passing values by reference.
public class ParameterHelper {

	/**
	 * Holder that must be given an initial value, which may be null.
	 */
	public static class Ref<T> {
		T value;
		
		public void set(T src) {
			value = src;
		}
		
		public T get() {
			return value;
		}
		
		public Ref(T v) {
			value = v;
		}
	}
	
	// this is useful to provide a return value after a call. 
	public static class Out<T> {
		/**
		 * Starts as null when built with no argument.
		 */
		T value = null;
		
		public Out() {}
		
		public Out(T v) {
			value = v;
		}
		
		public void set(T src) {
			value = src;
		}
		
		public T get() {
			return value;
		}
	}
	
}
