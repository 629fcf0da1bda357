/*
 * Holds one nullable flag, promptUI, which defaults to false when the key is absent.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class GetSdkConfigResp(
    @Json(name = "promptUI")
    var promptUI: Boolean? = false
)
