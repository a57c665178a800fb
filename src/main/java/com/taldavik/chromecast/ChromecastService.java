/*
 * Runs a Chromecast receiver as a started Android service. The native receiver starts whenever the
 * network monitor reports a network, and stops when the network goes away or the service is
 * destroyed. The device name arrives as the "hostname" extra of the start intent. The monitor is
 * started only after that name is stored, and only if the native init succeeded. While running,
 * the receiver calls castReceiverHandler, which passes volume, mute, codec setup, encoded frames
 * and stop events on to this class's native methods.
 */
package com.taldavik.chromecast;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.util.Log;

import com.taldavik.network.NetChangeListener;
import com.taldavik.network.NetworkMonitor;
import com.taldavik.network.NetworkParameters;
import com.velderex.receiver.cast.NativeCastReceiver;

public class ChromecastService extends Service {

    private static final String TAG = "ChromecastService";

    /**
     * Holds the native init result from onCreate; while false, start commands never start the
     * monitor, so the receiver never starts.
     */
    private boolean mEnableService = false;

    /**
     * Read by netChangeListener when starting the receiver, so it is set before the monitor
     * starts.
     */
    private String m_devName;

    /**
     * Lets the anonymous listener reach this service's getSystemService.
     */
    private ChromecastService self = null;

    static {
        // Runs when the class loads, before any native method below can be called.
        System.loadLibrary("chromecast");
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "Service onCreate");
        mEnableService = init();
        /*Add Network Monitor*/
        NetworkMonitor.instance.registerListener(netChangeListener);
        this.self = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service onStartCommand");

        // A null intent can come from the system restarting this sticky service; nothing starts
        // without a hostname.
        if (intent == null) {
            return START_STICKY;
        }

        String deviceName = intent.getStringExtra("hostname");

        if (deviceName != null && !deviceName.isEmpty()) {

            if (mEnableService == true) {
                m_devName = deviceName;
                NetworkMonitor.instance.start();
            }
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Service onDestroy");

        /*Remove Network Status Monitor*/
        NetworkMonitor.instance.stop();
        // Done before the native stop, so a late network change cannot restart the receiver during
        // shutdown.
        NetworkMonitor.instance.unregisterListener(netChangeListener);

        NativeCastReceiver.nativeStopService();

        // Once cleared, native events after shutdown reach no handler.
        NativeCastReceiver.Cast_InvokeCallback = null;

        Log.i(TAG, "Service exit");
    }

    public native boolean init();
    public native void stop(long sessionId);
    public native void setVolume(long sessionId, float volume);
    public native void setMute(long sessionId, boolean mute);
    public native int prepare(long sessionId, int codecId, int width,
                               int height, int audio_codec_id, int audio_samplerate, int audio_channels);
    public native void onVideoFrame(long sessionId, byte[] data, int size, long timestamp);
    public native void onAudioFrame(long sessionId, byte[] data, int size, long timestamp);

    public int StopCastMirrorApp(long sessionId) {
        return NativeCastReceiver.nativeStopCastMirrorApp(sessionId);
    }

    NetChangeListener netChangeListener = new NetChangeListener() {
        @Override
        public void onNetChanged(NetworkParameters params) {
            if (params == null) {
                NativeCastReceiver.nativeStopService();

                NativeCastReceiver.Cast_InvokeCallback = null;
            } else {

                // The handler is installed before init and start, so callbacks raised during
                // startup already find it.
                NativeCastReceiver.Cast_InvokeCallback = castReceiverHandler;

                NativeCastReceiver.nativeInit(params.getMacAddr(), m_devName);

                // Passes the same stored device name as nativeInit; the ID string and the two port
                // numbers go to the native receiver as they stand.
                NativeCastReceiver.nativeStartService(m_devName, "1C14A083-0001-1010-8000-0025DC5A17CD", 8008, 8009);

                /*Get android device audio manager and set to native*/
                AudioManager am = (AudioManager)self.getSystemService(Context.AUDIO_SERVICE);

                NativeCastReceiver.SetAudioManager(am);
            }
        }
    };

    /**
     * Each callback passes the native session handle through unchanged, so native state stays tied
     * to its session.
     */
    private NativeCastReceiver.CastReceiver_InvokeHandler castReceiverHandler = new NativeCastReceiver.CastReceiver_InvokeHandler() {

        public void onCastPlatformSetVolume(long lSessionHandle,
                                            float fVolume) {
            setVolume(lSessionHandle, fVolume);
        }

        public void onCastPlatformSetMute(long lSessionHandle,
                                          boolean bMute) {
            setMute(lSessionHandle, bMute);
        }

        public void onCastMirrorCodecInfo(long lSessionHandle,
                                          int videoCodecID,
                                          int audioCodecID,
                                          int width, int height,
                                          int samplerate,
                                          int channels)
        {
            Log.d(TAG, "prepare app " + lSessionHandle + " video_width " + width + " video_height " + height);
            // The callback gives the audio codec before width and height, but prepare takes width
            // and height first, hence the reordering; prepare's result is unused.
            prepare(lSessionHandle,
                    videoCodecID,
                    width, height,
                    audioCodecID,
                    samplerate, channels);
        }

        public void onCastMirrorVideoEncodedFrame(long lSessionHandle,
                                                  byte[] data, long dts_us) {
            // The whole array is one frame, so its length is the frame size.
            onVideoFrame(lSessionHandle, data, data.length, dts_us);
        }

        public void onCastMirrorAudioEncodedFrame(long lSessionHandle,
                                                  byte[] data, long dts_us) {
            onAudioFrame(lSessionHandle, data, data.length, dts_us);
        }

        public int onCastMirrorAppLaunched(long lSessionHandle,
                                           String sCastType) {
            // Returns 0 for every session and cast type without doing anything else.
            return 0;
        }

        public void onCastMirrorAppStop(long lSessionHandle) {
            stop(lSessionHandle);
        }
    };
}
