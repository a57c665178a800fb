package com.taldavik.chromecast;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.taldavik.network.NetChangeListener;
import com.taldavik.network.NetworkMonitor;
import com.taldavik.network.NetworkParameters;
import com.velderex.receiver.cast.NativeCastReceiver;

/**
 * Demo activity. It starts the receiver with fixed names, and its handler ignores every event.
 */
public class MainActivity extends AppCompatActivity {

    // Used to load the 'native-lib' library on application startup.
    static {
        // Needed for stringFromJNI, which onCreate calls right away.
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Example of a call to a native method
        TextView tv = (TextView) findViewById(R.id.sample_text);
        tv.setText(stringFromJNI());

        /*Add Network Monitor*/
        NetworkMonitor.instance.registerListener(netChangeListener);
        NetworkMonitor.instance.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the receiver and detaches the handler and the network listener, so no callback
        // reaches this activity after it is destroyed.
        NetworkMonitor.instance.unregisterListener(netChangeListener);
        NativeCastReceiver.nativeStopService();
        NativeCastReceiver.Cast_InvokeCallback = null;
    }

    public native String stringFromJNI();

    /**
     * Every callback is empty, and launch requests are always accepted by returning 0.
     */
    private NativeCastReceiver.CastReceiver_InvokeHandler my_handler = new NativeCastReceiver.CastReceiver_InvokeHandler() {

        public void onCastPlatformSetVolume(long lSessionHandle,
                                            float fVolume) {
        }

        public void onCastPlatformSetMute(long lSessionHandle,
                                          boolean bMute) {
        }

        public void onCastMirrorCodecInfo(long lSessionHandle,
                                          int videoCodecID,
                                          int width, int height,
                                          int audioCodecID,
                                          int samplerate,
                                          int channels)
        {
            /*Start cast mirror app*/
        }

        public void onCastMirrorVideoEncodedFrame(long lSessionHandle,
                                                  byte[] data,
                                                  long dts_us) {
            /*Render video frame here*/

        }

        public void onCastMirrorAudioEncodedFrame(long lSessionHandle,
                                                  byte[] data,
                                                  long dts_us) {
            /*Render audio frame here*/
        }

        public int onCastMirrorAppLaunched(long lSessionHandle,
                                           String sCastType) {
            return 0;
        }

        public void onCastMirrorAppStop(long lSessionHandle) {
            /*Release cast mirror app here if required*/
        }
    };

    NetChangeListener netChangeListener = new NetChangeListener() {
        @Override
        public void onNetChanged(NetworkParameters params) {
            // Null parameters mean the network is gone, so the receiver is stopped.
            if (params == null) {
                NativeCastReceiver.nativeStopService();
                NativeCastReceiver.Cast_InvokeCallback = null;
            } else {
                // Set before nativeInit and nativeStartService so callbacks during startup find a
                // handler.
                NativeCastReceiver.Cast_InvokeCallback = my_handler;
                // nativeInit and nativeStartService receive two different fixed names here. The
                // service version passes the same hostname to both.
                NativeCastReceiver.nativeInit(params.getMacAddr(), "AirReceiver");
                NativeCastReceiver.nativeStartService("CastSDK_DEMO_Android", "1C14A083-0001-1010-8000-0025DC5A17CD", 8008, 8009);
                // As in the service, the sender's volume and mute go to the device's audio manager.
                NativeCastReceiver.SetAudioManager((AudioManager) getSystemService(Context.AUDIO_SERVICE));
            }
        }
    };
}
