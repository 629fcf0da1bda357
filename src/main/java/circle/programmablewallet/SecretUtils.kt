/*
 * Derives the PIN secret key from the current session token and the PIN user share. It also checks
 * a device share string against a hash of a user token subject plus a nonce. Both paths SHA-256
 * hash the joined text and encode the digest as single-line Base64.
 */
package circle.programmablewallet

import android.util.Base64
import circle.programmablewallet.sdk.api.ApiError
import java.util.regex.Pattern

internal object SecretUtils {

  fun hashAndEncode(
    userSecret: String,
    pinCodeUserShare: String,
  ): String {
    val hashedUserPart =
      Base64.encodeToString(
        CryptoUtil.sha256("$userSecret$pinCodeUserShare".toByteArray()),
        Base64.NO_WRAP,
      )

    return hashedUserPart
  }

  @Throws(ApiError::class)
  fun getSecretKey(callerKey: Int?): String {
    val newRegistry =
      SessionRegistry.getExecuteInstance()

    val registry = newRegistry.getSession(callerKey)

    val sessionToken = registry?.sessionToken
    val userPart = registry?.pinCodeUserShare

    // A null share also fails the isEncodedKey test, and either case throws the invalid-PIN error
    // before the session token is read.
    if (isEncodedKey(userPart).not() || userPart == null) {
      throw CommonErrors.invalidPinError
    }

    // A token such as "abc:xyz" yields "abc", while a token with no colon or with more than one is
    // used whole.
    val split = sessionToken?.split(":")
    val session = if (split?.size == 2) {
      split[0]
    } else sessionToken

    return session?.let { hashAndEncode(it, userPart) }
      ?: throw CommonErrors.loginInfoMissingError
  }

  fun isEncodedKey(text: String?): Boolean {
    val pattern = "^[A-Za-z0-9+\\/]{342}={2}$" // base64 encoded 256 bytes
    return text?.let {
      Pattern.matches(pattern, text)
    } ?: false
  }

  fun verifyDeviceShare(
    subOfUserToken: String?,
    deviceShareFullStr: String?
  ): Boolean {
    // The input is expected as "nonce:hash", and any other number of parts, including a null
    // input, returns false.
    val split = deviceShareFullStr?.split(":")

    if (split?.size == 2) {
      val inputNonce = split[0]
      val userDeviceShare = split[1]

      val inputHash = "$subOfUserToken$inputNonce"

      return userDeviceShare == Base64.encodeToString(
        CryptoUtil.sha256(inputHash.toByteArray()),
        Base64.NO_WRAP,
      )

    } else {
      return false
    }
  }
}
