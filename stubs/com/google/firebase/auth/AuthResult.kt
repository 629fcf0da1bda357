// Stand-in for Firebase Authentication's sign-in result types (firebase-auth): the Firebase sign-in
// service is not rebuilt here.
package com.google.firebase.auth

class AuthResult(val credential: AuthCredential?, val user: FirebaseUser?)

open class AuthCredential(val provider: String)

class OAuthCredential(provider: String, val idToken: String?) : AuthCredential(provider)

class FirebaseUser(val displayName: String?, val email: String?)
