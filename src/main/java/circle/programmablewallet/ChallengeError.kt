/*
 * Checks a challenge fetch result and returns the error to report, or null when the challenge can
 * proceed. A success must carry a challenge id and a non-empty request list whose first entry is
 * non-null. When PIN checking is asked for, a pending challenge must also hold a user share that
 * SecretUtils accepts.
 */
package circle.programmablewallet

import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.internal.api.model.GetChallengeResp

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

internal fun validateChallenge(result: ApiResult<GetChallengeResp>, checkPinCodeUserShare: Boolean): Throwable? {
    return when (result) {
        is ApiResult.SuccessResult -> {
            //Check the value returned by challenge
            val resultData = result.data
            // Any missing piece makes the response unusable, and the whole response is serialized
            // into the error text to show what arrived.
            if (resultData.challengeId == null
                    || resultData.requests == null
                    || resultData.requests?.size == 0
                    || resultData.requests?.get(0) == null
            ) {
                // If serialization throws, the exception message is put in the error text in place
                // of the JSON.
                val jsonData: String? = try {
                    val challengeInfoJson = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                        .adapter(GetChallengeResp::class.java)
                    challengeInfoJson.toJson(resultData)
                } catch (e: Exception) {
                    e.printStackTrace()
                    e.message
                }
                return ApiErrorDetail("Invalid response $jsonData", ApiError.ErrorCode.launchUiFailed)
            }

            //Check status if PIN is required
            if (checkPinCodeUserShare && resultData.status == "PENDING") //PENDING only
            {
                if (!SecretUtils.isEncodedKey(resultData.pinCodeUserShare)) {
                    return CommonErrors.invalidPinError
                }
            }
            return null
        }
        is ApiResult.EmptyResult<*> -> ApiErrorDetail("Invalid response empty", ApiError.ErrorCode.launchUiFailed)
        is ApiResult.ErrorResult -> {
            // A transport or server failure is passed through as its original exception.
            return result.exception
        }
    }
}
