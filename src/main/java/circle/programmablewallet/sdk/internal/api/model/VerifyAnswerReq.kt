/*
 * Request body that holds an idempotency key and an array of answer strings, both nullable and
 * null by default.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyAnswerReq(
    @Json(name = "idempotencyKey")
    val idempotencyKey: String? = null,
    @Json(name = "answers")
    val answers: Array<String>? = null
)
