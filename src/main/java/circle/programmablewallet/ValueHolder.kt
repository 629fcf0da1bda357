/*
 * Contract for a holder exposing a display value and a raw value, both as strings.
 */
package circle.programmablewallet

interface ValueHolder<T> {
    val value: String
    val rawValue: String
}
