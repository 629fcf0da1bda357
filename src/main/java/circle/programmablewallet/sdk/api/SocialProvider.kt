/*
 * Social providers; each provider string equals the constant's own name.
 */
package circle.programmablewallet.sdk.api

enum class SocialProvider(val provider: String) {
    Google("Google"),
    Facebook("Facebook"),
    Apple("Apple"),
}
