package circle.programmablewallet

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.stub.keystore.AndroidKeyStoreProvider
import circle.programmablewallet.stub.server.ServerCrypto
import circle.programmablewallet.stub.server.UserCredentials
import circle.programmablewallet.stub.server.WalletServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What every test shares: the device's key store stand-in, the back-end stand-in, an initialised SDK,
 * and ways to let the SDK's background work and the main looper run.
 */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTestBase {
    lateinit var server: WalletServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startSdk() {
        AndroidKeyStoreProvider.install()
        server = WalletServer()
        WalletSdk.init(app, WalletSdk.Configuration(server.baseUrl, server.appId))
    }

    @After
    fun stopServer() = server.close()

    /** Runs the main looper until [done] holds (the SDK's network calls run on other threads). */
    fun waitUntil(what: String = "the condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper with its clock moving (the screens wait 300-600 ms between steps). */
    fun settle(what: String = "the screen", done: () -> Boolean = { true }) =
        waitUntil(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    /** A PIN user whose PIN is set as the SDK's SET_PIN screens set it: hashed, under the challenge's key. */
    fun pinUser(pin: String): UserCredentials {
        val user = server.createPinUser()
        val id = server.createChallenge(user.userToken, "SET_PIN")
        val key = ServerCrypto.unb64(user.encryptionKey)
        fun call(path: String, body: Map<String, Any?>? = null): Map<String, Any?> {
            val http = URL(server.baseUrl + path).openConnection() as HttpURLConnection
            http.setRequestProperty("X-App-Id", server.appId)
            http.setRequestProperty("X-User-Token", user.userToken)
            if (body != null) {
                http.doOutput = true
                http.outputStream.write(ServerCrypto.aesEncrypt(key, ServerCrypto.toJson(body).toByteArray()).toByteArray())
            }
            val data = ServerCrypto.parseObject(http.inputStream.readBytes().decodeToString())["data"] as Map<*, *>
            return ServerCrypto.parseObject(ServerCrypto.aesDecrypt(key, data["encrypt"] as String).decodeToString())
        }
        val hashes = CryptoUtil.hashPin(pin, false)[0]
        val publicKey = call("sdk/user/challenges/$id")["publicKey"] as String
        call(
            "sdk/user/challenges/$id/approve",
            mapOf(
                "pinhash" to CryptoUtil.encryptPinHash(hashes.first, publicKey), "hashPinhash" to hashes.second,
                "questions" to listOf("Your first pet?"), "answers" to listOf("Rex"),
            )
        )
        check(server.challengeStatus(id) == "COMPLETE")
        return user
    }

    /** Starts the activity the SDK asked for last, as the system would. */
    fun <A : Activity> openStartedScreen(type: Class<A>): A {
        var intent: android.content.Intent? = null
        waitUntil("a screen to be started") {
            intent = shadowOf(app).nextStartedActivity
            intent != null
        }
        check(intent!!.component!!.className == type.name) { "started ${intent!!.component}" }
        return Robolectric.buildActivity(type, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** The visible fragments of an activity, depth first. */
    fun FragmentActivity.visibleFragments(): List<Fragment> {
        fun shown(fragments: List<Fragment>): List<Fragment> =
            fragments.filter { it.isVisible }.flatMap { listOf(it) + shown(it.childFragmentManager.fragments) }
        return shown(supportFragmentManager.fragments)
    }
}
