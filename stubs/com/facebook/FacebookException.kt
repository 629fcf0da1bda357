// Stand-in for Facebook Login's exceptions (facebook-core): the Facebook login service is not
// rebuilt here.
package com.facebook

open class FacebookException(message: String?) : RuntimeException(message)

class FacebookAuthorizationException(message: String?) : FacebookException(message)
