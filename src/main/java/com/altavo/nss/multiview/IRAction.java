/*
 * Turns remote keycodes into actions. Six of the listed codes are handed to IRActionCallback, two
 * start another app's activity by explicit component, and one toggles the Wi-Fi hotspot.
 * processKeycode returns true for every listed code and false for any other. The hotspot toggle
 * uses reflection on WifiManager, and it refuses to run while the Miracast sink service is
 * running.
 */
package com.altavo.nss.multiview;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import java.lang.reflect.Method;

class IRAction {
    Context context;
    IRActionCallback callback;

    IRAction(Context context, IRActionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Reports true even if the action it triggers fails, since launch and toggle errors are caught
     * and only printed.
     */
    boolean processKeycode(int keycode) {
        switch (keycode) {
            case 32:
                callback.onIRFreeze();
                break;
            case 34:
                callback.onIRPlay();
                break;
            case 36:
                callback.onIRBackChannel();
                break;
            case 41:
                callback.onIRModeChang();
                break;
            case 46:
                callback.onIRClientList();
                break;
            case 47:
                startRtkMiracast();
                break;
            case 49:
                startRtkMediaBrowser();
                break;
            case 52:
                toggleWifiAp();
                break;
            case 165:
                callback.onIRInfo();
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Builds a launcher-style MAIN intent for an explicit component; setFlags replaces any earlier
     * flags with launchMode.
     */
    private Intent setActivity(ComponentName component, int launchMode) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(component);
        intent.setFlags(launchMode);
        return intent;
    }

    private void startRtkMediaBrowser() {
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an activity, and
            // starting an activity from a non-activity context requires it.
            Intent intent = setActivity(new ComponentName("com.rtk.mediabrowser", "com.rtk.mediabrowser.MediaBrowser"), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startRtkMiracast() {
        try {
            Intent intent = setActivity(new ComponentName("com.example.RTKMiracastSink", "com.example.RTKMiracastSink.MainActivity"), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by service class name only, scanning every running service.
     */
    private boolean isRtkMiracastSinkOn() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (final ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals("com.example.RTKMiracastSink.MiracastSinkService")) {
                return true;
            }
        }
        return false;
    }

    private boolean isWifiApEnabled() {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // hidden API, reached through reflection
            Method m = wm.getClass().getDeclaredMethod("isWifiApEnabled");
            m.setAccessible(true);
            return (Boolean) m.invoke(wm);
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    private void toggleWifiAp() {
        // While the sink service runs, only a toast is shown and the hotspot state is left
        // unchanged.
        if (isRtkMiracastSinkOn()) {
            Toast.makeText(context, nssApplication.GetApplication().getString(nssApplication.getResId("iraction_portable_wifi_hotspot_disable", "string")), Toast.LENGTH_LONG).show();
            return;
        }

        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {

            if (isWifiApEnabled()) {
                // Wi-Fi is turned off only on the disabling path; the enabling path changes
                // nothing before the reflective call below.
                wm.setWifiEnabled(false);
                Toast.makeText(context, nssApplication.GetApplication().getString(nssApplication.getResId("iraction_turn_off_portable_wifi_hotspot", "string")), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, nssApplication.GetApplication().getString(nssApplication.getResId("iraction_turn_on_portable_wifi_hotspot", "string")), Toast.LENGTH_LONG).show();
            }

            Method setWifiApEnabled = wm.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // isWifiApEnabled is queried again here, after setWifiEnabled, and the hotspot is set
            // to the opposite of that fresh result with a null configuration.
            setWifiApEnabled.invoke(wm, null, !isWifiApEnabled());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
