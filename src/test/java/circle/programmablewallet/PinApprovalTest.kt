/*
 * Drives a PIN user's challenges through the SDK's API calls instead of through its screens. Each
 * challenge is first executed so that the SDK starts its screen, and that screen's caller_key
 * extra is passed to the later calls. SET_PIN is completed through setSecurityQuestions, and
 * SIGN_MESSAGE challenges are approved with PinChallengeClient. Reply keeps whichever result or
 * error comes back, and the remaining-attempt constraints are read from the error description. The
 * server's challenge status is checked after each step.
 */
package circle.programmablewallet

import android.app.Activity
import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.ApiError.ErrorCode
import circle.programmablewallet.sdk.api.ErrorResp
import circle.programmablewallet.sdk.result.ExecuteResult
import circle.programmablewallet.sdk.result.ExecuteResultStatus
import circle.programmablewallet.sdk.result.ExecuteResultType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * PIN hashing and encryptPinHash against the back end's check, the PIN user's encrypted approve bodies,
 * and a wrong PIN's error with the remaining attempts, as the PIN screens call the API.
 */
class PinApprovalTest : SdkTestBase() {

    /**
     * Captures one callback outcome: onResult keeps only the inner ExecuteResult, and onError
     * keeps both the error description (which may be null) and the throwable.
     */
    private class Reply : ResultCallback<CallbackResult<ExecuteResult>> {
        var result: ExecuteResult? = null
        var description: ErrorResp.ErrorDescription? = null
        var error: Throwable? = null
        override fun onResult(result: CallbackResult<ExecuteResult>) { this.result = result.result }
        override fun onError(errorDescription: ErrorResp.ErrorDescription?, error: Throwable) {
            description = errorDescription
            this.error = error
        }
    }

    /**
     * Built lazily, so the Robolectric activity is created only when a test first executes a
     * challenge.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /** Executes [challengeId] for the PIN user and gives the caller key of the screen it opens. */
    private fun openChallenge(userToken: String, key: String, challengeId: String): Int {
        WalletSdk.execute(activity, userToken, key, arrayOf(challengeId), WalletSdkTest.Outcome())
        var callerKey: Int? = null
        waitUntil("the challenge screen") {
            // nextStartedActivity takes the started intent off Robolectric's queue, and caller_key
            // falls back to 0 if the extra is absent.
            shadowOf(app).nextStartedActivity?.also { callerKey = it.getIntExtra("caller_key", 0) } != null
        }
        // waitUntil returns only after the lambda has seen a started intent, so callerKey has been
        // set by this point.
        return callerKey!!
    }

    private fun approveWithPin(callerKey: Int, pin: String) = Reply().also {
        // runBlocking runs the approval to completion before the Reply is returned, so callers can
        // read its fields directly.
        runBlocking { PinChallengeClient.verifyOriginPinForResult(callerKey, pin, "SIGN_MESSAGE", it) }
    }

    @Test
    fun setPinThenSigningTakesThatPinAndThreeWrongOnesLockIt() {
        val user = server.createPinUser()
        val setPin = server.createChallenge(user.userToken, "SET_PIN")
        val setKey = openChallenge(user.userToken, user.encryptionKey, setPin)
        val set = runBlocking {
            // Each question string joins a prefix and a title with "|||", and answers and hints
            // follow in the same order; the PIN 246813 set here is the one signing must take
            // later.
            DelegatingWalletApi.getOrCreate().setSecurityQuestions(
                setKey, "246813", arrayOf("0|||First pet?", "0|||Home town?"), arrayOf("rex", "oslo"),
                arrayOf("dog", "city"), "SET_PIN"
            )
        }
        assertTrue(set is ApiResult.SuccessResult)
        assertEquals("COMPLETE", server.challengeStatus(setPin))

        val first = server.createChallenge(user.userToken, "SIGN_MESSAGE", mapOf("Message" to "hello"))
        val right = approveWithPin(openChallenge(user.userToken, user.encryptionKey, first), "246813").result!!
        assertEquals(ExecuteResultType.SIGN_MESSAGE, right.resultType)
        assertEquals(ExecuteResultStatus.COMPLETE, right.status)
        // The signature is a 0x prefix followed by 130 lowercase hex digits, which is 65 bytes.
        assertTrue(right.data.signature, right.data.signature!!.matches(Regex("0x[0-9a-f]{130}")))
        assertEquals("COMPLETE", server.challengeStatus(first))

        // The screens read errors[0].constraints: remain_cnt, then remain_lock_minute once locked.
        val second = server.createChallenge(user.userToken, "SIGN_MESSAGE", mapOf("Message" to "again"))
        val key = openChallenge(user.userToken, user.encryptionKey, second)
        // Each refusal yields the ApiError code paired with the named constraint, read as a
        // Double, or null if the description lacks it.
        fun refusal(pin: String, constraint: String) = approveWithPin(key, pin).let {
            (it.error as ApiError).code to WalletViewUtils.getValueOr<Double?>(it.description?.constraints, constraint, null)
        }
        // The first wrong PIN leaves 2 attempts and the second leaves 1.
        assertEquals(ErrorCode.incorrectUserPin to 2.0, refusal("246814", "remain_cnt"))
        assertEquals(ErrorCode.incorrectUserPin to 1.0, refusal("000000", "remain_cnt"))
        // The third wrong PIN locks the PIN, and the constraint changes to remain_lock_minute,
        // here 30.
        assertEquals(ErrorCode.userPinLocked to 30.0, refusal("135790", "remain_lock_minute"))
        // Once the PIN is locked, even the correct 246813 is refused as locked, and the challenge
        // stays PENDING.
        assertEquals(ErrorCode.userPinLocked, refusal("246813", "remain_cnt").first)
        assertEquals("PENDING", server.challengeStatus(second))
    }
}
