package circle.programmablewallet

/**
 * label() supplies the visible text, such as a question in the summary.
 */
interface KeyedItem<T> {

    fun getKey(): String

    fun label(): String
}
