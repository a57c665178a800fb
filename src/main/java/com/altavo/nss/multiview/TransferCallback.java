/*
 * Shows the outcome of a Validator transfer for the settings window. onValidateResult reads the
 * integer "result" from the Bundle and, on the main thread, hides the settings window and stores a
 * new warning window in the activity's shared warningWindow field. That warning holds a success
 * text, or for any other code a failure text followed by "info". Closing or finishing the warning
 * clears the shared field and shows the settings window again. onProgress ignores updates.
 */
package com.altavo.nss.multiview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import zenbemex.Validator;

import nss.model.NSSActivity;
import nss.utils.MainLooperAssistant;

class TransferCallback implements Validator.ValidateCallback{
    /**
     * The settings window whose shared warningWindow field this callback replaces and clears.
     */
    SettingActivity mActivity;
    Activity mWorkingContext;

    public TransferCallback(SettingActivity act,Context ctx)
    {
        mActivity = act;
        // Throws ClassCastException here unless ctx is an Activity; both result paths later cast
        // it to NSSActivity when building the warning window.
        mWorkingContext = (Activity) ctx;
    }

    @Override
    public void onValidateResult(final Bundle result) {
        // Bundle.getInt yields 0 when "result" is absent, so a Bundle without that key takes the
        // success branch.
        int nCode = result.getInt("result");

        // Only 0 counts as success; every other code, negative ones included, shows the failure
        // message.
        if (nCode == 0)
        {
            // success
            MainLooperAssistant.RunOnMainThread(new Runnable(){
                @Override
                public void run() {

                    // The settings window is hidden while the warning shows; the close and finish
                    // handlers bring it back.
                    mActivity.dismiss();

                    // Any earlier warning reference is only dropped from the field; nothing here
                    // closes that window before the new one takes its place.
                    if (mActivity.warningWindow != null)
                    {
                        mActivity.warningWindow = null;
                    }
                    mActivity.warningWindow = new WarningActivity( (NSSActivity) mWorkingContext , mActivity.getParentView());
                    mActivity.warningWindow.setSpinnerVisibility(View.GONE);
                    mActivity.warningWindow.setCloseVisibility(View.VISIBLE);
                    mActivity.warningWindow.setMessageVisibility(View.VISIBLE);
                    mActivity.warningWindow.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_authorization_success", "string")));
                    mActivity.warningWindow.setTitleVisibility(View.VISIBLE);
                    mActivity.warningWindow.setTitle("");

                    // Buttons -1 and 1 are shown and button 0 is hidden.
                    mActivity.warningWindow.setButtonnVisibility(View.VISIBLE , -1);
                    mActivity.warningWindow.setButtonnVisibility(View.VISIBLE , 1);
                    mActivity.warningWindow.setButtonnVisibility(View.GONE    , 0);

                    mActivity.warningWindow.setButtonnText("" , nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_warning_ok_bt", "string")));

                    // Closing or finishing clears the shared reference and shows the settings
                    // window again; cancelling does nothing here.
                    mActivity.warningWindow.registryEventCallBack(new WarningActivity.EventCallbacks() {
                        @Override
                        public void onClosed() {
                            if (mActivity.warningWindow != null)
                            {
                                mActivity.warningWindow=null;
                            }
                            mActivity.show();
                        }

                        @Override
                        public void onFinish() {
                            if (mActivity.warningWindow != null)
                            {
                                mActivity.warningWindow = null;
                            }
                            mActivity.show();
                        }

                        @Override
                        public void onCancel(int nButtonID) {

                        }
                    });

                    mActivity.warningWindow.show();

                }
            });
            return;
        }
        else {
            // authorization failed
            MainLooperAssistant.RunOnMainThread(new Runnable(){


                @Override
                public void run() {
                    mActivity.dismiss();

                    if (mActivity.warningWindow != null)
                    {
                        mActivity.warningWindow = null;
                    }
                    mActivity.warningWindow = new WarningActivity( (NSSActivity) mWorkingContext , mActivity.getParentView());
                    mActivity.warningWindow.setSpinnerVisibility(View.GONE);
                    mActivity.warningWindow.setCloseVisibility(View.VISIBLE);
                    mActivity.warningWindow.setMessageVisibility(View.VISIBLE);
                    // The detail from "info" is appended as is; if that key is missing, getString
                    // returns null and the message ends with the text null.
                    mActivity.warningWindow.setMessage(nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_warning_authorization_fail", "string")) +  result.getString("info"));
                    mActivity.warningWindow.setTitleVisibility(View.VISIBLE);
                    mActivity.warningWindow.setTitle("");

                    mActivity.warningWindow.setButtonnVisibility(View.VISIBLE , -1);
                    mActivity.warningWindow.setButtonnVisibility(View.VISIBLE , 1);
                    mActivity.warningWindow.setButtonnVisibility(View.GONE    , 0);

                    mActivity.warningWindow.setButtonnText("" , nssApplication.GetApplication().getString(nssApplication.getResId("setting_window_warning_ok_bt", "string")));

                    mActivity.warningWindow.registryEventCallBack(new WarningActivity.EventCallbacks() {
                        @Override
                        public void onClosed() {
                            if (mActivity.warningWindow != null)
                            {
                                mActivity.warningWindow=null;
                            }
                            mActivity.show();
                        }

                        @Override
                        public void onFinish() {
                            if (mActivity.warningWindow != null)
                            {
                                mActivity.warningWindow = null;
                            }
                            mActivity.show();
                        }

                        @Override
                        public void onCancel(int nButtonID) {

                        }
                    });

                    mActivity.warningWindow.show();

                }

            });
        }
    }

    /**
     * Progress text from the validator is ignored; only the final result is shown.
     */
    @Override
    public void onProgress(@NonNull String info) {

    }
}
