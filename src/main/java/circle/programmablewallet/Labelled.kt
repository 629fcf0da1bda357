package circle.programmablewallet

/**
 * Internal contract in which describe and formatText each return a String.
 */
interface Labelled {
    fun describe(): String

    fun formatText(updateView: Boolean): String

    fun refresh()
}
