/*
 * Moshi-mapped PIN model; fields missing from JSON keep their defaults, empty strings and version
 * 0.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdditionalPin(
    @Json(name = "pinHash")
    var pinHash: String? = "",
    @Json(name = "hashPinhash")
    var hashPinhash: String? = "",
    @Json(name = "version")
    var version: Int = 0,
)
