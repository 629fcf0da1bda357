/*
 * Lists operation kinds with integer codes and resolves a type name to a constant, returning
 * UNKNOWN when no constant matches.
 */
package circle.programmablewallet.sdk.result

enum class ExecuteResultType(val value: Int) {
    UNKNOWN(-1),
    SET_PIN(0),
    RESTORE_PIN(1),
    CHANGE_PIN(2),
    SET_SECURITY_QUESTIONS(3),
    CREATE_WALLET(4),
    CREATE_TRANSACTION(5),
    ACCELERATE_TRANSACTION(6),
    CANCEL_TRANSACTION(7),
    CONTRACT_EXECUTION(8),
    SIGN_MESSAGE(9),
    SIGN_TYPEDDATA(10),
    SIGN_TRANSACTION(11),
    INITIALIZE(12),
    WALLET_UPGRADE(13),
    /**
     * The code 1000 sits outside the contiguous 0 to 13 range used by the other operations.
     */
    SET_BIOMETRICS_PIN(1000);

    companion object {
        @JvmStatic
        fun getType(typeName: String?): ExecuteResultType {
            var result: ExecuteResultType =
                UNKNOWN
            typeName?.let {
                try {
                    // The match is case-sensitive: "SIGN_MESSAGE" gives SIGN_MESSAGE, while null
                    // or any unmatched name keeps UNKNOWN.
                    result = valueOf(it)
                } catch (ex: IllegalArgumentException) {
                }
            }

            return result
        }
    }
}
