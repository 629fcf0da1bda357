package circle.programmablewallet.sdk.api

import android.text.TextUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * ErrorResp is a data class that represents an error response from the API.
 * It contains a code, a message, and a list of errors.
 *
 * @property code The code of the error response.
 * @property message The message of the error response.
 * @property errors The list of errors.
 */
@JsonClass(generateAdapter = true)
 data class ErrorResp(
    @Json(name = "code")
    var code: Int = 0,
    @Json(name = "message")
    var message: String = "",
    @Json(name = "errors")
    var errors: List<ErrorDescription>? = null
) {
    /**
     * Gets the detail message of the error response.
     * If there are errors, it returns the message of the first error.
     * If there are no errors, it returns null.
     *
     * @return The detail message of the error response.
     */
    val detailMessage: String?
        get() {
            // Only the first entry is read, so later errors never reach detailMessage or
            // wholeMessage. A null list and an empty list both give null.
            return if (errors != null && !errors!!.isEmpty()) errors!![0].message else null
        }

    /**
     * Gets the error description of the error response.
     * If there are errors, it returns the first error description.
     * If there are no errors, it returns null.
     *
     * @return The error description of the error response.
     */
    val errorDetail: ErrorDescription?
        get() {
            // Returns null for both a missing list and an empty one, so callers cannot tell those
            // apart.
            return if (errors != null && !errors!!.isEmpty()) errors!![0] else null
        }

    /**
     * Gets the whole message of the error response.
     * It concatenates the message and the detail message.
     * If the detail message is empty, it returns only the message.
     *
     * @return The whole message of the error response.
     */
    val wholeMessage: String
        get() {
            val fieldError = detailMessage
            // TextUtils.isEmpty treats null and "" alike, so a missing or blank detail leaves
            // message on its own. Message "Bad request" with detail "name is required" gives "Bad
            // request\nname is required".
            return if (TextUtils.isEmpty(fieldError)) message else message + "\n" + fieldError
        }

    /**
     * ErrorDescription is a data class that represents an error description in an error response.
     * It contains constraints, an error, an invalid value, a location, and a message.
     *
     * @property constraints The constraints of the error description.
     * @property error The error of the error description.
     * @property invalidValue The invalid value of the error description.
     * @property location The location of the error description.
     * @property message The message of the error description.
     */
    @JsonClass(generateAdapter = true)
     data class ErrorDescription(
        @Json(name="constraints")var constraints: MutableMap<String, Any?> = HashMap(),
        @Json(name="error")var error: String = "",
        @Json(name="invalidValue")var invalidValue: Any? = null,
        @Json(name="location")var location: String = "",
        @Json(name="message")var message: String? = ""
    ) {
       /**
        * Default arguments are evaluated on each call, so every instance gets its own HashMap. The
        * added key never appears in another instance. error, location and message keep their
        * defaults.
        */
       constructor(key: String, value: Any, invalidValue: Any?):this(invalidValue = invalidValue){
           constraints[key] = value
       }
    }
}
