/*
 * Wraps a server call's outcome as success with data, failure with an exception, or an empty
 * reply.
 */
package circle.programmablewallet

import circle.programmablewallet.sdk.api.ErrorResp

//Encapsulate server response
sealed class ApiResult<T> {
    class SuccessResult<T : Any>(val data: T) : ApiResult<T>()
    /**
     * A failure always carries an exception, while the parsed server error description may be
     * null.
     */
    class ErrorResult<T>(val errorDescription: ErrorResp.ErrorDescription? = null, val exception: Throwable) : ApiResult<T>()
    class EmptyResult<T> : ApiResult<T>()
}
