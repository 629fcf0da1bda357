// Stand-in for React Native's ReactContextBaseJavaModule (react-android): React Native is the host
// and is not rebuilt here. A native module that holds the host's context.
package com.facebook.react.bridge

import android.app.Activity

abstract class ReactContextBaseJavaModule(val reactApplicationContext: ReactApplicationContext) : NativeModule {
    val currentActivity: Activity?
        get() = reactApplicationContext.currentActivity
}
