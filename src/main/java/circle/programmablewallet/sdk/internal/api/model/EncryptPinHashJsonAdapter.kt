/*
 * Reads and writes EncryptPinHash as a JSON object with the string keys pinhash_struct and otkey.
 * fromJson records the keys it sees in a bit mask. When both keys are present it calls the
 * constructor directly. Otherwise it calls the Kotlin defaults constructor through reflection, so
 * absent fields take their empty-string defaults. That constructor is looked up once and cached
 * for later calls.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class EncryptPinHashJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EncryptPinHash>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("pinhash_struct", "otkey")
    /**
     * One string adapter serves both fields.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "pinhashStruct")

    /**
     * Volatile makes a constructor cached by one thread visible to the others; a race only repeats
     * the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<EncryptPinHash>? = null
    override fun fromJson(reader: JsonReader): EncryptPinHash {
        reader.beginObject()
        var pinhashStruct: String? = null
        var otkey: String? = null
        // A set bit marks a parameter that is still missing and must get its default; the mask
        // starts with every bit set.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    pinhashStruct = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pinhashStruct", "pinhash_struct", reader)
                    // Clears bit 0 for pinhashStruct; a JSON null throws instead of falling back
                    // to the default.
                    mask = mask and 1.inv()
                }
                1 -> {
                    otkey = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("otkey", "otkey", reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 has every bit set except bits 0 and 1, so it means both keys were seen: -1 and ~1 and
        // ~2 = -4.
        return if (mask == -4) {
            // All args are present: use the direct constructor.
            EncryptPinHash(
                pinhashStruct = pinhashStruct!!,
                otkey = otkey!!
            )
        } else {
            // One or more are missing: use the reflective constructor so default values are absorbed.
            val constructorRef = constructorRef ?: EncryptPinHash::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The mask tells the defaults constructor which parameters to replace with "". For
            // example, if only otkey arrives the mask is -3, bit 0 is still set, and pinhashStruct
            // becomes "" while the null passed for it is ignored. The trailing null fills the
            // marker slot.
            constructorRef.newInstance(
                pinhashStruct,
                otkey,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: EncryptPinHash?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both keys are always written, even when they hold their empty defaults.
        writer.name("pinhash_struct")
        stringAdapter.toJson(writer, value.pinhashStruct)
        writer.name("otkey")
        stringAdapter.toJson(writer, value.otkey)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(EncryptPinHash)"
}
