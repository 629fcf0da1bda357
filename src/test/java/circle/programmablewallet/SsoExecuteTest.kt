/*
 * Drives WalletSdk.execute for users who signed in by email OTP or SSO, checking that each
 * challenge completes either with no screen or through the confirmation page for its signing type.
 * login() signs an Email user in the way an app would, and the tests then create challenges on the
 * server with that user's token and hand them to execute with the user's key. Results arrive in an
 * Outcome, and its done flag is the condition handed to settle. completes() requires that no
 * screen was started, while confirmationPage() and confirm() expect the SDK's screen and drive its
 * main button. The server's setPromptUI switch decides which of the two paths a new challenge
 * takes.
 */
package circle.programmablewallet

import android.app.Activity
import android.view.View
import android.widget.EditText
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.ApiError.ErrorCode
import circle.programmablewallet.sdk.api.Callback
import circle.programmablewallet.sdk.api.Callback2
import circle.programmablewallet.sdk.api.ExecuteWarning
import circle.programmablewallet.sdk.internal.presentation.ui.PWalletAppActivity
import circle.programmablewallet.sdk.result.ExecuteResult
import circle.programmablewallet.sdk.result.ExecuteResultStatus
import circle.programmablewallet.sdk.result.LoginResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Execute for SSO/Email users, with and without the confirmation screens, and the rules it rests on. */
class SsoExecuteTest : SdkTestBase() {

    /** What execute reported to the app; [keepScreen] is the app's answer to an error. */
    private class Outcome(var keepScreen: Boolean = false) : Callback<ExecuteResult> {
        @Volatile var result: ExecuteResult? = null
        @Volatile var error: ApiError? = null
        /**
         * True once either callback has fired; every wait in this class uses it.
         */
        val done get() = result != null || error != null
        override fun onResult(result: ExecuteResult) { this.result = result }
        /**
         * The return value is the app's answer to the error. With keepScreen false the screen is
         * allowed to close; with true it stays open, which is what the refusal test relies on.
         */
        override fun onError(error: Throwable): Boolean { this.error = error as ApiError; return keepScreen }
        /**
         * Warnings are answered false and not recorded, since no test here expects one.
         */
        override fun onWarning(warning: ExecuteWarning, result: ExecuteResult) = false
    }

    /**
     * Created lazily, once per test instance, as a plain started Activity from which execute and
     * verifyOTP are launched.
     */
    private val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }


    /** A new Email user, logged in as the app does it: verifyOTP and the mailed code typed on the OTP page. */
    private fun login(): LoginResult {
        val user = server.createEmailUser("ann@example.com")
        // Device credentials are made for the SDK's own device id and passed to verifyOTP together
        // with the OTP token.
        val device = server.createDeviceToken(WalletSdk.getDeviceId(app))
        val otpToken = server.createOtpToken(user.userId)
        var login: LoginResult? = null
        WalletSdk.verifyOTP(host, otpToken, device.deviceToken, device.deviceEncryptionKey, object : Callback2<LoginResult> {
            override fun onResult(result: LoginResult) { login = result }
            // Any login error fails the test at once, so login is never left null without a
            // reason.
            override fun onError(error: Throwable): Boolean = throw AssertionError("login failed", error)
        })
        // verifyOTP starts the SDK screen. Typing the server's code for this OTP token into its
        // pinValue field is what completes the login.
        openStartedScreen(PWalletAppActivity::class.java).findViewById<EditText>(R.id.pinValue)!!.setText(server.otpCode(otpToken))
        settle("the OTP login") { login != null }
        return login!!
    }

    /**
     * Returns the same Outcome it gives to the SDK. A caller can therefore pass one with
     * keepScreen already set and still wait on it.
     */
    private fun execute(userToken: String?, key: String?, challenge: String, outcome: Outcome = Outcome()) =
        outcome.also { WalletSdk.execute(host, userToken, key, arrayOf(challenge), it) }

    private fun completes(user: LoginResult, type: String, request: Map<String, Any?> = emptyMap()): ExecuteResult {
        // A new challenge of the given type is created on the server for this user and executed
        // with the user's own key.
        val outcome = execute(user.userToken, user.encryptionKey, server.createChallenge(user.userToken!!, type, request))
        settle("$type to complete") { outcome.done }
        assertNull(outcome.error)
        // No activity may have been started. A challenge that asked for confirmation would fail
        // the test here.
        assertNull(shadowOf(app).nextStartedActivity)
        return outcome.result!!
    }

    /** The SSO confirmation page the SDK opened for a new [type] challenge; [outcome] gets the result. */
    private fun confirmationPage(user: LoginResult, type: String, request: Map<String, Any?>, outcome: Outcome): Pair<PWalletAppActivity, View> {
        execute(user.userToken, user.encryptionKey, server.createChallenge(user.userToken!!, type, request), outcome)
        val screen = openStartedScreen(PWalletAppActivity::class.java)
        // The page is the single visible SsoFlowFragment; callers bind its view to the layout for
        // that challenge type.
        return screen to screen.visibleFragments().filterIsInstance<SsoFlowFragment>().single().requireView()
    }

    /** Shows [type]'s page, lets [check] look at it, presses its main button; gives the result, checked as signed. */
    private fun confirm(user: LoginResult, type: String, request: Map<String, Any?>, check: (View) -> Unit): ExecuteResult {
        val outcome = Outcome()
        val (screen, page) = confirmationPage(user, type, request, outcome)
        check(page)
        // btMain is the approve button on every confirmation page.
        page.findViewById<View>(R.id.btMain)!!.performClick()
        settle("$type to complete") { outcome.done }
        assertNull(outcome.error)
        // Outcome answers errors with false here, and after approval the SDK's screen must be
        // finishing.
        assertTrue(screen.isFinishing)
        return outcome.result!!.also { signed(type, it) }
    }

    /**
     * Requires the result type to equal the challenge type and the status to be COMPLETE. The
     * signature must be 0x followed by 130 lowercase hex digits, which is 65 bytes.
     */
    private fun signed(type: String, result: ExecuteResult) {
        assertEquals(type, result.resultType.name)
        assertEquals(ExecuteResultStatus.COMPLETE, result.status)
        val signature = result.data.signature!!
        assertTrue(signature, signature.matches(Regex("0x[0-9a-f]{130}")))
        // The back end's signed transaction is the payload followed by the signature.
        if (type != "SIGN_MESSAGE") assertTrue(result.data.signedTransaction!!.endsWith(signature.removePrefix("0x")))
    }

    @Test
    fun emailUserIsApprovedWithoutAScreenOrOnTheConfirmationScreenOfEachSigningType() {
        val user = login()
        // These two types complete with no screen. completes() asserts that no activity was
        // started.
        for (type in listOf("SET_PIN", "CREATE_WALLET")) {
            assertEquals(ExecuteResultStatus.COMPLETE, completes(user, type).status)
        }

        // From here on the server asks for a confirmation page, so each challenge goes through
        // confirm().
        server.setPromptUI(true)
        confirm(user, "CREATE_TRANSACTION", mapOf("DestinationAddress" to "0x1234567890abcdef1234", "Amounts" to listOf("1.5"))) {
            val page = FragmentPageSsoTxBinding.bind(it)
            assertEquals("1.5", page.mainAmount.text.toString())
            // Worked example: the 22-character address is expected as its first five characters,
            // three dots and its last five, so it reads 0x123...f1234.
            assertEquals("0x123...f1234", page.infoTo.value1.text.toString())
        }
        val rawTx = "0xf86c0a8502540be400"
        val signedTx = confirm(user, "SIGN_TRANSACTION", mapOf("RawTransaction" to rawTx)) {
            assertEquals(rawTx, SsoRawTxBinding.bind(it).rawTxValue.text.toString())
        }
        // signed() already checks the end, so together the signed transaction is the raw
        // transaction followed by the signature.
        assertTrue(signedTx.data.signedTransaction!!.startsWith(rawTx))
        confirm(user, "SIGN_MESSAGE", mapOf("Message" to "hello world")) {
            assertEquals("hello world", SsoSignBinding.bind(it).msg.text.toString())
        }
        confirm(user, "CONTRACT_EXECUTION",
            mapOf("ContractAddress" to "0xabcdefabcdefabcdef99", "CallData" to "0xdeadbeef", "Amount" to "2")) {
            val page = FragmentPageSsoTxBinding.bind(it)
            assertEquals("2", page.mainAmount.text.toString())
            // The same shortening applies here: 0xabcdefabcdefabcdef99 is shown as 0xabc...def99.
            assertEquals("0xabc...def99", page.infoTo.value1.text.toString())
            assertEquals("0xdeadbeef", page.contractDataRow.value.text.toString())
        }

        // With the prompt off again, even a message signature completes without a page.
        server.setPromptUI(false)
        signed("SIGN_MESSAGE", completes(user, "SIGN_MESSAGE", mapOf("Message" to "no screen")))
    }

    @Test
    fun aStoredSecretThatDoesNotMatchTheTokensSubIsRefusedBeforeAnyApproval() {
        // The other user only supplies a secret that belongs to someone else.
        val sso = server.createSsoUser("bo@example.com", "Bo")
        val other = server.createSsoUser()
        // Stored as the SDK's sign-in code stores a user's secret.
        fun storeSecret(secret: String) = runBlocking {
            // The SDK is given the same storage key that the store below is opened with.
            WalletSdk.setStorageKey(sso.storageKey!!)
            // The secret is saved under the token's internalUserId claim, with "Google" as the
            // provider.
            LocalSessionStore(app, sso.storageKey!!).saveSession(JwtUtils.getClaim(sso.userToken, "internalUserId")!!, secret, "Google")
        }
        // One challenge is reused for both attempts, so the second attempt proves that the refusal
        // left it approvable.
        val challenge = server.createChallenge(sso.userToken, "SET_PIN")

        storeSecret(other.userSecret!!)
        val refused = execute(sso.userToken, sso.encryptionKey, challenge)
        settle("the refusal") { refused.done }
        assertEquals(ErrorCode.invalidUserTokenFormat, refused.error?.code)
        // The refusal comes before any call to the challenges path and leaves the challenge
        // PENDING on the server.
        assertEquals("PENDING", server.challengeStatus(challenge))
        assertFalse(server.seenRequests().any { it.path.startsWith("/sdk/user/challenges") })

        // With its own secret the SSO user takes the same path as the Email user.
        storeSecret(sso.userSecret!!)
        val approved = execute(sso.userToken, sso.encryptionKey, challenge)
        settle("the approval") { approved.done }
        assertEquals(ExecuteResultStatus.COMPLETE, approved.result?.status)
        assertEquals("COMPLETE", server.challengeStatus(challenge))
    }

    @Test
    fun aRefusedApprovalIsShownOnTheConfirmationPageAndBackThereCancels() {
        val user = login()
        server.setPromptUI(true)
        // keepScreen true keeps the confirmation screen open after the error, so that the page's
        // error state can be read.
        val outcome = Outcome(keepScreen = true)
        // No PIN has been set up for the user yet: the back end refuses to sign.
        val (screen, view) = confirmationPage(user, "SIGN_MESSAGE", mapOf("Message" to "hello"), outcome)
        val page = SsoSignBinding.bind(view)
        page.btMain.performClick()
        settle("the refusal") { outcome.done }
        assertEquals(ErrorCode.userDoesNotSetPinYet, outcome.error?.code)
        // Instead of closing, the page shows errorMsg and relabels btMain as "Try again".
        assertEquals(View.VISIBLE, page.errorMsg.visibility)
        assertEquals("Try again", page.btMain.text.toString())
        assertFalse(screen.isFinishing)

        // Clearing the error makes done false again, so the next settle waits for the cancel.
        // keepScreen false lets the screen close this time.
        outcome.error = null
        outcome.keepScreen = false
        // Back on the kept page cancels the approval. The app receives userCanceled and never a
        // result.
        screen.onBackPressedDispatcher.onBackPressed()
        settle("the cancel") { outcome.done }
        assertEquals(ErrorCode.userCanceled, outcome.error?.code)
        assertTrue(screen.isFinishing)
        assertNull(outcome.result)
    }
}
