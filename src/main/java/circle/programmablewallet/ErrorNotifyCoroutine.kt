/*
 * Logs an error and forwards it to the registered execute callback, returning null when no
 * callback is found.
 */
package circle.programmablewallet

import circle.programmablewallet.sdk.api.ApiError

internal suspend fun errorNotifyCoroutine(error: ApiError, callbackKey: Int?): Boolean? {
    CircleLogger.onError(error)
    val callback = SessionRegistry.getExecuteInstance().getCallback(callbackKey)
    return callback?.onError(error)
}
