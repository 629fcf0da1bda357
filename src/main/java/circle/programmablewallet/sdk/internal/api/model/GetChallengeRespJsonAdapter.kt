/*
 * Reads and writes GetChallengeResp as a JSON object with six keys: five strings sharing one
 * adapter and a requests array of ChallengeRequest. fromJson takes the keys in any order and skips
 * unknown ones. It records each key it sees by clearing one bit of a mask. If all six keys
 * appeared it uses the plain constructor; otherwise it reflects on the defaults constructor,
 * cached in constructorRef, so missing fields fall back to null. toJson passes every field, null
 * or not, to the writer in a fixed order.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class GetChallengeRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetChallengeResp>() {
    /**
     * The index of each name is also its bit in the mask: apiType is bit 0 and pinCodeUserShare is
     * bit 5.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("apiType", "requests", "publicKey", "challengeId", "status", "pinCodeUserShare")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "apiType")
    /**
     * Types.arrayOf builds the ChallengeRequest[] type, so Moshi supplies an array adapter.
     */
    private val requestsAdapter: JsonAdapter<Array<ChallengeRequest>?> =
        moshi.adapter(
            Types.arrayOf(ChallengeRequest::class.java),
            emptySet(),
            "requests"
        )

    /**
     * Cached after the first lookup and volatile so that other threads see it.
     */
    @Volatile
    private var constructorRef: Constructor<GetChallengeResp>? = null
    override fun fromJson(reader: JsonReader): GetChallengeResp {
        reader.beginObject()
        // Starts with every bit set; a bit still set at the end marks a parameter the defaults
        // constructor must fill.
        var mask = -1
        var apiType: String? = null
        var requests: Array<ChallengeRequest>? = null
        var publicKey: String? = null
        var challengeId: String? = null
        var status: String? = null
        var pinCodeUserShare: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Unlike EncryptPinHash, an explicit JSON null is accepted here and still
                    // clears the bit; the field ends up null either way because its default is
                    // null.
                    apiType = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    requests = requestsAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    publicKey = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    challengeId = stringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    status = stringAdapter.fromJson(reader)
                    // 0x10 and 0x20 are bits 4 and 5, for status and pinCodeUserShare.
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    pinCodeUserShare = stringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -64 equals ~0x3F, meaning all six low bits are cleared and every key was seen. If only
        // status is missing, the mask is -64 or 16 = -48, so the reflective path runs.
        return if (mask == -64) {
            // All args are present: use the direct constructor.
            GetChallengeResp(
                apiType = apiType,
                requests = requests,
                publicKey = publicKey,
                challengeId = challengeId,
                status = status,
                pinCodeUserShare = pinCodeUserShare
            )
        } else {
            // One or more are missing: use the reflective constructor so default values are absorbed.
            val constructorRef = constructorRef ?: GetChallengeResp::class.java.getDeclaredConstructor(
                String::class.java,
                Array<ChallengeRequest>::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Arguments follow the reflected signature: the six fields, then the mask, then null
            // for the marker.
            constructorRef.newInstance(
                apiType,
                requests,
                publicKey,
                challengeId,
                status,
                pinCodeUserShare,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GetChallengeResp?) {
        // A null top-level value is rejected; wrap the adapter with nullSafe() to allow it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("apiType")
        stringAdapter.toJson(writer, value.apiType)
        writer.name("requests")
        requestsAdapter.toJson(writer, value.requests)
        writer.name("publicKey")
        stringAdapter.toJson(writer, value.publicKey)
        writer.name("challengeId")
        stringAdapter.toJson(writer, value.challengeId)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("pinCodeUserShare")
        stringAdapter.toJson(writer, value.pinCodeUserShare)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GetChallengeResp)"
}
