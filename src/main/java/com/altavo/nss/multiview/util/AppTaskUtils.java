/*
 * Brings an earlier task of this app to the front, or opens the home screen. LaunchLastActivity
 * walks the app's tasks in the order ActivityManager returns them and passes over the first. It
 * resolves each later task's activity class through GetTaskClassName and GetTaskInfoFromTask, and
 * stops at the first one that moveToFront can raise.
 */
package com.altavo.nss.multiview.util;

import android.app.ActivityManager;
import android.app.ActivityManager.AppTask;
import android.app.ActivityManager.RecentTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import nss.utils.Logger;

public class AppTaskUtils {
	/**
	 * Returns the task's info, or null when getTaskInfo throws IllegalArgumentException, which is
	 * logged at level 4.
	 */
	public static RecentTaskInfo GetTaskInfoFromTask(AppTask task) {
		RecentTaskInfo info;
		try {
			info = task.getTaskInfo();
		} catch (IllegalArgumentException e) {
			Logger.OutputLog(4, "Failed to retrieve task info: " + e); 
			info = null;
		}
		return info;
	}
	
	/**
	 * Prefers the base intent's explicit component; only an implicit intent is resolved through
	 * the PackageManager. Null when no info, intent or match exists.
	 */
	public static String GetTaskClassName(AppTask task, PackageManager pm) {
		RecentTaskInfo info = GetTaskInfoFromTask(task);
		if (info == null) {
			return null;
		}
		
		Intent baseIntent = info.baseIntent;
		if (baseIntent == null) {
			return null;
		}
		
		if (baseIntent.getComponent() != null) {
			return baseIntent.getComponent().getClassName();
		}
		
		ResolveInfo resolveInfo = pm.resolveActivity(baseIntent, 0);
		if (resolveInfo == null) {
			return null;
		}
		return resolveInfo.activityInfo.name;
	}
	
	/**
	 * Skips the first app task and brings the next one with a known class name to the front.
	 * @return true if a task was moved to the front
	 */
	public static boolean LaunchLastActivity(Context context) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = context.getPackageManager();
		
		boolean firstTask = true;
		for (AppTask task : am.getAppTasks()) {
			String taskClassName = GetTaskClassName(task, pm);
			// The first task is passed over after its name is computed; for example, with tasks
			// [A, B, C], A is skipped and B is tried first.
			if (firstTask) {
				firstTask = false;
				continue;
			}
			if (taskClassName != null) {
				if (moveToFront(task)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public static void ShowHomeScreen(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);  
		intent.addCategory(Intent.CATEGORY_HOME);  
		context.startActivity(intent);  
	}
	
	/**
	 * A SecurityException yields false, so the caller moves on to the next task.
	 */
	private static boolean moveToFront(AppTask task) {
		try {
			task.moveToFront();
			return true;
		} catch (SecurityException e) {
			
		}
		return false;
	}
}
