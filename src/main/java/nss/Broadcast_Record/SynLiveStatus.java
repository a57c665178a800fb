/*
 * Holds status codes and mutable process-wide status fields for network bandwidth, stream buttons,
 * recording, casting and the camera. The groups use non-overlapping ranges (0..4, 0x10.., 0x100..,
 * 0x1000.., 0x10000..), so a single int shows which group it belongs to. The static fields are
 * plain, with no locking or volatile.
 */
package nss.Broadcast_Record;

public class SynLiveStatus {
    public static final int NETWORK_BANDWIDTH_NOTHING = 0x1000;
    public static final int NETWORK_BANDWIDTH_IS_ENOUGH = 0x1001;
    public static final int NETWORK_BANDWIDTH_IS_LOW = 0x1002;
    public static final int NETWORK_BANDWIDTH_IS_TOO_LOW = 0x1003;

    public static final int STREAM_CLICK_NORMAL = 0x100;
    public static final int STREAM_CLICK_DISCONNECT = 0x101;
    public static final int STREAM_CLICK_CONNECTFAILED = 0x102;


    /**
     * Starts as NETWORK_BANDWIDTH_NOTHING.
     */
    public static int rtmpNetworkStatus = 0x1000;

    public static final int RECORD_STOP = 0X10000;
    public static final int RECORD_NO_FREE_SIZE = 0X10001;
    public static final int RECORD_CHECK_FREE_SIZE = 0X10002;

    public static final int CAST_STATUS_NOTHING = 0;
    public static final int CAST_STATUS_RECORDING = 1;
    public static final int CAST_STATUS_YOUTUBE_STREAMING = 2;
    public static final int CAST_STATUS_TWITCH_STREAMING = 3;
    public static final int CAST_STATUS_CUSTOM_RTMP_STREAMING = 4;

    public static int castStatus = SynLiveStatus.CAST_STATUS_NOTHING;

    public static final int CAMERA_STATUS_STOP = 0X10;
    public static final int CAMERA_STATUS_SMALLSCREEN = 0X11;
    public static final int CAMERA_STATUS_FULLSCREEN = 0X12;
    public static int cameraStatus = SynLiveStatus.CAMERA_STATUS_STOP;

    public static boolean is_webcam_plugedin = false;

    /**
     * Private constructor, because the class has only static members.
     */
    private SynLiveStatus() {
    }
}
