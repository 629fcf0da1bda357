// Stand-in for Google Sign-In's sign-in screen (play-services-auth): the Google sign-in service is
// not rebuilt here. It finishes at once with the account the host put in
// GoogleSignIn.nextSignInAccount (ID token only when the options asked for one, email only when
// they asked for it), or with GoogleSignIn.nextSignInStatusCode when none is waiting.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class SignInActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val account = GoogleSignIn.nextSignInAccount
        GoogleSignIn.nextSignInAccount = null
        if (account == null) {
            setResult(RESULT_CANCELED, Intent().putExtra(GoogleSignIn.EXTRA_STATUS, GoogleSignIn.nextSignInStatusCode))
        } else {
            val idTokenRequested = intent.getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID) != null
            val emailRequested = intent.getBooleanExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, false)
            GoogleSignIn.signedInAccount = account
            setResult(
                RESULT_OK, Intent()
                    .putExtra(GoogleSignIn.EXTRA_STATUS, 0)
                    .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, if (idTokenRequested) account.idToken else null)
                    .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, account.displayName)
                    .putExtra(GoogleSignIn.EXTRA_EMAIL, if (emailRequested) account.email else null)
                    .putExtra(GoogleSignIn.EXTRA_PHOTO_URL, account.photoUrl?.toString())
            )
        }
        finish()
    }
}
