/*
 * Sends the wallet's PIN, security-question, challenge, OTP, login, config and storage-key
 * requests to the remote service and turns every HTTP outcome into an ApiResult instead of
 * throwing. initialize must run first to build the shared Retrofit service held in the one mutable
 * field; until it does, or if it fails, every network call returns an unknown-code "service is
 * null" error. The PIN flows hash the PIN with CryptoUtil, encrypt the first part of each hash
 * pair with the caller's public key, fill an ApproveReq and hand it to approve, which posts it
 * against the session's challenge id. Each request carries a fresh time-based UUID as its
 * idempotency key, the caller token sent both with a Bearer prefix and bare, and the caller key.
 * Every response then goes through the same mapping for success, empty body, error body and
 * network failure.
 */
package circle.programmablewallet

import android.content.Context
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.AuthMode
import circle.programmablewallet.sdk.api.BaseCallback2
import circle.programmablewallet.sdk.api.ErrorResp
import circle.programmablewallet.sdk.internal.api.model.AdditionalPin
import circle.programmablewallet.sdk.internal.api.model.ApproveReq
import circle.programmablewallet.sdk.internal.api.model.ApproveResp
import circle.programmablewallet.sdk.internal.api.model.ChallengeRequest
import circle.programmablewallet.sdk.internal.api.model.GetChallengeResp
import circle.programmablewallet.sdk.internal.api.model.GetSdkConfigResp
import circle.programmablewallet.sdk.internal.api.model.GetStorageKeyResp
import circle.programmablewallet.sdk.internal.api.model.PerformLoginReq
import circle.programmablewallet.sdk.internal.api.model.PerformLoginResp
import circle.programmablewallet.sdk.internal.api.model.VerifyAnswerReq
import circle.programmablewallet.sdk.internal.api.model.VerifyOtpReq
import circle.programmablewallet.sdk.internal.api.model.VerifyOtpResp
import circle.programmablewallet.sdk.internal.api.model.VerifyPinReq
import circle.programmablewallet.sdk.result.ExecuteResult
import circle.programmablewallet.sdk.result.ExecuteResultType
import com.fasterxml.uuid.Generators
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException

/**
 * A Kotlin object, so one instance and one service field are shared by every caller in the
 * process.
 */
internal object WalletApiImpl : SecurityApi {
    /**
     * Null until initialize succeeds. Each network method copies it into a local once at entry, so
     * a later call to initialize does not change a request that is already under way.
     */
    private var service: SdkApi? = null
    override fun initialize(context: Context) {
        // The safe call leaves service null when createRetrofit returns null, and every request
        // method then reports "service is null" rather than throwing.
        service = RetrofitProvider.createRetrofit(context)?.create(SdkApi::class.java)
    }

    override fun getLocalToken(context: Context): String? {
        // Returns whatever RetrofitProvider reports as the device id, which may be null; no
        // request in this object reads it.
        return RetrofitProvider.getDeviceId(context)
    }

    /**
     * Registers a new PIN together with the chosen questions, answers and hints in one approval of
     * the caller's current challenge. Only the first hashPin pair is used: its first part is
     * encrypted as pinHash and its second part is sent as hashPinhash.
     */
    override suspend fun setupSecurityQuestions(
        newPin: String,
        selectedQuestions: Array<String>,
        answers: Array<String>,
        answerHints: Array<String>,
        callerKey: Int,
        callerInfo: CallerInfo<BaseCallback2<ExecuteResult>>,
    ): ApiResult<ApproveResp> {

        // Checked before the try, so a missing public key yields the unknown code rather than
        // apiParameterInvalid, and no hashing or network work is done.
        val publicKey =
            callerInfo.publicKey ?: return errorResult(null, "publicKey is null", ApiError.ErrorCode.unknown)

        // Any throw while hashing, encrypting or building the request lands in the catch and is
        // reported as apiParameterInvalid; approve catches its own failures and maps them itself.
        return try {
            // In this object the flag false is passed for every PIN being set and true for every
            // PIN being proved; only the first pair is read here.
            val hashPinhashes = CryptoUtil.hashPin(newPin, false)
            // The first constructor argument is a fresh time-based epoch UUID used as the
            // idempotency key, so calling this method again after a failure sends a new key.
            val approveReq = ApproveReq(
                Generators.timeBasedEpochGenerator().generate().toString(),
                pinHash = CryptoUtil.encryptPinHash(hashPinhashes[0].first, publicKey),
                hashPinhash = hashPinhashes[0].second
            ).also {
                it.questions = selectedQuestions
                it.answers = answers
                it.answerHint = answerHints
                // The pin type comes from the auth mode in the caller's JWT. A token without one
                // makes the !! throw, and the catch turns that into apiParameterInvalid.
                it.pinType = AuthMode.getPinType(JwtUtils.getAuthMode(callerInfo.userOrDeviceToken)!!)
            }
            // approve adds the challenge id and the tokens, so only the request body is built
            // here.
            approve(callerKey, callerInfo, approveReq)
        } catch (ex: Throwable) {
            errorResult(null, ex.message, ApiError.ErrorCode.apiParameterInvalid)
        }
    }

    /**
     * Resets the PIN by answering security questions. The new PIN goes into newPinhash and
     * hashNewPinhash rather than pinHash, and the questions come from getRequestStrings, which
     * reads only the first challenge's question list.
     */
    override suspend fun answerChallenges(
        callerKey: Int,
        newPin: String,
        answers: Array<String>,
        challenges: Array<ChallengeRequest>,
        callerInfo: CallerInfo<BaseCallback2<ExecuteResult>>
    ): ApiResult<ApproveResp> {

        val publicKey =
            callerInfo.publicKey ?: return errorResult(null, "publicKey is null", ApiError.ErrorCode.unknown)

        return try {
            val hashPinhashes = CryptoUtil.hashPin(newPin, false)
            val approveReq = ApproveReq(
                Generators.timeBasedEpochGenerator().generate().toString()
            ).also {
                it.newPinhash = CryptoUtil.encryptPinHash(hashPinhashes[0].first, publicKey)
                it.hashNewPinhash = hashPinhashes[0].second
                it.answers = answers
                // A null or empty challenge array, or a first challenge with null questions,
                // yields an empty questions array here. The answers are sent unchanged and are not
                // checked against the number of questions.
                it.questions = getRequestStrings(challenges)
                it.pinType = AuthMode.getPinType(JwtUtils.getAuthMode(callerInfo.userOrDeviceToken)!!)
            }
            approve(callerKey, callerInfo, approveReq)
        } catch (ex: Throwable) {
            errorResult(null, ex.message, ApiError.ErrorCode.apiParameterInvalid)
        }

    }

    /**
     * Proves the old PIN and sets the new one in a single approval. The old PIN is hashed with
     * true and both pairs are used: index 0 for pinHash and hashPinhash, index 1 for
     * additionalPinhash. The new PIN is hashed with false, and only its index 0 pair is used.
     */
    override suspend fun changePin(
        callerKey: Int,
        oldPin: String,
        newPin: String,
        callerInfo: CallerInfo<BaseCallback2<ExecuteResult>>
    ): ApiResult<ApproveResp> {

        val publicKey =
            callerInfo.publicKey ?: return errorResult(null, "publicKey is null", ApiError.ErrorCode.unknown)

        return try {
            // Indexing [1] below needs hashPin(..., true) to return at least two pairs. With
            // fewer, the index throws inside the try and the call is reported as
            // apiParameterInvalid.
            val hashedOldPins = CryptoUtil.hashPin(oldPin, true)
            val approveReq = ApproveReq(
                Generators.timeBasedEpochGenerator().generate().toString(),
                pinHash = CryptoUtil.encryptPinHash(hashedOldPins[0].first, publicKey),
                hashPinhash = hashedOldPins[0].second
            ).also {
                it.additionalPinhash = AdditionalPin(
                    CryptoUtil.encryptPinHash(hashedOldPins[1].first, publicKey),
                    hashedOldPins[1].second
                )
                // Both PINs are hashed before any request is sent, so a failure on either one
                // returns the same apiParameterInvalid result and nothing reaches the network.
                val hashedNewPins = CryptoUtil.hashPin(newPin, false)
                it.newPinhash = CryptoUtil.encryptPinHash(hashedNewPins[0].first, publicKey)
                it.hashNewPinhash = hashedNewPins[0].second
                it.pinType = AuthMode.getPinType(JwtUtils.getAuthMode(callerInfo.userOrDeviceToken)!!)
            }
            approve(callerKey, callerInfo, approveReq)
        } catch (ex: Throwable) {
            errorResult(null, ex.message, ApiError.ErrorCode.apiParameterInvalid)
        }
    }

    /**
     * Approves the caller's pending challenge with the PIN alone. It fills the same pinHash and
     * additionalPinhash fields as changePin but sets no new PIN. resultType is not read in this
     * method.
     */
    override suspend fun approveOperation(
        callerKey: Int,
        pin: String,
        resultType: ExecuteResultType,
        callerInfo: CallerInfo<BaseCallback2<ExecuteResult>>
    ): ApiResult<ApproveResp> {
        val publicKey =
            callerInfo.publicKey ?: return errorResult(null, "publicKey is null", ApiError.ErrorCode.unknown)

        return try {
            // As with changePin's old PIN, hashing with true yields the two pairs indexed below; a
            // shorter result throws and is mapped to apiParameterInvalid.
            val hashedPins = CryptoUtil.hashPin(pin, true)
            val approveReq = ApproveReq(
                Generators.timeBasedEpochGenerator().generate().toString(),
                pinHash = CryptoUtil.encryptPinHash(hashedPins[0].first, publicKey),
                hashPinhash = hashedPins[0].second
            ).also {
                it.additionalPinhash = AdditionalPin(
                    CryptoUtil.encryptPinHash(hashedPins[1].first, publicKey),
                    hashedPins[1].second
                )
                it.pinType = AuthMode.getPinType(JwtUtils.getAuthMode(callerInfo.userOrDeviceToken)!!)
            }
            approve(callerKey, callerInfo, approveReq)
        } catch (ex: Throwable) {
            errorResult(null, ex.message, ApiError.ErrorCode.apiParameterInvalid)
        }
    }

    /**
     * Sends the raw security answers for verification. It calls the service directly rather than
     * through approve, so no challenge id, public key or pin type is involved, and the result type
     * is WalletMarker.
     */
    override suspend fun submitAnswers(
        callerKey: Int,
        answers: Array<String>,
        callerInfo: CallerInfo<BaseCallback2<ExecuteResult>>
    ): ApiResult<WalletMarker> {

        // The service is checked first here. The PIN flows instead check the public key first and
        // leave the service check to approve.
        val service = service ?: return errorResult(null, "service is null", ApiError.ErrorCode.unknown)

        // Only request construction is inside this try. A failure there returns
        // apiParameterInvalid before any network call, which keeps it apart from the unknown code
        // used for call failures below.
        val verifyAnswerReq: VerifyAnswerReq = try {
            VerifyAnswerReq(
                Generators.timeBasedEpochGenerator().generate().toString(),
                answers = answers
            )
        } catch (ex: Throwable) {
            return errorResult(null, ex.message, ApiError.ErrorCode.apiParameterInvalid)
        }

        return try {
            // The caller token is sent twice, once with a Bearer prefix and once bare, followed by
            // the caller key.
            val response =
                service.verifySecurityAnswer(
                    verifyAnswerReq,
                    "Bearer ${callerInfo.userOrDeviceToken}",
                    "${callerInfo.userOrDeviceToken}",
                    callerKey
                )
            // body() is read before the status check but used only on the success branch, because
            // Retrofit leaves it null for non-2xx responses.
            val body = response.body()
            if (response.isSuccessful) {
                // A Moshi adapter with reflective Kotlin support is built again on every
                // successful response and is used only inside the when below.
                val jsonAdapter =
                    Moshi.Builder()
                        .add(KotlinJsonAdapterFactory())
                        .build()
                        .adapter(WalletMarker::class.java)
                when {
                    // A 2xx response with no body becomes EmptyResult, which callers can tell
                    // apart from both success and error.
                    body == null -> ApiResult.EmptyResult()
                    (body as Any) == ("{}" == jsonAdapter.toJson(body)) -> errorResult(
                        null,
                        "invalid encryption key", ApiError.ErrorCode.invalidEncryptionKey
                    )
                    else -> ApiResult.SuccessResult(body)
                }
            } else {
                // Reading and parsing the error body have their own try, so a body that cannot be
                // read or parsed is logged and yields unknownError instead of escaping to the
                // outer catch.
                try {
                    // errorBody() may be null; in that case parseError receives null together with
                    // the HTTP status code.
                    val error = response.errorBody()?.string()
                    // parseError returns a pair. Its first part becomes the error description and
                    // its second part becomes the error detail.
                    WalletViewUtils.parseError(error, response.code()).let {
                        ApiResult.ErrorResult(it.first, it.second)
                    }
                } catch (ex: Throwable) {
                    CircleLogger.error(getSimpleClassName(), "Get error body failed", ex)
                    ApiResult.ErrorResult(
                        null,
                        CommonErrors.unknownError
                    )
                }
            }
        } catch (e: IOException) {
            // This catch comes before the Throwable one. Retrofit I/O failures such as timeouts or
            // lost connections therefore map to networkError, and any other throw maps to the
            // unknown code with the exception's message.
            ApiResult.ErrorResult(
                null,
                CommonErrors.networkError
            )
        } catch (ex: Throwable) {
            errorResult(null, ex.message, ApiError.ErrorCode.unknown)
        }
    }

    /**
     * Checks a PIN without an approval. Only the second part of each of the two hashPin pairs is
     * sent and nothing is encrypted, so this path needs no public key from the caller.
     */
    override suspend fun verifyPin(
        callerKey: Int,
        pin: String,
        callerInfo: CallerInfo<BaseCallback2<ExecuteResult>>
    ): ApiResult<WalletMarker> {

        val service = service ?: return errorResult(null, "service is null", ApiError.ErrorCode.unknown)

        val verifyPinReq = try {
            val pinhashes = CryptoUtil.hashPin(pin, true)
            // AdditionalPin is built with only hashPinhash named, so its other field keeps its
            // default.
            VerifyPinReq(
                idempotencyKey = Generators.timeBasedEpochGenerator().generate().toString(),
                hashPinhash = pinhashes[0].second,
                additionalPinhash = AdditionalPin(hashPinhash = pinhashes[1].second)
            )
        } catch (ex: Throwable) {
            return errorResult(null, ex.message, ApiError.ErrorCode.apiParameterInvalid)
        }

        return try {

            // The response mapping that follows is the same as in submitAnswers: empty body,
            // success, parsed error body, then network or unknown failure.
            val response =
                service.verifyPin(
                    verifyPinReq, "Bearer ${callerInfo.userOrDeviceToken}",
                    "${callerInfo.userOrDeviceToken}",
                    callerKey
                )

            val body = response.body()
            if (response.isSuccessful) {
                val jsonAdapter =
                    Moshi.Builder()
                        .add(KotlinJsonAdapterFactory())
                        .build()
                        .adapter(WalletMarker::class.java)
                when {
                    body == null -> ApiResult.EmptyResult()
                    (body as Any) == ("{}" == jsonAdapter.toJson(body)) -> errorResult(
                        null,
                        "invalid encryption key", ApiError.ErrorCode.invalidEncryptionKey
                    )
                    else -> ApiResult.SuccessResult(body)
                }
            } else {
                try {
                    val error = response.errorBody()?.string()
                    WalletViewUtils.parseError(error, response.code()).let {
                        ApiResult.ErrorResult(it.first, it.second)
                    }
                } catch (ex: Throwable) {
                    CircleLogger.error(getSimpleClassName(), "Get error body failed", ex)
                    ApiResult.ErrorResult(
                        null,
                        CommonErrors.unknownError
                    )
                }
            }

        } catch (e: IOException) {
            ApiResult.ErrorResult(
                null,
                CommonErrors.networkError
            )
        } catch (ex: Throwable) {
            errorResult(null, ex.message, ApiError.ErrorCode.unknown)
        }
    }

    /**
     * Fetches a challenge by id using a token passed in directly rather than one looked up from a
     * session. It needs no callerInfo and cannot fail on a missing session.
     */
    override suspend fun fetchChallenge(
        challengeId: String,
        userToken: String,
        callerKey: Int
    ): ApiResult<GetChallengeResp> {
        val service = service ?: return errorResult(null, "service is null", ApiError.ErrorCode.unknown)

        return try {
            val response =
                service.getChallenge(challengeId, "Bearer $userToken", userToken, callerKey)
            val body = response.body()
            if (response.isSuccessful) {
                val jsonAdapter =
                    Moshi.Builder()
                        .add(KotlinJsonAdapterFactory())
                        .build()
                        .adapter(GetChallengeResp::class.java)
                when {
                    body == null -> ApiResult.EmptyResult()
                    (body as Any) == ("{}" == jsonAdapter.toJson(body)) -> errorResult(
                        null,
                        "invalid encryption key", ApiError.ErrorCode.invalidEncryptionKey
                    )
                    else -> ApiResult.SuccessResult(body)
                }
            } else {
                try {
                    val error = response.errorBody()?.string()
                    WalletViewUtils.parseError(error, response.code()).let {
                        ApiResult.ErrorResult(it.first, it.second)
                    }
                } catch (ex: Throwable) {
                    CircleLogger.error(getSimpleClassName(), "Get error body failed", ex)
                    ApiResult.ErrorResult(
                        null,
                        CommonErrors.unknownError
                    )
                }
            }
        } catch (e: IOException) {
            ApiResult.ErrorResult(
                null,
                CommonErrors.networkError
            )
        } catch (ex: Throwable) {
            errorResult(null, ex.message, ApiError.ErrorCode.unknown)
        }
    }

    /**
     * Looks up the session for callerKey in the execute registry before touching the service. A
     * bad or unknown key therefore reports apiParameterInvalid even when initialize has not run.
     */
    override suspend fun fetchSdkConfig(callerKey: Int): ApiResult<GetSdkConfigResp> {
        val callerInfo = try {
            // A throw from the registry and a null session are separate cases, but both give
            // apiParameterInvalid; only the first carries the exception message.
            SessionRegistry.getExecuteInstance().getSession(callerKey)
        } catch (ex: Throwable) {
            return errorResult(null, ex.message, ApiError.ErrorCode.apiParameterInvalid)
        }

        if (callerInfo == null) {
            return errorResult(null, "callerInfo is null", ApiError.ErrorCode.apiParameterInvalid)
        }

        val service = service ?: return errorResult(null, "service is null", ApiError.ErrorCode.unknown)

        return try {
            val response =
                service.getSdkConfig(
                    "Bearer ${callerInfo.userOrDeviceToken}",
                    "${callerInfo.userOrDeviceToken}",
                    callerKey
                )
            val body = response.body()
            if (response.isSuccessful) {
                val jsonAdapter =
                    Moshi.Builder()
                        .add(KotlinJsonAdapterFactory())
                        .build()
                        .adapter(GetSdkConfigResp::class.java)
                when {
                    body == null -> ApiResult.EmptyResult()
                    (body as Any) == ("{}" == jsonAdapter.toJson(body)) -> errorResult(
                        null,
                        "invalid encryption key", ApiError.ErrorCode.invalidEncryptionKey
                    )
                    else -> ApiResult.SuccessResult(body)
                }
            } else {
                try {
                    val error = response.errorBody()?.string()
                    WalletViewUtils.parseError(error, response.code()).let {
                        ApiResult.ErrorResult(it.first, it.second)
                    }
                } catch (ex: Throwable) {
                    CircleLogger.error(getSimpleClassName(), "Get error body failed", ex)
                    ApiResult.ErrorResult(
                        null,
                        CommonErrors.unknownError
                    )
                }
            }
        } catch (e: IOException) {
            ApiResult.ErrorResult(
                null,
                CommonErrors.networkError
            )
        } catch (ex: Throwable) {
            errorResult(null, ex.message, ApiError.ErrorCode.unknown)
        }
    }

    /**
     * Checks a one-time code against the OTP provider token and takes the caller token from the
     * login registry's session for callerKey.
     */
    override suspend fun verifyOtp(
        otpProviderToken: String,
        otp: String,
        callerKey: Int
    ): ApiResult<VerifyOtpResp> {
        val service = service ?: return errorResult(null, "service is null", ApiError.ErrorCode.unknown)

        // The request and the session lookup are built in one guarded step and then destructured,
        // so a throw from either returns apiParameterInvalid before any network call.
        val (verifyOtpReq, callerInfo) = try {
            VerifyOtpReq(
                idempotencyKey = Generators.timeBasedEpochGenerator().generate().toString(),
                otpToken = otpProviderToken,
                otp = otp
            ) to SessionRegistry.getLoginInstance().getSession(callerKey)
        } catch (ex: Throwable) {
            return errorResult(null, ex.message, ApiError.ErrorCode.apiParameterInvalid)
        }

        return try {
            val response =
                service.verifyOtp(
                    verifyOtpReq,
                    "Bearer ${callerInfo?.userOrDeviceToken}",
                    "${callerInfo?.userOrDeviceToken}",
                    callerKey
                )
            val body = response.body()
            if (response.isSuccessful) {
                val jsonAdapter =
                    Moshi.Builder()
                        .add(KotlinJsonAdapterFactory())
                        .build()
                        .adapter(VerifyOtpResp::class.java)
                when {
                    body == null -> ApiResult.EmptyResult()
                    (body as Any) == ("{}" == jsonAdapter.toJson(body)) -> errorResult(
                        null,
                        "invalid encryption key", ApiError.ErrorCode.invalidEncryptionKey
                    )
                    else -> ApiResult.SuccessResult(body)
                }
            } else {
                try {
                    val error = response.errorBody()?.string()
                    WalletViewUtils.parseError(error, response.code()).let {
                        ApiResult.ErrorResult(it.first, it.second)
                    }
                } catch (ex: Throwable) {
                    CircleLogger.error(getSimpleClassName(), "Get error body failed", ex)
                    ApiResult.ErrorResult(
                        null,
                        CommonErrors.unknownError
                    )
                }
            }

        } catch (e: IOException) {
            ApiResult.ErrorResult(
                null,
                CommonErrors.networkError
            )
        } catch (ex: Throwable) {
            errorResult(null, ex.message, ApiError.ErrorCode.unknown)
        }
    }

    /**
     * Uses the same session-then-service order as fetchSdkConfig with the execute registry, and
     * returns the storage key response through the shared mapping.
     */
    override suspend fun fetchStorageKey(callerKey: Int): ApiResult<GetStorageKeyResp> {
        val callerInfo = try {
            SessionRegistry.getExecuteInstance().getSession(callerKey)
        } catch (ex: Throwable) {
            return errorResult(null, ex.message, ApiError.ErrorCode.apiParameterInvalid)
        }

        if (callerInfo == null) {
            return errorResult(null, "callerInfo is null", ApiError.ErrorCode.apiParameterInvalid)
        }

        val service = service ?: return errorResult(null, "service is null", ApiError.ErrorCode.unknown)

        return try {
            val response =
                service.getStorageKey(
                    "Bearer ${callerInfo.userOrDeviceToken}",
                    "${callerInfo.userOrDeviceToken}",
                    callerKey
                )
            val body = response.body()
            if (response.isSuccessful) {
                val jsonAdapter =
                    Moshi.Builder()
                        .add(KotlinJsonAdapterFactory())
                        .build()
                        .adapter(GetStorageKeyResp::class.java)
                when {
                    body == null -> ApiResult.EmptyResult()
                    (body as Any) == ("{}" == jsonAdapter.toJson(body)) -> errorResult(
                        null,
                        "invalid encryption key", ApiError.ErrorCode.invalidEncryptionKey
                    )
                    else -> ApiResult.SuccessResult(body)
                }
            } else {
                try {
                    val error = response.errorBody()?.string()
                    WalletViewUtils.parseError(error, response.code()).let {
                        ApiResult.ErrorResult(it.first, it.second)
                    }
                } catch (ex: Throwable) {
                    CircleLogger.error(getSimpleClassName(), "Get error body failed", ex)
                    ApiResult.ErrorResult(
                        null,
                        CommonErrors.unknownError
                    )
                }
            }
        } catch (e: IOException) {
            ApiResult.ErrorResult(
                null,
                CommonErrors.networkError
            )
        } catch (ex: Throwable) {
            errorResult(null, ex.message, ApiError.ErrorCode.unknown)
        }
    }

    /**
     * Exchanges a social provider token for a login. The request is tagged with a fixed platform
     * string, and the caller token comes from the social registry's session.
     */
    override suspend fun performLogin(
        socialToken: String,
        provider: String,
        callerKey: Int
    ): ApiResult<PerformLoginResp> {

        // Builds the ErrorResult inline instead of through errorResult, with the same null
        // description and unknown code that the helper would give.
        val service = service ?: return ApiResult.ErrorResult(
            null,
            ApiErrorDetail("service is null", ApiError.ErrorCode.unknown)
        )

        // The request and the social-session lookup run in one try, so a throw from either returns
        // apiParameterInvalid before any network call.
        val (performLoginReq, callerInfo) = try {
            PerformLoginReq(
                idempotencyKey = Generators.timeBasedEpochGenerator().generate().toString(),
                token = socialToken,
                provider = provider,
                platform = "Android"
            ) to SessionRegistry.getSocialInstance().getSession(callerKey)
        } catch (ex: Throwable) {
            return errorResult(null, ex.message, ApiError.ErrorCode.apiParameterInvalid)
        }

        return try {
            val response =
                service.performLogin(
                    performLoginReq,
                    "Bearer ${callerInfo?.userOrDeviceToken}",
                    "${callerInfo?.userOrDeviceToken}",
                    callerKey
                )
            val body = response.body()
            if (response.isSuccessful) {
                val jsonAdapter =
                    Moshi.Builder()
                        .add(KotlinJsonAdapterFactory())
                        .build()
                        .adapter(PerformLoginResp::class.java)
                when {
                    body == null -> ApiResult.EmptyResult()
                    (body as Any) == ("{}" == jsonAdapter.toJson(body)) -> errorResult(
                        null,
                        "invalid encryption key", ApiError.ErrorCode.invalidEncryptionKey
                    )
                    else -> ApiResult.SuccessResult(body)
                }
            } else {
                try {
                    val error = response.errorBody()?.string()
                    WalletViewUtils.parseError(error, response.code()).let {
                        ApiResult.ErrorResult(it.first, it.second)
                    }
                } catch (ex: Throwable) {
                    CircleLogger.error(getSimpleClassName(), "Get error body failed", ex)
                    ApiResult.ErrorResult(
                        null,
                        CommonErrors.unknownError
                    )
                }
            }
        } catch (e: IOException) {
            ApiResult.ErrorResult(
                null,
                CommonErrors.networkError
            )
        } catch (ex: Throwable) {
            errorResult(null, ex.message, ApiError.ErrorCode.unknown)
        }

    }

    /**
     * The shared final step for the four PIN flows. It posts the prepared request to the caller's
     * current challenge and maps the reply to ApiResult<ApproveResp>. Every failure path in the
     * shown code returns a result rather than throwing.
     */
    private suspend fun approve(
        callerKey: Int,
        callerInfo: CallerInfo<BaseCallback2<ExecuteResult>>,
        approveReq: ApproveReq
    ): ApiResult<ApproveResp> {

        val service = service ?: return errorResult(null, "service is null", ApiError.ErrorCode.unknown)
        return try {
            // challengeId!! is evaluated inside the try, so a session without a challenge id is
            // reported with the unknown code and the exception message rather than thrown.
            val response =
                service.approveChallenge(
                    callerInfo.challengeId!!,
                    approveReq, "Bearer ${callerInfo.userOrDeviceToken}",
                    "${callerInfo.userOrDeviceToken}",
                    callerKey
                )
            val body = response.body()
            if (response.isSuccessful) {
                // As in the other methods, the adapter is typed to the expected response class and
                // is built only after a 2xx reply.
                val jsonAdapter =
                    Moshi.Builder()
                        .add(KotlinJsonAdapterFactory())
                        .build()
                        .adapter(ApproveResp::class.java)
                when {
                    body == null -> ApiResult.EmptyResult()
                    (body as Any) == ("{}" == jsonAdapter.toJson(body)) -> errorResult(
                        null,
                        "invalid encryption key", ApiError.ErrorCode.invalidEncryptionKey
                    )
                    else -> ApiResult.SuccessResult(body)
                }
            } else {
                try {
                    val error = response.errorBody()?.string()
                    WalletViewUtils.parseError(error, response.code()).let {
                        ApiResult.ErrorResult(it.first, it.second)
                    }
                } catch (ex: Throwable) {
                    CircleLogger.error(getSimpleClassName(), "Get error body failed", ex)
                    ApiResult.ErrorResult(
                        null,
                        CommonErrors.unknownError
                    )
                }
            }
        } catch (e: IOException) {
            ApiResult.ErrorResult(
                null,
                CommonErrors.networkError
            )
        } catch (ex: Throwable) {
            errorResult(null, ex.message, ApiError.ErrorCode.unknown)
        }
    }

    /**
     * Wraps a message and a code in ApiErrorDetail, with an optional server description. T is
     * inferred from the caller's return type, so one helper serves every ApiResult type here. For
     * example, errorResult<ApproveResp>(null, "publicKey is null", unknown) gives
     * ErrorResult(null, ApiErrorDetail("publicKey is null", unknown)).
     */
    fun <T> errorResult(
        errorDescription: ErrorResp.ErrorDescription?,
        message: String?, errorCode: ApiError.ErrorCode
    ): ApiResult<T> {
        return ApiResult.ErrorResult(
            errorDescription,
            ApiErrorDetail(
                message,
                errorCode
            )
        )
    }

    /**
     * Returns the questions of the first challenge only and ignores any later challenges. For
     * example, two challenges with questions [a, b] and [c] yield [a, b]. Null or empty input, or
     * a first challenge with null questions, gives an empty array.
     */
    fun getRequestStrings(challenges: Array<ChallengeRequest>?): Array<String> {
        try {
            if (challenges == null || challenges.isEmpty()) return emptyArray()
            return challenges[0].questions ?: emptyArray()
        } catch (ex: Exception) {
            // Any exception is printed and swallowed, and control falls through to the empty array
            // below, so callers always get a non-null array.
            ex.printStackTrace()
        }
        return emptyArray()
    }
}
