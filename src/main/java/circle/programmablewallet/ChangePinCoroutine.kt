/*
 * Changes the PIN for a registered execute session. The session is looked up first, then the old
 * and new PIN go through the controller's api, and the response is wrapped with the parsed result
 * type.
 */
package circle.programmablewallet

import circle.programmablewallet.sdk.result.ExecuteResult

internal suspend fun changePinCoroutine(
    sessionKey: Int,
    sdk: WalletController,
    pinCode: String,
    newPinCode: String,
    resultType: String
): ApiResult<CallbackResult<ExecuteResult>> {
    val session = SessionRegistry.getExecuteInstance().getSession(sessionKey)
        ?: return ApiResult.ErrorResult(null, CommonErrors.callerInfoNotFoundError)

    val svc = sdk.api
    val apiResp =
        svc.changePin(
            sessionKey,
            pinCode,
            newPinCode,
            session
        )
    val type = sdk.parseResultType(resultType)
    return sdk.wrapApproveResult(apiResp, type, session)
}
