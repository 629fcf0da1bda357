package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class DeviceDetailInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceDetailInfo>() {

    // JsonReader field selector. Using Options keeps streaming parse fast.
    private val options: JsonReader.Options = JsonReader.Options.of("model", "version")

    /**
     * One adapter serves both fields because both are non-null String.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "model")

    // Cached defaults constructor, looked up lazily on first use.
    @Volatile
    private var nullableConstructorRef: Constructor<DeviceDetailInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DeviceDetailInfo)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): DeviceDetailInfo {
        // This mask is passed to the defaults constructor, where each set bit selects that
        // parameter's default.
        var mask = -1         // bit==1 -> missing field, 0 -> present

        var model: String? = null
        var version: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() } // unknown key: skip
                0 -> {
                    // An explicit JSON null throws rather than falling back to the "" default.
                    model = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("model", "model", reader)
                    mask = mask and 1.inv()   // mark present: clear bit0
                }
                1 -> {
                    version = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("version", "version", reader)
                    mask = mask and 2.inv()  // mark present: clear bit1
                }
            }
        }
        reader.endObject()

        // If all fields were present, call the primary constructor.
        if (mask == -4) {
            // Reached when mask is -1 with bits 0 and 1 cleared, which is -4. Each bit is cleared
            // only after a non-null read, so neither value is null here.
            return DeviceDetailInfo(
                model = model!!,
                version = version!!
            )
        }

        // Fallback path: at least one field missing -> construct via reflection
        // It needs to know missing fields to assign default value.
        val ctor = nullableConstructorRef ?: run {
            // The signature must mirror the primary parameters (String, String), then the Int
            // mask, then the marker. A new field needs a parameter and a mask bit.
            val found = DeviceDetailInfo::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { nullableConstructorRef = it }
            found
        }

        // The last argument fills the synthetic DefaultConstructorMarker parameter.
        return ctor.newInstance(model, version, mask, null)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: DeviceDetailInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("model")
        stringAdapter.toJson(writer, value_.model)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.endObject()
    }
}
