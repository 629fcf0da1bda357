/*
 * Connects an SDK Callback to a React Native promise or to JS events. An ApiError or warning
 * settles the promise only when ProgrammablewalletRnSdkModule.dismissOnCallbackMap holds true for
 * its error code or warning type; otherwise it is emitted as "CirclePwOnError" or
 * "CirclePwOnSuccess". Results and warnings are converted with BridgeHelper.objectToMap.
 */
package com.zensadex.programmablewalletrnsdk

import android.util.Log
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.Callback
import circle.programmablewallet.sdk.api.ExecuteWarning
import com.zensadex.programmablewalletrnsdk.annotation.ExcludeFromGeneratedCCReport
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

internal class PromiseCallback<R>(private val promise: Promise?, private val context: ReactApplicationContext) : Callback<R> {
  companion object {
    private const val TAG = "PromiseCallback"
  }

  /**
   * Holds the last non-null result passed to onWarning, so a later warning that arrives with a
   * null result still reports it.
   */
  private var result: R? = null

  @ExcludeFromGeneratedCCReport
  override fun onError(error: Throwable): Boolean {
    Log.w(TAG, "onError: ", error)
    if (error is ApiError) {
      // Only an explicit true entry counts, so a missing or false entry emits an event instead of
      // rejecting.
      val dismissOnError = true == ProgrammablewalletRnSdkModule.dismissOnCallbackMap[error.code.value]
      if (dismissOnError) {
        promise?.reject(error.code.value.toString(), error.message, error)
      } else {
        val data: WritableMap = BridgeHelper.objectToMap(error)
        context.getJSModule(
          DeviceEventManagerModule.RCTDeviceEventEmitter::class.java
        ).emit("CirclePwOnError", data)
      }
      // Returns true only when the error went out as an event and the promise was left pending.
      return !dismissOnError
    }
    promise?.reject(RuntimeException(error.message))
    return false
  }

  override fun onResult(result: R) {
    if (promise == null) return
    val returnValue = Arguments.createMap()
    // Resolves with the result wrapped under a "result" key, while PromiseCallback2 resolves with
    // the bare map.
    returnValue.putMap("result", BridgeHelper.objectToMap(result))
    promise.resolve(returnValue)
  }

  @ExcludeFromGeneratedCCReport
  override fun onWarning(warning: ExecuteWarning, result: R): Boolean {
    val dismissOnError = true == ProgrammablewalletRnSdkModule.dismissOnCallbackMap[warning.warningType]
    val response = Arguments.createMap()
    if (result == null)
      response.putMap("result", BridgeHelper.objectToMap(this.result))
    else {
      this.result = result
      response.putMap("result", BridgeHelper.objectToMap(result))
    }
    response.putMap("warning", BridgeHelper.objectToMap(warning))
    if (dismissOnError) {
      promise?.resolve(response)
    } else {
      context.getJSModule(
        DeviceEventManagerModule.RCTDeviceEventEmitter::class.java
      ).emit("CirclePwOnSuccess", response)
    }
    return !dismissOnError
  }
}
