/*
 * Converts ApproveReq to and from JSON for Moshi, delegating each field to an adapter obtained
 * from the Moshi instance at construction. fromJson reads keys in any order and skips unknown
 * ones. It records in a bit mask which optional fields appeared, with bit i matching constructor
 * parameter i. If every optional field appeared, it builds the object directly; otherwise it
 * passes the mask to Kotlin's synthetic defaults constructor, found once by reflection, so missing
 * fields keep their declared defaults. toJson writes all eleven keys in declaration order.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ApproveReqJsonAdapter(moshi: Moshi) : JsonAdapter<ApproveReq>() {
  private val options: JsonReader.Options = JsonReader.Options.of("idempotencyKey", "pinhash",
      "hashPinhash", "newPinhash", "hashNewPinhash", "additionalPinhash", "deviceInfo", "questions",
      "answers", "answerHint", "pinType")

  /**
   * A non-null adapter for the required key; fromJson rejects a JSON null from it.
   */
  private val idempotencyKeyAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "idempotencyKey")

  /**
   * Shared by all five nullable string fields, pinHash through pinType.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "pinHash")

  private val additionalPinAdapter: JsonAdapter<AdditionalPin?> =
      moshi.adapter(AdditionalPin::class.java, emptySet(), "additionalPinhash")

  private val deviceInfoAdapter: JsonAdapter<DeviceInfo> = moshi.adapter(DeviceInfo::class.java,
      emptySet(), "deviceInfo")

  /**
   * One adapter serves questions, answers and answerHint.
   */
  private val stringArrayAdapter: JsonAdapter<Array<String>?> =
      moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "questions")

  @Volatile
  private var constructorRef: Constructor<ApproveReq>? = null

  override fun fromJson(reader: JsonReader): ApproveReq {
    var idempotencyKey: String? = null
    var pinHash: String? = null
    var hashPinhash: String? = null
    var newPinhash: String? = null
    var hashNewPinhash: String? = null
    var additionalPinhash: AdditionalPin? = null
    var deviceInfo: DeviceInfo? = null
    var questions: Array<String>? = null
    var answers: Array<String>? = null
    var answerHint: Array<String>? = null
    var pinType: String? = null
    reader.beginObject()
    // Bit 0 belongs to idempotencyKey, which has no default and is never cleared. Bits 1 to 10 are
    // cleared as the matching optional keys are read, including when their value is null.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A present but null idempotencyKey fails here, before the mask check is reached.
          idempotencyKey = idempotencyKeyAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("idempotencyKey", "idempotencyKey", reader)
        }
        1 -> {
          pinHash = stringAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          hashPinhash = stringAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        3 -> {
          newPinhash = stringAdapter.fromJson(reader)
          mask = mask and 8.inv()
        }
        4 -> {
          hashNewPinhash = stringAdapter.fromJson(reader)
          mask = mask and 16.inv()
        }
        5 -> {
          additionalPinhash = additionalPinAdapter.fromJson(reader)
          mask = mask and 32.inv()
        }
        6 -> {
          // deviceInfo is non-null, so a JSON null throws instead of falling back to the default
          // DeviceInfo().
          deviceInfo = deviceInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceInfo",
              "deviceInfo", reader)
          mask = mask and 64.inv()
        }
        7 -> {
          questions = stringArrayAdapter.fromJson(reader)
          mask = mask and 128.inv()
        }
        8 -> {
          answers = stringArrayAdapter.fromJson(reader)
          mask = mask and 256.inv()
        }
        9 -> {
          answerHint = stringArrayAdapter.fromJson(reader)
          mask = mask and 512.inv()
        }
        10 -> {
          pinType = stringAdapter.fromJson(reader)
          mask = mask and 1024.inv()
        }
      }
    }
    reader.endObject()
    // 0xFFFFF801 means bits 1 to 10 are clear and only bit 0 is set, so all ten optional keys
    // appeared. The cast of deviceInfo holds because bit 6 is cleared only after a non-null read.
    if (mask == 0xFFFFF801.toInt()) {
      return ApproveReq(
          idempotencyKey = idempotencyKey ?: throw Util.missingProperty("idempotencyKey",
              "idempotencyKey", reader),
          pinHash = pinHash,
          hashPinhash = hashPinhash,
          newPinhash = newPinhash,
          hashNewPinhash = hashNewPinhash,
          additionalPinhash = additionalPinhash,
          deviceInfo = deviceInfo as DeviceInfo,
          questions = questions,
          answers = answers,
          answerHint = answerHint,
          pinType = pinType
      )
    } else {
      // This parameter list matches the synthetic constructor: the eleven properties, then the Int
      // mask, then the marker. It must change whenever ApproveReq's properties change.
      val localConstructor: Constructor<ApproveReq> = this.constructorRef ?:
          ApproveReq::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, AdditionalPin::class.java,
          DeviceInfo::class.java, Array<String>::class.java, Array<String>::class.java,
          Array<String>::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The marker argument is passed as null. A missing idempotencyKey throws here too, since it
      // has no default to fall back on.
      return localConstructor.newInstance(
          idempotencyKey ?: throw Util.missingProperty("idempotencyKey", "idempotencyKey", reader),
          pinHash,
          hashPinhash,
          newPinhash,
          hashNewPinhash,
          additionalPinhash,
          deviceInfo,
          questions,
          answers,
          answerHint,
          pinType,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApproveReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Nullable fields are handed to their adapters as null; whether the key is then written
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("idempotencyKey")
    idempotencyKeyAdapter.toJson(writer, value_.idempotencyKey)
    writer.name("pinhash")
    stringAdapter.toJson(writer, value_.pinHash)
    writer.name("hashPinhash")
    stringAdapter.toJson(writer, value_.hashPinhash)
    writer.name("newPinhash")
    stringAdapter.toJson(writer, value_.newPinhash)
    writer.name("hashNewPinhash")
    stringAdapter.toJson(writer, value_.hashNewPinhash)
    writer.name("additionalPinhash")
    additionalPinAdapter.toJson(writer, value_.additionalPinhash)
    writer.name("deviceInfo")
    deviceInfoAdapter.toJson(writer, value_.deviceInfo)
    writer.name("questions")
    stringArrayAdapter.toJson(writer, value_.questions)
    writer.name("answers")
    stringArrayAdapter.toJson(writer, value_.answers)
    writer.name("answerHint")
    stringArrayAdapter.toJson(writer, value_.answerHint)
    writer.name("pinType")
    stringAdapter.toJson(writer, value_.pinType)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) { append("GeneratedJsonAdapter(ApproveReq)") }
}
