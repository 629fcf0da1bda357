package circle.programmablewallet.sdk.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * NOTE: AUTO-GENERATED. DO NOT EDIT.
 */
class ErrorResp_ErrorDescriptionJsonAdapter(moshi: Moshi) :
        JsonAdapter<ErrorResp.ErrorDescription>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of(
                    "constraints",
                    "error",
                    "invalidValue",
                    "location",
                    "message")

    private val mutableMapOfNullableStringNullableAnyAdapter:
            JsonAdapter<MutableMap<String?, Any?>> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java,
            String::class.java,
            Any::class.java), emptySet(), "constraints")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "error")

    private val nullableAnyAdapter: JsonAdapter<Any?> =
            moshi.adapter(Any::class.java, emptySet(), "invalidValue")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<ErrorResp.ErrorDescription>? = null

    override fun fromJson(reader: JsonReader): ErrorResp.ErrorDescription {
        var constraints: MutableMap<String?, Any?>? = null
        var error: String? = null
        var invalidValue: Any? = null
        var location: String? = null
        var message: String? = null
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
                    constraints = mutableMapOfNullableStringNullableAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("constraints", "constraints", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    error = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("error", "error", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    invalidValue = nullableAnyAdapter.fromJson(reader)
                }
                3 -> {
                    location = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("location", "location", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        return if (mask == 0xffffffe4.toInt()) {
            // All parameters with primitive types are present.
            // Arguments have this exact order.
            ErrorResp.ErrorDescription(
                constraints = constraints as MutableMap<String, Any?>,
                error = error!!,
                invalidValue = invalidValue,
                location = location!!,
                message = message
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor = this.constructorRef ?:
            ErrorResp.ErrorDescription::class.java.getDeclaredConstructor(Map::class.java, String::class.java, Any::class.java, String::class.java, String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(
                constraints,
                error,
                invalidValue,
                location,
                message,
                mask,
                /*DefaultConstructorMarker*/null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ErrorResp.ErrorDescription?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("constraints")
        mutableMapOfNullableStringNullableAnyAdapter.toJson(writer, value_.constraints as MutableMap<String?, Any?>)

        writer.name("error")
        stringAdapter.toJson(writer, value_.error)

        writer.name("invalidValue")
        nullableAnyAdapter.toJson(writer, value_.invalidValue)

        writer.name("location")
        stringAdapter.toJson(writer, value_.location)

        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)

        writer.endObject()
    }

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("ErrorResp.ErrorDescription").append(')')
    }
}
