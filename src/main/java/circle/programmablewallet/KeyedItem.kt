/*
 * Items exposing a string key and a display label.
 */
package circle.programmablewallet

interface KeyedItem<T> {

    val key: String

    fun label(): String
}
