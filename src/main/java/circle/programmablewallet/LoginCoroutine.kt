package circle.programmablewallet

import android.content.Context
import circle.programmablewallet.sdk.result.LoginResult

private suspend fun loginCoroutine(
    sessionKey: Int,
    sdk: WalletController,
    providerType: String,
    authCode: String,
    appContext: Context
): ApiResult<SocialCallbackResult<LoginResult>> {
    // Sessions come from loginCallers, not executeCallers. A missing session returns an error
    // before performLogin runs.
    val session = SessionRegistry.loginCallers().getSession(sessionKey)
        ?: return ApiResult.ErrorResult(null, CommonErrors.getCallerInfoNotFoundError())

    val svc = WalletController.getApiService(sdk)
    val apiResp =
        svc.performLogin(
            providerType,
            authCode,
            sessionKey
        )
    return WalletController.handlePerformLoginProxy(sdk, appContext, authCode, apiResp, session)
}
