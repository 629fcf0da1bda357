/*
 * Holds a model and version string pair, both defaulting to empty when absent from JSON.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceDetailInfo(
    @Json(name = "model")
    var model: String = "",
    @Json(name = "version")
    var version: String = "",
)
