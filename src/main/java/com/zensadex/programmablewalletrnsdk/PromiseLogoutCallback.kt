/*
 * Connects the SDK's LogoutCallback to a React Native promise. Every error rejects, with an
 * ApiError's code as the reject code, and unlike the other callbacks nothing is emitted as an
 * event.
 */
package com.zensadex.programmablewalletrnsdk

import android.util.Log
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.LogoutCallback
import com.zensadex.programmablewalletrnsdk.annotation.ExcludeFromGeneratedCCReport
import com.facebook.react.bridge.Promise

internal class PromiseLogoutCallback(private val promise: Promise?) : LogoutCallback {
  companion object {
    private const val TAG = "PromiseLogoutCallback"
  }

  @ExcludeFromGeneratedCCReport
  override fun onError(error: Throwable) {
    Log.w(TAG, "onError: ", error)
    if (error is ApiError) {
      promise?.reject(error.code.value.toString(), error.message, error)
    } else {
      promise?.reject(RuntimeException(error.message))
    }
  }

  override fun onComplete() {
    if (promise == null) return
    // Logout has no result to return, so the promise resolves with null.
    promise.resolve(null)
  }
}
