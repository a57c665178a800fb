/*
 * Settings screen where the user enters a custom RTMP URL and stream key, shown as a child of
 * StreamMainDialogFragment, whose casts here require that parent. When the view is created it
 * installs a CustomRTMPSessionHandler in OverlayDummyWindow, loads the saved values from shared
 * preferences into CustomRTMPParams and into two edit fields, and from then on writes every edit
 * back to both at once. OK marks CustomRTMPParams.onStartButtonClicked and dismisses the parent,
 * cancel only dismisses, and open lets the user pick a plain-text file whose first two lines fill
 * the fields. Text set on a field from a file goes through the same watchers, so it also updates
 * the params and the preferences.
 */
package com.altavo.nss.multiview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import nss.model.AppSetting;

public class StreamCustomRTMPSetFragment extends Fragment
{
    private static final String TAG = "StreamCustomRTMPSetFrag";

    /**
     * Assigned in onViewCreated; onActivityResult and readTextFromUri use them, so they only work
     * after the view exists.
     */
    EditText URLeditText;
    EditText StreamKeyeditText;

    Button cancel_button;
    Button ok_button;
    Button open_button;


    public static StreamCustomRTMPSetFragment newInstance()
    {

        return new StreamCustomRTMPSetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // inflate the layout for the fragment
        View view = inflater.inflate(nssApplication.getResId("fragment_stream_custom_rtmp_setter", "layout"), container, false);
        return view;
    }
    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        final SharedPreferences sharedPreferences = AppSetting.GetDefaultSetting().getSharedPreference();
        // Cast throws ClassCastException unless the parent fragment is a StreamMainDialogFragment.
        OverlayDummyWindow.customRTMPSessionHandler = new CustomRTMPSessionHandler(getActivity(), (StreamMainDialogFragment)getParentFragment());
        CustomRTMPParams.URL = sharedPreferences.getString("RTMPURL", "");
        CustomRTMPParams.streamKey = sharedPreferences.getString("RTMPStreamKey", "");
        // Reset on every view creation, so only an OK press during this showing leaves it true.
        CustomRTMPParams.onStartButtonClicked = false;
        /*     edit text URL      */
        URLeditText = root.findViewById(nssApplication.getResId("edit_text_stream_custom_rtmp_setter_url", "id"));
        // The text is set before the watcher is added, so loading saved values writes nothing
        // back; the cursor is then placed at the end.
        URLeditText.setText(sharedPreferences.getString("RTMPURL", ""));
        URLeditText.setSelection(URLeditText.getText().length());
        CustomRTMPParams.URL = sharedPreferences.getString("RTMPURL", "");
        CustomRTMPParams.streamKey = sharedPreferences.getString("RTMPStreamKey", "");
        URLeditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke; apply writes the preference without blocking the UI
                // thread.
                CustomRTMPParams.URL = URLeditText.getText().toString();
                sharedPreferences.edit().putString("RTMPURL", CustomRTMPParams.URL).apply();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Shows the keyboard when the field gains focus and hides it when focus leaves.
        URLeditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @TargetApi(23)
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(URLeditText, InputMethodManager.SHOW_FORCED); // show keyboard
                } else {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(URLeditText.getWindowToken(), 0); // hide keyboard
                }
            }
        });

        /*     edit text StreamKey      */
        StreamKeyeditText = root.findViewById(nssApplication.getResId("edit_text_stream_custom_rtmp_setter_stream_key", "id"));
        // Also loaded before its watcher is attached, so it triggers no write back.
        StreamKeyeditText.setText(sharedPreferences.getString("RTMPStreamKey", ""));
        StreamKeyeditText.setSelection(StreamKeyeditText.getText().length());
        StreamKeyeditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CustomRTMPParams.streamKey = StreamKeyeditText.getText().toString();
                sharedPreferences.edit().putString("RTMPStreamKey", CustomRTMPParams.streamKey).apply();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        StreamKeyeditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @TargetApi(23)
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(StreamKeyeditText, InputMethodManager.SHOW_FORCED); // show keyboard
                } else {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(URLeditText.getWindowToken(), 0); // hide keyboard
                }
            }
        });


        /*     ok button        */
        ok_button = root.findViewById(nssApplication.getResId("button_custom_rtmp_ok", "id"));
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismissing; cancel leaves it false as reset in onViewCreated.
                CustomRTMPParams.onStartButtonClicked = true;
                ((StreamMainDialogFragment)getParentFragment()).dismiss();
            }
        });
        /*     cancel button        */
        cancel_button = root.findViewById(nssApplication.getResId("button_custom_rtmp_cancel", "id"));
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StreamMainDialogFragment)getParentFragment()).dismiss();
            }
        });
        /*     open button        */
        open_button = root.findViewById(nssApplication.getResId("button_custom_rtmp_open", "id"));
        open_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performTextFileSearch();
            }
        });
    }

    /**
     * The request code for the activity you start for result.
     * The same code is used to handle the results from the started activity.
     */
    private static final int READ_REQUEST_CODE = 42;

    public void performTextFileSearch() {

        // ACTION_OPEN_DOCUMENT is the intent to choose a file via the system's file
        // browser.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        // Filter to only show results that can be "opened", such as a
        // file (as opposed to a list of contacts or timezones)
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // Filter to show only text files.
        intent.setType("text/plain");  // plain text

        // A fragment's own startActivityForResult sends the result to this fragment's
        // onActivityResult.
        startActivityForResult(intent, READ_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // The ACTION_OPEN_DOCUMENT intent was sent with the request code
        // READ_REQUEST_CODE. If the request code seen here doesn't match, it's the
        // response to some other intent, and the code below shouldn't run at all.

        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The document selected by the user won't be returned in the intent.
            // Instead, a URI to that document will be contained in the return intent
            // provided to this method as a parameter.
            // Pull that URI using resultData.getData().
            Uri uri = null;
            if (resultData != null) {
                uri = resultData.getData();
                Log.i(TAG, "Uri: " + uri.toString());
                // Saved because readTextFromUri changes the fields line by line, so a read that
                // fails partway can be undone; restoring through setText also restores the params
                // and preferences through the watchers.
                String previousURL = URLeditText.getText().toString();
                String previousStreamKey = StreamKeyeditText.getText().toString();
                try {
                    // The returned text is only logged; the fields were already filled while
                    // reading.
                    String text_content = readTextFromUri(uri);
                    Log.i(TAG, "text_content: " + text_content);
                } catch (IOException e) {
                    e.printStackTrace();
                    URLeditText.setText(previousURL);
                    StreamKeyeditText.setText(previousStreamKey);
                    Toast.makeText(getContext(), "Could not read the selected file.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @TargetApi(23)
    private String readTextFromUri(Uri uri) throws IOException {
        getContext().getClass().getSimpleName();
        InputStream inputStream = getContext().getContentResolver().openInputStream(uri);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line;

        int num_line = 0;
        while ((line = reader.readLine()) != null) {
            num_line += 1;
            String trimmed = line.trim();
            if (num_line == 1) URLeditText.setText(trimmed);
            else if (num_line == 2) StreamKeyeditText.setText(trimmed);
            stringBuilder.append(line);
        }
        inputStream.close();
        return stringBuilder.toString();
    }
}
