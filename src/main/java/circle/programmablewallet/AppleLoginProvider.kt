/*
 * Signs the user in with Apple through Firebase's OAuth provider flow, started from the activity
 * that hosts the given fragment. The pending Task's success listener turns the returned OAuth ID
 * token and the user's name and email into a SignInResult with code PENDING. Its failure listener
 * builds a FAILURE result that carries the exception message. Both results go to
 * handleSignInResult from AuthFlowController. Logout signs out of the same FirebaseAuth instance
 * and then reports completion on the main thread.
 */
package circle.programmablewallet

import android.content.Context
import android.content.Intent
import circle.programmablewallet.sdk.api.LogoutCallback
import circle.programmablewallet.sdk.api.SocialProvider
import circle.programmablewallet.sdk.internal.sso.Identity
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.OAuthCredential
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AppleLoginProvider(private val mContext: Context) : AuthFlowController() {
    private val tag = "f4"

    /**
     * signIn and logout share this Firebase instance, so a logout clears the session that signIn
     * created.
     */
    private var auth: FirebaseAuth = Firebase.auth

    override suspend fun signIn(fragment: LoginFragment?) {

        val provider = OAuthProvider.newBuilder("apple.com")
        // Asks Apple for the email and name scopes; the success listener reads the name and email
        // back through the Firebase user.
        provider.scopes = mutableListOf("email", "name")

        // If the fragment is null or has no activity, nothing is launched and no result is ever
        // delivered.
        fragment?.apply {
            activity?.apply {
                val pendingResultTask: Task<AuthResult> = auth.startActivityForSignInWithProvider(

                    this,
                    provider.build()
                )
                pendingResultTask
                    .addOnSuccessListener {
                        CircleLogger.info(tag, "$tag performSignIn:onSuccess")
                        // If the credential is missing or has no ID token, the listener returns
                        // without calling handleSignInResult, so the caller gets no result.
                        val credential = it.credential as OAuthCredential?
                        val idToken: String? = credential?.idToken

                        idToken?.apply {
                            val user = it.user
                            val resp = SignInResult()
                            // Success is reported as PENDING rather than as a final code, with the
                            // ID token attached.
                            resp.code = PENDING
                            resp.provider = providerName
                            resp.token = idToken
                            resp.identity = Identity(providerName, user?.displayName, user?.email, "")
                            handleSignInResult(resp)
                        }
                    }
                    .addOnFailureListener { exception ->
                        CircleLogger.warn(tag, "$tag performSignIn:onFailure", exception)
                        val resp = SignInResult()
                        resp.provider = providerName
                        resp.code = AuthFlowController.FAILURE
                        // On failure, the exception message goes in the errorMessage field for the result
                        // handler.
                        resp.errorMessage = exception.message
                        handleSignInResult(resp)
                    }
            }
        }

    }
    /**
     * Always returns null; the Apple result arrives through the Task listeners in signIn, not
     * through an activity result.
     */
    override fun parseActivityResult(resultCode:Int,data: Intent?): SignInResult? {
        return null }


    override fun logout(callback: LogoutCallback) {
        auth.signOut()
        // onComplete is posted to the main dispatcher, so the callback runs on the main thread
        // whatever thread logout was called from.
        CoroutineScope(Dispatchers.Main).launch {
            callback.onComplete()
        }
    }


    /**
     * Stamped into every result that signIn builds, on success and on failure.
     */
    override val providerName: String
        get() {
            return SocialProvider.Apple.provider
        }
}
