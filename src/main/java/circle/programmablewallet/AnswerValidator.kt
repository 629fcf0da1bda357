/*
 * Validates a security-question answer field against a length limit and against a reference
 * field's text, and styles the input's background and error label to match. check does the work:
 * it resets both error flags, flags an over-long answer, and, when view updates are requested,
 * flags a duplicate, updates the views and re-runs the wrapped validator. hasError reads the flags
 * left by the latest check.
 */
package circle.programmablewallet

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import circle.programmablewallet.sdk.R

internal class AnswerValidator(
    answerHintLayout: View,
    validator: FieldValidator,
    inputView: TextView,
    referenceView: TextView,
    errMsgView: TextView,
    sameErrMsg: String?
) : FieldValidator {
    private val hintLayout: View = answerHintLayout
    private val validators: MutableList<FieldValidator> = mutableListOf<FieldValidator>(validator)
    private val inputView: TextView = inputView
    private val referenceView: TextView = referenceView
    private val errMsgView: TextView = errMsgView
    private val sameErrMsg: String
    private var sameAnswerError: Boolean = false
    private var formatError = false

    init {
        // A null message becomes empty, so a duplicate answer still sets the error flag and error
        // background, but the label text is blank.
        this.sameErrMsg = sameErrMsg ?: ""
    }


    override fun validate(): String {
        return this.check(true)
    }

    override fun refresh() {
        sameAnswerError = false
        formatError = false
        errMsgView.setVisibility(View.GONE)
        hintLayout.setBackgroundResource(R.drawable.circlepw_activated_round_input_bg)
    }

    override fun check(updateView: Boolean): String {
        var errMsg = ""
        val answer = inputView.text.toString().trim()
        val reference = referenceView.text.toString().trim()

        sameAnswerError = false
        formatError = false

        // Validate
        if (WalletViewUtils.isHintTooLong(answer)) {
            formatError = true
        }
        // With updateView false only the length flag is set: there is no duplicate test and no
        // view change, and the result is always empty.
        if (!updateView) {
            return errMsg
        }

        // Check duplication
        if ((!TextUtils.isEmpty(reference)) && (answer == reference)) {
            errMsg = sameErrMsg
            sameAnswerError = true
        }

        if (sameAnswerError) {
            errMsgView.text = errMsg
            errMsgView.visibility = View.VISIBLE
            hintLayout.setBackgroundResource(R.drawable.circlepw_activated_error_round_input_bg)
        } else if (!formatError) {
            refresh()
        }
        validators.forEach { it.validate() }
        return errMsg
    }

    fun hasError(): Boolean {
        return sameAnswerError || formatError
    }
}
