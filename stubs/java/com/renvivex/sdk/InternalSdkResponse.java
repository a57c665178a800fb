// Stand-in for the OpenSDK's reply to one command: a status code and, on success, the board's
// answer as text (a number, a boolean or JSON).
package com.renvivex.sdk;

public class InternalSdkResponse {
    public static final int OK = 0;
    public static final int NOT_CONNECTED = -1;

    private final int mCode;
    private final String mData;

    public InternalSdkResponse(int code, String data) {
        mCode = code;
        mData = data;
    }

    public boolean isSuccess() {
        return mCode == OK && mData != null;
    }

    public String getData() {
        return mData;
    }
}
