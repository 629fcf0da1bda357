package circle.programmablewallet.sdk.api

/**
 * ApiError is an abstract class that represents an error response from the API.
 * It extends the Throwable class.
 *
 * @param message The detail message of this ApiError.
 */
abstract class ApiError(message: String) : Throwable(message) {

    /**
     * ErrorCode is an enum class that represents the error codes returned from the API.
     * It contains various possible error codes and a function to get the appropriate error code based on an integer value.
     *
     * @property value The integer value of the error code.
     */
    enum class ErrorCode(var value: Int) {
        undefined(-1),
        unknown(-1),
        success(0),
        apiParameterMissing(1),
        apiParameterInvalid(2),
        forbidden(3),
        unauthorized(4),
        retry(9),
        customerSuspended(10),
        pending(11),
        invalidSession(12),
        invalidPartnerId(13),
        invalidMessage(14),
        invalidPhone(15),
        walletIdNotFound(156001),
        tokenIdNotFound(156002),
        transactionIdNotFound(156003),
        entityCredentialNotFound(156004),
        walletSetIdNotFound(156005),
        userAlreadyExisted(155101),
        userNotFound(155102),
        userTokenNotFound(155103),
        userTokenExpired(155104),
        invalidUserToken(155105),
        userWasInitialized(155106),
        userHasSetPin(155107),
        userHasSetSecurityQuestion(155108),
        userWasDisabled(155109),
        userDoesNotSetPinYet(155110),
        userDoesNotSetSecurityQuestionYet(155111),
        incorrectUserPin(155112),
        incorrectDeviceId(155113),
        incorrectAppId(155114),
        incorrectSecurityAnswers(155115),
        invalidChallengeId(155116),
        invalidApproveContent(155117),
        invalidEncryptionKey(155118),
        userPinLocked(155119),
        securityAnswersLocked(155120),
        walletIsFrozen(155501),
        maxWalletLimitReached(155502),
        walletSetIdMutuallyExclusive(155503),
        metadataUnmatched(155504),
        userCanceled(155701),
        launchUiFailed(155702),
        pinCodeNotMatched(155703),
        insecurePinCode(155704),
        hintsMatchAnswers(155705),
        networkError(155706),
        biometricsSettingNotEnabled(155708),
        deviceNotSupportBiometrics(155709),
        biometricsKeyPermanentlyInvalidated(155710),
        biometricsUserSkip(155711),
        biometricsUserDisableForPin(155712),
        biometricsUserLockout(155713),
        biometricsUserLockoutPermanent(155714),
        biometricsUserNotAllowPermission(155715),
        biometricsInternalError(155716),
        userSecretMissing(155717),
        invalidUserTokenFormat(155718),
        userTokenMismatch(155719),
        socialLoginFailed(155720),
        loginInfoMissing(155721);

        companion object {
            /**
             * Returns the corresponding ErrorCode for the given integer value.
             * If no matching ErrorCode is found, it returns ErrorCode.undefined.
             *
             * @param value The integer value of the error code.
             * @return The corresponding ErrorCode.
             */
            fun getErrorCode(value: Int): ErrorCode {
                // Scans in declaration order and returns the first match, so -1 resolves to
                // undefined, never to unknown, which has the same value.
                for (errorCode in values()) {
                    if (errorCode.value == value) {
                        return errorCode
                    }
                }
                return undefined
            }
        }
    }

    /**
     * Returns the ErrorCode of this ApiError.
     *
     * @return The ErrorCode of this ApiError.
     */
    abstract val code: ErrorCode

    /**
     * Returns the display value of this ApiError.
     *
     * @return The display value of this ApiError.
     */
    abstract val displayValue: String

    /**
     * The detail message of this ApiError, including the display value and super's message.
     */
    override val message: String
        get() {
            // The display value always comes first, then one space, then the constructor message.
            // With display value "Invalid" and message "bad pin" this reads "Invalid bad pin".
            // displayValue is read again on every read, so the text follows whatever the
            // subclass returns at that moment.
            return "${displayValue} ${super.message}"
        }
}
