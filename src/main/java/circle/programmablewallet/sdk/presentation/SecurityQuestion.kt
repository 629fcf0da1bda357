/*
 * Holds one security question prompt and the kind of input used to answer it, which defaults to
 * free text.
 */
package circle.programmablewallet.sdk.presentation

data class SecurityQuestion(
    @JvmField var title: String
) {
    @JvmField var inputType: InputType = InputType.text

    constructor(title: String, inputType: InputType): this(title) {
        this.inputType = inputType
    }

    enum class InputType {
        text,
        datePicker
    }
}
