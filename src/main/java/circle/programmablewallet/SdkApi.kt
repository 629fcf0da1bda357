/*
 * Declares the Retrofit endpoints the SDK calls for social login, email OTP checks, challenge
 * lookup and approval, SDK config, storage keys, and security answer and PIN verification. Each
 * call is a suspend function that returns the raw Response, so callers must check the HTTP status
 * and error body themselves. Every endpoint takes the same three headers: an Authorization value,
 * a user token in X-User-Token and an integer callerKey.
 */
package circle.programmablewallet

import circle.programmablewallet.sdk.internal.api.model.ApproveReq
import circle.programmablewallet.sdk.internal.api.model.ApproveResp
import circle.programmablewallet.sdk.internal.api.model.GetChallengeResp
import circle.programmablewallet.sdk.internal.api.model.GetSdkConfigResp
import circle.programmablewallet.sdk.internal.api.model.GetStorageKeyResp
import circle.programmablewallet.sdk.internal.api.model.PerformLoginReq
import circle.programmablewallet.sdk.internal.api.model.PerformLoginResp
import circle.programmablewallet.sdk.internal.api.model.VerifyAnswerReq
import circle.programmablewallet.sdk.internal.api.model.VerifyOtpReq
import circle.programmablewallet.sdk.internal.api.model.VerifyOtpResp
import circle.programmablewallet.sdk.internal.api.model.VerifyPinReq
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

internal interface SdkApi {
    /**
     * Only this call and verifyOtp add a fixed X-CALLER-INSTANCE header alongside the three
     * per-call headers.
     */
    @POST("sdk/users/social")
    @Headers("X-CALLER-INSTANCE: Social")
    suspend fun performLogin(
        @Body body: PerformLoginReq,
        @Header("Authorization") authorization: String,
        @Header("X-User-Token") userToken: String,
        @Header("callerKey") callerKey: Int,
    ): Response<PerformLoginResp>

    @POST("sdk/users/email/verifyOTP")
    @Headers("X-CALLER-INSTANCE: VerifyOtp")
    suspend fun verifyOtp(
        @Body body: VerifyOtpReq,
        @Header("Authorization") authorization: String,
        @Header("X-User-Token") userToken: String,
        @Header("callerKey") callerKey: Int,
    ): Response<VerifyOtpResp>

    /**
     * The challenge id fills the {id} path segment, which Retrofit URL-encodes by default.
     */
    @POST("sdk/user/challenges/{id}/approve")
    suspend fun approveChallenge(
        @Path("id") challengeId: String,
        @Body body: ApproveReq,
        @Header("Authorization") authorization: String,
        @Header("X-User-Token") userToken: String,
        @Header("callerKey") callerKey: Int,
    ): Response<ApproveResp>

    /**
     * GET requests carry no body, only the common headers.
     */
    @GET("sdk/users/entity/config")
    suspend fun getSdkConfig(
        @Header("Authorization") authorization: String,
        @Header("X-User-Token") userToken: String,
        @Header("callerKey") callerKey: Int,
    ): Response<GetSdkConfigResp>

    /**
     * Fetches one challenge by id, the same path that approveChallenge posts to with an /approve
     * suffix.
     */
    @GET("sdk/user/challenges/{id}")
    suspend fun getChallenge(
        @Path("id") challengeId: String,
        @Header("Authorization") authorization: String,
        @Header("X-User-Token") userToken: String,
        @Header("callerKey") callerKey: Int,
    ): Response<GetChallengeResp>

    @GET("sdk/users/storageKey")
    suspend fun getStorageKey(
        @Header("Authorization") authorization: String,
        @Header("X-User-Token") userToken: String,
        @Header("callerKey") callerKey: Int,
    ): Response<GetStorageKeyResp>

    /**
     * Both verification calls decode their reply as WalletMarker rather than a dedicated response
     * type.
     */
    @POST("sdk/user/securityanswers/verify")
    suspend fun verifySecurityAnswer(
        @Body body: VerifyAnswerReq,
        @Header("Authorization") authorization: String,
        @Header("X-User-Token") userToken: String,
        @Header("callerKey") callerKey: Int,
    ): Response<WalletMarker>

    @POST("sdk/user/pin/verify")
    suspend fun verifyPin(
        @Body body: VerifyPinReq,
        @Header("Authorization") authorization: String,
        @Header("X-User-Token") userToken: String,
        @Header("callerKey") callerKey: Int,
    ): Response<WalletMarker>
}
