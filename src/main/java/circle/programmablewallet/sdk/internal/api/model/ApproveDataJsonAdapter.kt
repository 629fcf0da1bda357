/*
 * Reads and writes ApproveData as a JSON object with six nullable string keys. fromJson records in
 * a bit mask which keys appeared. If all six appeared, it calls the primary constructor; otherwise
 * it calls Kotlin's synthetic defaults constructor through a cached reflective handle, so absent
 * fields take ApproveData's declared defaults. toJson writes the same six names in a fixed order.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ApproveDataJsonAdapter(moshi: Moshi) : JsonAdapter<ApproveData>() {
  /**
   * The index order here must match the when branches in fromJson and the bit each branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("signature", "signedTransaction",
      "txHash", "v", "r", "s")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "signature")

  /**
   * Looked up on the first partial object and reused after that; Volatile makes a stored handle
   * visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<ApproveData>? = null

  override fun fromJson(reader: JsonReader): ApproveData {
    var signature: String? = null
    var signedTransaction: String? = null
    var txHash: String? = null
    var v: String? = null
    var r: String? = null
    var s: String? = null
    reader.beginObject()
    // All bits start set, and each key read clears its own bit, so a bit still set marks a field
    // left to its default. An explicit JSON null still clears the bit and stores null.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          signature = stringAdapter.fromJson(reader)
          mask = mask and 1.inv()
        }
        1 -> {
          signedTransaction = stringAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          txHash = stringAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        3 -> {
          v = stringAdapter.fromJson(reader)
          mask = mask and 8.inv()
        }
        4 -> {
          r = stringAdapter.fromJson(reader)
          mask = mask and 16.inv()
        }
        5 -> {
          s = stringAdapter.fromJson(reader)
          mask = mask and 32.inv()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFC0 has bits 0 to 5 clear, which means every key appeared. For example, if only
    // signature and v are present, the mask is -1 with bits 0 and 3 cleared, which is 0xFFFFFFF6,
    // so the reflective path runs.
    if (mask == 0xFFFFFFC0.toInt()) {
      return ApproveData(
          signature = signature,
          signedTransaction = signedTransaction,
          txHash = txHash,
          v = v,
          r = r,
          s = s
      )
    } else {
      val localConstructor: Constructor<ApproveData> = this.constructorRef ?:
          ApproveData::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          signature,
          signedTransaction,
          txHash,
          v,
          r,
          s,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApproveData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("signature")
    stringAdapter.toJson(writer, value_.signature)
    writer.name("signedTransaction")
    stringAdapter.toJson(writer, value_.signedTransaction)
    writer.name("txHash")
    stringAdapter.toJson(writer, value_.txHash)
    writer.name("v")
    stringAdapter.toJson(writer, value_.v)
    writer.name("r")
    stringAdapter.toJson(writer, value_.r)
    writer.name("s")
    stringAdapter.toJson(writer, value_.s)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) { append("GeneratedJsonAdapter(ApproveData)") }
}
