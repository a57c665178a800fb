package com.altavo.nss.multiview;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities of the app, in the order they were created. MonitorActivityLifecycle adds
 * each created activity and removes each destroyed one.
 */
public class ActivityStackControlUtil {

    private static final List<Activity> activityList = new ArrayList<Activity>();

    public static synchronized void add(Activity activity) {
        activityList.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        activityList.remove(activity);
    }

    public static synchronized boolean isExisted(Activity activity) {
        return activityList.contains(activity);
    }

    public static synchronized boolean isEmpty() {
        return activityList.isEmpty();
    }

    /**
     * The name is matched against the activity's full class name or its simple name.
     */
    public static synchronized boolean hasActivity(String name) {
        for (Activity activity : activityList) {
            if (activity.getClass().getName().equals(name) || activity.getClass().getSimpleName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every live activity. Each one leaves the list when its onDestroy is reported.
     */
    public static void destroyActivities() {
        List<Activity> activities;
        synchronized (ActivityStackControlUtil.class) {
            activities = new ArrayList<Activity>(activityList);
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every live activity and ends the app's process.
     */
    public static void finishProgram() {
        destroyActivities();
        Process.killProcess(Process.myPid());
    }
}
