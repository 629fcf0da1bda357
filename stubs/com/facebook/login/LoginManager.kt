// Stand-in for Facebook Login's LoginManager (facebook-login): the Facebook login service is not
// rebuilt here. The host (the start program or a test) puts the outcome of the next login in
// nextAccessToken (signed in with that token) or nextError (the login fails) beforehand; with
// neither, the user cancels. The login screen's result reaches the CallbackManager on the main
// thread.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.LoginCallbackManager

class LoginManager private constructor() {
    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        (callbackManager as LoginCallbackManager).loginCallback = callback
    }

    fun logInWithReadPermissions(fragment: Fragment, callbackManager: CallbackManager, permissions: Collection<String>) {
        val data = Intent().putExtra(EXTRA_ACCESS_TOKEN, nextAccessToken).putExtra(EXTRA_ERROR, nextError)
        val resultCode = if (nextAccessToken != null) Activity.RESULT_OK else Activity.RESULT_CANCELED
        nextAccessToken = null
        nextError = null
        Handler(Looper.getMainLooper()).post { callbackManager.onActivityResult(0, resultCode, data) }
    }

    fun logOut() {
        AccessToken.setCurrentAccessToken(null)
    }

    companion object {
        internal const val EXTRA_ACCESS_TOKEN = "access_token"
        internal const val EXTRA_ERROR = "error"

        private val instance = LoginManager()

        @JvmStatic
        var nextAccessToken: String? = null

        @JvmStatic
        var nextError: String? = null

        @JvmStatic
        fun getInstance(): LoginManager {
            return instance
        }
    }
}
