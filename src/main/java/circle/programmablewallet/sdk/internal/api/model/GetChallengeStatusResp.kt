package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json

/**
 * Holds a challenge's status string and its result, both nullable and null by default.
 */
internal class GetChallengeStatusResp(
    @Json(name = "status")
    var status: String? = null,
    @Json(name = "result")
    var result: ChallengeResponse? = null
)
