/*
 * Holds an approval response: a nullable status string and optional ApproveData payload.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json

data class ApproveResp(
    @Json(name = "status")
    var status: String? = null,

    @Json(name = "data")
    var data: ApproveData? = null
)
