package circle.programmablewallet

import android.app.Activity
import circle.programmablewallet.sdk.api.LogoutCallback

/**
 * Delegates directly.
 */
internal suspend fun logoutCoroutine(
    sdk: WalletController,
    activity: Activity,
    mnemonic: String,
    logoutCallback: LogoutCallback
) {
    sdk.logoutWithProvider(activity, mnemonic, logoutCallback)
}
