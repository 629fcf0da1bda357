/*
 * Carries an API error message together with an error code and a display value. A constructor that
 * is given no code uses unknown, and one that is given no display value builds it from the code.
 */
package circle.programmablewallet

import circle.programmablewallet.sdk.api.ApiError

internal class ApiErrorDetail : ApiError {
    private val errorCode: ApiError.ErrorCode
    private val actualValue: String
    internal constructor(message: String?, actualValue: String) : super(message.toString()) {
        this.errorCode = ApiError.ErrorCode.unknown
        this.actualValue = actualValue
    }

    internal constructor(message: String?, errorCode: ApiError.ErrorCode) : super(message.toString()) {
        this.errorCode = errorCode
        // This must come after errorCode is assigned, because code reads errorCode.
        this.actualValue = "(${code.value})"
    }

    internal constructor(message: String?, actualValue: String, errorCode: ApiError.ErrorCode) : super(message.toString()) {
        this.errorCode = errorCode
        this.actualValue = actualValue
    }

    override val code: ApiError.ErrorCode
        get() = errorCode

    override val displayValue: String
        get() = actualValue
}
