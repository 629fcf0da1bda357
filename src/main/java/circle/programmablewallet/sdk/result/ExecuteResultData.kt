/*
 * Holds optional output strings from an executed operation; every field defaults to null, so any
 * result not filled in stays null.
 */
package circle.programmablewallet.sdk.result

data class ExecuteResultData(
    @JvmField var signature: String? = null,
    @JvmField var signedTransaction: String? = null,
    @JvmField var txHash: String? = null,
    @JvmField var v: String? = null,
    @JvmField var r: String? = null,
    @JvmField var s: String? = null
)
