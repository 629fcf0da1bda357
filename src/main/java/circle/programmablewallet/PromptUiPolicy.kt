package circle.programmablewallet

import circle.programmablewallet.sdk.WalletSdk

/* Negation of the SDK's prompt UI config. */
internal object PromptUiPolicy {
    /**
     * Read on every call, so config changes apply at once.
     */
    fun isPromptUiDisabled(): Boolean = !WalletSdk.getPromptUIConfig()
}
