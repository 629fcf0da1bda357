/*
 * Exercises the React Native bridge's sign-in calls as JavaScript would make them: verifyOTP,
 * performLogin with Google, Facebook and Apple, and performLogout. JsSide builds the module from
 * the package over a host activity and records every event the module emits, while JsPromise
 * records how each promise settled. performLogin first sets what the chosen provider's sign-in
 * will hand back, then calls the module. For Google it also relays the sign-in screen's result to
 * the SDK's social screen. Tests read the login from the resolved map and check the user secret
 * stored locally under the token's internalUserId claim.
 */
package com.zensadex.programmablewalletrnsdk

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import circle.programmablewallet.JwtUtils
import circle.programmablewallet.LocalSessionStore
import circle.programmablewallet.VerifyOtpFragment
import circle.programmablewallet.SdkTestBase
import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.api.ApiError.ErrorCode
import circle.programmablewallet.sdk.internal.presentation.ui.PWalletAppActivity
import circle.programmablewallet.sdk.internal.presentation.ui.SocialActivity
import circle.programmablewallet.stub.server.DeviceCredentials
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.SignInActivity
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.OAuthCredential
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** JavaScript's side: the module React Native takes from the package, over a host activity, and what it emits. */
class JsSide(host: Activity) {
    /**
     * Every emitted pair of event name and data, in emission order.
     */
    val events = mutableListOf<Pair<String, Any?>>()
    /**
     * The module is fetched by NAME from the package, as React Native would fetch it. The
     * context's device event emitter appends each emission to events.
     */
    val module = ProgrammablewalletRnSdkPackage().getModule(
        ProgrammablewalletRnSdkModule.NAME,
        ReactApplicationContext(host).apply { jsModules[RCTDeviceEventEmitter::class.java] = RCTDeviceEventEmitter { n, d -> events += n to d } }
    ) as ProgrammablewalletRnSdkModule

    init {
        // JavaScript starts with no codes to dismiss on (the map is the module's, shared by every test).
        module.setDismissOnCallbackMap(Arguments.createMap())
    }
}

/** A promise as JavaScript holds it: whether and how it settled. */
class JsPromise : Promise {
    var settled = false
    var value: ReadableMap? = null
    var code: String? = null
    /**
     * resolve expects a ReadableMap or null. Either way, settled marks that the promise settled.
     */
    override fun resolve(value: Any?) { this.value = value as ReadableMap?; settled = true }
    override fun reject(code: String?, message: String?, throwable: Throwable?) { this.code = code; settled = true }
    /**
     * A rejection with only a throwable records the throwable's toString as the code.
     */
    override fun reject(throwable: Throwable) { code = throwable.toString(); settled = true }
}

/** Through the bridge: verifyOTP, performLogin with each provider, performLogout; and the sign-in errors. */
class BridgeLoginTest : SdkTestBase() {
    /**
     * Rebuilt before each test by bridge(), together with device.
     */
    private lateinit var js: JsSide
    private lateinit var device: DeviceCredentials

    @Before
    fun bridge() {
        js = JsSide(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        // Device credentials for the SDK's own device id, used by every login in this class.
        device = server.createDeviceToken(WalletSdk.getDeviceId(app))
    }


    /** performLogin with [provider], whose own sign-in hands back [token] (null: cancelled or failed). */
    private fun performLogin(provider: String, token: String?): JsPromise {
        // Sets what each provider's sign-in returns next, where null means cancelled or failed.
        // Facebook also gets a graph user name for the token, and Apple goes through FirebaseAuth
        // with an apple.com OAuth credential.
        when (provider) {
            "Google" -> GoogleSignIn.nextSignInAccount = token?.let { GoogleSignInAccount(it, "G", "g@x.y", null) }
            "Facebook" -> LoginManager.nextAccessToken = token?.also { GraphRequest.users[it] = JSONObject("{\"name\":\"F\"}") }
            else -> FirebaseAuth.nextSignInResult = token?.let { AuthResult(OAuthCredential("apple.com", it), FirebaseUser("A", null)) }
        }
        val promise = JsPromise()
        js.module.performLogin(provider, device.deviceToken, device.deviceEncryptionKey, promise)
        // performLogin opens SocialActivity, and for Google that screen starts the sign-in for a
        // result.
        val screen = openStartedScreen(SocialActivity::class.java)
        if (provider == "Google") {
            // Google's sign-in screen is started for a result; it answers at once.
            settle("Google's sign-in screen") { shadowOf(screen).peekNextStartedActivityForResult() != null }
            // The request is taken from the queue, SignInActivity is run with its intent, and that
            // activity's result code and intent are delivered back to the social screen.
            val request = shadowOf(screen).nextStartedActivityForResult
            val signIn = Robolectric.buildActivity(SignInActivity::class.java, request.intent).setup().get()
            shadowOf(screen).receiveResult(request.intent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
        }
        settle("the login to settle") { promise.settled }
        return promise
    }

    /**
     * Reads the secret saved under the token's internalUserId claim; after logout it is null.
     */
    private fun storedSecret(storageKey: String, userToken: String) =
        runBlocking { LocalSessionStore(app, storageKey).fetchSessionKey(JwtUtils.getClaim(userToken, "internalUserId")) }

    @Test
    fun verifyOtpTakesTheMailedCodeResendReachesJavaScriptAndTheLoginIsStored() {
        val user = server.createEmailUser("e@x.y")
        val otpToken = server.createOtpToken(user.userId)
        val login = JsPromise()
        js.module.verifyOTP(otpToken, device.deviceToken, device.deviceEncryptionKey, login)
        val screen = openStartedScreen(PWalletAppActivity::class.java)
        var page: VerifyOtpFragment? = null
        // The OTP page can appear after the screen starts, so the test polls for it and keeps the
        // reference.
        settle("the OTP page") { screen.visibleFragments().filterIsInstance<VerifyOtpFragment>().firstOrNull().also { page = it } != null }
        val pinValue = page!!.binding.pinValue
        val code = server.otpCode(otpToken)

        // A wrong code: the page says so and stays, the error reaches JavaScript as an event, the promise waits.
        pinValue.setText(if (code == "000000") "111111" else "000000")
        // Worked example: if the real code is 000000 the test types 111111, otherwise 000000, so
        // the typed code is never the right one.
        settle("the wrong code's error") { js.events.isNotEmpty() }
        assertEquals("CirclePwOnError", js.events.single().first)
        assertEquals(ErrorCode.apiParameterInvalid.value, (js.events.single().second as ReadableMap).toHashMap()["code"])
        assertTrue(page!!.binding.pinErr.isShown)
        // After one wrong try, 2 attempts are left.
        assertTrue(page!!.binding.pinErr.text.endsWith("You have 2 attempts left."))
        assertFalse(login.settled)

        page!!.binding.otpSendAgain.performClick()
        // A resend is not an error, so it arrives as CirclePwOnEvent with "resendOtp".
        assertEquals("CirclePwOnEvent" to "resendOtp", js.events.last())

        pinValue.setText(code)
        settle("the login") { login.settled }
        // The resolved map carries the userToken issued by the server.
        val userToken = login.value!!.getString("userToken")!!
        server.createChallenge(userToken, "SIGN_MESSAGE") // the server knows the token: it issued it
        assertEquals(user.userId, JwtUtils.getClaim(userToken, "sub"))
        // The login stored the user's secret under the token's internalUserId.
        assertEquals(user.userSecret, storedSecret(user.storageKey!!, userToken))
        // The SDK screen closes once the login succeeds.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun performLoginWithGoogleFacebookAndAppleResolvesWithTheLoginAndItsOauthInfo() {
        for (provider in listOf("Google", "Facebook", "Apple")) {
            val user = server.createSsoUser("$provider@x.y", "$provider user")
            // The server maps this provider token to the user, so the back end accepts it.
            server.registerProviderToken(provider, "$provider-token", user.userId)
            val login = performLogin(provider, "$provider-token").value!!
            // The provider is passed as the assertion message so that a failure names it.
            assertEquals(provider, user.userId, JwtUtils.getClaim(login.getString("userToken")!!, "sub"))
            val oauthInfo = login.getMap("oauthInfo")!!
            assertEquals(provider, oauthInfo.getString("provider"))
            assertEquals("$provider@x.y", oauthInfo.getMap("socialUserInfo")!!.getString("email"))
        }
    }

    @Test
    fun performLogoutClearsTheSessionStoredAtLogin() {
        val user = server.createSsoUser("g@x.y", "G")
        server.registerProviderToken("Google", "g-token", user.userId)
        val userToken = performLogin("Google", "g-token").value!!.getString("userToken")!!
        assertEquals(user.userSecret, storedSecret(user.storageKey!!, userToken))

        val logout = JsPromise()
        // Logout is by provider name. Its promise must settle with no rejection code, and the
        // secret stored at login must be gone.
        js.module.performLogout("Google", logout)
        settle("the logout") { logout.settled }
        assertNull(logout.code)
        assertNull(storedSecret(user.storageKey!!, userToken))
    }

    @Test
    fun aCancelledAFailedOrARefusedSignInRejectsWithItsCode() {
        // A Google sign-in with no account counts as cancelled, while an Apple sign-in with no
        // result counts as failed. Codes are rejected as decimal strings.
        assertEquals(ErrorCode.userCanceled.value.toString(), performLogin("Google", null).code)
        assertEquals(ErrorCode.socialLoginFailed.value.toString(), performLogin("Apple", null).code)
        // Facebook signs the user in, but the back end does not accept its token.
        assertEquals(ErrorCode.socialLoginFailed.value.toString(), performLogin("Facebook", "unknown-token").code)
    }
}
