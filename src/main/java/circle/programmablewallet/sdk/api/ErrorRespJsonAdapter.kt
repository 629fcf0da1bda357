/*
 * Reads and writes ErrorResp as JSON through Moshi. fromJson walks one object, sends each known
 * name to one of three per-type adapters and clears one bit in a mask for each field it reads. The
 * mask then picks either the plain constructor or a cached reflective constructor that fills
 * defaults for absent fields. toJson writes code, message and errors in that order.
 */
package circle.programmablewallet.sdk.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ErrorRespJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ErrorResp>() {
  /**
   * Order matters here, because selectName returns 0, 1 or 2 by position in this list, matching
   * the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "errors")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val nullableListOfErrorDescriptionAdapter:
      JsonAdapter<List<ErrorResp.ErrorDescription>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ErrorResp.ErrorDescription::class.java), emptySet(), "errors")

  @Volatile
  private var constructorRef: Constructor<ErrorResp>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("ErrorResp").append(')') }

  override fun fromJson(reader: JsonReader): ErrorResp {
    var code: Int? = 0
    var message: String? = null
    var errors: List<ErrorResp.ErrorDescription>? = null
    // Bits 0, 1 and 2 start set and are cleared as code, message and errors are read, so
    // {"code":3} leaves 0xfffffffe.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
              "message", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // A JSON null is accepted here, while code and message throw on null.
          errors = nullableListOfErrorDescriptionAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This equals 0xfffffff8 only when all three bits were cleared, meaning every field was
    // present.
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      ErrorResp(
          code = code!!,
          message = message!!,
          errors = errors
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<ErrorResp> = this.constructorRef ?:
          ErrorResp::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // mask0 marks which arguments were absent, so message gets "" and errors gets null instead
      // of the passed values.
      localConstructor.newInstance(
          code,
          message,
          errors,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ErrorResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("errors")
    nullableListOfErrorDescriptionAdapter.toJson(writer, value_.errors)
    writer.endObject()
  }
}
