/*
 * Requests screen-capture consent from the user and passes the resulting projection to
 * ScreenShotCapturer. onCreate checks AppSetting.EnableAirView(); when it is on, startAirView
 * launches the system consent intent, and otherwise the activity finishes at once.
 * onActivityResult turns an accepted answer into a MediaProjection, and AirViewActive copies it,
 * together with the real display size and density, into ScreenShotCapturer's static fields.
 * onDestroy reports the two outcome flags to the shared PermissionController, so the flags must be
 * set before finish() is called.
 */
package com.altavo.nss.multiview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import nss.model.AppSetting;

public class MediaPermissionActivity extends Activity {

    private String TAG = MediaPermissionActivity.class.getSimpleName();

    private MediaProjectionManager m_WorkingProjectionManager = null;

    private MediaProjection m_WorkingProjection = null;

    private AppSetting m_Setting = null;

    /**
     * Outcome flags read only in onDestroy; they stay false unless the user grants consent, so a
     * disabled setting, a cancelled prompt or a missing consent activity all report denial.
     */
    private boolean allowedPermission = false;
    private boolean isFinished = false;

    /**
     * Request code given to startActivityForResult and matched in onActivityResult; results that
     * arrive with any other code are ignored.
     */
    static final int ID_REQUEST_MEDIA_PROJECTION = 1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the framework restores no saved state
        // if the activity is recreated.
        super.onCreate(null);
        Log.i(TAG, String.format("20190514 - MediaPermissionActivity - onCreate is called"));
        m_Setting = AppSetting.GetDefaultSetting();
        if ( m_Setting.EnableAirView() ){
            startAirView();
        }
        else{
            // Feature disabled: finish with both flags false, so onDestroy reports denial without
            // any prompt being shown.
            isFinished = false;
            allowedPermission = false;
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == ID_REQUEST_MEDIA_PROJECTION) {
            Log.i(TAG, String.format("20190514 - MediaPermissionActivity - onActivityResult is called - requestCode = "+requestCode));
            // Any code other than RESULT_OK, such as a cancelled or refused prompt, ends the
            // activity and reports denial.
            if (resultCode != RESULT_OK) {
                isFinished = false;
                allowedPermission = false;
                finish();
            }
            else {
                // The manager obtained in startAirView turns the granted result and its Intent
                // into a live projection; AirViewActive runs after this so that it publishes the
                // new projection.
                m_WorkingProjection = m_WorkingProjectionManager.getMediaProjection(resultCode, data);
                AirViewActive();
                // Flags are set before finish() so that onDestroy reports success.
                isFinished = true;
                allowedPermission = true;
                finish();
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, String.format("20190514 - MediaPermissionActivity - onDestroy is called"));
        // Reports the final flags under the status "finished"; this runs for the disabled,
        // refused, failed and granted paths alike, since each of them ends in finish().
        sendDataToController( allowedPermission, isFinished, "finished" );
    }

    @Override protected void onPause() {
        super.onPause();
        Log.i(TAG, String.format("20190514 - MediaPermissionActivity - onPause is called"));
    }

    @Override protected void onStop() {
        super.onStop();
        Log.i(TAG, String.format("20190514 - MediaPermissionActivity - onStop is called"));
    }

    @Override protected void onStart() {
        super.onStart();
        Log.i(TAG, String.format("20190514 - MediaPermissionActivity - onStart is called"));
    }

    @Override protected void onResume() {
        super.onResume();
        Log.i(TAG, String.format("20190514 - MediaPermissionActivity - onResume is called"));
    }

    private void startAirView(){
        // Repeats the check from onCreate, so a call made while the feature is disabled does
        // nothing.
        if (m_Setting.EnableAirView()) {
            m_WorkingProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            try {
                // Opens the system consent dialog; the user's answer comes back in
                // onActivityResult with ID_REQUEST_MEDIA_PROJECTION.
                startActivityForResult(m_WorkingProjectionManager.createScreenCaptureIntent(), ID_REQUEST_MEDIA_PROJECTION);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // No activity can handle the consent intent: finish with both flags still false.
                finish();
            }
        }
    }
    private void AirViewActive(){
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics gives the full physical display size, including the areas that system
        // bars occupy.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Capture in landscape orientation: width is the longer side
        int Width = (metrics.widthPixels>metrics.heightPixels)?(metrics.widthPixels):(metrics.heightPixels);
        // Height takes the shorter side, e.g. real metrics of 1080x1920 give Width 1920 and Height
        // 1080; when both sides are equal, each gets the same value.
        int Height = (metrics.widthPixels>metrics.heightPixels)?(metrics.heightPixels):(metrics.widthPixels);
        // These static assignments are the only way the capture state reaches ScreenShotCapturer;
        // the projection is stored before waitProjectFlag is set to true.
        ScreenShotCapturer.setWidth( Width );
        ScreenShotCapturer.setHeight( Height );
        ScreenShotCapturer.mMediaProjection = m_WorkingProjection;
        ScreenShotCapturer.waitProjectFlag = true;
        ScreenShotCapturer.mDensity = metrics.densityDpi;
        ScreenShotCapturer.mDisplayMetrics = metrics;
    }

    private void sendDataToController(boolean allowedPermission, boolean isFinished, String status){
        // Reports under the component name "MediaPermissionActivity", together with the status and
        // both flags.
        PermissionController.GetDefaultPermissionController().GetDataFromCompoenet( "MediaPermissionActivity", status, allowedPermission, isFinished );
    }
}
