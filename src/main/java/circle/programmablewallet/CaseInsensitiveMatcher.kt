/*
 * Compares a TextView's current text against a fixed string, with both sides lowercased so case is
 * ignored, and keeps the outcome in a flag that callers read through isMismatch.
 */
package circle.programmablewallet

import android.widget.TextView

class CaseInsensitiveMatcher(
  match: String,
  private val inputView: TextView
) : FieldValidator {

  private val expected: String = match.lowercase()
  /**
   * This stays true until check or refresh runs.
   */
  private var mismatch = true

  override fun refresh() {
    mismatch = false
  }

  override fun check(updateValue: Boolean): String {
    // Because check returns an empty string either way, the match result is available only through
    // isMismatch.
    val value = inputView.text.toString().lowercase()
    mismatch = false

    if (value != expected) {
      mismatch = true
    }

    if (updateValue && !mismatch) {
      refresh()
    }
    return ""
  }

  override fun validate(): String {
    return check(true)
  }

  fun isMismatch() = mismatch
}
