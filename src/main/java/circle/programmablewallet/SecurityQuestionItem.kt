/*
 * Wraps a security question with its index; the key joins both, so index 2 and title Pet give
 * 2_Pet.
 */
package circle.programmablewallet

import circle.programmablewallet.sdk.presentation.SecurityQuestion

class SecurityQuestionItem(
    val index: Int, val question: SecurityQuestion
) : KeyedItem<SecurityQuestion> {
    override fun label(): String = question.title
    override val key: String
        get() = index.toString() + "_" + question.title
}
