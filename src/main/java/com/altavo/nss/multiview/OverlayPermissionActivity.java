/*
 * Obtains the permission to draw over other apps, and on some setups the write-settings
 * permission, then reports the outcome to the main service and to PermissionController. On API 23
 * and above without the overlay permission, onCreate opens the system settings screen and waits.
 * onActivityResult then judges the user's choice by calling Settings.canDrawOverlays again rather
 * than reading the result code. Otherwise the permission is already held, so the activity reports
 * success and finishes at once. onDestroy forwards the final flags, so they must be set before
 * finish() is called.
 */
package com.altavo.nss.multiview;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import nss.model.AppSetting;
import nss.utils.SystemInspector;

public class OverlayPermissionActivity extends Activity {

    private String TAG = OverlayPermissionActivity.class.getSimpleName();
    private static int OVERLAY_PERMISSION_REQ_CODE = 1234;

    private MediaProjectionManager mProjectionManager = null;

    /**
     * Outcome flags sent by onDestroy; they stay false unless the overlay permission is found to
     * be granted.
     */
    private boolean allowedPermission = false;
    private boolean isFinished = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means no saved state is restored if the
        // activity is recreated.
        super.onCreate(null);
        Log.i(TAG, String.format("20181206 - OverlayPermissionActivity - onCreate is called"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.canDrawOverlays(nssApplication.GetApplication().getApplicationContext())) {
            try{
                // The answer is matched in onActivityResult against
                // MainActivity.OVERLAY_PERMISSION_REQ_CODE.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), MainActivity.OVERLAY_PERMISSION_REQ_CODE);
            }
            catch (Exception e) {
                e.printStackTrace();
                // If the settings screen cannot be opened, tell the main service that add_osd was
                // denied and finish.
                nssApplication.GetApplication().sendDataToMainService("add_osd", false, false, PermissionController.GetDefaultPermissionController().ActivatedBylauncher(), true, OverlayPermissionActivity.this);
                finish();
            }

            // When SOC_SDK() equals "generic" in any letter case and
            // SystemInspector.IsMStartChip848SOC() is false, the write-settings permission is also
            // requested if it is missing; its result comes back with code 100, which
            // onActivityResult ignores.
            if (AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("generic")) {
                if( !SystemInspector.IsMStartChip848SOC() ) {
                    if (!Settings.System.canWrite(getApplicationContext())) {
                        try {
                            startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())), 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Returning here keeps the success report below from running while the settings screen
            // is open.
            return;
        }

        // Below API 23, or with the permission already granted, report success immediately.
        isFinished = true;
        allowedPermission = true;
        // The third argument carries the permission outcome, true here and false on denial; every
        // other argument is the same in each call in this class.
        nssApplication.GetApplication().sendDataToMainService("add_osd", false, true, PermissionController.GetDefaultPermissionController().ActivatedBylauncher(), true, OverlayPermissionActivity.this);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the overlay request on API 23 and above, and judges the grant by checking
        // canDrawOverlays again instead of using resultCode.
        if (requestCode == MainActivity.OVERLAY_PERMISSION_REQ_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(nssApplication.GetApplication().getApplicationContext())) {
                Log.d(TAG, "20181206 - OverlayPermissionActivity - onActivityResult - OVERLAY_PERMISSION_REQ_CODE - canDrawOverlays = false");
                nssApplication.GetApplication().sendDataToMainService("add_osd", false, false, PermissionController.GetDefaultPermissionController().ActivatedBylauncher(), true, OverlayPermissionActivity.this);
                isFinished = false;
                allowedPermission = false;
                finish();
            } else {
                Log.d(TAG, "20181206 - OverlayPermissionActivity - onActivityResult OVERLAY_PERMISSION_REQ_CODE - canDrawOverlays = true");
                nssApplication.GetApplication().sendDataToMainService("add_osd", false, true, PermissionController.GetDefaultPermissionController().ActivatedBylauncher(), true, OverlayPermissionActivity.this);
                isFinished = true;
                allowedPermission = true;
                finish();
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, String.format("20181206 - OverlayPermissionActivity - onDestroy is called"));
        // Reports to PermissionController under "OverlayPermissionActivity" with whatever flags
        // the finishing path set.
        sendDataToController( allowedPermission, isFinished, "finished" );
    }

    @Override protected void onPause() {
        super.onPause();
        Log.i(TAG, String.format("20181206 - OverlayPermissionActivity - onPause is called"));
    }

    @Override protected void onStop() {
        super.onStop();
        Log.i(TAG, String.format("20181206 - OverlayPermissionActivity - onStop is called"));
    }

    @Override protected void onStart() {
        super.onStart();
        Log.i(TAG, String.format("20181206 - OverlayPermissionActivity - onStart is called"));
    }

    @Override protected void onResume() {
        super.onResume();
        Log.i(TAG, String.format("20181206 - OverlayPermissionActivity - onResume is called"));
    }

    private void sendDataToController(boolean allowedPermission, boolean isFinished, String status){
        PermissionController.GetDefaultPermissionController().GetDataFromCompoenet( "OverlayPermissionActivity", status, allowedPermission, isFinished );
    }
}
