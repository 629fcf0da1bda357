/*
 * Holds an optional transaction id, which Moshi reads from the JSON key id.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Transaction(
    @Json(name = "id")
    val id: String? = null
)
