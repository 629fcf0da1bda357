// Stand-in for React Native's bridge arrays (react-android): React Native is the host and is not
// rebuilt here. The arrays hold what is pushed in them (JavaScript arrays crossing the bridge).
package com.facebook.react.bridge

interface ReadableArray {
    fun size(): Int

    fun getString(index: Int): String?

    fun getMap(index: Int): ReadableMap?
}

interface WritableArray : ReadableArray {
    fun pushString(value: String?)

    fun pushMap(value: ReadableMap?)
}
