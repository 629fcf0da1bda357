/*
 * Supplies a sign-in provider whose result carries the PENDING code and whatever session token is
 * held, then forgets that token. Logout also clears the token and reports completion on the main
 * thread. Activity results are never parsed and always yield null.
 */
package circle.programmablewallet

import android.content.Intent
import circle.programmablewallet.sdk.api.LogoutCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object DevJwtAuthenticator : AuthFlowController() {
    private var pendingSessionToken: String? = null

    override fun logout(callback: LogoutCallback) {
        pendingSessionToken = null

        CoroutineScope(Dispatchers.Main).launch {
            callback.onComplete()
        }
    }

    override suspend fun signIn(fragment: LoginFragment?) {
        fragment?.handleSignInResult(SignInResult().apply {
            provider = getTokenType()
            code = PENDING
            token = pendingSessionToken
        })

        // Cleared after being handed over, so a second sign-in reports a null token.
        pendingSessionToken = null
    }

    @Suppress("RedundantNullableReturnType")
    override fun parseActivityResult(resultCode: Int, data: Intent?): SignInResult? {
        return null
    }

    override val providerName: String
        get() = getTokenType()

    fun getTokenType(): String = "DevJWT"
}
