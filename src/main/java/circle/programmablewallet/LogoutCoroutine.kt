package circle.programmablewallet

import android.app.Activity
import circle.programmablewallet.sdk.api.LogoutCallback

/**
 * Delegates directly, and a null logoutCallback is passed on unchanged.
 */
internal suspend fun logoutCoroutine(
    sdk: WalletController,
    activity: Activity,
    mnemonic: String,
    logoutCallback: LogoutCallback?
) {
    WalletController.logoutSocialProxy(sdk, activity, mnemonic, logoutCallback)
}
