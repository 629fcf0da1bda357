/*
 * Stores string values in a private SharedPreferences file, encrypting each value before writing
 * and decrypting it on read, and manages an RSA key pair in the Android keystore. One string built
 * from the package name serves as both the preferences file name and the keystore alias.
 * getPrivateKey and getPublicKey both go through ensureKeyPair, which creates the pair on first
 * use, so callers need no separate setup step. generateSecretKey keeps its result in the same
 * preferences file as the stored values.
 */
package circle.programmablewallet

import android.content.Context
import android.content.SharedPreferences
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.core.content.edit
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.MGF1ParameterSpec
import java.util.Calendar
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.security.auth.x500.X500Principal

internal abstract class SecureStore(private val appContext: Context) : KeyStoreCipher(), KeyValueStore {

    /**
     * Opened once at construction, using the same name that ensureKeyPair uses as the key alias.
     */
    private val prefs: SharedPreferences = appContext.getSharedPreferences(helper.getPrefsName(appContext), Context.MODE_PRIVATE)

    /**
     * Any failure in encryption or in the write is logged and rethrown as RuntimeException, so a
     * failed put does not go unnoticed.
     */
    override fun putString(key: String?, value: String) {
        try {
            val encryptedValue = encrypt(value)
            getPrefs().edit { putString(key, encryptedValue) }
        } catch (e: Exception) {
            CircleLogger.error("SecureStoreImpl", "putString failed", e)
            throw RuntimeException(e)
        }
    }

    override fun getString(key: String?, defValue: String?): String? {
        return try {
            val encryptedValue = getPrefs().getString(key, null)
            if (encryptedValue != null) {
                // A value that fails to decrypt yields defValue, just like a missing key or any
                // thrown exception, so callers cannot tell these cases apart.
                decrypt(encryptedValue) ?: defValue
            } else {
                defValue
            }
        } catch (e: Exception) {
            CircleLogger.error("SecureStoreImpl", "getString failed", e)
            defValue
        }
    }

    private class RsaKeys {
        fun getPrefsName(context: Context): String {
            // For package com.example.app this yields
            // pw1:circle.programmablewallet.sdk:com.example.app.
            return String.format("pw1:%s:%s", "circle.programmablewallet.sdk", context.packageName)
        }

        fun createKeySpec(context: Context, alias: String): AlgorithmParameterSpec {
            return buildKeySpec(alias)
        }

        fun encrypt(publicKey: PublicKey, plaintext: ByteArray): ByteArray {
            try {
                @Suppress("SpellCheckingInspection") val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
                // OAEP uses SHA-256 as the main digest and SHA-1 for MGF1; decrypt uses exactly
                // the same parameters, and unwrapping only works while both match.
                val oaepParameterSpec = OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec("SHA-1"), PSource.PSpecified.DEFAULT)
                cipher.init(Cipher.ENCRYPT_MODE, publicKey, oaepParameterSpec)
                return cipher.doFinal(plaintext)
            } catch (e: Exception) {
                CircleLogger.error("SecureStoreImpl", "Encrypt failed", e)
                throw RuntimeException(e)
            }
        }

        fun decrypt(privateKey: PrivateKey, ciphertext: ByteArray): ByteArray? {
            return try {
                @Suppress("SpellCheckingInspection") val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
                val oaepParameterSpec = OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec("SHA-1"), PSource.PSpecified.DEFAULT)
                cipher.init(Cipher.DECRYPT_MODE, privateKey, oaepParameterSpec)
                cipher.doFinal(ciphertext)
            } catch (e: Exception) {
                CircleLogger.error("SecureStoreImpl", "Decrypt failed", e)
                null
            }
        }

        private fun buildKeySpec(alias: String): AlgorithmParameterSpec {
            // The key can be used for both encryption and decryption, with OAEP padding and
            // SHA-256 or SHA-512 digests.
            val builder: KeyGenParameterSpec.Builder = KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT)
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
            return builder.build()
        }

        private fun buildLegacyKeySpec(context: Context, alias: String): AlgorithmParameterSpec {
            val startDate = Calendar.getInstance(Locale.ENGLISH)
            val endDate = Calendar.getInstance(Locale.ENGLISH)
            endDate.add(Calendar.YEAR, 100)
            return KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSubject(X500Principal("CN=$alias"))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(startDate.time)
                .setEndDate(endDate.time)
                .build()
        }
    }

    companion object {
        private val helper = RsaKeys()

        fun decrypt(privateKey: PrivateKey, ciphertext: ByteArray): ByteArray? = helper.decrypt(privateKey, ciphertext)
    }

    fun ensureKeyPair() {
        val alias = helper.getPrefsName(appContext)
        try {
            val keyStore = keyStore
            // A null keystore also leads to generation; later key lookups then still fail in
            // checkNotNull.
            if (keyStore == null || !keyStore.containsAlias(alias)) {
                val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
                generator.initialize(helper.createKeySpec(appContext, alias))
                // generateKeyPair stores the new pair in AndroidKeyStore under the alias, so its
                // return value is not needed.
                generator.generateKeyPair()
            }
        } catch (e: Exception) {
            CircleLogger.error("SecureStoreImpl", "Init KeyStore failed", e)
            throw RuntimeException(e)
        }
    }

    fun getPrivateKey(): PrivateKey {
        return try {
            ensureKeyPair()
            val keyStore = keyStore
            // checkNotNull throws IllegalStateException, which the catch wraps in RuntimeException
            // like any other failure.
            checkNotNull(keyStore)
            // The cast fails if the entry under the alias is not a private key, and that failure
            // also becomes a RuntimeException.
            keyStore.getKey(helper.getPrefsName(appContext), null) as PrivateKey
        } catch (e: Exception) {
            CircleLogger.error("SecureStoreImpl", "getPrivateKey failed", e)
            throw RuntimeException(e)
        }
    }

    fun getPublicKey(): PublicKey {
        return try {
            ensureKeyPair()
            val keyStore = keyStore
            checkNotNull(keyStore)
            keyStore.getCertificate(helper.getPrefsName(appContext)).publicKey
        } catch (e: Exception) {
            CircleLogger.error("SecureStoreImpl", "getPublicKey failed", e)
            throw RuntimeException(e)
        }
    }

    open fun getPrefs(): SharedPreferences = prefs

    // Creates a new AES key and stores it wrapped with the RSA public key.
    @Throws(NoSuchAlgorithmException::class)
    fun generateSecretKey(): SecretKey {
        val generator = KeyGenerator.getInstance("AES")
        generator.init(256)
        val secretKey = generator.generateKey()
        // The raw key bytes are RSA-OAEP encrypted and then Base64 encoded without line breaks, so
        // the stored value is a single-line string.
        val wrappedKey = Base64.encodeToString(helper.encrypt(getPublicKey(), secretKey.encoded), Base64.NO_WRAP)
        // Each call overwrites the wrapped key stored under this name, so an older key can no
        // longer be recovered from these preferences.
        getPrefs().edit { putString("secure_store_key_oaep1", wrappedKey) }
        return secretKey
    }
}
