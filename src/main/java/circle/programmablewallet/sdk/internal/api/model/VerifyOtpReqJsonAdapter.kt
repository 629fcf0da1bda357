/*
 * Converts VerifyOtpReq to and from a JSON object with idempotencyKey, otpToken and otp keys. One
 * String adapter handles all three values, because each is a nullable string. fromJson accepts the
 * keys in any order and clears one mask bit for each key it finds. It then chooses either the
 * plain constructor or a cached defaults-aware one. toJson always writes the three keys in the
 * same order.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VerifyOtpReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VerifyOtpReq>() {
    private val options: JsonReader.Options = JsonReader.Options.of("idempotencyKey", "otpToken",
        "otp")

    /**
     * The name passed here only labels lookup errors; the same adapter also serves otpToken and
     * otp.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "idempotencyKey")

    @Volatile
    private var constructorRef: Constructor<VerifyOtpReq>? = null

    override fun fromJson(reader: JsonReader): VerifyOtpReq {
        var idxBits: Int = -1
        var idempotencyKey: String? = null
        var otpToken: String? = null
        var otp: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options (0, 1 or 2), or -1 for any other key;
            // a repeated key overwrites the earlier value.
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
                    otpToken = stringAdapter.fromJson(reader)
                    idxBits = idxBits and 2.inv()
                }
                2 -> {
                    otp = stringAdapter.fromJson(reader)
                    idxBits = idxBits and 4.inv()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 0, 1 and 2 cleared, meaning all three keys appeared; if only otp is
        // missing, the mask stays at -4.
        if (idxBits == -8) {
            return VerifyOtpReq(idempotencyKey, otpToken, otp)
        } else {
            val _mask = intArrayOf(idxBits)
            val _constructor = constructorRef ?: VerifyOtpReq::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it }
            return _constructor.newInstance(idempotencyKey, otpToken, otp, _mask[0], null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: VerifyOtpReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("idempotencyKey")
        stringAdapter.toJson(writer, value_.idempotencyKey)
        writer.name("otpToken")
        stringAdapter.toJson(writer, value_.otpToken)
        writer.name("otp")
        stringAdapter.toJson(writer, value_.otp)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("VerifyOtpReq").append(')') }
}
