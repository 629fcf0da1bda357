// Stand-in for Facebook's Graph API requests (facebook-core): the Graph service is not rebuilt here.
// Its users are what the host (the start program or a test) puts in GraphRequest.users: the
// profile (e.g. "id", "name", "email") of each access token's owner. A "me" request answers with
// the requested fields of the token owner's profile, or null for an unknown token.
package com.facebook

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class GraphRequest private constructor(
    private val accessToken: AccessToken?,
    private val callback: GraphJSONObjectCallback?
) {
    var parameters: Bundle = Bundle()

    /**
     * The answer arrives on the main thread.
     */
    fun executeAsync() {
        val fields = parameters.getString("fields")?.split(",")
        val profile = accessToken?.let { users[it.token] }
        val json = profile?.let {
            JSONObject().apply {
                for (key in it.keys()) {
                    if (fields == null || key in fields) put(key, it.get(key))
                }
            }
        }
        Handler(Looper.getMainLooper()).post { callback?.onCompleted(json, GraphResponse(json)) }
    }

    fun interface GraphJSONObjectCallback {
        fun onCompleted(obj: JSONObject?, response: GraphResponse?)
    }

    companion object {
        @JvmStatic
        val users: MutableMap<String, JSONObject> = HashMap()

        @JvmStatic
        fun newMeRequest(accessToken: AccessToken?, callback: GraphJSONObjectCallback?): GraphRequest {
            return GraphRequest(accessToken, callback)
        }
    }
}

class GraphResponse(val jsonObject: JSONObject?)
