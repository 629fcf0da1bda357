/*
 * Builds the Retrofit client for the configured endpoint on top of an OkHttp chain. The chain
 * first adds device, app and user-agent headers, then runs EncryptionInterceptor and
 * ResponseUnwrapInterceptor, and adds body logging when logging is enabled. The same object also
 * holds helpers for AES-encrypting request bodies and decrypting response bodies with Base64 keys.
 * Other helpers look up a session's key by caller key and action type, parse the two response
 * shapes with Moshi, and build local 403 error responses. The device ID is made once, persisted
 * and cached, and every request sends it.
 */
package circle.programmablewallet

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.api.ErrorResp
import circle.programmablewallet.sdk.internal.api.model.CircleOldResp
import circle.programmablewallet.sdk.internal.api.model.CircleResp
import com.fasterxml.uuid.Generators
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object RetrofitProvider {
    private const val TAG = "RetrofitProvider"
    /**
     * Holds the last client built; each createRetrofit call replaces it.
     */
    private var retrofit: Retrofit? = null
    /**
     * In-memory cache filled by the first getDeviceId call and reused for the life of the process.
     */
    private var deviceId: String? = null

    /**
     * Decrypts an encrypted response body with the given Base64 key.
     */
    fun decryptResponse(body: String?, encryptionKey: String?): ResponseBody? {
        // A null key returns null without trying to decrypt; a null body is decrypted as an empty
        // string.
        encryptionKey ?: return null
        try {
            // The key arrives as Base64 text and is decoded to raw bytes before AES is applied.
            val original = CryptoUtil.decryptAesWithKey(
                Base64.decode(
                    encryptionKey.toByteArray(
                    charset = Charsets.UTF_8
                ), Base64.DEFAULT
                ),
                message = body.orEmpty()
            )
            CircleLogger.debug(TAG, "Decrypted resp: ${original.size} bytes")
            return original.toResponseBody(contentType = "application/json".toMediaType())
        } catch (e: Throwable) {
            CircleLogger.error(TAG, "Decrypting failed", e)
        }
        return null
    }

    /**
     * Encrypts a request body with the given Base64 key.
     */
    fun encryptRequest(requestBody: RequestBody?, encryptionKey: String?): RequestBody? {
        // If either the body or the key is null, null is returned and nothing is encrypted.
        requestBody ?: return null
        encryptionKey ?: return null
        try {
            val buffer = okio.Buffer()
            // The body is written into a Buffer so its raw bytes can be read out for encryption.
            requestBody.writeTo(buffer)
            val original = buffer.readByteArray()
            val key = Base64.decode(encryptionKey.toByteArray(charset = Charsets.UTF_8), Base64.DEFAULT)
            CircleLogger.debug(TAG, "Decrypted req: ${original.size} bytes")
            val encrypted = CryptoUtil.encryptAes(key, original, false)
            // The encrypted bytes keep the original body's content type.
            return encrypted.toRequestBody(requestBody.contentType())
        } catch (e: Throwable) {
            CircleLogger.error(TAG, "Encrypting failed", e)
        }
        return null
    }

    internal fun createRetrofit(context: Context): Retrofit {
        // Precondition: WalletSdk.configuration must be set and its endpoint non-empty, or
        // IllegalStateException is thrown before anything is built.
        val config = WalletSdk.configuration
            ?: throw IllegalStateException("Invoke Config.init() before creating instance")
        if (TextUtils.isEmpty(config.endPoint)) {
            throw IllegalStateException("endpoint is empty")
        }

        val okHttpBuilder = OkHttpClient.Builder()
        // Every request is rebuilt with these three headers, each Uri-encoded. For example,
        // customUserAgent "App" and version "1.0" give a User-Agent of "App%2F1.0", because
        // Uri.encode escapes "/".
        okHttpBuilder.addInterceptor { chain ->
            val request = chain.request()
            val builder = request.newBuilder().header("X-Device-Id", Uri.encode(getDeviceId(context)))
                .header("X-App-Id", Uri.encode(config.appId))
                .header(
                    "User-Agent",
                    Uri.encode(WalletSdk.customUserAgent + "/" + WalletSdk.sdkVersion())
                )
            // The original method and body are kept; only the headers change.
            val newRequest =
                builder.method(request.method, request.body).build()
            chain.proceed(newRequest)
        }

        // Application interceptors run in the order they are added. Headers are therefore set
        // before encryption, and the unwrap step sees the response after the inner interceptors
        // have handled it.
        okHttpBuilder.addInterceptor(EncryptionInterceptor)
        okHttpBuilder.addInterceptor(ResponseUnwrapInterceptor)

        if (CircleLogger.isEnabled) {
            // Added last, so it is innermost. It logs the request after the header and encryption
            // steps, and logs the response before the outer interceptors handle it.
            val loggingInterceptor = HttpLoggingInterceptor { message ->
                message ?: return@HttpLoggingInterceptor
                Log.d(CircleLogger.formatTag("Http"), message)
            }
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

            okHttpBuilder.addInterceptor(loggingInterceptor)
        }

        // Read and write timeouts are 120 seconds; the connect timeout stays at OkHttp's default.
        okHttpBuilder.readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)

        // The Kotlin reflection adapter lets Moshi map Kotlin classes without generated adapters.
        val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

        retrofit = Retrofit.Builder()
            .baseUrl(config.endPoint)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(okHttpBuilder.build())
            .build()

        return retrofit!!
    }

    /**
     * Looks first in memory, then in the persisted store; if neither has an ID, it generates a
     * time-based epoch UUID and saves it, so the ID survives restarts.
     */
    fun getDeviceId(context: Context): String? {
        if (deviceId == null) {
            val keyValueStore = SdkClientHolder.getOrCreate(context)
            deviceId = keyValueStore.getString("uuid_oaep", null)
            if (deviceId == null) {
                Generators.timeBasedEpochGenerator().generate().toString().also {
                    deviceId = it
                    keyValueStore.putString("uuid_oaep", it)
                }
            }
        }
        return deviceId
    }

    fun parseOldResponse(body: String?): CircleOldResp? {
        try {
            // A null or empty body is logged and gives null; malformed JSON is caught and also
            // gives null. A new Moshi instance is built on each call.
            if (!TextUtils.isEmpty(body)) {
                val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                val adapter = moshi.adapter(CircleOldResp::class.java)
                return adapter.fromJson(body)
            } else {
                CircleLogger.error(TAG, "Body is null, skip parsing")
            }
        } catch (e: Throwable) {
            CircleLogger.error(TAG, "Parsing failed", e)
        }
        return null
    }

    /**
     * Same flow as parseOldResponse, but for the CircleResp shape.
     */
    fun parseResponse(body: String?): CircleResp? {
        try {
            if (!TextUtils.isEmpty(body)) {
                val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                val adapter = moshi.adapter(CircleResp::class.java)
                return adapter.fromJson(body)
            } else {
                CircleLogger.error(TAG, "Body is null, skip parsing")
            }
        } catch (e: Throwable) {
            CircleLogger.error(TAG, "Parsing failed", e)
        }
        return null
    }

    /**
     * The action type picks the registry: "Social" uses the social one, "VerifyOtp" the login one,
     * and any other value, null included, the execute one. The caller key must be numeric; "12"
     * looks up session 12, while "abc" throws NumberFormatException, which is caught, so null is
     * returned.
     */
    fun lookupEncryptionKey(headerCallerKey: String?, circleActionType: String?): String? {
        headerCallerKey?:return null
        try {
             val session = when (circleActionType) {
                            "Social" -> {
                                SessionRegistry.getSocialInstance()
                            }

                            "VerifyOtp" -> {
                                SessionRegistry.getLoginInstance()
                            }

                            else -> {
                                SessionRegistry.getExecuteInstance()
                            }
                        }.getSession(headerCallerKey.toInt())?:run{
                     CircleLogger.error(TAG, "CallerInfo not found")
                            return null
                 }
            return session.encryptionKey
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Builds a Response locally without a network call. The HTTP status is always 403. The given
     * code appears only in the JSON ErrorResp body, and the message is used both in the body and
     * as the reason phrase.
     */
    fun createErrorResponse(request: Request, code: Int, message: String): Response {
        val errorResponse = ErrorResp()
        errorResponse.code = code
        errorResponse.message = message
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val adapter = moshi.adapter(ErrorResp::class.java)
        return Response.Builder()
            .request(request)
            .message(message)
            .protocol(Protocol.HTTP_1_1)
            .code(403)
            .body(adapter.toJson(errorResponse).toResponseBody())
            .build()
    }
}
