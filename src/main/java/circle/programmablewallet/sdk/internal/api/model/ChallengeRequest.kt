/*
 * Holds the optional inputs of a challenge request as nullable properties that default to null, so
 * callers set only the fields a given challenge needs. Moshi maps each property to the JSON key in
 * its @Json annotation through a generated adapter. The Parcelable implementation lets an instance
 * travel in an Android Parcel. writeToParcel and createFromParcel must handle the same eighteen
 * values in the same order, because a Parcel stores no field names.
 */
package circle.programmablewallet.sdk.internal.api.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChallengeRequest(
    @Json(name = "type")
    val type: String? = null,

    @Json(name = "blockchains")
    val blockchain: Array<String>? = null,

    @Json(name = "questions")
    val questions: Array<String>? = null,

    @Json(name = "answerHint")
    val answerHint: Array<String>? = null,

    @Json(name = "sourceAddress")
    val sourceAddress: String? = null,

    @Json(name = "DestinationAddress")
    var destinationAddress: String? = null,

    @Json(name = "Amounts")
    var amounts: Array<String>? = null,

    @Json(name = "TokenId")
    val tokenId: String? = null,

    @Json(name = "NftTokenIds")
    val nftTokenIds: Array<String>? = null,

    @Json(name = "Transaction")
    val transaction: String? = null,

    @Json(name = "RawTransaction")
    val rawTransaction: String? = null,

    @Json(name = "Message")
    val message: String? = null,

    @Json(name = "Data")
    val data: String? = null,

    @Json(name = "ContractAddress")
    val contractAddress: String? = null,

    @Json(name = "AbiFunctionSignature")
    val abiFunctionSignature: String? = null,

    @Json(name = "AbiParameters")
    val abiParameters: Array<String>? = null,

    @Json(name = "CallData")
    val callData: String? = null,

    @Json(name = "Amount")
    val amount: String? = null
) : Parcelable {

    /**
     * Writes the fields strictly in constructor order, using writeString for strings and
     * writeStringArray for arrays. Both accept null, so an unset property is written as null
     * rather than skipped. A new field must be added here and in createFromParcel at the same
     * position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeStringArray(blockchain)
        parcel.writeStringArray(questions)
        parcel.writeStringArray(answerHint)
        parcel.writeString(sourceAddress)
        parcel.writeString(destinationAddress)
        parcel.writeStringArray(amounts)
        parcel.writeString(tokenId)
        parcel.writeStringArray(nftTokenIds)
        parcel.writeString(transaction)
        parcel.writeString(rawTransaction)
        parcel.writeString(message)
        parcel.writeString(data)
        parcel.writeString(contractAddress)
        parcel.writeString(abiFunctionSignature)
        parcel.writeStringArray(abiParameters)
        parcel.writeString(callData)
        parcel.writeString(amount)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChallengeRequest> {
        /**
         * Reads the values back in exactly the order writeToParcel wrote them. readString and
         * createStringArray return null where null was written, so unset properties come back as
         * null.
         */
        override fun createFromParcel(parcel: Parcel): ChallengeRequest {
            return ChallengeRequest(
                type = parcel.readString(),
                blockchain = parcel.createStringArray(),
                questions = parcel.createStringArray(),
                answerHint = parcel.createStringArray(),
                sourceAddress = parcel.readString(),
                destinationAddress = parcel.readString(),
                amounts = parcel.createStringArray(),
                tokenId = parcel.readString(),
                nftTokenIds = parcel.createStringArray(),
                transaction = parcel.readString(),
                rawTransaction = parcel.readString(),
                message = parcel.readString(),
                data = parcel.readString(),
                contractAddress = parcel.readString(),
                abiFunctionSignature = parcel.readString(),
                abiParameters = parcel.createStringArray(),
                callData = parcel.readString(),
                amount = parcel.readString()
            )
        }

        /**
         * Returns a null-filled array of the requested length.
         */
        override fun newArray(size: Int): Array<ChallengeRequest?> {
            return arrayOfNulls(size)
        }
    }
}
