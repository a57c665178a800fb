package nss.translator.common;

import java.util.HashMap;

/**
 * Observer of a named notification posted through NotificationManager.
 */
public interface PMNotification {

	void OnNotified(String name, HashMap<String, Object> parameters);
}
