/*
 * Encrypts a string with an AES-GCM key kept in the Android keystore and stores it as a Base64
 * token, unlocking the key through a BiometricPrompt for both writing and reading. On the encrypt
 * path, startEncryptAuthentication builds an encrypt cipher, shows the prompt with that cipher as
 * the CryptoObject, and on success encryptAndStore writes the IV followed by the ciphertext under
 * the storage key. On the decrypt path, startDecryptAuthentication reads the IV from the stored
 * token, inits a decrypt cipher, and on success decryptAndStore leaves the plaintext in
 * decryptedText. Both paths share one key alias, so a token can only be decrypted with the key
 * that encrypted it. The shouldSkip checks combine the SDK setting, sensor state, a per-user
 * disabled flag and whether a token exists.
 */
package circle.programmablewallet

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.text.TextUtils
import android.util.Base64
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.api.ApiError
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.cert.CertificateException
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Subclasses supply the two flow entry points; the base keeps the cipher helper and the storage,
 * and uses the constructor context only to obtain that storage.
 */
abstract class BiometricsUtilBase(context: Context) {
    abstract fun startDecryptFlow(context: Context, fragment: Fragment, userId: String?, userCallback: AuthCallback, promptParams: Bundle)
    abstract fun startEncryptFlow(context: Context, data: String, fragment: Fragment, userId: String?, userCallback: AuthCallback, promptParams: Bundle)

    /**
     * Set only by decryptAndStore after a successful decrypt and reset to null at the start of
     * each decrypt authentication, so a caller reads it after its callback fires and never sees an
     * earlier result.
     */
    var decryptedText: String? = null
        private set
    val cipherHelper: BiometricsCipher = BiometricsCipher()
    /**
     * Holds both the encrypted tokens, keyed by pinStorageKey(userId), and the separate per-user
     * disabled flag.
     */
    val storageManager = BiometricsStorage.getStorage(context)

    companion object BiometricsCompanion {
        private const val TAG = "BiometricsUtilBase"
        // Writes first and then second into one buffer, so [1,2] and [3] give [1,2,3]; if either
        // write throws, for example on a null array, the trace is printed and null is returned.
        fun concatBytes(first: ByteArray?, second: ByteArray?): ByteArray? {
            try {
                ByteArrayOutputStream().use { baos ->
                    baos.write(first)
                    baos.write(second)
                    return baos.toByteArray()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        @JvmStatic
        fun onDecryptError(errorCode: Int, errString: CharSequence?, userCallback: AuthCallback?) {
            CircleLogger.info(TAG, String.format("Decrypt - onAuthenticationError, errorCode = %d, errString = %s", errorCode, errString))
            userCallback?.onError(errorCode, errString!!)
        }

        fun onDecryptFailed(userCallback: AuthCallback?) {
            CircleLogger.info(TAG, "Decrypt - onAuthenticationFailed")
            userCallback?.onSuccess()
        }
    }

    /**
     * Persists a flag that is independent of the token, so disabling keeps any stored token and
     * clearBiometricsForUser does not reset the flag.
     */
    fun setBiometricsDisabled(userId: String?, disabled: Boolean) {
        storageManager.setBiometricsDisabled(userId, disabled)
    }

    fun isBiometricsSettingEnabled(): Boolean {
        // Reports false when the SDK has no configuration yet.
        val configuration = WalletSdk.configuration ?: return false
        return configuration.settingsManagement.isEnableBiometricsPin
    }

    /**
     * A user counts as enrolled whenever any non-null token is stored under their key; the token
     * is not decoded or checked here.
     */
    fun isBiometricsEnabledForUser(userId: String?): Boolean {
        val prefKey = BiometricsStorage.pinStorageKey(userId)
        return storageManager.getEncryptedPin(prefKey) != null
    }

    fun isBiometricsDisabledForUser(userId: String?): Boolean {
        return storageManager.isBiometricsDisabled(userId)
    }

    /**
     * Removes only the token; the disabled flag and the keystore key stay in place.
     */
    fun clearBiometricsForUser(userId: String?) {
        val prefKey = BiometricsStorage.pinStorageKey(userId)
        storageManager.removePin(prefKey)
    }

    @Throws(ApiErrorDetail::class)
    fun shouldSkipPinBiometricsSetup(context: Context): Boolean {
        if (!isBiometricsSettingEnabled()) {
            CircleLogger.warn(TAG, "shouldSkipPinBiometricsSetup - Global setting from settingsManagement disabled")
            throw ApiErrorDetail("\"Biometrics instead of PIN\" is disabled", ApiError.ErrorCode.biometricsSettingNotEnabled)
        }
        if (!isSensorAvailable(context)) {
            CircleLogger.warn(TAG, "shouldSkipPinBiometricsSetup - no valid biometrics")
            throw ApiErrorDetail("The device system doesn't support biometrics", ApiError.ErrorCode.deviceNotSupportBiometrics)
        }
        return false
    }


    /**
     * Returns true as soon as one check hits: setting off, no strong biometrics, user disabled, or
     * scenario "enterPin" with a token already stored. For example, with a token present,
     * "enterPin" gives true while any other scenario gives false.
     */
    fun shouldSkipPinBiometricsAllow(context: Context, userId: String?, scenario: String?): Boolean {
        if (!isBiometricsSettingEnabled()) {
            CircleLogger.warn(TAG, "shouldSkipPinBiometricsAllow - Global setting from settingsManagement disabled")
            return true
        }
        if (!isSensorAvailable(context)) {
            CircleLogger.warn(TAG, "shouldSkipPinBiometricsAllow - no valid biometrics")
            return true
        }
        if (isBiometricsDisabledForUser(userId)) {
            CircleLogger.warn(TAG, "shouldSkipPinBiometricsAllow - BiometricsForPin disabled by user")
            return true
        }
        if ("enterPin" == scenario && isBiometricsEnabledForUser(userId)) {
            CircleLogger.warn(TAG, "shouldSkipPinBiometricsAllow - enterPin, Already use BiometricsForPin")
            return true
        }
        return false
    }

    /**
     * Unlike the allow check, a missing token always means skip here, since there is nothing to
     * decrypt.
     */
    fun shouldSkipPinBiometricsVerify(context: Context, userId: String?): Boolean {
        if (!isBiometricsSettingEnabled()) {
            CircleLogger.warn(TAG, "shouldSkipPinBiometricsVerify - Global setting from settingsManagement disabled")
            return true
        }
        if (!isSensorAvailable(context)) {
            CircleLogger.warn(TAG, "shouldSkipPinBiometricsVerify - no valid biometrics")
            return true
        }
        if (isBiometricsDisabledForUser(userId)) {
            CircleLogger.warn(TAG, "shouldSkipPinBiometricsVerify - BiometricsForPin disabled by user")
            return true
        }
        if (!isBiometricsEnabledForUser(userId)) {
            CircleLogger.warn(TAG, "shouldSkipPinBiometricsVerify - No exist setting biometrics on pin for this user")
            return true
        }
        return false
    }

    /**
     * Callers are expected to have a token under storageKey; without one the IV is null and cipher
     * init throws rather than reporting through the callback.
     */
    fun startDecryptAuthentication(context: Context, fragment: Fragment, storageKey: String, userCallback: AuthCallback, extras: Bundle) {
        decryptedText = null
        val isAvailable = isSensorAvailable(context)
        if (isAvailable) {
            // A null cipher means the key was invalidated and the callback has already been told,
            // so no prompt is shown and nothing else is reported.
            val cipher = getDecryptCipher(storageKey, userCallback)
            if (cipher != null) {
                // Posting to the main looper means the prompt is built and shown on the UI thread
                // whatever thread calls this.
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    val biometricPrompt = createBiometricPrompt(
                        fragment,
                        storageKey,
                        userCallback
                    )
                    biometricPrompt.authenticate(
                        createDecryptPromptInfo(
                        context,
                        extras
                    ), BiometricPrompt.CryptoObject(cipher)
                    )
                }
            }
        } else {
            CircleLogger.info(TAG, "isSensorAvailable false")
            userCallback.onError(ApiError.ErrorCode.unknown.value, "isSensorAvailable false")
        }
    }

    /**
     * The cipher is created before the sensor check, and the token is written only from the
     * prompt's success callback, never here.
     */
    fun startEncryptAuthentication(
        context: Context, target: String, fragment: Fragment, storageKey: String, userCallback: AuthCallback?, extras: Bundle
    ) {
        val cipher = createEncryptCipher()
        val isAvailable = isSensorAvailable(context)
        if (isAvailable && cipher != null) {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                val biometricPrompt = createBiometricPromptWithCallbacks(
                    fragment,
                    target,
                    storageKey,
                    userCallback
                )
                biometricPrompt.authenticate(
                    createEncryptPromptInfo(
                    context,
                    extras
                ), BiometricPrompt.CryptoObject(cipher)
                )
            }
        } else {
            CircleLogger.info(TAG, "isSensorAvailable false")
            userCallback?.onError(ApiError.ErrorCode.unknown.value, "isSensorAvailable false")
        }
    }

    /**
     * The decoded token is laid out as 12 IV bytes followed by ciphertext plus GCM tag; a 44-byte
     * token yields the last 32 bytes. Missing or empty tokens give null, while bad Base64 or a
     * token shorter than 12 bytes is rethrown as RuntimeException.
     */
    fun getStorageContent(prefKey: String): ByteArray? {
        val token = storageManager.getEncryptedPin(prefKey)
        if (TextUtils.isEmpty(token)) {
            return null
        }
        try {
            val decodedToken = Base64.decode(
                token,
                Base64.DEFAULT
            )
            val iv = ByteArray(12) //GCM standard
            System.arraycopy(decodedToken, 0, iv, 0, iv.size)

            // ciphertext + auth tag
            val byteBuffer = ByteArray(decodedToken.size - iv.size)
            System.arraycopy(decodedToken, iv.size, byteBuffer, 0, byteBuffer.size)
            return byteBuffer
        } catch (e: Exception) {
            CircleLogger.error(TAG, "getStorageContent decrypt failed", e)
            throw RuntimeException(e)
        }
    }

    /**
     * Returns the first 12 bytes of the same token layout, which must be the IV the keystore chose
     * when the token was encrypted; failures are handled as in getStorageContent.
     */
    fun getStorageIv(prefKey: String): ByteArray? {
        val token = storageManager.getEncryptedPin(prefKey)
        if (TextUtils.isEmpty(token)) {
            return null
        }
        try {
            val decodedToken = Base64.decode(
                token,
                Base64.DEFAULT
            )
            val iv = ByteArray(12) //GCM standard
            System.arraycopy(decodedToken, 0, iv, 0, iv.size)
            return iv
        } catch (e: Exception) {
            CircleLogger.error(TAG, "getStorageIV decrypt failed", e)
            throw RuntimeException(e)
        }
    }

    /**
     * The cipher from the prompt result is already unlocked and initialised with the stored IV;
     * doFinal also checks the GCM tag and throws on mismatch, and any exception here, including a
     * null cryptoObject, is caught by onDecryptSucceeded.
     */
    fun decryptAndStore(cryptoObject: BiometricPrompt.CryptoObject?, prefKey: String) {
        val encryptedInfo = getStorageContent(prefKey)
        val secretKey = cryptoObject!!.cipher
        decryptedText = cipherHelper.decryptToString(encryptedInfo, secretKey!!)
    }

    /**
     * The IV is read from the cipher after encryption and put first, matching the split done by
     * getStorageIv and getStorageContent. A 6-byte UTF-8 string gives 6 + 16 tag bytes, so 34
     * bytes with the IV before Base64; NO_WRAP output still decodes with Base64.DEFAULT.
     */
    fun encryptAndStore(cryptoObject: BiometricPrompt.CryptoObject?, text: String, storageKey: String) {
        val secretKey = cryptoObject!!.cipher
        val enc = cipherHelper.encryptToData(text, secretKey!!)
        // stored token is the IV followed by the ciphertext
        val encryptedText = Base64.encodeToString(
            concatBytes(enc.iv, enc.ciphertext), Base64.NO_WRAP
        )

        // save encryptedText and iv to storage
        storageManager.putEncryptedPin(storageKey, encryptedText)
    }

    /**
     * Open so it can be overridden; any code other than BIOMETRIC_SUCCESS, such as no enrolled
     * biometrics or no hardware, is logged as its int and treated as unavailable, as is any
     * exception.
     */
    open fun isSensorAvailable(context: Context): Boolean {
        try {
            val biometricManager = BiometricManager.from(context)
            // The prompts authenticate with a CryptoObject, which only strong biometrics can unlock.
            val canAuthenticate = biometricManager.canAuthenticate(Authenticators.BIOMETRIC_STRONG)
            if (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
                return true
            }
            CircleLogger.debug(TAG, String.format("isSensorAvailable false : %d", canAuthenticate))
            return false
        } catch (e: Exception) {
            CircleLogger.error(TAG, "isSensorAvailable error", e)
        }
        return false
    }

    /**
     * Bundle values win when present; a title or negative text stored as empty falls back to the
     * string resources, while subtitle and description default to empty. promptParam and context
     * must be non-null. A negative button is needed because the prompt allows no device
     * credential.
     */
    fun createEncryptPromptInfo(context: Context?, promptParam: Bundle?): BiometricPrompt.PromptInfo {
        val title = promptParam!!.getString(
            "extra_key_encrypt_title", context!!.getString(R.string.circlepw_pin_biometrics_encrypt_title)
        )
        val subtitle = promptParam.getString("extra_key_encrypt_subtitle", "")
        val description = promptParam.getString("extra_key_encrypt_description", "")
        val negativeButtonText = promptParam.getString(
            "extra_key_encrypt_negative_text",
            context.getString(R.string.circlepw_pin_biometrics_encrypt_negative_text)
        )
        return BiometricPrompt.PromptInfo.Builder()
            .setTitle(if (TextUtils.isEmpty(title)) context.getString(R.string.circlepw_pin_biometrics_encrypt_title) else title)
            .setSubtitle(subtitle)
            .setDescription(description)
            .setConfirmationRequired(false)
            .setNegativeButtonText(
                if (TextUtils.isEmpty(negativeButtonText)
                ) context.getString(R.string.circlepw_pin_biometrics_encrypt_negative_text)
                else negativeButtonText!!
            )
            .build()
    }

    /**
     * Routes decrypt prompt events; inner because the success path calls onDecryptSucceeded on the
     * outer instance, which writes decryptedText.
     */
    inner class BiometricAuthCallback : BiometricPrompt.AuthenticationCallback {
        private val userCallback: AuthCallback?
        private val storageKey: String

        constructor(
            userCallback: AuthCallback?,
            storageKey: String
        ) : super() {
            this.userCallback = userCallback
            this.storageKey = storageKey
        }

        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            onDecryptError(errorCode, errString, userCallback)
        }

        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            onDecryptFailed(userCallback)
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            // result.cryptoObject carries the cipher that the biometric has just authorised.
            onDecryptSucceeded(storageKey, userCallback, result.cryptoObject)
        }
    }

    /**
     * Each prompt gets a new single-thread executor, so its callbacks, and the user callbacks they
     * invoke, run on that background thread and not on the main thread.
     */
    fun createBiometricPrompt(fragment: Fragment, storageKey: String, userCallback: AuthCallback?): BiometricPrompt {
        val executor = Executors.newSingleThreadExecutor()
        val callback = BiometricAuthCallback(userCallback, storageKey)
        return BiometricPrompt(fragment, executor, callback)
    }

    // Recreates the key once if it was permanently invalidated
    fun createEncryptCipher(): Cipher? {
        return try {
            // Encrypt and decrypt both use this alias, so deleting and recreating the key leaves
            // earlier tokens impossible to decrypt.
            cipherHelper.initEncryptCipher("BIOMETRICS_SECRET_KEY")
        } catch (e: KeyPermanentlyInvalidatedException) {
            val keyStore = cipherHelper.keyStore
            keyStore.deleteEntry("BIOMETRICS_SECRET_KEY")
            cipherHelper.initEncryptCipher("BIOMETRICS_SECRET_KEY")
        }
    }

    fun onEncryptError(errorCode: Int, errString: CharSequence?, userCallback: AuthCallback?) {
        // errString must be non-null or the !! throws before the callback runs.
        CircleLogger.info(TAG, String.format("Encrypt - onAuthenticationError, errorCode = %d, errString = %s", errorCode, errString))
        userCallback?.onError(errorCode, errString!!)
    }

    fun onEncryptFailed(userCallback: AuthCallback?) {
        CircleLogger.info(TAG, "Encrypt - onAuthenticationFailed")
        userCallback?.onCancel()
    }

    /**
     * Any exception from encryptAndStore is reported as an unknown error with its toString and
     * returns early, so success is signalled only after the token is written.
     */
    fun onEncryptSucceeded(
        target: String, storageKey: String, userCallback: AuthCallback?, cryptoObject: BiometricPrompt.CryptoObject?
    ) {
        CircleLogger.info(TAG, "Encrypt - onAuthenticationSucceeded -> processDataEncrypt")
        try {
            encryptAndStore(cryptoObject, target, storageKey)
        } catch (e: Exception) {
            userCallback?.onError(ApiError.ErrorCode.unknown.value, e.toString())
            e.printStackTrace()
            return
        }
        userCallback?.onSuccess()
    }

    /**
     * Same fallback rules as createEncryptPromptInfo, read from the decrypt keys and the decrypt
     * string resources.
     */
    fun createDecryptPromptInfo(context: Context?, promptParam: Bundle?): BiometricPrompt.PromptInfo {
        val title = promptParam!!.getString(
            "extra_key_decrypt_title", context!!.getString(R.string.circlepw_pin_biometrics_decrypt_title)
        )
        val subtitle = promptParam.getString("extra_key_decrypt_subtitle", "")
        val description = promptParam.getString("extra_key_decrypt_description", "")
        val negativeButtonText = promptParam.getString(
            "extra_key_decrypt_negative_text",
            context.getString(R.string.circlepw_pin_biometrics_decrypt_negative_text)
        )
        return BiometricPrompt.PromptInfo.Builder()
            .setTitle(if (TextUtils.isEmpty(title)) context.getString(R.string.circlepw_pin_biometrics_decrypt_title) else title)
            .setSubtitle(subtitle)
            .setDescription(description)
            .setConfirmationRequired(false)
            .setNegativeButtonText(
                if (TextUtils.isEmpty(negativeButtonText)
                ) context.getString(R.string.circlepw_pin_biometrics_decrypt_negative_text)
                else negativeButtonText!!
            )
            .build()
    }

    /**
     * An invalidated key, such as after biometric enrollment changes, is reported through
     * onApiError and yields null; the key is not recreated here, as a new key could not decrypt
     * the stored token anyway.
     */
    fun getDecryptCipher(storageKey: String, userCallback: AuthCallback): Cipher? {
        val iv = getStorageIv(storageKey)
        return try {
            cipherHelper.initDecryptCipher(
                "BIOMETRICS_SECRET_KEY", iv
            )
        } catch (e: KeyPermanentlyInvalidatedException) {
            userCallback.onApiError(ApiError.ErrorCode.biometricsKeyPermanentlyInvalidated)
            null
        }
    }

    /**
     * The anonymous callback captures data so the plaintext reaches encryptAndStore only after
     * authentication succeeds.
     */
    fun createBiometricPromptWithCallbacks(
        fragment: Fragment, data: String, storageKey: String, userCallback: AuthCallback?
    ): BiometricPrompt {
        val executor = Executors.newSingleThreadExecutor()
        val authenticationCallback: BiometricPrompt.AuthenticationCallback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                onEncryptError(errorCode, errString, userCallback)
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                onEncryptFailed(userCallback)
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                onEncryptSucceeded(
                    data,
                    storageKey,
                    userCallback,
                    result.cryptoObject
                )
            }
        }
        return BiometricPrompt(fragment, executor, authenticationCallback)
    }

    /**
     * Decryption failures, such as a bad tag or a missing token, are reported as an unknown error
     * and return early; otherwise decryptedText is already set when the final callback is invoked.
     */
    fun onDecryptSucceeded(
        storageKey: String, userCallback: AuthCallback?, cryptoObject: BiometricPrompt.CryptoObject?
    ) {
        CircleLogger.info(TAG, "Decrypt - onAuthenticationSucceeded -> processDataEncrypt")
        try {
            decryptAndStore(cryptoObject, storageKey)
        } catch (e: Exception) {
            userCallback?.onError(ApiError.ErrorCode.unknown.value, e.toString())
            e.printStackTrace()
            return
        }
        userCallback?.onCancel()
    }

    /**
     * Ciphers use AES/GCM/NoPadding with keystore keys that require user authentication, so each
     * cipher is usable only through the prompt's CryptoObject.
     */
    open class BiometricsCipher {
        /*
        init a cipher for decryption with the stored IV
        */
        @Throws(KeyPermanentlyInvalidatedException::class)
        fun initDecryptCipher(keyName: String, iv: ByteArray?): Cipher {
            val cipher = createCipher()
            val secretKey = getOrCreateSecretKey(keyName)
            // A tag of 128 bits; iv must be the IV stored with the token, or the tag check fails
            // on doFinal.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, GCMParameterSpec(128, iv))
            return cipher
        }

        /*
        init a cipher for encryption
        */
        @Throws(KeyPermanentlyInvalidatedException::class)
        fun initEncryptCipher(keyName: String): Cipher {
            val cipher = createCipher()
            val secretKey = getOrCreateSecretKey(keyName)
            // No IV is passed, so the keystore picks a fresh random one for each encryption;
            // encryptToData reads it back for storage.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
            return cipher
        }

        /*
        encrypt plainText with cipher
         */
        fun encryptToData(plaintext: String, cipher: Cipher): EncryptedData {
            val bytes = plaintext.toByteArray(StandardCharsets.UTF_8)
            val ciphertext: ByteArray = cipher.doFinal(bytes)
            // The cipher still reports its IV after doFinal, which is how the random IV reaches
            // the stored token.
            val iv = cipher.iv
            return EncryptedData(ciphertext, iv)
        }

        /*
        decrypt encryptedInfo with cipher
         */
        fun decryptToString(encryptedInfo: ByteArray?, cipher: Cipher): String {
            // The input must be the whole ciphertext with its trailing tag, as getStorageContent
            // returns it.
            val decrypted = cipher.doFinal(encryptedInfo)
            return String(decrypted, StandardCharsets.UTF_8)
        }

        @Throws(NoSuchAlgorithmException::class, CertificateException::class, IOException::class, InvalidAlgorithmParameterException::class, NoSuchProviderException::class)
        open fun getOrCreateSecretKey(keyName: String): SecretKey {
            // If Secret key was previously created for that keyName, then grab and return it.
            val key = keyStore.getKey(keyName, null)
            // An existing key is returned as is, without checking that its parameters match the
            // ones below.
            if (key != null) {
                return key as SecretKey
            }
            // if you reach here, then a new SecretKey must be generated for that keyName
            val paramsBuilder = KeyGenParameterSpec.Builder(
                keyName,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
            // With user authentication required and no validity window set, each use of the key
            // needs its own biometric authentication through a CryptoObject.
            paramsBuilder.setBlockModes(blockMode)
                .setEncryptionPaddings(padding)
                .setKeySize(256)
                .setUserAuthenticationRequired(true)
            val keyGenParams = paramsBuilder.build()
            val keyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore"
            )
            keyGenerator.init(keyGenParams)
            return keyGenerator.generateKey()
        }

        /*
        You need to call load to initialize the keystore
         */
        @get:Throws(CertificateException::class, NoSuchAlgorithmException::class, IOException::class)
        val keyStore: KeyStore
            get() {
                // A new instance is loaded on every access; load(null) is needed before the
                // AndroidKeyStore can be queried.
                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                keyStore.load(null)
                return keyStore
            }

        @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
        fun createCipher(): Cipher {
            // Built from the same constants as the key parameters, giving "AES/GCM/NoPadding", so
            // cipher and key agree.
            val transformation = "AES/${blockMode}/${padding}"
            return Cipher.getInstance(transformation)
        }

        companion object BiometricsCipherCompanion {
            const val padding: String = KeyProperties.ENCRYPTION_PADDING_NONE
            const val blockMode: String = KeyProperties.BLOCK_MODE_GCM
        }
    }
    /**
     * Holds the ciphertext with its GCM tag and the IV the cipher used; encryptAndStore joins them
     * as IV first.
     */
    class EncryptedData(val ciphertext: ByteArray, val iv: ByteArray)
}
