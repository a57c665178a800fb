/*
 * Fragment that shows either a YouTube or a Twitch destination layout, chosen by the is_youtube
 * argument given to newInstance, and attaches a change listener to that layout's title radio
 * group.
 */
package com.altavo.nss.multiview;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import nss.model.AppSetting;

public class StreamDestinationSetFragment extends Fragment
{
    public static StreamDestinationSetFragment newInstance(boolean isYoutube) {
        StreamDestinationSetFragment fragment = new StreamDestinationSetFragment();
        // Kept in the arguments bundle so the choice survives when the system re-creates the
        // fragment; the bundle is sized for its single key.
        Bundle args = new Bundle(1);

        args.putBoolean("is_youtube", isYoutube);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // inflate the layout for the fragment
        boolean isYoutube = getArguments().getBoolean("is_youtube");

        View view;
        if ( isYoutube ) {
            view = inflater.inflate(nssApplication.getResId("fragment_stream_youtube_destination_setter", "layout"), container, false);
        }
        else {
            view = inflater.inflate(nssApplication.getResId("fragment_stream_twitch_destination_setter", "layout"), container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        AppSetting.GetDefaultSetting().getSharedPreference();

        // Both layouts must contain this radio group id, since either one may have been inflated.
        RadioGroup titleGroup =
                (RadioGroup) root.findViewById(nssApplication.getResId("radio_group_stream_destination_setter_title", "id"));

        titleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
    }

    private static final String TAG = "StreamDestSet";
}
