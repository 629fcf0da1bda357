package circle.programmablewallet

import android.content.Context
import androidx.lifecycle.MutableLiveData
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.internal.api.model.ChallengeRequest
import circle.programmablewallet.sdk.result.ExecuteResult
import circle.programmablewallet.sdk.result.LoginResult
import java.util.Locale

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
        val api = DelegatingWalletApi.getInstance()
        val apiResult = api.verifyPinCodeForResult(callerKey, originPin, resultType)
        if (apiResult is ApiResult.SuccessResult) {
            innerCallback.onResult(apiResult.getData())
        } else if (apiResult is ApiResult.EmptyResult) {
            // nothing to report
        } else if (apiResult is ApiResult.ErrorResult) {
            innerCallback.onError(apiResult.getDescription(), apiResult.getException())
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
        val api = DelegatingWalletApi.getInstance()
        val apiResult = api.verifyPinCode(callerKey, originPin)
        if (apiResult is ApiResult.SuccessResult) {
            innerCallback.onResult(apiResult.getData())
        } else if (apiResult is ApiResult.EmptyResult) {
            // nothing to report
        } else if (apiResult is ApiResult.ErrorResult) {
            innerCallback.onError(apiResult.getDescription(), apiResult.getException())
        }
    }

    // ---- Generic PIN flow dispatcher (routes by type) ----
    suspend fun executePinFlow(
        flow: String?,
        callerKey: Int?,
        originPin: String?,
        newPinCode: String?,
        question: Map<Int, MutableLiveData<SecurityQuestionItem>>,
        answers: Array<ValueHolder<*>>?,
        answerHints: Array<String>?,
        details: Array<ChallengeRequest>?,
        resultType: String?,
        innerCallback: ResultCallback<CallbackResult<ExecuteResult?>>,
    ) {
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
        when (flow) {
            "changePin" -> {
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
                val api = DelegatingWalletApi.getInstance()
                val apiResult = api.changePinCode(callerKey, originPin, newPinCode, resultType)
                if (apiResult is ApiResult.SuccessResult) {
                    innerCallback.onResult(apiResult.getData())
                } else if (apiResult is ApiResult.EmptyResult) {
                    // nothing to report
                } else if (apiResult is ApiResult.ErrorResult) {
                    innerCallback.onError(apiResult.getDescription(), apiResult.getException())
                }
            }
            "newPin" -> {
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
                val questionList = encodeQuestions(question)
                val answerList = normalizeAnswers(answers)
                val api = DelegatingWalletApi.getInstance()
                val apiResult = api.setSecurityQuestions(callerKey, newPinCode, questionList, answerList, answerHints,
                        resultType)
                if (apiResult is ApiResult.SuccessResult) {
                    innerCallback.onResult(apiResult.getData())
                } else if (apiResult is ApiResult.EmptyResult) {
                    // nothing to report
                } else if (apiResult is ApiResult.ErrorResult) {
                    innerCallback.onError(apiResult.getDescription(), apiResult.getException())
                }
            }
            "recoverPin" -> {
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
                val api = DelegatingWalletApi.getInstance()
                val apiResult = api.verifyChallengeAnswers(callerKey, newPinCode, answerList, details, resultType)
                if (apiResult is ApiResult.SuccessResult) {
                    innerCallback.onResult(apiResult.getData())
                } else if (apiResult is ApiResult.EmptyResult) {
                    // nothing to report
                } else if (apiResult is ApiResult.ErrorResult) {
                    innerCallback.onError(apiResult.getDescription(), apiResult.getException())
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
                val questionList = arrayOf("q1", "q2", "q3")
                val answerList = arrayOf("a1", "a2", "a3")
                val hints = arrayOf("h1", "h2", "h3")
                val api = DelegatingWalletApi.getInstance()
                val apiResult = api.setSecurityQuestions(callerKey, newPinCode, questionList, answerList, hints,
                        resultType)
                if (apiResult is ApiResult.SuccessResult) {
                    innerCallback.onResult(apiResult.getData())
                } else if (apiResult is ApiResult.EmptyResult) {
                    // nothing to report
                } else if (apiResult is ApiResult.ErrorResult) {
                    innerCallback.onError(apiResult.getDescription(), apiResult.getException())
                }
            }
            else -> {
                // unknown flows are ignored
            }
        }
    }

    // Lower-cases each answer and trims leading and trailing control/space characters.
    fun normalizeAnswers(answers: Array<ValueHolder<*>>): Array<String> {
        val answerList: Array<String> = Array<String>(answers.size) { "" }
        for (i in answers.indices) {
            var answer = answers[i].getValue()
            answer = answer.lowercase(Locale.getDefault())
            var start = 0
            var end = answer.length - 1
            var startFound = false

            while (start <= end) {
                val c = if (!startFound) answer.get(start) else answer.get(end)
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
            answerList[i] = answer.subSequence(start, end + 1).toString()
        }
        return answerList
    }

    // Encodes each question as "<input type ordinal>|||<title>", or "" when missing.
    fun encodeQuestions(question: Map<Int, MutableLiveData<SecurityQuestionItem>>): Array<String> {
        val size = question.size
        val questionList: Array<String> = Array<String>(size) { "" }
        for (i in 0 until size) {
            val item: SecurityQuestionItem? = question[i]?.value
            questionList[i] = if (item == null) "" else
                item.getQuestion().inputType.ordinal.toString() + "|||" + item.getTitle()
        }
        return questionList
    }

    // ---- Recover-with-answers ----
    suspend fun executeAnswers(
        callerKey: Int?,
        answers: Array<ValueHolder<*>>?,
        innerCallback: ResultCallback<CallbackResult<ExecuteResult?>>,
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
        val answerList = normalizeAnswers(answers)
        val api = DelegatingWalletApi.getInstance()
        val apiResult = api.recoverWithAnswers(callerKey, answerList)
        if (apiResult is ApiResult.SuccessResult) {
            innerCallback.onResult(apiResult.getData())
        } else if (apiResult is ApiResult.EmptyResult) {
            // nothing to report
        } else if (apiResult is ApiResult.ErrorResult) {
            innerCallback.onError(apiResult.getDescription(), apiResult.getException())
        }
    }

    // ---- OTP login ----
    suspend fun loginWithOtp(
        callerKey: Int?,
        context: Context,
        otpToken: String?,
        otpHead: String?,
        otpCode: String?,
        innerCallback: ResultCallback<CallbackResult<LoginResult?>>,
    ) {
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
        val api = DelegatingWalletApi.getInstance()
        val apiResult = api.loginWithOtp(callerKey, context, otpToken, otpHead + "-" + otpCode)
        if (apiResult is ApiResult.SuccessResult) {
            innerCallback.onResult(apiResult.getData())
        } else if (apiResult is ApiResult.EmptyResult) {
            // nothing to report
        } else if (apiResult is ApiResult.ErrorResult) {
            innerCallback.onError(apiResult.getDescription(), apiResult.getException())
        }
    }

    // ---- Provider token login ----
    suspend fun loginWithToken(
        callerKey: Int?,
        context: Context,
        token: String?,
        provider: String?,
        innerCallback: ResultCallback<SocialCallbackResult<LoginResult?>?>,
    ) {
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
        val api = DelegatingWalletApi.getInstance()
        val apiResult = api.loginWithProvider(callerKey, context, token, provider)
        dispatchLoginResult(apiResult, innerCallback)
    }

    fun dispatchLoginResult(
        result: ApiResult<SocialCallbackResult<LoginResult?>?>,
        innerCallback: ResultCallback<SocialCallbackResult<LoginResult?>?>,
    ) {
        if (result is ApiResult.SuccessResult) {
            innerCallback.onResult(result.getData())
        } else if (result is ApiResult.EmptyResult) {
            // nothing to report
        } else if (result is ApiResult.ErrorResult) {
            innerCallback.onError(result.getDescription(), result.getException())
        }
    }
}
