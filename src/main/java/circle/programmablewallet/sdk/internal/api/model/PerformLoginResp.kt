/*
 * Holds the login response as seven nullable properties, each read from and written to a JSON key
 * of the same name; PerformLoginRespJsonAdapter does the conversion.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property defaults to null, so an empty JSON object yields an instance with all fields
 * null.
 */
@JsonClass(generateAdapter = true)
data class PerformLoginResp(
    @Json(name = "userToken") val userToken: String? = null,
    @Json(name = "encryptionKey") val encryptionKey: String? = null,
    @Json(name = "userID") val userID: String? = null,
    @Json(name = "userSecret") val userSecret: String? = null,
    @Json(name = "refreshToken") val refreshToken: String? = null,
    @Json(name = "oauthInfo") val oauthInfo: OauthInfo? = null,
    @Json(name = "storageKey") val storageKey: String? = null,
)
