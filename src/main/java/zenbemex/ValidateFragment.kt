/*
 * Runs the activation check for the host activity and turns its outcome into a status Bundle for
 * Validator listeners. On first view creation it starts ValidateTask on a worker thread whose
 * uncaught failures go to ViewCreatedExceptionHandler. As a PreCheckCallback it either shows a
 * non-cancelable ProductActivateDialogFragment or calls finish(), and both paths end in
 * onActivityResult with request code 0. There the returned status selects one of three outcomes:
 * activated, trial, or a further ActivateTask thread for an existing activation. Any unexpected
 * result closes the activity's task with finishAffinity.
 */
package zenbemex

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.altavo.nss.multiview.nssApplication

import tw.taldavik.cert.ObfuscatedPreferences

class ValidateFragment : Fragment(), Validator.PreCheckCallback {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout id is resolved by name at run time rather than through a generated constant.
        return inflater.inflate(nssApplication.getResId("fragment_validate", "layout"), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Validation starts only on a fresh creation; a recreated fragment with saved state does
        // not start another thread.
        if (savedInstanceState == null) {
            val thread = Thread(ValidateTask(this))
            // The handler is set before start so a failure anywhere in ValidateTask reaches it.
            thread.uncaughtExceptionHandler = ViewCreatedExceptionHandler(this)
            thread.start()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PRODUCT_ACTIVATE_DIALOG && resultCode == Activity.RESULT_OK) {
            // Null when no intent came back, and -1 when the intent has no status extra; both
            // reach the else branch.
            val status = data?.getIntExtra("status", -1)
            when (status) {
                Validator.ActivateStatus.NEW.ordinal -> {
                    data?.getStringExtra("app_param")
                    val args = Bundle().apply {
                        putString("status", "activated")
                        putString("app_param", data?.getStringExtra("app_param"))
                    }
                    Validator.sendDataToListeners(args)
                }

                Validator.ActivateStatus.OLD.ordinal -> {
                    // The intent is handed to ActivateTask, which runs on its own thread; its
                    // failures are handled by the handler below instead of crashing.
                    Thread(ActivateTask(this, data))
                        .also { thread ->
                            thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { failedThread, e ->
                                e.printStackTrace()
                                Log.e(TAG, failedThread.toString())
                                // Without internet the last stored app_param from the
                                // "prefSettings" preferences is reported as activated; this call
                                // runs on the worker thread.
                                if (e is ValidatorExceptions.CertifyInternetException) {
                                    // Without internet access the stored activation is used
                                    val args = Bundle().apply {
                                        putString("status", "activated")
                                        putString(
                                            "app_param",
                                            ObfuscatedPreferences(activity, "prefSettings", 0).getString("app_param", null)
                                        )
                                    }
                                    Validator.sendDataToListeners(args)
                                } else {
                                    // Any other failure is reported on the UI thread, because
                                    // Toast and finishAffinity need it.
                                    activity.runOnUiThread {
                                        Toast.makeText(activity, e.message.toString(), Toast.LENGTH_SHORT).show()
                                        val errorDataArgs = Bundle().apply {
                                            putString("status", "error")
                                            putString("app_param", null)
                                            putString("info", e.message.toString())
                                        }
                                        Validator.sendDataToListeners(errorDataArgs)
                                        activity.finishAffinity()
                                    }
                                }
                            }
                        }.start()
                }

                Validator.ActivateStatus.TRIAL.ordinal -> {
                    val args = Bundle().apply {
                        putString("status", "trial")
                        putString("app_param", null)
                    }
                    Validator.sendDataToListeners(args)
                }

                else -> {
                    // A null status also arrives here, before the null check below.
                    Log.e(TAG, "error onActivityResult")
                    activity.finishAffinity()
                }
            }
            if (status == null) {
                activity.finishAffinity()
            }
        } else {
            // A cancelled dialog or any other request code closes the whole task.
            Log.e(TAG, "not expected requestCode $requestCode or resultCode $resultCode")
            activity.finishAffinity()
        }

    }

    /**
     * Any earlier "ProductActivate" dialog is removed in the same transaction, so only one is
     * shown at a time.
     */
    override fun showDialog(expiredIn: Long, trialEnabled: Boolean) {
        val ft = fragmentManager.beginTransaction()
        val prev = fragmentManager.findFragmentByTag("ProductActivate")
        prev?.let {
            ft.remove(it)
        }
        ft.addToBackStack(null)
        // Create and show the dialog.
        val newFragment = ProductActivateDialogFragment.newInstance(expiredIn, trialEnabled)
        // The request code set here is what onActivityResult checks to accept the dialog's result.
        newFragment.setTargetFragment(this, PRODUCT_ACTIVATE_DIALOG)
        // Not cancelable, so the dialog can only close with a result.
        newFragment.isCancelable = false
        newFragment.show(ft, "ProductActivate")
    }

    override fun finish() {
        // Reuses the OLD path without a dialog; the literal 0 must equal PRODUCT_ACTIVATE_DIALOG
        // or this result would close the task.
        onActivityResult(0, Activity.RESULT_OK,
            Intent().apply { putExtra("status", Validator.ActivateStatus.OLD.ordinal) }
        )
    }

    companion object {
        const val TAG: String = "ValidateFragment"
        /**
         * finish() passes 0 directly, so changing this value breaks that path.
         */
        const val PRODUCT_ACTIVATE_DIALOG: Int = 0

        @JvmStatic
        fun newInstance() = ValidateFragment()
    }
}
