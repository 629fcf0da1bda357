// Stand-in for Google Sign-In's status codes (play-services-auth): the Google sign-in service is
// not rebuilt here.
package com.google.android.gms.auth.api.signin

object GoogleSignInStatusCodes {
    const val SIGN_IN_CANCELLED = 1
}
