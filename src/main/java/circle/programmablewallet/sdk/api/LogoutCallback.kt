package circle.programmablewallet.sdk.api

/**
 * Reports how a logout ends: onComplete on success, onError on failure.
 */
interface LogoutCallback : BaseCallback {

    /**
     * Called when the user is logged out successfully.
     */
    fun onComplete()

    /**
     * Called when an error occurs when sign out session
     * @param error : the error information, see {@link Throwable}
     */
    fun onError(error: Throwable)
}
