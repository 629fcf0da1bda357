/*
 * Converts a login response into the public LoginResult. ssoUserUUID becomes socialUserUUID, and
 * ssoUserInfo becomes socialUserInfo inside OauthInfo.
 */
package circle.programmablewallet

import circle.programmablewallet.sdk.internal.api.model.PerformLoginResp
import circle.programmablewallet.sdk.result.LoginResult
import circle.programmablewallet.sdk.result.OauthInfo

/**
 * oauthInfo and ssoUserInfo are always built. When the response has no oauthInfo, every field
 * inside them is null.
 */
fun PerformLoginResp.toLoginResult(): LoginResult {
    //oauthInfo
    val oauthInfo =
        OauthInfo(
            provider = this.oauthInfo?.provider,
            scope = this.oauthInfo?.scope,
            socialUserUUID = this.oauthInfo?.ssoUserUUID,
            socialUserInfo =
                OauthInfo.SocialUserInfo(
                    name = this.oauthInfo?.ssoUserInfo?.name,
                    email = this.oauthInfo?.ssoUserInfo?.email,
                    phone = this.oauthInfo?.ssoUserInfo?.phone,
                ),
        )
    // userToken, encryptionKey and refreshToken pass through unchanged and unchecked.
    return LoginResult(
        userToken = this.userToken,
        encryptionKey = this.encryptionKey,
        refreshToken = this.refreshToken,
        oauthInfo = oauthInfo,
    )
}
