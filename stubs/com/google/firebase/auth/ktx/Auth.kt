// Stand-in for Firebase Authentication's Kotlin extension (firebase-auth-ktx): the Firebase sign-in
// service is not rebuilt here. Firebase itself is the real one from firebase-common-ktx.
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
