/*
 * Declares wallet operations in two styles: Activity-based methods that report through callback
 * objects, and suspend methods that return an ApiResult wrapping a callback result. Every suspend
 * method takes a callerKey Int as its first argument, and most also take a resultType string. The
 * interface fixes only the shapes of calls and results, not their order.
 */
package circle.programmablewallet

import android.app.Activity
import android.content.Context

import circle.programmablewallet.sdk.api.Callback
import circle.programmablewallet.sdk.api.Callback2
import circle.programmablewallet.sdk.api.LogoutCallback
import circle.programmablewallet.sdk.api.SocialCallback
import circle.programmablewallet.sdk.api.SocialProvider
import circle.programmablewallet.sdk.internal.api.model.ChallengeRequest
import circle.programmablewallet.sdk.result.ExecuteResult
import circle.programmablewallet.sdk.result.LoginResult

interface WalletOperations {

    /**
     * Returns the device token synchronously, unlike the login methods that take it as an
     * argument.
     */
    fun getDeviceToken(context: Context): String
    /**
     * Social login reports through a SocialCallback, and its suspend counterpart loginWithProvider
     * returns InnerSocialCallbackResult rather than the CallbackResult used by the other suspend
     * methods.
     */
    fun loginWithSocialAsync(
        activity: Activity,
        provider: SocialProvider,
        deviceToken: String,
        deviceEncryptionKey: String,
        callback: SocialCallback<LoginResult>
    )

    fun loginWithOtpAsync(
        activity: Activity,
        otpToken: String,
        deviceToken: String,
        deviceEncryptionKey: String,
        callback: Callback2<LoginResult>
    )

    /**
     * executeWithChallengesAsync and executeWithChallenges have identical parameter lists,
     * including the list of challenge ids, and differ only in name; executeOperation takes no
     * challenge ids.
     */
    fun executeWithChallengesAsync(
        activity: Activity,
        userToken: String,
        encryptionKey: String,
        challengeId: List<String>,
        callback: Callback<ExecuteResult>
    )

    fun executeOperation(
        activity: Activity,
        userToken: String,
        encryptionKey: String,
        callback: Callback<ExecuteResult>
    )

    fun executeWithChallenges(
        activity: Activity,
        userToken: String,
        encryptionKey: String,
        challengeId: List<String>,
        callback: Callback<ExecuteResult>
    )

    fun logoutSocial(activity: Activity, provider: SocialProvider, callback: LogoutCallback)

    fun clearSession(context: Context)

    suspend fun loginWithOtp(
        callerKey: Int,
        context: Context,
        otpToken: String,
        otp: String
    ): ApiResult<CallbackResult<LoginResult>>

    suspend fun loginWithProvider(
        callerKey: Int,
        context: Context,
        token: String,
        provider: String
    ): ApiResult<InnerSocialCallbackResult<LoginResult>>

    suspend fun executeWithPin(
        callerKey: Int,
        pinCode: String,
        resultType: String
    ): ApiResult<CallbackResult<ExecuteResult>>

    /**
     * questions, answers and answerHints are separate arrays whose lengths the signature does not
     * tie together.
     */
    suspend fun setSecurityQuestions(
        callerKey: Int,
        pinCode: String,
        questions: Array<String>,
        answers: Array<String>,
        answerHints: Array<String>,
        resultType: String
    ): ApiResult<CallbackResult<ExecuteResult>>

    /**
     * Besides the two logins, verifyPinCode and recoverWithAnswers are the only suspend methods
     * that take no resultType.
     */
    suspend fun verifyPinCode(
        callerKey: Int,
        pinCode: String
    ): ApiResult<CallbackResult<ExecuteResult>>

    suspend fun verifyChallengeAnswers(
        callerKey: Int,
        pinCode: String,
        answers: Array<String>,
        details: Array<ChallengeRequest>,
        resultType: String
    ): ApiResult<CallbackResult<ExecuteResult>>

    suspend fun changePinCode(
        callerKey: Int,
        pinCode: String,
        newPinCode: String,
        resultType: String
    ): ApiResult<CallbackResult<ExecuteResult>>

    suspend fun recoverWithAnswers(
        callerKey: Int,
        answers: Array<String>
    ): ApiResult<CallbackResult<ExecuteResult>>
}
