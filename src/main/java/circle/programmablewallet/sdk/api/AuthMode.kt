package circle.programmablewallet.sdk.api

/**
 * AuthMode is an enum class that represents the authentication modes available in the system.
 * It contains various possible authentication modes and functions to get the corresponding authentication mode or PIN type based on a string value.
 *
 * @property value The string value of the authentication mode.
 */
enum class AuthMode(val value: String) {
    Unknown("Unknown"),
    SSO("SSO"),
    Email("EMAIL"),
    PIN("PIN");

    companion object {
        /**
         * Returns the corresponding AuthMode for the given string value.
         * If no matching AuthMode is found, it returns AuthMode.Unknown.
         *
         * @param value The string value of the authentication mode.
         * @return The corresponding AuthMode.
         */
        fun getAuthMode(value: String): AuthMode {
            // Matching is exact and case-sensitive. "EMAIL" maps to Email, but "Email" or "email"
            // map to Unknown, as does any other unlisted string.
            for (authMode in AuthMode.values()) {
                if (authMode.value == value) {
                    return authMode
                }
            }
            return Unknown
        }

        /**
         * Returns the corresponding PIN type for the given string value.
         * If the authentication mode is SSO or EMAIL, it returns "AUTO".
         * If the authentication mode is PIN or any other mode, it returns "MANUAL".
         *
         * @param value The string value of the authentication mode.
         * @return The corresponding PIN type as a string.
         */
        fun getPinType(value: String):String {
            val authMode = getAuthMode(value)
            // Only SSO and Email yield "AUTO". PIN, Unknown and any unrecognised string all yield
            // "MANUAL".
            return if (SSO == authMode)
                "AUTO"
            else if (Email == authMode)
                "AUTO"
            else
                "MANUAL"
        }
    }
}
