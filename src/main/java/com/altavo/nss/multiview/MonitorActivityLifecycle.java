/*
 * As an Application.ActivityLifecycleCallbacks implementation, it logs each lifecycle event of the
 * app's activities and keeps ActivityStackControlUtil's record of them current. Each created
 * activity is added to the record and each destroyed one is removed. The public helpers let other
 * code query or tear down that record by delegating to the same utility. The record holds only
 * activities created while this callback is registered, so activities created earlier are never in
 * it.
 */
package com.altavo.nss.multiview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class MonitorActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = MonitorActivityLifecycle.class.getSimpleName();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, String.format("20181206 - MonitorActivityLifecycle - onActivityCreated is called - activity name = "+activity.getClass()));
        // Every created activity is added here, including one the platform recreates after a
        // configuration change.
        ActivityStackControlUtil.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.i(TAG, String.format("20181206 - MonitorActivityLifecycle - onActivityStarted is called - activity name = "+activity.getClass()));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.i(TAG, String.format("20181206 - MonitorActivityLifecycle - onActivityResumed is called - activity name = "+activity.getClass()));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(TAG, String.format("20181206 - MonitorActivityLifecycle - onActivityPaused is called - activity name = "+activity.getClass()));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.i(TAG, String.format("20181206 - MonitorActivityLifecycle - onActivityStopped is called - activity name = "+activity.getClass()));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.i(TAG, String.format("20181206 - MonitorActivityLifecycle - onActivitySaveInstanceState is called - activity name = "+activity.getClass()));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.i(TAG, String.format("20181206 - MonitorActivityLifecycle - onActivityDestroyed is called - activity name = "+activity.getClass()));
        // Returns early when the record is empty, then removes the activity only if it is present,
        // so an activity that was never added or was already removed is skipped.
        if (ActivityStackControlUtil.isEmpty()) return;
        if (ActivityStackControlUtil.isExisted(activity) ){
            ActivityStackControlUtil.remove(activity);
        }
    }

    /**
     * This class holds no state of its own; shutdown and teardown both act on whatever
     * ActivityStackControlUtil currently holds.
     */
    public void finishProgram() {
        Log.i(TAG, String.format("20181206 - MonitorActivityLifecycle - finishProgram is called"));
        ActivityStackControlUtil.finishProgram();
    }

    public void destroyActivities() {
        Log.i(TAG, String.format("20181206 - MonitorActivityLifecycle - destroyActivities is called"));
        ActivityStackControlUtil.destroyActivities();
    }

    public boolean hasActivities() {
        Log.i(TAG, String.format("20181206 - MonitorActivityLifecycle - hasActivities is called"));
        // True when the record holds at least one activity.
        return !ActivityStackControlUtil.isEmpty();
    }

    public boolean hasActivity(String name) {
        Log.i(TAG, String.format("20181206 - MonitorActivityLifecycle - hasActivity is called - name = "+name));
        // The name is passed through unchanged, and ActivityStackControlUtil.hasActivity decides
        // how it is matched.
        return ActivityStackControlUtil.hasActivity(name);
    }

}
