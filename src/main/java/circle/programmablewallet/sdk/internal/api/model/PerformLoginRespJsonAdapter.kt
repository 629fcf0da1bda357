/*
 * Converts PerformLoginResp to and from a JSON object through Moshi. fromJson matches each key to
 * an index in options, keeps its value in a local and clears that index's bit in a mask. At the
 * end it calls the plain constructor if all seven keys appeared; otherwise it calls a
 * default-value constructor found by reflection, passing the mask, and caches that constructor for
 * later calls. toJson writes all seven keys in a fixed order with the same delegate adapters.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PerformLoginRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PerformLoginResp>() {
    /**
     * The position of each key here is the index selectName returns, and fromJson uses it both as
     * the when branch and as the mask bit, so reordering keys without changing both misassigns
     * values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userToken", "encryptionKey",
            "userID", "userSecret", "refreshToken", "oauthInfo", "storageKey")

    /**
     * One adapter serves all six String properties, and a JSON null reads as null.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "userToken")

    private val oauthInfoAdapter: JsonAdapter<OauthInfo?> = moshi.adapter(OauthInfo::class.java,
            emptySet(), "oauthInfo")

    @Volatile
    private var constructorRef: Constructor<PerformLoginResp>? = null

    override fun fromJson(reader: JsonReader): PerformLoginResp {
        var userToken: String? = null
        var encryptionKey: String? = null
        var userID: String? = null
        var userSecret: String? = null
        var refreshToken: String? = null
        var oauthInfo: OauthInfo? = null
        var storageKey: String? = null
        // All bits start set. Reading a key clears its bit even when the value is JSON null, so a
        // bit still set after the loop means that key was absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and its bit simply stays cleared.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    userToken = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    encryptionKey = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    userID = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    userSecret = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    refreshToken = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    oauthInfo = oauthInfoAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    storageKey = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
            }
        }
        reader.endObject()
        // All seven properties were read, so no defaults are needed.
        if (mask0 == 0xffffff80.toInt()) {
            return PerformLoginResp(userToken, encryptionKey, userID, userSecret, refreshToken,
                    oauthInfo, storageKey)
        }
        // Example: with only userToken and userID present, bits 0 and 2 are cleared and mask0 is
        // 0xfffffffa, so bits 1 and 3 to 6 make the constructor use defaults for the other five
        // properties.
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            // This is the constructor Kotlin emits for default arguments: the seven properties,
            // then the Int mask, then a marker parameter that receives null below.
            constructorRef =
                    PerformLoginResp::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, OauthInfo::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
        }
        return constructorRef.newInstance(userToken, encryptionKey, userID, userSecret, refreshToken,
                oauthInfo, storageKey, mask0, null)
    }

    /**
     * Null properties are still named here; the writer's serializeNulls setting decides whether
     * those pairs appear in the output.
     */
    override fun toJson(writer: JsonWriter, value_: PerformLoginResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userToken")
        stringAdapter.toJson(writer, value_.userToken)
        writer.name("encryptionKey")
        stringAdapter.toJson(writer, value_.encryptionKey)
        writer.name("userID")
        stringAdapter.toJson(writer, value_.userID)
        writer.name("userSecret")
        stringAdapter.toJson(writer, value_.userSecret)
        writer.name("refreshToken")
        stringAdapter.toJson(writer, value_.refreshToken)
        writer.name("oauthInfo")
        oauthInfoAdapter.toJson(writer, value_.oauthInfo)
        writer.name("storageKey")
        stringAdapter.toJson(writer, value_.storageKey)
        writer.endObject()
    }

    /**
     * Capacity 38 is the exact length of the result: a 21-character prefix, the 16-character class
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PerformLoginResp").append(')')
    }
}
