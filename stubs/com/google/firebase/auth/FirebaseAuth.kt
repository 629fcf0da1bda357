// Stand-in for Firebase Authentication (firebase-auth): the Firebase sign-in service is not rebuilt
// here. The host (the start program or a test) puts the result of the next provider sign-in in
// nextSignInResult beforehand; with none, that sign-in fails as cancelled.
package com.google.firebase.auth

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException

class FirebaseAuth private constructor() {
    /**
     * The user signed in now; null after signOut.
     */
    var currentUser: FirebaseUser? = null
        private set

    fun startActivityForSignInWithProvider(activity: Activity, provider: OAuthProvider): Task<AuthResult> {
        val result = nextSignInResult
        nextSignInResult = null
        if (result == null) {
            return Tasks.forException(FirebaseException("The " + provider.providerId + " sign-in was cancelled"))
        }
        currentUser = result.user
        return Tasks.forResult(result)
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        var nextSignInResult: AuthResult? = null

        @JvmStatic
        fun getInstance(): FirebaseAuth {
            return instance
        }
    }
}
