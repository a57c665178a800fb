/*
 * Shows the Twitch login page of the stream dialog by inflating a layout found by name at run
 * time; it keeps no state and wires no listeners, and newInstance attaches an empty arguments
 * bundle.
 */
package com.altavo.nss.multiview;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class StreamTwitchLoginFragment extends Fragment
{
    private static final String TAG = "StreamLoginTwitch";
    public static StreamTwitchLoginFragment newInstance()
    {
        final StreamTwitchLoginFragment fragment = new StreamTwitchLoginFragment();
        Bundle size= new Bundle(1);
        fragment.setArguments(size);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreateView");
        return inflater.inflate(nssApplication.getResId("fragment_twitch_login_webview", "layout"), container, false);
    }

}
