/*
 * Stand-in for libpmplayer's notification manager: what the app posts is kept as the engine's
 * configuration and reaches the observers of that name, as do the engine's own notifications.
 */
package standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;

import nss.translator.common.NotificationManager;
import nss.translator.common.PMNotification;

@Implements(NotificationManager.class)
public class ShadowNotificationManager {

    @Implementation
    protected static long GetNotificationManagerHandleAN() {
        return Engine.singleton("notification manager");
    }

    @Implementation
    protected long AddNotification(long manager, String name, PMNotification notification) {
        return Engine.g_Observers.add(name, notification);
    }

    @Implementation
    protected void RemoveNotification(long manager, String name, long notification) {
        Engine.g_Observers.remove(name, notification);
    }

    @Implementation
    protected void PostNotification(long manager, String name, HashMap<String, Object> params) {
        HashMap<String, Object> copy = params == null ? new HashMap<>() : new HashMap<>(params);
        Engine.g_Config.put(name, copy);
        Engine.post(name, copy);
    }
}
