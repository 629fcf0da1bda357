package circle.programmablewallet.sdk.api

/**
 * User actions that can be reported during an execution.
 */
enum class ExecuteEvent {
    /**
     * The user asked to reset the PIN.
     */
    forgotPin,
    /**
     * The user asked to resend the OTP.
     */
    resendOtp
}
