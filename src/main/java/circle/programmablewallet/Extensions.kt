package circle.programmablewallet

import android.os.Parcelable
import circle.programmablewallet.sdk.internal.api.model.ChallengeRequest

fun Any.getSimpleClassName() = this::class.simpleName

/**
 * Casts each element to [ChallengeRequest]; a null array gives an empty one.
 */
fun Array<out Parcelable?>?.toChallengeRequests(): Array<ChallengeRequest> {
    // The cast throws ClassCastException for any element that is not a ChallengeRequest, including
    // null.
    return this?.let { array ->
        Array(array.size) { array[it] as ChallengeRequest }
    } ?: arrayOf()
}
