/*
 * Starts Validator.transfer with a TransferCallback bound to the given SettingActivity and
 * context, so the result reaches the settings window; any exception thrown while starting it is
 * only logged under the tag SettingActivity.
 */
package com.altavo.nss.multiview;

import android.content.Context;
import android.util.Log;

import zenbemex.Validator;

class TransferRunnable implements  Runnable{
    SettingActivity mActivity;
    Context mWorkingContext;

    TransferRunnable(SettingActivity act, Context ctx)
    {
        mActivity = act;
        mWorkingContext = ctx;
    }

    @Override
    public void run() {
        try {
            Validator.transfer(mWorkingContext, new TransferCallback(mActivity,mWorkingContext));
        }
        catch (Exception e)
        {
            Log.e("SettingActivity",e.toString());
        }
    }
}
