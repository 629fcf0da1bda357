/*
 * Reads and writes VerifyAnswerReq as a JSON object with idempotencyKey and answers keys, using a
 * String adapter and a String-array adapter taken from the given Moshi. fromJson records the keys
 * it sees in a bit mask. It builds the object directly when both keys appeared, or otherwise
 * through a cached defaults-aware constructor. toJson writes both keys in a fixed order.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VerifyAnswerReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VerifyAnswerReq>() {
    private val options: JsonReader.Options = JsonReader.Options.of("idempotencyKey", "answers")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "idempotencyKey")

    /**
     * Types.arrayOf describes String[], so Moshi returns an adapter that reads a JSON array of
     * strings.
     */
    private val answersAdapter: JsonAdapter<Array<String>?> =
            moshi.adapter<Array<String>?>(Types.arrayOf(String::class.java), emptySet(),
            "answers")

    @Volatile
    private var constructorRef: Constructor<VerifyAnswerReq>? = null

    override fun fromJson(reader: JsonReader): VerifyAnswerReq {
        // Bit 0 stands for idempotencyKey and bit 1 for answers; a set bit tells the constructor
        // to use that property's default.
        var idxBits: Int = -1
        var idempotencyKey: String? = null
        var answers: Array<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    idempotencyKey = stringAdapter.fromJson(reader)
                    idxBits = idxBits and 1.inv()
                }
                1 -> {
                    answers = answersAdapter.fromJson(reader)
                    idxBits = idxBits and 2.inv()
                }
            }
        }
        reader.endObject()
        // -4 means both bits were cleared: -1 and ~1 gives -2, then -2 and ~2 gives -4.
        if (idxBits == -4) {
            return VerifyAnswerReq(idempotencyKey, answers)
        } else {
            val _mask = intArrayOf(idxBits)
            val _constructor = constructorRef ?: VerifyAnswerReq::class.java.getDeclaredConstructor(
                String::class.java, Array<String>::class.java, Int::class.javaPrimitiveType,
	Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The trailing null fills the marker parameter; if only answers was read, the mask is
            // -3, so bit 0 is still set and idempotencyKey takes its default.
            return _constructor.newInstance(idempotencyKey, answers, _mask[0], null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: VerifyAnswerReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("idempotencyKey")
        stringAdapter.toJson(writer, value_.idempotencyKey)
        writer.name("answers")
        answersAdapter.toJson(writer, value_.answers)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("VerifyAnswerReq").append(')') }
}
