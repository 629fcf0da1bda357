/*
 * Each helper returns its input or a fixed object. Names come from SocialProvider.provider, remote
 * calls go through WalletApiImpl, and each wallet is a new WalletController.
 */
package circle.programmablewallet

import circle.programmablewallet.sdk.api.SocialProvider

internal object ProviderHelper {
    fun getProviderName(provider: SocialProvider): String {
        return provider.provider
    }

    fun getRemoteSource(challengeId: String): SecurityApi {
        return WalletApiImpl
    }

    /**
     * The result is exactly what checkBlock returns.
     */
    inline fun runCheck(challengeId: String?, passWhen: Boolean, checkBlock: () -> Boolean): Boolean {
        return checkBlock()
    }

    fun createWallet(): WalletOperations {
        return WalletController()
    }

    fun toStorageKey(storageKey: String?): String? {
        return storageKey
    }

}
