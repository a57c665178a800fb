/*
 * Hosts an eight-page pager, which the user can't swipe, in a title-less dialog that walks the
 * user through picking a streaming target, logging in to YouTube or Twitch, and setting a title or
 * a custom RTMP target. Pages are addressed by the static index fields, which this class and the
 * child pages pass to the pager's setCurrentItem to jump between steps. Building the view resets
 * the shared YouTube token fields and installs a new Twitch session handler. The two login-success
 * methods move the pager on, and dismissal is forwarded to the host activity's overlay window.
 */
package com.altavo.nss.multiview;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.altavo.nss.multiview.util.NonSwipeableViewPager;

import nss.model.AppSetting;

public class StreamMainDialogFragment extends DialogFragment
{
    private static final String TAG = "StreamMainDialog";

    SharedPreferences sharedPreferences;

    /**
     * Page indices into MyAdapter's array; each must stay distinct and within 0 to NUM_ITEMS - 1,
     * because the adapter stores pages at these slots and child pages jump to them directly.
     */
    static int TargetChooserFragment    =0;
    static int YoutubeLoginFragment     =1;
    static int YoutubeDestinationSetFragment =2;
    static int YoutubeTitleSetFragment   =3;
    static int TwitchLoginFragment      =4;
    static int TwitchDestinationSetFragment =5;
    static int TwitchTitleSetFragment    =6;
    static int CustomRTMPSetFragment     =7;
    NonSwipeableViewPager viewPager;

    public static StreamMainDialogFragment newInstance()
    {
        StreamMainDialogFragment frag = new StreamMainDialogFragment();
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = 0;
        frag.setStyle(style, theme);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreateView");
        // A tap outside the dialog cancels it.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Volume up, down and mute return true, so they are consumed and the dialog passes
                // them no further; any other key returns false and gets normal handling.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_MUTE:
                        return true;
                    default:
                        return false;
                }
            }
        });
        // The window wraps its content, so the dialog takes the pager's size, which onPageSelected
        // changes per page.
        Window uiWindow = getDialog().getWindow();
        WindowManager.LayoutParams params = uiWindow.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        uiWindow.setAttributes(params);

        return inflater.inflate(nssApplication.getResId("dialog_fragment_stream_main", "layout"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Each time the view is built, the YouTube token and event fields are reset to null and
        // the title is reloaded from preferences, so in memory the dialog starts logged out even
        // if tokens are stored.
        sharedPreferences = AppSetting.GetDefaultSetting().getSharedPreference();
        YoutubeParams.refreshToken = null;
        YoutubeParams.accessToken = null;
        YoutubeParams.eventId = null;
        YoutubeParams.title = sharedPreferences.getString("YoutubeTitle", "Powered by SynLive");
        // A new Twitch session handler bound to this dialog replaces whatever the shared static
        // field held before.
        OverlayDummyWindow.twitchSessionHandler = new TwitchSessionHandler(this);
        // These click handlers read viewPager only when tapped, so assigning the field further
        // down is enough; previous returns to the chooser page and next goes to the YouTube login
        // page.
        Button previous_button = (Button) view.findViewById(nssApplication.getResId("prev_button", "id"));
        previous_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                viewPager.setCurrentItem(TargetChooserFragment, false);
            }
        });
        Button next_button = (Button) view.findViewById(nssApplication.getResId("next_button", "id"));
        next_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                viewPager.setCurrentItem(YoutubeLoginFragment, false);
            }
        });
        viewPager = (NonSwipeableViewPager) view.findViewById(nssApplication.getResId("view_pager_stream_main_dialog_root", "id"));
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        // With a limit of 8 and only 8 pages, the pager builds every page up front and keeps them
        // all, so each page's onViewCreated runs when the adapter is attached, not when the page
        // is first shown.
        viewPager.setOffscreenPageLimit(8);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // The chooser gets 600 by 360 and the login and title pages get 600 by 800; the
                // custom RTMP page keeps whatever size was set last.
                if (position == TargetChooserFragment)
                {
                    viewPager.setLayoutParams(new LinearLayout.LayoutParams(600, 360));
                }
                else if (position == CustomRTMPSetFragment)
                {}
                else if (position == YoutubeLoginFragment ||
                         position == YoutubeDestinationSetFragment ||
                         position == YoutubeTitleSetFragment ||
                         position == TwitchLoginFragment ||
                         position == TwitchDestinationSetFragment ||
                         position == TwitchTitleSetFragment)
                {
                    viewPager.setLayoutParams(new LinearLayout.LayoutParams(600, 800));
                }
                //Skip the destination choice pages
                if (position == YoutubeDestinationSetFragment || position == TwitchDestinationSetFragment)
                {
                    // Jumping one page ahead fires onPageSelected again for the title page, which
                    // applies its size; for example, selecting page 2 lands on page 3.
                    viewPager.setCurrentItem(position + 1, false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // getActivity is null once the fragment is detached, so the host is notified only while
        // attached; the match is by simple class name, and any other host activity gets no call.
        Activity activity = getActivity();
        if (activity != null) {
            String className = activity.getClass().getSimpleName();
            if (className.equals(StandByActivity.class.getSimpleName())) {
                ((StandByActivity) activity).m_pOverlayWin.onDismiss(dialog);
            } else if (className.equals(PlayerActivity.class.getSimpleName())) {
                ((PlayerActivity) activity).m_pOverlayWin.onDismiss(dialog);
            }
        }
    }

    public void OnTwitchLoginSuccessfully()
    {
        viewPager.setCurrentItem(TwitchTitleSetFragment, false);
    }

    public void OnYoutubeLoginSuccessfully()
    {
        // Persists whatever tokens the YoutubeParams fields hold at call time, so they must be
        // filled before this is called; the chooser reads YoutubeAccessToken to pick between the
        // login button and the logged-in panel.
        viewPager.setCurrentItem(YoutubeTitleSetFragment, false);
        sharedPreferences.edit()
                .putString("YoutubeAccessToken", YoutubeParams.accessToken)
                .putString("YoutubeRefreshToken", YoutubeParams.refreshToken)
                .apply();
    }

    /**
     * Holds one fixed instance per page, created once in the constructor and returned by getItem,
     * so each page keeps its state across jumps; a position outside 0 to 7 throws on the array
     * access.
     */
    public static class MyAdapter extends FragmentPagerAdapter {
        static final int NUM_ITEMS = 8;
        StreamTargetChooserFragment streamTargetChooserFragment = StreamTargetChooserFragment.newInstance();
        Fragment[] fragments = new Fragment[NUM_ITEMS];

        public MyAdapter(FragmentManager fm) {
            super(fm);
            // The slots come from the dialog's index fields, so the array order follows those
            // constants; one destination class serves both flows, with true in the YouTube slot
            // and false in the Twitch slot.
            fragments[TargetChooserFragment] = streamTargetChooserFragment;
            fragments[YoutubeLoginFragment] = StreamYoutubeLoginFragment.newInstance();
            fragments[YoutubeDestinationSetFragment] = StreamDestinationSetFragment.newInstance(true);
            fragments[YoutubeTitleSetFragment] = StreamYoutubeTitleSetFragment.newInstance();
            fragments[TwitchLoginFragment] = StreamTwitchLoginFragment.newInstance();
            fragments[TwitchDestinationSetFragment] = StreamDestinationSetFragment.newInstance(false);
            fragments[TwitchTitleSetFragment] = StreamTwitchTitleSetFragment.newInstance();
            fragments[CustomRTMPSetFragment] = StreamCustomRTMPSetFragment.newInstance();
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }
    }
}
