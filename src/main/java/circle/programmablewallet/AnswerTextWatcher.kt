package circle.programmablewallet

internal class AnswerTextWatcher(
    listener: BiometricAvailability,
    validator: Labelled,
    private val answerHintValidator: Labelled?
) : ValidatingTextWatcher(listener, validator) {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Marks the paired hint field for revalidation and reformats it without updating its view,
        // then validates this field.
        answerHintValidator?.refresh()
        answerHintValidator?.formatText(false)
        super.onTextChanged(s, start, before, count)
    }
}
