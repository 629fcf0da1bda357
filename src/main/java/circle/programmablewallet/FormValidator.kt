package circle.programmablewallet

/**
 * Implemented by the form pages of the PIN flows (security questions, confirmation, recovery
 * answers); their fields' listeners call validateForm after each edit or focus change.
 */
interface FormValidator {
    /**
     * Enables the page's main button only when every input is valid, and returns whether it is.
     */
    fun validateForm(): Boolean
}
