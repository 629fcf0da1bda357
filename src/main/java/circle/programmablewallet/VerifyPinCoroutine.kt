/*
 * Verifies a PIN for a stored execute session and wraps the reply with that caller's callback.
 */
package circle.programmablewallet

import circle.programmablewallet.sdk.result.ExecuteResult

suspend fun verifyPinCoroutine(sessionKey: Int, controller: WalletController, pin: String): ApiResult<CallbackResult<ExecuteResult>> {
    // A missing session returns callerInfoNotFoundError before the PIN is sent.
    val callerInfo = SessionRegistry.getExecuteInstance().getSession(sessionKey) ?: return ApiResult.ErrorResult(exception = CommonErrors.callerInfoNotFoundError)
    val result = controller.api.verifyPin(sessionKey, pin, callerInfo)
    return controller.wrapSimpleResult(result, callerInfo)
}
