/*
 * Stand-in for a Cast sender (a phone or browser mirroring to this receiver) and for what the
 * Cast receiver library (jniChromecastSDK) does with it: once the app has started the receiver
 * service, a run launches the mirror app, sends codec info, frames and volume, and stops, and
 * each step is the call into Java the library makes (NativeCastReceiver's onCast* methods).
 */
package standin.engine;

import com.velderex.receiver.cast.NativeCastReceiver;

import java.lang.reflect.Method;

public class CastSender {
    static volatile boolean g_Running = false;

    /** The session the receiver library gave this sender; 0 before launch and after stop. */
    public long Session = 0;

    /** Launches the mirror app on the receiver; the app's answer (0 accepts), or -1 when no receiver runs. */
    public int launch(String appID) {
        if (!g_Running)
            return -1;
        Session = Engine.add(this);
        return (Integer) library("onCastMirrorAppLaunched", Session, appID);
    }

    public void codecInfo(int videoCodec, int audioCodec, int width, int height, int sampleRate, int channels) {
        library("onCastMirrorCodecInfo", Session, videoCodec, audioCodec, width, height, sampleRate, channels);
    }

    public void videoFrame(byte[] data, long pts) {
        library("onCastMirrorVideoEncodedFrame", Session, data, pts);
    }

    public void audioFrame(byte[] data, long pts) {
        library("onCastMirrorAudioEncodedFrame", Session, data, pts);
    }

    public void volume(float volume) {
        library("onCastPlatformSetVolume", Session, volume);
    }

    public void mute(boolean muted) {
        library("onCastPlatformSetMute", Session, muted);
    }

    public void stop() {
        library("onCastMirrorAppStop", Session);
        Engine.free(Session);
        Session = 0;
    }

    /** The library ends a session the app asked it to stop. */
    static int stopSession(long session) {
        CastSender sender = Engine.get(session, CastSender.class);
        if (sender == null)
            return -1;
        Engine.async(sender::stop);
        return 0;
    }

    /** A call into NativeCastReceiver as the library makes it, from the library's thread. */
    private static Object library(String name, Object... args) {
        for (Method method : NativeCastReceiver.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return Engine.call(() -> method.invoke(null, args));
            }
        }
        throw new IllegalArgumentException(name);
    }
}
