/*
 * Converts CircleResp to and from a JSON object holding a single data key, handing the nested
 * value to a Data adapter taken from Moshi. Keys other than data are skipped on read.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

/**
 * JSON adapter for [CircleResp].
 */
class CircleRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CircleResp>() {

    // Nullable field adapter for the nested `data` object.
    private val nullableDataAdapter: JsonAdapter<CircleResp.Data?> =
        moshi.adapter(CircleResp.Data::class.java, emptySet(), "data")

    private val options: JsonReader.Options = JsonReader.Options.of("data")

    override fun toString(): String = "GeneratedJsonAdapter(CircleResp)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): CircleResp {
        // Stays null when the key is absent or given as null; if data appears more than once, the
        // last value wins.
        var data: CircleResp.Data? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    data = nullableDataAdapter.fromJson(reader)
                }
                else -> { /* ignore */ }
            }
        }
        reader.endObject()

        // Construct immutable data class (nullable field allowed)
        return CircleResp(
            data = data
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: CircleResp?) {
        // Unlike fromJson's tolerance of a missing key, this rejects a null input outright. The
        // data name is always passed to the writer, and null data goes through the nullable
        // adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullableDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
