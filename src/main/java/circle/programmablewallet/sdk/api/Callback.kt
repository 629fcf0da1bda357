package circle.programmablewallet.sdk.api

/**
 * Callback is an interface that extends the BaseCallback2 interface.
 * It defines an additional method, onWarning, which is called when a warning occurs in the SDK.
 *
 * @param R The type of the result.
 */
interface Callback<R> : BaseCallback2<R> {
    /**
     * Called when a warning occurs in the SDK.
     *
     * @param warning The warning that occurred.
     * @param result The result of the operation that caused the warning.
     * @return true if the warning was handled, false otherwise.
     */
    fun onWarning(warning: ExecuteWarning, result: R): Boolean
}
