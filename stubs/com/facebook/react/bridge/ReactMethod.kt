// Stand-in for React Native's @ReactMethod (react-android): React Native is the host and is not
// rebuilt here. Marks the module methods JavaScript may call.
package com.facebook.react.bridge

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ReactMethod
