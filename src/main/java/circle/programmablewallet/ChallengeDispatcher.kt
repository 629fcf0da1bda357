/*
 * Handles a fetched challenge by wrapping it in a ConfirmationHandler, then asking the controller
 * to check this session's device key, with that handler as the next step.
 */
package circle.programmablewallet

import android.app.Activity
import circle.programmablewallet.sdk.internal.api.model.GetChallengeResp

internal class ChallengeDispatcher(
    private val sdk: WalletController,
    private val sessionKey: Int,
    private val activity: Activity
) : (GetChallengeResp) -> Unit {
    override fun invoke(resp: GetChallengeResp) {
        val confirmationHandler = ConfirmationHandler(sdk, sessionKey, activity, resp)
        sdk.checkDeviceKey(sessionKey, confirmationHandler)
    }
}
