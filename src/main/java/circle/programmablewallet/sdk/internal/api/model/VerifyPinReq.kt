/*
 * Request body with an idempotency key and two PIN hash fields, all nullable, defaulting to null,
 * serialized under their own property names.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class VerifyPinReq(
  @Json(name = "idempotencyKey")
  val idempotencyKey: String? = null,
  @Json(name = "hashPinhash")
  val hashPinhash: String? = null,
  @Json(name = "additionalPinhash")
  val additionalPinhash: AdditionalPin? = null
)
