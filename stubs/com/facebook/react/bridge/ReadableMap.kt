// Stand-in for React Native's bridge maps (react-android): React Native is the host and is not
// rebuilt here. The maps hold what is put in them (JavaScript objects crossing the bridge).
package com.facebook.react.bridge

interface ReadableMap {
    fun hasKey(name: String): Boolean

    fun getString(name: String): String?

    fun getBoolean(name: String): Boolean

    fun getMap(name: String): ReadableMap?

    fun toHashMap(): HashMap<String, Any?>
}

interface WritableMap : ReadableMap {
    fun putString(key: String, value: String?)

    fun putInt(key: String, value: Int)

    fun putBoolean(key: String, value: Boolean)

    fun putMap(key: String, value: ReadableMap?)

    fun putArray(key: String, value: ReadableArray?)
}
