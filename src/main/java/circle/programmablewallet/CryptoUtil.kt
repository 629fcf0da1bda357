package circle.programmablewallet

import android.util.Base64
import android.util.Pair
import circle.programmablewallet.sdk.internal.api.model.EncryptPinHash
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.ByteArrayOutputStream
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object CryptoUtil {
    /**
     * Decrypts AES-GCM encrypted base64 string
     * @param sk The AES key as a `SecretKey`
     * @param message The base64 encoded encrypted message
     * @param unpadding Whether to remove PKCS#7 padding after decryption
     * @return The decrypted message as a `ByteArray`
     */
    fun decryptAesGcm(sk: SecretKey, message: String, unpadding: Boolean): ByteArray {
        return try {
            val decoded: ByteArray = Base64.decode(message, Base64.DEFAULT)
            // The decoded input is laid out as a 12-byte IV followed by the ciphertext and GCM
            // tag, which is the layout the encrypt methods produce. Input shorter than 12 bytes
            // fails on this copy.
            val iv = ByteArray(12)
            System.arraycopy(decoded, 0, iv, 0, 12)
            val encrypted = ByteArray(decoded.size - 12)
            System.arraycopy(decoded, 12, encrypted, 0, encrypted.size)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, sk, IvParameterSpec(iv))
            // doFinal checks the GCM tag first, so a wrong key or altered data throws here rather
            // than returning bytes.
            val decrypted = cipher.doFinal(encrypted)
            // Padding is stripped only after the tag has been verified.
            if (unpadding) removePadding(decrypted) else decrypted
        } catch (th: Exception) {
            CircleLogger.error("CryptoUtil", "AES decrypt failed", th)
            // Every failure, including a tag mismatch, is logged and rethrown as an unchecked
            // RuntimeException.
            throw RuntimeException(th)
        }
    }

    /**
     * Encrypts message using AES-GCM with a random 12-byte IV, returns base64 encoded result as `String`
     * @param sk The AES key as a `SecretKey`
     * @param message The message as a `ByteArray` to be encrypted
     * @return The base64 encoded encrypted message as a `String`
     */
    fun encryptAesGcm(sk: SecretKey, message: ByteArray): String {
        return try {
            val iv = ByteArray(12)
            // A fresh random IV is made for every call, because reusing an IV with the same key
            // under GCM breaks both secrecy and the tag.
            SecureRandom().nextBytes(iv)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, sk, IvParameterSpec(iv))
            val encrypted = cipher.doFinal(message)
            // The result is base64 of IV plus ciphertext plus tag. For example, a 5-byte message
            // gives 12 + 5 + 16 = 33 bytes, or 44 base64 characters.
            Base64.encodeToString(
                concatBytes(iv, encrypted),
                Base64.NO_WRAP
            )
        } catch (th: Exception) {
            CircleLogger.error("CryptoUtil", "AES encrypt failed", th)
            throw RuntimeException(th)
        }
    }

    /**
     * Encrypts message using AES-GCM with a random 12-byte IV and PKCS#7 padding, returns a base64-encoded string
     * @param sk The AES key as a `SecretKey`
     * @param message The message as a `ByteArray` to be encrypted
     * @return The base64 encoded encrypted message as a `String`
     */
    fun encryptAesGcmPadded(sk: SecretKey, message: ByteArray): String {
        return try {
            val iv = ByteArray(12)
            SecureRandom().nextBytes(iv)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, sk, IvParameterSpec(iv))
            // Padding always adds 1 to 16 bytes, so a 16-byte message becomes 32 bytes.
            // decryptAesGcm with unpadding set to true reverses this.
            val padded = pkcs7Pad(message, 16)
            val encrypted = cipher.doFinal(padded)
            Base64.encodeToString(
                concatBytes(iv, encrypted),
                Base64.NO_WRAP
            )
        } catch (th: Exception) {
            CircleLogger.error("CryptoUtil", "AES encrypt failed", th)
            throw RuntimeException(th)
        }
    }

    /**
     * Encrypts PIN hash with AES-GCM and RSA-OAEP using the provided public key, returns a Base64-encoded JSON string
     * @param pinHash The PIN hash as a `String`
     * @param publicKey The RSA public key in PEM format as a `String`
     * @return The Base64-encoded JSON string containing the encrypted PIN and session key
     */
    @Throws(UnsupportedEncodingException::class)
    fun encryptPinHash(pinHash: String, publicKey: String): String {
        // 32 characters drawn from 62 alphanumerics give 32 UTF-8 bytes, so encryptAesWithKey uses
        // this as a 256-bit AES key.
        val sessionKey = randomAlphanumeric(32)
        val pinhashStruct = EncryptPinHash.PinhashStruct(pinHash)
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val pinhashAdapter = moshi.adapter(EncryptPinHash.PinhashStruct::class.java)
        val encryptPinHashAdapter =
            moshi.adapter(EncryptPinHash::class.java)
        val pinHashStr = pinhashAdapter.toJson(pinhashStruct)
        // Only the session key is RSA-encrypted, so the holder of the private key recovers it and
        // then decrypts this AES payload.
        val encryptedPinHash = encryptAesWithKey(sessionKey, pinHashStr, false)
        val rsaEncryptedSessionKey = rsaEncrypt(publicKey, sessionKey)
        val hashType = EncryptPinHash(encryptedPinHash, rsaEncryptedSessionKey)
        val hashJson = encryptPinHashAdapter.toJson(hashType)
        // The final JSON is base64-encoded with NO_WRAP, so the string has no line breaks.
        return Base64.encodeToString(
            hashJson.toByteArray(StandardCharsets.UTF_8),
            Base64.NO_WRAP
        )
    }

    /**
     * Encrypts message with AES-GCM using the given key, optionally with PKCS#7 padding
     * @param key The AES key as a `ByteArray`
     * @param message The message as a `ByteArray` to be encrypted
     * @param withPadding Whether to apply PKCS#7 padding before encryption
     * @return The base64 encoded encrypted message as a `String`
     */
    fun encryptAes(key: ByteArray, message: ByteArray, withPadding: Boolean): String {
        return try {
            val sk: SecretKey = SecretKeySpec(key, "AES")
            if (withPadding) encryptAesGcmPadded(
                sk,
                message
            ) else encryptAesGcm(sk, message)
        } catch (th: Exception) {
            CircleLogger.error("CryptoUtil", "AES encrypt failed", th)
            throw RuntimeException(th)
        }
    }

    /**
     * Encrypts the UTF-8 bytes of message with AES-GCM, using the UTF-8 bytes of key as the AES key
     * @param key The AES key as a `String`
     * @param message The message as a `String` to be encrypted
     * @param withPadding Whether to apply PKCS#7 padding before encryption
     * @return The base64 encoded encrypted message as a `String`
     */
    fun encryptAesWithKey(key: String, message: String, withPadding: Boolean): String {
        // The key string's bytes are used as the raw AES key, so they must come to 16, 24 or 32
        // bytes or key setup fails.
        return encryptAes(key.toByteArray(), message.toByteArray(), withPadding)
    }

    /**
     * Decrypts AES-GCM encrypted base64 string
     * @param key The AES key as a `ByteArray`
     * @param message The base64 encoded encrypted message
     * @return The decrypted message as a `ByteArray`
     */
    fun decryptAesWithKey(key: ByteArray, message: String): ByteArray {
        return try {
            val sk: SecretKey = SecretKeySpec(key, "AES")
            decryptAesGcm(sk, message, false)
        } catch (th: Exception) {
            CircleLogger.error("CryptoUtil", "AES decrypt failed", th)
            throw RuntimeException(th)
        }
    }

    /**
     * Converts a UTF-8 string to a SHA-256 hash byte array
     * @param message The UTF-8 string to hash
     * @return The SHA-256 hash of the input message as a byte array
     */
    fun sha256Utf8(message: String): ByteArray {
        return sha256(message.toByteArray(StandardCharsets.UTF_8))
    }

    /**
     * Converts a byte array to a hexadecimal string
     *
     * @param bts The byte array to convert
     * @return The hexadecimal string representation of the byte array
     */
    fun toHexString(bts: ByteArray): String {
        val hexString = StringBuilder()
        for (b in bts) {
            // Masking with 0xff maps negative bytes to 0..255, so byte -1 becomes "ff".
            // Single-digit values get a leading zero to keep each byte two characters wide.
            val hex: String = Integer.toHexString(0xff and b.toInt())
            if (hex.length == 1) {
                hexString.append('0')
            }
            hexString.append(hex)
        }
        return hexString.toString().uppercase(Locale.getDefault())
    }

    /**
     * Computes the SHA-256 hash of the input message
     *
     * @param msgBytes The input byte array to hash
     * @return The SHA-256 hash of the input message
     */
    fun sha256(msgBytes: ByteArray): ByteArray {
        try {
            val digest: MessageDigest = MessageDigest.getInstance("SHA256")
            digest.update(msgBytes)
            return digest.digest()
        } catch (e: NoSuchAlgorithmException) {
            CircleLogger.error("CryptoUtil", "SHA256 hash failed", e)
            // Only NoSuchAlgorithmException is caught, and it is rethrown as RuntimeException.
            throw RuntimeException("SHA256 hash failed")
        }
    }

    /**
     * Prepares a secret key from a base64-encoded string
     *
     * @param decryptedKey The base64-encoded string representing the decrypted key
     * @return The secret key as a `SecretKey`
     */
    fun parseAesKey(decryptedKey: String): SecretKey {
        val decodedKey = Base64.decode(decryptedKey.toByteArray(), Base64.DEFAULT)
        // Only the first 32 bytes are used, which gives a 256-bit key. Decoded input shorter than
        // 32 bytes makes slice throw, and any extra bytes are ignored.
        val secretKeyBytes = decodedKey.slice(0..31)
        return SecretKeySpec(secretKeyBytes.toByteArray(), "AES")
    }

    /**
     * Hashes a PIN using SHA-256 and optionally also returns the hashes in hexadecimal format
     *
     * @param pin The PIN to hash
     * @param hex If true, the second pair holds the hexadecimal forms of the hashes
     * @return An array of pairs containing the hashed PIN and its hash in Base64 format
     */
    fun hashPin(pin: String, hex: Boolean): Array<Pair<String, String>> {
        val result: ByteArray = sha256(pin.toByteArray(StandardCharsets.UTF_8))
        val doubleHashed: ByteArray = sha256(result)

        if (hex) {
            // The second pair holds base64 of the 64-character uppercase hex digest, and base64 of
            // the hex of SHA-256 over that hex string.
            val hexed = toHexString(result)
            val hashedHex = toHexString(sha256Utf8(hexed))
            return arrayOf(
                Pair(
                    Base64.encodeToString(result, Base64.NO_WRAP),
                    Base64.encodeToString(doubleHashed, Base64.NO_WRAP)
                ),
                Pair(
                    Base64.encodeToString(hexed.toByteArray(), Base64.NO_WRAP),
                    Base64.encodeToString(hashedHex.toByteArray(), Base64.NO_WRAP)
                )
            )
        } else {
            // The second pair is always present, holding empty strings when hex is false, so
            // callers can index both entries.
            return arrayOf(
                Pair(
                    Base64.encodeToString(result, Base64.NO_WRAP),
                    Base64.encodeToString(doubleHashed, Base64.NO_WRAP)
                ),
                Pair("", "")
            )
        }
    }

    /**
     * Pads the input byte array using PKCS#7 padding to the specified block size
     *
     * @param src The input byte array to pad
     * @param blockSize The block size for padding in bytes
     * @return The padded byte array
     */
    fun pkcs7Pad(src: ByteArray, blockSize: Int): ByteArray {
        // With a block size of 16, a 10-byte input gets six 0x06 bytes and a 16-byte input gets a
        // full block of sixteen 0x10 bytes.
        val paddingSize = blockSize - (src.size % blockSize)
        val padding = ByteArray(paddingSize) { paddingSize.toByte() }
        return concatBytes(src, padding)
    }

    /**
     * Concatenates two byte arrays
     *
     * @param first The first byte array
     * @param second The second byte array to append
     * @return The concatenated byte array
     */
    fun concatBytes(first: ByteArray, second: ByteArray): ByteArray {
        try {
            ByteArrayOutputStream().use { output ->
                output.write(first)
                output.write(second)
                // This returns from inside use, so the stream is closed before the bytes reach the
                // caller.
                return output.toByteArray()
            }
        } catch (e: Exception) {
            CircleLogger.error("CryptoUtil", "concatBytes failed", e)
            throw RuntimeException(e)
        }
    }

    /**
     * Strips PEM headers from the input string
     *
     * @param pubKeyPem The input string containing PEM headers
     * @return The stripped string without PEM headers
     */
    fun stripPemHeaders(pubKeyPem: String): String {
        // BEGIN and END lines are removed only when a newline follows them. Line breaks left in
        // the body are passed on to Base64.decode.
        return pubKeyPem.replace(Regex("(-----BEGIN .*?PUBLIC KEY-----\n)|(-----END .*?PUBLIC KEY-----\n)"), "")
    }

    /**
     * Generates a random alphanumeric string of the specified length
     *
     * @param length The length of the generated string
     * @return A random alphanumeric string
     */
    fun randomAlphanumeric(length: Int): String {
        val chars = ('A'..'Z') + ('a'..'z') + ('0'..'9')
        val result = StringBuilder()
        val random = SecureRandom()
        while (result.length < length) {
            // nextInt with a bound picks uniformly among the 62 characters, so no character is
            // favoured.
            result.append(chars[random.nextInt(chars.size)])
        }
        return result.toString()
    }

    /**
     * Encrypts a string with RSA using the provided public key
     *
     * @param pubKeyPem The public key in PEM format
     * @param message The message to encrypt
     * @return The encrypted message as a Base64 string
     */
    fun rsaEncrypt(pubKeyPem: String, message: String): String {
        try {
            val publicKey: PublicKey = KeyFactory.getInstance("RSA")
                .generatePublic(
                    X509EncodedKeySpec(
                        Base64.decode(
                            stripPemHeaders(pubKeyPem),
                            Base64.DEFAULT
                        )
                    )
                )
            // OAEP with SHA-256 yields output as long as the modulus, for example 256 bytes for a
            // 2048-bit key, and it caps how long the message can be.
            val cipher = Cipher.getInstance("RSA/NONE/OAEPwithSHA-256andMGF1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            return Base64.encodeToString(
                cipher.doFinal(message.toByteArray(Charset.forName("UTF-8"))),
                Base64.NO_WRAP
            )
        } catch (th: Exception) {
            CircleLogger.error("CryptoUtil", "RSA encrypt failed", th)
            throw RuntimeException(th)
        }
    }

    /**
     * Removes padding from the input byte array, assuming PKCS#7 padding
     *
     * @param src The input byte array with padding
     * @return The byte array without padding
     */
    fun removePadding(src: ByteArray): ByteArray {
        // The last byte gives how many bytes to drop. For example, 20 bytes ending in 0x04 leave
        // 16 bytes.
        val blockSize = src[src.size - 1]
        val destSize = src.size - blockSize
        val dest = ByteArray(destSize)
        System.arraycopy(src, 0, dest, 0, destSize)
        return dest
    }
}
