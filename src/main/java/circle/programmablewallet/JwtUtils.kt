/*
 * Reads claims from a JWT's payload. decodePayload takes the second dot-separated segment and
 * decodes it as URL-safe Base64 into UTF-8 text. getClaim and getAuthMode parse that text as JSON
 * and read one string field, returning null when decoding throws, the payload is empty or it is
 * not JSON.
 */
package circle.programmablewallet

import android.text.TextUtils
import android.util.Base64
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.nio.charset.StandardCharsets

object JwtUtils {
    fun decodePayload(jwt: String?): String? {
        try {
            // dropLastWhile drops trailing empty segments, so "h.p." gives h and p; a string with
            // no dot gives one segment, and indexing [1] throws to the caller's catch.
            val splitStr = jwt?.split("\\.".toRegex())?.dropLastWhile { it.isEmpty() }
                ?.toTypedArray()
            return base64Decode(if (splitStr == null) "" else splitStr[1])
        } catch (e: UnsupportedEncodingException) {
            // not a jwt token
        }
        return null
    }

    fun getClaim(jwtStr: String, key: String): String? {
        val jwt = try {
            decodePayload(jwtStr)
        } catch (e: Exception) {
            return null
        }
        return if (TextUtils.isEmpty(jwt)) {
            null
        } else try {
            // optString gives an empty string, not null, when the key is missing.
            JSONObject(jwt ?: "").optString(key)
        } catch (e: JSONException) {
            // not a jwt token
            null
        }
    }


    fun getAuthMode(jwtStr: String?): String? {
        val jwt = try {
            decodePayload(jwtStr)
        } catch (e: Exception) {
            return null
        }
        return if (TextUtils.isEmpty(jwt)) {
            null
        } else try {
            JSONObject(jwt ?: "").optString("authMode")
        } catch (e: JSONException) {
            // not a jwt token
            null
        }
    }

    @Throws(UnsupportedEncodingException::class)
    private fun base64Decode(strEncoded: String): String {
        val decodedByte = Base64.decode(strEncoded, Base64.URL_SAFE)
        return String(decodedByte, StandardCharsets.UTF_8)
    }
}
