/*
 * Converts VerifyOtpResp to and from a JSON object of six string members, mapping the JSON name
 * userID to the property userId. fromJson reads the object once and records in a bit mask which
 * members it found. It then builds the result with the normal constructor, or with a cached
 * reflective constructor that applies the class's defaults for absent members. toJson writes all
 * six members back in a fixed order.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class VerifyOtpRespJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VerifyOtpResp>() {
  /**
   * selectName returns a position in this list, so this order must match the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userToken", "encryptionKey",
      "userID", "userSecret", "refreshToken", "storageKey")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userToken")

  /**
   * The first fromJson call that lacks a member looks this constructor up and stores it, and later
   * calls reuse it.
   */
  @Volatile
  private var constructorRef: Constructor<VerifyOtpResp>? = null

  override fun fromJson(reader: JsonReader): VerifyOtpResp {
    var userToken: String? = null
    var encryptionKey: String? = null
    var userId: String? = null
    var userSecret: String? = null
    var refreshToken: String? = null
    var storageKey: String? = null
    // Every bit starts set, and each member read clears its own bit (userToken 1, encryptionKey 2,
    // userID 4, up to storageKey 32), so a bit still set means the member was absent and its
    // default applies.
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
          userToken = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          encryptionKey = stringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          userId = stringAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          userSecret = stringAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          refreshToken = stringAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          storageKey = stringAdapter.fromJson(reader)
          mask0 = mask0 and (32.inv())
        }
      }
    }
    reader.endObject()
    // Clearing all six low bits of -1 gives 0xffffffc0, so every member was present; if only
    // storageKey is missing the mask is 0xffffffe0, and the reflective branch runs.
    if (mask0 == 0xffffffc0.toInt()) {
      return VerifyOtpResp(
        userToken = userToken,
        encryptionKey = encryptionKey,
        userId = userId,
        userSecret = userSecret,
        refreshToken = refreshToken,
        storageKey = storageKey,
      )
    } else {
      val localConstructor: Constructor<VerifyOtpResp> = this.constructorRef ?:
          VerifyOtpResp::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The mask tells Kotlin's default-argument constructor which parameters to replace with
      // defaults, and the trailing null fills its marker parameter.
      return localConstructor.newInstance(
          userToken,
          encryptionKey,
          userId,
          userSecret,
          refreshToken,
          storageKey,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: VerifyOtpResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userToken")
    stringAdapter.toJson(writer, value_.userToken)
    writer.name("encryptionKey")
    stringAdapter.toJson(writer, value_.encryptionKey)
    writer.name("userID")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("userSecret")
    stringAdapter.toJson(writer, value_.userSecret)
    writer.name("refreshToken")
    stringAdapter.toJson(writer, value_.refreshToken)
    writer.name("storageKey")
    stringAdapter.toJson(writer, value_.storageKey)
    writer.endObject()
  }

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("VerifyOtpResp").append(')') }
}
