/*
 * Serves each back-end answer from a local HttpServer that the SDK is pointed at, to check how
 * execute turns a response body into a result or an ApiError. answer sets the status and body the
 * handler returns next, runs execute for challenge c1 with a PIN user token and a random key, and
 * waits until the callback reports. Encrypted bodies use AES-GCM under the same key given to
 * execute, with the IV placed before the ciphertext and the whole thing in base64.
 */
package circle.programmablewallet

import android.app.Activity
import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.ApiError.ErrorCode
import circle.programmablewallet.sdk.result.ExecuteResult
import circle.programmablewallet.sdk.result.ExecuteResultStatus
import circle.programmablewallet.sdk.result.ExecuteResultType
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric

/**
 * How execute reads the back end's answers: plain JSON, the {"data":{"encrypt":..}} envelopes, an undecryptable
 * body, and error JSON mapped to ApiError codes. A tiny server here gives each answer as written.
 */
class ResponseUnwrapTest : SdkTestBase() {
    /**
     * A random 32-byte AES key for each test instance, used by encrypt and also given to execute.
     */
    private val key = ByteArray(32).also { SecureRandom().nextBytes(it) }
    /**
     * Three dot-separated parts, where only the middle part carries data: base64url JSON with
     * authMode PIN and a sub.
     */
    private val token = "h." + b64url("""{"authMode":"PIN","sub":"user-1"}""") + ".s"
    /**
     * A COMPLETE SIGN_MESSAGE challenge, so any body read correctly gives the COMPLETE result
     * compared below.
     */
    private val challenge = """{"challengeId":"c1","status":"COMPLETE","requests":[{"type":"SIGN_MESSAGE"}]}"""
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private lateinit var http: HttpServer
    @Volatile private var status = 200
    @Volatile private var body = "{}"

    @Before
    fun startTinyServer() {
        // Port 0 lets the system choose a free port, which is read back from http.address when the
        // SDK is configured.
        http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        http.start()
        // Initialising the SDK again, after SdkTestBase's init, points it at this server while
        // keeping the same appId.
        WalletSdk.init(app, WalletSdk.Configuration("http://127.0.0.1:${http.address.port}/", server.appId))
    }

    @After
    fun stopTinyServer() = http.stop(0)

    private fun b64url(text: String) = Base64.getUrlEncoder().encodeToString(text.toByteArray())

    private fun encrypt(key: ByteArray, text: String): String {
        // A new 12-byte IV for each message; doFinal appends the 128-bit tag, so the encoded bytes
        // are IV, ciphertext, then tag.
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        return Base64.getEncoder().encodeToString(iv + cipher.doFinal(text.toByteArray()))
    }

    private fun answer(status: Int, body: String): WalletSdkTest.Outcome {
        this.status = status
        this.body = body
        return WalletSdkTest.Outcome().also {
            // The key is passed as standard base64 of its 32 raw bytes.
            WalletSdk.execute(activity, token, Base64.getEncoder().encodeToString(key), arrayOf("c1"), it)
            waitUntil("execute to report") { it.done }
        }
    }

    @Test
    fun plainEnvelopedAndUndecryptableAnswers() {
        val complete = ExecuteResult(ExecuteResultType.SIGN_MESSAGE, ExecuteResultStatus.COMPLETE)
        // Plain challenge JSON, the data.encrypt envelope, and that envelope nested under response
        // all give the same result.
        assertEquals(complete, answer(200, challenge).result)
        assertEquals(complete, answer(200, """{"data":{"encrypt":"${encrypt(key, challenge)}"}}""").result)
        assertEquals(complete, answer(200, """{"response":{"data":{"encrypt":"${encrypt(key, challenge)}"}}}""").result)
        // Encrypted with another key: the body becomes {}, which holds no challenge.
        val other = ByteArray(32).also { SecureRandom().nextBytes(it) }
        // The failure is reported as launchUiFailed, and its message quotes the body it fell back
        // to.
        val undecryptable = answer(200, """{"data":{"encrypt":"${encrypt(other, challenge)}"}}""").error as ApiError
        assertEquals(ErrorCode.launchUiFailed, undecryptable.code)
        assertTrue(undecryptable.message, undecryptable.message!!.contains("Invalid response {}"))
    }

    @Test
    fun errorJsonGivesTheApiErrorCode() {
        // Code 155119 maps to userPinLocked, and the message reads "(code) message" followed by
        // the error entry's message on a new line.
        val locked = answer(403, """{"code":155119,"message":"The PIN is locked","errors":[{"constraints":
            {"remain_lock_minute":30},"error":"","location":"","message":"try later"}]}""").error as ApiError
        assertEquals(ErrorCode.userPinLocked, locked.code)
        assertEquals("(155119) The PIN is locked\ntry later", locked.message)

        // A code the SDK does not list maps to undefined, and the message still carries the
        // server's code and text.
        val unlisted = answer(400, """{"code":170001,"message":"New rule"}""").error as ApiError
        assertEquals(ErrorCode.undefined, unlisted.code)
        assertEquals("(170001) New rule", unlisted.message)
        // An unlisted code changes no shared constant: -1 still resolves to undefined afterwards.
        assertEquals(ErrorCode.undefined, (answer(400, """{"code":-1,"message":"Old rule"}""").error as ApiError).code)

        // A body that is not JSON gives unknown, and the message puts the HTTP status in angle
        // brackets before the raw body.
        val gateway = answer(502, "Bad gateway").error as ApiError
        assertEquals(ErrorCode.unknown, gateway.code)
        assertTrue(gateway.message, gateway.message!!.contains("<502>Bad gateway"))
    }
}
