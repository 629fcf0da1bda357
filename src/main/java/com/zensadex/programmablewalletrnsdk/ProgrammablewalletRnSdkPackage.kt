/*
 * Registers the native module with React Native. getModule builds a ProgrammablewalletRnSdkModule
 * only for the exact name "ProgrammablewalletRnSdk" and returns null for any other name, so that
 * string must match the key and names given by the info provider.
 */
package com.zensadex.programmablewalletrnsdk

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class ProgrammablewalletRnSdkPackage : TurboReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
    return if (name == "ProgrammablewalletRnSdk") {
      ProgrammablewalletRnSdkModule(reactContext)
    } else {
      null
    }
  }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
    return ReactModuleInfoProvider {
      val moduleInfos: MutableMap<String, ReactModuleInfo> = HashMap()
      // The flags declare a legacy bridge module that exposes constants, is created lazily, and
      // cannot replace an existing module registered under the same name.
      moduleInfos["ProgrammablewalletRnSdk"] = ReactModuleInfo(
        "ProgrammablewalletRnSdk",
        "ProgrammablewalletRnSdk",
        false,  // canOverrideExistingModule
        false,  // needsEagerInit
        true,  // hasConstants
        false,  // isCxxModule
        false // isTurboModule
      )
      moduleInfos
    }
  }
}
