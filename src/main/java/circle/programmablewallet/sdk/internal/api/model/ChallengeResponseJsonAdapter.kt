/*
 * Reads and writes ChallengeResponse JSON objects with the keys type, walletId and transaction,
 * passing each value to an adapter obtained from the Moshi instance at construction. fromJson
 * records in a bit mask which keys appeared. It then builds the object directly when all three
 * appeared, or through a cached reflective constructor that fills in defaults for the missing
 * ones. toJson always writes all three keys in a fixed order.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChallengeResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChallengeResponse>() {
    /**
     * The position of each name here is the index selectName returns for it, and the when branches
     * in fromJson depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "walletId", "transaction")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "walletId"
    )

    private val nullableTransactionAdapter: JsonAdapter<Transaction?> = moshi.adapter(
        Transaction::class.java,
        emptySet(),
        "transaction"
    )

    @Volatile
    private var nullableConstructorRef: Constructor<ChallengeResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ChallengeResponse)"

    override fun fromJson(reader: JsonReader): ChallengeResponse {
        var type: Long = 0
        // Each bit stays set while its field has not been read
        var mask0 = -1

        var walletId: String? = null
        var transaction: Transaction? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for type is rejected, while walletId and transaction accept
                    // null.
                    type = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    walletId = nullableStringAdapter.fromJson(reader)
                    // An explicit null for walletId still clears bit 1, so it stays null instead
                    // of being replaced by a default.
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    transaction = nullableTransactionAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0, 1 and 2 cleared equals -8. If only type and walletId are read, mask0 is
        // -4, so the reflective path runs and the set bit 2 gives transaction its default.
        if (mask0 == -8) {
            // All fields were present
            return ChallengeResponse(type, walletId, transaction)
        }

        // Missing fields take their defaults through the synthetic constructor
        return this.nullableConstructorRef?.newInstance(
            type,
            walletId,
            transaction,
            mask0,
            null
        ) ?: let {
            // This is looked up only when first needed, then cached; the trailing Int and marker
            // parameters receive the mask and a null placeholder.
            val constructor = ChallengeResponse::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                Transaction::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.nullableConstructorRef = constructor
            constructor
        }.newInstance(
            type,
            walletId,
            transaction,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChallengeResponse?) {
        if(value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        this.longAdapter.toJson(writer, value_.type);
        writer.name("walletId")
        this.nullableStringAdapter.toJson(writer, value_.walletId);
        writer.name("transaction")
        this.nullableTransactionAdapter.toJson(writer, value_.transaction)
        writer.endObject()
    }

}
