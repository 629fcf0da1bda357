package circle.programmablewallet

import circle.programmablewallet.sdk.result.ExecuteResult

internal suspend fun walletLookupCoroutine(
    sessionKey: Int,
    sdk: WalletController,
    context: String,
    token: String,
    mnemonic: String
): ApiResult<CallbackResult<ExecuteResult>> {
    // A missing session for this key ends the call with a caller-info-not-found error before any
    // service request is made.
    val session = SessionRegistry.getExecuteInstance().getSession(sessionKey)
        ?: return ApiResult.ErrorResult(null, CommonErrors.callerInfoNotFoundError)

    val svc = sdk.api
    val apiResp =
        svc.changePin(
            sessionKey,
            context,
            token,
            session
        )
    val resultType = sdk.parseResultType(mnemonic)
    return sdk.wrapApproveResult(apiResp, resultType, session)
}
