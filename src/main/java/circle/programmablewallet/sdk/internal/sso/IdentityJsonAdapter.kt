/*
 * Converts Identity to and from a JSON object with the keys provider, name, email and avatar,
 * reading and writing each value through one shared String adapter. fromJson records in a bit mask
 * which keys appeared. When any key is missing, it builds the object through Kotlin's synthetic
 * default-argument constructor so the missing ones take their declared defaults. toJson writes all
 * four keys in a fixed order and throws on a null Identity.
 */
package circle.programmablewallet.sdk.internal.sso

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class IdentityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Identity>() {
  private val options: JsonReader.Options = JsonReader.Options.of("provider",
      "name",
      "email",
      "avatar")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "provider")

  @Volatile
  private var constructorRef: Constructor<Identity>? = null

  override fun fromJson(reader: JsonReader): Identity {
    var provider: String? = null
    var name: String? = null
    var email: String? = null
    var avatar: String? = null
    // Starts with every bit set, and each key found clears its own bit (provider bit 0, name 1,
    // email 2, avatar 3); the bits still set tell the constructor which parameters to default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and an explicit JSON null is stored as null
      // but still counts as present.
      when (reader.selectName(options)) {
        0 -> {
          provider = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          email = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          avatar = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask == 0xfffffff0.toInt()) {
      // All parameters present, then we can call the constructor directly.
      return Identity(provider, name, email, avatar)
    }
    // The constructor lookup is cached, and two threads may both perform it, with either result
    // kept. For {"email":"a"} the mask is 0xfffffffb, so provider, name and avatar get their
    // defaults.
    val constructorRef = this@IdentityJsonAdapter.constructorRef
        ?: Identity::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this@IdentityJsonAdapter.constructorRef = it
          it
        }
    // Call the synthetic constructor with the mask of the missing parameters.
    return constructorRef.newInstance(provider, name, email, avatar, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: Identity?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("provider")
    stringAdapter.toJson(writer, value.provider)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.name("avatar")
    stringAdapter.toJson(writer, value.avatar)
    writer.endObject()
  }

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Identity").append(')')
  }
}
