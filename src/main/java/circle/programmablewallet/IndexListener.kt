package circle.programmablewallet

/**
 * Reports an index chosen by the user to the listener.
 */
interface IndexListener {
    fun onIndexSelected(index: Int)
}
