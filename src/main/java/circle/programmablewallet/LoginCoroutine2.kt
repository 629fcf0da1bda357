package circle.programmablewallet

import android.content.Context

import circle.programmablewallet.sdk.result.LoginResult

suspend fun loginCoroutine2(sessionKey: Int, controller: WalletController, phone: String, otp: String, context: Context): ApiResult<CallbackResult<LoginResult>> {
    // A session key with no registered caller fails here, before verifyOtp is ever called.
    val callerInfo = SessionRegistry.getLoginInstance().getSession(sessionKey) ?: return ApiResult.ErrorResult(exception = CommonErrors.callerInfoNotFoundError)
    val result = controller.api.verifyOtp(phone, otp, sessionKey)
    return controller.handleVerifyOtp(context, result, callerInfo)
}
