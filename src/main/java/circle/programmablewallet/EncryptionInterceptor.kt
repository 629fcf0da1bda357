/*
 * Encrypts outgoing OkHttp request bodies before they are sent. The key is looked up through
 * RetrofitProvider from the callerKey and X-CALLER-INSTANCE headers. A missing key or a failed
 * encryption produces an error response from RetrofitProvider instead of a network call.
 */
package circle.programmablewallet

import android.text.TextUtils

import circle.programmablewallet.sdk.api.ApiError

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

object EncryptionInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Requests without a body, such as plain GETs, pass through unchanged.
        val requestBody = request.body ?: return chain.proceed(request)

        //Encryption processing
        val header = request.header("callerKey")
        val instanceHeader = request.header("X-CALLER-INSTANCE")
        val provider = RetrofitProvider
        val encryptionKey = provider.lookupEncryptionKey(header, instanceHeader)
        // A null or empty key stops the call here with an invalidEncryptionKey error response.
        if (TextUtils.isEmpty(encryptionKey)) return provider.createErrorResponse(request, ApiError.ErrorCode.invalidEncryptionKey.value, "encryptionKey not found")

        val newRequestBody = provider.encryptRequest(requestBody, encryptionKey) ?: return provider.createErrorResponse(request, ApiError.ErrorCode.invalidEncryptionKey.value, "Failed to encrypt data")

        //Generate request
        val newRequest = request.newBuilder().method(request.method, newRequestBody).build()

        return chain.proceed(newRequest)
    }

}
