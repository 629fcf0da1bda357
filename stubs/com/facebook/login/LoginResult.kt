// Stand-in for Facebook Login's LoginResult (facebook-login): the Facebook login service is not
// rebuilt here.
package com.facebook.login

import com.facebook.AccessToken

class LoginResult(val accessToken: AccessToken)
