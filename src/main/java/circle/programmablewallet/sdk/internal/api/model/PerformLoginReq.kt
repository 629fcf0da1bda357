/*
 * A login request body of four nullable strings, each defaulting to null and mapped by @Json to a
 * JSON key of the same name.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PerformLoginReq(
  @Json(name = "idempotencyKey")
  val idempotencyKey: String? = null,
  @Json(name = "token")
  val token: String? = null,
  @Json(name = "provider")
  val provider: String? = null,
  @Json(name = "platform")
  val platform: String? = null,
)
