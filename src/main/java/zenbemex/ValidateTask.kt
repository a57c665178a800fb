package zenbemex

/**
 * Runs the licence pre-check off the UI thread. Its exceptions go to the thread's
 * ViewCreatedExceptionHandler; the activation dialog is shown on the UI thread.
 */
class ValidateTask(private val fragment: ValidateFragment) : Runnable {
    override fun run() {
        val activity = fragment.activity
        Validator.preCheck(activity, object : Validator.PreCheckCallback {
            override fun showDialog(expiredTime: Long, inTrial: Boolean) =
                activity.runOnUiThread { fragment.showDialog(expiredTime, inTrial) }

            override fun finish() = fragment.finish()
        })
    }
}
