/*
 * Represents one security question row (heading, question, answer, hint) for a summary list.
 * Styles for titles and values live in companion fields shared by every instance and are written
 * together through setAll.
 */
package circle.programmablewallet

import circle.programmablewallet.sdk.presentation.TextConfig

data class SecuritySummaryWrapper(
  val qHeading: TextConfig,
  val question: String,
  val answer: String,
  val hint: String
) : SummaryListItem {

  companion object {
    /**
     * These shared styles are null until setAll runs, and each later setAll call replaces them for
     * every row.
     */
    var questionTitle: TextConfig? = null
    var answerTitle: TextConfig? = null
    var hintTitle: TextConfig? = null
    var questionValue: TextConfig? = null
    var answerValue: TextConfig? = null
    var hintValue: TextConfig? = null

    /**
     * Lets Java callers invoke setAll as a static method on SecuritySummaryWrapper.
     */
    @JvmStatic
    fun setAll(
      questionTitle: TextConfig,
      answerTitle: TextConfig,
      hintTitle: TextConfig,
      questionValue: TextConfig,
      answerValue: TextConfig,
      hintValue: TextConfig
    ) {
      SecuritySummaryWrapper.questionTitle = questionTitle
      SecuritySummaryWrapper.answerTitle = answerTitle
      SecuritySummaryWrapper.hintTitle = hintTitle
      SecuritySummaryWrapper.questionValue = questionValue
      SecuritySummaryWrapper.answerValue = answerValue
      SecuritySummaryWrapper.hintValue = hintValue
    }
  }

  /**
   * Each wrapper is a security summary row (view type 1).
   */
  override fun viewType() = 1
}
