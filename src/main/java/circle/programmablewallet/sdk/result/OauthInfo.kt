/*
 * Describes an OAuth identity: its provider, scope list, social user id and a nested profile.
 */
package circle.programmablewallet.sdk.result

import java.util.Arrays

data class OauthInfo(
    @JvmField var provider: String? = null,
    @JvmField var scope: Array<String>? = null,
    @JvmField var socialUserUUID: String? = null,
    @JvmField var socialUserInfo: SocialUserInfo? = null
) {
    // Hashes the scope array by its contents.
    override fun hashCode(): Int {
        // Each null field contributes 0, and each later step multiplies the running result by 31
        // before adding the next field's hash.
        var result = provider?.hashCode() ?: 0
        result = 31 * result + (scope?.let { Arrays.hashCode(it) } ?: 0)
        result = 31 * result + (socialUserUUID?.hashCode() ?: 0)
        result = 31 * result + (socialUserInfo?.hashCode() ?: 0)
        return result
    }

    /**
     * Holds the nested profile fields, whose generated hashCode feeds the last step of the outer
     * hash.
     */
    data class SocialUserInfo(
        @JvmField var name: String? = null,
        @JvmField var email: String? = null,
        @JvmField var phone: String? = null
    )
}
