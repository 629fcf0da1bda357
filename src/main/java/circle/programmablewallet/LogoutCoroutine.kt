/*
 * Logs out by clearing the locally stored session for an id, then switching to the main dispatcher
 * so the controller logs out with the provider.
 */
package circle.programmablewallet

import android.app.Activity
import circle.programmablewallet.sdk.api.LogoutCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LogoutCoroutine(
    private val controller: WalletController,
    private val activity: Activity,
    private val sessionId: String,
    private val callback: LogoutCallback
) {
    suspend fun execute() {
        val context = activity.applicationContext
        val secureStorage = LocalSessionStore(context, "")

        // Storage is cleared before the provider logout starts.
        secureStorage.clearSession(sessionId)

        // Continue the logout on the main thread
        withContext(Dispatchers.Main) {
            // The session id is passed on as the mnemonic argument.
            logoutCoroutine(controller, activity, sessionId, callback)
        }
    }
}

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
