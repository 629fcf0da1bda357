/*
 * Checks a text field's trimmed content and returns its error message, also driving a chained
 * validator. check reads the view's text, trims characters with code 32 or lower from both ends,
 * and tests the result with WalletViewUtils.isInvalidSqLength; a failing result returns
 * emptyErrMsg, or an empty string if none, and marks the field invalid. The wrapped validator's
 * validate runs after each check, and isValid reports the last check's outcome until refresh
 * clears it.
 */
package circle.programmablewallet

import android.widget.TextView

internal class TrimmedFieldValidator(
    validator: FieldValidator,
    private val inputView: TextView,
    private val errMsgView: TextView,
    private val emptyErrMsg: String?
) : FieldValidator {

    /**
     * Holds the outcome of the last check; it starts false, so the field counts as invalid until
     * checked.
     */
    private var isValid: Boolean = false
    private val validators = mutableListOf<FieldValidator>()

    init {
        validators.add(validator)
    }

    override fun check(updateView: Boolean): String {
        val input = inputView.text.toString()
        // strip leading and trailing characters up to and including the space character
        val (trimmedStart, trimmedEnd) = input.let {
            var startIndex = 0
            // Example: "  ab " gives startIndex 2 and endIndex 3, so the slice is "ab"; empty text
            // gives (0, -1), and all-space text pushes startIndex past endIndex, so both give an
            // empty slice.
            var endIndex = it.length - 1
            var startFound = false

            while (startIndex <= endIndex) {
                // Scans forward until the first kept character, then switches to scanning backward
                // from the end.
                val index = if (startFound) endIndex else startIndex
                val f = (it[index].code <= 32)

                if (!startFound) {
                    if (!f) startFound = true
                    else startIndex++
                } else {
                    if (f) endIndex--
                    else break
                }
            }
            Pair(startIndex, endIndex)
        }

        val errMsg = input.subSequence(trimmedStart, trimmedEnd + 1).toString().let {
            isValid = true

            var msg = ""
            // Its error message is emptyErrMsg, or an empty string if none was given.
            if (WalletViewUtils.isInvalidSqLength(it)) {
                msg = emptyErrMsg ?: ""
                isValid = false
            }
            msg
        }

        if (updateView && !isValid) {
            refresh()
        }

        // Every chained validator is re-run through validate each time this field is checked.
        validators.onEach {
            it.validate()
        }
        return errMsg
    }

    /**
     * validate always checks with the view update enabled.
     */
    override fun validate(): String {
        return check(true)
    }

    /**
     * Forces the field to read as invalid until the next check sets it again.
     */
    override fun refresh() {
        isValid = false
    }

    fun isValid(): Boolean {
        return isValid
    }
}
