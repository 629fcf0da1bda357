/*
 * Pairs a result with the optional social callback meant to receive it.
 */
package circle.programmablewallet

import circle.programmablewallet.sdk.api.SocialCallback

data class InnerSocialCallbackResult<R>(
    val callback: SocialCallback<R>?,
    val result: R
)
