/*
 * Callback for a fetched challenge that opens the challenge UI directly for the stored session key
 * on the stored activity.
 */
package circle.programmablewallet

import android.app.Activity
import circle.programmablewallet.sdk.internal.api.model.GetChallengeResp

internal class ChallengeResponseHandler(
    private val sdk: WalletController,
    private val sessionKey: Int,
    private val activity: Activity
) : (GetChallengeResp) -> Unit {
    override fun invoke(resp: GetChallengeResp) {
        sdk.openChallengeUi(sessionKey, activity, resp)
    }
}
