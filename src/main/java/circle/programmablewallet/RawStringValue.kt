/*
 * Holds a string that serves as both its value and its raw value.
 */
package circle.programmablewallet

class RawStringValue(override val rawValue: String) : ValueHolder<String> {
    override val value: String
        get() = rawValue
}
