/*
 * Submits answers for a caller id using its registered session and wraps the reply for the
 * callback. If no session is registered, it returns the caller-info-not-found error without
 * calling the service.
 */
package circle.programmablewallet

import circle.programmablewallet.sdk.result.ExecuteResult

internal class SubmitAnswersCoroutine(
    private val id: Int,
    private val controller: WalletController,
    private val answers: Array<String>
) {
    suspend fun execute(): ApiResult<CallbackResult<ExecuteResult>> {
        // Look up the cached caller info for this challenge response
        val sessionInfo = SessionRegistry.getExecuteInstance().getSession(id)
            ?: return ApiResult.ErrorResult(exception = CommonErrors.callerInfoNotFoundError)

        val apiService = controller.api
        val result = apiService.submitAnswers(
            callerKey = id,
            answers = answers,
            callerInfo = sessionInfo
        )

        // No result type is parsed here; only the reply and the session are wrapped.
        return controller.wrapSimpleResult(result, sessionInfo)
    }
}
