package com.zensadex.programmablewalletrnsdk

import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.ExecuteEvent
import circle.programmablewallet.sdk.api.SocialCallback
import circle.programmablewallet.sdk.api.SocialProvider
import circle.programmablewallet.sdk.presentation.EventListener
import circle.programmablewallet.sdk.presentation.SecurityQuestion
import circle.programmablewallet.sdk.presentation.SettingsManagement
import circle.programmablewallet.sdk.result.ExecuteResult
import circle.programmablewallet.sdk.result.LoginResult
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * Exposes WalletSdk to JavaScript: one React method per SDK call. Screens are opened over the host's
 * current activity.
 */
class ProgrammablewalletRnSdkModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  init {
    // forgotPin and resendOtp reach JavaScript as "CirclePwOnEvent" carrying the event's name.
    WalletSdk.addEventListener(object : EventListener {
      override fun onEvent(event: ExecuteEvent) {
        reactApplicationContext.getJSModule(
          DeviceEventManagerModule.RCTDeviceEventEmitter::class.java
        ).emit("CirclePwOnEvent", event.name)
      }
    })
  }

  override fun getName(): String {
    return NAME
  }

  /**
   * configs: {endpoint, appId, settingsManagement: {enableBiometricsPin}}; null is passed on as a
   * null configuration.
   */
  @ReactMethod
  fun init(configs: ReadableMap?, promise: Promise) {
    try {
      val settings = configs?.getMap("settingsManagement")
      val enableBiometricsPin =
        settings != null && settings.hasKey("enableBiometricsPin") && settings.getBoolean("enableBiometricsPin")
      val config = configs?.let {
        WalletSdk.Configuration(it.getString("endpoint"), it.getString("appId"), SettingsManagement(enableBiometricsPin))
      }
      WalletSdk.init(reactApplicationContext, config)
      promise.resolve(null)
    } catch (e: Throwable) {
      reject(promise, e)
    }
  }

  /**
   * map: error code or warning type (as a string key) -> true to settle the promise on it.
   */
  @ReactMethod
  fun setDismissOnCallbackMap(map: ReadableMap) {
    dismissOnCallbackMap.clear()
    for ((key, value) in map.toHashMap()) {
      dismissOnCallbackMap[key.toInt()] = value == true
    }
  }

  @ReactMethod
  fun getDeviceId(promise: Promise) {
    promise.resolve(WalletSdk.getDeviceId(reactApplicationContext))
  }

  @ReactMethod
  fun getSdkVersion(promise: Promise) {
    promise.resolve(WalletSdk.sdkVersion())
  }

  @ReactMethod
  fun setCustomUserAgent(userAgent: String?) {
    WalletSdk.setCustomUserAgent(userAgent)
  }

  /**
   * questions: [{title, inputType: "text" | "datePicker"}].
   */
  @ReactMethod
  fun setSecurityQuestions(questions: ReadableArray, promise: Promise) {
    try {
      WalletSdk.setSecurityQuestions(Array(questions.size()) { i ->
        questions.getMap(i)?.let {
          SecurityQuestion(
            it.getString("title") ?: "",
            SecurityQuestion.InputType.valueOf(it.getString("inputType") ?: "text")
          )
        }
      })
      promise.resolve(null)
    } catch (e: Throwable) {
      reject(promise, e)
    }
  }

  @ReactMethod
  fun execute(userToken: String?, encryptionKey: String?, challengeIds: ReadableArray, promise: Promise) {
    WalletSdk.execute(
      currentActivity, userToken, encryptionKey,
      Array(challengeIds.size()) { challengeIds.getString(it) ?: "" },
      PromiseCallback<ExecuteResult>(promise, reactApplicationContext)
    )
  }

  @ReactMethod
  fun setBiometricsPin(userToken: String?, encryptionKey: String?, promise: Promise) {
    WalletSdk.setBiometricsPin(
      currentActivity, userToken, encryptionKey,
      PromiseCallback<ExecuteResult>(promise, reactApplicationContext)
    )
  }

  @ReactMethod
  fun verifyOTP(otpToken: String, deviceToken: String, deviceEncryptionKey: String, promise: Promise) {
    WalletSdk.verifyOTP(
      currentActivity, otpToken, deviceToken, deviceEncryptionKey,
      PromiseCallback2<LoginResult>(promise, reactApplicationContext)
    )
  }

  /**
   * provider: "Google", "Facebook" or "Apple".
   */
  @ReactMethod
  fun performLogin(provider: String, deviceToken: String, deviceEncryptionKey: String, promise: Promise) {
    try {
      WalletSdk.performLogin(
        currentActivity, SocialProvider.valueOf(provider), deviceToken, deviceEncryptionKey,
        object : SocialCallback<LoginResult> {
          override fun onResult(result: LoginResult) {
            promise.resolve(BridgeHelper.objectToMap(result))
          }

          override fun onError(error: Throwable) {
            reject(promise, error)
          }
        }
      )
    } catch (e: Throwable) {
      reject(promise, e)
    }
  }

  @ReactMethod
  fun performLogout(provider: String, promise: Promise) {
    try {
      WalletSdk.performLogout(currentActivity, SocialProvider.valueOf(provider), PromiseLogoutCallback(promise))
    } catch (e: Throwable) {
      reject(promise, e)
    }
  }

  @ReactMethod
  fun moveTaskToFront() {
    WalletSdk.moveTaskToFront(reactApplicationContext)
  }

  /**
   * An ApiError rejects with its numeric code as a string; any other error with the error alone.
   */
  private fun reject(promise: Promise, error: Throwable) {
    if (error is ApiError) {
      promise.reject(error.code.value.toString(), error.message, error)
    } else {
      promise.reject(error)
    }
  }

  companion object {
    const val NAME = "ProgrammablewalletRnSdk"

    /**
     * Keys are ApiError code values and ExecuteWarning types. true: the callback settles the promise
     * and the screen closes; missing or false: it is emitted as an event and the screen stays.
     */
    val dismissOnCallbackMap: MutableMap<Int, Boolean> = HashMap()
  }
}
