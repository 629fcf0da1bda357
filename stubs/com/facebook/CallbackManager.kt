// Stand-in for Facebook Login's CallbackManager (facebook-core): the Facebook login service is not
// rebuilt here. It turns the login screen's result into a call of the registered FacebookCallback.
package com.facebook

import android.app.Activity
import android.content.Intent
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager {
            return LoginCallbackManager()
        }
    }
}

internal class LoginCallbackManager : CallbackManager {
    var loginCallback: FacebookCallback<LoginResult>? = null

    /**
     * False when no login callback is registered. An error, then a token, decides the outcome;
     * with neither the login was cancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val callback = loginCallback ?: return false
        val error = data?.getStringExtra(LoginManager.EXTRA_ERROR)
        val token = data?.getStringExtra(LoginManager.EXTRA_ACCESS_TOKEN)
        if (error != null) {
            callback.onError(FacebookAuthorizationException(error))
        } else if (resultCode == Activity.RESULT_OK && token != null) {
            val accessToken = AccessToken(token)
            AccessToken.setCurrentAccessToken(accessToken)
            callback.onSuccess(LoginResult(accessToken))
        } else {
            callback.onCancel()
        }
        return true
    }
}
