package com.altavo.nss.multiview;

/**
 * for track custom RTMP params
 */

public class CustomRTMPParams
{
    /**
     * Static and shared by every caller. Both values are null until set, and null concatenates as
     * the text "null".
     */
    public static String URL;
    public static String streamKey;
    /**
     * This is global state, not per session, so it survives across handler instances.
     */
    public static boolean onStartButtonClicked = false;
}
