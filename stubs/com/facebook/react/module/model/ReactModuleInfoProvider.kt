// Stand-in for React Native's ReactModuleInfoProvider (react-android): React Native is the host and
// is not rebuilt here. A package's modules by name.
package com.facebook.react.module.model

fun interface ReactModuleInfoProvider {
    fun getReactModuleInfos(): Map<String, ReactModuleInfo>
}
