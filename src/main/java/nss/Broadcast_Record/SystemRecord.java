/*
 * Recorder whose init and stop do nothing and whose start always returns true.
 */
package nss.Broadcast_Record;

import android.content.Context;

public class SystemRecord {

    private static final String TAG = "SystemRecord";

    public void init(Context context, PIPRecordParams recordParams) {
        return;
    }

    public boolean start() {
        return true;
    }

    public void stop() {

    }
}
