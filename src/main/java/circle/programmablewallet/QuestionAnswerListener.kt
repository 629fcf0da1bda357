/*
 * Declares the callback that reports an answered security question with its sequence number, item
 * and isSame flag.
 */
package circle.programmablewallet

interface QuestionAnswerListener {
    fun onQuestionAnswered(
        questionSequence: Int,
        item: SecurityQuestionItem,
        isSame: Boolean
    );
}
