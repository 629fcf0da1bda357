// Stand-in for Facebook Login's FacebookCallback (facebook-core): the Facebook login service is not
// rebuilt here. How a login ends.
package com.facebook

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)

    fun onCancel()

    fun onError(error: FacebookException)
}
