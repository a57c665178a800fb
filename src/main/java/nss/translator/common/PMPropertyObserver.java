package nss.translator.common;

/**
 * Observer of a named property held by PMPropertyManager.
 */
public interface PMPropertyObserver {

	void OnPropertyChanged(String name, Object value);
}
