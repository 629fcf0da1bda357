/*
 * Bundles a caller's token, encryption key and typed callback with session and challenge values
 * that are assigned later.
 */
package circle.programmablewallet

data class CallerInfo<C>(
    val userOrDeviceToken: String?,
    val encryptionKey: String?,
    val callback:C
) {
    /**
     * Body properties are left out of the data class's equals, hashCode, copy and toString.
     */
    var sessionToken:String? = null
    var refreshToken:String?=null
    var challengeId:String? = null
    var authToken:String? = null
    var publicKey:String? = null
    var pinCodeUserShare:String? = null
}
