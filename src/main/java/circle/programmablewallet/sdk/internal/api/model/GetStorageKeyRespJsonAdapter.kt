/*
 * Reads and writes GetStorageKeyResp as a JSON object with one "storageKey" string and ignores
 * other keys when reading. The property has no default, so fromJson always calls the constructor
 * directly, without a mask or a reflective constructor.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class GetStorageKeyRespJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GetStorageKeyResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("storageKey")

  private val storageKeyAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "storageKey")

  override fun fromJson(reader: JsonReader): GetStorageKeyResp {
    // Stays null when the key is absent; if the key is repeated, the last value wins.
    var storageKey: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> storageKey = storageKeyAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GetStorageKeyResp(
        storageKey = storageKey
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetStorageKeyResp?) {
    // Null input is rejected rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("storageKey")
    storageKeyAdapter.toJson(writer, value_.storageKey)
    writer.endObject()
  }

  /**
   * The capacity 39 is the exact length: 21 + 17 + 1 characters.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("GetStorageKeyResp").append(')') }
}
