// Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth): the Google sign-in service
// is not rebuilt here. Its sign-in intent opens the stand-in sign-in screen, SignInActivity.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInClient internal constructor(
    private val context: Context,
    private val options: GoogleSignInOptions
) {
    fun getSignInIntent(): Intent {
        return Intent(context, SignInActivity::class.java)
            .putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId)
            .putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.isEmailRequested)
    }

    fun signOut(): Task<Void?> {
        GoogleSignIn.signedInAccount = null
        return Tasks.forResult(null)
    }
}
