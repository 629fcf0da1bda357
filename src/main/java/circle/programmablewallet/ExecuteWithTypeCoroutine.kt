package circle.programmablewallet

import circle.programmablewallet.sdk.result.ExecuteResult

private suspend fun executeWithTypeCoroutine(
    sessionKey: Int,
    sdk: WalletController,
    responseType: String,
    requestHash: String
): ApiResult<CallbackResult<ExecuteResult>> {
    val session = SessionRegistry.executeCallers().getSession(sessionKey)
    // The type is parsed before the session check, so it runs even when the lookup fails. The same
    // parsed type is sent to approveOperation and to the wrapper.
    val expectedType = WalletController.parseResultTypeProxy(sdk, responseType)

    if (session == null) {
        return ApiResult.ErrorResult(
            null,
            CommonErrors.getCallerInfoNotFoundError()
        )
    }

    val svc = WalletController.getApiService(sdk)
    val apiResp =
        svc.approveOperation(
            sessionKey,
            requestHash,
            expectedType,
            session
        )
    return WalletController.wrapApproveResultProxy(sdk, apiResp, expectedType, session)
}
