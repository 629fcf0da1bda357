/*
 * Provides one shared BiometricsUtilBase and runs the encrypt and decrypt biometric flows on it.
 * Each flow turns the optional user id into a storage key with BiometricsStorage.pinStorageKey and
 * then calls the base class's authentication. If that call throws, the flow logs a message and
 * calls onError with the unknown code instead of rethrowing.
 */
package circle.programmablewallet

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import circle.programmablewallet.sdk.api.ApiError

class BiometricsHelper private constructor(
    context: Context
) : BiometricsUtilBase(context) {

    companion object Factory {

        private var instance: BiometricsUtilBase? = null
        /**
         * When primary is set, getOrCreate returns it before the cached instance.
         */
        private var primary: BiometricsUtilBase? = null

        /**
         * Only the first call's context builds the helper. Later calls return the cached object
         * and ignore their argument.
         */
        @JvmStatic
        fun getOrCreate(context: Context): BiometricsUtilBase =
            primary ?: instance ?: BiometricsHelper(context).apply {
                instance = this
            }
    }

    override fun startEncryptFlow(
        context: Context,
        target: String,
        fragment: Fragment,
        userId: String?,
        userCallback: AuthCallback,
        extras: Bundle
    ) {
        try {
            startEncryptAuthentication(
                context,
                target,
                fragment,
                BiometricsStorage.pinStorageKey(userId),
                userCallback,
                extras
            )
        } catch (e: Exception) {
            val message = String.format("authenticateToEncrypt.catch, e = %s", e)
            CircleLogger.info("BiometricsUtil", message)
            // Encrypt failures reach the caller through onError with the unknown code.
            userCallback.onError(ApiError.ErrorCode.unknown.value, message)
            e.printStackTrace()
        }
    }

    override fun startDecryptFlow(
        context: Context,
        fragment: Fragment,
        userId: String?,
        userCallback: AuthCallback,
        extras: Bundle
    ) {
        try {
            // A failure here is reported the same way as in startEncryptFlow, with a log message
            // naming the decrypt step. The exception is not rethrown.
            startDecryptAuthentication(
                context,
                fragment,
                BiometricsStorage.pinStorageKey(userId),
                userCallback,
                extras
            )
        } catch (e: Exception) {
            val message = String.format("authenticateToDecryptPin.catch, e = %s", e)
            CircleLogger.info("BiometricsUtil", message)
            userCallback.onError(ApiError.ErrorCode.unknown.value, message)
            e.printStackTrace()
        }
    }

}
