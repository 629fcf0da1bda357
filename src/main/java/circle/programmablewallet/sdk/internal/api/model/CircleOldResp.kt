/*
 * Models a JSON body whose encrypt string is nested under response and then data; getEncrypt
 * follows that path and yields null if any level is absent.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CircleOldResp {
    @Json(name = "response")
    var response: Response? = null

    class Response {
        @Json(name = "data")
        var data: Data? = null
    }

    class Data {
        @Json(name = "encrypt")
        var encrypt: String? = null
    }

    class Status {
        @Json(name = "code")
        var code: Int = -999
    }

    fun getEncrypt(): String? {
        return response?.data?.encrypt
    }
}
