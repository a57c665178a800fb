/*
 * Builds the first page of the stream dialog, where the user picks YouTube, custom RTMP or cancel,
 * and sets up that page from stored preferences: whether a YouTube token is saved, whether the
 * RTMP URL and key are set, and whether the platform list includes YouTube. Its buttons drive the
 * parent StreamMainDialogFragment by jumping its pager to a page index or dismissing it, after
 * writing the shared static YoutubeParams or CustomRTMPParams fields. Logging out revokes the
 * in-memory YouTube token on a background thread and clears the stored tokens.
 */
package com.altavo.nss.multiview;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.altavo.nss.multiview.OAuth.Http;
import com.altavo.nss.multiview.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.URL;

import nss.model.AppSetting;

import org.json.JSONException;

public class StreamTargetChooserFragment extends Fragment
{
    private static final String TAG = "StreamTargetChooser";

    SharedPreferences sharedPreferences;
    RelativeLayout youtubelayout;
    ImageView twitchProfilePictureImageView;
    Button youtubeLoginButton;
    Button twitchLoginButton;
    Button twitchStreamButton;
    Button customRTMPButton;
    ImageView customRTMPImage;

    public static StreamTargetChooserFragment newInstance()
    {
        StreamTargetChooserFragment fragment= new StreamTargetChooserFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreateView");
        return inflater.inflate(nssApplication.getResId("fragment_stream_target_chooser", "layout"), container, false);
    }

    /**
     * TargetApi(23) covers Fragment.getContext, which this method calls and which exists only from
     * API 23.
     */
    @TargetApi(23)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        sharedPreferences = AppSetting.GetDefaultSetting().getSharedPreference();
        // Every button here casts getParentFragment to StreamMainDialogFragment, so this page
        // works only when hosted in that dialog's pager.
        final RelativeLayout youtubeIsLoginPanel = (RelativeLayout) view.findViewById(nssApplication.getResId("panel_stream_target_chooser_is_login_youtube", "id"));
        youtubeLoginButton = (Button) view.findViewById(nssApplication.getResId("button_stream_target_chooser_login_youtube", "id"));
        youtubeLoginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((StreamMainDialogFragment) getParentFragment()).viewPager.setCurrentItem(StreamMainDialogFragment.YoutubeLoginFragment, false);
            }
        });

        // Show the YouTube layout only if the platform list offers YouTube
        youtubelayout = (RelativeLayout) view.findViewById(nssApplication.getResId("youtube_stream_layout", "id"));
        // The adapter only serves to read the platform array's items, so the item layout resource
        // 0 is never inflated.
        ArrayAdapter<CharSequence> platform_adapter = ArrayAdapter.createFromResource(
                this.getContext(),
                nssApplication.getResId("spinner_items_rtmp_platform_switch", "array"),
                0);
        try
        {
            // Stops at the first item equal to "YouTube"; for example, with items Twitch then
            // YouTube the layout is first hidden, then shown. An empty array leaves visibility as
            // the layout sets it, and any exception is swallowed.
            for (int run = 0; run < platform_adapter.getCount(); run++)
            {
                if (youtubelayout != null && platform_adapter.getItem(run).toString().equals("YouTube"))
                {
                    youtubelayout.setVisibility(View.VISIBLE);
                    break;
                }
                else
                {
                    youtubelayout.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception q)
        {

        }

        final Button youtubeStreamButton = (Button) view.findViewById(nssApplication.getResId("button_stream_target_chooser_stream_youtube", "id"));
        youtubeStreamButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Skips login by loading the stored access token into YoutubeParams and jumping
                // straight to the title page; with nothing stored, the token becomes the empty
                // string.
                YoutubeParams.accessToken = sharedPreferences.getString("YoutubeAccessToken","");
                ((StreamMainDialogFragment) getParentFragment()).viewPager.setCurrentItem(StreamMainDialogFragment.YoutubeTitleSetFragment, false);
            }
        });
        ImageButton youtubeLogoutButton = (ImageButton) view.findViewById(nssApplication.getResId("image_button_stream_target_chooser_logout_youtube", "id"));
        youtubeLogoutButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Revocation uses the in-memory token, not the stored one, and runs on a new
                // thread because network calls aren't allowed on the main thread; an I/O or JSON
                // failure is only logged, and the local logout below goes ahead either way.
                if(YoutubeParams.accessToken != null && !YoutubeParams.accessToken.isEmpty())
                {
                    final String url = "https://accounts.google.com/o/oauth2/revoke?token="+ YoutubeParams.accessToken;
                    Thread th = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Http http = new Http();
                            try {
                                http.post(new URL(url), null, null);
                            } catch (IOException | JSONException e) {
                                Log.e(TAG, "Http error");
                            }
                        }
                    });
                    th.start();
                }
                // putString with null removes each key, so later getString calls fall back to
                // their defaults and the next view creation shows the login button.
                sharedPreferences.edit()
                        .putString("YoutubeAccessToken", null)
                        .putString("YoutubeRefreshToken", null)
                        .apply();
                youtubeIsLoginPanel.setVisibility(View.GONE);
                youtubeLoginButton.setVisibility(View.VISIBLE);
            }
        });

        customRTMPButton = (Button) view.findViewById(nssApplication.getResId("button_stream_target_chooser_custom_rtmp", "id"));
        customRTMPImage = (ImageView) view.findViewById(nssApplication.getResId("image_view_stream_target_chooser_is_custom_rtmp_icon", "id"));
        CustomRTMPParams.URL = sharedPreferences.getString("RTMPURL", "");
        CustomRTMPParams.streamKey = sharedPreferences.getString("RTMPStreamKey", "");
        // The custom RTMP button is enabled only when both the stored URL and stream key are
        // non-empty, and the icon is swapped to match; the image view may be absent from the
        // layout, hence the null checks.
        if(CustomRTMPParams.URL.equals("") || CustomRTMPParams.streamKey.equals("")){
            customRTMPButton.setEnabled(false);
            if(customRTMPImage != null){
                customRTMPImage.setImageResource(nssApplication.GetApplication().getResId("custom_rtmp_icon","drawable"));
            }
        }
        else{
            customRTMPButton.setEnabled(true);
            if(customRTMPImage != null){
                customRTMPImage.setImageResource(nssApplication.GetApplication().getResId("custom_rtmp_enable","drawable"));
            }
        }
        customRTMPButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Re-reads the preferences at tap time, so the values are current even if they
                // changed after the page was built; the flag marks a custom RTMP start before the
                // dialog is dismissed.
                CustomRTMPParams.URL = sharedPreferences.getString("RTMPURL","");
                CustomRTMPParams.streamKey = sharedPreferences.getString("RTMPStreamKey","");
                CustomRTMPParams.onStartButtonClicked = true;
                ((StreamMainDialogFragment) getParentFragment()).dismiss();
            }
        });

        ((Button) view.findViewById(nssApplication.getResId("button_stream_target_chooser_cancel", "id"))).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((StreamMainDialogFragment) getParentFragment()).dismiss();
            }
        });
        // An empty or missing stored token shows the login button; otherwise the logged-in panel
        // appears, with a circular 40 by 40 profile picture loaded by Picasso and the stored user
        // name as the stream button's text.
        if (sharedPreferences.getString("YoutubeAccessToken", "").equals(""))
        {
            youtubeIsLoginPanel.setVisibility(View.GONE);
            youtubeLoginButton.setVisibility(View.VISIBLE);
        }
        else
        {
            youtubeIsLoginPanel.setVisibility(View.VISIBLE);
            youtubeLoginButton.setVisibility(View.GONE);
            String pictureUrl = sharedPreferences.getString("youtube_picture_url", "http://www-cdn.jtvnw.net/images/xarth/404_user_50x50.png");
            ImageView youtubeProfilePictureImageView = (ImageView) view.findViewById(nssApplication.getResId("image_view_stream_target_chooser_profile_picture_youtube", "id"));
            Picasso.with(this.getContext())
                    .load(pictureUrl)
                    .transform(new CircleTransform())
                    .resize(40,40)
                    .into(youtubeProfilePictureImageView);
            youtubeStreamButton.setText(sharedPreferences.getString("youtube_user_name", ""));
        }
    }
    public void updateTwitchStreamPanel()
    {
    }
}
