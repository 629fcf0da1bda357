/*
 * Converts PerformLoginReq to and from a JSON object with the keys idempotencyKey, token, provider
 * and platform, using one String adapter for all four values. Reading skips unknown keys and
 * tracks each key seen as a cleared bit in mask0. It then calls the constructor directly when all
 * four keys appeared, or otherwise the cached Kotlin default-argument constructor with the mask.
 * Writing emits the same four keys in the same order.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class PerformLoginReqJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PerformLoginReq>() {
  private val options: JsonReader.Options = JsonReader.Options.of("idempotencyKey", "token",
      "provider", "platform")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "idempotencyKey")

  @Volatile
  private var constructorRef: Constructor<PerformLoginReq>? = null

  override fun fromJson(reader: JsonReader): PerformLoginReq {
    var idempotencyKey: String? = null
    var token: String? = null
    var provider: String? = null
    var platform: String? = null
    // Bit i stands for option index i. For example, a body with only token and platform clears
    // bits 1 and 3, leaving 0xfffffff5; bits 0 and 2 stay set, so idempotencyKey and provider get
    // their null defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          idempotencyKey = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          token = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          provider = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          platform = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters present - invoke the constructor directly.
      return PerformLoginReq(
          idempotencyKey = idempotencyKey,
          token = token,
          provider = provider,
          platform = platform
      )
    }
    // The signature lists the four String parameters, then the int mask and the marker type. It
    // must match the constructor Kotlin generates for default arguments, or getDeclaredConstructor
    // throws NoSuchMethodException.
    val localConstructor: Constructor<PerformLoginReq> = this.constructorRef ?:
        PerformLoginReq::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // The trailing null fills the marker parameter.
    return localConstructor.newInstance(
        idempotencyKey,
        token,
        provider,
        platform,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: PerformLoginReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("idempotencyKey")
    stringAdapter.toJson(writer, value_.idempotencyKey)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("provider")
    stringAdapter.toJson(writer, value_.provider)
    writer.name("platform")
    stringAdapter.toJson(writer, value_.platform)
    writer.endObject()
  }

  /**
   * The capacity 37 is the exact length: 21 + 15 + 1 characters.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PerformLoginReq").append(')') }
}
