/*
 * Starts Validator.transfer with a TransferCallback_BasicSetting bound to the given
 * BasicSettingActivity and context, so the result reaches the basic settings window; any exception
 * thrown while starting it is only logged under that activity's TAG.
 */
package com.altavo.nss.multiview;

import android.content.Context;
import android.util.Log;

import zenbemex.Validator;

class TransferRunnable_BasicSetting implements  Runnable{
    BasicSettingActivity mActivity;
    Context mWorkingContext;

    TransferRunnable_BasicSetting(BasicSettingActivity act, Context ctx)
    {
        mActivity = act;
        mWorkingContext = ctx;
    }

    @Override
    public void run() {
        try {
            Validator.transfer(mWorkingContext, new TransferCallback_BasicSetting(mActivity,mWorkingContext));
        }
        catch (Exception e)
        {
            Log.e(BasicSettingActivity.TAG,e.toString());
        }
    }
}
