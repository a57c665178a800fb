// Stand-in for the OpenSDK's text reply (decoded from the board's JSON).
package com.renvivex.sdk.internal.response.common;

public class RespStringResult {
    private String result;

    public String getResult() {
        return result;
    }
}
