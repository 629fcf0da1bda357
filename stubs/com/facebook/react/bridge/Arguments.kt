// Stand-in for React Native's Arguments (react-android): React Native is the host and is not
// rebuilt here. Makes the bridge maps and arrays, which keep what is put in them in order.
package com.facebook.react.bridge

object Arguments {
    /**
     * Gives a plain Kotlin map, unlike React Native, whose createMap gives a native-backed map.
     */
    @JvmStatic
    fun createMap(): WritableMap = HashWritableMap()

    @JvmStatic
    fun createArray(): WritableArray = ListWritableArray()

    private class HashWritableMap : WritableMap {
        private val values = LinkedHashMap<String, Any?>()

        override fun hasKey(name: String) = values.containsKey(name)
        override fun getString(name: String) = values[name] as String?
        override fun getBoolean(name: String) = values[name] as Boolean
        override fun getMap(name: String) = values[name] as ReadableMap?
        override fun toHashMap() = HashMap(values)
        override fun putString(key: String, value: String?) { values[key] = value }
        // Keeps the Int as an Int, whereas React Native's native maps hold numbers as Double.
        override fun putInt(key: String, value: Int) { values[key] = value }
        override fun putBoolean(key: String, value: Boolean) { values[key] = value }
        override fun putMap(key: String, value: ReadableMap?) { values[key] = value }
        override fun putArray(key: String, value: ReadableArray?) { values[key] = value }
        override fun toString() = values.toString()
    }

    private class ListWritableArray : WritableArray {
        private val values = ArrayList<Any?>()

        override fun size() = values.size
        override fun getString(index: Int) = values[index] as String?
        override fun getMap(index: Int) = values[index] as ReadableMap?
        override fun pushString(value: String?) { values.add(value) }
        override fun pushMap(value: ReadableMap?) { values.add(value) }
        override fun toString() = values.toString()
    }
}
