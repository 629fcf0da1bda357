package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

/**
 * JSON adapter for [CircleOldResp].
 *
 * Throws if `value_` is null to avoid emitting a malformed JSON payload.
 */
class CircleOldRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CircleOldResp>() {

     // Adapter for the nested `Response` field.
    private val nullableResponseAdapter: JsonAdapter<CircleOldResp.Response?> =
        moshi.adapter(CircleOldResp.Response::class.java, emptySet(), "response")

      // JSON field options for streaming reader optimization.
    private val options: JsonReader.Options = JsonReader.Options.of("response")

    override fun toString(): String = "GeneratedJsonAdapter(CircleOldResp)"

    /**
     * Parse JSON into [CircleOldResp]. Only the `response` field is read.
     * Unknown fields are skipped.
     */
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): CircleOldResp {
        var response: CircleOldResp.Response? = null
        // Tracks whether the key appeared, so the property keeps its initializer value when
        // "response" is absent.
        var responseSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is "response", so keep it matched to Options.of.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue()
                }
                0 -> {
                    responseSet = true
                    response = nullableResponseAdapter.fromJson(reader) // may be null
                }
            }
        }
        reader.endObject()

        val result = CircleOldResp()
        // An explicit JSON null is assigned as null. A missing key leaves the property untouched.
        if (responseSet) result.response = response

        return result
    }

    /**
     * Serialize [CircleOldResp] to JSON.
     * Throws [NullPointerException] if [value_] is null.
     */
    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: CircleOldResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("response")
        // The nested adapter writes a null value, and the writer drops the name unless it
        // serializes nulls.
        nullableResponseAdapter.toJson(writer, value_.response)
        writer.endObject()
    }
}
