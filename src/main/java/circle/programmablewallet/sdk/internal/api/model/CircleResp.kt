/*
 * Models a JSON body with an optional data object carrying an encrypt string, which getEncrypt
 * returns, or null.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CircleResp (
    @Json(name = "data")
    val data: Data?
) {
    fun getEncrypt(): String? {
        return data?.encrypt
    }
    data class Data(
        @Json(name = "encrypt")
        var encrypt: String?
    )
}
