/*
 * Keeps a user's session in the local database and encrypts the user secret before storing it. The
 * AES key comes from getSecretKey, which parses the key string passed in at construction.
 * saveSession encrypts and writes a row, fetchSessionKey reads the row by user id and decrypts it,
 * and clearSession deletes rows by login type.
 */
package circle.programmablewallet

import android.content.Context
import circle.programmablewallet.sdk.internal.data.local.PwDatabase
import java.security.NoSuchAlgorithmException
import javax.crypto.SecretKey

/**
 * Stores user sessions in the local database, keeping the user secret encrypted.
 */
internal class LocalSessionStore(
    private val appContext: Context,
    private var decryptedKey: String,
) : KeyStoreCipher() {

    /**
     * Lazy, so the database is opened only when the DAO is first used.
     */
    private val sessionDao by lazy {
        PwDatabase.getDatabase(appContext).dao
    }

    suspend fun saveSession(userId: String, userSecret: String, loginType: String) {
        // A failure in encryption or in the write is only printed and is not rethrown to the
        // caller.
        try {
            sessionDao.saveUser(SessionEntity(userId = userId, userSecret = encrypt(userSecret), loginType = loginType))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun clearSession(loginType: String) {
        sessionDao.deleteByLoginType(loginType)
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun getSecretKey(): SecretKey {
        return CryptoUtil.parseAesKey(decryptedKey)
    }

    suspend fun fetchSessionKey(userId: String?): String? {
        if (userId == null) return null
        val entity = sessionDao.fetchUser(userId)
        // Returns null when the user has no row or the row's stored secret is null.
        val encryptedKey = entity?.userSecret ?: return null
        return decrypt(encryptedKey)
    }
}
