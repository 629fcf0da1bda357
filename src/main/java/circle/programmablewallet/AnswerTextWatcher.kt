package circle.programmablewallet

internal class AnswerTextWatcher(
    listener: FormValidator,
    validator: FieldValidator,
    private val answerHintValidator: FieldValidator?
) : ValidatingTextWatcher(listener, validator) {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Marks the paired hint field for revalidation and checks it without updating its view,
        // then validates this field.
        answerHintValidator?.refresh()
        answerHintValidator?.check(false)
        super.onTextChanged(s, start, before, count)
    }
}
