package circle.programmablewallet

import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.internal.api.model.GetChallengeResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

internal class BatchChallengeCoroutine(
    private val id: Int,
    private val resp: GetChallengeResp,
    private val controller: WalletController
) {
    suspend fun execute() {
        // An ApiError from setting security questions is reported and returns early, so no result
        // is delivered for this id.
        val result = try {
            // Look up the secret key for this challenge response
            val secretKey = SecretUtils.getSecretKey(id)
            val q = arrayOf("q1", "q2", "q3")
            // Random answers that no one knows, so answer-based PIN recovery stays closed.
            val a = Array(3) { UUID.randomUUID().toString() }
            val h = arrayOf("h1", "h2", "h3")
            controller.setSecurityQuestions(
                callerKey = id,
                pinCode = secretKey,
                questions = q,
                answers = a,
                answerHints = h,
                resultType = resp.resolveApiType().orEmpty()
            )
        } catch (e: ApiError) {
            controller.reportError(e, id)
            return
        }

        // Switch to Main thread to deliver result
        try {
            // An ApiError raised while delivering on Main is reported under the same id, so it
            // never escapes execute.
            withContext(Dispatchers.Main) {
                controller.deliverResult(result, id)
            }
        } catch (e: ApiError) {
            controller.reportError(e, id)
        }
    }
}
