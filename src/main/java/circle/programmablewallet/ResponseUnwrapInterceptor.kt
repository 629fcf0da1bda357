/*
 * Replaces each response body with its decrypted payload when one is found. The body is read as
 * text, and the encrypted field is taken from the current format or, if that has no data, from the
 * old format. A key chosen by the request's callerKey and X-CALLER-INSTANCE headers then decrypts
 * it. Failed statuses, missing payloads and missing keys get the original text back.
 */
package circle.programmablewallet

import android.text.TextUtils
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

object ResponseUnwrapInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val orig = chain.request()
        val response = chain.proceed(orig)
        // A body can be read only once, so every path rebuilds the response from this string. A
        // missing body becomes an empty string.
        val content = response.body?.string() ?: ""
        var ret = content
        try {
            val provider = RetrofitProvider
            val encryptedData = provider.parseResponse(content)?.let {
                val oldData = it.data
                if (null == oldData) {
                    val oldResp = provider.parseOldResponse(content)
                    oldResp?.getEncrypt()
                } else {
                    it.getEncrypt()
                }
            }
            if (response.isSuccessful) {
                if (!TextUtils.isEmpty(encryptedData)) {
                    val encryptionKey = provider.lookupEncryptionKey(
                        orig.header("callerKey"),
                        orig.header("X-CALLER-INSTANCE")
                    )
                    // With no encryption key for this caller nothing is decrypted, and the unchanged
                    // content is returned.
                    if (TextUtils.isEmpty(encryptionKey)) {
                        // The original body has already been read, so hand back a fresh copy of it
                        return response.newBuilder().body(
                            content.toByteArray().toResponseBody(response.body?.contentType())
                        ).build()
                    }
                    val decrypted = provider.decryptResponse(encryptedData, encryptionKey)
                    // A null decryption gives an empty JSON object body while keeping the original
                    // status.
                    if (null == decrypted) {
                        ret = "{}"
                    } else {
                        return response.newBuilder().body(decrypted).build()
                    }
                }
            }
        } catch (e: Exception) {
            // On any exception the body falls back to ret, which is normally the original text.
            e.printStackTrace()
        }
        return response.newBuilder().body(
            ret.toByteArray().toResponseBody(response.body?.contentType())
        ).build()
    }
}
