/*
 * Pairs an operation type and status with its data, whose fields all default to null.
 */
package circle.programmablewallet.sdk.result

data class ExecuteResult(
    @JvmField var resultType: ExecuteResultType,
    @JvmField var status: ExecuteResultStatus,
    @JvmField var data: ExecuteResultData = ExecuteResultData()
)
