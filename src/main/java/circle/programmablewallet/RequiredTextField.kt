/*
 * Checks that a TextView holds non-blank text. check trims characters up to ' ' from both ends,
 * then returns the empty-field message if nothing is left and an empty string otherwise. It also
 * records whether an error is shown, and validate runs it for display.
 */
package circle.programmablewallet

import android.text.TextUtils
import android.widget.TextView

class RequiredTextField(
    view: TextView,
    errorText: String
) : FieldValidator {
    var view: TextView = view
        private set
    private val emptyErrorMessage: String
    private var isErrorShown = false
    override fun refresh() {
        // Clear existing input errors
        isErrorShown = false
    }

    override fun check(isForDisplay: Boolean): String {
        val input = view.text.toString()
        var startIndex = 0
        var endIndex = input.length - 1
        var startFound = false
        // Moves startIndex forward past leading whitespace, then endIndex back past trailing
        // whitespace. For "  ab " it stops at 2 and 3, which gives "ab".
        while (startIndex <= endIndex) {
            val whitespaceCheckIndex = if (!startFound) startIndex else endIndex
            val isWhitespace = input[whitespaceCheckIndex] <= ' '
            if (!startFound) {
                if (!isWhitespace) startFound = true else startIndex++
            } else {
                if (!isWhitespace) break
                endIndex--
            }
        }
        // For input that is all whitespace, startIndex ends one past endIndex, so the subsequence
        // is empty.
        val trimmed = input.subSequence(startIndex, endIndex + 1).toString()
        isErrorShown = false
        val result: String
        if (TextUtils.isEmpty(trimmed)) {
            result = emptyErrorMessage
            isErrorShown = true
        } else {
            result = ""
        }
        if (isForDisplay && !isErrorShown) refresh()
        return result
    }

    override fun validate(): String {
        return check(true)
    }

    fun isErrorShown(): Boolean {
        return isErrorShown
    }

    init {
        emptyErrorMessage = errorText
        // Reports an error until check first runs, so an untouched field counts as invalid.
        isErrorShown = true
    }
}
