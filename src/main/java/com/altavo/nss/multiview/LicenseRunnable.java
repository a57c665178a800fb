/*
 * Runs one license check on whichever thread executes it. It connects to the license manager, asks
 * for the license state and maps the response type to one callback. Types 0 and 1 validate, 2 and
 * 4 exit with the expired-license string, and 10001 reports a trial. Type 3, any other type, and
 * any thrown exception go to onManagerCheckConnection, which receives this runnable's own
 * callback.
 */
package com.altavo.nss.multiview;

import android.content.Context;
import android.util.Log;

import zenbemex.LMResponse;
import zenbemex.i3LicenseManager;

import java.net.Socket;

class LicenseRunnable implements Runnable {
    Context context = null;
    LicenseCallback callback;

    public LicenseRunnable(Context context_, LicenseCallback callback_) {
        context = context_;
        callback = callback_;
    }

    @Override
    public void run() {
        try {
            Socket lmSocket = i3LicenseManager.Companion.LMConnect();

            LMResponse resp = i3LicenseManager.Companion.LMCheckLicense(lmSocket);

            // The response's message is passed on for types 0, 1, 3 and 10001; the other branches
            // use application string resources looked up by name.
            String message = resp.Message;

            // 0 and 1 are valid; 1 is logged as a warning
            if(resp.getResponseType() == 0 ||
                    resp.getResponseType() == 1) {
                if (resp.getResponseType() == 1) {
                    Log.w(i3LicenseManager.Companion.getTAG(), message);
                }
                callback.on_i3Validate(context, message);
            } else if(resp.getResponseType() == 2 ||
                    resp.getResponseType() == 4){
                //license is not ok, called destroy
                String error_message = nssApplication.GetApplication().getString(nssApplication.getResId(
                        "license_is_expired", "string"));
                Log.e(i3LicenseManager.Companion.getTAG(), error_message);
                callback.onManagerExit(context, error_message);
            } else if(resp.getResponseType() == 3){
                Log.e(i3LicenseManager.Companion.getTAG(), message);

                callback.onManagerCheckConnection(context, callback, message);
            } else if(resp.getResponseType() == 10001){
                Log.e(i3LicenseManager.Companion.getTAG(), message);
                callback.onTrialVersion(context, message);
            } else {
                String error_message = nssApplication.GetApplication().getString(nssApplication.getResId(
                        "license_failed_to_get_license_manager_response", "string"));
                Log.e(i3LicenseManager.Companion.getTAG(), error_message);

                callback.onManagerCheckConnection(context, callback, error_message);
            }

        } catch (Exception e) {
            // Any exception, including one thrown by a callback above, lands here, so a callback
            // may be followed by onManagerCheckConnection. The exception message is appended after
            // a newline.
            String error_message = nssApplication.GetApplication().getString(nssApplication.getResId(
                    "license_failed_to_connect_license_manager", "string")) + "\n" + e.getMessage();

            Log.e(i3LicenseManager.Companion.getTAG(), error_message + Log.getStackTraceString(e));

            callback.onManagerCheckConnection(context, callback, error_message);

        }
    }
}
