/*
 * Forwards notification add, remove and post calls to a native notification manager whose handle
 * is fetched once in the constructor. Each wrapper passes that handle as the first native
 * argument. defaultNotificationManager creates one shared instance on its first call and returns
 * the same instance afterwards.
 */
package nss.translator.common;

import java.util.HashMap;

/**
 * Java wrapper around the native notification manager
 */
public class NotificationManager {
	private long	m_ManagerHandleAN = 0;
	private static NotificationManager g_Manager = null;
	
	NotificationManager (){
		m_ManagerHandleAN = GetNotificationManagerHandleAN();
	}
	
	public long AddNotification(String name, PMNotification notification){
		return AddNotification(m_ManagerHandleAN, name, notification);
	}
	public void RemoveNotification(String name, int notificationId){
		// The int id widens to the long parameter that the native RemoveNotification declares.
		RemoveNotification(m_ManagerHandleAN, name, notificationId);
	}
	public void PostNotification(String name, HashMap<String,Object> params){
		PostNotification(m_ManagerHandleAN, name, params);
	}
	
	private native static long GetNotificationManagerHandleAN();
	private native long AddNotification(long managerHandle, String name, PMNotification notification);
	private native void RemoveNotification(long managerHandle, String name, long notificationId);
	private native void PostNotification(long managerHandle, String name, HashMap<String,Object> params);
	
	public static NotificationManager defaultNotificationManager(){
		if (g_Manager != null)
			return g_Manager;
		else{
			g_Manager = new NotificationManager();
			return g_Manager;
		}
	}
}
