/*
 * Converts SsoUserInfo to and from a JSON object through Moshi. fromJson reads the name, email and
 * phone keys in any order, skips any other key, and records which ones it saw in a bit mask. If
 * all three appeared, it calls the constructor directly; otherwise it calls a default-value
 * constructor that it finds by reflection on first use and then caches. toJson writes the three
 * keys in a fixed order.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SsoUserInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SsoUserInfo>() {
    /**
     * The indexes 0 to 2 of these keys select the when branches and mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "email", "phone")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "name")

    @Volatile
    private var constructorRef: Constructor<SsoUserInfo>? = null

    override fun fromJson(reader: JsonReader): SsoUserInfo {
        var name: String? = null
        var email: String? = null
        var phone: String? = null
        // Starts with all bits set; each key read clears one bit, even when its value is JSON
        // null.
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
                    name = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    email = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    phone = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
            }
        }
        reader.endObject()
        // All three properties were read, so no defaults are needed.
        if (mask0 == 0xfffffff8.toInt()) {
            return SsoUserInfo(name, email, phone)
        }
        // Example: input holding only email leaves mask0 at 0xfffffffd, so bits 0 and 2 make name
        // and phone take their defaults.
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            // The parameters are the three Strings, then the Int mask, then the marker slot that
            // newInstance fills with null.
            constructorRef =
                    SsoUserInfo::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
        }
        return constructorRef.newInstance(name, email, phone, mask0, null)
    }

    /**
     * Null properties are still named; the writer's serializeNulls setting decides whether they
     * appear in the output.
     */
    override fun toJson(writer: JsonWriter, value_: SsoUserInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("phone")
        stringAdapter.toJson(writer, value_.phone)
        writer.endObject()
    }

    /**
     * Capacity 33 is the exact length: a 21-character prefix, the 11-character name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("SsoUserInfo").append(')')
    }
}
