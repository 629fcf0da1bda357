/*
 * Receives the device-key check outcome and routes the stored challenge through the controller,
 * passing on whether the confirmation UI should be disabled.
 */
package circle.programmablewallet

import android.app.Activity
import circle.programmablewallet.sdk.internal.api.model.GetChallengeResp

internal class ConfirmationHandler(
    private val sdk: WalletController,
    private val sessionKey: Int,
    private val activity: Activity,
    private val resp: GetChallengeResp
) : (Boolean) -> Unit {
    override fun invoke(disableConfirmationUI: Boolean) {
        sdk.routeChallenge(sessionKey, activity, resp, disableConfirmationUI)
    }
}
