/*
 * Response model with six nullable strings, among them tokens and keys, each null when the JSON
 * lacks it.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyOtpResp(
    @Json(name = "userToken")
    val userToken: String? = null,
    @Json(name = "encryptionKey")
    val encryptionKey: String? = null,
    @Json(name = "userID")
    val userId: String? = null,
    @Json(name = "userSecret")
    val userSecret: String? = null,
    @Json(name = "refreshToken")
    val refreshToken: String? = null,
    @Json(name = "storageKey")
    val storageKey: String? = null
)
