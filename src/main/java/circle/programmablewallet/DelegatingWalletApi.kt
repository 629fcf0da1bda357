/*
 * Holds one shared WalletOperations that passes every call, with its arguments unchanged, to an
 * implementation made by ProviderHelper.createWallet(). Clients reach it only through getOrCreate,
 * because the constructor is private. Suspend methods hand back the delegate's ApiResult as is.
 * Callback methods leave all result delivery to the delegate. No result is inspected, cached or
 * wrapped here. The only state is the delegate and the lazily filled INSTANCE.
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

/**
 * Forwards every wallet operation to the wrapped [WalletOperations] implementation.
 */
class DelegatingWalletApi private constructor(private val delegate: WalletOperations) :
    WalletOperations {
    /**
     * Callback-style methods return whatever the delegate returns. The callback is passed through
     * untouched, so when and on which thread it fires is up to the delegate.
     */
    override fun executeWithChallengesAsync(
        activity: Activity,
        userToken: String,
        encryptionKey: String,
        challengeId: List<String>,
        callback: Callback<ExecuteResult>
    ) = this.delegate.executeWithChallengesAsync(
        activity,
        userToken,
        encryptionKey,
        challengeId,
        callback
    )

    /**
     * clearSession and getDeviceToken take only a Context and return the delegate's result
     * directly.
     */
    override fun clearSession(context: Context) =
        this.delegate.clearSession(context)


    /**
     * callerKey travels to the delegate unchanged. The suspend methods run in the caller's
     * coroutine context, since no dispatcher is switched here.
     */
    override suspend fun loginWithProvider(
        callerKey: Int,
        context: Context,
        token: String,
        provider: String
    ): ApiResult<InnerSocialCallbackResult<LoginResult>> =
        this.delegate.loginWithProvider(callerKey, context, token, provider)


    override suspend fun changePinCode(
        callerKey: Int,
        pinCode: String,
        newPinCode: String,
        resultType: String
    ): ApiResult<CallbackResult<ExecuteResult>> =
        this.delegate.changePinCode(callerKey, pinCode, newPinCode, resultType)

    override suspend fun executeWithPin(
        callerKey: Int,
        pinCode: String,
        resultType: String,
    ): ApiResult<CallbackResult<ExecuteResult>> =
        this.delegate.executeWithPin(callerKey, pinCode, resultType)

    override fun executeWithChallenges(
        activity: Activity,
        userToken: String,
        encryptionKey: String,
        challengeId: List<String>,
        callback: Callback<ExecuteResult>
    ) = this.delegate.executeWithChallenges(activity, userToken, encryptionKey, challengeId, callback)

    override fun getDeviceToken(context: Context): String =
        this.delegate.getDeviceToken(context)

    override suspend fun verifyChallengeAnswers(
        callerKey: Int,
        pinCode: String,
        answers: Array<String>,
        details: Array<ChallengeRequest>,
        resultType: String
    ): ApiResult<CallbackResult<ExecuteResult>> =
        this.delegate.verifyChallengeAnswers(callerKey, pinCode, answers, details, resultType)


    override fun loginWithSocialAsync(
        activity: Activity,
        provider: SocialProvider,
        deviceToken: String,
        deviceEncryptionKey: String,
        callback: SocialCallback<LoginResult>
    ) = this.delegate.loginWithSocialAsync(activity, provider, deviceToken, deviceEncryptionKey, callback)

    override fun logoutSocial(
        activity: Activity,
        provider: SocialProvider,
        callback: LogoutCallback
    ) = this.delegate.logoutSocial(activity, provider, callback)

    override fun executeOperation(
        activity: Activity,
        userToken: String,
        encryptionKey: String,
        callback: Callback<ExecuteResult>
    ) = this.delegate.executeOperation(activity, userToken, encryptionKey, callback)

    override suspend fun recoverWithAnswers(
        callerKey: Int,
        answers: Array<String>
    ): ApiResult<CallbackResult<ExecuteResult>> =
        delegate.recoverWithAnswers(callerKey, answers)


    override fun loginWithOtpAsync(
        activity: Activity,
        otpToken: String,
        deviceToken: String,
        deviceEncryptionKey: String,
        callback: Callback2<LoginResult>
    ) = delegate.loginWithOtpAsync(activity, otpToken, deviceToken, deviceEncryptionKey, callback)

    override suspend fun loginWithOtp(
        callerKey: Int,
        context: Context,
        otpToken: String,
        otp: String
    ): ApiResult<CallbackResult<LoginResult>> =
        delegate.loginWithOtp(callerKey, context, otpToken, otp)


    override suspend fun verifyPinCode(
        callerKey: Int,
        pinCode: String
    ): ApiResult<CallbackResult<ExecuteResult>> =  delegate.verifyPinCode(callerKey, pinCode)


    /**
     * The three arrays are forwarded as they are, with no length comparison made at this level.
     */
    override suspend fun setSecurityQuestions(
        callerKey: Int,
        pinCode: String,
        questions: Array<String>,
        answers: Array<String>,
        answerHints: Array<String>,
        resultType: String
    ): ApiResult<CallbackResult<ExecuteResult>> = delegate.setSecurityQuestions(callerKey,pinCode,
        questions,answers,answerHints,resultType)




    companion object {
        // @Volatile makes a write done inside the lock visible to threads that read INSTANCE on
        // the unlocked fast path.
        @Volatile
        private var INSTANCE: WalletOperations? = null

        // Double-checked locking: once an instance exists, the first read skips the lock. The
        // second read inside synchronized stops two racing threads from each building a wallet.
        fun getOrCreate(): WalletOperations = INSTANCE ?: synchronized(this) {
            // If createWallet throws, INSTANCE stays null and the next call tries again. Once it
            // is set, every later call returns that same object.
            INSTANCE ?: DelegatingWalletApi(ProviderHelper.createWallet()).also {
                INSTANCE = it
            }
        }

    }
}
