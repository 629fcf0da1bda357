// Stand-in for React Native's ReactModuleInfo (react-android): React Native is the host and is not
// rebuilt here. What a package tells the host about one of its modules.
package com.facebook.react.module.model

class ReactModuleInfo(
    val name: String,
    val className: String,
    val canOverrideExistingModule: Boolean,
    val needsEagerInit: Boolean,
    val hasConstants: Boolean,
    val isCxxModule: Boolean,
    val isTurboModule: Boolean
)
