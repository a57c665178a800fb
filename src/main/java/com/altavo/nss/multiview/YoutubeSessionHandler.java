/*
 * Drives a YouTube live session end to end: OAuth sign-in in a WebView, access-token refresh,
 * creating a broadcast and an RTMP ingest stream, starting a recorder that pushes to that stream,
 * then moving the broadcast live. Control runs login() → GetAccessTokenTask →
 * GetUserProfileInfoTask, and later startStreaming() → CreateLiveEventTask → StartEventTask →
 * GetLiveChatIdTask → getViewers(). cleanUp() ends the broadcast through EndEventTask. Tokens, the
 * API client and the broadcast id live in static fields of YoutubeParams, shared by every task and
 * thread here. The is_streaming, is_from_login and first-refresh flags coordinate the refresh
 * thread with the event-creation task.
 */
package com.altavo.nss.multiview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CdnSettings;
import com.google.api.services.youtube.model.IngestionInfo;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastContentDetails;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamSnippet;
import com.google.api.services.youtube.model.MonitorStreamInfo;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.altavo.nss.multiview.OAuth.Http;
import com.altavo.nss.multiview.util.EventData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import nss.Broadcast_Record.PIPRecordParams;
import nss.Broadcast_Record.RtmpHandler;
import nss.Broadcast_Record.SystemRecord;
import nss.model.AppSetting;
import nss.utils.NSClassLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeSessionHandler {
    /**
     * Client credentials are read from the "YouTube" config section in the constructor; being
     * static, the values from the last constructed handler are used by every instance.
     */
    private static String CLIENT_ID = "";
    private static String CLIENT_SECRET = "";

    private final String TAG = "YoutubeSessionHandler";
    private static final String TOKEN_URL = "https://accounts.google.com/o/oauth2/token";
    private static final String DEVICE_CODE_URL = "https://accounts.google.com/o/oauth2/device/code";
    private static final String GRANT_TYPE = "http://oauth.net/grant_type/device/1.0";
    private static final String APP_CALLBACK_URL = "http://localhost";
    private static final String SCOPES = "https://www.googleapis.com/auth/userinfo.profile" +
            "+https://www.googleapis.com/auth/userinfo.email" +
            "+https://www.googleapis.com/auth/youtube" +
            "+https://www.googleapis.com/auth/youtube.readonly";
    /**
     * Built in a static initializer before the constructor has loaded CLIENT_ID, so the
     * constructor rebuilds it; the scopes are joined with '+' because they go straight into the
     * query string.
     */
    private static String LOGIN_URL = "https://accounts.google.com/o/oauth2/v2/auth?scope=" + SCOPES + "&response_type=code&redirect_uri=" + APP_CALLBACK_URL + "&client_id=" + CLIENT_ID;

    private Context context;
    private WebView webView;
    /**
     * Volatile because the token-refresh thread and the viewer-polling timer threads read it, and
     * each of them stops once it turns false.
     */
    private volatile boolean is_streaming = false;
    private SystemRecord mPIPRecord = null;
    /**
     * is_from_login marks that this session's sign-in produced the token, so startStreaming()
     * skips the initial refresh. The refresh thread sets is_first_refresh_done and
     * is_first_refresh_error, and CreateLiveEventTask polls them before it calls the API.
     */
    private boolean is_first_refresh_done = false, is_first_refresh_error = false, is_from_login = false;
    private AppSetting m_Setting = null;
    SharedPreferences sharedPreferences;
    /**
     * Holds only the most recently started refresh thread; each refreshAccessToken call replaces
     * it, and cleanUp() interrupts the one held here.
     */
    private Thread refreshAccessTokenThread;
    private StreamMainDialogFragment dialogFragment;
    RtmpHandler m_RTMPhandler = null;
    /**
     * Reads stored tokens and the YouTube config section; login() and startStreaming() depend on
     * CLIENT_ID, LOGIN_URL and sharedPreferences being set here.
     */
    public YoutubeSessionHandler(Context _context, WebView _webView, StreamMainDialogFragment _dialogFragment) {
        context = _context;
        webView = _webView;
        dialogFragment = _dialogFragment;
        Log.d(TAG, "" + this);


        sharedPreferences = AppSetting.GetDefaultSetting().getSharedPreference();
        // Tokens saved earlier are restored into the shared YoutubeParams, so a stored refresh
        // token can be used without signing in again; either may be null when none was saved.
        YoutubeParams.accessToken = sharedPreferences.getString("YoutubeAccessToken", null);
        YoutubeParams.refreshToken = sharedPreferences.getString("YoutubeRefreshToken", null);
        m_Setting = AppSetting.GetDefaultSetting();

        HashMap<String, String> _section = AppSetting.GetDefaultSetting().getConfigXMLParser().GetSection("functions", "YouTube");
        // Default broadcast title from the config; it is written to preferences only when no title
        // is stored yet, so an existing title is kept.
        String title = _section.get("Title");
        //check the Title exist or not
        if (sharedPreferences.getString("YoutubeTitle", null) == null) {
            sharedPreferences.edit().putString("YoutubeTitle", title).apply();
        }
        CLIENT_ID = _section.get("CLIENT_ID");
        CLIENT_SECRET = _section.get("CLIENT_SECRET");
        LOGIN_URL = "https://accounts.google.com/o/oauth2/v2/auth?scope=" + SCOPES + "&response_type=code&redirect_uri=" + APP_CALLBACK_URL + "&client_id=" + CLIENT_ID;
        m_RTMPhandler = RtmpHandler.GetDefaultHandler();
    }

    /**
     * Acts only while streaming: it asks YouTube to complete the broadcast, interrupts the refresh
     * thread and stops the recorder. is_streaming is cleared only when a recorder exists, and any
     * exception is swallowed so cleanup never throws to the caller.
     */
    public void cleanUp() {
        try {
            if (is_streaming) {
                new EndEventTask().execute();
                refreshAccessTokenThread.interrupt();
                is_from_login = false;
                if (mPIPRecord != null) {
                    mPIPRecord.stop();
                    is_streaming = false;
                }
            }
        } catch (Exception e) {

        }
    }
    /**
     * Opens the OAuth consent page in the WebView and handles the redirect itself, picking the
     * authorization code out of the callback URL and handing it to GetAccessTokenTask. Caching and
     * form-data saving are off and JavaScript is on for the sign-in page.
     */
    public void login() {
        webView.getSettings().setUserAgentString("Mozilla/5.0 Google");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // The HTTP error reason is shown on the login button of the first pager page, with
                // the update posted to the main looper.
                Handler refresh = new Handler(Looper.getMainLooper());
                refresh.post(new Runnable() {
                    public void run() {
                        StreamTargetChooserFragment fragment = (StreamTargetChooserFragment) ((StreamMainDialogFragment.MyAdapter) dialogFragment.viewPager.getAdapter()).getItem(0);
                        fragment.youtubeLoginButton.setText("Http Error: "+errorResponse.getReasonPhrase());

                    }
                });
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors on subresources are ignored; only a failed main page closes the dialog
                // and reports a status to the RTMP handler.
                if (!request.isForMainFrame()) {
                    return;
                }
                Toast.makeText(view.getContext(), error.toString(), Toast.LENGTH_LONG).show();
                dialogFragment.dismiss();
                m_RTMPhandler.onNetworkStatusUpdate(2 | (0x1 << 8));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Callback URLs carry the authorization code, so only the callback prefix is
                // logged for them.
                Log.d(TAG, "loadUrl : " + (url.startsWith(APP_CALLBACK_URL) ? APP_CALLBACK_URL : url));
                // Any page other than the callback is loaded in this same WebView; the callback
                // URL itself is never loaded, only parsed below.
                if (!url.startsWith("http://localhost")) {
                    view.loadUrl(url);
                }
                final String errorString = "error=";
                // An error redirect is recognized only when a '#' follows it; the value runs from
                // after "error=" to that '#', so "error=access_denied#" gives access_denied.
                int errorCodeIndex = url.indexOf("error=");
                int lastIndex = url.indexOf("#");
                if (errorCodeIndex != -1 && lastIndex != -1) {
                    String error = url.substring(errorCodeIndex + errorString.length(), lastIndex);
                    Log.d(TAG, "error : " + error);

                    // Cookies are cleared before the login page reloads, so the new attempt starts
                    // without the previous session's cookies.
                    CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                            view.loadUrl(LOGIN_URL);
                        }
                    });
                    return true;
                }

                final String codeString = "code=";
                // The code runs from after "code=" to the first '#', or to the end of the URL when
                // there is none; "code=4abc#" and "code=4abc" both yield 4abc. is_from_login is
                // set so startStreaming() will not run its own initial refresh.
                int codeIndex = url.indexOf(codeString);
                lastIndex = url.indexOf("#");
                if (codeIndex != -1 && lastIndex != -1) {
                    is_from_login = true;
                    String code = url.substring(codeIndex + codeString.length(), lastIndex);
                    new GetAccessTokenTask().execute(code);
                } else if (codeIndex != -1 && lastIndex == -1) {
                    is_from_login = true;
                    String code = url.substring(codeIndex + codeString.length(), url.length());
                    new GetAccessTokenTask().execute(code);
                }

                // Whatever the URL, the login button is reset and re-enabled, and true is returned
                // so the WebView never loads the URL on its own.
                Handler refresh = new Handler(Looper.getMainLooper());
                refresh.post(new Runnable() {
                    public void run() {
                        StreamTargetChooserFragment fragment = (StreamTargetChooserFragment) ((StreamMainDialogFragment.MyAdapter) dialogFragment.viewPager.getAdapter()).getItem(0);
                        fragment.youtubeLoginButton.setText(nssApplication.GetApplication().getString(nssApplication.getResId("login", "string")));
                        fragment.youtubeLoginButton.setEnabled(true);
                    }
                });

                return true;
            }
        });
        webView.loadUrl(LOGIN_URL);
    }

    /**
     * is_streaming must be set first because the refresh thread exits when it wakes and finds it
     * false. Without a fresh login, the token is refreshed right away from the stored refresh
     * token, and CreateLiveEventTask waits for that refresh before it calls the API.
     */
    public void startStreaming() {
        is_streaming = true;
        if (!is_from_login) {
            refreshAccessToken();
        }
        String picture_url = sharedPreferences.getString("youtube_picture_url", "http://www-cdn.jtvnw.net/images/xarth/404_user_50x50.png");
        new CreateLiveEventTask().execute();
    }

    /**
     * Polls the live-streaming details of YoutubeParams.eventId every delayMs, using a new Timer
     * each round. The next round is scheduled before the request is made, so polling continues
     * after a failed request and stops only once is_streaming is false; errors are only logged.
     */
    private void getViewers(final long delayMs) {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                /*
                   An eventId is required for this operation.

                   Get current viewer count
                  */
                    if (is_streaming) {
                        getViewers(delayMs);
                    }
                    VideoListResponse liveEventResponse = YoutubeParams.youTube.videos().
                            list("liveStreamingDetails").
                            setFields("items/liveStreamingDetails")
                            .setId(YoutubeParams.eventId).
                            execute();
                } catch (GoogleJsonResponseException gje) {
                    Log.d(TAG, "eror : Code = " + gje.getDetails().getCode() + " Message = " + gje.getDetails().getMessage());
                    if (gje.getDetails().getCode() == 401
                            && gje.getDetails().getMessage().equals("Invalid Credentials")) {
                        Log.d(TAG, "listChatMessages : " + "Invalid Credentials, refresh access token");
                    }
                } catch (IOException e) {
                    Log.d(TAG, "IOException Message : " + e.getMessage());
                    if ("Invalid Credentials".equals(e.getMessage())) {
                        Log.d(TAG, "Invalid Credentials");
                    }
                } catch (Throwable t) {
                    System.err.println("Throwable: " + t.getMessage());
                    t.printStackTrace();
                }
            }
        }, delayMs);
    }

    /**
     * Looks up the active live chat id of the current broadcast and, when one is found, starts
     * viewer polling every 5 s.
     */
    private class GetLiveChatIdTask extends AsyncTask<YoutubeParams, Void, String> {
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(YoutubeParams... youtubeParams) {
            try {
                // Get the live chat eventId.
                VideoListResponse videoResponse = YoutubeParams.youTube.videos().list("liveStreamingDetails").setFields("items/liveStreamingDetails/activeLiveChatId").setId(YoutubeParams.eventId).execute();
                List<Video> videoList = videoResponse.getItems();

                // Returns the first non-empty chat id among the returned videos; when there is
                // none, the result is null and polling is not started.
                for (Video aVideoList : videoList) {
                    String temp = aVideoList.
                            getLiveStreamingDetails().
                            getActiveLiveChatId();
                    if (temp != null && !temp.isEmpty()) {
                        return temp;
                    }
                }

                Log.e(TAG, "Unable to find a live chat eventId");
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "failed when getting eventId");
                return null;
            }
        }

        @Override
        protected void onPostExecute(String v) {
            if (v != null) {
                Log.d(TAG, "LiveChatId = " + v);
                YoutubeSessionHandler.this.getViewers(5000);

            }
        }
    }

    /**
     * Moves the broadcast to "live", making up to 10 attempts with a 3 s pause before each, so it
     * gives up after about 30 s of waiting plus request time. Returns 0 on the first accepted
     * transition and -1 when every attempt fails.
     */
    private class StartEventTask extends AsyncTask<YoutubeParams, Void, Integer> {
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(YoutubeParams... youtubeParams) {
            for (int i = 0; i < 10; i++) {
                try {
                    Thread.sleep(3000);
                    LiveBroadcast result;
                    Log.d(TAG, "YoutubeParams.eventId " + YoutubeParams.eventId);
                    YouTube.LiveBroadcasts.Transition liveBroadcastTransition = YoutubeParams.youTube.liveBroadcasts().
                            transition("live", YoutubeParams.eventId, "status");
                    // Request the update.
                    result = liveBroadcastTransition.execute();
                    return 0;
                } catch (InterruptedException t) {
                    Log.e("YouTubeApi", "", t);
                } catch (IOException e) {
                    Log.d(TAG, "Start Event Failed, try again..." + i + " msg : " + e);
                }
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer v) {
            // Success chains to GetLiveChatIdTask; failure is reported to the RTMP handler with
            // the same status used by the other session-failure paths.
            if (v == 0) {
                Log.d(TAG, "startEventFinish");
                new GetLiveChatIdTask().execute();
            } else {
                Log.e(TAG, "startEventFailed");
                m_RTMPhandler.onNetworkStatusUpdate(1 | (0x1 << 8));
            }
        }
    }

    /**
     * Creates the broadcast and the RTMP stream, binds them, and returns an EventData holding the
     * event, the stream and the ingest address. A null result means the initial refresh failed or
     * an API call threw.
     */
    private class CreateLiveEventTask extends AsyncTask<Void, Void, EventData> {
        protected void onPreExecute() {
        }

        @Override
        protected EventData doInBackground(Void... voids) {
            // Unless this session's login supplied the token, it busy-waits in 6 ms steps until
            // the refresh thread reports its first success. It gives up once that thread flags an
            // error after its 11th straight failure.
            while (!is_from_login && !is_first_refresh_done) {
                try {
                    if (is_first_refresh_error) {
                        return null;
                    }
                    Thread.sleep(6);
                } catch (InterruptedException e) {
                }
            }
            EventData data = new EventData();
            HashMap<String, String> _section = AppSetting.GetDefaultSetting().getConfigXMLParser().GetSection("functions", "Information");
            String Product = _section.get("Product");
            // The initializer reads YoutubeParams.accessToken on every request, so calls made
            // after a background refresh carry the new token. The client is stored in
            // YoutubeParams for StartEventTask, GetLiveChatIdTask, getViewers and EndEventTask.
            YoutubeParams.youTube = new YouTube.Builder(new NetHttpTransport(),
                    new GsonFactory(), new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest hr) throws IOException {
                    HttpHeaders headers = new HttpHeaders();
                    headers.setAuthorization("Bearer " + YoutubeParams.accessToken);
                    hr.setHeaders(headers);


                }
            }).setApplicationName(Product).build();

            try {
                // Create live broadcast.
                LiveBroadcastSnippet broadcastSnippet = new LiveBroadcastSnippet();
                broadcastSnippet.setTitle((sharedPreferences.getString("YoutubeTitle", "Powered by SynLive")));
                // The scheduled start is set to the current time.
                broadcastSnippet.setScheduledStartTime(new DateTime(new Date()));
                //Set Broadcast Monitor Stream
                LiveBroadcastContentDetails _liveBroadcastContentDetails = new LiveBroadcastContentDetails();
                MonitorStreamInfo _monitorStreamInfo = new MonitorStreamInfo();
                _monitorStreamInfo.setEnableMonitorStream(false);
                _liveBroadcastContentDetails.setMonitorStream(_monitorStreamInfo);
                _liveBroadcastContentDetails.setEnableLowLatency(false);
                _liveBroadcastContentDetails.setEnableDvr(false);

                LiveBroadcastStatus _liveBroadcastStatus = new LiveBroadcastStatus();
                // Privacy switch values 0, 1 and 2 map to public, unlisted and private; any other
                // value leaves privacy unset.
                if (m_Setting.RTMPPrivacySwitch() == 0) {
                    _liveBroadcastStatus.setPrivacyStatus("public");
                } else if (m_Setting.RTMPPrivacySwitch() == 1) {
                    _liveBroadcastStatus.  setPrivacyStatus("unlisted");
                }else if (m_Setting.RTMPPrivacySwitch() == 2 ) {
                    _liveBroadcastStatus.setPrivacyStatus("private");
                }

                LiveBroadcast broadcast = new LiveBroadcast();
                broadcast.setKind("youtube#liveBroadcast");

                broadcast.setSnippet(broadcastSnippet);
                broadcast.setStatus(_liveBroadcastStatus);
                broadcast.setContentDetails(_liveBroadcastContentDetails);

                YouTube.LiveBroadcasts.Insert liveBroadcastInsert =
                        YoutubeParams.youTube.liveBroadcasts().
                                insert("snippet,status,contentDetails", broadcast);
                LiveBroadcast returnedBroadcast = liveBroadcastInsert.execute();
                data.setEvent(returnedBroadcast);

                LiveStreamSnippet streamSnippet = new LiveStreamSnippet();
                streamSnippet.setTitle((sharedPreferences.getString("YoutubeTitle", "Powered by SynLive")));

                CdnSettings cdnSettings = new CdnSettings();
                // 1080p streams at 30fps, 720p at 60fps
                int resolutionIndex = m_Setting.YouTubeRTMPResolutionSwitch();
                boolean isFullHD = (resolutionIndex == 0);
                boolean is60fps = (resolutionIndex != 0);
                if (isFullHD)
                    cdnSettings.setResolution("1080p");
                else
                    cdnSettings.setResolution("720p");

                if (is60fps)
                    cdnSettings.setFrameRate("60fps");
                else
                    cdnSettings.setFrameRate("30fps");

                cdnSettings.setIngestionType("rtmp");

                LiveStream stream = new LiveStream();
                stream.setKind("youtube#liveStream");
                stream.setSnippet(streamSnippet);
                stream.setCdn(cdnSettings);

                YouTube.LiveStreams.Insert liveStreamInsert = YoutubeParams.youTube.liveStreams().insert("snippet,cdn", stream);
                LiveStream returnedStream = liveStreamInsert.execute();

                CdnSettings _cdnSettings = returnedStream.getCdn();
                IngestionInfo _ingestionInfo = _cdnSettings.getIngestionInfo();
                // The recorder's target URL is the ingestion address and the stream name joined by
                // '/'.
                data.setIngestionAddress(_ingestionInfo.getIngestionAddress() + "/" + _ingestionInfo.getStreamName());
                data.setStream(returnedStream);

                // Bind the broadcast to the live stream.
                YouTube.LiveBroadcasts.Bind liveBroadcastBind =
                        YoutubeParams.youTube.liveBroadcasts().bind(returnedBroadcast.getId(),
                                "id,contentDetails");
                // The bind uses the ids from both insert responses, so it can only run after both
                // inserts have succeeded.
                liveBroadcastBind.setStreamId(returnedStream.getId());
                LiveBroadcast returnedBroadcast2 = liveBroadcastBind.execute();

                return data;
            } catch (GoogleJsonResponseException e) {
                Log.e(TAG, "GoogleJsonResponseException code: " + e.getDetails().getCode() + " : " + e.getDetails().getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e.getMessage());
                e.printStackTrace();
            }

            // Reached only after an API error; if a later call failed, the broadcast inserted
            // earlier may already exist.
            return null;
        }

        @Override
        protected void onPostExecute(EventData data) {
            // Only a broadcast whose life cycle is still "created" is started; for any other
            // status nothing happens and no status is reported.
            if (data != null) {
                if (data.getEvent().getStatus().getLifeCycleStatus().equals("created")) {
                    YoutubeParams.eventId = data.getId();
                    Log.d(TAG, "YoutubeParams.eventId " + YoutubeParams.eventId);
                    Log.d(TAG, "getWatchUri = " + data.getWatchUri());

                    //Start Record
                    PIPRecordParams _parameter = new PIPRecordParams();

                    SharedPreferences _sharedpreferences = AppSetting.GetDefaultSetting().getSharedPreference();
                    _parameter.url = data.getIngestionAddress();

                    // isRTMP1080p doubles as the first index of _bitrate: it is 0 for 1080p, and
                    // any other switch value is forced to 1 (720p) so the index stays in range.
                    int isRTMP1080p = m_Setting.YouTubeRTMPResolutionSwitch();
                    int bitRateIndex = m_Setting.YouTubeRTMPBitRateSwitch();
                    if (isRTMP1080p == 0) {
                        _parameter.width = 1920;
                        _parameter.height = 1080;
                    } else {
                        _parameter.width = 1280;
                        _parameter.height = 720;
                        isRTMP1080p = 1;
                    }

                    // 30fps goes with 1080p and 60fps with 720p, matching the CDN settings sent to
                    // YouTube.
                    boolean isRTMP30fps;
                    if (isRTMP1080p == 0) {
                        isRTMP30fps = true;
                    } else {
                        isRTMP30fps = false;
                    }

                    if (isRTMP30fps) {
                        _parameter.frameRate = 30;
                        _parameter.frameInterval = 1;
                    } else {
                        _parameter.frameRate = 60;
                        _parameter.frameInterval = 1;
                    }

                    // Indexed as [resolution][frame rate][bit-rate switch], so bitRateIndex must
                    // be 0 to 2. For example, resolution switch 0 with bit-rate switch 1 selects
                    // _bitrate[0][0][1] = 4500000, and resolution switch 1 with bit-rate switch 2
                    // selects _bitrate[1][1][2] = 2250000.
                    int[][][] _bitrate = {{{6000000, 4500000, 3000000},   // 1080p
                            {9000000, 6000000, 4500000}},  // 1080p60Hz
                            {{4000000, 3000000, 1500000},    // 720p
                                    {6000000, 4500000, 2250000}}};  // 720p60Hz
                    _parameter.bitRate = _bitrate[isRTMP1080p][isRTMP30fps ? 0 : 1][bitRateIndex];
                    _parameter.sampleRate = 48000;
                    _parameter.channelCount = 2;

                    _parameter.streamTarget = 2;
                    // The recorder is created only on one specific SDK and only when the
                    // RecordRTMP config value is "1"; it is instantiated by class name and cast to
                    // SystemRecord before init.
                    if (AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6")) {
                        String enableRecord = AppSetting.GetDefaultSetting().getConfigXMLParser().GetValue("functions", "Functions", "RecordRTMP");
                        if (enableRecord != null && enableRecord.equals("1")) {
                            NSClassLoader clsLoader = new NSClassLoader();
                            Object recordObject = clsLoader.newInstance("com.realtek.PIPRecord");
                            mPIPRecord = (SystemRecord) recordObject;
                            mPIPRecord.init(context, _parameter);
                        }
                    }
                    // The broadcast is moved live only after the recorder has started; with no
                    // recorder, or when start() returns false, the failure is reported and a toast
                    // is shown.
                    if (mPIPRecord != null && mPIPRecord.start()) {
                        new StartEventTask().execute();
                    } else {
                        m_RTMPhandler.onNetworkStatusUpdate(1 | (0x1 << 8));
                        Log.e(TAG, "error");
                        Toast.makeText(context, nssApplication.GetApplication().getString(nssApplication.getResId("twitch_session_went_wrong", "string")), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                m_RTMPhandler.onNetworkStatusUpdate(1 | (0x1 << 8));
            }
        }
    }

    /**
     * Refreshes immediately and then keeps refreshing ahead of expiry; startStreaming() uses this
     * when no new login supplied the token.
     */
    void refreshAccessToken() {
        refreshAccessToken(0);
    }

    /**
     * Starts a thread that sleeps _delayMs, then posts the refresh token to the token endpoint and
     * stores the new access token in YoutubeParams, looping while is_streaming is true. Each
     * success sets the next delay from expires_in and marks the first refresh done; interrupting
     * the thread ends it during any sleep.
     */
    void refreshAccessToken(final long _delayMs) {
        refreshAccessTokenThread = new Thread(new Runnable() {
            public void run() {
                int countOfFailed = 0;
                try {
                    long delayMs = _delayMs;
                    final Map<String, String> parameters = new LinkedHashMap<>(4);
                    parameters.put("client_id", CLIENT_ID);
                    parameters.put("client_secret", CLIENT_SECRET);
                    parameters.put("refresh_token", YoutubeParams.refreshToken);
                    parameters.put("grant_type", "refresh_token");

                    // Cleared so that a failure flag left from an earlier session does not make
                    // CreateLiveEventTask give up at once.
                    is_first_refresh_error = false;

                    while (true) {
                        // is_streaming is checked after each sleep, so a thread started before
                        // streaming begins exits on its first wake if streaming has not started by
                        // then.
                        Thread.sleep(delayMs);
                        if (!is_streaming) {
                            break;
                        }
                        // Re-read each round, so the thread uses any refresh token a later login
                        // has stored.
                        parameters.put("refresh_token", YoutubeParams.refreshToken);

                        try {
                            JSONObject responseJSONObject = new Http().post(new URL(TOKEN_URL), null, parameters);

                            YoutubeParams.accessToken = responseJSONObject.getString("access_token");
                            long expiresIn = responseJSONObject.getLong("expires_in");
                            String idToken = responseJSONObject.getString("id_token");
                            String tokenType = responseJSONObject.getString("token_type");

                            // refresh two minutes before the token expires
                            delayMs = expiresIn * 1000 > 120000 ? expiresIn * 1000 - 120000 : 0;
                            // For example, expires_in 3600 gives 3600000 - 120000 = 3480000 ms;
                            // any lifetime of 120 s or less gives 0, an immediate next refresh.
                            Log.d(TAG, "delay = " + delayMs);
                            is_first_refresh_done = true;
                            countOfFailed = 0;
                        } catch (IOException | JSONException e) {
                            // Failures keep the previous delay. Before the first success, more
                            // than 10 failures end the thread and flag is_first_refresh_error;
                            // after a success, failures are retried without limit.
                            countOfFailed++;
                            Log.e(TAG, "refreshAccessToken Http failed retry = " + countOfFailed);
                            if (!is_first_refresh_done) {
                                if (countOfFailed > 10) {
                                    is_first_refresh_error = true;
                                    break;
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                }

            }
        });

        refreshAccessTokenThread.start();

    }

    /**
     * Exchanges the authorization code from the redirect for access and refresh tokens; a network
     * or JSON error yields null.
     */
    private class GetAccessTokenTask extends AsyncTask<String, Void, JSONObject> {
        protected void onPreExecute() {
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            String code = strings[0];
            final Map<String, String> parameters = new LinkedHashMap<>(5);
            parameters.put("client_id", CLIENT_ID);
            parameters.put("client_secret", CLIENT_SECRET);
            parameters.put("code", code);
            parameters.put("grant_type", "authorization_code");
            parameters.put("redirect_uri", APP_CALLBACK_URL);

            try {
                return new Http().post(new URL("https://www.googleapis.com/oauth2/v4/token"), null, parameters);
            } catch (IOException | JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject responseJSONObject) {
            if (responseJSONObject == null) {
                Log.e(TAG, "GetAccessTokenTask onPostExecute Http failed");
                return;
            }
            try {
                // Both tokens are URL-decoded before they are stored in YoutubeParams; a missing
                // field throws JSONException and skips the rest, including the success callback.
                YoutubeParams.accessToken = URLDecoder.decode(responseJSONObject.getString("access_token"), "UTF-8");
                YoutubeParams.refreshToken = URLDecoder.decode(responseJSONObject.getString("refresh_token"), "UTF-8");
                long expiresIn = responseJSONObject.getLong("expires_in");
                String idToken = responseJSONObject.getString("id_token");
                String tokenType = responseJSONObject.getString("token_type");
                Log.d(TAG, "get access token");

                dialogFragment.OnYoutubeLoginSuccessfully();
                // Schedules the first refresh two minutes before expiry, using the same delay rule
                // as the refresh loop; that thread runs only if streaming is on when it wakes.
                refreshAccessToken(expiresIn * 1000 > 120000 ? expiresIn * 1000 - 120000 : 0);
                new GetUserProfileInfoTask().execute();
            } catch (JSONException e) {
                Log.e(TAG, "GetAccessTokenTask onPostExecute Http failed");
            } catch (UnsupportedEncodingException e) {
            }
        }

    }

    /**
     * Fetches the signed-in user's profile, passing the access token as a query parameter, and
     * saves the name and the picture URL to preferences.
     */
    private class GetUserProfileInfoTask extends AsyncTask<Void, Void, JSONObject> {

        protected void onPreExecute() {
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            try {
                return new Http().get(new URL("https://www.googleapis.com/oauth2/v2/userinfo?access_token=" + YoutubeParams.accessToken));
            } catch (IOException | JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final JSONObject responseJSONObject) {

            Log.d(TAG, "GetUserProfileInfoTask = " + responseJSONObject);
            if (responseJSONObject == null) {
                Log.e(TAG, "GetUserProfileInfoTask onPostExecute Http failed");
                return;
            }
            Handler refresh = new Handler(Looper.getMainLooper());
            refresh.post(new Runnable() {
                public void run() {
                    try {
                        String name = responseJSONObject.getString("name");
                        sharedPreferences.edit().putString("youtube_user_name", name).apply();

                        String picture = responseJSONObject.getString("picture");
                        // The literal string "null" in the response is stored as a null picture
                        // URL.
                        if (!picture.equals("null")) {
                            sharedPreferences.edit().putString("youtube_picture_url", picture).apply();
                        } else {
                            sharedPreferences.edit().putString("youtube_picture_url", null).apply();
                        }
                        picture = sharedPreferences.getString("youtube_picture_url", "http://www-cdn.jtvnw.net/images/xarth/404_user_50x50.png");
                    } catch (JSONException e) {
                        Log.e(TAG, "GetUserProfileInfoTask onPostExecute Http failed");
                    }
                }
            });
        }
    }

    /**
     * Moves the broadcast to "complete" when an event id exists. Returns 0 when done or when there
     * is no event, the HTTP code on an API error (401 for invalid credentials), and -1 on other
     * I/O errors; onPostExecute only logs the result.
     */
    private class EndEventTask extends AsyncTask<Void, Void, Integer> {
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                LiveBroadcast result;
                if (YoutubeParams.eventId != null) {
                    YouTube.LiveBroadcasts.Transition liveBroadcastTransition
                            = YoutubeParams.youTube.liveBroadcasts().transition("complete", YoutubeParams.eventId,
                            "status");
                    // Request the update.
                    result = liveBroadcastTransition.execute();
                }


            } catch (GoogleJsonResponseException gje) {
                Log.d(TAG, "eror : Code = " + gje.getDetails().getCode() + " Message = " + gje.getDetails().getMessage());
                if (gje.getDetails().getCode() == 401
                        && gje.getDetails().getMessage().equals("Invalid Credentials")) {
                    Log.d(TAG, "Invalid Credentials");
                    return 401;
                }
                return gje.getDetails().getCode();
            } catch (IOException e) {
                Log.d(TAG, "IOException Message : " + e.getMessage());
                if ("Invalid Credentials".equals(e.getMessage())) {
                    Log.d(TAG, "Invalid Credentials");
                }
                return -1;
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer v) {
            if (v == 401) {
                Log.d(TAG, "EndEventTask : Invalid Credentials, refresh access token");
            } else if (v == 0) {
                Log.d(TAG, "EndEventTask Finish");
            } else {
                Log.d(TAG, "EndEventTask : other error " + v);
            }
        }
    }

}
