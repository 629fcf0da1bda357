/*
 * Converts ChallengeRequest to and from JSON with Moshi, using the key names listed in options.
 * fromJson stores each recognised key in a local variable and clears that key's bit in an int
 * mask. If all eighteen keys appeared, it calls the primary constructor directly. Otherwise it
 * calls the Kotlin default-argument constructor through reflection, passing the mask so that
 * absent properties take their declared defaults. toJson writes every property under its key in a
 * fixed order. The reflective constructor is looked up once and then cached in constructorRef.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChallengeRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChallengeRequest>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "blockchains",
        "questions",
        "answerHint",
        "sourceAddress",
        "DestinationAddress",
        "Amounts",
        "TokenId",
        "NftTokenIds",
        "Transaction",
        "RawTransaction",
        "Message",
        "Data",
        "ContractAddress",
        "AbiFunctionSignature",
        "AbiParameters",
        "CallData",
        "Amount"
    )

    /**
     * One string adapter serves all twelve string properties, and the array adapter below serves
     * all six string-array properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "type"
    )

    private val stringArrayAdapter: JsonAdapter<Array<String>> = moshi.adapter(
        Types.arrayOf(String::class.java),
        emptySet(), "blockchain"
    )

    @Volatile
    private var constructorRef: Constructor<ChallengeRequest>? = null

    override fun fromJson(reader: JsonReader): ChallengeRequest {
        var type: String? = null
        var blockchains: Array<String>? = null
        var questions: Array<String>? = null
        var answerHint: Array<String>? = null
        var sourceAddress: String? = null
        var destinationAddress: String? = null
        var amounts: Array<String>? = null
        var tokenId: String? = null
        var nftTokenIds: Array<String>? = null
        var transaction: String? = null
        var rawTransaction: String? = null
        var message: String? = null
        var data: String? = null
        var contractAddress: String? = null
        var abiFunctionSignature: String? = null
        var abiParameters: Array<String>? = null
        var callData: String? = null
        var amount: String? = null

        // Starts at -1, so all 32 bits are set. Bit i stands for option index i and is cleared
        // when that key is read. A bit still set at the end means the property was absent and
        // takes its default.
        var mask = -1
        reader.beginObject()
        // If a key appears twice, the later value overwrites the earlier one and its bit stays
        // cleared.
        while (reader.hasNext()) {
            // selectName returns -1 for a key that is not in options.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped as well as the name, or the reader would treat the
                    // value as the next key.
                    reader.skipValue()
                }
                0 -> {
                    type = stringAdapter.fromJson(reader)
                    // 0xfffffffe clears bit 0, and each later branch clears the next bit, ending
                    // with 0xfffdffff for bit 17. A JSON null still clears the bit, which gives
                    // the same result here because every default is null.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    blockchains = stringArrayAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    questions = stringArrayAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    answerHint = stringArrayAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    sourceAddress = stringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    destinationAddress = stringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    amounts = stringArrayAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    tokenId = stringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    nftTokenIds = stringArrayAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    transaction = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    rawTransaction = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    message = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffff7ff.toInt()
                }
                12 -> {
                    data = stringAdapter.fromJson(reader)
                    mask = mask and 0xffffefff.toInt()
                }
                13 -> {
                    contractAddress = stringAdapter.fromJson(reader)
                    mask = mask and 0xffffdfff.toInt()
                }
                14 -> {
                    abiFunctionSignature = stringAdapter.fromJson(reader)
                    mask = mask and 0xffffbfff.toInt()
                }
                15 -> {
                    abiParameters = stringArrayAdapter.fromJson(reader)
                    mask = mask and 0xffff7fff.toInt()
                }
                16 -> {
                    callData = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffeffff.toInt()
                }
                17 -> {
                    amount = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffdffff.toInt()
                }
            }
        }
        reader.endObject()

        // Clearing all 18 low bits turns -1 into 0xfffc0000, with bits 18 to 31 still set. This
        // equality therefore holds only when every key was present at least once.
        if (mask == 0xfffc0000.toInt()) {
            // Every property was present, so no defaults are needed
            return ChallengeRequest(
                type, blockchains, questions, answerHint,
                sourceAddress, destinationAddress, amounts,
                tokenId, nftTokenIds, transaction, rawTransaction,
                message, data, contractAddress, abiFunctionSignature,
                abiParameters, callData, amount
            )
        }

        // Kotlin generates this constructor for default arguments. It takes the eighteen
        // properties, an int mask and a DefaultConstructorMarker. The lookup runs only for the
        // first object that lacks a key, and the result is reused afterwards.
        val localConstructorRef = constructorRef
            ?: ChallengeRequest::class.java.getDeclaredConstructor(
                String::class.java, // type
                Array<String>::class.java, // blockchain
                Array<String>::class.java, // questions
                Array<String>::class.java, // answerHint
                String::class.java, // sourceAddress
                String::class.java, // destinationAddress
                Array<String>::class.java, // amounts
                String::class.java, // tokenId
                Array<String>::class.java, // nftTokenIds
                String::class.java, // transaction
                String::class.java, // rawTransaction
                String::class.java, // message
                String::class.java, // data
                String::class.java, // contractAddress
                String::class.java, // abiFunctionSignature
                Array<String>::class.java, // abiParameters
                String::class.java, // callData
                String::class.java, // amount
                Integer.TYPE, // mask1
                Util.DEFAULT_CONSTRUCTOR_MARKER // DefaultConstructorMarker
            ).also { this.constructorRef = it }

        // For example, if only "type" and "Amount" were read, bits 0 and 17 are cleared and mask
        // is 0xfffdfffe. The constructor keeps those two values and uses defaults for the other
        // sixteen properties. The marker argument is passed as null.
        return localConstructorRef.newInstance(
            type, blockchains, questions, answerHint, sourceAddress,
            destinationAddress, amounts, tokenId, nftTokenIds, transaction,
            rawTransaction, message, data, contractAddress, abiFunctionSignature,
            abiParameters, callData, amount, mask, null /*MoshiDefaultConstructorMarker*/
        )
    }

    override fun toJson(writer: JsonWriter, value: ChallengeRequest?) {
        // Only a non-null ChallengeRequest can be written; null values need the nullSafe wrapper
        // named in the message.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written, in the same order as options. A null property is passed to its
        // adapter, and the writer's serializeNulls setting decides whether it appears as null or
        // is left out.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("blockchains")
        stringArrayAdapter.toJson(writer, value.blockchain)
        writer.name("questions")
        stringArrayAdapter.toJson(writer, value.questions)
        writer.name("answerHint")
        stringArrayAdapter.toJson(writer, value.answerHint)
        writer.name("sourceAddress")
        stringAdapter.toJson(writer, value.sourceAddress)
        writer.name("DestinationAddress")
        stringAdapter.toJson(writer, value.destinationAddress)
        writer.name("Amounts")
        stringArrayAdapter.toJson(writer, value.amounts)
        writer.name("TokenId")
        stringAdapter.toJson(writer, value.tokenId)
        writer.name("NftTokenIds")
        stringArrayAdapter.toJson(writer, value.nftTokenIds)
        writer.name("Transaction")
        stringAdapter.toJson(writer, value.transaction)
        writer.name("RawTransaction")
        stringAdapter.toJson(writer, value.rawTransaction)
        writer.name("Message")
        stringAdapter.toJson(writer, value.message)
        writer.name("Data")
        stringAdapter.toJson(writer, value.data)
        writer.name("ContractAddress")
        stringAdapter.toJson(writer, value.contractAddress)
        writer.name("AbiFunctionSignature")
        stringAdapter.toJson(writer, value.abiFunctionSignature)
        writer.name("AbiParameters")
        stringArrayAdapter.toJson(writer, value.abiParameters)
        writer.name("CallData")
        stringAdapter.toJson(writer, value.callData)
        writer.name("Amount")
        stringAdapter.toJson(writer, value.amount)
        writer.endObject()
    }

    /**
     * Names the adapter and its target type when the adapter is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "ChallengeRequest" + ")"
    }

}
