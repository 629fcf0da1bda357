package circle.programmablewallet

/**
 * Implemented by the pages of the PIN setup pager; when isAvailable() returns true,
 * the host does nothing on a back or close press.
 */
interface BiometricAvailability {
    /**
     * Queried for the pager's current page on every back or close press.
     */
    fun isAvailable(): Boolean
}
