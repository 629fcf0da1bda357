package circle.programmablewallet

import circle.programmablewallet.sdk.result.ExecuteResult

internal suspend fun lookupBatchExecuteCoroutine(
    sessionKey: Int,
    sdk: WalletController,
    fromId: String,
    amount: Array<String>,
    toId: Array<String>,
    toAddress: Array<String>,
    mnemonic: String
): ApiResult<CallbackResult<ExecuteResult>> {
    // Without a session, the error returns before setupSecurityQuestions is called.
    val session = SessionRegistry.getExecuteInstance().getSession(sessionKey)
        ?: return ApiResult.ErrorResult(null, CommonErrors.callerInfoNotFoundError)

    val svc = sdk.api
    val apiResp =
        svc.setupSecurityQuestions(
            fromId,
            amount,
            toId,
            toAddress,
            sessionKey,
            session
        )
    // The mnemonic is parsed as the result type after the request returns, then passed to the
    // wrapper with the response and session.
    val resultType = sdk.parseResultType(mnemonic)
    return sdk.wrapApproveResult(apiResp, resultType, session)
}
