/*
 * Runs the biometrics PIN flows end to end under Robolectric against the stub server: enabling
 * biometrics and then letting the prompt fill a signing challenge's PIN, the disable and skip
 * choices offered after a PIN challenge, and a locked-out sensor. Each test drives the SDK's
 * activity by typing on its PIN page and clicking its buttons, with settle waiting between steps.
 * Everything the caller's callback receives is recorded in a Calls list, and that list is then
 * compared.
 */
package circle.programmablewallet

import android.hardware.biometrics.BiometricManager
import android.view.View
import android.widget.EditText
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricViewModel
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.Callback
import circle.programmablewallet.sdk.api.ExecuteWarning
import circle.programmablewallet.sdk.internal.presentation.ui.PWalletAppActivity
import circle.programmablewallet.sdk.presentation.SettingsManagement
import circle.programmablewallet.sdk.result.ExecuteResult
import circle.programmablewallet.sdk.result.ExecuteResultStatus
import circle.programmablewallet.sdk.result.ExecuteResultType
import circle.programmablewallet.stub.server.UserCredentials
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

class BiometricsPinTest : SdkTestBase() {
    /**
     * Every user from pinUser gets this PIN, and type enters it on the PIN page.
     */
    private val pin = "135791"
    private lateinit var host: FragmentActivity

    /** What reaches the caller's callback, in order. */
    class Calls : Callback<ExecuteResult> {
        val got = ArrayList<Any?>()
        override fun onResult(result: ExecuteResult) { got += result }
        /**
         * Errors are recorded as themselves and warnings as a pair with their result, so a test
         * can tell the three kinds apart by type.
         */
        override fun onError(error: Throwable): Boolean { got += error; return false }
        override fun onWarning(warning: ExecuteWarning, result: ExecuteResult): Boolean { got += warning to result; return false }
    }

    @Before
    fun biometricDevice() {
        // The shadowed manager reports a strong sensor that can authenticate, so the SDK offers
        // biometrics.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        // SettingsManagement(true) turns on biometrics PIN, which every flow here needs.
        WalletSdk.init(app, WalletSdk.Configuration(server.baseUrl, server.appId, SettingsManagement(true)))
        // A plain host activity from which the SDK starts its own screen.
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @Test
    fun setBiometricsPinThenAPinChallengeIsFilledByTheBiometricPrompt() {
        val user = pinUser(pin)
        val setup = Calls()
        // Setup: the PIN page, Continue, then a passed prompt.
        continueBiometricsSetup(user, setup).promptSucceeds()
        settle("the setup result") { setup.got.isNotEmpty() }
        // Setup must end with exactly one callback, a COMPLETE SET_BIOMETRICS_PIN result, and no
        // warning or error.
        assertEquals(listOf(ExecuteResult(ExecuteResultType.SET_BIOMETRICS_PIN, ExecuteResultStatus.COMPLETE)), setup.got)

        val challenge = server.createChallenge(user.userToken, "SIGN_MESSAGE", mapOf("Message" to "hello"))
        val sign = Calls()
        WalletSdk.execute(host, user.userToken, user.encryptionKey, arrayOf(challenge), sign)
        // No PIN is typed here, so passing the prompt alone has to complete the challenge.
        openStartedScreen(PWalletAppActivity::class.java).promptSucceeds()
        settle("the signature") { sign.got.isNotEmpty() }
        assertEquals(ExecuteResultType.SIGN_MESSAGE, (sign.got.single() as ExecuteResult).resultType)
        // The server must also record the challenge as done, not only the callback.
        assertEquals("COMPLETE", server.challengeStatus(challenge))
    }

    @Test
    fun afterAPinChallengeDisableAndSkipWarnAndOnlyDisablingIsKeptForThatUser() {
        // Two users with the same PIN, so that a's disable choice can be shown not to carry over
        // to b.
        val a = pinUser(pin)
        val b = pinUser(pin)
        val disabled = signWithPin(a)
        disabled.second.click(R.id.btDisable)
        settle("the disable warning") { disabled.first.got.isNotEmpty() }
        assertEquals(ExecuteWarning.biometricsUserDisableForPin, (disabled.first.got.single() as Pair<*, *>).first)
        // A user who disabled biometrics is not asked again: the PIN alone ends the challenge.
        val again = signWithPin(a)
        // singleOrNull with a safe cast turns a warning or extra call into a plain mismatch
        // instead of an exception.
        assertEquals(ExecuteResultType.SIGN_MESSAGE, (again.first.got.singleOrNull() as? ExecuteResult)?.resultType)

        val skipped = signWithPin(b)
        skipped.second.click(R.id.btSkip)
        settle("the skip warning") { skipped.first.got.isNotEmpty() }
        // Skip still delivers the signed result, paired with the warning.
        val (warning, result) = skipped.first.got.single() as Pair<*, *>
        assertEquals(ExecuteWarning.biometricsUserSkip, warning)
        assertEquals(ExecuteResultType.SIGN_MESSAGE, (result as ExecuteResult).resultType)
        // Skipping is not kept: the next challenge asks again, and Continue hands on the challenge's result.
        val enabled = signWithPin(b)
        enabled.second.click(R.id.btContinue)
        enabled.second.promptSucceeds()
        settle("the signature") { enabled.first.got.isNotEmpty() }
        assertEquals(ExecuteResultType.SIGN_MESSAGE, (enabled.first.got.single() as ExecuteResult).resultType)
    }

    @Test
    fun aLockedOutSensorEndsTheSetupWithTheLockoutError() {
        val user = pinUser(pin)
        val setup = Calls()
        continueBiometricsSetup(user, setup)
        // Waits only for the prompt and not for a CryptoObject, because this prompt fails instead
        // of succeeding.
        settle("the prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.ERROR_LOCKOUT, "Too many attempts")
        settle("the lockout error") { setup.got.isNotEmpty() }
        // The sensor's ERROR_LOCKOUT reaches the callback as an ApiError with code
        // biometricsUserLockout.
        assertEquals(ApiError.ErrorCode.biometricsUserLockout, (setup.got.single() as ApiError).code)
    }

    /** setBiometricsPin's screen with the right PIN typed and Continue pressed, waiting for the prompt. */
    private fun continueBiometricsSetup(user: UserCredentials, setup: Calls) =
        WalletSdk.setBiometricsPin(host, user.userToken, user.encryptionKey, setup).let {
            // Gives back the SDK's screen, with the prompt started but not yet answered.
            openStartedScreen(PWalletAppActivity::class.java).apply {
                type(pin)
                click(R.id.btContinue)
            }
        }

    /** A SIGN_MESSAGE challenge approved with the typed PIN; gives the callback and the screen left open. */
    private fun signWithPin(user: UserCredentials): Pair<Calls, PWalletAppActivity> {
        val challenge = server.createChallenge(user.userToken, "SIGN_MESSAGE", mapOf("Message" to "hi"))
        val calls = Calls()
        WalletSdk.execute(host, user.userToken, user.encryptionKey, arrayOf(challenge), calls)
        val screen = openStartedScreen(PWalletAppActivity::class.java)
        screen.type(pin)
        // Stops once the server has the challenge COMPLETE and either the callback already has
        // something, as for a user who disabled biometrics, or the biometrics page is showing.
        settle("the approval") { server.challengeStatus(challenge) == "COMPLETE" && (calls.got.isNotEmpty() || screen.page() is BiometricsFragment) }
        return calls to screen
    }


    /** The pager page on screen (the pages' pager marks the current one visible to the user). */
    private fun FragmentActivity.page() =
        visibleFragments().filterIsInstance<BaseToolbarFragment>().firstOrNull { it.userVisibleHint }

    private fun FragmentActivity.type(text: String) {
        // Keys are typed only once the PIN entry page is the visible one.
        settle("the PIN page") { page() is PinEntryFragment }
        page()!!.requireView().findViewById<EditText>(R.id.pinValue)!!.setText(text)
    }

    private fun FragmentActivity.click(id: Int) {
        // isShown is true only when the button and all its parents are visible, so a hidden choice
        // is never clicked.
        settle("the button") { page()?.view?.findViewById<View>(id)?.isShown == true }
        page()!!.requireView().findViewById<View>(id)!!.performClick()
    }

    /**
     * The user passes the biometric prompt. Robolectric's prompt hands back no CryptoObject, so the
     * success goes to the prompt's model with the CryptoObject the SDK gave it, as the system would.
     */
    private fun FragmentActivity.promptSucceeds() {
        // BiometricViewModel's accessors are not public, so they are reached by reflection: the
        // first declared method with that name and argument count.
        val model = ViewModelProvider(this)[BiometricViewModel::class.java]
        fun call(name: String, vararg args: Any) = BiometricViewModel::class.java.declaredMethods
            .first { it.name == name && it.parameterCount == args.size }.also { it.isAccessible = true }.invoke(model, *args)
        // Waits until the SDK has shown the prompt and given it a CryptoObject.
        settle("the prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null && call("getCryptoObject") != null }
        // The constructor is not public either; the result carries the SDK's own CryptoObject and
        // the biometric type.
        val result = BiometricPrompt.AuthenticationResult::class.java.declaredConstructors.single()
            .also { it.isAccessible = true }
            .newInstance(call("getCryptoObject"), BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
        // Setting the result on the model stands in for the system's success, and from there it
        // reaches the SDK's authentication callback.
        call("setAuthenticationResult", result)
    }

}
