/*
 * Holds six nullable String properties, each keyed in JSON by its own name; SignTxParamJsonAdapter
 * converts it.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Each property defaults to null when its key is absent.
 */
@JsonClass(generateAdapter = true)
data class SignTxParam(
    @Json(name = "from") val from: String? = null,
    @Json(name = "to") val to: String? = null,
    @Json(name = "nonce") val nonce: String? = null,
    @Json(name = "gasPrice") val gasPrice: String? = null,
    @Json(name = "gasLimit") val gasLimit: String? = null,
    @Json(name = "value") val value: String? = null,
)
