/*
 * Runs a Twitch broadcast from a dialog. It logs the user in through an OAuth implicit-grant page
 * in a WebView, keeps the returned token in shared preferences, and then fetches the user profile.
 * startStreaming sets a volatile flag, uploads the channel title, and fetches the channel's stream
 * key to build RTMP recorder parameters and start a SystemRecord. It also starts a thread that
 * polls stream data for as long as the flag stays set. Every request reads the token from
 * preferences, so login must finish before streaming; cleanUp stops the recorder, cancels tasks
 * and clears the flag, which ends the polling loop.
 */
package com.altavo.nss.multiview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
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

import com.altavo.nss.multiview.OAuth.Http;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import nss.Broadcast_Record.PIPRecordParams;
import nss.Broadcast_Record.SystemRecord;
import nss.model.AppSetting;
import nss.utils.MainLooperAssistant;
import nss.utils.NSClassLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each starter method replaces its task field with a new task, so only the most recent task of
 * each kind can be cancelled by cleanUp.
 */
public class TwitchSessionHandler {
    /**
     * The three task fields stay null until their starter method runs; cleanUp tolerates that by
     * wrapping each cancel in its own try.
     */
    private GetUserProfileInfoTask getUserProfileInfoTask;
    private GetChannelTask getChannelTask;
    private UploadChannelInfoTask uploadChannelInfoTask;
    private Context context;
    SharedPreferences sharedPreferences;

    /**
     * The WebView client treats any URL starting with this value as the login result rather than a
     * page to show.
     */
    private static final String APP_CALLBACK_URL = "https://oauth-callback.example/twitch/oauth_pass";
    static final String CLIENT_ID = "YOUR_TWITCH_CLIENT_ID";
    /**
     * Scopes are joined with '+' because they go straight into the query string with no further
     * encoding.
     */
    private static final String SCOPES = "user_read+channel_read+channel_editor ";
    /**
     * response_type=token makes the authorize page redirect with the access token in the callback
     * URL itself, which shouldOverrideUrlLoading then parses.
     */
    private final static String LOGIN_URL = "https://api.twitch.tv/kraken/oauth2/authorize" +
            "?response_type=token" +
            "&force_verify=true" +
            "&client_id=" + CLIENT_ID +
            "&redirect_uri=" + APP_CALLBACK_URL +
            "&scope=" + SCOPES;
    private final String TAG = "TwitchSessionHandler";
    /**
     * Volatile because the polling thread in getViewers reads it in its loop condition while
     * startStreaming and cleanUp write it from another thread.
     */
    private volatile boolean is_streaming = false;
    private StreamMainDialogFragment dialogFragment;
    /**
     * Stays null unless getLiveChannelInfoFinish creates a recorder, and cleanUp checks for that
     * before stopping it.
     */
    private SystemRecord mPIPRecord = null;
    private AppSetting m_Setting = null;

    /**
     * The context comes from the fragment's activity, so the fragment must be attached when the
     * handler is built, or the context is null.
     */
    public TwitchSessionHandler(StreamMainDialogFragment dialogFragment) {
        context = dialogFragment.getActivity();
        this.dialogFragment = dialogFragment; // used to update some views
        sharedPreferences = AppSetting.GetDefaultSetting().getSharedPreference();
        Log.d(TAG, toString());

        m_Setting = AppSetting.GetDefaultSetting();
    }

    /**
     * Turns off the cache and saved form data so that no earlier login page or credentials are
     * reused, enables JavaScript for the authorize page, and then loads LOGIN_URL; the client
     * below takes each redirect.
     */
    public void login(final WebView webView) {
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // posts UI updates to the main looper
            final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, final WebResourceResponse errorResponse) {
                // Shows the HTTP reason phrase on the login button of the first pager page, which
                // is the target chooser fragment.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((StreamTargetChooserFragment) ((StreamMainDialogFragment.MyAdapter)
                                dialogFragment.viewPager.getAdapter()).getItem(0)).twitchLoginButton.setText("Http Error: " + errorResponse.getReasonPhrase());
                    }
                });
            }

            // Only failures of the main page show a toast and close the dialog; failed
            // subresources are just logged.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, final WebResourceError error) {
                Log.d(TAG, request.toString());
                if (request.isForMainFrame()) {
                    Toast.makeText(view.getContext(), error.getDescription(), Toast.LENGTH_LONG).show();
                    dialogFragment.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // For callback URLs only the prefix is logged, so the token or error in the rest
                // of the URL stays out of the log.
                Log.d(TAG, "loadUrl : " + (url.startsWith(APP_CALLBACK_URL) ? APP_CALLBACK_URL : url));

                final boolean isCallback = url.startsWith(APP_CALLBACK_URL);
                // Other URLs are loaded into the same view by hand, and returning true below stops
                // the WebView from loading them a second time.
                if (!isCallback) {
                    view.loadUrl(url);
                }

                String temp;
                // The error value runs from just after "error=" to the first '&' anywhere in the
                // URL; for a redirect ending in error=access_denied&error_description=x, temp
                // becomes access_denied.
                int idx1 = url.indexOf("error=");
                int idx2 = url.indexOf("&");
                if (isCallback && idx1 != -1 && idx2 != -1) {
                    temp = url.substring(idx1 + "error=".length(), idx2);
                    Log.d(TAG, "error : " + temp);
                    // Cookies are cleared before the login page is reloaded, so the retry starts
                    // without the previous session; the reload waits in the callback until removal
                    // has finished.
                    CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                            view.loadUrl(LOGIN_URL);
                        }
                    });
                    return true;
                }

                // The token is parsed the same way: for a redirect ending in
                // access_token=abc123&scope=user_read, temp becomes abc123. A callback with no '&'
                // stores nothing.
                idx1 = url.indexOf("access_token=");
                idx2 = url.indexOf("&");
                if (isCallback && idx1 != -1 && idx2 != -1) {
                    temp = url.substring(idx1 + "access_token=".length(), idx2);
                    Log.d(TAG, "get access token");
                    // Every request method later reads the token under this key.
                    sharedPreferences.edit().putString("TwitchAccessToken", temp).apply();
                    // The dialog is told about the login first, and then the profile fetch fills
                    // in the user id and name that later requests need.
                    dialogFragment.OnTwitchLoginSuccessfully();
                    getUserProfileInfo();
                }
                // Runs for every URL that is not an error callback, including ordinary pages, and
                // resets the login button text and enables it again.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        StreamTargetChooserFragment frag = ((StreamTargetChooserFragment)((StreamMainDialogFragment.MyAdapter)dialogFragment.viewPager.getAdapter()).getItem(0));
                        frag.twitchLoginButton.setText(nssApplication.GetApplication().getString(nssApplication.getResId("login", "string")));
                        frag.twitchLoginButton.setEnabled(true);
                    }
                });
                return true;
            }
        });
        webView.loadUrl(LOGIN_URL);
    }


    static boolean onStartButtonClicked = false;
    /**
     * The flag is set first because the polling thread started by getViewers loops only while it
     * is true. The upload and channel tasks run asynchronously, so their finishing order is not
     * fixed.
     */
    public void startStreaming() {
        is_streaming = true;
        String UserPictureLink = sharedPreferences.getString("twitch_picture_url", "http://www-cdn.jtvnw.net/images/xarth/404_user_50x50.png");
        uploadChannelInfo();
        getChannel();
        getViewers(5000); // fetch viewer count every 5 seconds
    }

    public void getUserProfileInfo() {
        getUserProfileInfoTask = new GetUserProfileInfoTask();
        getUserProfileInfoTask.execute();
    }

    /**
     * GETs the kraken user endpoint with the v5 Accept header and the stored token, and returns
     * null on any exception.
     */
    private class GetUserProfileInfoTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... voids) {
            String t = sharedPreferences.getString("TwitchAccessToken", "");
            Map<String, String> requestHeaders = new LinkedHashMap<>(4);
            requestHeaders.put("Accept", "application/vnd.twitchtv.v5+json");
            requestHeaders.put("Client-ID", CLIENT_ID);
            requestHeaders.put("Content-Type", "application/json");
            requestHeaders.put("Authorization", "OAuth " + t);

            try {
                return new Http().get(new URL("https://api.twitch.tv/kraken/user"), requestHeaders);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException | JSONException e) {
                // ignore exception
            }
            return null;
        }
        @Override
        protected void onPostExecute(final JSONObject responseJSONObject) {
            try{
                // A null response throws NullPointerException here, which the last catch logs.
                final String userId = responseJSONObject.getString("_id");
                final String userName = responseJSONObject.getString("display_name");
                final String userPictureUrl = responseJSONObject.getString("logo");
                MainLooperAssistant.RunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing logo arrives as JSON null, which getString returns as the text
                        // "null". putString with null removes the key, so later reads fall back to
                        // their defaults.
                        if(!userPictureUrl.equals("null")){
                            sharedPreferences.edit()
                                    .putString("twitch_user_name", userName)
                                    .putString("twitch_user_id", userId)
                                    .putString("twitch_picture_url", userPictureUrl)
                                    .apply();
                        }
                        else{
                            sharedPreferences.edit()
                                    .putString("twitch_user_name", userName)
                                    .putString("twitch_user_id", userId)
                                    .putString("twitch_picture_url", null)
                                    .apply();
                        }
                        // The chooser fragment is refreshed only after the preferences are
                        // written, so that it reads the new name and picture.
                        StreamTargetChooserFragment frag = ((StreamTargetChooserFragment)((StreamMainDialogFragment.MyAdapter)dialogFragment.viewPager.getAdapter()).getItem(0));
                        frag.updateTwitchStreamPanel();
                    }
                });
            } catch (JSONException e) {
                Log.e(TAG, "Http failed");
                e.printStackTrace();
            } catch (NullPointerException e) {
                Log.e(TAG, "GetUserProfileInfoTask failed, responseJSONObject = null");
            }
        }
    }

    /**
     * Acts only while streaming. Each step has its own try, so a failing stop or a task that was
     * never created does not skip the later steps. Clearing the flag ends the polling loop at its
     * next check.
     */
    public void cleanUp(){
        if (is_streaming == true) {
            try{
                if (mPIPRecord != null) {
                    this.mPIPRecord.stop();
                }
            }catch (Exception e) {
            }
            try{
                // cancel(true) also interrupts the task's thread if its request is still running.
                getUserProfileInfoTask.cancel(true);
            }catch(Exception e){
            }
            try{
                getChannelTask.cancel(true);
            }catch(Exception e){
            }
            try{
                uploadChannelInfoTask.cancel(true);
            }catch(Exception e){
            }
            is_streaming = false;
        }
    }

    /**
     * The task hands its response to liveChannelCallbacks, which starts the recorder.
     */
    private void getChannel(){
        getChannelTask = new GetChannelTask(liveChannelCallbacks);
        getChannelTask.execute();
    }

    /**
     * Receives the channel response on the main thread once GetChannelTask finishes, including a
     * null response after a failure.
     */
    public interface Callbacks {
        void getLiveChannelInfoFinish(JSONObject responseJSONObject);
    }

    /**
     * Turns the channel response into recorder parameters and tries to start broadcasting, showing
     * a toast when no recorder starts.
     */
    private Callbacks liveChannelCallbacks = new Callbacks(){
        @Override
        public void getLiveChannelInfoFinish(JSONObject responseJSONObject) {
            Log.d(TAG, "getLiveChannelInfoFinish" + responseJSONObject);
            try{
                PIPRecordParams pParam = new PIPRecordParams();
                SharedPreferences pref = AppSetting.GetDefaultSetting().getSharedPreference();
                Resources res = context.getResources();
                // The base RTMP URL comes from a preference whose key is a string resource, with a
                // resource default. The stream key is appended directly, so the base must already
                // end with its separator.
                pParam.url = pref.getString(res.getString(nssApplication.getResId("twitch_rtmp_url", "string")), res.getString(nssApplication.getResId("twitch_default_url", "string")));
                pParam.url += responseJSONObject.getString("stream_key");
                // Setting value 0 selects 1080p and 60 fps; any other value selects 720p and 30
                // fps.
                int resolutionSetting = m_Setting.RTMPResolutionSwitch();
                int fpsSetting = m_Setting.RTMPFrameRateSwitch();
                int bitRateSetting = m_Setting.RTMPBitRateSwitch();

                if (resolutionSetting== 0) {
                    pParam.width = 1920;
                    pParam.height = 1080;
                } else {
                    pParam.width = 1280;
                    pParam.height = 720;
                }

                if (fpsSetting == 0) {
                    pParam.frameRate = 60;
                } else {
                    pParam.frameRate = 30;
                }
                // Indexed as [resolution][fps][bitrate], so each setting must be 0 or 1. For
                // example, 720p (1) at 60 fps (0) with bitrate setting 1 gives 6,000,000*3/8 =
                // 2,250,000 bits per second.
                final int[][][] BITRATE_TYPE = {
                        {
                                {6*1000*1000, 6*1000*1000*3/4},
                                {6*1000*1000, 6*1000*1000*2/4}
                        },
                        {
                                {6*1000*1000, 6*1000*1000*3/8},
                                {2*1000*1000, 2*1000*1000*2/4}
                        }
                };
                pParam.bitRate = BITRATE_TYPE[resolutionSetting][fpsSetting][bitRateSetting];
                pParam.frameInterval = 1;
                // Audio is fixed at 48 kHz stereo whatever the video settings are.
                pParam.sampleRate = 48000;
                pParam.channelCount = 2;
                pParam.streamTarget = 4;

                // A recorder is created only for this SoC SDK id when the config's
                // Functions/RecordRTMP value is "1", and it is loaded by class name through
                // NSClassLoader.
                if (AppSetting.GetDefaultSetting().SOC_SDK().equalsIgnoreCase("rtk1295_android6")) {
                    String m_IsDefaultRTMP = AppSetting.GetDefaultSetting().getConfigXMLParser().GetValue("functions", "Functions", "RecordRTMP");
                    if (m_IsDefaultRTMP != null && m_IsDefaultRTMP.equals("1")) {
                        Object preview_class = new NSClassLoader().newInstance("com.realtek.PIPRecord");
                        mPIPRecord = (SystemRecord)preview_class;
                        mPIPRecord.init(context, pParam);
                    }
                }

                // When no recorder was created, or start() returns false, mPIPRecord remains set
                // or null as it is and the user sees the failure toast.
                if (mPIPRecord == null || !mPIPRecord.start()) {
                    Log.e(TAG, "error");
                    Toast.makeText(context, nssApplication.GetApplication().getString(nssApplication.getResId("twitch_session_went_wrong", "string")), Toast.LENGTH_LONG).show();
                }

            }catch(JSONException e){
                Log.e(TAG, "Http failed");
                e.printStackTrace();
            } catch (NullPointerException e) {
                // A null response from GetChannelTask reaches this catch through the getString
                // call on the stream key.
                Log.e(TAG, "getLiveChannelInfoFinish, responseJSONObject = null");
            }
        }
    };

    /**
     * GETs the kraken channel endpoint for the token's owner, whose response carries the
     * stream_key used by the callback.
     */
    private class GetChannelTask extends AsyncTask<Void, Void, JSONObject> {
        public Callbacks callback = null;
        public GetChannelTask(Callbacks _callback) {
            callback = _callback;
        }
        @Override
        protected JSONObject doInBackground(Void... voids) {
            String t = sharedPreferences.getString("TwitchAccessToken", "");
            Map<String, String> requestHeaders = new LinkedHashMap<>(4);
            requestHeaders.put("Accept", "application/vnd.twitchtv.v5+json");
            requestHeaders.put("Client-ID", CLIENT_ID);
            requestHeaders.put("Content-Type", "application/json");
            requestHeaders.put("Authorization", "OAuth " + t);

            try {
                return new Http().get(new URL("https://api.twitch.tv/kraken/channel"), requestHeaders);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException | JSONException e) {
                // ignore exception
            }
            return null;
        }
        @Override
        protected void onPostExecute(JSONObject responseJSONObject){
            // onPostExecute runs on the main thread, so the callback can show toasts and start the
            // recorder directly.
            callback.getLiveChannelInfoFinish(responseJSONObject);
        }
    }

    private void uploadChannelInfo() {
        uploadChannelInfoTask = new UploadChannelInfoTask();
        uploadChannelInfoTask.execute();
    }

    /**
     * PUTs the saved title, or a default if none is saved, as the form field channel[status].
     */
    private class UploadChannelInfoTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... voids) {
            String accessToken = sharedPreferences.getString("TwitchAccessToken", "");
            String twitchTitle = sharedPreferences.getString("TwitchTitle", "Powered by SynLive");

            Map<String, String> requestHeaders = new LinkedHashMap<>(4);
            requestHeaders.put("Accept", "application/vnd.twitchtv.v5+json");
            requestHeaders.put("Client-ID", CLIENT_ID);
            requestHeaders.put("Content-Type", "application/x-www-form-urlencoded");
            requestHeaders.put("Authorization", "OAuth " + accessToken);

            Map<String, String> requestParams = new LinkedHashMap<>(1);
            requestParams.put("channel[status]", twitchTitle);
            Log.d(TAG, twitchTitle);

            try {
                // The channel path uses the user id stored by the profile fetch, so an empty id
                // gives a bare channels URL. Any exception becomes null, which onPostExecute only
                // logs.
                return new Http().put(new URL("https://api.twitch.tv/kraken/channels/" + sharedPreferences.getString("twitch_user_id", "")), requestHeaders, requestParams);
            } catch (Exception e) {
                return null;
            }
        }
        @Override
        protected void onPostExecute(JSONObject responseJSONObject) {
            Log.d(TAG, "UploadChannelInfoTask" + responseJSONObject);
        }
    }

    /**
     * The token is read once before the thread starts, so a later login does not change a loop
     * that is already running. Each pass makes one request, updates and then sleeps, so stopping
     * can lag by up to millis plus one request.
     */
    private void getViewers(final long millis) {
        final String accessToken = sharedPreferences.getString("TwitchAccessToken", "");
        // set a loop to continuously fetch the number of viewers
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (is_streaming) {
                    Map<String, String> requestHeaders = new LinkedHashMap<>(3);
                    requestHeaders.put("Accept", "application/vnd.twitchtv.v5+json");
                    requestHeaders.put("Client-ID", CLIENT_ID);
                    requestHeaders.put("Content-Type", "application/json");
                    requestHeaders.put("Authorization", "OAuth " + accessToken);

                    try {
                        Http http = new Http();
                        // Asks for streams filtered by the stored user id as the channel.
                        URL url = new URL("https://api.twitch.tv/kraken/streams/" + "?channel=" + sharedPreferences.getString("twitch_user_id", ""));
                        JSONObject responseJSONObject = http.get(url, requestHeaders); // make http request
                        updateViewerCount(responseJSONObject);
                    } catch (MalformedURLException e) {
                    } catch (IOException | JSONException e) {
                        Log.e(TAG, "Http failed");
                    }
                    try {
                        // A sleep interrupted early is ignored, and the loop then goes on to check
                        // the flag.
                        Thread.sleep(millis);
                    } catch (Exception e) {
                        // ignore this exception
                    }
                }
            }
        }).start();
    }

    /**
     * A null response or one without a streams array throws inside the try and is only logged, so
     * the polling loop keeps running.
     */
    private void updateViewerCount(JSONObject responseJSONObject) {
        try{
            JSONArray jsonArray = responseJSONObject.getJSONArray("streams");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json_obj = (JSONObject) jsonArray.get(i);
                    MainLooperAssistant.RunOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        } catch(JSONException | NullPointerException e){
            Log.e(TAG, "UPDATE_LIVE_CHANNEL_VIEWERS , responseJSONObject = null or not JSON");
        }
    }
}
