package circle.programmablewallet

import circle.programmablewallet.sdk.api.ErrorResp

interface ResultCallback<R> {
    fun onResult(result: R)
    /**
     * errorDescription may be null, so check it before use.
     */
    fun onError(errorDescription: ErrorResp.ErrorDescription?, error: Throwable)
}
