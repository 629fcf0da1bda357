// Stands in for the device's Android KeyStore (the "AndroidKeyStore" JCA provider), which a JVM
// under Robolectric does not have.
package circle.programmablewallet.stub.keystore

import java.security.Provider
import java.security.Security

/**
 * The "AndroidKeyStore" provider: the key store itself, RSA key pairs and AES keys generated into it.
 */
class AndroidKeyStoreProvider : Provider("AndroidKeyStore", 1.0, "Stand-in for the device's Android KeyStore") {
    init {
        put("KeyStore.AndroidKeyStore", AndroidKeyStoreSpi::class.java.name)
        put("KeyPairGenerator.RSA", AndroidKeyStoreRsaGenerator::class.java.name)
        put("KeyGenerator.AES", AndroidKeyStoreAesGenerator::class.java.name)
    }

    companion object {
        /**
         * Registers the provider as the device would have it; a provider of the same name left by
         * an earlier registration is replaced.
         */
        @JvmStatic
        fun install() {
            Security.removeProvider("AndroidKeyStore")
            Security.addProvider(AndroidKeyStoreProvider())
        }
    }
}
