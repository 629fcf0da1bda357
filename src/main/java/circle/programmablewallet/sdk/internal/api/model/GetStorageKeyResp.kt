/*
 * A response holding one nullable storage key string, serialized under "storageKey".
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetStorageKeyResp(
  @Json(name = "storageKey")
  val storageKey: String?,
)
