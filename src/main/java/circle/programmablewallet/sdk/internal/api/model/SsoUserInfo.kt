/*
 * Holds name, email and phone as nullable strings that default to null; SsoUserInfoJsonAdapter
 * serializes them under those keys.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SsoUserInfo(
    val name: String? = null,
    val email: String? = null,
    val phone: String? = null,
)
