/*
 * Entry activity with no UI of its own. onCreate decides whether the application exits or forwards
 * a "launch_firsted_activity" request, with this activity, to MainService, and then finishes on
 * every path. The lifecycle overrides only log which method ran. isServiceRunning scans running
 * services for a started one with a given class name.
 */
package com.altavo.nss.multiview;

import android.app.ActivityManager;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

import nss.model.NSSActivity;

public class MainActivity extends nss.model.NSSActivity {
    static final String TAG = MainActivity.class.getSimpleName();

    static int OVERLAY_PERMISSION_REQ_CODE = 1234;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means no saved state is handed to the base
        // class.
        super.onCreate(null);

        Log.i(TAG, "20190701 - MainActivity - onCreate is called - 1");
        {
            // Uses the application's own isServiceRunning, not the method in this class.
            boolean service_running = nssApplication.GetApplication().isServiceRunning("com.altavo.nss.multiview.MainService");
            // When the service runs and its static instance exists, its flow state decides first:
            // the destroy-activities and stop-service states make the application exit.
            if (service_running && MainService.self != null) {
                if(MainService.self != null) {
                    // Any exception while reading the service state also leads to exit.
                    try {
                        int cur_state = MainService.self.getNewStatus();
                        if (cur_state == MainService.ServiceFlowState.kPMFlowState_App_Destrroy_Activities.getValue() ||
                                cur_state == MainService.ServiceFlowState.kPMFlowState_App_Stop_Service.getValue()) {
                            nssApplication.GetApplication().doExit();
                        } else {
                            // Otherwise MainService.isDestroy decides between exiting and
                            // forwarding the launch request.
                            if (MainService.isDestroy) {
                                nssApplication.GetApplication().doExit();
                            } else {
                                nssApplication.GetApplication().sendDataToMainService("launch_firsted_activity", false,
                                         false,  true, true, this);
                            }
                        }
                    } catch (Exception e) {
                        nssApplication.GetApplication().doExit();
                    }
                } else {
                    if (MainService.isDestroy) {
                        nssApplication.GetApplication().doExit();
                    } else {
                        nssApplication.GetApplication().sendDataToMainService("launch_firsted_activity", false,
                                 false,  true, true, this);
                    }
                }
            } else {
                if (MainService.isDestroy) {
                    nssApplication.GetApplication().doExit();
                } else {
                    nssApplication.GetApplication().sendDataToMainService("launch_firsted_activity", false,
                                         false,  true, true, this);
                }
            }
        }

        // Reached on every path, so this activity closes as soon as the decision is made.
        finish();
    }

    @Override
    protected void onStart() {
        // The first stack frame of a fresh Exception is this method's own call site, so the log
        // names the method and its position.
        Log.i(TAG, String.format("20190701 - MainActivity onStart: %s", new Exception().getStackTrace()[0].toString()));
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, String.format("20190701 - MainActivity onResume: %s", new Exception().getStackTrace()[0].toString()));
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, String.format("20190701 - MainActivity onPause: %s", new Exception().getStackTrace()[0].toString()));
    }

    @Override
    protected void onStop() {
        Log.i(TAG, String.format("20190701 - MainActivity onStop: %s", new Exception().getStackTrace()[0].toString()));
        super.onStop();
    }

    @Override
    protected void onRestart() {
        Log.i(TAG, String.format("20190701 - MainActivity onRestart: %s", new Exception().getStackTrace()[0].toString()));
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, String.format("20190701 - MainActivity onDestroy: %s", new Exception().getStackTrace()[0].toString()));
        super.onDestroy();
    }

    public boolean isServiceRunning(String str){
        // Integer.MAX_VALUE asks for as many running services as the platform will return.
        ActivityManager myManager = (ActivityManager) this.getApplication().getSystemService(this.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);

        for(int i = 0 ; i<runningService.size();i++){
            // Needs an exact match on the fully qualified class name and the started flag, so a
            // service that is only bound does not count.
            if(str.equals(runningService.get(i).service.getClassName()) && runningService.get(i).started){
                return true;
            }
        }

        return false;
    }
}
