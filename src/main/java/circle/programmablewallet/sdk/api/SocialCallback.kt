package circle.programmablewallet.sdk.api

/**
 * Delivers a login result of type R through onResult and failures through onError.
 */
interface SocialCallback<R> : BaseCallback1<R> {
    /**
     * Called when an error occurs.
     * @param error : the error information, see {@link Throwable}
     */
    fun onError(error: Throwable)

    /**
     * Called with the result of a successful login.
     * @param result : the login result
     */
    override fun onResult(result: R)
}
