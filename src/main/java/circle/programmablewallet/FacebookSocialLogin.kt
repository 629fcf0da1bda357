/*
 * Runs the Facebook sign-in flow and turns its outcome into SignInResult objects for a
 * LoginFragment. The constructor registers one callback on the shared LoginManager. signIn starts
 * the login, and parseActivityResult passes the activity result to the CallbackManager, which
 * fires that callback. The callback reports to whichever fragment attachFragment last stored, so
 * attachFragment must run before results arrive or they are dropped. On success, a Graph request
 * fetches the name and email before the result is delivered.
 */
package circle.programmablewallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import circle.programmablewallet.sdk.api.LogoutCallback
import circle.programmablewallet.sdk.api.SocialProvider
import circle.programmablewallet.sdk.internal.sso.Identity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException

internal class FacebookSocialLogin(private val context: Context) : AuthFlowController() {

    /**
     * Receives the activity result in parseActivityResult and routes it to the callback registered
     * in init.
     */
    private val callbackManager = CallbackManager.Factory.create()
    /**
     * Receives every outcome; it stays null until attachFragment runs, and until then the safe
     * calls below drop results.
     */
    private var pendingFragment: LoginFragment? = null

    init {
        LoginManager.getInstance().registerCallback(
            this.callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    val accessToken = loginResult.accessToken
                    // The PENDING result is built only when this asynchronous profile request
                    // returns, so it is delivered after onSuccess itself has returned.
                    val request = GraphRequest.newMeRequest(accessToken) { json, _ ->
                        try {
                            val result = SignInResult().apply {
                                code = PENDING
                                provider = providerName
                                // token carries the Facebook access token, while provider
                                // carries the provider name.
                                token = loginResult.accessToken.token
                                identity = Identity(
                                    providerName,
                                    if (json != null && json.has("name")) json.getString("name") else "",
                                    if (json != null && json.has("email")) json.getString("email") else "",
                                    ""
                                )
                            }
                            pendingFragment?.handleSignInResult(result)
                        } catch (e: JSONException) {
                            // A malformed response reports FAILURE, with the exception message in
                            // errorMessage.
                            e.printStackTrace()
                            val result = SignInResult().apply {
                                provider = providerName
                                code = FAILURE
                                errorMessage = e.message
                            }
                            pendingFragment?.handleSignInResult(result)
                        }
                    }
                    val parameters = Bundle()
                    parameters.putString("fields", "id,name,email")
                    request.parameters = parameters
                    request.executeAsync()
                }

                override fun onCancel() {
                    val result = SignInResult().apply {
                        provider = providerName
                        code = CANCELLED
                    }
                    pendingFragment?.handleSignInResult(result)
                }

                override fun onError(exception: FacebookException) {
                    // An authorization error while a token is still cached logs out first, so the
                    // next attempt starts without that token.
                    if (exception is FacebookAuthorizationException && AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut()
                    }
                    val result = SignInResult().apply {
                        provider = providerName
                        code = FAILURE
                        errorMessage = exception.message
                    }
                    exception.printStackTrace()
                    pendingFragment?.handleSignInResult(result)
                }
            })
    }

    override val providerName: String
        get() = SocialProvider.Facebook.provider

    /**
     * The returned result carries only the provider; the real outcome reaches the fragment later
     * through the registered callback, which receives request code 0.
     */
    override fun parseActivityResult(resultCode: Int, data: Intent?): SignInResult {
        val result = SignInResult().apply {
            provider = providerName
        }
        callbackManager.onActivityResult(0, resultCode, data)
        return result
    }

    override fun logout(callback: LogoutCallback) {
        LoginManager.getInstance().logOut()
        // onComplete is posted to the main thread after the synchronous logout, whatever thread
        // called logout.
        CoroutineScope(Dispatchers.Main).launch {
            callback.onComplete()
        }
    }

    override suspend fun signIn(fragment: LoginFragment?) {
        // A null fragment throws NullPointerException here; only the public_profile and email read
        // permissions are requested.
        LoginManager.getInstance().logInWithReadPermissions(fragment!!, callbackManager, mutableListOf("public_profile", "email"))
    }

    fun attachFragment(fragment: LoginFragment) {
        pendingFragment = fragment
    }
}
