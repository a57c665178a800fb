package zenbemex

import android.os.Bundle
import android.widget.Toast

import com.altavo.nss.multiview.nssApplication

/**
 * Runs on the UI thread when the pre-check failed (the device's signed environment changed or the
 * clock was set back): shows the refusal, reports the error to the Validator listeners and closes
 * the task, as ValidateFragment's other refusals do.
 */
internal class ViewCreatedUiTask(private val handler: ViewCreatedExceptionHandler) : Runnable {
    override fun run() {
        val activity = handler.fragment.activity ?: return
        val info = activity.getString(
                nssApplication.getResId("license_cannot_use_this_software_on_unathorized_device", "string")
        )
        Toast.makeText(activity, info, Toast.LENGTH_SHORT).show()
        Validator.sendDataToListeners(Bundle().apply {
            putString("status", "error")
            putString("app_param", null)
            putString("info", info)
        })
        activity.finishAffinity()
    }
}
