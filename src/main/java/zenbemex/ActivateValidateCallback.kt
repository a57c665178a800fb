package zenbemex

import android.os.Bundle
import android.widget.Toast

/**
 * The [Validator.ValidateCallback] object is used for activate uses.
 */
class ActivateValidateCallback(private val task: ActivateTask) : Validator.ValidateCallback {
    /**
     * There are two results from the validation:
     * the validate is failed
     * the validate is success
     */
    override fun onValidateResult(bundle: Bundle) {
        val result = bundle.getInt("result") == 0
        when {
            // In case the validate is success
            result -> {
                val args = Bundle().apply {
                    putString("status", "activated")
                    putString("app_param", bundle.getString("app_param"))
                }
                Validator.sendDataToListeners(args)
            }

            // In case the validate is failed.
            !result -> {
                Toast.makeText(task.fragment.activity, bundle.getString("info"), Toast.LENGTH_SHORT).show()
                val errorDataArgs = Bundle().apply {
                    putString("status", "error")
                    putString("app_param", null)
                    putString("info", bundle.getString("info"))
                }
                Validator.sendDataToListeners(errorDataArgs)
                task.fragment.activity.finishAffinity()
            }
        }
    }

    override fun onProgress(string: String) {
    }
}
