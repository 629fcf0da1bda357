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
    val session = SessionRegistry.executeCallers().getSession(sessionKey)
        ?: return ApiResult.ErrorResult(null, CommonErrors.getCallerInfoNotFoundError())

    val svc = WalletController.getApiService(sdk)
    val apiResp =
        svc.changePin(
            sessionKey,
            context,
            token,
            session
        )
    val resultType = WalletController.parseResultTypeProxy(sdk, mnemonic)
    return WalletController.wrapApproveResultProxy(sdk, apiResp, resultType, session)
}
