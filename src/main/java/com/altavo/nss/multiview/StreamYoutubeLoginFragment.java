/*
 * Runs the YouTube sign-in page. Once its view exists, it creates a YoutubeSessionHandler bound to
 * the host activity, this page's web view and the parent dialog, stores it in a shared static
 * field, and starts login.
 */
package com.altavo.nss.multiview;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class StreamYoutubeLoginFragment extends Fragment
{
    private static final String TAG = "StreamLoginYoutube";

    public static StreamYoutubeLoginFragment newInstance()
    {
        final StreamYoutubeLoginFragment fragment = new StreamYoutubeLoginFragment();
        Bundle size= new Bundle(1);
        fragment.setArguments(size);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreateView");
        return inflater.inflate(nssApplication.getResId("fragment_youtube_login_webview", "layout"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        OverlayDummyWindow.youtubeSessionHandler = new YoutubeSessionHandler(getActivity(), (WebView) view.findViewById(nssApplication.getResId("web_view_youtube_login", "id")), (StreamMainDialogFragment) getParentFragment());
        // Login starts only inside the cookie-removal callback, after every stored web cookie is
        // cleared, so the web view signs in without cookies from an earlier session; the handler
        // is read back from the static field at that point.
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>()
        {
            @Override
            public void onReceiveValue(Boolean value)
            {
                OverlayDummyWindow.youtubeSessionHandler.login();
            }
        });
    }
}
