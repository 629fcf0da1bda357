/*
 * Holds two strings read from the JSON keys pinhash_struct and otkey, each empty by default; the
 * nested PinhashStruct maps one pinhash key.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class EncryptPinHash(
    @Json(name = "pinhash_struct")
    var pinhashStruct: String = "",
    @Json(name = "otkey")
    var otkey: String = ""
) {
    data class PinhashStruct(
        @Json(name = "pinhash")
        var pinHash: String = ""
    )
}
