package circle.programmablewallet

import circle.programmablewallet.sdk.result.ExecuteResult

internal suspend fun setSecurityQuestionsCoroutine(
    sessionKey: Int,
    sdk: WalletController,
    pinCode: String,
    questions: Array<String>,
    answers: Array<String>,
    answerHints: Array<String>,
    resultType: String
): ApiResult<CallbackResult<ExecuteResult>> {
    // Without a session, the error returns before setupSecurityQuestions is called.
    val session = SessionRegistry.getExecuteInstance().getSession(sessionKey)
        ?: return ApiResult.ErrorResult(null, CommonErrors.callerInfoNotFoundError)

    val svc = sdk.api
    val apiResp =
        svc.setupSecurityQuestions(
            pinCode,
            questions,
            answers,
            answerHints,
            sessionKey,
            session
        )
    // The result type is parsed after the request returns, then passed to the wrapper with the
    // response and session.
    val type = sdk.parseResultType(resultType)
    return sdk.wrapApproveResult(apiResp, type, session)
}
