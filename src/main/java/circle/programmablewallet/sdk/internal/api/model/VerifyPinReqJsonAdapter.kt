/*
 * Converts VerifyPinReq to and from a JSON object with two string members and a nested
 * additionalPinhash object, which an AdditionalPin adapter from the same Moshi instance handles.
 * fromJson clears one mask bit for each member it finds. Unless all three were found, it calls the
 * default-argument constructor through reflection, so absent members take the class's null
 * defaults.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class VerifyPinReqJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VerifyPinReq>() {
  private val options: JsonReader.Options = JsonReader.Options.of("idempotencyKey",
      "hashPinhash", "additionalPinhash")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "idempotencyKey")

  private val additionalPinhashAdapter: JsonAdapter<AdditionalPin> =
      moshi.adapter(AdditionalPin::class.java, emptySet(), "additionalPinhash")

  @Volatile
  private var constructorRef: Constructor<VerifyPinReq>? = null

  override fun fromJson(reader: JsonReader): VerifyPinReq {
    var idempotencyKey: String? = null
    var hashPinhash: String? = null
    var additionalPinhash: AdditionalPin? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Names missing from options give -1 and are skipped along with their values, so extra
      // members never fail the read.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          idempotencyKey = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          hashPinhash = stringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          additionalPinhash = additionalPinhashAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with bits 1, 2 and 4 cleared, meaning all three members were read; a body
    // holding only idempotencyKey leaves 0xfffffff9 and takes the reflective branch.
    if (mask0 == 0xfffffff8.toInt()) {
      return VerifyPinReq(
        idempotencyKey = idempotencyKey,
        hashPinhash = hashPinhash,
        additionalPinhash = additionalPinhash,
      )
    } else {
      val localConstructor: Constructor<VerifyPinReq> = this.constructorRef ?:
          VerifyPinReq::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          AdditionalPin::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).
          also { this.constructorRef = it }
      // The mask marks which arguments the constructor replaces with defaults, and null fills its
      // marker parameter.
      return localConstructor.newInstance(
          idempotencyKey,
          hashPinhash,
          additionalPinhash,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null, and additionalPinhash is written through its
   * own adapter.
   */
  override fun toJson(writer: JsonWriter, value_: VerifyPinReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("idempotencyKey")
    stringAdapter.toJson(writer, value_.idempotencyKey)
    writer.name("hashPinhash")
    stringAdapter.toJson(writer, value_.hashPinhash)
    writer.name("additionalPinhash")
    additionalPinhashAdapter.toJson(writer, value_.additionalPinhash)
    writer.endObject()
  }

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("VerifyPinReq").append(')') }
}
