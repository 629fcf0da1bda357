/*
 * Logs in through a registered social session. The session is looked up first, then the token and
 * provider go to the controller's api, and handlePerformLogin turns the response into a login
 * result.
 */
package circle.programmablewallet

import android.content.Context
import circle.programmablewallet.sdk.result.LoginResult

internal suspend fun loginCoroutine(
    sessionKey: Int,
    sdk: WalletController,
    token: String,
    provider: String,
    appContext: Context
): ApiResult<InnerSocialCallbackResult<LoginResult>> {
    val session = SessionRegistry.getSocialInstance().getSession(sessionKey)
        ?: return ApiResult.ErrorResult(null, CommonErrors.callerInfoNotFoundError)

    val svc = sdk.api
    val apiResp =
        svc.performLogin(
            token,
            provider,
            sessionKey
        )
    return sdk.handlePerformLogin(appContext, provider, apiResp, session)
}
