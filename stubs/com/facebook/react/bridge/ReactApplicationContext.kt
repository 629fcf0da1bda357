// Stand-in for React Native's ReactApplicationContext (react-android): React Native is the host and
// is not rebuilt here. JavaScript's side is what the host puts in jsModules: e.g. an
// RCTDeviceEventEmitter that receives every event a native module emits.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

open class ReactApplicationContext(base: Context) : ContextWrapper(base) {
    /**
     * The activity the host shows now; starts as the wrapped context when that is an activity.
     */
    var currentActivity: Activity? = base as? Activity

    /**
     * The JavaScript modules the host provides, by interface.
     */
    val jsModules: MutableMap<Class<out JavaScriptModule>, JavaScriptModule> = HashMap()

    fun <T : JavaScriptModule> getJSModule(moduleInterface: Class<T>): T {
        val module = jsModules[moduleInterface]
            ?: throw IllegalStateException("JavaScript module not loaded: " + moduleInterface.name)
        return moduleInterface.cast(module)
    }
}
