/*
 * Turns SDK results, warnings and errors into React Native maps that promises can resolve with. It
 * recurses into nested objects: ExecuteResult's data, LoginResult's oauthInfo and OauthInfo's
 * socialUserInfo.
 */
package com.zensadex.programmablewalletrnsdk

import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.ExecuteWarning
import circle.programmablewallet.sdk.result.ExecuteResult
import circle.programmablewallet.sdk.result.ExecuteResultData
import circle.programmablewallet.sdk.result.LoginResult
import circle.programmablewallet.sdk.result.OauthInfo
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

internal object BridgeHelper {
  /**
   * Turns an SDK result, warning or error into a JavaScript object; null or any other object gives
   * an empty map.
   */
  fun objectToMap(o: Any?): WritableMap {
    val map = Arguments.createMap()
    // Only the first matching branch writes keys, so an unmatched object leaves the map empty.
    when (o) {
      is ApiError -> {
        // code.value is the same number the module's reject turns into the promise's code string.
        map.putInt("code", o.code.value)
        map.putString("message", o.message)
      }
      is ExecuteWarning -> {
        map.putInt("warningType", o.warningType)
        map.putString("warningString", o.warningString)
      }
      is ExecuteResult -> {
        // Enum constants cross the bridge as their names, for example SIGN_MESSAGE and COMPLETE.
        map.putString("resultType", o.resultType.name)
        map.putString("status", o.status.name)
        // A null data still gives a nested empty map, because objectToMap(null) returns an empty
        // map.
        map.putMap("data", objectToMap(o.data))
      }
      is ExecuteResultData -> {
        map.putString("signature", o.signature)
        map.putString("signedTransaction", o.signedTransaction)
        map.putString("txHash", o.txHash)
        map.putString("v", o.v)
        map.putString("r", o.r)
        map.putString("s", o.s)
      }
      is LoginResult -> {
        map.putString("userToken", o.userToken)
        map.putString("encryptionKey", o.encryptionKey)
        map.putString("refreshToken", o.refreshToken)
        // Unlike data, a missing oauthInfo is sent as null, not as an empty map.
        map.putMap("oauthInfo", o.oauthInfo?.let { objectToMap(it) })
      }
      is OauthInfo -> {
        map.putString("provider", o.provider)
        // The scope list becomes a JavaScript array of strings, or null when absent.
        map.putArray("scope", o.scope?.let { scope ->
          Arguments.createArray().also { array -> scope.forEach { array.pushString(it) } }
        })
        map.putString("socialUserUUID", o.socialUserUUID)
        map.putMap("socialUserInfo", o.socialUserInfo?.let { objectToMap(it) })
      }
      is OauthInfo.SocialUserInfo -> {
        map.putString("name", o.name)
        map.putString("email", o.email)
        map.putString("phone", o.phone)
      }
    }
    return map
  }
}
