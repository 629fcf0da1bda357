package circle.programmablewallet

import android.text.Editable
import android.text.TextWatcher

open class ValidatingTextWatcher(
    private var listener: FormValidator,
    private var validator: FieldValidator?
) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    /**
     * Runs on every edit. The results of validate and validateForm are discarded.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        validator?.validate()
        listener.validateForm()
    }

    override fun afterTextChanged(s: Editable) {}
}
