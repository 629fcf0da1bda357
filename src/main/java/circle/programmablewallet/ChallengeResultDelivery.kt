/*
 * Delivers a fetched challenge. Validation errors are logged and sent to the callback, a PENDING
 * challenge goes on to nextCall, and any other status becomes an ExecuteResult for the callback.
 */
package circle.programmablewallet

import circle.programmablewallet.sdk.api.Callback
import circle.programmablewallet.sdk.internal.api.model.GetChallengeResp
import circle.programmablewallet.sdk.result.ExecuteResult
import circle.programmablewallet.sdk.result.ExecuteResultStatus
import circle.programmablewallet.sdk.result.ExecuteResultType

internal suspend fun challengeResultDelivery(
    challengeResp: ApiResult<GetChallengeResp>,
    checkPinCodeUserShare: Boolean,
    callback: Callback<ExecuteResult>,
    nextCall: (GetChallengeResp) -> Unit
) {
    // A non-null value means validation failed, so the function returns early and neither nextCall
    // nor onResult runs.
    val nullOrError = validateChallenge(challengeResp, checkPinCodeUserShare)
    if (nullOrError != null) {
        CircleLogger.onError(nullOrError)
        callback.onError(nullOrError)
        return
    }

    // If validation returned null for a non-success result, nothing further is called.
    if (challengeResp is ApiResult.SuccessResult) {
        // Only the exact string PENDING continues the flow.
        if (challengeResp.data.status == "PENDING") {
            nextCall(challengeResp.data)
        } else {
            val resultType =
                ExecuteResultType.getType(challengeResp.data.resolveApiType())
            val executeResult =
                ExecuteResult(
                    resultType,
                    ExecuteResultStatus.getStatus(challengeResp.data.status)
                )
            callback.onResult(executeResult)
        }
    }
}
