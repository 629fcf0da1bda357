/*
 * Checks WalletSdk calls that need no sign-in flow: init's validation, the device id, version and
 * user agent that reach the server, the security-question length rule, and how execute routes a
 * user token and reports errors. Every execute goes through execute(), which gives a fresh Outcome
 * to the SDK. errorCode() then waits for a report and expects an ApiError, while startedScreen()
 * waits for the SDK to start a screen and returns its intent. challengeFetches() counts requests
 * to the challenge path, so tests can show which calls reached the back end and which stopped
 * before it.
 */
package circle.programmablewallet

import android.app.Activity
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.ApiError.ErrorCode
import circle.programmablewallet.sdk.api.Callback
import circle.programmablewallet.sdk.api.ExecuteWarning
import circle.programmablewallet.sdk.presentation.SecurityQuestion
import circle.programmablewallet.sdk.presentation.SettingsManagement
import circle.programmablewallet.sdk.result.ExecuteResult
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/** init, device id, SDK version, custom user agent and the rules execute rests on: init's checks, the questions' lengths, auth-mode routing, errors. */
class WalletSdkTest : SdkTestBase() {

    /** What execute reported to the app. */
    class Outcome : Callback<ExecuteResult> {
        @Volatile var result: ExecuteResult? = null
        @Volatile var error: Throwable? = null
        val done get() = result != null || error != null
        override fun onResult(result: ExecuteResult) { this.result = result }
        /**
         * Always answers true; the tests here only read the recorded error.
         */
        override fun onError(error: Throwable): Boolean { this.error = error; return true }
        override fun onWarning(warning: ExecuteWarning, result: ExecuteResult) = false
    }

    /**
     * Lazily created once per test instance; every execute launches from it.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    private fun execute(token: String?, key: String, challengeId: String) =
        Outcome().also { WalletSdk.execute(activity, token, key, arrayOf(challengeId), it) }

    private fun errorCode(o: Outcome): ErrorCode {
        // Waits for either callback, then requires that no result came and that the error is an
        // ApiError.
        waitUntil("execute to report") { o.done }
        assertNull(o.result)
        return (o.error as ApiError).code
    }

    private fun startedScreen(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent from Robolectric's queue, so it is kept the
        // moment it is non-null.
        waitUntil("a screen to be started") { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /**
     * Counts requests whose path starts with the challenges prefix.
     */
    private fun challengeFetches() = server.seenRequests().count { it.path.startsWith("/sdk/user/challenges/") }

    @Test
    fun initRejectsBadConfigsWithTheirCodesAndKeepsTheEarlierOne() {
        // Each bad config must make init throw ApiError synchronously.
        fun initError(config: WalletSdk.Configuration?) = assertThrows(ApiError::class.java) { WalletSdk.init(app, config) }
        val invalid = ErrorCode.apiParameterInvalid
        // The biometric sensor is reported as unusable, so a config asking for a biometrics PIN
        // has to be refused.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        // Each entry pairs the thrown error with its expected code and a text that its message
        // must contain.
        listOf(
            Triple(initError(null), invalid, "Invalid config: null"),
            Triple(initError(WalletSdk.Configuration(server.baseUrl, "1BAC5D43-2B61-4CF0-97FF-C0CA8FF37A2D")), invalid, "Invalid app ID"),
            Triple(initError(WalletSdk.Configuration(server.baseUrl + "v1", server.appId)), invalid, "Invalid endpoint"),
            // Biometrics PIN asked for on a device whose sensor can't be used.
            Triple(initError(WalletSdk.Configuration(server.baseUrl, server.appId, SettingsManagement(true))),
                ErrorCode.deviceNotSupportBiometrics, "biometrics"),
        ).forEach { (error, code, text) ->
            assertEquals(code, error.code)
            // The message format is the numeric code in parentheses and a space, followed by the
            // text, for example "(N) Invalid endpoint" where N is code.value.
            assertTrue(error.message, error.message!!.startsWith("(${code.value}) ") && error.message!!.contains(text))
        }
        // After the four rejections the earlier config still works: one execute fetches its
        // challenge exactly once and starts a screen.
        val user = server.createPinUser()
        execute(user.userToken, user.encryptionKey, server.createChallenge(user.userToken, "SET_PIN"))
        startedScreen()
        assertEquals(1, challengeFetches())
    }

    @Test
    fun deviceIdSdkVersionAndCustomUserAgentReachTheServer() {
        val deviceId = WalletSdk.getDeviceId(app)
        // The id is a lowercase UUID (8-4-4-4-12 hex digits) and is the same on a second call.
        assertTrue(deviceId, deviceId.matches(Regex("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")))
        assertEquals(deviceId, WalletSdk.getDeviceId(app))
        assertEquals("", WalletSdk.getDeviceId(null))
        // The version is three dot-separated numbers.
        assertTrue(WalletSdk.sdkVersion().matches(Regex("\\d+\\.\\d+\\.\\d+")))
        try {
            // The later null leaves this agent in force: the request carries "Shop App/é", then a
            // slash and the SDK version.
            WalletSdk.setCustomUserAgent("Shop App/é")
            WalletSdk.setCustomUserAgent(null)
            val user = server.createPinUser()
            execute(user.userToken, user.encryptionKey, server.createChallenge(user.userToken, "SET_PIN"))
            startedScreen()
            // The challenge fetch is the only request so far, and it carries both the user agent
            // and the device id.
            val seen = server.seenRequests().single()
            assertEquals("Shop App/é/" + WalletSdk.sdkVersion(), seen.userAgent)
            assertEquals(deviceId, seen.deviceId)
        } finally {
            // The agent is set on WalletSdk itself, so it is put back to a fixed value even when
            // an assertion fails.
            WalletSdk.setCustomUserAgent("Circle-Programmable-Wallet-SDK-Android")
        }
    }

    @Test
    fun securityQuestionTitlesMustHold2To512CodePoints() {
        // One emoji is two UTF-16 chars but one code point. So 512 emoji (1024 chars) pass and a
        // lone emoji (2 chars) fails, which shows the rule counts code points.
        val emoji = "\uD83D\uDE00"
        val good = arrayOf<SecurityQuestion?>(SecurityQuestion("ab"), SecurityQuestion(emoji.repeat(512)))
        WalletSdk.setSecurityQuestions(good)
        // Rejected are a null list, an empty array, a null entry, a one-code-point title, and a
        // list whose second title has 513.
        listOf<Array<SecurityQuestion?>?>(null, arrayOf(), arrayOf(null), arrayOf(SecurityQuestion("a")),
            arrayOf(SecurityQuestion(emoji)), arrayOf(SecurityQuestion("ok question"), SecurityQuestion("x".repeat(513)))
        ).forEach { questions ->
            val error = assertThrows(ApiError::class.java) { WalletSdk.setSecurityQuestions(questions) }
            assertEquals(ErrorCode.apiParameterInvalid, error.code)
        }
        // A rejected list leaves the earlier one in force.
        assertEquals(good.toList(), WalletSdk.getSecurityQuestion().toList())
    }

    @Test
    fun executeRoutesByTheTokensAuthMode() {
        val pin = server.createPinUser()
        execute(pin.userToken, pin.encryptionKey, server.createChallenge(pin.userToken, "SIGN_MESSAGE"))
        val screen = startedScreen()
        // The intent's caller_key finds the execute session registered for this call.
        assertTrue(SessionRegistry.getExecuteInstance().getSession(screen.getIntExtra("caller_key", 0)) != null)
        assertEquals("SIGN_MESSAGE", screen.getStringExtra("challenge_result_type"))

        // SSO/Email users go through the locally stored user secret first: none is stored for this one.
        val sso = server.createSsoUser()
        val ssoOutcome = execute(sso.userToken, sso.encryptionKey, server.createChallenge(sso.userToken, "SIGN_MESSAGE"))
        assertEquals(ErrorCode.invalidUserTokenFormat, errorCode(ssoOutcome))

        // A hand-made token with header "h", a payload with WALLET auth mode and sub u1, and
        // signature "s".
        val payload = Base64.getUrlEncoder().encodeToString("""{"authMode":"WALLET","sub":"u1"}""".toByteArray())
        assertEquals(ErrorCode.userTokenMismatch, errorCode(execute("h.$payload.s", pin.encryptionKey, "c1")))
        assertEquals(ErrorCode.apiParameterInvalid, errorCode(execute(null, pin.encryptionKey, "c1")))
        // Only the PIN user's execute reached the challenge endpoint. The SSO refusal and both bad
        // tokens stopped earlier.
        assertEquals(1, challengeFetches())
    }

    @Test
    fun executeReportsTheBackEndsRefusalWithItsCode() {
        val user = server.createPinUser()
        // A challenge id the server does not know is refused with invalidChallengeId.
        assertEquals(ErrorCode.invalidChallengeId, errorCode(execute(user.userToken, user.encryptionKey, "no-such-challenge")))
        // A key other than the user's own: the answer can't be decrypted, it becomes {} and no challenge.
        val otherKey = server.createPinUser().encryptionKey
        val challenge = server.createChallenge(user.userToken, "SET_PIN")
        assertEquals(ErrorCode.launchUiFailed, errorCode(execute(user.userToken, otherKey, challenge)))
        // No screen is started when there is no challenge to show.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
