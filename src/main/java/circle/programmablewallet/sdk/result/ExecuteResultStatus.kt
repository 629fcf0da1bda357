/*
 * Lists statuses with integer codes and maps a status name to a constant, falling back to UNKNOWN.
 */
package circle.programmablewallet.sdk.result

enum class ExecuteResultStatus(val value: Int) {
    UNKNOWN(-1),
    PENDING(0),
    IN_PROGRESS(1),
    COMPLETE(2),
    FAILED(3),
    EXPIRED(4);

    companion object {
        @JvmStatic
        fun getStatus(statusName: String?): ExecuteResultStatus {
            var result: ExecuteResultStatus = UNKNOWN
            statusName?.let {
                try {
                    // valueOf needs the exact constant name, so "COMPLETE" gives COMPLETE, while
                    // "complete", null or any unmatched name leaves the result as UNKNOWN.
                    result = valueOf(it)
                } catch (ex: IllegalArgumentException) {
                }
            }
            return result
        }
    }
}
