// Stand-in for the support library's v13 FragmentCompat (not served): the permission request
// that BasicSettingActivity, an android.app.Fragment, makes.
package android.support.v13.app;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

public class FragmentCompat {

    /**
     * From Android 6 on the fragment asks the system; before it, permissions were granted at
     * install time, so the fragment gets their current state back at once.
     */
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            fragment.requestPermissions(permissions, requestCode);
            return;
        }
        PackageManager pm = fragment.getActivity().getPackageManager();
        String packageName = fragment.getActivity().getPackageName();
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = pm.checkPermission(permissions[i], packageName);
        }
        fragment.onRequestPermissionsResult(requestCode, permissions, results);
    }
}
