/*
 * Converts GetSdkConfigResp to and from a JSON object with the single key "promptUI", reading and
 * writing its value through a Moshi Boolean adapter. fromJson skips unknown keys and records in a
 * bit mask whether "promptUI" appeared. If it appeared, fromJson calls the ordinary constructor.
 * If not, it looks up the Kotlin default-argument constructor once, caches it, and calls it
 * reflectively with the mask so the missing property takes its default. toJson writes the key for
 * any non-null value and throws on null.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
internal class GetSdkConfigRespJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GetSdkConfigResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("promptUI")

  private val promptUIAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "promptUI")

  @Volatile
  private var constructorRef: Constructor<GetSdkConfigResp>? = null

  override fun fromJson(reader: JsonReader): GetSdkConfigResp {
    var promptUI: Boolean? = null
    // Every bit starts set. Clearing bit 0 means promptUI was read from JSON; a set bit tells the
    // default-argument constructor to use the default instead. For example, an empty object leaves
    // -1, and a present key leaves 0xfffffffe.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          promptUI = promptUIAdapter.fromJson(reader)
          // If the key is repeated, the later value overwrites promptUI and the bit simply stays
          // cleared.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters present - invoke the constructor directly.
      return GetSdkConfigResp(
          promptUI = promptUI
      )
    }
    // The lookup runs only while the cache is empty. The field is volatile, so a constructor
    // cached on one thread is seen by others; concurrent first calls may each look it up, and the
    // last write wins.
    val localConstructor: Constructor<GetSdkConfigResp> = this.constructorRef ?:
        GetSdkConfigResp::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    return localConstructor.newInstance(
        promptUI,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetSdkConfigResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("promptUI")
    promptUIAdapter.toJson(writer, value_.promptUI)
    writer.endObject()
  }

  /**
   * The capacity 38 is the exact length: 21 characters of prefix, 16 of the type name and 1
   * closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("GetSdkConfigResp").append(')') }
}
