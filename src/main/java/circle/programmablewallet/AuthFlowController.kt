package circle.programmablewallet

import android.content.Intent
import circle.programmablewallet.sdk.api.LogoutCallback
import circle.programmablewallet.sdk.internal.sso.Identity

/**
 * Make a simple flow controller  to show the authentication process while the
 * social login flow as vendor provided.
 */
internal abstract class AuthFlowController{
    /**
     * the social login flow as vendor provided.
     */
    abstract suspend fun signIn(fragment: LoginFragment?)

    /**
     * the provider name sent with the sign-in token
     */
    abstract val providerName: String

    /**
     * logout the current social login
     */
    abstract fun logout(callback: LogoutCallback)

    /**
     * parse the result of certain social login method
     */
    abstract fun parseActivityResult(resultCode:Int, data: Intent?) :SignInResult?

    /**
     * This is a mutable result holder. code starts at 0, which matches none of CANCELLED, FAILURE or
     * PENDING.
     */
    class SignInResult {
        var code = 0
        var errorMessage: String? = null
        var token: String? = null
        var provider: String? = null
        var identity: Identity? = null
    }

    /**
     * These are the status values used for SignInResult.code.
     */
    companion object{
        val CANCELLED :Int = 2
        val FAILURE :Int = -1
        val PENDING :Int = 1
    }

}
