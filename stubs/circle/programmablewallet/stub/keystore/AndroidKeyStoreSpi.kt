// Stands in for the device's Android KeyStore: the key entries, kept in memory for the process.
package circle.programmablewallet.stub.keystore

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.PublicKey
import java.security.cert.Certificate
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap

class AndroidKeyStoreSpi : KeyStoreSpi() {
    /** A key under its alias; a key pair's public half travels in its certificate. */
    class Entry(val key: Key, val certificate: Certificate?, val created: Date = Date())

    /** Carries the public key of a key pair, as the device's key store hands it out. */
    class PublicKeyCertificate(private val publicKey: PublicKey) : Certificate("PublicKey") {
        /**
         * Android gives a generated key pair a self-signed X.509 certificate; this one is no
         * X509Certificate and cannot be verified.
         */
        override fun getPublicKey(): PublicKey = publicKey
        override fun getEncoded(): ByteArray = publicKey.encoded
        override fun verify(key: PublicKey) = throw UnsupportedOperationException()
        override fun verify(key: PublicKey, sigProvider: String) = throw UnsupportedOperationException()
        override fun toString(): String = "PublicKeyCertificate(${publicKey.algorithm})"
    }

    companion object {
        /** Every KeyStore.getInstance("AndroidKeyStore") sees the same entries, as on the device. */
        val entries = ConcurrentHashMap<String, Entry>()
    }

    override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException()
    override fun engineGetKey(alias: String, password: CharArray?): Key? = entries[alias]?.key
    override fun engineGetCertificate(alias: String): Certificate? = entries[alias]?.certificate
    override fun engineGetCertificateChain(alias: String): Array<Certificate>? = entries[alias]?.certificate?.let { arrayOf(it) }
    override fun engineGetCreationDate(alias: String): Date? = entries[alias]?.created
    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
        // Any key is kept, a private key even without a certificate chain, which Android's key
        // store refuses.
        entries[alias] = Entry(key, chain?.firstOrNull())
    }
    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
    override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
    override fun engineDeleteEntry(alias: String) {
        entries.remove(alias)
    }
    override fun engineAliases(): Enumeration<String> = Collections.enumeration(entries.keys.toList())
    override fun engineContainsAlias(alias: String): Boolean = entries.containsKey(alias)
    override fun engineSize(): Int = entries.size
    override fun engineIsKeyEntry(alias: String): Boolean = entries.containsKey(alias)
    override fun engineIsCertificateEntry(alias: String): Boolean = false
    override fun engineGetCertificateAlias(cert: Certificate): String? = entries.entries.firstOrNull { it.value.certificate == cert }?.key
}
