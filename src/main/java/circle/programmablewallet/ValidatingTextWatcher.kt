package circle.programmablewallet

import android.text.Editable
import android.text.TextWatcher

open class ValidatingTextWatcher(
    private var listener: BiometricAvailability,
    private var validator: Labelled?
) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    /**
     * Runs on every edit. The results of describe and isAvailable are discarded.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        validator?.describe()
        listener.isAvailable()
    }

    override fun afterTextChanged(s: Editable) {}
}
