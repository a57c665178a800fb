/*
 * Shows the outcome of a Validator transfer for the basic settings window. onValidateResult reads
 * the "result" code from the Bundle and, on the main thread, puts a fresh warning window into the
 * activity's shared warningWindow field. That window holds a success text or, for any nonzero
 * code, a failure text followed by "info". Unlike the settings variant, the basic settings window
 * stays open underneath. Closing or finishing only clears the shared field, while onCancel calls
 * the static BasicSettingActivity.launchParentWindow(true); progress updates are ignored.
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

class TransferCallback_BasicSetting implements Validator.ValidateCallback{
    /**
     * Owner of the warningWindow field that both result paths overwrite and the close handlers
     * reset to null.
     */
    BasicSettingActivity mActivity;
    Activity mWorkingContext;

    public TransferCallback_BasicSetting(BasicSettingActivity act,Context ctx)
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

        if (nCode == 0)
        {
            // success
            MainLooperAssistant.RunOnMainThread(new Runnable(){
                @Override
                public void run() {

                    // No dismiss call comes first here, so the warning window opens over the
                    // still-visible basic settings window.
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

                    // Close and finish just drop the reference; the activity is not shown again
                    // from here, since nothing was hidden.
                    mActivity.warningWindow.registryEventCallBack(new WarningActivity.EventCallbacks() {
                        @Override
                        public void onClosed() {
                            if (mActivity.warningWindow != null)
                            {
                                mActivity.warningWindow=null;
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (mActivity.warningWindow != null)
                            {
                                mActivity.warningWindow = null;
                            }
                        }

                        @Override
                        public void onCancel( int nButtonID) {
                            // A static call on the class, not on mActivity; it fires for any
                            // button ID passed to onCancel.
                            BasicSettingActivity.launchParentWindow(true);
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

                    if (mActivity.warningWindow != null)
                    {
                        mActivity.warningWindow = null;
                    }
                    mActivity.warningWindow = new WarningActivity( (NSSActivity) mWorkingContext , mActivity.getParentView());
                    mActivity.warningWindow.setSpinnerVisibility(View.GONE);
                    mActivity.warningWindow.setCloseVisibility(View.VISIBLE);
                    mActivity.warningWindow.setMessageVisibility(View.VISIBLE);
                    // If "info" is missing from the Bundle, getString returns null and the message
                    // ends with the text null.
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
                            if (mActivity.warningWindow != null) {
                                mActivity.warningWindow = null;
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (mActivity.warningWindow != null) {
                                mActivity.warningWindow = null;
                            }
                        }

                        @Override
                        public void onCancel(int nButtonID) {
                            BasicSettingActivity.launchParentWindow(true);
                        }
                    });

                    mActivity.warningWindow.show();

                }

            });
        }
    }

    /**
     * Progress text is ignored; only the final result produces a window.
     */
    @Override
    public void onProgress(@NonNull String info) {

    }
}
