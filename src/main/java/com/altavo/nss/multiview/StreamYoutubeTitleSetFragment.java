/*
 * Lets the user edit the YouTube stream title and start streaming from the stream dialog. The
 * title is loaded from the YoutubeTitle preference, the same key the dialog reads into
 * YoutubeParams.title when it opens. Every text change updates both the preference and that field,
 * so they stay in step without a save step. The start button sets YoutubeParams' start flag and
 * dismisses the parent dialog.
 */
package com.altavo.nss.multiview;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import nss.model.AppSetting;

public class StreamYoutubeTitleSetFragment extends Fragment {
    private static final String TAG = "StreamYoutubeTitleSet";

    EditText editText;
    Button button;
    public static StreamYoutubeTitleSetFragment newInstance()
    {
        StreamYoutubeTitleSetFragment fragment = new StreamYoutubeTitleSetFragment();
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        return inflater.inflate(nssApplication.getResId("fragment_stream_youtube_title_setter", "layout"), container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final SharedPreferences sharedPreferences = AppSetting.GetDefaultSetting().getSharedPreference();
        editText = (EditText) view.findViewById(nssApplication.getResId("edit_text_stream_youtube_title_setter_title", "id"));
        editText.setText(sharedPreferences.getString("YoutubeTitle", "Powered by SynLive"));
        // Puts the cursor after the loaded text, so typing appends to it.
        editText.setSelection(editText.getText().length());
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Takes the field's whole text rather than the changed range, so
                // YoutubeParams.title and the stored preference both always hold the full current
                // title.
                YoutubeParams.title = editText.getText().toString();
                sharedPreferences.edit().putString("YoutubeTitle", YoutubeParams.title).apply();
            }
            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @TargetApi(23)
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Forces the soft keyboard up when the field gains focus and hides it when focus
                // leaves; TargetApi(23) covers Fragment.getContext.
                if (hasFocus)
                {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        });
        button = (Button) view.findViewById(nssApplication.getResId("button_stream_youtube_title_setter_start","id"));
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The flag is set before dismiss, so it is already true when the dialog's
                // onDismiss forwards to the host overlay window.
                YoutubeParams.onStartButtonClicked = true;
                ((StreamMainDialogFragment) getParentFragment()).dismiss();
            }
        });
    }
}
