/*
 * Holds a parsed challenge response: a numeric type that defaults to 0, plus an optional wallet id
 * and Transaction that are null when absent.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChallengeResponse(
    @Json(name = "type")
    val type: Long = 0,

    @Json(name = "walletId")
    val walletId: String? = null,

    @Json(name = "transaction")
    val transaction: Transaction? = null
)
