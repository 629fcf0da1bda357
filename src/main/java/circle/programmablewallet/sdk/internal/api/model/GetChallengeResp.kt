/*
 * Holds a challenge response with six nullable fields, each null by default and decoded from the
 * JSON key of the same name.
 */
package circle.programmablewallet.sdk.internal.api.model

import android.text.TextUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class GetChallengeResp(
    @Json(name = "apiType")
    var apiType: String? = null,
    @Json(name = "requests")
    var requests: Array<ChallengeRequest>? = null,
    @Json(name = "publicKey")
    var publicKey: String? = null,
    @Json(name = "challengeId")
    var challengeId: String? = null,
    @Json(name = "status")
    var status: String? = null,
    @Json(name = "pinCodeUserShare")
    var pinCodeUserShare: String? = null
) {
    /**
     * Returns apiType unless it is null or empty, then falls back to the type of the first
     * request; null requests yields null, while an empty array makes get(0) throw.
     */
    fun resolveApiType(): String? =
        when {
            TextUtils.isEmpty(apiType) -> {
                requests?.get(0)?.type
            }
            else -> apiType
        }
}
