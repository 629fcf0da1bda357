// Stand-in for React Native's DeviceEventManagerModule (react-android): React Native is the host and
// is not rebuilt here. RCTDeviceEventEmitter is JavaScript's event emitter: the host puts one in
// ReactApplicationContext.jsModules to receive the events native modules emit.
package com.facebook.react.modules.core

import com.facebook.react.bridge.JavaScriptModule

class DeviceEventManagerModule {
    fun interface RCTDeviceEventEmitter : JavaScriptModule {
        fun emit(eventName: String, data: Any?)
    }
}
