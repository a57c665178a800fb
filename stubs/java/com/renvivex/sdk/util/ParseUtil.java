// Stand-in for the OpenSDK's decoding of a command's reply. A reply without success (as when no
// board is connected) decodes as -1, false or null.
package com.renvivex.sdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renvivex.sdk.InternalSdkResponse;

public class ParseUtil {
    private static final String TAG = "ParseUtil";
    private static final Gson GSON = new Gson();

    public static int decodeIntResponse(InternalSdkResponse response) {
        if (response == null || !response.isSuccess()) {
            return -1;
        }
        try {
            return Integer.parseInt(response.getData().trim());
        } catch (NumberFormatException e) {
            RLog.e(TAG, e);
            return -1;
        }
    }

    public static boolean decodeBooleanResponse(InternalSdkResponse response) {
        return response != null && response.isSuccess() && Boolean.parseBoolean(response.getData().trim());
    }

    public static String decodeStringResponse(InternalSdkResponse response) {
        return response != null && response.isSuccess() ? response.getData() : null;
    }

    public static <T> T decodeJSON(InternalSdkResponse response, Class<T> type) {
        if (response == null || !response.isSuccess()) {
            return null;
        }
        try {
            return GSON.fromJson(response.getData(), type);
        } catch (JsonParseException e) {
            RLog.e(TAG, e);
            return null;
        }
    }
}
