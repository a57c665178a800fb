// Stand-in for the board's device data store (values such as "serialno"), reached here as a content
// provider of the board. Without that provider, as here, get throws.
package cn.iprima.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class Data {
    private static final String AUTHORITY = "cn.iprima.db";

    private final Context mContext;

    private Data(Context context) {
        mContext = context;
    }

    public static Data get(Context context) {
        if (context.getPackageManager().resolveContentProvider(AUTHORITY, 0) == null) {
            throw new IllegalStateException("no board data provider " + AUTHORITY);
        }
        return new Data(context);
    }

    // The provider answers content://cn.iprima.db/<key> with the value in the first column.
    public String getString(String key, String defValue) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + key);
        try (Cursor c = mContext.getContentResolver().query(uri, null, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : defValue;
        }
    }
}
