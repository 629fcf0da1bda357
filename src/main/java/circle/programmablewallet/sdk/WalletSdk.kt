/*
 * Acts as the app-facing entry point of the wallet SDK. It validates arguments, then hands the
 * work to the shared DelegatingWalletApi instance, and @JvmStatic lets Java call each method
 * without an instance. It also holds settings that other internal code reads: the configuration,
 * the UI providers, the security questions, the prompt flag and the user agent. Methods that take
 * a callback do nothing when the callback is null. On invalid input they log the error, pass it to
 * the callback and skip delegation. init and setSecurityQuestions throw instead, and init must
 * succeed before configuration is non-null.
 */
package circle.programmablewallet.sdk

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import circle.programmablewallet.ApiErrorDetail
import circle.programmablewallet.BiometricsHelper
import circle.programmablewallet.CircleLogger
import circle.programmablewallet.DelegatingWalletApi
import circle.programmablewallet.JwtUtils

import circle.programmablewallet.SessionRegistry
import circle.programmablewallet.WalletViewUtils
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.AuthMode
import circle.programmablewallet.sdk.api.Callback
import circle.programmablewallet.sdk.api.Callback2
import circle.programmablewallet.sdk.api.LogoutCallback
import circle.programmablewallet.sdk.api.SocialCallback
import circle.programmablewallet.sdk.api.SocialProvider
import circle.programmablewallet.sdk.presentation.EventListener
import circle.programmablewallet.sdk.presentation.LayoutProvider
import circle.programmablewallet.sdk.presentation.SecurityQuestion
import circle.programmablewallet.sdk.presentation.SettingsManagement
import circle.programmablewallet.sdk.presentation.ViewSetterProvider
import circle.programmablewallet.sdk.result.ExecuteResult
import circle.programmablewallet.sdk.result.LoginResult

object WalletSdk {

    /**
     * Starts true. Only setPromptUIConfig changes it.
     */
    private var configPromptUI = true

    /**
     * Stays null until init passes every check. A failed init leaves the earlier value in place.
     */
    internal var configuration: Configuration? = null
        private set
    internal var storageKey: String? = null
        private set

    /**
     * Holds a default instance until setViewSetterProvider receives a non-null provider. Passing
     * null never resets it.
     */
    internal var viewSetterProvider = ViewSetterProvider()
        private set

    internal var layoutProvider = LayoutProvider()
        private set

    /**
     * Empty until setSecurityQuestions accepts a whole array. A rejected array leaves the previous
     * questions untouched.
     */
    private var securityQuestions: Array<SecurityQuestion> = emptyArray()

    /**
     * Replaced only by setCustomUserAgent with a non-null value.
     */
    internal var customUserAgent: String = "Circle-Programmable-Wallet-SDK-Android"
        private set

    internal fun getPromptUIConfig(): Boolean {
        return configPromptUI
    }

    internal fun setPromptUIConfig(configPromptUI: Boolean){
        this.configPromptUI = configPromptUI
    }
    internal fun setStorageKey(storageKey: String){
        this.storageKey = storageKey
    }

    internal fun getSecurityQuestion(): Array<SecurityQuestion> {
        return securityQuestions
    }

    @JvmStatic
    fun addEventListener(listener: EventListener?) {
        if (listener != null) {
            SessionRegistry.addEventListener(listener)
        }
    }

    @JvmStatic
    fun execute(
        activity: Activity?,
        userToken: String?,
        encryptionKey: String?,
        challengeId: Array<String>?,
        callback: Callback<ExecuteResult>?
    ) {
        // A null callback makes the call a silent no-op: nothing is logged and nothing is
        // delegated.
        if (callback == null) return
        val exception =
            if (activity != null && userToken != null && encryptionKey != null && challengeId != null) {
                // The mode comes from the user token through JwtUtils, and a null result becomes
                // an empty string before mapping. For example, a token mapping to PIN goes to
                // executeWithChallenges, one mapping to SSO or Email goes to
                // executeWithUserSecret, and an unmapped one ends as userTokenMismatch.
                val authMode = AuthMode.getAuthMode(JwtUtils.getAuthMode(userToken).orEmpty())
                if (AuthMode.Unknown != authMode) {
                    if (authMode == AuthMode.PIN) {
                        // filterNotNull drops null entries that a Java caller can place in the
                        // array, because Kotlin does not check element nullability on arrays
                        // coming from Java.
                        DelegatingWalletApi.getOrCreate().executeWithChallenges(
                            activity, userToken, encryptionKey, challengeId.filterNotNull(), callback
                        )
                        return
                    } else {
                        // Every known mode other than PIN is handed on. executeWithUserSecret
                        // repeats its own mode check, so a mode that is neither SSO nor Email is
                        // rejected there with userTokenMismatch.
                        executeWithUserSecret(
                            activity, userToken, encryptionKey, challengeId, callback
                        )
                        return
                    }
                } else {
                    ApiErrorDetail(
                        "Please make sure you utilize `executeWithUserSecret` for users with SSO/Email auth method, and 'execute' for users with PIN auth method",
                        ApiError.ErrorCode.userTokenMismatch
                    )
                }
            } else {
                ApiErrorDetail(
                    "Parameter cannot be null",
                    ApiError.ErrorCode.apiParameterInvalid
                )
            }
        // Reached only on a validation failure, because both delegating branches return. The error
        // is logged before the callback sees it.
        exception.let {
            CircleLogger.onError(it)
            callback.onError(it)
        }
    }

    @JvmStatic
    internal fun executeWithUserSecret(
        activity: Activity?,
        userToken: String?,
        encryptionKey: String?,
        challengeId: Array<String>?,
        callback: Callback<ExecuteResult>?
    ) {
        if (callback == null) return
        val exception =
            if (activity != null && userToken != null && encryptionKey != null && challengeId != null) {
                // Same token-to-mode mapping as execute, so a direct internal call gets the same
                // checks.
                val authMode = AuthMode.getAuthMode(JwtUtils.getAuthMode(userToken).orEmpty())
                // The check fails when the token belongs to neither an SSO nor an Email user.
                if (AuthMode.SSO != authMode && AuthMode.Email != authMode) {
                    ApiErrorDetail(
                        "Please make sure you utilize `executeWithUserSecret` for users with SSO/Email auth method, and 'execute' for users with PIN auth method",
                        ApiError.ErrorCode.userTokenMismatch
                    )
                } else {
                    // Unlike the PIN path in execute, this uses the async variant of the challenge
                    // call.
                    DelegatingWalletApi.getOrCreate()
                        .executeWithChallengesAsync(
                            activity,
                            userToken,
                            encryptionKey,
                            challengeId.filterNotNull(),
                            callback
                        )
                    return
                }
            } else {
                ApiErrorDetail(
                    "Parameter cannot be null",
                    ApiError.ErrorCode.apiParameterInvalid
                )
            }
        exception.let {
            CircleLogger.onError(it)
            callback.onError(it)
        }

    }

    @JvmStatic
    fun getDeviceId(context: Context?): String {
        // A null context skips delegation and yields an empty string rather than null.
        context?.apply {
            return DelegatingWalletApi.getOrCreate().getDeviceToken(this)
        }
        return ""
    }

    @JvmStatic
    @Throws(Throwable::class)
    fun init(context: Context?, config: Configuration?) {
        try {
            // Checks run in a fixed order and the first failure wins: config, context, app ID as a
            // UUID, endpoint as a URL, then biometrics support for the chosen settings.
            if (config == null) {
                throw ApiErrorDetail(
                    "Invalid config: null",
                    ApiError.ErrorCode.apiParameterInvalid
                )
            }
            if (context == null) {
                throw ApiErrorDetail(
                    "Invalid context: null",
                    ApiError.ErrorCode.apiParameterInvalid
                )
            }
            if (!WalletViewUtils.isUuid(config.appId)) {
                throw ApiErrorDetail(
                    String.format("Invalid app ID: %s", config.appId),
                    ApiError.ErrorCode.apiParameterInvalid
                )
            }
            if (!WalletViewUtils.isValidUrl(config.endPoint)) {
                throw ApiErrorDetail(
                    String.format("Invalid endpoint: %s", config.endPoint),
                    ApiError.ErrorCode.apiParameterInvalid
                )
            }
            if (!WalletViewUtils.isBiometricsPinAllowed(config.settingsManagement, context)) {
                throw ApiErrorDetail(
                    "The device system doesn't support biometrics",
                    ApiError.ErrorCode.deviceNotSupportBiometrics
                )
            }
            // State changes only after every check passes. The configuration is stored before the
            // session is cleared, so an exception from clearSession still leaves the new
            // configuration in place.
            configuration = config
            DelegatingWalletApi.getOrCreate().clearSession(context)
        } catch (e: Exception) {
            // Any other failure is rethrown as a new ApiErrorDetail built from the message alone;
            // the ApiErrorDetail errors thrown above are no Exception and keep their codes.
            throw ApiErrorDetail(e.message, "")
        }

    }

    /**
     * Moves the task to the front.
     */
    @JvmStatic
    fun moveTaskToFront(context: Context?) {
        context?.apply {
            SessionRegistry.bringToFront(this)
        }
    }

    @JvmStatic
    fun performLogin(
        activity: Activity?,
        provider: SocialProvider,
        deviceToken: String,
        deviceEncryptionKey: String,
        callback: SocialCallback<LoginResult>?
    ) {
        if (callback == null) return
        // TextUtils.isEmpty treats null and an empty string alike, so an empty provider name or
        // token is rejected just as a null activity is.
        if (activity == null || TextUtils.isEmpty(provider.provider) || TextUtils.isEmpty(deviceToken) || TextUtils.isEmpty(
                deviceEncryptionKey
            )
        ) {
            val exception = ApiErrorDetail(
                "Parameters cannot be null",
                ApiError.ErrorCode.apiParameterInvalid
            )
            CircleLogger.onError(exception)
            callback.onError(exception)
            return
        }
        // Only an ApiErrorDetail thrown synchronously by the delegate is routed to the callback.
        // Any other exception type propagates to the caller.
        try {
            DelegatingWalletApi.getOrCreate()
                .loginWithSocialAsync(
                    activity,
                    provider,
                    deviceToken,
                    deviceEncryptionKey,
                    callback
                )
        } catch (e: ApiErrorDetail) {
            CircleLogger.onError(e)
            callback.onError(e)
        }
    }

    @JvmStatic
    fun performLogout(
        activity: Activity?,
        provider: SocialProvider,
        callback: LogoutCallback?
    ) {
        if (callback == null) return
        // Unlike login, logout needs no device token. Only the activity and a non-empty provider
        // name are checked.
        if (activity == null || TextUtils.isEmpty(provider.provider)) {
            val exception = ApiErrorDetail(
                "Parameters cannot be null",
                ApiError.ErrorCode.apiParameterInvalid
            )
            CircleLogger.onError(exception)
            callback.onError(exception)
            return
        }
        try {
            DelegatingWalletApi.getOrCreate().logoutSocial(activity, provider, callback)
        } catch (e: ApiErrorDetail) {
            CircleLogger.onError(e)
            callback.onError(e)
        }
    }


    @JvmStatic
    fun removeEventListener(listener: EventListener?) {
        if (listener != null) {
            SessionRegistry.removeEventListener(listener)
        }
    }

    @JvmStatic
    fun sdkVersion(): String {
        return "1.0.1102"
    }

    @JvmStatic
    fun setBiometricsPin(
        activity: Activity?, userToken: String?, encryptionKey: String?,
        callback: Callback<ExecuteResult>?
    ) {
        if (callback == null) return
        // Taken from the activity so the biometrics helper gets an application context. A null
        // activity leaves this null, and the check below fails.
        val applicationContext = activity?.applicationContext
        if (activity == null || applicationContext == null || userToken == null || encryptionKey == null) {
            val exception =
                ApiErrorDetail(
                    "Parameters cannot be null",
                    ApiError.ErrorCode.apiParameterInvalid
                )
            CircleLogger.onError(exception)
            callback.onError(exception)
            return
        }
        try {
            val shouldSkipPinBiometricsSetup = BiometricsHelper
                .getOrCreate(applicationContext)
                .shouldSkipPinBiometricsSetup(applicationContext)
            // When the helper reports that setup should be skipped, the method returns without
            // delegating and without calling the callback.
            if (!shouldSkipPinBiometricsSetup) {
                DelegatingWalletApi.getOrCreate().executeOperation(activity, userToken, encryptionKey, callback)
            }
        } catch (e: ApiErrorDetail) {
            CircleLogger.onError(e)
            callback.onError(e)
        }
    }

    @JvmStatic
    fun setCustomUserAgent(userAgent: String?) {
        if (userAgent == null) {
            return
        }
        // Any non-null value replaces the current agent, including an empty string. Null keeps the
        // current one.
        this.customUserAgent = userAgent
    }

    @JvmStatic
    fun setLayoutProvider(provider: LayoutProvider?) {
        if (provider == null) {
            return
        }
        layoutProvider = provider
    }

    @JvmStatic
    @Throws(Throwable::class)
    fun setSecurityQuestions(questions: Array<SecurityQuestion?>?) {
        when {
            // A null or zero-length array is rejected before any element is examined.
            null == questions || 0 == questions.size -> {
                throw ApiErrorDetail(
                    "SecurityQuestion array is empty.",
                    ApiError.ErrorCode.apiParameterInvalid
                )
            }
            else -> {
                // Questions are gathered in a temporary list, so the stored array is replaced only
                // if every element passes. For example, [valid, null] throws on the second element
                // and the earlier stored questions remain.
                val mutableListOf = mutableListOf<SecurityQuestion>()
                for (question in questions) {
                    when {
                        // A null element gets the same length message as a title that fails
                        // isInvalidSqLength.
                        null == question -> throw ApiErrorDetail(
                            "The length of security question should be 2 ~ 512.",
                            ApiError.ErrorCode.apiParameterInvalid
                        )
                        WalletViewUtils.isInvalidSqLength(question.title) -> {
                            throw ApiErrorDetail(
                                "The length of security question should be 2 ~ 512.",
                                ApiError.ErrorCode.apiParameterInvalid
                            )
                        }
                        else -> {
                            mutableListOf.add(question)
                        }
                    }
                }
                securityQuestions = mutableListOf.filterNotNull().toTypedArray()
            }
        }
    }


    @JvmStatic
    fun setViewSetterProvider(provider: ViewSetterProvider?) {
        if (provider == null) {
            return
        }
        viewSetterProvider = provider
    }


    @JvmStatic
    fun verifyOTP(
        activity: Activity?,
        otpToken: String,
        deviceToken: String,
        deviceEncryptionKey: String,
        callback: Callback2<LoginResult>?
    ) {
        if (callback == null) return
        val exception: ApiErrorDetail =
            if (activity != null && !TextUtils.isEmpty(otpToken) && !TextUtils.isEmpty(
                    deviceToken
                ) && !TextUtils.isEmpty(deviceEncryptionKey)
            ) {
                // Parameters are checked before the token prefix, so a null activity reports the
                // null-parameter error even when the OTP token is also malformed.
                if (WalletViewUtils.hasOtpHead(otpToken)) {
                    try {
                        DelegatingWalletApi.getOrCreate().loginWithOtpAsync(
                            activity,
                            otpToken,
                            deviceToken,
                            deviceEncryptionKey,
                            callback
                        )
                    } catch (e: ApiErrorDetail) {
                        CircleLogger.onError(e)
                        callback.onError(e)
                    }
                    return
                } else {
                    ApiErrorDetail(
                        "invalid otpToken",
                        ApiError.ErrorCode.apiParameterInvalid
                    )
                }
            } else {
                ApiErrorDetail(
                    "Parameters cannot be null",
                    ApiError.ErrorCode.apiParameterInvalid
                )
            }
        // Reached only through the two error branches. The delegating branch returns after its own
        // error handling.
        CircleLogger.onError(exception)
        callback.onError(exception)
    }


    /**
     * Only endPoint and appId are in the primary constructor, so equals, hashCode, toString and
     * copy ignore settingsManagement. A copy() gets a fresh default SettingsManagement, not the
     * original one.
     */
    data class Configuration(val endPoint: String?, val appId: String?) {
        @JvmField
        var settingsManagement: SettingsManagement = SettingsManagement()

        constructor(
            endpoint: String?,
            appId: String?,
            settingsManagement: SettingsManagement?
        ) : this(endpoint, appId) {
            // A null argument keeps the default SettingsManagement created by the field
            // initializer.
            if (settingsManagement != null) {
                this.settingsManagement = settingsManagement
            }
        }
    }


}
