/*
 * Declares the suspend operations the SDK calls for login, storage key retrieval, OTP checks, PIN
 * setup and change, security questions, challenges and SDK configuration. Each one wraps its
 * response in an ApiResult. Every suspend method takes a callerKey, and those that complete a
 * user-facing action also take a CallerInfo. initialize and getLocalToken are plain blocking calls
 * that need a Context.
 */
package circle.programmablewallet

import android.content.Context

import circle.programmablewallet.sdk.api.BaseCallback2
import circle.programmablewallet.sdk.internal.api.model.ApproveResp
import circle.programmablewallet.sdk.internal.api.model.ChallengeRequest
import circle.programmablewallet.sdk.internal.api.model.GetChallengeResp
import circle.programmablewallet.sdk.internal.api.model.GetSdkConfigResp
import circle.programmablewallet.sdk.internal.api.model.GetStorageKeyResp
import circle.programmablewallet.sdk.internal.api.model.PerformLoginResp
import circle.programmablewallet.sdk.internal.api.model.VerifyOtpResp
import circle.programmablewallet.sdk.result.ExecuteResult
import circle.programmablewallet.sdk.result.ExecuteResultType

internal interface SecurityApi {
    fun initialize(context: Context)
    suspend fun performLogin(token: String, provider: String, callerKey: Int): ApiResult<PerformLoginResp>
    suspend fun fetchStorageKey(callerKey: Int): ApiResult<GetStorageKeyResp>
    suspend fun verifyOtp(otpToken: String, otp: String, callerKey: Int): ApiResult<VerifyOtpResp>
    /**
     * callerInfo carries the callback that receives the ExecuteResult.
     */
    suspend fun setupSecurityQuestions(pinCode: String, questions: Array<String>, answers: Array<String>, answerHints: Array<String>, callerKey: Int, callerInfo: CallerInfo<BaseCallback2<ExecuteResult>>): ApiResult<ApproveResp>
    suspend fun changePin(callerKey: Int, pinCode: String, newPinCode: String, callerInfo: CallerInfo<BaseCallback2<ExecuteResult>>): ApiResult<ApproveResp>
    /**
     * Unlike the approve-style calls, this returns a WalletMarker rather than an ApproveResp.
     */
    suspend fun verifyPin(callerKey: Int, pinCode: String, callerInfo: CallerInfo<BaseCallback2<ExecuteResult>>): ApiResult<WalletMarker>
    suspend fun approveOperation(callerKey: Int, pinCode: String, type: ExecuteResultType, callerInfo: CallerInfo<BaseCallback2<ExecuteResult>>): ApiResult<ApproveResp>
    /**
     * Takes the challenge id together with the user token, and returns the challenge details.
     */
    suspend fun fetchChallenge(challengeId: String, userToken: String, callerKey: Int): ApiResult<GetChallengeResp>
    /**
     * Takes the answers alongside the ChallengeRequest details they belong to, plus the PIN.
     */
    suspend fun answerChallenges(callerKey: Int, pinCode: String, answers: Array<String>, details: Array<ChallengeRequest>, callerInfo: CallerInfo<BaseCallback2<ExecuteResult>>): ApiResult<ApproveResp>
    /**
     * Takes answers without a PIN and, like verifyPin, yields a WalletMarker.
     */
    suspend fun submitAnswers(callerKey: Int, answers: Array<String>, callerInfo: CallerInfo<BaseCallback2<ExecuteResult>>): ApiResult<WalletMarker>
    suspend fun fetchSdkConfig(callerKey: Int): ApiResult<GetSdkConfigResp>

    /**
     * Not suspending, and may return null, so callers must handle a missing token.
     */
    fun getLocalToken(context: Context) : String?
}
