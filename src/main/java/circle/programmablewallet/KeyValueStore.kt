package circle.programmablewallet

/**
 * KeyValueStore is an interface that defines methods for storing and retrieving key-value pairs.
 */
interface KeyValueStore {
    fun putString(key: String?, value: String)
    /**
     * The return type is nullable, so callers must handle null even when defValue is given.
     */
    fun getString(key: String?, defValue: String?): String?
}
