package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * NOTE: AUTO-GENERATED. DO NOT EDIT.
 */
internal class AdditionalPinJsonAdapter(moshi: Moshi) : JsonAdapter<AdditionalPin>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("pinHash",
            "hashPinhash",
            "version")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "pinHash")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "version")

    @Volatile
    private var constructorRef: Constructor<AdditionalPin>? = null

    override fun fromJson(reader: JsonReader): AdditionalPin {
        var pinHash: String? = null
        var hashPinhash: String? = null
        var version: Int? = 0
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    pinHash = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    hashPinhash = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        return if (mask == 0xfffffff8.toInt()) {
            // All parameters with primitive types are present.
            // Arguments have this exact order.
            AdditionalPin(
                pinHash = pinHash,
                hashPinhash = hashPinhash,
                version = version!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor = this.constructorRef ?:
            AdditionalPin::class.java.getDeclaredConstructor(String::class.java, String::class.java, Integer.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(
                pinHash,
                hashPinhash,
                version,
                mask,
                /*DefaultConstructorMarker*/null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AdditionalPin?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pinHash")
        stringAdapter.toJson(writer, value_.pinHash)

        writer.name("hashPinhash")
        stringAdapter.toJson(writer, value_.hashPinhash)

        writer.name("version")
        intAdapter.toJson(writer, value_.version)

        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("AdditionalPin").append(')')
    }
}
