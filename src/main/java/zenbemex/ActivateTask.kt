package zenbemex

import android.content.Intent

/**
 * Validates the stored product key again off the UI thread. Results go to ActivateValidateCallback;
 * exceptions (CertifyInternetException when the server can't be reached) to the thread's handler.
 */
class ActivateTask(val fragment: ValidateFragment, val data: Intent?) : Runnable {
    override fun run() {
        Validator.validate(fragment.activity, ActivateValidateCallback(this))
    }
}
