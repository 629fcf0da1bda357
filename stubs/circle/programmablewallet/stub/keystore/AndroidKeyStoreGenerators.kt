// Stands in for the device's Android KeyStore: generates RSA key pairs and AES keys from a
// KeyGenParameterSpec and stores plain JDK keys under the spec's alias.
package circle.programmablewallet.stub.keystore

import android.security.keystore.KeyGenParameterSpec
import java.security.InvalidAlgorithmParameterException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.SecureRandom
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Only a KeyGenParameterSpec is taken; Android's key store also accepts the older
 * KeyPairGeneratorSpec for RSA, which fails here.
 */
private fun keyGenSpec(params: AlgorithmParameterSpec?): KeyGenParameterSpec =
    params as? KeyGenParameterSpec ?: throw InvalidAlgorithmParameterException("KeyGenParameterSpec required")

class AndroidKeyStoreRsaGenerator : KeyPairGeneratorSpi() {
    private var spec: KeyGenParameterSpec? = null

    override fun initialize(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("KeyGenParameterSpec required")

    override fun initialize(params: AlgorithmParameterSpec?, random: SecureRandom?) {
        spec = keyGenSpec(params)
    }

    override fun generateKeyPair(): KeyPair {
        val spec = spec ?: throw IllegalStateException("Not initialized")
        val generator = KeyPairGenerator.getInstance("RSA")
        // Without a size in the spec the device makes a 2048-bit key.
        generator.initialize(if (spec.keySize > 0) spec.keySize else 2048)
        // Only the spec's size and alias count: its purposes, paddings, digests and authentication
        // rules are ignored, while Android enforces them on each use of the key.
        val pair = generator.generateKeyPair()
        AndroidKeyStoreSpi.entries[spec.keystoreAlias] =
            AndroidKeyStoreSpi.Entry(pair.private, AndroidKeyStoreSpi.PublicKeyCertificate(pair.public))
        return pair
    }
}

class AndroidKeyStoreAesGenerator : KeyGeneratorSpi() {
    private var spec: KeyGenParameterSpec? = null

    override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("KeyGenParameterSpec required")

    override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("KeyGenParameterSpec required")

    override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
        spec = keyGenSpec(params)
    }

    override fun engineGenerateKey(): SecretKey {
        val spec = spec ?: throw IllegalStateException("Not initialized")
        val generator = KeyGenerator.getInstance("AES")
        if (spec.keySize > 0) generator.init(spec.keySize)
        val key = generator.generateKey()
        AndroidKeyStoreSpi.entries[spec.keystoreAlias] = AndroidKeyStoreSpi.Entry(key, null)
        return key
    }
}
