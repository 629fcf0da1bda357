/*
 * Approves an operation for a registered execute session. The PIN and parsed result type go to the
 * controller's api, and the response is wrapped with that same type.
 */
package circle.programmablewallet

import circle.programmablewallet.sdk.result.ExecuteResult

internal suspend fun executeWithTypeCoroutine(
    sessionKey: Int,
    sdk: WalletController,
    resultType: String,
    pinCode: String
): ApiResult<CallbackResult<ExecuteResult>> {
    val session = SessionRegistry.getExecuteInstance().getSession(sessionKey)
    // This runs before the null check, so the type is parsed even when the session is missing.
    val expectedType = sdk.parseResultType(resultType)

    if (session == null) {
        return ApiResult.ErrorResult(
            null,
            CommonErrors.callerInfoNotFoundError
        )
    }

    val svc = sdk.api
    val apiResp =
        svc.approveOperation(
            sessionKey,
            pinCode,
            expectedType,
            session
        )
    return sdk.wrapApproveResult(apiResp, expectedType, session)
}
