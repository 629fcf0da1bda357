package circle.programmablewallet

/**
 * Validates one input field: check and validate return the error message, or "" when there is
 * none.
 */
interface FieldValidator {
    fun validate(): String

    fun check(updateView: Boolean): String

    fun refresh()
}
