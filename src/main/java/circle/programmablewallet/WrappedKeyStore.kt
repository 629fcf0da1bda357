/*
 * Recovers the AES key by Base64-decoding a wrapped key from preferences and decrypting it with
 * the private key. A missing entry or a null decrypt result falls back to generateSecretKey.
 */
package circle.programmablewallet

import android.content.Context
import android.util.Base64
import java.security.NoSuchAlgorithmException
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

internal class WrappedKeyStore(
    appContext: Context
) : SecureStore(appContext) {

    @Throws(NoSuchAlgorithmException::class)
    override fun getSecretKey(): SecretKey {
        val encodedWrappedKey = getPrefs().getString("secure_store_key_oaep1", null)
            ?: return generateSecretKey()
        val localEncryptedKey = Base64.decode(encodedWrappedKey.toByteArray(), Base64.DEFAULT)
        val encodeByteArray = SecureStore.decrypt(getPrivateKey(), localEncryptedKey)
            ?: return generateSecretKey()
        return SecretKeySpec(encodeByteArray, "AES")
    }

}
