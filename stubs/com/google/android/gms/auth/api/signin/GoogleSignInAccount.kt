// Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth): the Google sign-in service
// is not rebuilt here. The signed-in Google user.
package com.google.android.gms.auth.api.signin

import android.net.Uri

class GoogleSignInAccount(
    val idToken: String?,
    val displayName: String?,
    val email: String?,
    val photoUrl: Uri?
)
