/*
 * Drives one custom RTMP stream by reading the target URL and stream key from the static
 * CustomRTMPParams. It picks resolution, frame rate and bitrate from app settings and starts a
 * recorder that pushes to that target. The recorder is created only on one SOC_SDK when the config
 * enables RTMP recording. If no recorder is created or start() fails, a status code is sent to the
 * shared RtmpHandler, and cleanUp stops the recorder only while is_streaming is set.
 */
package com.altavo.nss.multiview;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.WebView;

import nss.Broadcast_Record.PIPRecordParams;
import nss.Broadcast_Record.RtmpHandler;
import nss.Broadcast_Record.SystemRecord;
import nss.model.AppSetting;
import nss.utils.NSClassLoader;

public class CustomRTMPSessionHandler {
    private final String TAG = "CustomRTMPHandler";
    private Context context;
    private WebView webView;
    private boolean is_streaming = false;
    private SystemRecord mPIPRecord = null;
    private boolean is_first_refresh_done = false;
    private boolean is_first_refresh_error = false;
    private boolean is_from_login = false;
    SharedPreferences sharedPreferences;
    private AppSetting m_Setting = null;
    RtmpHandler m_RTMPhandler = null;
    private Thread refreshAccessTokenThread;
    private StreamMainDialogFragment dialogFragment;

    public CustomRTMPSessionHandler(Context c, StreamMainDialogFragment dialogFragment) {
        m_RTMPhandler = null;
        context = c;
        is_streaming = false;
        mPIPRecord = null;
        is_first_refresh_done = false;
        is_first_refresh_error = false;
        is_from_login = false;
        m_Setting = null;
        this.dialogFragment = dialogFragment;
        Log.d(TAG, toString());

        sharedPreferences = AppSetting.GetDefaultSetting().getSharedPreference();
        m_Setting = AppSetting.GetDefaultSetting();
        m_RTMPhandler = RtmpHandler.GetDefaultHandler();
    }

    public void cleanUp() {
        try {
            // is_streaming is cleared only after stop() returns normally, and exceptions from
            // stop() are caught here.
            if (is_streaming && mPIPRecord != null) {
                mPIPRecord.stop();
                is_streaming = false;
            }
        } catch (Exception e) {

        }
    }

    public void startStreaming() {
        is_streaming = true;

        String key = CustomRTMPParams.streamKey;
        String url = CustomRTMPParams.URL;

        final PIPRecordParams mPIPRecordParams = new PIPRecordParams();
        SharedPreferences sharedPreferences = AppSetting.GetDefaultSetting().getSharedPreference();
        // The target joins the URL and key with a slash, so a base U and key K give U/K.
        mPIPRecordParams.url = CustomRTMPParams.URL + "/" + CustomRTMPParams.streamKey;
        int resolution = m_Setting.CustomRTMPResolutionSwitch();
        int bitRate = m_Setting.CustomRTMPBitRateSwitch();

        {
            // Resolution setting 0 means 1920x1080, and any other value is clamped to index 1
            // (1280x720) so it stays a valid first index into bitratesList.
            if (0 == resolution) {
                mPIPRecordParams.width = 1920;
                mPIPRecordParams.height = 1080;
            } else {
                resolution = 1;
                mPIPRecordParams.width = 1280;
                mPIPRecordParams.height = 720;
            }
        }
        int fps;
        // Frame rate follows resolution: 1080p gets fps index 0 (30 fps), and 720p gets index 1
        // (60 fps).
        if (resolution == 0)
            fps = 0;
        else
            fps = 1;
        if (fps == 0) {
            mPIPRecordParams.frameRate = 30;
            mPIPRecordParams.frameInterval = 1;
        } else {
            mPIPRecordParams.frameRate = 60;
            mPIPRecordParams.frameInterval = 1;
        }
        int bitratesList[][][] =
                {
                        {{6000000, 4500000, 3000000},   //1920x1080  30fps
                                {9000000, 6000000, 4500000}},   //1920x1080  60fps
                        {{4000000, 3000000, 1500000},   //1280x720   30fps
                                {6000000, 4500000, 2250000}},   //1280x720   60fps
                };

        // For example, resolution setting 1 gives 720p at 60 fps, so bitrate setting 2 selects
        // 2250000. For 1080p, setting 0 selects 6000000. The bitrate setting must be 0 to 2 or
        // this lookup throws ArrayIndexOutOfBoundsException.
        mPIPRecordParams.bitRate = bitratesList[resolution][fps][bitRate];
        mPIPRecordParams.sampleRate = 48000;
        mPIPRecordParams.channelCount = 2;
        mPIPRecordParams.streamTarget = 8;
        // The recorder class is loaded by name only for this SOC_SDK and only when the config's
        // RecordRTMP function equals "1".
        if (AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6")) {
            String value = AppSetting.GetDefaultSetting().getConfigXMLParser().GetValue("functions", "Functions", "RecordRTMP");
            if (value != null && value.equals("1")) {
                mPIPRecord = (SystemRecord) new NSClassLoader().newInstance("com.realtek.PIPRecord");
                mPIPRecord.init(context, mPIPRecordParams);
            }
        }
        // The same status update is sent both when no recorder was created and when start()
        // returns false.
        if (mPIPRecord == null || !mPIPRecord.start()) {
            m_RTMPhandler.onNetworkStatusUpdate(257);
        }
    }
}
