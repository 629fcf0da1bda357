// Stand-in for Facebook Login's AccessToken (facebook-core): the Facebook login service is not
// rebuilt here. The token of the user signed in now.
package com.facebook

class AccessToken(val token: String) {
    companion object {
        private var current: AccessToken? = null

        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? {
            return current
        }

        @JvmStatic
        fun setCurrentAccessToken(accessToken: AccessToken?) {
            current = accessToken
        }
    }
}
