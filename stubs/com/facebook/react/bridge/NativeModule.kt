// Stand-in for React Native's NativeModule (react-android): React Native is the host and is not
// rebuilt here. JavaScript finds a native module by its name.
package com.facebook.react.bridge

interface NativeModule {
    fun getName(): String
}
