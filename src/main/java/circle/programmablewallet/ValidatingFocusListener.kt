/*
 * Validates a form when any of its attached views loses focus: it hides the keyboard, clears
 * focus, runs every registered field validator and then the form validator. Gaining focus shows
 * the keyboard instead. Every view in views mirrors the current focus state through isActivated.
 */
package circle.programmablewallet

import android.view.View

open class ValidatingFocusListener(
    var views: Array<View>,
    validator: FieldValidator,
    var listener: FormValidator
) : ClearFocusOnBlurListener() {
    /**
     * A HashSet, so adding the same validator twice still runs it only once per validation.
     */
    protected val validators: MutableSet<FieldValidator> = HashSet()
    protected var forwardFocus = false

    init {
        validators.add(validator)

    }
    fun addValidator(validator: FieldValidator) {
        validators.add(validator)
    }

    protected open fun clearFocusAndValidate(v: View?) {
        v?.let {
            KeyboardUtils.hideKeyboard(it)
            it.clearFocus()
        }
        validators.forEach { it.validate() }
        listener.validateForm()
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // forwardFocus starts false, so the base focus handling runs only when a subclass enables
        // it.
        if (forwardFocus) {
            super.onFocusChange(v, hasFocus)
        }
        if (!hasFocus) {
            clearFocusAndValidate(v)
        } else {
            KeyboardUtils.showKeyboard(v)
        }
        views.forEach { it.isActivated = hasFocus }
    }
}
