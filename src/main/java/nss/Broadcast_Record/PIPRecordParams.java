/*
 * Plain holder for the settings of one record or stream session: the target kind, URL, video
 * encoder values, capture size and density, and audio format.
 */
package nss.Broadcast_Record;

public class PIPRecordParams {
    public static final int RECORD = 1;
    public static final int YOUTUBE = 2;
    public static final int YOUTUBE_SIDE_RECORD = 3;
    public static final int TWITCH = 4;
    public static final int TWITCH_SIDE_RECORD = 5;
    public static final int FACEBOOK = 6;
    public static final int FACEBOOK_SIDE_RECORD = 7;
    public static final int CUSTOM_RTMP = 8;

    /**
     * Expected to hold one of the target constants above; nothing checks it against url.
     */
    public int streamTarget;

    public String url;

    public int bitRate;
    public int frameRate;
    public int frameInterval;

    public int width;
    public int height;

    public int screenDensity;

    public int sampleRate;
    public int channelCount;
}
