package zenbemex

import android.util.Log

internal class ViewCreatedExceptionHandler(
        val fragment: ValidateFragment) : Thread.UncaughtExceptionHandler {
    /**
     * Logs the failure of the validation thread and continues on the UI thread.
     */
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        ex.printStackTrace()
        Log.e(ValidateFragment.TAG, thread.toString())
        fragment.activity.runOnUiThread(ViewCreatedUiTask(this))
    }
}
