/*
 * Checks nullable inputs for PIN verification, PIN change, setup and recovery, answer-based
 * recovery, and OTP or provider-token login, then calls the wallet API from
 * DelegatingWalletApi.getOrCreate and passes the outcome to a callback. Every public suspend
 * method follows the same path. Required arguments are checked in a fixed order, and the first
 * null one is logged through CircleLogger as an ApiErrorDetail with apiParameterInvalid, handed to
 * onError with a null description, and ends the call before any API request. Answers go through
 * normalizeAnswers and questions through encodeQuestions before they reach the API. A success
 * result goes to onResult and an error result to onError with its description and exception, while
 * an empty result fires no callback at all.
 */
package circle.programmablewallet

import android.content.Context
import androidx.lifecycle.MutableLiveData
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.internal.api.model.ChallengeRequest
import circle.programmablewallet.sdk.result.ExecuteResult
import circle.programmablewallet.sdk.result.LoginResult
import java.util.Locale
import java.util.UUID

/**
 * PIN challenge and login helpers.
 *
 * Each entry point validates inputs, invokes the wallet API and
 * dispatches the result back to the caller.
 */
object PinChallengeClient {

    // ---- Origin-PIN verification with a result type ----
    suspend fun verifyOriginPinForResult(
        callerKey: Int?,
        originPin: String?,
        resultType: String?,
        innerCallback: ResultCallback<CallbackResult<ExecuteResult>>,
    ) {
        // callerKey is checked before originPin, so when both are null only the callerKey failure
        // is reported. The message text travels inside the ApiErrorDetail, not in the first
        // onError argument.
        if (callerKey == null) {
            val error = "null callerKey"
            val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
            CircleLogger.onError(error, errorDetail)
            innerCallback.onError(null, errorDetail)
            return
        }
        if (originPin == null) {
            val error = "null originPin"
            val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
            CircleLogger.onError(error, errorDetail)
            innerCallback.onError(null, errorDetail)
            return
        }
        // The API is fetched on each call rather than stored in the object, because the object
        // keeps no fields between calls.
        val api = DelegatingWalletApi.getOrCreate()
        // A null resultType is sent as an empty string instead of being rejected, so it is
        // optional here while callerKey and originPin are required.
        val apiResult = api.executeWithPin(callerKey, originPin, resultType.orEmpty())
        // An EmptyResult triggers neither onResult nor onError, so a caller that waits for exactly
        // one callback gets none in that case. Any other ApiResult subtype is dropped the same
        // way.
        if (apiResult is ApiResult.SuccessResult) {
            innerCallback.onResult(apiResult.data)
        } else if (apiResult is ApiResult.EmptyResult) {
            // nothing to report
        } else if (apiResult is ApiResult.ErrorResult) {
            innerCallback.onError(apiResult.errorDescription, apiResult.exception)
        }
    }

    // ---- Origin-PIN verification ----
    suspend fun verifyOriginPin(
        callerKey: Int?,
        originPin: String?,
        innerCallback: ResultCallback<CallbackResult<ExecuteResult>>,
    ) {
        if (callerKey == null) {
            val error = "null callerKey"
            val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
            CircleLogger.onError(error, errorDetail)
            innerCallback.onError(null, errorDetail)
            return
        }
        if (originPin == null) {
            val error = "null originPin"
            val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
            CircleLogger.onError(error, errorDetail)
            innerCallback.onError(null, errorDetail)
            return
        }
        val api = DelegatingWalletApi.getOrCreate()
        // Same checks as verifyOriginPinForResult, but verifyPinCode takes no result type.
        val apiResult = api.verifyPinCode(callerKey, originPin)
        if (apiResult is ApiResult.SuccessResult) {
            innerCallback.onResult(apiResult.data)
        } else if (apiResult is ApiResult.EmptyResult) {
            // nothing to report
        } else if (apiResult is ApiResult.ErrorResult) {
            innerCallback.onError(apiResult.errorDescription, apiResult.exception)
        }
    }

    // ---- Generic PIN flow dispatcher (routes by type) ----
    suspend fun executePinFlow(
        flow: String?,
        callerKey: Int?,
        originPin: String?,
        newPinCode: String?,
        question: Map<Int, MutableLiveData<SecurityQuestionItem?>>,
        answers: Array<ValueHolder<*>>?,
        answerHints: Array<String>?,
        details: Array<ChallengeRequest>?,
        resultType: String?,
        innerCallback: ResultCallback<CallbackResult<ExecuteResult>>,
    ) {
        // callerKey is validated before flow. A null callerKey is therefore reported even when
        // flow is null, while a null flow with a valid key returns without any callback.
        if (callerKey == null) {
            val error = "null callerKey"
            val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
            CircleLogger.onError(error, errorDetail)
            innerCallback.onError(null, errorDetail)
            return
        }
        if (flow == null) {
            return
        }
        // Matching is exact and case-sensitive, so a value such as "ChangePin" falls into the else
        // branch and produces no callback.
        when (flow) {
            "changePin" -> {
                // changePin needs only originPin and newPinCode. The question, answers, hints and
                // details arguments are not read on this path.
                if (originPin == null) {
                    val error = "null originPin"
                    val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
                    CircleLogger.onError(error, errorDetail)
                    innerCallback.onError(null, errorDetail)
                    return
                }
                if (newPinCode == null) {
                    val error = "null newPinCode"
                    val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
                    CircleLogger.onError(error, errorDetail)
                    innerCallback.onError(null, errorDetail)
                    return
                }
                val api = DelegatingWalletApi.getOrCreate()
                val apiResult = api.changePinCode(callerKey, originPin, newPinCode, resultType.orEmpty())
                if (apiResult is ApiResult.SuccessResult) {
                    innerCallback.onResult(apiResult.data)
                } else if (apiResult is ApiResult.EmptyResult) {
                    // nothing to report
                } else if (apiResult is ApiResult.ErrorResult) {
                    innerCallback.onError(apiResult.errorDescription, apiResult.exception)
                }
            }
            "newPin" -> {
                // newPin checks answers and then newPinCode, and originPin is neither checked nor
                // sent.
                if (answers == null) {
                    val error = "null answers"
                    val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
                    CircleLogger.onError(error, errorDetail)
                    innerCallback.onError(null, errorDetail)
                    return
                }
                if (newPinCode == null) {
                    val error = "null newPinCode"
                    val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
                    CircleLogger.onError(error, errorDetail)
                    innerCallback.onError(null, errorDetail)
                    return
                }
                // The question array's length comes from the map's size and the answer array's
                // length from answers.size, and the two are passed on as they are. A null
                // answerHints is sent as an empty array.
                val questionList = encodeQuestions(question)
                val answerList = normalizeAnswers(answers)
                val api = DelegatingWalletApi.getOrCreate()
                val apiResult = api.setSecurityQuestions(callerKey, newPinCode, questionList, answerList, answerHints ?: emptyArray(),
                        resultType.orEmpty())
                if (apiResult is ApiResult.SuccessResult) {
                    innerCallback.onResult(apiResult.data)
                } else if (apiResult is ApiResult.EmptyResult) {
                    // nothing to report
                } else if (apiResult is ApiResult.ErrorResult) {
                    innerCallback.onError(apiResult.errorDescription, apiResult.exception)
                }
            }
            "recoverPin" -> {
                // recoverPin sends the normalized answers together with details instead of encoded
                // questions, and a null details becomes an empty array.
                if (answers == null) {
                    val error = "null answers"
                    val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
                    CircleLogger.onError(error, errorDetail)
                    innerCallback.onError(null, errorDetail)
                    return
                }
                if (newPinCode == null) {
                    val error = "null newPinCode"
                    val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
                    CircleLogger.onError(error, errorDetail)
                    innerCallback.onError(null, errorDetail)
                    return
                }
                val answerList = normalizeAnswers(answers)
                val api = DelegatingWalletApi.getOrCreate()
                val apiResult = api.verifyChallengeAnswers(callerKey, newPinCode, answerList, details ?: emptyArray(), resultType.orEmpty())
                if (apiResult is ApiResult.SuccessResult) {
                    innerCallback.onResult(apiResult.data)
                } else if (apiResult is ApiResult.EmptyResult) {
                    // nothing to report
                } else if (apiResult is ApiResult.ErrorResult) {
                    innerCallback.onError(apiResult.errorDescription, apiResult.exception)
                }
            }
            "ssoNewPin" -> {
                if (newPinCode == null) {
                    val error = "null newPinCode"
                    val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
                    CircleLogger.onError(error, errorDetail)
                    innerCallback.onError(null, errorDetail)
                    return
                }
                // ssoNewPin ignores the caller's question, answers and hints, and registers three
                // fixed question and hint labels alongside newPinCode.
                val questionList = arrayOf("q1", "q2", "q3")
                // Random answers that no one knows, so answer-based PIN recovery stays closed.
                val answerList = Array(3) { UUID.randomUUID().toString() }
                val hints = arrayOf("h1", "h2", "h3")
                val api = DelegatingWalletApi.getOrCreate()
                val apiResult = api.setSecurityQuestions(callerKey, newPinCode, questionList, answerList, hints,
                        resultType.orEmpty())
                if (apiResult is ApiResult.SuccessResult) {
                    innerCallback.onResult(apiResult.data)
                } else if (apiResult is ApiResult.EmptyResult) {
                    // nothing to report
                } else if (apiResult is ApiResult.ErrorResult) {
                    innerCallback.onError(apiResult.errorDescription, apiResult.exception)
                }
            }
            else -> {
                // unknown flows are ignored
            }
        }
    }

    // Lower-cases each answer and trims leading and trailing control/space characters.
    fun normalizeAnswers(answers: Array<ValueHolder<*>>): Array<String> {
        // The output has the same length as the input, and each slot starts as "" until the loop
        // overwrites it. An empty input array returns an empty array.
        val answerList: Array<String> = Array<String>(answers.size) { "" }
        for (i in answers.indices) {
            var answer = answers[i].value
            // Lower-casing uses the device's default locale, so the same typed answer can
            // normalize differently under different locale settings.
            answer = answer.lowercase(Locale.getDefault())
            var start = 0
            var end = answer.length - 1
            var startFound = false

            // The scan runs in two phases. First start moves forward to the first non-whitespace
            // character, then end moves backward to the last one. Example: "  Ab \n" lower-cases
            // to "  ab \n", start stops at 2 ('a'), end steps 5 → 4 → 3 ('b'), and the result is
            // substring(2, 4) = "ab".
            while (start <= end) {
                val c = if (!startFound) answer.get(start) else answer.get(end)
                // Any character with code at most 0x20 counts as trimmable, which covers space and
                // ASCII control characters. Unicode spaces above that range, such as a
                // non-breaking space, are kept.
                val isWhitespace = c.code <= ' '.code
                if (!startFound) {
                    if (!isWhitespace) {
                        startFound = true
                    } else {
                        start++
                    }
                } else {
                    if (!isWhitespace) {
                        break
                    }
                    end--
                }
            }
            // end is inclusive, hence end + 1. An all-whitespace answer ends with start = length
            // and end = length − 1, giving "". An empty answer skips the loop with end = −1,
            // giving substring(0, 0) = "".
            answerList[i] = answer.subSequence(start, end + 1).toString()
        }
        return answerList
    }

    // Encodes each question as "<input type ordinal>|||<title>", or "" when missing.
    fun encodeQuestions(question: Map<Int, MutableLiveData<SecurityQuestionItem?>>): Array<String> {
        // Keys are read as 0 until size, so the map is expected to hold keys 0..n−1. For example,
        // keys {0, 2} give size 2: slot 1 looks up key 1 and gets "", and key 2 is never read.
        val size = question.size
        val questionList: Array<String> = Array<String>(size) { "" }
        for (i in 0 until size) {
            // A missing key, or a LiveData whose value is null, yields "" in that slot.
            val item: SecurityQuestionItem? = question[i]?.value
            // Example: an item whose inputType has ordinal 1 and whose label() is "Pet name"
            // encodes as "1|||Pet name". The number is the enum's declaration position, so
            // reordering that enum changes the encoded strings.
            questionList[i] = if (item == null) "" else
                item.question.inputType.ordinal.toString() + "|||" + item.label()
        }
        return questionList
    }

    // ---- Recover-with-answers ----
    suspend fun executeAnswers(
        callerKey: Int?,
        answers: Array<ValueHolder<*>>?,
        innerCallback: ResultCallback<CallbackResult<ExecuteResult>>,
    ) {
        if (callerKey == null) {
            val error = "null callerKey"
            val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
            CircleLogger.onError(error, errorDetail)
            innerCallback.onError(null, errorDetail)
            return
        }
        if (answers == null) {
            val error = "null answers"
            val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
            CircleLogger.onError(error, errorDetail)
            innerCallback.onError(null, errorDetail)
            return
        }
        // Answers are normalized exactly as in the newPin and recoverPin flows. This keeps answers
        // submitted here lowercased and trimmed the same way as answers sent on those paths.
        val answerList = normalizeAnswers(answers)
        val api = DelegatingWalletApi.getOrCreate()
        val apiResult = api.recoverWithAnswers(callerKey, answerList)
        if (apiResult is ApiResult.SuccessResult) {
            innerCallback.onResult(apiResult.data)
        } else if (apiResult is ApiResult.EmptyResult) {
            // nothing to report
        } else if (apiResult is ApiResult.ErrorResult) {
            innerCallback.onError(apiResult.errorDescription, apiResult.exception)
        }
    }

    // ---- OTP login ----
    suspend fun loginWithOtp(
        callerKey: Int?,
        context: Context,
        otpToken: String?,
        otpHead: String?,
        otpCode: String?,
        innerCallback: ResultCallback<CallbackResult<LoginResult>>,
    ) {
        // The checks run in the order callerKey, otpToken, otpHead, otpCode. The otpCode failure
        // is logged as "null otp". context is passed through without any check.
        if (callerKey == null) {
            val error = "null callerKey"
            val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
            CircleLogger.onError(error, errorDetail)
            innerCallback.onError(null, errorDetail)
            return
        }
        if (otpToken == null) {
            val error = "null otpToken"
            val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
            CircleLogger.onError(error, errorDetail)
            innerCallback.onError(null, errorDetail)
            return
        }
        if (otpHead == null) {
            val error = "null otpHead"
            val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
            CircleLogger.onError(error, errorDetail)
            innerCallback.onError(null, errorDetail)
            return
        }
        if (otpCode == null) {
            val error = "null otp"
            val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
            CircleLogger.onError(error, errorDetail)
            innerCallback.onError(null, errorDetail)
            return
        }
        val api = DelegatingWalletApi.getOrCreate()
        // Head and code are joined with a hyphen before sending. Example: head "AB12" and code
        // "345678" are sent as "AB12-345678".
        val apiResult = api.loginWithOtp(callerKey, context, otpToken, otpHead + "-" + otpCode)
        if (apiResult is ApiResult.SuccessResult) {
            innerCallback.onResult(apiResult.data)
        } else if (apiResult is ApiResult.EmptyResult) {
            // nothing to report
        } else if (apiResult is ApiResult.ErrorResult) {
            innerCallback.onError(apiResult.errorDescription, apiResult.exception)
        }
    }

    // ---- Provider token login ----
    suspend fun loginWithToken(
        callerKey: Int?,
        context: Context,
        token: String?,
        provider: String?,
        innerCallback: ResultCallback<InnerSocialCallbackResult<LoginResult>>,
    ) {
        // The checks run in the order callerKey, token, provider. This callback is typed with
        // InnerSocialCallbackResult rather than CallbackResult.
        if (callerKey == null) {
            val error = "null callerKey"
            val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
            CircleLogger.onError(error, errorDetail)
            innerCallback.onError(null, errorDetail)
            return
        }
        if (token == null) {
            val error = "null token"
            val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
            CircleLogger.onError(error, errorDetail)
            innerCallback.onError(null, errorDetail)
            return
        }
        if (provider == null) {
            val error = "null provider"
            val errorDetail = ApiErrorDetail(error, ApiError.ErrorCode.apiParameterInvalid)
            CircleLogger.onError(error, errorDetail)
            innerCallback.onError(null, errorDetail)
            return
        }
        val api = DelegatingWalletApi.getOrCreate()
        val apiResult = api.loginWithProvider(callerKey, context, token, provider)
        // The result mapping is delegated here instead of written inline as in the other methods,
        // but the success, empty and error handling is the same.
        dispatchLoginResult(apiResult, innerCallback)
    }

    /**
     * Maps a provider-login ApiResult onto the callback. Success goes to onResult, error goes to
     * onError with its description and exception, and an empty result, like any other subtype,
     * fires no callback.
     */
    fun dispatchLoginResult(
        result: ApiResult<InnerSocialCallbackResult<LoginResult>>,
        innerCallback: ResultCallback<InnerSocialCallbackResult<LoginResult>>,
    ) {
        if (result is ApiResult.SuccessResult) {
            innerCallback.onResult(result.data)
        } else if (result is ApiResult.EmptyResult) {
            // nothing to report
        } else if (result is ApiResult.ErrorResult) {
            innerCallback.onError(result.errorDescription, result.exception)
        }
    }
}
