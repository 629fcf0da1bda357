/*
 * Converts Transaction objects to and from JSON objects that have a single id key, and passes the
 * string value to a String adapter taken from the given Moshi. While reading, it records in a bit
 * mask which keys appeared. It then uses either the plain constructor or Kotlin's defaults-aware
 * constructor, which is cached after the first lookup.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TransactionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Transaction>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val idAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
        "id")

    @Volatile
    private var constructorRef: Constructor<Transaction>? = null

    override fun fromJson(reader: JsonReader): Transaction {
        // Every bit starts set, which means the property still needs its default; reading id
        // clears bit 0, so a body that contains id ends at -2.
        var idxBits: Int = -1
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = idAdapter.fromJson(reader)
                    idxBits = idxBits and 1.inv()
                }
            }
        }
        reader.endObject()
        if (idxBits == -2) {
            return Transaction(id)
        } else {
            val _mask = intArrayOf(idxBits)
            // Looks up, by reflection, the constructor that takes the property, the int mask and a
            // marker, and stores it so later reads reuse it.
            val _constructor = constructorRef ?: Transaction::class.java.getDeclaredConstructor(
                String::class.java, Int::class.javaPrimitiveType,
	Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            return _constructor.newInstance(id, _mask[0], null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Transaction?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("Transaction").append(')') }
}
