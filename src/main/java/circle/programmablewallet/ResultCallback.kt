package circle.programmablewallet

import circle.programmablewallet.sdk.api.ErrorResp

interface ResultCallback<R> {
    fun onResult(result: R)
    /**
     * Either argument may be null, so check both before use.
     */
    fun onError(errorDescription: ErrorResp.ErrorDescription?, error: Throwable?)
}
