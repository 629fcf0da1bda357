/*
 * Converts SignTxParam to and from a JSON object through Moshi, with one shared String adapter for
 * all six properties. fromJson clears one mask bit per key it reads. It then builds the object
 * directly when all six keys were seen, or else through a cached constructor found by reflection,
 * which takes the mask and fills in defaults for the keys that were not seen. toJson always writes
 * the six keys in the same order.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SignTxParamJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SignTxParam>() {
    /**
     * The index of each key here is both its branch number and its mask bit in fromJson, so the
     * three must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("from", "to",
            "nonce", "gasPrice", "gasLimit", "value")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "from")

    @Volatile
    private var constructorRef: Constructor<SignTxParam>? = null

    override fun fromJson(reader: JsonReader): SignTxParam {
        var from: String? = null
        var to: String? = null
        var nonce: String? = null
        var gasPrice: String? = null
        var gasLimit: String? = null
        var value: String? = null
        // -1 sets every bit; any bit still set after the loop marks a property missing from the
        // input.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    from = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    to = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    nonce = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    gasPrice = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    gasLimit = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    value = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
            }
        }
        reader.endObject()
        // All six properties were read, so no defaults are needed.
        if (mask0 == 0xffffffc0.toInt()) {
            return SignTxParam(from, to, nonce, gasPrice, gasLimit, value)
        }
        // Example: input with only from and to gives mask0 0xfffffffc; bits 2 to 5 stay set, so
        // nonce, gasPrice, gasLimit and value get their defaults.
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            // The signature is that of the Kotlin default-argument constructor: six Strings, the
            // Int mask and a marker parameter, which is passed null below.
            constructorRef =
                    SignTxParam::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
        }
        return constructorRef.newInstance(from, to, nonce, gasPrice, gasLimit, value, mask0, null)
    }

    /**
     * Null properties are still named; the writer's serializeNulls setting decides whether those
     * pairs are emitted.
     */
    override fun toJson(writer: JsonWriter, value_: SignTxParam?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("from")
        stringAdapter.toJson(writer, value_.from)
        writer.name("to")
        stringAdapter.toJson(writer, value_.to)
        writer.name("nonce")
        stringAdapter.toJson(writer, value_.nonce)
        writer.name("gasPrice")
        stringAdapter.toJson(writer, value_.gasPrice)
        writer.name("gasLimit")
        stringAdapter.toJson(writer, value_.gasLimit)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    /**
     * Capacity 33 matches the result exactly: a 21-character prefix, the 11-character class name
     * and one parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("SignTxParam").append(')')
    }
}
