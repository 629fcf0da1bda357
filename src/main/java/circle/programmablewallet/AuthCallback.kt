package circle.programmablewallet

import circle.programmablewallet.sdk.api.ApiError

/**
 * Receives the result of an authentication attempt through one of these cases.
 */
interface AuthCallback {
    // Called when Biometric auth was successful
    fun onSuccess()
    // Called with an SDK error code
    fun onApiError(displayedError: ApiError.ErrorCode)
    // Called when Biometric cancel event has occurred
    fun onCancel()
    // Called with an error code and its message
    fun onError(errorCode: Int, errString: CharSequence?)
}
