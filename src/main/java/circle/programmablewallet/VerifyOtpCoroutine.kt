/*
 * Verifies an OTP for a stored login session and turns the reply into a login callback result.
 */
package circle.programmablewallet

import android.content.Context

import circle.programmablewallet.sdk.result.LoginResult

suspend fun verifyOtpCoroutine(sessionKey: Int, controller: WalletController, otpToken: String, otp: String, context: Context): ApiResult<CallbackResult<LoginResult>> {
    // The session is looked up before any network call, and a missing session returns
    // callerInfoNotFoundError without contacting the server.
    val callerInfo = SessionRegistry.getLoginInstance().getSession(sessionKey) ?: return ApiResult.ErrorResult(exception = CommonErrors.callerInfoNotFoundError)
    val result = controller.api.verifyOtp(otpToken, otp, sessionKey)
    return controller.handleVerifyOtp(context, result, callerInfo)
}
