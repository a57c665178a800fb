/*
 * Builds a product-key entry row of six five-character EditText fields with a " - " TextView
 * between neighbours, and reports the whole code as the user types. Each field's InputFilter
 * strips everything but ASCII letters and digits, uppercases the rest, and pushes characters that
 * do not fit into the next field, moving focus forward. A key listener moves focus back when
 * backspace is pressed in an empty field. Every field shares one TextWatcher pattern that joins
 * all six fields into one string for the registered listener. putTexts, texts and formatString
 * write and read the fields directly.
 */
package zenbemex

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Product key input made of six five-character fields separated by dashes.
 */
class ProductKeyView : LinearLayout {
    interface OnTextChangedListener {
        fun onTextChanged(code: String)
    }

    private val editTextQuantity = 6
    private val maxTextLength = 5
    /**
     * Total characters across all fields: 6 × 5 = 30.
     */
    val maxLength = editTextQuantity * maxTextLength
    private var onTextChangedListener: OnTextChangedListener? = null
    private val editTexts = ArrayList<EditText>()
    constructor(context: Context?) : super(context) {
        initialize()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize()
    }

    private fun initialize() {
        // The layout is offered focus before any of its child fields.
        descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        // The loop index i is captured by each field's filter and listeners, so they can reach the
        // neighbouring fields at i - 1 and i + 1.
        for (i in 0 until editTextQuantity) {
            editTexts.add(EditText(context).apply {
                // Each field is added before its separator, so the child order is field, dash,
                // field, and so on, ending with a field.
                addView(this)
                filters = arrayOf(object : InputFilter {
                    override fun filter(
                        source: CharSequence,
                        start: Int,
                        end: Int,
                        dest: Spanned,
                        dstart: Int,
                        dend: Int
                    ): CharSequence {
                        // For example, pasting "ab-c1" becomes "ABC1" before any length check.
                        var realCharSequence = Regex("[^a-zA-Z0-9]").replace(source, "")
                        realCharSequence = realCharSequence.uppercase()
                        // Characters that do not fit into this field spill over into the next one
                        return if (realCharSequence.length + dest.length > maxTextLength && i < editTextQuantity - 1) {
                            var sss = ""
                            // Spilling is only handled with the cursor at the end of the field;
                            // otherwise sss stays empty and the insertion is discarded.
                            if (dstart == dest.length) {
                                val bottomOut =
                                    realCharSequence.substring(maxTextLength - dstart).toString()
                                // When the next field already holds text, the moved part is cut to
                                // min(input length, 5 - next length) - 1 characters; with input
                                // length 5 and "XY" in the next field that is min(5, 3) - 1 = 2.
                                val ss = if (editTexts[i + 1].text.length > 0) {
                                    bottomOut.substring(
                                        0, Math.min(
                                            realCharSequence.length,
                                            maxTextLength - editTexts[i + 1].text.length
                                        ) - 1
                                    )
                                } else {
                                    bottomOut
                                }
                                // The moved characters are put in front of the next field's text;
                                // setting text also runs that field's filters, so overflow can
                                // continue into later fields.
                                editTexts[i + 1].text =
                                    SpannableStringBuilder(ss + editTexts[i + 1].text)
                                if ((ss + editTexts[i + 1].text).length <= maxTextLength) {
                                    editTexts[i + 1].requestFocus()
                                    editTexts[i + 1].setSelection(
                                        Math.min(
                                            ss.length,
                                            maxTextLength
                                        )
                                    )
                                }
                                // This field keeps only as many characters as fit from the cursor
                                // to five, e.g. "DE" in the example above.
                                sss += realCharSequence.substring(
                                    0, maxTextLength - dstart
                                )
                            }
                            sss
                        } else {
                            // No spill needed, or this is the last field: input is cut to the
                            // remaining room, so "DEFG" typed into a last field holding "ABC"
                            // keeps only "DE".
                            realCharSequence.substring(
                                0, Math.min(realCharSequence.length, maxTextLength - dest.length)
                            )
                        }
                    }
                }
                )

                setOnKeyListener(object : View.OnKeyListener {
                    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
                        // Acts only on the key-down of backspace, in a field other than the first,
                        // when that field is empty; returning true consumes the event.
                        val del = keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && i != 0 && (view as EditText).text.length == 0
                        if (del) {
                            Log.e("nKeyListener", "hi")
                            editTexts[i - 1].requestFocus()
                        }
                        return del
                    }
                })

                hint = "XXXXX"
                typeface = Typeface.MONOSPACE
                inputType =
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                    }

                    // Runs after any field changes, including changes made by spilling or
                    // putTexts, and reports the six fields joined without dashes.
                    override fun afterTextChanged(s: Editable?) {
                        var formatString = ""
                        for (i in 0 until editTextQuantity) {
                            formatString += editTexts[i].text
                        }
                        onTextChangedListener?.onTextChanged(formatString)
                    }
                })
            })
            if (i < editTextQuantity - 1) {
                addView(TextView(context).apply {
                    this.text = " - "
                })
            }
        }
    }

    /**
     * The enabled state is passed to every field, because disabling the container alone leaves its
     * children editable.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        for (editText in editTexts) {
            editText.isEnabled = enabled
        }
    }
    fun setOnTextChangedListener(onTextChangedListener: OnTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener
    }

    /**
     * Needs at least six strings or indexing throws; each is cut to five characters before being
     * set, and the field's filter still applies to it.
     */
    fun putTexts(arrayList: ArrayList<String>) {
        for (i in 0 until editTextQuantity) {
            editTexts[i].setText(
                SpannableStringBuilder(
                    arrayList[i].substring(
                        0, Math.min(
                            arrayList[i].length,
                            maxTextLength
                        )
                    )
                )
            )
        }
    }

    /**
     * The raw per-field contents, in order, without separators.
     */
    val texts: ArrayList<String> get() {
        val strings = ArrayList<String>()
        for (i in 0 until editTextQuantity) {
            strings.add(editTexts[i].text.toString())
        }
        return strings
    }

    /**
     * Fields joined with "-"; for example all-empty fields give "-----", and full ones give
     * "ABCDE-FGHIJ-…".
     */
    val formatString: String get() {
        var fString = ""
        editTexts.forEachIndexed { index, editText ->
            fString += editText.text.toString()
            if(index != editTexts.size - 1) fString += "-"
        }

        return fString
    }

}
