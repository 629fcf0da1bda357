/*
 * Request body that carries idempotencyKey, otpToken and otp strings, each nullable and null when
 * absent.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyOtpReq(
    @Json(name = "idempotencyKey")
    val idempotencyKey: String? = null,
    @Json(name = "otpToken")
    val otpToken: String? = null,
    @Json(name = "otp")
    val otp: String? = null
)
