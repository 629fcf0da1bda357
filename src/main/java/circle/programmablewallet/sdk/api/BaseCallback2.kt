package circle.programmablewallet.sdk.api

/**
 * BaseCallback2 is an interface that extends the BaseCallback1 interface.
 * It defines an additional method, onError, which is called when an error occurs in the SDK.
 *
 * @param R The type of the result.
 */
interface BaseCallback2<R> : BaseCallback1<R> {
    /**
     * Called when an error occurs in the SDK.
     *
     * @param error The error that occurred.
     * @return true if the error was handled, false otherwise.
     */
    fun onError(error: Throwable): Boolean
}
