/*
 * Pairs each biometrics warning with a numeric code from the matching ApiError.ErrorCode and a
 * user-facing text; the internal-error text is a template filled from externalMessage.
 */
package circle.programmablewallet.sdk.api

enum class ExecuteWarning(private val _warningType: Int, private val _warningString: String) {
    biometricsUserSkip(ApiError.ErrorCode.biometricsUserSkip.value, "The user has not enabled biometrics yet"),
    biometricsUserDisableForPin(ApiError.ErrorCode.biometricsUserDisableForPin.value, "The user refused to enable biometrics"),
    biometricsUserLockout(ApiError.ErrorCode.biometricsUserLockout.value, "Too many requests. Try again later."),
    biometricsUserLockoutPermanent(ApiError.ErrorCode.biometricsUserLockoutPermanent.value, "Too many requests. The biometrics sensor on the device is locked."),
    biometricsUserNotAllowPermission(ApiError.ErrorCode.biometricsUserNotAllowPermission.value, "The user didn't allow to enable biometrics."),
    biometricsInternalError(ApiError.ErrorCode.biometricsInternalError.value, "Unexpected error for biometrics: %s");

    /**
     * Per-constant state: set it before reading warningString; only the biometricsInternalError
     * text uses it.
     */
    internal var externalMessage = ""

    val warningString: String
        get() {
            // Matched by code value, so only that entry's "%s" is filled; others return their text
            // as is.
            return if (this._warningType == biometricsInternalError._warningType) {
                String.format(this._warningString, this.externalMessage)
            } else {
                this._warningString
            }
        }

    val warningType: Int
        get() = this._warningType
}
