/*
 * Callbacks through which a license check reports its outcome: valid, exit, connection problem, or
 * trial.
 */
package com.altavo.nss.multiview;

import android.content.Context;

interface LicenseCallback {
    void on_i3Validate(Context context, String message);
    void onManagerExit(Context context, String message);
    void onManagerCheckConnection(Context context, LicenseCallback callback, String message);
    void onTrialVersion(Context context, String message);
}
