/*
 * Shows the product-key dialog and decides whether the app may go on. The user either ticks the
 * checkbox to type a key, continues in trial mode, or closes the whole task. A typed key is first
 * checked locally: character checksum, month and day ranges, and an expiry date that must lie in
 * the future. Only then is it passed to Validator on a background thread. Success or trial is
 * reported back to the target fragment through onActivityResult.
 */
package zenbemex

import android.app.Activity
import android.app.DialogFragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import com.altavo.nss.multiview.nssApplication

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Gets Validator's results through ValidateCallback, so this instance is passed to
 * Validator.validate as the listener.
 */
class ProductActivateDialogFragment : DialogFragment(), Validator.ValidateCallback {
    private lateinit var checkBox: CheckBox
    private lateinit var activateButton: Button
    private lateinit var errorMessageTextView: TextView
    private lateinit var productKeyView: ProductKeyView

    companion object {
        /**
         * Argument keys written by newInstance and read back in onCreateView.
         */
        const val EXPIRED_IN = "expired_in"
        const val TRIAL_ENABLED = "trial_enabled"

        /**
         * The expiry time is stored as epoch milliseconds, because onCreateView wraps it in Date
         * for display.
         */
        fun newInstance(expiredIn: Long, trialEnabled: Boolean): ProductActivateDialogFragment {

            val dialogFragment = ProductActivateDialogFragment()
            val args = Bundle()
            args.putLong(EXPIRED_IN, expiredIn)
            args.putBoolean(TRIAL_ENABLED, trialEnabled)
            dialogFragment.arguments = args

            return dialogFragment
        }

        const val TAG = "ProductActivate"
    }


    /**
     * A key character's value is its position in this array, 0 to 32. A character not in it gives
     * indexOf -1, and '-' at index 32 adds nothing to a sum taken modulo 32.
     */
    val mapping = charArrayOf('A', 'S', 'E', 'W', 'J', '2', 'N', '6', '7', 'B', 'T', 'F', 'X', 'K', '3', 'P', 'Q', '8', 'C', 'U', 'G', 'Y', 'L', '4', '5', 'R', '9', 'D', 'V', 'H', 'Z', 'M', '-')
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var rootView = inflater.inflate(
                nssApplication.getResId("dialog_fragment_product_activate", "layout"),
                container,
                false
        )

        // Removes the title bar; a window feature has to be requested before the dialog's content
        // view is set.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        productKeyView = rootView.findViewById(nssApplication.getResId("product_key_view_product_activate_product_key", "id"))!!
        activateButton = rootView.findViewById(nssApplication.getResId("button_product_activate_ok", "id"))!!
        errorMessageTextView = rootView.findViewById(
                nssApplication.getResId("text_view_product_activate_error_message", "id")
        )!!
        // Key entry stays off until the checkbox is ticked; while it is off, the OK button means
        // trial or exit rather than activation.
        productKeyView.isEnabled = false

        productKeyView.setOnTextChangedListener(object : ProductKeyView.OnTextChangedListener {
            override fun onTextChanged(s: String) = setEnable()
        })
        // Marks the title when Validator reports the debug server, so test activations are
        // visible.
        if (Validator.getServerDebugStatus()) {
            with(rootView.findViewById<TextView>(
                    nssApplication.getResId("text_view_product_activate_receiver_title", "id")
            )!!) {
                text =
                        text.toString() + nssApplication.GetApplication().getString(
                                nssApplication.getResId("product_activate_dialogue_debug_server", "string")
                        )
            }
        }
        var args = arguments
        var sdf = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
        // Formats with the device's default time zone so the shown date matches the local calendar
        // day.
        sdf.timeZone = GregorianCalendar().timeZone
        with(rootView.findViewById<TextView>(nssApplication.getResId("text_view_product_activate_date_annotation", "id"))!!) {
            // With trial enabled the text is a prefix string plus the formatted expiry date;
            // otherwise only the expired message is shown.
            text = if (args.getBoolean(TRIAL_ENABLED)) nssApplication.GetApplication()
                    .getString(
                            nssApplication.getResId(
                                    "product_activate_dialogue_version_expired",
                                    "string"
                            )
                    ) +
                    sdf.format(Date(args.getLong(EXPIRED_IN)))
            else nssApplication.GetApplication().getString(
                    nssApplication.getResId(
                            "product_activate_dialogue_version_is_expired",
                            "string"
                    )
            )


        }
        val isTrialEnabled = args.getBoolean(TRIAL_ENABLED)

      // This is the same button held in activateButton, whose enabled state setEnable keeps up to
      // date.
      rootView.findViewById<Button>(nssApplication.getResId("button_product_activate_ok", "id"))!!
                .setOnClickListener {
                    // The checkbox state, mirrored in productKeyView.isEnabled, decides whether OK
                    // activates, continues the trial or exits.
                    if (productKeyView.isEnabled) {

                        activate(productKeyView.formatString)

                        Log.e(TAG, productKeyView.formatString);
                    } else if (isTrialEnabled) {
                        // continue in trial mode
                        dismiss()
                        // targetFragment and targetRequestCode must have been set by the caller,
                        // since the result is delivered straight to them.
                        val target = targetFragment

                        target.onActivityResult(
                                targetRequestCode,
                                Activity.RESULT_OK,
                                Intent().apply { putExtra("status", Validator.ActivateStatus.TRIAL.ordinal) }
                        )
                    } else {
                        // Without trial or a key, closing every activity in the task is the only
                        // way out.
                        activity.finishAffinity()
                    }
                }

        checkBox = rootView.findViewById(
                nssApplication.getResId("check_box_product_activate_activate", "id")
        )!!

        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            productKeyView.isEnabled = isChecked
            setEnable()
        }
        dialog.setOnKeyListener { dialog, keyCode, event ->
            val shouldClose = keyCode == KeyEvent.KEYCODE_BACK
            // Back closes the app instead of the dialog, so the dialog cannot be skipped;
            // returning true consumes the key.
            if (shouldClose) activity.finishAffinity()
            shouldClose
        }

        if (savedInstanceState == null) {
            Log.e(TAG, "onCreateView savedInstanceState == null")
        } else {
            // Restores the key text that onSaveInstanceState stored under "productKey", for
            // example after rotation.
            val productText = savedInstanceState.getStringArrayList("productKey")
            productKeyView.putTexts(productText!!)
            Log.e(TAG, "onCreateView savedInstanceState != null")
        }

        return rootView
    }

    /**
     * Enables OK when key entry is off, or when the typed characters exactly reach maxLength; a
     * partly typed key keeps it disabled.
     */
    fun setEnable() {
        val count = productKeyView.texts.sumBy { str -> str.length }
        var isEnabled = true
        if (productKeyView.isEnabled) {
            isEnabled = count == productKeyView.maxLength
        }


        activateButton.isEnabled = isEnabled

    }

    /**
     * Runs the local checks in a fixed order and stops at the first failure with the same error
     * text. The key needs at least 35 characters because indices 32 to 34 are read.
     */
    fun activate(key: String) {
        var calc = calc(key)
        if (calc != 0) {
            errorMessageTextView.text = nssApplication.GetApplication().getString(
                    nssApplication.getResId(
                            "product_activate_dialogue_serial_number_incorrect",
                            "string"
                    )
            )
            return
        }

        // The month value must map to 1..12. For example, index 3 becomes Calendar month 2 in
        // getTime, which is March.
        if (mapping.indexOf(key[33]) < 1 || mapping.indexOf(key[33]) > 12) {
            errorMessageTextView.text = nssApplication.GetApplication().getString(
                    nssApplication.getResId(
                            "product_activate_dialogue_serial_number_incorrect",
                            "string"
                    )
            )
            return
        }
        // The day value must map to 1..31; this check does not look at the month's own length.
        if (mapping.indexOf(key[34]) < 1 || mapping.indexOf(key[34]) > 31) {
            errorMessageTextView.text = nssApplication.GetApplication().getString(
                    nssApplication.getResId(
                            "product_activate_dialogue_serial_number_incorrect",
                            "string"
                    )
            )
            return
        }
        var a = getTime(key).getTime()
        var b = Calendar.getInstance().getTimeInMillis()
        // A key whose encoded date is today or earlier is refused.
        if (a <= b) {
            Log.e(TAG, getTime(key).toString())
            errorMessageTextView.text = nssApplication.GetApplication()
                    .getString(
                            nssApplication.getResId(
                                    "product_activate_dialogue_serial_number_incorrect",
                                    "string"
                            )
                    )
            return
        }

        // Validator.validate runs off the UI thread and reports back through onValidateResult.
        val thread = Thread(Runnable {
            Validator.validate(
                    activity as Context,
                    this,
                    key
            )

        })
        // An exception thrown in validate ends that thread, so it is turned into a toast on the UI
        // thread here.
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler{ th , e ->
            e.printStackTrace()
            activity.runOnUiThread(ShowErrorRunnable(e))
        }
        thread.start()
    }

  inner class ShowErrorRunnable(var _e:Throwable): Runnable {
        override fun run() {
            activity?.apply {
                // Skips the toast if the fragment has been detached or its activity destroyed
                // while the thread ran.
                if(!activity.isDestroyed && isAdded)
                {
                    activity.runOnUiThread {

                        Toast.makeText(
                                activity,
                                "氣正無法連線，請稍候再試\n" + _e.message, Toast.LENGTH_LONG
                        ).show()
                    }
                }


            }

        }

    }

    // Checksum: sum of the mapping indices modulo 32; a valid key gives 0, unknown characters give -1
    private fun calc(id: String): Int = id.map {
        // Because map is inline, this return leaves calc itself with -1, and activate treats any
        // nonzero result as invalid.
        val index = mapping.indexOf(it)
        if (index < 0) return -1
        index
    }.reduce { a, b -> (a + b) % 32; }

    // Characters 32..34 encode the expiry date: year offset from 2016, month and day
    private fun getTime(id: String): Date {
        // Month is zero-based in GregorianCalendar, hence the -1; a year index of 2 gives 2018.
        val c = GregorianCalendar(2016 + mapping.indexOf(id[32]), mapping.indexOf(id[33]) - 1, mapping.indexOf(id[34]))
        return c.time
    }

    override fun onValidateResult(result: Bundle) {
        // A nonzero "result" keeps the dialog open and shows the "info" text so the user can
        // retry.
        if (result.getInt("result") != 0) {
            Toast.makeText(
                    activity as Context,
                    result.getString("info"),
                    Toast.LENGTH_SHORT
            ).show()
        } else {
            dismiss()
            val target = targetFragment
            target.onActivityResult(
                    targetRequestCode,
                    Activity.RESULT_OK,
                    Intent().apply {
                        // The ordinal of NEW tells the target that a new activation succeeded, and
                        // "app_param" from the server is passed along.
                        putExtra("status", Validator.ActivateStatus.NEW.ordinal)
                        putExtra("app_param", result.getString("app_param"))
                    }
            )
        }


    }

    /**
     * Progress messages from Validator are ignored.
     */
    override fun onProgress(message: String) {

    }

    override fun onSaveInstanceState(outState: Bundle) {

        // Saves the segment texts so that onCreateView can put them back into the key view.
        outState.putStringArrayList("productKey", productKeyView.texts)
    }
}
