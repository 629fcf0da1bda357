/*
 * Checks the SDK's on-device storage: the device id is generated on first request and then kept,
 * and sessions saved by LocalSessionStore can be read by a new store instance and are removed by
 * login type.
 */
package circle.programmablewallet

import circle.programmablewallet.sdk.WalletSdk
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LocalStorageTest : SdkTestBase() {

    @Test
    fun theDeviceIdIsCreatedOnceAndReadBackFromASecondHolder() {
        val id = WalletSdk.getDeviceId(app)
        assertTrue(id.isNotEmpty())
        assertEquals(id, WalletSdk.getDeviceId(app))
        // A new SdkClientHolder reading the "uuid_oaep" entry gets the same value, so the id is
        // kept in storage and not only in the object that created it.
        assertEquals(id, SdkClientHolder(app).getString("uuid_oaep", null))
    }

    @Test
    fun aSavedSessionIsFetchedBackAndClearedByLoginType() = runBlocking {
        // The storage key as the back end hands it out (sdk/users/storageKey): 32 bytes, base64.
        val storageKey = java.util.Base64.getEncoder().encodeToString(ByteArray(32) { (it * 7).toByte() })
        val store = LocalSessionStore(app, storageKey)
        store.saveSession("google-user", "secret-1", "GOOGLE")
        store.saveSession("email-user", "secret-2", "EMAIL")
        assertEquals("secret-1", LocalSessionStore(app, storageKey).fetchSessionKey("google-user"))
        // Clearing by "GOOGLE" removes only the session saved under that login type, while the
        // EMAIL session stays readable.
        store.clearSession("GOOGLE")
        assertNull(store.fetchSessionKey("google-user"))
        assertEquals("secret-2", store.fetchSessionKey("email-user"))
    }
}
