package circle.programmablewallet

import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.BaseCallback2
import circle.programmablewallet.sdk.result.ExecuteResult

/**
 * Logs first, so the error is recorded even when no callback is found under the key. In that case
 * the result is null.
 */
internal suspend fun errorNotifyCoroutine(error: ApiError, callbackKey: Int?): Boolean? {
    CircleLogger.onError(error)
    val cb2 = SessionRegistry.getExecuteInstance().getCallback(callbackKey) as BaseCallback2<ExecuteResult>?
    return cb2?.onError(error)
}
