/*
 * Four nullable OAuth-related properties, all defaulting to null; their JSON keys match the
 * property names.
 */
package circle.programmablewallet.sdk.internal.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OauthInfo(
  val provider: String? = null,
  val scope: Array<String>? = null,
  val ssoUserUUID: String? = null,
  val ssoUserInfo: SsoUserInfo? = null,
)
