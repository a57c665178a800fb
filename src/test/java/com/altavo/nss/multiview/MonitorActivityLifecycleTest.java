package com.altavo.nss.multiview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MonitorActivityLifecycleTest {

    @Test
    public void destroyActivitiesFinishesEveryLiveActivity() {
        // Registered the way nssApplication registers it.
        MonitorActivityLifecycle monitor = new MonitorActivityLifecycle();
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(monitor);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(monitor.hasActivity("Activity"));

        monitor.destroyActivities();

        assertTrue(first.get().isFinishing());
        assertTrue(second.get().isFinishing());
        first.pause().stop().destroy();
        second.pause().stop().destroy();
        assertFalse(monitor.hasActivities());
        app.unregisterActivityLifecycleCallbacks(monitor);
    }
}
