/*
 * Sends a user's PIN and challenge answers for one caller key, then turns the service reply into a
 * callback result. A session must already be registered for the key. Without one, the call returns
 * the caller-info-not-found error before any request is made.
 */
package circle.programmablewallet

import circle.programmablewallet.sdk.internal.api.model.ChallengeRequest
import circle.programmablewallet.sdk.result.ExecuteResult

internal class AnswerChallengesCoroutine(
    private val id: Int,
    private val controller: WalletController,
    private val pin: String,
    private val answers: Array<String>,
    private val requests: Array<ChallengeRequest>,
    private val resultType: String
) {
    suspend fun execute(): ApiResult<CallbackResult<ExecuteResult>> {
        // Look up the cached caller info for this challenge response
        val sessionInfo = SessionRegistry.getExecuteInstance().getSession(id)
            ?: return ApiResult.ErrorResult(exception = CommonErrors.callerInfoNotFoundError)

        val apiService = controller.api
        // The same id is used as the session lookup key and as callerKey.
        val result = apiService.answerChallenges(
            callerKey = id,
            pinCode = pin,
            answers = answers,
            details = requests,
            callerInfo = sessionInfo
        )

        // Wrap the result for the callback
        val resultTypeValue = controller.parseResultType(resultType)
        return controller.wrapApproveResult(result, resultTypeValue, sessionInfo)
    }
}
