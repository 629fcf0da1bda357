/*
 * Runs a challenge using the secret key stored for the caller id as the PIN, then hands the
 * outcome to the controller on the main thread. Any ApiError goes to reportError with the same id
 * instead of propagating, whether it is raised while executing or while delivering.
 */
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
        val result = try {
            // Look up the secret key for this challenge response
            val secretKey = SecretUtils.getSecretKey(id)
            controller.executeWithPin(
                callerKey = id,
                pinCode = secretKey,
                resultType = resp.resolveApiType().orEmpty()
            )
        } catch (e: ApiError) {
            controller.reportError(e, id)
            // Returning here skips delivery, so a failed execution is reported and never
            // delivered.
            return
        }

        // Switch to Main thread to deliver result
        try {
            withContext(Dispatchers.Main) {
                controller.deliverResult(result, id)
            }
        } catch (e: ApiError) {
            controller.reportError(e, id)
        }
    }
}
