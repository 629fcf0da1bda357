// Stand-in for Firebase Authentication's OAuthProvider (firebase-auth): the Firebase sign-in service
// is not rebuilt here. Names the provider (e.g. "apple.com") and the scopes a sign-in asks for.
package com.google.firebase.auth

class OAuthProvider private constructor(val providerId: String, val scopes: List<String>) {
    class Builder internal constructor(private val providerId: String) {
        var scopes: List<String> = emptyList()

        fun build(): OAuthProvider {
            return OAuthProvider(providerId, scopes)
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder(providerId: String): Builder {
            return Builder(providerId)
        }
    }
}
