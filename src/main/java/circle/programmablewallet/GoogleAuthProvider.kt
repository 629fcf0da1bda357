/*
 * Implements Google sign-in for the auth flow on top of the Google Sign-In client. signIn starts
 * the client's sign-in intent through the host fragment's launcher, and parseActivityResult turns
 * the returned Intent into a SignInResult tagged with this provider's name. logout signs the
 * client out and then notifies the caller.
 */
package circle.programmablewallet

import android.content.Context
import android.content.Intent
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.api.LogoutCallback
import circle.programmablewallet.sdk.api.SocialProvider
import circle.programmablewallet.sdk.internal.sso.Identity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class GoogleAuthProvider(private val context: Context) : AuthFlowController() {
    /**
     * The client asks for an ID token for the web client id held in resources and for the email,
     * so a successful result carries both.
     */
    private val signInClient: GoogleSignInClient = GoogleSignIn.getClient(
        context,
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(context.getString(R.string.google_web_client_id))
            .requestEmail()
            .build()
    )

    override suspend fun signIn(fragmentHost: LoginFragment?) {
        val signInIntent = signInClient.getSignInIntent();

        // If the host or its launcher is null, nothing is launched.
        fragmentHost?.launcher?.launch(signInIntent)
    }

    override fun parseActivityResult(resultCode: Int, data: Intent?): SignInResult {
        val result = SignInResult().apply {
            this.provider = providerName
        }
        try {
            // getResult throws ApiException when the sign-in task failed. Success yields PENDING
            // with the ID token and an Identity built from the account's name, email and photo
            // URL.
            val account =
                GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
            result.code = PENDING
            result.token = account.idToken
            result.identity = Identity(
                provider,
                account.displayName,
                account.email,
                account.photoUrl?.toString()
            )
        } catch (e: ApiException) {
            // A user cancellation maps to CANCELLED with no message. Every other status maps to
            // FAILURE and keeps the exception message.
            if (e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                result.code = CANCELLED
            } else {
                result.code = FAILURE
                result.errorMessage = e.message
            }
        }

        return result
    }

    val provider: String
        get() = SocialProvider.Google.provider

    override val providerName: String
        get() = provider

    override fun logout(callback: LogoutCallback) {
        signInClient.signOut().addOnCompleteListener { onSignOutComplete(callback, it) }

    }

    private fun onSignOutComplete(callback: LogoutCallback, task: Task<Void?>) {
        // onComplete is posted to the main dispatcher once the sign-out task ends, whether or not
        // it succeeded, because the task is not read.
        CoroutineScope(Dispatchers.Main).launch(block = { callback.onComplete() })
    }
}
