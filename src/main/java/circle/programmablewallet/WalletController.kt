/*
 * Serves as the SDK's entry point for logins, logouts and challenge execution, turning each public
 * call into a session plus either a launched screen or a background request. Each entry method
 * first checks that WalletSdk.configuration is set, then registers the caller's token, key and
 * callback in a SessionRegistry instance and gets back an integer callerKey. That callerKey
 * travels in intent extras or coroutine arguments, and later steps use it to find the session's
 * data and callback. Challenges are fetched on Dispatchers.IO, handed to Dispatchers.Main, and
 * then routed by result type to a confirmation screen, a single-challenge coroutine or a batch
 * coroutine. The suspend methods run their worker coroutines on IO and return an ApiResult that
 * carries the callback, which deliverResult or reportError uses to reach the caller. The api field
 * is shared by every method and is reassigned by the execute calls, so later requests go to
 * whichever source was chosen last.
 */
package circle.programmablewallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.BaseCallback2
import circle.programmablewallet.sdk.api.Callback
import circle.programmablewallet.sdk.api.Callback2
import circle.programmablewallet.sdk.api.LogoutCallback
import circle.programmablewallet.sdk.api.SocialCallback
import circle.programmablewallet.sdk.api.SocialProvider
import circle.programmablewallet.sdk.internal.api.model.ApproveData
import circle.programmablewallet.sdk.internal.api.model.ApproveResp
import circle.programmablewallet.sdk.internal.api.model.ChallengeRequest
import circle.programmablewallet.sdk.internal.api.model.GetChallengeResp
import circle.programmablewallet.sdk.internal.api.model.PerformLoginResp
import circle.programmablewallet.sdk.internal.api.model.SignTxParam
import circle.programmablewallet.sdk.internal.api.model.VerifyOtpResp
import circle.programmablewallet.sdk.internal.presentation.ui.PWalletAppActivity
import circle.programmablewallet.sdk.internal.presentation.ui.SocialActivity
import circle.programmablewallet.sdk.result.ExecuteResult
import circle.programmablewallet.sdk.result.ExecuteResultData
import circle.programmablewallet.sdk.result.ExecuteResultStatus
import circle.programmablewallet.sdk.result.ExecuteResultType
import circle.programmablewallet.sdk.result.LoginResult
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletController : WalletOperations {
    /**
     * Starts as WalletApiImpl and is replaced by ProviderHelper.getRemoteSource in
     * executeOperation, executeWithChallenges and executeWithChallengesAsync. fetchStorageKey,
     * checkDeviceKey and fetchChallengeAndRoute read this field when they run, not when they are
     * launched, so overlapping execute calls on one controller share whichever source was assigned
     * last.
     */
    internal var api: SecurityApi = WalletApiImpl

    // Challenge screen used after a social (SSO) login; no PIN entry, only confirmation.
    private fun openSsoChallengeUi(
        callerKey: Int,
        activity: Activity,
        resp: GetChallengeResp
    ) {
        val intent = Intent(activity, PWalletAppActivity::class.java)
        // The activity is started from the application context rather than from an Activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK for that; CLEAR_TASK clears any task already
        // holding this activity before the new instance starts.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val bundle = Bundle()
        bundle.putParcelableArray("challenge_requests", resp.requests)
        bundle.putString("challenge_result_type", resp.resolveApiType())
        bundle.putInt("caller_key", callerKey)
        // is_sso is set only here; openChallengeUi sends the same challenge extras without it, and
        // this path does not call setPublicKeyAndChallenge, because routeChallenge has already
        // stored the challenge data with setPinCodeUserShare.
        bundle.putBoolean("is_sso", true)
        intent.putExtras(bundle)
        activity.application.startActivity(intent)
    }

    override fun getDeviceToken(context: Context): String {
        // Returns an empty string rather than null when no local token exists, so callers must
        // test for emptiness, not null.
        return api.getLocalToken(context) ?: ""
    }

    override fun clearSession(context: Context) {
        // Calls initialize on whichever api source is current at that moment, which may be a
        // remote source chosen by an earlier execute call.
        api.initialize(context)
    }

    override fun loginWithSocialAsync(
        activity: Activity,
        provider: SocialProvider,
        deviceToken: String,
        deviceEncryptionKey: String,
        callback: SocialCallback<LoginResult>
    ) {
        // Without configuration, the error is delivered straight to the callback, and no session
        // is registered and no screen is opened.
        if (WalletSdk.configuration == null) {
            reportNotInitializedSocial(callback)
            return
        }
        // The session is keyed by the device token and encryption key; unlike the execute paths,
        // the api field is left unchanged here.
        val callerKey = SessionRegistry.getSocialInstance().addSession(
            deviceToken,
            deviceEncryptionKey,
            callback
        )
        openSocialActivity(
            callerKey,
            activity,
            ProviderHelper.getProviderName(provider)
        )
    }

    override fun logoutSocial(
        activity: Activity,
        provider: SocialProvider,
        callback: LogoutCallback
    ) {
        val name = ProviderHelper.getProviderName(provider)
        // Returns at once, and the logout result reaches the caller only through the callback; the
        // provider enum has already been turned into its string name, which is the form
        // logoutWithProvider compares against.
        CoroutineScope(Dispatchers.IO).launch {
            LogoutCoroutine(this@WalletController, activity, name, callback).execute()
        }
    }

    /**
     * Matches the provider name in this order: Google, Facebook, Apple, then the
     * DevJwtAuthenticator name. A match builds a handler that receives the callback; no match
     * reaches the error below.
     */
    internal fun logoutWithProvider(activity: Activity, provider: String, callback: LogoutCallback) {
        val applicationContext = activity.applicationContext
        var handler: AuthFlowController? = null
        if (provider == SocialProvider.Google.provider) {
            if (applicationContext != null) {
                handler = GoogleAuthProvider(applicationContext)
            }
        } else if (provider == SocialProvider.Facebook.provider) {
            if (applicationContext != null) {
                handler = FacebookSocialLogin(applicationContext)
            }
        } else if (provider == SocialProvider.Apple.provider) {
            if (applicationContext != null) {
                handler = AppleLoginProvider(applicationContext)
            }
        } else {
            val generic = DevJwtAuthenticator
            // The generic authenticator is an existing object rather than a newly built one, so it
            // is used only when its providerName equals the given name.
            if (provider == generic.providerName && applicationContext != null) {
                handler = generic
            }
        }
        if (handler != null) {
            handler.logout(callback)
            return
        }
        // Reached for an unknown provider name, and also for a known name when the activity has no
        // application context; both cases report apiParameterInvalid through the logger and the
        // callback.
        val error = ApiErrorDetail(
            "Please check your parameter \"provider\"",
            ApiError.ErrorCode.apiParameterInvalid
        )
        CircleLogger.onError(error)
        callback.onError(error)
    }

    override fun executeOperation(
        activity: Activity,
        userToken: String,
        encryptionKey: String,
        callback: Callback<ExecuteResult>
    ) {
        if (WalletSdk.configuration == null) {
            reportNotInitialized(callback)
            return
        }
        // For this flow the remote source is picked from the encryption key, while the challenge
        // flows pick it from the first challenge ID.
        api = ProviderHelper.getRemoteSource(encryptionKey)
        val callerKey = SessionRegistry.getExecuteInstance().addSession(
            userToken,
            encryptionKey,
            callback
        )
        // No challenge is fetched here; the PIN setup screen opens directly with the new
        // callerKey.
        openSetBiometricsPin(callerKey, activity)
    }

    override fun executeWithChallenges(
        activity: Activity,
        userToken: String,
        encryptionKey: String,
        challengeId: List<String>,
        callback: Callback<ExecuteResult>
    ) {
        if (WalletSdk.configuration == null) {
            reportNotInitialized(callback)
            return
        }
        // challengeId must not be empty. Only its first element is used, both to pick the source
        // here and to fetch the challenge later.
        api = ProviderHelper.getRemoteSource(challengeId[0])
        val callerKey = SessionRegistry.getExecuteInstance().addSession(
            userToken,
            encryptionKey,
            callback
        )
        // fetchChallengeAndRoute launches its own coroutine, so the method returns before the
        // challenge arrives. The non-SSO handler receives the fetched response when isSsoFlow is
        // false.
        CoroutineScope(Dispatchers.IO).launch {
            fetchChallengeAndRoute(
                challengeId,
                callback,
                userToken,
                callerKey,
                false,
                ChallengeResponseHandler(this@WalletController, callerKey, activity)
            )
        }
    }

    override fun loginWithOtpAsync(
        activity: Activity,
        otpToken: String,
        deviceToken: String,
        deviceEncryptionKey: String,
        callback: Callback2<LoginResult>
    ) {
        if (WalletSdk.configuration == null) {
            reportNotInitializedCallback2(callback)
            return
        }
        val callerKey = SessionRegistry.getLoginInstance().addSession(
            deviceToken,
            deviceEncryptionKey,
            callback
        )
        // Opens the OTP screen, and the session's token and key are stored before the activity
        // starts.
        openOtpActivity(callerKey, activity, otpToken, deviceToken, deviceEncryptionKey)
    }

    override suspend fun loginWithProvider(
        callerKey: Int,
        context: Context,
        token: String,
        provider: String
    ): ApiResult<InnerSocialCallbackResult<LoginResult>> {
        // Each suspend method below moves its worker onto Dispatchers.IO and passes this
        // controller, so the worker can use the current api and the wrap and handle helpers. The
        // returned ApiResult holds the result together with the callback it is meant for.
        return withContext(Dispatchers.IO) {
            loginCoroutine(callerKey, this@WalletController, token, provider, context)
        }
    }

    override suspend fun verifyPinCode(
        callerKey: Int,
        pinCode: String
    ): ApiResult<CallbackResult<ExecuteResult>> {
        return withContext(Dispatchers.IO) {
            verifyPinCoroutine(callerKey, this@WalletController, pinCode)
        }
    }

    override suspend fun loginWithOtp(
        callerKey: Int,
        context: Context,
        otpToken: String,
        otp: String
    ): ApiResult<CallbackResult<LoginResult>> {
        return withContext(Dispatchers.IO) {
            verifyOtpCoroutine(callerKey, this@WalletController, otpToken, otp, context)
        }
    }

    override suspend fun changePinCode(
        callerKey: Int,
        pinCode: String,
        newPinCode: String,
        resultType: String
    ): ApiResult<CallbackResult<ExecuteResult>> {
        return withContext(Dispatchers.IO) {
            changePinCoroutine(callerKey, this@WalletController, pinCode, newPinCode, resultType)
        }
    }

    override suspend fun executeWithPin(
        callerKey: Int,
        pinCode: String,
        resultType: String
    ): ApiResult<CallbackResult<ExecuteResult>> {
        return withContext(Dispatchers.IO) {
            executeWithTypeCoroutine(callerKey, this@WalletController, resultType, pinCode)
        }
    }

    override suspend fun setSecurityQuestions(
        callerKey: Int,
        pinCode: String,
        questions: Array<String>,
        answers: Array<String>,
        answerHints: Array<String>,
        resultType: String
    ): ApiResult<CallbackResult<ExecuteResult>> {
        return withContext(Dispatchers.IO) {
            setSecurityQuestionsCoroutine(
                callerKey,
                this@WalletController,
                pinCode,
                questions,
                answers,
                answerHints,
                resultType
            )
        }
    }

    override suspend fun verifyChallengeAnswers(
        callerKey: Int,
        pinCode: String,
        answers: Array<String>,
        details: Array<ChallengeRequest>,
        resultType: String
    ): ApiResult<CallbackResult<ExecuteResult>> {
        return withContext(Dispatchers.IO) {
            // The answers are sent along with the ChallengeRequest details they respond to,
            // together with the PIN and the result type used to label the outcome.
            AnswerChallengesCoroutine(callerKey, this@WalletController, pinCode, answers, details, resultType).execute()
        }
    }

    override suspend fun recoverWithAnswers(
        callerKey: Int,
        answers: Array<String>
    ): ApiResult<CallbackResult<ExecuteResult>> {
        return withContext(Dispatchers.IO) {
            // Only the answers and the callerKey are passed; any PIN or challenge data must
            // already be in the session registered under that key.
            SubmitAnswersCoroutine(callerKey, this@WalletController, answers).execute()
        }
    }

    override fun executeWithChallengesAsync(
        activity: Activity,
        userToken: String,
        encryptionKey: String,
        challengeId: List<String>,
        callback: Callback<ExecuteResult>
    ) {
        if (WalletSdk.configuration == null) {
            reportNotInitialized(callback)
            return
        }
        // As in executeWithChallenges, only the first challenge ID is used and the list must not
        // be empty.
        api = ProviderHelper.getRemoteSource(challengeId[0])
        val callerKey = SessionRegistry.getExecuteInstance().addSession(
            userToken,
            encryptionKey,
            callback
        )
        CoroutineScope(Dispatchers.IO).launch {
            // A null storage key means neither the cached value nor the backend supplied one, so
            // nothing stored locally can be read and the flow ends with loginInfoMissing.
            val sk = fetchStorageKey(callerKey)
            if (sk == null) {
                val error = ApiErrorDetail(
                    "Please login and execute again",
                    ApiError.ErrorCode.loginInfoMissing
                )
                reportError(error, callerKey)
            } else {
                val context = activity.applicationContext
                // The local store is opened with the storage key, so it must be the same key that
                // the login handlers passed to LocalSessionStore when saving.
                val secureSession = LocalSessionStore(context, sk)
                // The internalUserId claim selects which stored session key to read, so it must
                // match the ID the login handlers pass to saveSession.
                val acquireInternalUserId = JwtUtils.getClaim(
                    userToken,
                    "internalUserId"
                )
                // Any exception while reading the stored key becomes a null secret rather than an
                // error. That null is still written into the registry and passed to the
                // device-share check.
                val secret = runCatching { secureSession.fetchSessionKey(acquireInternalUserId) }.getOrNull()
                SessionRegistry.getExecuteInstance().setSessionToken(callerKey, secret)
                // Reads back the sub token for this session from the registry after the secret is
                // stored; this is the value the check below compares the secret against.
                val execSession =
                    SessionRegistry.getExecuteInstance().getSubToken(callerKey)
                // runCheck decides validity; the lambda it receives checks the locally stored
                // device share against the sub claim of the user token registered for this session.
                val isTokenValid = ProviderHelper.runCheck(
                    challengeId[0],
                    true
                ) { SecretUtils.verifyDeviceShare(execSession, secret) }
                if (isTokenValid) {
                    // The device-key check reads promptUI, which decides whether signing types open
                    // the SSO confirmation screen or are approved directly.
                    fetchChallengeAndRoute(
                        challengeId,
                        callback,
                        userToken,
                        callerKey,
                        true,
                        ChallengeDispatcher(this@WalletController, callerKey, activity)
                    )
                } else {
                    val error = ApiErrorDetail(
                        "Please ensure the format of the user token is correct, then perform login and execute the challenge again.",
                        ApiError.ErrorCode.invalidUserTokenFormat
                    )
                    reportError(error, callerKey)
                }
            }
        }
    }

    /**
     * The login registry's setPublicKeyAndChallenge slots here hold the device token and device
     * encryption key, not a challenge.
     */
    private fun openOtpActivity(
        callerKey: Int,
        activity: Activity,
        otpToken: String,
        deviceToken: String,
        deviceEncryptionKey: String
    ) {
        SessionRegistry.getLoginInstance()
            .setPublicKeyAndChallenge(callerKey, deviceToken, deviceEncryptionKey)
        val intent = Intent(activity, PWalletAppActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val bundle = Bundle()
        bundle.putInt("caller_key", callerKey)
        bundle.putString("otp_token", otpToken)
        intent.putExtras(bundle)
        activity.application.startActivity(intent)
    }

    /**
     * Only the callerKey and the provider name are sent; the activity finds the device token, key
     * and callback through the social registry under that callerKey.
     */
    private fun openSocialActivity(callerKey: Int, activity: Activity, provider: String) {
        val intent = Intent(activity, SocialActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val bundle = Bundle()
        bundle.putInt("caller_key", callerKey)
        bundle.putString("sso_provider", provider)
        intent.putExtras(bundle)
        activity.application.startActivity(intent)
    }

    private fun openSetBiometricsPin(callerKey: Int, activity: Activity) {
        // Nulls are stored because no challenge exists yet in this flow, which resets the public
        // key and challenge ID for this callerKey.
        SessionRegistry.getExecuteInstance().setPublicKeyAndChallenge(callerKey, null, null)
        val intent = Intent(activity, PWalletAppActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val bundle = Bundle()
        // The bio_type value tells PWalletAppActivity to start in the PIN setup mode.
        bundle.putString("bio_type", "SET_BIOMETRICS_PIN")
        bundle.putInt("caller_key", callerKey)
        intent.putExtras(bundle)
        activity.application.startActivity(intent)
    }

    // Uses the cached storage key when present, otherwise asks the backend for it.
    private suspend fun fetchStorageKey(callerKey: Int): String? {
        // A non-empty cached key is returned without a network call.
        val globalKey = ProviderHelper.toStorageKey(WalletSdk.storageKey)
        if (!globalKey.isNullOrEmpty()) {
            return globalKey
        } else {
            val result = api.fetchStorageKey(callerKey)
            return when (result) {
                is ApiResult.SuccessResult -> {
                    val fetchedKey = result.data.storageKey
                    if (fetchedKey != null) {
                        // The fetched key is cached in WalletSdk, so later calls return it
                        // directly from the branch above. An error, an empty result or a null key
                        // all return null, and nothing is cached.
                        WalletSdk.setStorageKey(fetchedKey)
                        fetchedKey
                    } else {
                        null
                    }
                }

                else -> null
            }
        }
    }

    /**
     * This and the next two methods build the same apiParameterInvalid error; they differ only in
     * the callback type they deliver it to.
     */
    private fun reportNotInitialized(callback: Callback<ExecuteResult>) {
        val error = ApiErrorDetail(
            "Haven't done WalletSdk.init()",
            ApiError.ErrorCode.apiParameterInvalid
        )
        CircleLogger.onError(error)
        callback.onError(error)
    }

    private fun reportNotInitializedCallback2(callback: Callback2<LoginResult>) {
        val error = ApiErrorDetail(
            "Haven't done WalletSdk.init()",
            ApiError.ErrorCode.apiParameterInvalid
        )
        CircleLogger.onError(error)
        callback.onError(error)
    }

    private fun reportNotInitializedSocial(callback: SocialCallback<LoginResult>) {
        val error = ApiErrorDetail(
            "Haven't done WalletSdk.init()",
            ApiError.ErrorCode.apiParameterInvalid
        )
        CircleLogger.onError(error)
        callback.onError(error)
    }

    /**
     * A null approveData gives an empty ExecuteResultData instead of null. If copying throws, a
     * new empty object is returned rather than the partly filled one.
     */
    private fun toExecuteResultData(approveData: ApproveData?): ExecuteResultData {
        if (approveData == null) {
            return ExecuteResultData()
        }
        var data: ExecuteResultData
        try {
            data = ExecuteResultData()
            data.signature = approveData.signature
            data.signedTransaction = approveData.signedTransaction
            data.txHash = approveData.txHash
            data.v = approveData.v
            data.r = approveData.r
            data.s = approveData.s
        } catch (exception: Exception) {
            exception.printStackTrace()
            data = ExecuteResultData()
        }
        return data
    }

    /**
     * Converts an approve response into a caller-facing result. Success keeps the given type and
     * maps the server status through getStatus; an empty response ignores the type and reports
     * UNKNOWN with COMPLETE; an error passes its description and exception through unchanged.
     * Anything thrown while mapping becomes an ErrorResult with the unknown code and the exception
     * message.
     */
    internal fun wrapApproveResult(
        serviceResult: ApiResult<ApproveResp>,
        type: ExecuteResultType,
        callerInfo: CallerInfo<BaseCallback2<ExecuteResult>>
    ): ApiResult<CallbackResult<ExecuteResult>> {
        try {
            return when (serviceResult) {
                is ApiResult.SuccessResult -> {
                    val d = serviceResult.data
                    val result = ExecuteResult(
                        type,
                        ExecuteResultStatus.getStatus(d.status),
                        toExecuteResultData(d.data)
                    )
                    ApiResult.SuccessResult(
                        CallbackResult(
                            callerInfo.callback,
                            result
                        )
                    )
                }

                is ApiResult.EmptyResult -> {
                    ApiResult.SuccessResult(
                        CallbackResult(
                            callerInfo.callback,
                            ExecuteResult(
                                ExecuteResultType.UNKNOWN,
                                ExecuteResultStatus.COMPLETE
                            )
                        )
                    )
                }

                is ApiResult.ErrorResult -> {
                    ApiResult.ErrorResult(
                        serviceResult.errorDescription,
                        serviceResult.exception
                    )
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            return ApiResult.ErrorResult(
                null,
                ApiErrorDetail(exception.message, ApiError.ErrorCode.unknown)
            )
        }
    }

    // Stores the session locally when the login response carries all the keys it needs.
    internal suspend fun handlePerformLogin(
        context: Context?,
        provider: String,
        serviceResult: ApiResult<PerformLoginResp>,
        callerInfo: CallerInfo<SocialCallback<LoginResult>>
    ): ApiResult<InnerSocialCallbackResult<LoginResult>> {
        try {
            return when (serviceResult) {
                is ApiResult.SuccessResult -> {
                    val storageKey = serviceResult.data.storageKey
                    val sessionKey = serviceResult.data.userSecret
                    val userToken = serviceResult.data.userToken
                    // A missing user token leaves internalUserId null, and the session is then not
                    // saved.
                    val internalUserId = if (userToken != null) {
                        JwtUtils.getClaim(userToken, "internalUserId")
                    } else {
                        null
                    }
                    // The session is saved only when all four values are present. If any is
                    // missing, the login still returns success, but no session key is stored for
                    // executeWithChallengesAsync to read later.
                    if (!internalUserId.isNullOrEmpty() && !sessionKey.isNullOrEmpty() &&
                        !storageKey.isNullOrEmpty() && context != null
                    ) {
                        // The storage key is cached globally before the store is opened, so
                        // fetchStorageKey later finds it without asking the backend.
                        WalletSdk.setStorageKey(storageKey)
                        val secureSession = LocalSessionStore(context, storageKey)
                        // The provider name is saved with the session; the OTP path saves email in
                        // this position.
                        secureSession.saveSession(internalUserId, sessionKey, provider)
                    }
                    ApiResult.SuccessResult(
                        InnerSocialCallbackResult(
                            callerInfo.callback,
                            serviceResult.data.toLoginResult()
                        )
                    )
                }

                is ApiResult.EmptyResult -> {
                    // Unlike wrapApproveResult, an empty login response counts as an error,
                    // because a login must return tokens.
                    ApiResult.ErrorResult(
                        null,
                        ApiErrorDetail("performLogin SuccessEmpty", ApiError.ErrorCode.unknown)
                    )
                }

                is ApiResult.ErrorResult -> {
                    ApiResult.ErrorResult(
                        serviceResult.errorDescription,
                        serviceResult.exception
                    )
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            return ApiResult.ErrorResult(
                null,
                ApiErrorDetail(exception.message, ApiError.ErrorCode.unknown)
            )
        }
    }

    /**
     * Follows the same save rule as handlePerformLogin: the session is stored only when
     * internalUserId, userSecret and storageKey are non-empty and the context is not null. The
     * reply is then turned into a LoginResult.
     */
    internal suspend fun handleVerifyOtp(
        context: Context?,
        serviceResult: ApiResult<VerifyOtpResp>,
        callerInfo: CallerInfo<BaseCallback2<LoginResult>>
    ): ApiResult<CallbackResult<LoginResult>> {
        try {
            return when (serviceResult) {
                is ApiResult.SuccessResult -> {
                    val storageKey = serviceResult.data.storageKey
                    val sessionKey = serviceResult.data.userSecret
                    val userToken = serviceResult.data.userToken
                    val internalUserId = if (userToken != null) {
                        JwtUtils.getClaim(userToken, "internalUserId")
                    } else {
                        null
                    }
                    if (!internalUserId.isNullOrEmpty() && !sessionKey.isNullOrEmpty() &&
                        !storageKey.isNullOrEmpty() && context != null
                    ) {
                        WalletSdk.setStorageKey(storageKey)
                        val secureSession = LocalSessionStore(context, storageKey)
                        secureSession.saveSession(internalUserId, sessionKey, "email")
                    }
                    // The LoginResult takes the user token, encryption key and refresh token from
                    // the response and passes null as its fourth value.
                    ApiResult.SuccessResult(
                        CallbackResult(
                            callerInfo.callback,
                            LoginResult(
                                serviceResult.data.userToken,
                                serviceResult.data.encryptionKey,
                                serviceResult.data.refreshToken,
                                null
                            )
                        )
                    )
                }

                is ApiResult.EmptyResult -> {
                    ApiResult.ErrorResult(
                        null,
                        ApiErrorDetail("verifyOtp SuccessEmpty", ApiError.ErrorCode.unknown)
                    )
                }

                is ApiResult.ErrorResult -> {
                    ApiResult.ErrorResult(
                        serviceResult.errorDescription,
                        serviceResult.exception
                    )
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            return ApiResult.ErrorResult(
                null,
                ApiErrorDetail(exception.message, ApiError.ErrorCode.unknown)
            )
        }
    }

    /**
     * Used for calls whose reply carries nothing the caller needs: success and empty both become
     * UNKNOWN with COMPLETE, and any payload is ignored.
     */
    internal fun wrapSimpleResult(
        serviceResult: ApiResult<WalletMarker>,
        callerInfo: CallerInfo<BaseCallback2<ExecuteResult>>
    ): ApiResult<CallbackResult<ExecuteResult>> {
        try {
            return when (serviceResult) {
                is ApiResult.SuccessResult,
                is ApiResult.EmptyResult -> {
                    ApiResult.SuccessResult(
                        CallbackResult(
                            callerInfo.callback,
                            ExecuteResult(
                                ExecuteResultType.UNKNOWN,
                                ExecuteResultStatus.COMPLETE
                            )
                        )
                    )
                }

                is ApiResult.ErrorResult -> {
                    ApiResult.ErrorResult(
                        serviceResult.errorDescription,
                        serviceResult.exception
                    )
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            return ApiResult.ErrorResult(
                null,
                ApiErrorDetail(exception.message, ApiError.ErrorCode.unknown)
            )
        }
    }

    /**
     * The callback is looked up again by callerKey rather than taken from the result. If the key
     * is null or no longer registered, the lookup returns null and the result is dropped. An
     * EmptyResult never reaches the caller.
     */
    internal fun deliverResult(result: ApiResult<CallbackResult<ExecuteResult>>, callerKey: Int?) {
        val callback =
            SessionRegistry.getExecuteInstance().getCallback(callerKey)
        when (result) {
            is ApiResult.SuccessResult -> {
                callback?.onResult(result.data.result)
            }

            is ApiResult.EmptyResult -> {
            }

            is ApiResult.ErrorResult -> {
                if (callback != null) {
                    callback.onError(result.exception)
                }
            }
        }
    }

    internal suspend fun reportError(error: ApiError, callerKey: Int?) {
        // errorNotifyCoroutine runs on the main dispatcher, so error notification happens there no
        // matter which thread calls reportError.
        withContext(Dispatchers.Main) {
            errorNotifyCoroutine(error, callerKey)
        }
    }

    /**
     * Handles a single challenge that needs no on-screen confirmation, in a new IO scope that is
     * not tied to any activity; the method returns at once.
     */
    private fun launchChallengeAsync(callerKey: Int, resp: GetChallengeResp) {
        CoroutineScope(Dispatchers.IO).launch {
            ChallengeCoroutine(callerKey, this@WalletController, resp).execute()
        }
    }

    /**
     * Used for the setup types SET_PIN, SET_SECURITY_QUESTIONS and INITIALIZE, in the same kind of
     * detached IO scope.
     */
    private fun dispatchChallengeAsync(callerKey: Int, resp: GetChallengeResp) {
        CoroutineScope(Dispatchers.IO).launch {
            BatchChallengeCoroutine(callerKey, resp, this@WalletController).execute()
        }
    }

    // Fills in the recipient and the decoded amount of a raw transaction for display.
    private fun enrichSignTransaction(resp: GetChallengeResp): GetChallengeResp {
        // Only the first request is examined or changed; a missing or empty transaction string
        // leaves the response as it is.
        val tx = resp.requests?.get(0)?.transaction
        if (!tx.isNullOrEmpty()) {
            try {
                val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                val signAdapt = moshi.adapter(SignTxParam::class.java)
                val param = signAdapt.fromJson(tx)
                // The recipient is written before the amount is parsed, so if parsing the value
                // fails, the response keeps the new address and its old amounts.
                resp.requests?.get(0)?.destinationAddress = param?.to
                param?.value?.let { value ->
                    WalletViewUtils.parseHexAmount(value)?.let { amount ->
                        resp.requests?.get(0)?.amounts = arrayOf(amount.toPlainString())
                    }
                }
            } catch (_: Exception) {
            }
        }
        return resp
    }

    /**
     * A null or empty string, or any exception thrown by getType, results in UNKNOWN.
     */
    internal fun parseResultType(resultType: String?): ExecuteResultType {
        try {
            if (!resultType.isNullOrEmpty()) {
                return ExecuteResultType.getType(resultType)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ExecuteResultType.UNKNOWN
    }

    /**
     * The SDK configuration is fetched on IO with the current api, then PromptConfigCoroutine runs
     * on Main with the result and the callback. The Boolean therefore reaches the function on the
     * main thread, after checkDeviceKey has already returned.
     */
    internal fun checkDeviceKey(callerKey: Int, function: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val result = api.fetchSdkConfig(callerKey)
            withContext(Dispatchers.Main) {
                PromptConfigCoroutine(result, function).execute()
            }
        }
    }

    /**
     * Fetches only the first challenge ID, with the user token and callerKey. Delivery happens on
     * Main, where challengeResultDelivery decides between an error for the callback and a call to
     * processChallenge. The isSsoFlow flag is passed through to that decision.
     */
    private fun fetchChallengeAndRoute(
        challengeId: List<String>,
        callback: Callback<ExecuteResult>,
        userToken: String,
        callerKey: Int,
        isSsoFlow: Boolean,
        processChallenge: (resp: GetChallengeResp) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val result = api.fetchChallenge(
                challengeId[0],
                userToken,
                callerKey
            )
            withContext(Dispatchers.Main) {
                challengeResultDelivery(result, isSsoFlow, callback, processChallenge)
            }
        }
    }

    internal fun openChallengeUi(
        callerKey: Int,
        activity: Activity,
        resp: GetChallengeResp
    ) {
        // The public key and challenge ID are stored under callerKey before the activity starts,
        // so they are already set when the screen's caller_key is used to look them up.
        SessionRegistry.getExecuteInstance()
            .setPublicKeyAndChallenge(callerKey, resp.publicKey, resp.challengeId)
        val intent = Intent(activity, PWalletAppActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val bundle = Bundle()
        bundle.putParcelableArray("challenge_requests", resp.requests)
        bundle.putString("challenge_result_type", resp.resolveApiType())
        bundle.putInt("caller_key", callerKey)
        intent.putExtras(bundle)
        activity.application.startActivity(intent)
    }

    /**
     * setPinCodeUserShare runs first, so every branch below finds the public key, challenge ID and
     * PIN user share in the session. The branches differ only in which types show a screen: when
     * confirmation is disabled, every signing and transaction type goes to launchChallengeAsync.
     * Otherwise, for example, a SIGN_TRANSACTION is enriched and shown on the SSO screen, while
     * CREATE_WALLET still runs without one.
     */
    internal fun routeChallenge(
        callerKey: Int,
        activity: Activity,
        resp: GetChallengeResp,
        disableConfirmationUI: Boolean
    ) {
        SessionRegistry.getExecuteInstance().setPinCodeUserShare(
            callerKey,
            resp.publicKey,
            resp.challengeId,
            resp.pinCodeUserShare
        )
        if (disableConfirmationUI) {
            // resolveApiType supplies the type name, and getType maps it to the enum used for
            // routing.
            val resultType = ExecuteResultType.getType(resp.resolveApiType())
            when (resultType) {
                ExecuteResultType.SET_PIN,
                ExecuteResultType.SET_SECURITY_QUESTIONS,
                ExecuteResultType.INITIALIZE -> {
                    dispatchChallengeAsync(callerKey, resp)
                }

                ExecuteResultType.CREATE_TRANSACTION,
                ExecuteResultType.SIGN_TRANSACTION,
                ExecuteResultType.ACCELERATE_TRANSACTION,
                ExecuteResultType.CANCEL_TRANSACTION,
                ExecuteResultType.CREATE_WALLET,
                ExecuteResultType.WALLET_UPGRADE,
                ExecuteResultType.SIGN_MESSAGE,
                ExecuteResultType.SIGN_TYPEDDATA,
                ExecuteResultType.CONTRACT_EXECUTION -> {
                    launchChallengeAsync(callerKey, resp)
                }

                else -> {
                    // Types not listed, such as UNKNOWN, end with an error sent to the registered
                    // callback, and nothing is launched.
                    SessionRegistry.getExecuteInstance().getCallback(callerKey)
                        ?.onError(ApiErrorDetail("Not design flow", ""))
                }
            }
        } else {
            when (ExecuteResultType.getType(resp.resolveApiType())) {
                ExecuteResultType.SET_PIN,
                ExecuteResultType.SET_SECURITY_QUESTIONS,
                ExecuteResultType.INITIALIZE -> {
                    dispatchChallengeAsync(callerKey, resp)
                }

                ExecuteResultType.SIGN_MESSAGE,
                ExecuteResultType.SIGN_TYPEDDATA,
                ExecuteResultType.CONTRACT_EXECUTION,
                ExecuteResultType.CREATE_TRANSACTION -> {
                    openSsoChallengeUi(callerKey, activity, resp)
                }

                ExecuteResultType.SIGN_TRANSACTION -> {
                    // Only SIGN_TRANSACTION goes through enrichSignTransaction, so the
                    // confirmation screen receives the decoded recipient and amount from the raw
                    // transaction.
                    val enrichResp = enrichSignTransaction(resp)
                    openSsoChallengeUi(callerKey, activity, enrichResp)
                }

                ExecuteResultType.ACCELERATE_TRANSACTION,
                ExecuteResultType.CANCEL_TRANSACTION,
                ExecuteResultType.CREATE_WALLET,
                ExecuteResultType.WALLET_UPGRADE -> {
                    // These types skip the confirmation screen even when confirmation is enabled.
                    launchChallengeAsync(callerKey, resp)
                }

                else -> {
                    SessionRegistry.getExecuteInstance().getCallback(callerKey)
                        ?.onError(ApiErrorDetail("Not design flow", ""))
                }
            }
        }
    }
}
