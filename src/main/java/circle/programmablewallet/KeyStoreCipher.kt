/*
 * Gives subclasses AES-GCM string encryption and decryption with a key they supply, backed by the
 * Android Keystore, which each instance loads once. Text is encoded as UTF-8, and every failure is
 * logged and rethrown as a RuntimeException.
 */
package circle.programmablewallet

import java.nio.charset.StandardCharsets
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import javax.crypto.SecretKey

abstract class KeyStoreCipher {
    /**
     * A failed Keystore load aborts construction, so no instance exists without one.
     */
    val keyStore: KeyStore = try {
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
    } catch (e: Exception) {
        CircleLogger.error("SecureCore", "Init KeyStore failed", e)
        throw RuntimeException(e)
    }

    abstract fun getSecretKey(): SecretKey

    fun decrypt(ciphertext: String): String {
        return try {
            val key = getSecretKey()
            // Asks for unpadding, the counterpart of the padded encryption used in encrypt.
            val decryptedData = CryptoUtil.decryptAesGcm(key, ciphertext, unpadding = true)
            String(decryptedData, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            CircleLogger.error("SecureCore", "Decrypt failed", e)

            throw RuntimeException(e)
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    fun encrypt(plaintext: String): String {
        return try {
            val key = getSecretKey()
            val encryptedData = CryptoUtil.encryptAesGcmPadded(key, plaintext.toByteArray(StandardCharsets.UTF_8))
            encryptedData
        } catch (e: Exception) {
            CircleLogger.error("SecureCore", "Encrypt failed", e)

            throw RuntimeException(e)
        }
    }
}
