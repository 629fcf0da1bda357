// Stand-in for React Native's Promise (react-android): React Native is the host and is not rebuilt
// here. The caller (JavaScript's side, e.g. the start program or a test) provides the Promise and
// sees how it is settled.
package com.facebook.react.bridge

interface Promise {
    fun resolve(value: Any?)

    fun reject(code: String?, message: String?, throwable: Throwable?)

    fun reject(throwable: Throwable)
}
