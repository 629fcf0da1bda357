/*
 * Keeps encrypted PINs and per-user biometrics-disabled flags in one private SharedPreferences
 * file, reached through a single cached instance from getStorage. Every key is a field prefix, the
 * delimiter and a user id. Each read, write and removal first passes the key through
 * validateStorageKey, and an invalid key is logged and becomes a no-op, a null PIN or a disabled
 * result. Callers build PIN keys with pinStorageKey, while the flag methods derive their key from
 * the user id themselves.
 */
package circle.programmablewallet

import android.content.Context
import android.text.TextUtils

/**
 * Store encrypted user pins and biometrics settings in the file system.
 * Each item uses the corresponding storageKey for storage.
 */
class BiometricsStorage(context: Context) {

    /**
     * The file name comes from sharedPreferencesName, so for an app package p it is
     * content:circle.programmablewallet.sdk:p, and MODE_PRIVATE limits it to the app.
     */
    private val prefs = context.getSharedPreferences(
        sharedPreferencesName(context),
        Context.MODE_PRIVATE
    )

    companion object {
        /**
         * Method to get the biometric storage stored in the file system.
         */
        fun getStorage(context: Context): BiometricsStorage {
            // The first context passed in creates the instance; later calls return that instance
            // and ignore their own context argument.
            if (instance == null) {
                instance = BiometricsStorage(context)
            }
            return instance!!
        }

        private var instance: BiometricsStorage? = null
        private const val ENCRYPTED_PIN_KEY = "BIO_PIN"
        private const val BIO_PIN_LOGIN_DISABLED = "BIO_PIN_USER_DISABLED"
        private const val SP_VALUE_DELIMITER = "###"

        @JvmStatic
        fun pinStorageKey(userId: String?): String {
            // A null userId is formatted as the text null, so pinStorageKey(null) gives
            // BIO_PIN###null, which still passes validation.
            return String.format(
                "%s%s%s",
                ENCRYPTED_PIN_KEY,
                SP_VALUE_DELIMITER,
                userId
            )
        }

        /**
         * Check validity of storageKey.
         *
         * @param storageKey Storage key value, combination of storage field key and userId.
         */
        private fun validateStorageKey(storageKey: String) {
            // need to reject keys like "aaa###"
            var items: List<String> = ArrayList()
            // A key that is empty or lacks the delimiter keeps the empty list and so fails the
            // size check below.
            if (!TextUtils.isEmpty(storageKey) && storageKey.contains(SP_VALUE_DELIMITER)) {
                items = storageKey.split(SP_VALUE_DELIMITER)
                items = if (items.isNotEmpty()) {
                    // Trailing empty pieces are dropped: aaa### splits into aaa and an empty
                    // string, is cut to one item and is rejected, while BIO_PIN###u1 keeps two
                    // items and passes.
                    val index = items.indexOfLast { !it.isEmpty() }
                    if (index >= 0) {
                        items.subList(0, index + 1)
                    } else {
                        ArrayList()
                    }
                } else {
                    ArrayList()
                }
            }

            // Exactly two pieces are required, so a user id that itself contains ### gives three
            // or more pieces and is rejected.
            if (items.size != 2) {
                throw RuntimeException("Illegal StorageKey")
            }
        }
    }

    fun disabledFlagKey(userId: String?): String =
        String.format("%s%s%s", BIO_PIN_LOGIN_DISABLED, SP_VALUE_DELIMITER, userId)

    fun sharedPreferencesName(context: Context): String =
        String.format("content:%s:%s", "circle.programmablewallet.sdk", context.packageName)

    /**
     * Sets whether biometrics are disabled for the user.
     */
    fun setBiometricsDisabled(userId: String?, disabled: Boolean) {
        val key = disabledFlagKey(userId)
        try {
            validateStorageKey(key)
        } catch (e: Exception) {
            CircleLogger.debug("BiometricsStorage", "The storageKey is illegal")
            return
        }
        // Inside the block, apply() resolves to Editor.apply, which updates the in-memory values
        // at once and writes to disk in the background.
        prefs.edit().apply {
            putBoolean(key, disabled)
            apply()
        }
    }

    /**
     * Put the encrypted PIN under the given storageKey.
     */
    fun putEncryptedPin(storageKey: String, encryptedPin: String?) {
        try {
            validateStorageKey(storageKey)
        } catch (e: Exception) {
            CircleLogger.debug("BiometricsStorage", "The storageKey is illegal")
            return
        }
        prefs.edit().apply {
            putString(storageKey, encryptedPin)
            apply()
        }
    }

    /**
     * Get encrypted PIN from the file system.
     */
    fun getEncryptedPin(storageKey: String): String? {
        try {
            validateStorageKey(storageKey)
        } catch (e: Exception) {
            CircleLogger.debug("BiometricsStorage", "The storageKey is illegal")
            return null
        }
        return prefs.getString(storageKey, null)
    }

    fun isBiometricsDisabled(userId: String?): Boolean {
        val key = disabledFlagKey(userId)
        try {
            validateStorageKey(key)
        } catch (e: Exception) {
            CircleLogger.debug("BiometricsStorage", "The storageKey is illegal")
            // An invalid key reports biometrics as disabled, while a valid key with no stored flag
            // reports false.
            return true
        }
        return prefs.getBoolean(key, false)
    }

    /**
     * Clear PIN from the file system.
     */
    fun removePin(storageKey: String) {
        try {
            validateStorageKey(storageKey)
        } catch (e: Exception) {
            CircleLogger.debug("BiometricsStorage", "The storageKey is illegal")
            return
        }
        prefs.edit().apply {
            remove(storageKey)
            apply()
        }
    }

}
