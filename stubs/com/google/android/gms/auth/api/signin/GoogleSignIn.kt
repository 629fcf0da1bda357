// Stand-in for Google Sign-In (play-services-auth): the Google sign-in service is not rebuilt here.
// The host (the start program or a test) puts the account the next sign-in hands back in
// nextSignInAccount beforehand; with none, that sign-in ends with nextSignInStatusCode (the user
// cancelled, unless set otherwise). The sign-in screen is SignInActivity.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    /**
     * The account the next sign-in screen hands back; taken by that sign-in.
     */
    @JvmStatic
    var nextSignInAccount: GoogleSignInAccount? = null

    /**
     * Why the next sign-in fails when no account is waiting.
     */
    @JvmStatic
    var nextSignInStatusCode: Int = GoogleSignInStatusCodes.SIGN_IN_CANCELLED

    /**
     * The account signed in now; null after signOut.
     */
    @JvmStatic
    var signedInAccount: GoogleSignInAccount? = null
        internal set

    internal const val EXTRA_STATUS = "status"
    internal const val EXTRA_ID_TOKEN = "id_token"
    internal const val EXTRA_DISPLAY_NAME = "display_name"
    internal const val EXTRA_EMAIL = "email"
    internal const val EXTRA_PHOTO_URL = "photo_url"
    internal const val EXTRA_SERVER_CLIENT_ID = "server_client_id"
    internal const val EXTRA_REQUEST_EMAIL = "request_email"

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions): GoogleSignInClient {
        return GoogleSignInClient(context, options)
    }

    /**
     * Reads the sign-in screen's result: the account, or an ApiException with the status code.
     */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val status = data?.getIntExtra(EXTRA_STATUS, GoogleSignInStatusCodes.SIGN_IN_CANCELLED)
            ?: GoogleSignInStatusCodes.SIGN_IN_CANCELLED
        if (data == null || status != 0) {
            return Tasks.forException(ApiException(Status(status)))
        }
        return Tasks.forResult(
            GoogleSignInAccount(
                data.getStringExtra(EXTRA_ID_TOKEN),
                data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_PHOTO_URL)?.let { Uri.parse(it) }
            )
        )
    }
}
