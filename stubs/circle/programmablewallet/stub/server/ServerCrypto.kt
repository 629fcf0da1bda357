// Stand-in for the wallet back end (the REST service the SDK calls at Configuration.endPoint), which
// this project does not hold: the crypto its replacement server needs (body and PIN-hash decryption,
// tokens, per-user signing keys), on plain JDK classes.
package circle.programmablewallet.stub.server

import com.squareup.moshi.Moshi
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.spec.MGF1ParameterSpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.crypto.spec.SecretKeySpec

internal object ServerCrypto {
    val random = SecureRandom()
    private val anyAdapter = Moshi.Builder().build().adapter(Any::class.java)
    private val jwtSecret = randomBytes(32)

    fun randomBytes(size: Int): ByteArray = ByteArray(size).also { random.nextBytes(it) }

    fun randomChars(size: Int, chars: String): String =
        String(CharArray(size) { chars[random.nextInt(chars.length)] })

    fun b64(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

    fun unb64(text: String): ByteArray = Base64.getMimeDecoder().decode(text.trim())

    fun sha256(bytes: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(bytes)

    fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    fun toJson(value: Any?): String = anyAdapter.toJson(value)

    @Suppress("UNCHECKED_CAST")
    fun parseObject(json: String): Map<String, Any?> =
        anyAdapter.fromJson(json) as? Map<String, Any?> ?: throw IllegalArgumentException("not a JSON object")

    /** AES-GCM as the SDK lays it out: base64(iv12 || ciphertext || tag16), no AAD. */
    fun aesEncrypt(key: ByteArray, plain: ByteArray): String {
        val iv = randomBytes(12)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        return b64(iv + cipher.doFinal(plain))
    }

    fun aesDecrypt(key: ByteArray, message: String): ByteArray {
        val all = unb64(message)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, all, 0, 12))
        return cipher.doFinal(all, 12, all.size - 12)
    }

    fun newRsaKeyPair(): KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

    /**
     * Opens what the SDK's encryptPinHash made: base64 of {"pinhash_struct","otkey"}, where otkey is
     * the AES key under RSA-OAEP (SHA-256, MGF1 SHA-256) and pinhash_struct is {"pinhash":X} under
     * that key. Gives X.
     */
    fun openPinHash(privateKey: PrivateKey, encrypted: String): String {
        val outer = parseObject(String(unb64(encrypted), Charsets.UTF_8))
        val rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
        rsa.init(
            Cipher.DECRYPT_MODE, privateKey,
            OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT)
        )
        val sessionKey = rsa.doFinal(unb64(outer["otkey"] as String))
        val inner = parseObject(String(aesDecrypt(sessionKey, outer["pinhash_struct"] as String), Charsets.UTF_8))
        return inner["pinhash"] as String
    }

    /** header.payload.signature, URL-safe base64; the payload carries the claims the SDK reads. */
    fun jwt(claims: Map<String, Any?>): String {
        val enc = Base64.getUrlEncoder().withoutPadding()
        val head = enc.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val body = enc.encodeToString(toJson(claims).toByteArray())
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(jwtSecret, "HmacSHA256"))
        return "$head.$body.${enc.encodeToString(mac.doFinal("$head.$body".toByteArray()))}"
    }

    /** "0x"-prefixed hex is taken as bytes, anything else as its UTF-8 text. */
    fun hexOrText(value: String): ByteArray =
        if (Regex("0x([0-9a-fA-F]{2})*").matches(value)) {
            ByteArray((value.length - 2) / 2) { value.substring(2 + it * 2, 4 + it * 2).toInt(16).toByte() }
        } else value.toByteArray(Charsets.UTF_8)
}

/** ECDSA over secp256k1 (the wallets' curve), so that a signature carries r, s and the recovery v. */
internal object Secp256k1 {
    private class Point(val x: BigInteger, val y: BigInteger)

    private val P = BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFC2F", 16)
    val N = BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEBAAEDCE6AF48A03BBFD25E8CD0364141", 16)
    private val G = Point(
        BigInteger("79BE667EF9DCBBAC55A06295CE870B07029BFCDB2DCE28D959F2815B16F81798", 16),
        BigInteger("483ADA7726A3C4655DA4FBFC0E1108A8FD17B448A68554199C47D08FFB10D4B8", 16)
    )

    private fun add(a: Point?, b: Point?): Point? {
        if (a == null) return b
        if (b == null) return a
        val lambda = if (a.x == b.x) {
            if ((a.y + b.y).mod(P).signum() == 0) return null
            a.x.pow(2).multiply(BigInteger.valueOf(3)).multiply(a.y.shiftLeft(1).modInverse(P))
        } else {
            (b.y - a.y).multiply((b.x - a.x).modInverse(P))
        }.mod(P)
        val x = (lambda.pow(2) - a.x - b.x).mod(P)
        return Point(x, (lambda.multiply(a.x - x) - a.y).mod(P))
    }

    private fun multiply(k: BigInteger, point: Point): Point? {
        var result: Point? = null
        var addend: Point? = point
        for (i in 0 until k.bitLength()) {
            if (k.testBit(i)) result = add(result, addend)
            addend = add(addend, addend)
        }
        return result
    }

    fun newPrivateKey(): BigInteger {
        var d: BigInteger
        do {
            d = BigInteger(1, ServerCrypto.randomBytes(32))
        } while (d.signum() == 0 || d >= N)
        return d
    }

    /** Uncompressed public key, hex: 04 || x || y. */
    fun publicKey(d: BigInteger): String = multiply(d, G)!!.let { "04%064x%064x".format(it.x, it.y) }

    /** Signs a 32-byte digest: r, s (low-s) and v = 27 + recovery id. */
    fun sign(d: BigInteger, digest: ByteArray): Triple<BigInteger, BigInteger, Int> {
        val z = BigInteger(1, digest)
        while (true) {
            val k = newPrivateKey()
            val point = multiply(k, G)!!
            val r = point.x.mod(N)
            var s = k.modInverse(N).multiply(z + r.multiply(d)).mod(N)
            if (r.signum() == 0 || s.signum() == 0) continue
            var recovery = if (point.y.testBit(0)) 1 else 0
            if (s > N.shiftRight(1)) {
                s = N - s
                recovery = recovery xor 1
            }
            return Triple(r, s, 27 + recovery)
        }
    }
}
