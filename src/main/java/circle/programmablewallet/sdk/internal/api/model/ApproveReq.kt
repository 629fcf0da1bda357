/*
 * Carries the body of an approval request: a required idempotencyKey plus optional PIN hashes,
 * security questions and answers, and device details. The annotations map each field to its JSON
 * key, with pinHash sent as pinhash.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Because some fields are arrays, the data-class equals and hashCode compare them by reference,
 * not by content.
 */
@JsonClass(generateAdapter = true)
data class ApproveReq(
    @Json(name = "idempotencyKey")
    var idempotencyKey: String,

    @Json(name = "pinhash")
    var pinHash: String? = null,
    @Json(name = "hashPinhash")
    var hashPinhash: String? = null,

    @Json(name = "newPinhash")
    var newPinhash: String? = null,
    @Json(name = "hashNewPinhash")
    var hashNewPinhash: String? = null,

    @Json(name = "additionalPinhash")
    var additionalPinhash: AdditionalPin? = null,

    @Json(name = "deviceInfo")
    var deviceInfo: DeviceInfo = DeviceInfo(),

    @Json(name = "questions")
    var questions: Array<String>? = null,

    @Json(name = "answers")
    var answers: Array<String>? = null,

    @Json(name = "answerHint")
    var answerHint: Array<String>? = null,

    @Json(name = "pinType")
    var pinType: String? = null,
)
