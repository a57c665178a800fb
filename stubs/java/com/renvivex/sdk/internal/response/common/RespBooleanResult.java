// Stand-in for the OpenSDK's boolean reply (decoded from the board's JSON).
package com.renvivex.sdk.internal.response.common;

public class RespBooleanResult {
    private boolean result;

    public boolean getResult() {
        return result;
    }
}
