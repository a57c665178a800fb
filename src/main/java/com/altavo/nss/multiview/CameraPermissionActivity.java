/*
 * Decides whether camera access is available and reports the outcome to PermissionController when
 * the activity is destroyed. It requests CAMERA at runtime only when the configured SOC_SDK
 * matches one specific value and the platform is API 23 or later. Every other path marks access as
 * allowed and finishes at once. The two flags set along the way are read in onDestroy, so each
 * path's result reaches the controller from one place.
 */
package com.altavo.nss.multiview;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import nss.model.AppSetting;

public class CameraPermissionActivity extends Activity
{
    private String TAG = "CameraPermissionActivity";
    private AppSetting m_Setting = null;
    
    /**
     * Both flags start false, so an activity destroyed before any decision reports not allowed and
     * not finished.
     */
    private boolean allowedPermission = false;
    private boolean isFinished =false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Passing null instead of savedInstanceState means the base class restores no saved state.
        super.onCreate(null);
        Log.i(TAG, String.format("20190514 - CameraPermissionActivity - onCreate is called"));
        if (AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6"))
        {     
            Log.i(TAG, String.format("20190514 - CameraPermissionActivity - onCreate is called - m_HDMIRxPlayer != null"));
            // Runtime permission requests exist only from API 23, so on older platforms the
            // install-time grant is taken as allowed.
            if (Build.VERSION.SDK_INT >= 23)
            {	
                Log.i(TAG, String.format("20190514 - CameraPermissionActivity - onCreate is called - m_HDMIRxPlayer != null - Build.VERSION.SDK_INT >= 23"));
                // If the permission is already granted, the activity finishes at once with both
                // flags true and no dialog is shown.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) 
                {
                    Log.i(TAG, String.format("20190514 - CameraPermissionActivity - onCreate is called - m_HDMIRxPlayer != null - Build.VERSION.SDK_INT >= 23 - 1"));

                    isFinished = true;
                    allowedPermission = true;
                    finish();
                }
                else 
                {
                    Log.i(TAG, String.format("20190514 - CameraPermissionActivity - onCreate is called - m_HDMIRxPlayer != null - Build.VERSION.SDK_INT >= 23 - 2"));
                    // Request code 3 must match the case in onRequestPermissionsResult, where the
                    // user's answer arrives asynchronously.
                    ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        3);				
                }
            }
            else 
            {
                Log.i(TAG, String.format("20190514 - CameraPermissionActivity - onCreate is called - m_HDMIRxPlayer != null - Build.VERSION.SDK_INT < 23"));
                isFinished = true;
                allowedPermission = true;
                finish();
            }
        }
        else{
           // For any other SOC_SDK value the camera is never requested and access is reported as
           // allowed.
           Log.i(TAG, String.format("20190514 - CameraPermissionActivity - onCreate is called - m_HDMIRxPlayer == null"));
           isFinished = true;
           allowedPermission = true;
           finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) 
    {
        switch (requestCode) 
        {
            // Only request code 3 is handled, so results for any other code leave the activity
            // open.
            case 3: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
                    {
                        // permission was granted
                        Log.i(TAG,"20190514 - onRequestPermissionsResult - camera return");
                        isFinished = true;
                        allowedPermission = true;
                    
                    finish();
                    } 
                    else 
                    {
                        // permission denied
                    isFinished = false;
                    // A denial sets both flags false, which is the same result the controller gets
                    // from an activity closed before any decision.
                    allowedPermission = false;
                    finish();
                    }
                    return;
                }
        }
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
                
        Log.i(TAG, String.format("20190514 - CameraPermissionActivity - onDestroy is called"));
        // Reporting here rather than at each finish() call means every exit path, including a
        // dismissal without an answer, delivers a result.
        sendDataToController(allowedPermission, isFinished,"finished");
    }


    @Override
    protected void onPause(){
        super.onPause();
        Log.i(TAG, String.format("20190514 - CameraPermissionActivity - onPause is called"));
    }

    @Override
    protected void onStop(){
        super.onStop();
        Log.i(TAG, String.format("20190514 - CameraPermissionActivity - onStop is called"));
    }

    
    @Override
    protected void onStart(){
        super.onStart();
        Log.i(TAG, String.format("20190514 - CameraPermissionActivity - onStart is called"));
    }

    @Override
    protected void onResume(){
        super.onResume();
        Log.i(TAG, String.format("20190514 - CameraPermissionActivity - onResume is called"));
    }

    /**
     * The outcome is tagged with this activity's name and an event type, and the only caller shown
     * passes "finished".
     */
    private void sendDataToController(boolean allowedPermission, boolean isFinished, String type){
        PermissionController.GetDefaultPermissionController().GetDataFromCompoenet("CameraPermissionActivity", type, allowedPermission, isFinished);
    }
    
}
