/*
 * Shows a pass code window over this activity's content view, but only after the activity has been
 * resumed for a short interval. onCreate reads display options from the launch intent and builds
 * the window. onResume starts a background timer thread, which posts to the UI thread to set up
 * and show the window once the interval has passed. The volatile isRunning flag, shared by both
 * threads, ends the loop and blocks repeat setup. releaseObject runs from the window's finish or
 * close callbacks and from onDestroy; it drops the window, stops the timer and finishes the
 * activity unless destruction is already under way.
 */
package com.altavo.nss.multiview;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.List;

import nss.model.AppSetting;
import nss.model.NSSActivity;

public class PassCodeDummyActivity extends NSSActivity {

    private String TAG = "PassCodeDummyActivity";
    private PassCodeWindow mPassCodeWindow = null;
    boolean title_textbox = false;
    boolean close_window  = false;
    String title = null;
    String flag = null;
    String name = null;
    /**
     * Compared against whole elapsed seconds in timerRunnable, so with 2 the window appears once
     * at least 2000 ms have passed since setTimerThread.
     */
    private long timeInterval = 2;  // 2s
    private long startTime = 0;
    private Thread timerThread;
    /**
     * Written on the UI thread and read by the timer thread, hence volatile so the loop sees the
     * change without delay.
     */
    volatile boolean isRunning = false;
    AppSetting m_Setting = null;
    private String mState = "";
    /**
     * Reset to false in onCreate; releaseObject dismisses the window explicitly only while this is
     * true.
     */
    public boolean mDestroyByApplication = false;
    /**
     * Holds the most recently created instance; getPassCodeWindows reads through it.
     */
    public static PassCodeDummyActivity self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        Log.i(TAG, String.format("20190411 - PassCodeDummyActivity - onCreate is called"));
        mState = "onCreate";
        mDestroyByApplication = false;
        self = this;
        m_Setting = AppSetting.GetDefaultSetting();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Absent extras leave both booleans false and the three strings null, so the
                // window is shown with no title and no close button.
                title_textbox = extras.getBoolean("title_textbox", false);
                close_window = extras.getBoolean("close_window", false);
                title = extras.getString("title");
                flag = extras.getString("flag");
                name = extras.getString("name");
            }
        }

        if (mPassCodeWindow != null) {
            mPassCodeWindow = null;
        }
        mPassCodeWindow = new PassCodeWindow(this, findViewById(android.R.id.content), name);
        LaunchActivityExchange.getInstance().notifyExchange(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i(TAG, String.format("20190411 - PassCodeDummyActivity - onActivityResult is called"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, String.format("20190411 - PassCodeDummyActivity - onDestroy is called"));
        // Must be set before releaseObject runs, so that releaseObject skips calling finish on an
        // activity already being destroyed.
        mState = "onDestroy";
        releaseObject();
        m_LifeObserver.OnDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, String.format("20190411 - PassCodeDummyActivity - onPause is called"));
        mState = "onPause";
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, String.format("20190411 - PassCodeDummyActivity - onStop is called"));
        mState = "onStop";
        m_isActive = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, String.format("20190411 - PassCodeDummyActivity - onStart is called"));
        mState = "onStart";
        m_isActive = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, String.format("20190411 - PassCodeDummyActivity - onResume is called"));
        mState = "onResume";
        // Called on every resume; setTimerThread returns early while an earlier timer thread is
        // still alive.
        setTimerThread();
    }

    private void initPassCodeWindow(boolean account_visible, boolean close_bt_visible, String title, String flag) {
        Log.i(TAG, String.format("20190411 - PassCodeDummyActivity - initPassCodeWindow is called"));
        // The timer loop can post several setup runnables before isRunning turns true; this guard
        // makes every one after the first do nothing.
        if (isRunning) return;
        if (close_bt_visible) {
            mPassCodeWindow.setCloseVisibility(View.VISIBLE);
        }
        else
            mPassCodeWindow.setCloseVisibility(View.GONE);

        if (account_visible == true) {
            mPassCodeWindow.setTitleVisibility(View.VISIBLE);
            mPassCodeWindow.setTitle(title);
        } else
            mPassCodeWindow.setTitleVisibility(View.GONE);

        mPassCodeWindow.setTypeLayout(flag);
        // Both finishing and closing the window lead to the same release path.
        mPassCodeWindow.registryEventCallBack(new PassCodeWindow.EventCallbacks() {
            @Override
            public void onFinish() {
                releaseObject();
            }
            @Override
            public void onClosed() {
                releaseObject();
            }
        });
        mPassCodeWindow.show();
    }

    private void setTimerThread() {
        Log.i(TAG, String.format("20190411 - PassCodeDummyActivity - setTimerThread is called"));
        if (timerThread != null && timerThread.isAlive())
            return;
        // The interval is measured from each new thread start, not from onCreate.
        startTime = System.currentTimeMillis();
        timerThread = new Thread(timerRunnable);
        timerThread.start();
    }

    // Waits until timeInterval seconds have passed, then shows the pass code window on the UI thread
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends when this thread is interrupted, this activity's task is gone or the
            // window has been shown.
            if (!timerThread.isInterrupted()) {
                if (!isRunning) {
                    while (!Thread.currentThread().isInterrupted() && isActivityRunning(PassCodeDummyActivity.class) && !isRunning) {
                        // Integer division truncates, so 1999 ms gives 1 and the loop keeps
                        // waiting, while 2000 ms gives 2 and triggers the post.
                        long runningTimeSec = (System.currentTimeMillis() - startTime) / 1000;
                        if ((int) runningTimeSec >= timeInterval)
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // releaseObject may have nulled the window before this runs;
                                    // then nothing is shown and isRunning stays false.
                                    if (mPassCodeWindow != null) {
                                        initPassCodeWindow(title_textbox, close_window, title, flag);
                                        isRunning = true;
                                    }
                                }
                            });

                    }
                }
            } else {
                Log.i(TAG, String.format("20190411 - PassCodeDummyActivity - timerRunnable - run is called - isInterrupted = true"));
            }
        }
    };

    protected Boolean isActivityRunning(Class activityClass) {
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Matches this class's canonical name, ignoring case, against the base activity of each
        // running task; an empty task list gives false.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }

        return false;
    }

    public void stopTimerThread() {
        Log.i(TAG, String.format("20190411 - PassCodeDummyActivity - stopTimerThread is called"));
        if (timerThread != null) {
            try {
                timerThread.interrupt();
                // Waits until the timer thread ends; the loop re-checks the interrupt flag on each
                // pass. On normal return the field keeps the dead thread, which setTimerThread
                // replaces because isAlive is false.
                timerThread.join();
            } catch (Exception e) {
                Log.i(TAG, String.format("20190411 - PassCodeDummyActivity - stopTimerThread is called - Exception = " + e));
                timerThread = null;
            }
        } else {
            Log.i(TAG, String.format("20190411 - PassCodeDummyActivity - stopTimerThread is called - timerThread = null"));
        }
    }

    public void releaseObject() {
        Log.i(TAG, String.format("20190411 - PassCodeDummyActivity - releaseObject is called"));
        if (mPassCodeWindow != null) {
            Log.i(TAG, String.format("20190411 - PassCodeDummyActivity - releaseObject is called - mDestroyByApplication = " + mDestroyByApplication));
            if (mDestroyByApplication) {
                String activity_name = mPassCodeWindow.activity_name;
                Log.i(TAG, String.format("20190411 - PassCodeDummyActivity - StandbyActivity onDestroy - activity_name = " + activity_name));
                // The window is dismissed only when its activity_name is exactly
                // "PassCodeDummyActivity"; otherwise the reference is simply dropped.
                if (activity_name != null && !activity_name.equals("") && activity_name.equals("PassCodeDummyActivity")) {
                    mPassCodeWindow.dismiss();
                }
            }

            mPassCodeWindow = null;
        }
        stopTimerThread();
        // On the onDestroy path the activity is already finishing, so finish is called only for
        // callback-driven releases.
        if (!mState.equals("onDestroy"))
            finish();
    }

    /**
     * Requires onCreate to have run at least once so that self is set; returns null after
     * releaseObject has cleared the window.
     */
    public static PassCodeWindow getPassCodeWindows()
    {
        return self.mPassCodeWindow;
    }

    public String getFlag(){
        return flag;
    }

    /**
     * Changes the layout type only if called before the timer posts the window setup, since that
     * setup reads flag when it runs.
     */
    public void Flag(String param){
        flag =param;
    }

}
