package circle.programmablewallet

import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.internal.api.model.GetChallengeResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ChallengeCoroutine(
    private val id: Int,
    private val controller: WalletController,
    private val resp: GetChallengeResp
) {
    suspend fun execute() {
        // An ApiError from the PIN step is reported and ends the run, so nothing is delivered for
        // this id.
        val result = try {
            // Look up the secret key for this challenge response
            val secretKey = id.getSecretKey()
            controller.executeWithPin(
                challengeResponseId = id,
                secretKey = secretKey,
                challengeId = resp.challengeId
            )
        } catch (e: ApiError) {
            controller.reportErrorProxy(e, id)
            return
        }

        // Switch to Main thread to deliver result
        try {
            // An ApiError thrown during delivery is reported under the same id and does not
            // propagate.
            withContext(Dispatchers.Main) {
                controller.deliverResultProxy(result, id)
            }
        } catch (e: ApiError) {
            controller.reportErrorProxy(e, id)
        }
    }
}
