/*
 * Moshi-mapped model holding signature, signedTransaction, txHash, v, r and s as nullable strings;
 * each stays null when absent from JSON.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApproveData(
    @Json(name = "signature")
    var signature: String? = null,
    @Json(name = "signedTransaction")
    var signedTransaction: String? = null,
    @Json(name = "txHash")
    var txHash: String? = null,
    @Json(name = "v")
    var v: String? = null,
    @Json(name = "r")
    var r: String? = null,
    @Json(name = "s")
    var s: String? = null,
)
