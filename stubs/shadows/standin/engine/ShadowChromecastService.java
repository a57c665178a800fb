/*
 * Stand-in for the Cast decoder library (chromecast) behind ChromecastService's natives: it keeps
 * each session's codec set-up and counts the frames it is given, until the session stops.
 */
package standin.engine;

import com.taldavik.chromecast.ChromecastService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ChromecastService.class)
public class ShadowChromecastService {

    @Implementation
    protected boolean init() {
        return true;
    }

    @Implementation
    protected int prepare(long session, int videoCodec, int width, int height, int audioCodec, int sampleRate, int channels) {
        CastSender sender = Engine.get(session, CastSender.class);
        if (sender == null)
            return -1;
        sender.Prepared = new int[] {videoCodec, width, height, audioCodec, sampleRate, channels};
        return 0;
    }

    /**
     * Nothing is decoded in this stub: the frame's bytes, size and timestamp are ignored and the
     * frame is only counted on the session's CastSender, while the real Cast library is handed the
     * frame to decode.
     */
    @Implementation
    protected void onVideoFrame(long session, byte[] data, int size, long timestamp) {
        CastSender sender = Engine.get(session, CastSender.class);
        if (sender != null)
            sender.VideoFramesDecoded++;
    }

    @Implementation
    protected void onAudioFrame(long session, byte[] data, int size, long timestamp) {
        CastSender sender = Engine.get(session, CastSender.class);
        if (sender != null)
            sender.AudioFramesDecoded++;
    }

    @Implementation
    protected void stop(long session) {
        CastSender sender = Engine.get(session, CastSender.class);
        if (sender != null)
            sender.Stopped = true;
    }
}
