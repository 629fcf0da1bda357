/*
 * Connects the SDK's Callback2 to a React Native promise, routing errors the same way as
 * PromiseCallback. An ApiError whose code maps to true in dismissOnCallbackMap rejects with the
 * code as a string, and other ApiErrors are emitted as "CirclePwOnError" events. Any other
 * Throwable rejects, and there is no warning handling.
 */
package com.zensadex.programmablewalletrnsdk

import android.util.Log
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.Callback2
import com.zensadex.programmablewalletrnsdk.annotation.ExcludeFromGeneratedCCReport
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

internal class PromiseCallback2<R>(private val promise: Promise?, private val context: ReactApplicationContext) : Callback2<R> {
  companion object {
    private const val TAG = "PromiseCallback2"
  }

  @ExcludeFromGeneratedCCReport
  override fun onError(error: Throwable): Boolean {
    Log.w(TAG, "onError: ", error)
    if (error is ApiError) {
      val dismissOnError = true == ProgrammablewalletRnSdkModule.dismissOnCallbackMap[error.code.value]
      if (dismissOnError) {
        promise?.reject(error.code.value.toString(), error.message, error)
      } else {
        val data: WritableMap = BridgeHelper.objectToMap(error)
        context.getJSModule(
          DeviceEventManagerModule.RCTDeviceEventEmitter::class.java
        ).emit("CirclePwOnError", data)
      }
      // Returns true only when the error was emitted as an event.
      return !dismissOnError
    }
    promise?.reject(RuntimeException(error.message))
    return false
  }

  @ExcludeFromGeneratedCCReport
  override fun onResult(result: R) {
    if (promise == null) return
    // Resolves with the converted map directly, with no "result" wrapper; a null promise drops the
    // result.
    promise.resolve(BridgeHelper.objectToMap(result))
  }
}
