package circle.programmablewallet.sdk.api

/**
 * BaseCallback1 is an interface that extends the BaseCallback interface.
 * It defines a single method, onResult, which is called when a result is received from the SDK.
 *
 * @param R The type of the result.
 */
interface BaseCallback1<R> : BaseCallback {
    /**
     * Called when a result is received from the SDK.
     *
     * @param result The result received from the SDK.
     */
    fun onResult(result: R)
}
