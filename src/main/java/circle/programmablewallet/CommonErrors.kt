/*
 * Keeps one shared ApiError for each failure case, so callers can return the same instance instead
 * of building a new one; each error pairs a message with an ApiError.ErrorCode.
 */
package circle.programmablewallet

import circle.programmablewallet.sdk.api.ApiError

/*
 * Shared ApiError instances.
 */
internal object CommonErrors {
val unknownError: ApiError = ApiErrorDetail("Unknown", ApiError.ErrorCode.unknown)
val networkError: ApiError = ApiErrorDetail("Network error", ApiError.ErrorCode.networkError)
val userCanceledError: ApiError = ApiErrorDetail("User canceled", ApiError.ErrorCode.userCanceled)
/**
 * This entry, unknownError and invalidPinError all carry the unknown code, so only the message
 * tells them apart.
 */
val callerInfoNotFoundError: ApiError = ApiErrorDetail("CallerInfo not found", ApiError.ErrorCode.unknown)
val noRequestError: ApiError = ApiErrorDetail("No request", ApiError.ErrorCode.launchUiFailed)
val loginInfoMissingError: ApiError = ApiErrorDetail("Please perform login and execute the challenge again", ApiError.ErrorCode.loginInfoMissing)
val invalidPinError: ApiError = ApiErrorDetail("Invalid PIN info", ApiError.ErrorCode.unknown)
}
