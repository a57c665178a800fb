/*
 * Receives a permission request's code, its permissions and their grant results.
 */
package com.altavo.wifi;

import android.support.annotation.NonNull;

public interface WifiPermissionCallback {
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
