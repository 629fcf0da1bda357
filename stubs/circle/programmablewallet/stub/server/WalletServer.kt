// Stand-in for the wallet back end (the REST service the SDK calls at Configuration.endPoint), which
// this project does not hold: a small working server on 127.0.0.1 (a free port) that keeps devices,
// users, sessions, challenges and OTPs, decrypts the SDK's request bodies with the keys it issued,
// checks PIN hashes with the challenge's RSA key and the security answers, counts failures and locks,
// and answers with the JSON the SDK's models read. The app's own back end would create users, device
// tokens, OTP tokens and challenges server-to-server: those are plain methods here.
package circle.programmablewallet.stub.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigInteger
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyPair
import java.util.UUID

/** What the app's back end hands the SDK for a device: WalletSdk's deviceToken and deviceEncryptionKey. */
data class DeviceCredentials(val deviceToken: String, val deviceEncryptionKey: String)

/**
 * A user's session as the app's back end hands it on: userToken and encryptionKey for execute;
 * userSecret, storageKey and pinCodeUserShare only for SSO and EMAIL users.
 */
data class UserCredentials(
    val userId: String,
    val userToken: String,
    val encryptionKey: String,
    val refreshToken: String,
    val userSecret: String?,
    val storageKey: String?,
    val pinCodeUserShare: String?,
)

/** One request as the server saw it; userAgent is the decoded User-Agent header. */
data class SeenRequest(val method: String, val path: String, val userAgent: String?, val deviceId: String?)

class WalletServer @JvmOverloads constructor(
    /** The app id the SDK must be configured with (Configuration.appId); sent as X-App-Id. */
    val appId: String = UUID.randomUUID().toString(),
) : AutoCloseable {

    private class Fault(
        val status: Int,
        val code: Int,
        message: String,
        val constraints: Map<String, Any?> = emptyMap(),
    ) : Exception(message)

    /** Failed tries of a PIN or of the answers, and the lock they lead to. */
    private class Guard {
        var failures = 0
        var lockedUntil = 0L
    }

    private class User(val userId: String, val authMode: String, val email: String?, val name: String?) {
        val internalUserId: String = UUID.randomUUID().toString()
        val nonce: String = ServerCrypto.randomChars(16, ALPHANUMERIC)
        val storageKey: String = ServerCrypto.b64(ServerCrypto.randomBytes(32))
        val pinCodeUserShare: String = ServerCrypto.b64(ServerCrypto.randomBytes(256))
        val signingKey: BigInteger = Secp256k1.newPrivateKey()
        var pinHash: String? = null
        var additionalPinHash: String? = null
        var questions: List<String> = emptyList()
        var answerHashes: List<String> = emptyList()
        var answerHints: List<String> = emptyList()
        val pinGuard = Guard()
        val answerGuard = Guard()
        val isSocial get() = authMode != "PIN"

        /** "<nonce>:" + b64(SHA-256(sub + nonce)), the form the SDK checks against the token's sub. */
        val userSecret: String
            get() = "$nonce:" + ServerCrypto.b64(ServerCrypto.sha256((userId + nonce).toByteArray()))
    }

    private class Session(val user: User, val userToken: String, val encryptionKey: String, val refreshToken: String)

    private class Device(val deviceId: String, val encryptionKey: String)

    private class Otp(val user: User, val head: String, val code: String) {
        var failures = 0
    }

    private class Social(val user: User, val provider: String, val scope: List<String>) {
        val ssoUserUUID: String = UUID.randomUUID().toString()
    }

    private class Challenge(val id: String, val user: User, val type: String, val requests: List<Map<String, Any?>>) {
        val keys: KeyPair = ServerCrypto.newRsaKeyPair()
        var status = "PENDING"
        var answersVerified = false
    }

    private val users = HashMap<String, User>()
    private val sessions = HashMap<String, Session>()
    private val devices = HashMap<String, Device>()
    private val otps = HashMap<String, Otp>()
    private val socialTokens = HashMap<String, Social>()
    private val challenges = LinkedHashMap<String, Challenge>()
    private val seen = ArrayList<SeenRequest>()
    private var promptUI = false

    private val http: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)

    /** The endpoint to configure the SDK with (Configuration.endPoint); ends in "/". */
    val baseUrl: String
        get() = "http://127.0.0.1:${http.address.port}/"

    init {
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        http.start()
    }

    override fun close() = http.stop(0)

    // ---- Server-to-server calls of the app's own back end ----

    /** A device token and its encryption key for the SDK's device id (WalletSdk.getDeviceId). */
    @Synchronized
    fun createDeviceToken(deviceId: String): DeviceCredentials {
        val token = ServerCrypto.jwt(mapOf("sub" to deviceId, "jti" to UUID.randomUUID().toString()))
        val device = Device(deviceId, newKey())
        devices[token] = device
        return DeviceCredentials(token, device.encryptionKey)
    }

    /** A user who sets a PIN in the SDK's screens (authMode PIN). */
    @Synchronized
    @JvmOverloads
    fun createPinUser(userId: String = UUID.randomUUID().toString()): UserCredentials =
        credentials(newSession(addUser(User(userId, "PIN", null, null))))

    /** A social (SSO) user; provider tokens for it are registered with [registerProviderToken]. */
    @Synchronized
    @JvmOverloads
    fun createSsoUser(email: String? = null, name: String? = null): UserCredentials =
        credentials(newSession(addUser(User(UUID.randomUUID().toString(), "SSO", email, name))))

    /** An email user; it signs in through [createOtpToken] and the SDK's OTP screen. */
    @Synchronized
    fun createEmailUser(email: String): UserCredentials =
        credentials(newSession(addUser(User(UUID.randomUUID().toString(), "EMAIL", email, null))))

    /** Makes [token] of [provider] (Google, Facebook, Apple) sign in as the user [userId]. */
    @Synchronized
    @JvmOverloads
    fun registerProviderToken(provider: String, token: String, userId: String, scope: List<String> = listOf("email")) {
        socialTokens["$provider\n$token"] = Social(user(userId), provider, scope)
    }

    /** An OTP token (a JWT with an otpHead claim) for the user [userId]; its code is [otpCode]. */
    @Synchronized
    fun createOtpToken(userId: String): String {
        val head = ServerCrypto.randomChars(4, "ABCDEFGHIJKLMNOPQRSTUVWXYZ")
        val code = "%06d".format(ServerCrypto.random.nextInt(1_000_000))
        val user = user(userId)
        val token = ServerCrypto.jwt(
            mapOf("sub" to userId, "email" to user.email, "otpHead" to head, "jti" to UUID.randomUUID().toString())
        )
        otps[token] = Otp(user, head, code)
        return token
    }

    /** The six digits sent (by mail) for [otpToken]; the SDK sends them as "<otpHead>-<code>". */
    @Synchronized
    fun otpCode(otpToken: String): String = otps[otpToken]?.code ?: throw IllegalArgumentException("unknown OTP token")

    /**
     * A challenge of [type] for the user of [userToken], with its requests (keys as the SDK reads
     * them: "Message", "DestinationAddress", "Amounts", ...). RESTORE_PIN takes the user's questions
     * and hints. Gives the challengeId.
     */
    @Synchronized
    fun createChallenge(userToken: String, type: String, vararg requests: Map<String, Any?>): String {
        require(type in PIN_SETTING_TYPES || type in SIGNING_TYPES || type == "CHANGE_PIN" || type == "RESTORE_PIN") {
            "unknown challenge type $type"
        }
        val user = sessions[userToken]?.user ?: throw IllegalArgumentException("unknown user token")
        val list = requests.ifEmpty { arrayOf(emptyMap()) }.map { request ->
            val map = LinkedHashMap<String, Any?>()
            map["type"] = type
            map.putAll(request)
            if (type == "RESTORE_PIN") {
                check(user.questions.isNotEmpty()) { "the user has no security questions" }
                map["questions"] = user.questions
                map["answerHint"] = user.answerHints
            }
            map
        }
        val challenge = Challenge(UUID.randomUUID().toString(), user, type, list)
        challenges[challenge.id] = challenge
        return challenge.id
    }

    /** The entity's setting: whether SSO/EMAIL users confirm signing on a screen. */
    @Synchronized
    fun setPromptUI(promptUI: Boolean) {
        this.promptUI = promptUI
    }

    /** PENDING until approved, then COMPLETE. */
    @Synchronized
    fun challengeStatus(challengeId: String): String? = challenges[challengeId]?.status

    /** The public key (hex, 04||x||y) of the user's signing key, to check signatures with. */
    @Synchronized
    fun signerPublicKey(userId: String): String = Secp256k1.publicKey(user(userId).signingKey)

    /** Every request received so far, in order. */
    @Synchronized
    fun seenRequests(): List<SeenRequest> = ArrayList(seen)

    private fun addUser(user: User): User {
        require(user.userId !in users) { "user ${user.userId} exists" }
        users[user.userId] = user
        return user
    }

    private fun user(userId: String) = users[userId] ?: throw IllegalArgumentException("unknown user $userId")

    private fun newKey() = ServerCrypto.b64(ServerCrypto.randomBytes(32))

    private fun newSession(user: User): Session {
        val token = ServerCrypto.jwt(
            mapOf(
                "sub" to user.userId,
                "internalUserId" to user.internalUserId,
                "authMode" to user.authMode,
                "iat" to System.currentTimeMillis() / 1000,
                "jti" to UUID.randomUUID().toString(),
            )
        )
        val session = Session(user, token, newKey(), ServerCrypto.b64(ServerCrypto.randomBytes(24)))
        sessions[token] = session
        return session
    }

    private fun credentials(s: Session) = UserCredentials(
        s.user.userId, s.userToken, s.encryptionKey, s.refreshToken,
        s.user.userSecret.takeIf { s.user.isSocial },
        s.user.storageKey.takeIf { s.user.isSocial },
        s.user.pinCodeUserShare.takeIf { s.user.isSocial },
    )

    // ---- HTTP ----

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        var status = 200
        val response = try {
            val headers = exchange.requestHeaders
            val method = exchange.requestMethod
            val segments = exchange.requestURI.rawPath.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
            val path = segments.joinToString("/")
            val deviceId = headers.getFirst("X-Device-Id")?.let { URLDecoder.decode(it, "UTF-8") }
            seen += SeenRequest(method, "/$path", headers.getFirst("User-Agent")?.let { URLDecoder.decode(it, "UTF-8") }, deviceId)
            if (headers.getFirst("X-App-Id")?.let { URLDecoder.decode(it, "UTF-8") } != appId) {
                throw Fault(403, INCORRECT_APP_ID, "Incorrect app id")
            }
            val token = headers.getFirst("X-User-Token") ?: headers.getFirst("Authorization")?.removePrefix("Bearer ")
                ?: throw Fault(401, USER_TOKEN_NOT_FOUND, "Missing token")
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)

            val (key, result) = if (method == "POST" && path.startsWith("sdk/users/")) {
                val device = devices[token] ?: throw Fault(401, INVALID_USER_TOKEN, "Unknown device token")
                if (device.deviceId != deviceId) throw Fault(403, INCORRECT_DEVICE_ID, "Incorrect device id")
                val request = decrypt(body, device.encryptionKey)
                device.encryptionKey to when (path) {
                    "sdk/users/social" -> socialLogin(request)
                    "sdk/users/email/verifyOTP" -> verifyOtp(request)
                    else -> throw Fault(404, API_PARAMETER_INVALID, "No such path: $method /$path")
                }
            } else {
                val session = sessions[token] ?: throw Fault(401, INVALID_USER_TOKEN, "Unknown user token")
                val request = if (method == "POST") decrypt(body, session.encryptionKey) else emptyMap()
                session.encryptionKey to when {
                    method == "GET" && path == "sdk/users/entity/config" -> mapOf("promptUI" to promptUI)
                    method == "GET" && path == "sdk/users/storageKey" -> mapOf("storageKey" to session.user.storageKey)
                    method == "GET" && segments.size == 4 && path.startsWith("sdk/user/challenges/") ->
                        challengeJson(challenge(session, segments[3]))
                    method == "POST" && segments.size == 5 && path.startsWith("sdk/user/challenges/") &&
                        segments[4] == "approve" -> approve(challenge(session, segments[3]), request)
                    method == "POST" && path == "sdk/user/securityanswers/verify" -> verifyAnswers(session.user, request)
                    method == "POST" && path == "sdk/user/pin/verify" -> verifyPin(session.user, request)
                    else -> throw Fault(404, API_PARAMETER_INVALID, "No such path: $method /$path")
                }
            }
            // Success bodies go back encrypted with the key of the request's device or session.
            mapOf("data" to mapOf("encrypt" to ServerCrypto.aesEncrypt(ServerCrypto.unb64(key), ServerCrypto.toJson(result).toByteArray())))
        } catch (fault: Fault) {
            status = fault.status
            errorJson(fault.code, fault.message ?: "", fault.constraints)
        } catch (e: Exception) {
            status = 400
            errorJson(API_PARAMETER_INVALID, "Invalid request: $e", emptyMap())
        }
        val bytes = ServerCrypto.toJson(response).toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun errorJson(code: Int, message: String, constraints: Map<String, Any?>) = mapOf(
        "code" to code,
        "message" to message,
        "errors" to listOf(
            mapOf("constraints" to constraints, "error" to "", "location" to "", "message" to message)
        ),
    )

    private fun decrypt(body: String, key: String): Map<String, Any?> {
        val plain = try {
            ServerCrypto.aesDecrypt(ServerCrypto.unb64(key), body)
        } catch (e: Exception) {
            throw Fault(403, INVALID_ENCRYPTION_KEY, "Body not encrypted with the issued key")
        }
        return ServerCrypto.parseObject(String(plain, Charsets.UTF_8))
    }

    // ---- Endpoints ----

    private fun loginJson(session: Session): Map<String, Any?> = mapOf(
        "userToken" to session.userToken,
        "encryptionKey" to session.encryptionKey,
        "userID" to session.user.userId,
        "userSecret" to session.user.userSecret,
        "refreshToken" to session.refreshToken,
        "storageKey" to session.user.storageKey,
    )

    private fun socialLogin(request: Map<String, Any?>): Map<String, Any?> {
        val social = socialTokens["${request["provider"]}\n${request["token"]}"]
            ?: throw Fault(401, SOCIAL_LOGIN_FAILED, "The ${request["provider"]} token is not accepted")
        val user = social.user
        return loginJson(newSession(user)) + mapOf(
            "oauthInfo" to mapOf(
                "provider" to social.provider,
                "scope" to social.scope,
                "ssoUserUUID" to social.ssoUserUUID,
                "ssoUserInfo" to mapOf("name" to user.name, "email" to user.email),
            )
        )
    }

    private fun verifyOtp(request: Map<String, Any?>): Map<String, Any?> {
        val token = request["otpToken"] as? String
        val otp = otps[token] ?: throw Fault(400, API_PARAMETER_INVALID, "Invalid or used OTP token")
        if (request["otp"] != "${otp.head}-${otp.code}") {
            otp.failures++
            if (otp.failures >= MAX_ATTEMPTS) otps.remove(token)
            throw Fault(400, API_PARAMETER_INVALID, "Incorrect OTP", mapOf("remain_cnt" to MAX_ATTEMPTS - otp.failures))
        }
        otps.remove(token)
        return loginJson(newSession(otp.user))
    }

    private fun challenge(session: Session, id: String): Challenge =
        challenges[id]?.takeIf { it.user === session.user }
            ?: throw Fault(404, INVALID_CHALLENGE_ID, "No challenge $id for this user")

    private fun challengeJson(c: Challenge): Map<String, Any?> = mapOf(
        "challengeId" to c.id,
        "status" to c.status,
        "apiType" to c.type,
        "requests" to c.requests,
        "publicKey" to ServerCrypto.b64(c.keys.public.encoded),
        "pinCodeUserShare" to c.user.pinCodeUserShare.takeIf { c.user.isSocial },
    )

    private fun approve(c: Challenge, request: Map<String, Any?>): Map<String, Any?> {
        if (c.status != "PENDING") throw Fault(400, INVALID_CHALLENGE_ID, "The challenge is ${c.status}")
        val user = c.user
        var data: Map<String, Any?>? = null
        when (c.type) {
            in PIN_SETTING_TYPES -> {
                if (user.pinHash != null) throw Fault(400, USER_HAS_SET_PIN, "The user has set a PIN")
                val pin = openPin(c, request["pinhash"], request["hashPinhash"])
                val questions = strings(request["questions"])
                val answers = strings(request["answers"])
                if (questions.isEmpty() || questions.size != answers.size) {
                    throw Fault(400, INVALID_APPROVE_CONTENT, "Questions and answers do not match")
                }
                setPin(user, pin)
                user.questions = questions
                user.answerHashes = answers.map(::answerHash)
                user.answerHints = strings(request["answerHint"])
            }
            "CHANGE_PIN" -> {
                checkPin(user, primaryHash(openPin(c, request["pinhash"], request["hashPinhash"])), openAdditional(c, request))
                setPin(user, openPin(c, request["newPinhash"], request["hashNewPinhash"]))
            }
            "RESTORE_PIN" -> {
                if (!c.answersVerified) checkAnswers(user, request["answers"])
                setPin(user, openPin(c, request["newPinhash"], request["hashNewPinhash"]))
                user.pinGuard.failures = 0
                user.pinGuard.lockedUntil = 0
            }
            else -> {
                checkPin(user, primaryHash(openPin(c, request["pinhash"], request["hashPinhash"])), openAdditional(c, request))
                data = sign(c)
            }
        }
        c.status = "COMPLETE"
        return mapOf("status" to c.status, "data" to data)
    }

    private fun verifyAnswers(user: User, request: Map<String, Any?>): Map<String, Any?> {
        val c = challenges.values.lastOrNull { it.user === user && it.type == "RESTORE_PIN" && it.status == "PENDING" }
            ?: throw Fault(400, INVALID_CHALLENGE_ID, "No pending RESTORE_PIN challenge")
        checkAnswers(user, request["answers"])
        c.answersVerified = true
        return emptyMap()
    }

    /** SET_BIOMETRICS_PIN and the old PIN of CHANGE_PIN: the hashes come unencrypted. */
    private fun verifyPin(user: User, request: Map<String, Any?>): Map<String, Any?> {
        val additional = (request["additionalPinhash"] as? Map<*, *>)?.get("hashPinhash") as? String
        checkPin(user, request["hashPinhash"] as? String, additional?.ifEmpty { null })
        return emptyMap()
    }

    // ---- PINs and answers ----

    /** Opens an encrypted primary PIN hash (X = b64(SHA-256(PIN))) and checks it against its hash. */
    private fun openPin(c: Challenge, encrypted: Any?, hash: Any?): ByteArray {
        if (encrypted !is String || hash !is String) throw Fault(400, INVALID_APPROVE_CONTENT, "Missing PIN hash")
        val h = ServerCrypto.unb64(ServerCrypto.openPinHash(c.keys.private, encrypted))
        if (primaryHash(h) != hash) {
            throw Fault(400, INVALID_APPROVE_CONTENT, "The PIN hash does not match its hash")
        }
        return h
    }

    /** Opens additionalPinhash (X = b64(uppercase hex of SHA-256(PIN))); gives its hashPinhash. */
    private fun openAdditional(c: Challenge, request: Map<String, Any?>): String? {
        val additional = request["additionalPinhash"] as? Map<*, *> ?: return null
        val encrypted = (additional["pinHash"] as? String)?.ifEmpty { null } ?: return null
        val hexPin = String(ServerCrypto.unb64(ServerCrypto.openPinHash(c.keys.private, encrypted)), Charsets.UTF_8)
        val hash = additionalHash(hexPin)
        if (hash != additional["hashPinhash"]) {
            throw Fault(400, INVALID_APPROVE_CONTENT, "The additional PIN hash does not match its hash")
        }
        return hash
    }

    private fun primaryHash(h: ByteArray) = ServerCrypto.b64(ServerCrypto.sha256(h))

    private fun additionalHash(hexPin: String) = ServerCrypto.b64(
        ServerCrypto.hex(ServerCrypto.sha256(hexPin.toByteArray())).uppercase().toByteArray()
    )

    private fun setPin(user: User, h: ByteArray) {
        user.pinHash = primaryHash(h)
        user.additionalPinHash = additionalHash(ServerCrypto.hex(h).uppercase())
    }

    private fun checkPin(user: User, hash: String?, additional: String?) {
        if (user.pinHash == null) throw Fault(400, USER_DOES_NOT_SET_PIN_YET, "The user has not set a PIN")
        guard(
            user.pinGuard, hash == user.pinHash && (additional == null || additional == user.additionalPinHash),
            INCORRECT_USER_PIN, USER_PIN_LOCKED, "PIN"
        )
    }

    private fun answerHash(answer: String) = ServerCrypto.b64(ServerCrypto.sha256(answer.toByteArray()))

    private fun checkAnswers(user: User, answers: Any?) {
        val given = strings(answers)
        val right = given.size == user.answerHashes.size &&
            given.map(::answerHash).zip(user.answerHashes).all { (a, b) -> a == b }
        guard(user.answerGuard, right, INCORRECT_SECURITY_ANSWERS, SECURITY_ANSWERS_LOCKED, "security answers")
    }

    /** Counts a failed try; the last allowed one locks for LOCK_MINUTES. A lock refuses even right tries. */
    private fun guard(guard: Guard, right: Boolean, wrongCode: Int, lockCode: Int, what: String) {
        val now = System.currentTimeMillis()
        if (guard.lockedUntil > now) {
            val minutes = (guard.lockedUntil - now + 59_999) / 60_000
            throw Fault(403, lockCode, "The $what is locked", mapOf("remain_lock_minute" to minutes))
        }
        if (right) {
            guard.failures = 0
            return
        }
        guard.failures++
        if (guard.failures >= MAX_ATTEMPTS) {
            guard.failures = 0
            guard.lockedUntil = now + LOCK_MINUTES * 60_000
            throw Fault(403, lockCode, "The $what is locked", mapOf("remain_lock_minute" to LOCK_MINUTES))
        }
        throw Fault(400, wrongCode, "Incorrect $what", mapOf("remain_cnt" to MAX_ATTEMPTS - guard.failures))
    }

    private fun strings(value: Any?): List<String> = (value as? List<*>)?.map { it.toString() } ?: emptyList()

    // ---- Signing with the user's key ----

    private fun sign(c: Challenge): Map<String, Any?>? {
        val request = c.requests[0]
        return when (c.type) {
            "CREATE_WALLET", "WALLET_UPGRADE" -> null
            "SIGN_MESSAGE" -> {
                val message = ServerCrypto.hexOrText(request["Message"] as? String ?: "")
                signature(c.user, "\u0019Ethereum Signed Message:\n${message.size}".toByteArray() + message)
            }
            "SIGN_TYPEDDATA" -> signature(c.user, (request["Data"] as? String ?: "").toByteArray())
            else -> {
                // A transaction: the raw or JSON transaction given, or the request itself.
                val payload = (request["RawTransaction"] as? String)?.let(ServerCrypto::hexOrText)
                    ?: (request["Transaction"] as? String)?.toByteArray()
                    ?: ServerCrypto.toJson(request).toByteArray()
                val sig = signature(c.user, payload)
                // The signed transaction here is the payload followed by the 65 signature bytes r,
                // s, v, and txHash is its SHA-256; an Ethereum signed transaction is instead the
                // RLP encoding with v, r and s as fields, and its hash is Keccak-256.
                val signed = payload + ServerCrypto.hexOrText(sig["signature"] as String)
                sig + mapOf(
                    "signedTransaction" to "0x" + ServerCrypto.hex(signed),
                    "txHash" to "0x" + ServerCrypto.hex(ServerCrypto.sha256(signed)),
                )
            }
        }
    }

    private fun signature(user: User, content: ByteArray): Map<String, Any?> {
        // The digest is SHA-256 of the content; Ethereum hashes personal messages, typed data and
        // transactions with Keccak-256 (typed data after EIP-712 structuring), so recovering a
        // signer from these signatures on a real chain does not give this user's address.
        val (r, s, v) = Secp256k1.sign(user.signingKey, ServerCrypto.sha256(content))
        val rHex = "%064x".format(r)
        val sHex = "%064x".format(s)
        return mapOf(
            "signature" to "0x$rHex$sHex${"%02x".format(v)}",
            "r" to "0x$rHex",
            "s" to "0x$sHex",
            "v" to v.toString(),
        )
    }

    private companion object {
        const val ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        const val MAX_ATTEMPTS = 3
        const val LOCK_MINUTES = 30L

        val PIN_SETTING_TYPES = setOf("SET_PIN", "INITIALIZE", "SET_SECURITY_QUESTIONS")
        val SIGNING_TYPES = setOf(
            "CREATE_TRANSACTION", "SIGN_MESSAGE", "SIGN_TYPEDDATA", "SIGN_TRANSACTION", "CONTRACT_EXECUTION",
            "ACCELERATE_TRANSACTION", "CANCEL_TRANSACTION", "CREATE_WALLET", "WALLET_UPGRADE",
        )

        // The SDK's ApiError.ErrorCode values.
        const val API_PARAMETER_INVALID = 2
        const val USER_TOKEN_NOT_FOUND = 155103
        const val INVALID_USER_TOKEN = 155105
        const val USER_HAS_SET_PIN = 155107
        const val USER_DOES_NOT_SET_PIN_YET = 155110
        const val INCORRECT_USER_PIN = 155112
        const val INCORRECT_DEVICE_ID = 155113
        const val INCORRECT_APP_ID = 155114
        const val INCORRECT_SECURITY_ANSWERS = 155115
        const val INVALID_CHALLENGE_ID = 155116
        const val INVALID_APPROVE_CONTENT = 155117
        const val INVALID_ENCRYPTION_KEY = 155118
        const val USER_PIN_LOCKED = 155119
        const val SECURITY_ANSWERS_LOCKED = 155120
        const val SOCIAL_LOGIN_FAILED = 155720
    }
}
