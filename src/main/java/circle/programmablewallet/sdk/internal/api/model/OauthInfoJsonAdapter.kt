/*
 * Serializes OauthInfo to and from a JSON object with the keys provider, scope, ssoUserUUID and
 * ssoUserInfo. Values go through one String adapter shared by both string fields, an
 * array-of-String adapter and a SsoUserInfo adapter. fromJson clears one mask bit per key it sees.
 * When all four keys were seen, it calls the constructor directly; otherwise it calls the cached
 * Kotlin default-argument constructor with the mask, so absent properties take their null
 * defaults. toJson writes all four keys in a fixed order.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class OauthInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OauthInfo>() {
  /**
   * The name order here must match the when branches and the mask bits: option index i clears bit
   * i.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("provider", "scope",
      "ssoUserUUID", "ssoUserInfo")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "provider")

  private val scopeAdapter: JsonAdapter<Array<String>> =
      moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "scope")

  private val ssoUserInfoAdapter: JsonAdapter<SsoUserInfo> =
      moshi.adapter(SsoUserInfo::class.java, emptySet(), "ssoUserInfo")

  /**
   * Filled the first time an object arrives with keys missing. Volatile, so other threads see the
   * cached value; concurrent first calls may each look it up, and the last write wins.
   */
  @Volatile
  private var constructorRef: Constructor<OauthInfo>? = null

  override fun fromJson(reader: JsonReader): OauthInfo {
    var provider: String? = null
    var scope: Array<String>? = null
    var ssoUserUUID: String? = null
    var ssoUserInfo: SsoUserInfo? = null
    // Example: JSON containing only provider and scope clears bits 0 and 1, leaving 0xfffffffc.
    // Bits 2 and 3 stay set, so ssoUserUUID and ssoUserInfo use their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          provider = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          scope = scopeAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          ssoUserUUID = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          ssoUserInfo = ssoUserInfoAdapter.fromJson(reader)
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
    // 0xfffffff0 is reached only when all four low bits were cleared, meaning every key appeared
    // at least once.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters present - invoke the constructor directly.
      return OauthInfo(
          provider = provider,
          scope = scope,
          ssoUserUUID = ssoUserUUID,
          ssoUserInfo = ssoUserInfo
      )
    }
    val localConstructor: Constructor<OauthInfo> = this.constructorRef ?:
        OauthInfo::class.java.getDeclaredConstructor(String::class.java, Array<String>::class.java,
        String::class.java, SsoUserInfo::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    return localConstructor.newInstance(
        provider,
        scope,
        ssoUserUUID,
        ssoUserInfo,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: OauthInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("provider")
    stringAdapter.toJson(writer, value_.provider)
    writer.name("scope")
    scopeAdapter.toJson(writer, value_.scope)
    writer.name("ssoUserUUID")
    stringAdapter.toJson(writer, value_.ssoUserUUID)
    writer.name("ssoUserInfo")
    ssoUserInfoAdapter.toJson(writer, value_.ssoUserInfo)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("OauthInfo").append(')') }
}
