package circle.programmablewallet

/**
 * The navigation strategy for UI processing.
 */
enum class NavigationMode(private val stay: Boolean) {
    /**
     * Go back after execution is completed.
     */
    Back(false),

    /**
     * Stay on this page.
     */
    Stay(true);

    /**
     * True only for Stay, false for Back.
     */
    val isStay: Boolean
            /**
             * Determine it can get back or not.
             *
             * @return true if stay; false if back.
             */
            get() = stay
}
