/*
 * Bundles login tokens, an encryption key and optional OAuth details, all nullable and defaulting
 * to null.
 */
package circle.programmablewallet.sdk.result

data class LoginResult(
    @JvmField var userToken: String? = null,
    @JvmField var encryptionKey: String? = null,
    @JvmField var refreshToken: String? = null,
    @JvmField var oauthInfo: OauthInfo? = null
)
