/*
 * Supplies default texts, colors, icons and error messages, each through an open method that a
 * subclass can override to change one value and keep the rest. Text comes back as arrays of
 * TextConfig segments, so one heading can mix plain text with a colored word, and icon-text lists
 * come back as arrays of IconTextConfig. Keys without a case fall through to an empty array, or to
 * null for error strings and getTextConfig.
 */
package circle.programmablewallet.sdk.presentation

import android.graphics.Color

import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.presentation.Resource.IconTextsKey
import circle.programmablewallet.sdk.presentation.Resource.TextsKey

@Suppress("MemberVisibilityCanBePrivate")
open class LayoutProvider {
    /**
     * Private and not open, so a subclass can change heading colors only by overriding
     * getTextConfigs. parseColor turns the six-digit form into an opaque ARGB int, 0xFF0073C3.
     */
    private fun getHeadingColor(): Int {
        return Color.parseColor("#0073C3")
    }
    open fun isDebugging(): Boolean = true
    open fun getDateFormat(): String = "YYYY-MM-DD"
    /**
     * Returns null for any code not listed. userPinLocked maps to an empty string rather than
     * null, and the biometricsInternalError text holds a %s slot for a format argument.
     */
    open fun getErrorString(code: ApiError.ErrorCode): String? {
        return when(code) {
            ApiError.ErrorCode.incorrectUserPin -> "The PIN you entered is incorrect."
            ApiError.ErrorCode.userPinLocked -> ""
            ApiError.ErrorCode.incorrectSecurityAnswers, ApiError.ErrorCode.securityAnswersLocked -> "The answers you entered are incorrect."
            ApiError.ErrorCode.userCanceled -> "User canceled"
            ApiError.ErrorCode.pinCodeNotMatched -> "The PIN you entered is not the same as the first one."
            ApiError.ErrorCode.insecurePinCode -> "Your PIN can’t have repeating or consecutive numbers."
            ApiError.ErrorCode.hintsMatchAnswers -> "Your hint can’t be the same as the answer."
            ApiError.ErrorCode.biometricsSettingNotEnabled -> "\"Biometrics instead of PIN\" is disabled"
            ApiError.ErrorCode.deviceNotSupportBiometrics -> "The device system doesn't support biometrics"
            ApiError.ErrorCode.biometricsKeyPermanentlyInvalidated -> "Failed to decrypt biometrics key"
            ApiError.ErrorCode.biometricsUserSkip -> "The user has not enabled biometrics yet"
            ApiError.ErrorCode.biometricsUserDisableForPin -> "The user refused to enable biometrics"
            ApiError.ErrorCode.biometricsUserLockout -> "Too many requests. Try again later."
            ApiError.ErrorCode.biometricsUserLockoutPermanent -> "Too many requests. The biometrics sensor on the device is locked."
            ApiError.ErrorCode.biometricsUserNotAllowPermission -> "The user didn't allow to enable biometrics."
            ApiError.ErrorCode.biometricsInternalError -> "Unexpected error for biometrics: %s"
            else -> null
        }
    }

    /**
     * Headline keys yield two segments, plain text followed by a word colored by getHeadingColor;
     * for example, enterPinCodeHeadline gives "Enter your " and then a colored "PIN".
     * Question-header keys yield one entry per question, in order.
     */
    open fun getTextConfigs(key: TextsKey): Array<TextConfig> {
        return when(key) {
            TextsKey.securityIntroHeadline -> arrayOf(
                TextConfig(text = "Set up your "),
                TextConfig(text = "Recovery Method",
                    textColor = getHeadingColor()))
            TextsKey.securityQuestionHeaders -> arrayOf(
                TextConfig(text = "Choose your 1st question"),
                TextConfig(text = "Choose your 2nd question"))
            TextsKey.securitySummaryQuestionHeaders -> arrayOf(
                TextConfig(text = "1st Question"),
                TextConfig(text = "2nd Question"))
            // newPinCodeHeadline shares the enterPinCodeHeadline text.
            TextsKey.newPinCodeHeadline,
            TextsKey.enterPinCodeHeadline -> arrayOf(
                TextConfig(text = "Enter your "),
                TextConfig(text = "PIN", textColor = getHeadingColor()))
            TextsKey.recoverPinCodeHeadline -> arrayOf(
                TextConfig(text = "Recover your "),
                TextConfig(text = "PIN", textColor = getHeadingColor()))
            else -> arrayOf()
        }
    }

    /**
     * Returns null for every key unless overridden.
     */
    open fun getTextConfig(key: String): TextConfig? { return null }

    /**
     * securityConfirmationItems yields three items, each using circlepw_empty as its icon.
     * LocalImageSetter skips only id 0, so it still sets this drawable.
     */
    open fun getIconTextConfigs(key: IconTextsKey): Array<IconTextConfig> {
        return when(key) {
            IconTextsKey.securityConfirmationItems -> arrayOf(
                IconTextConfig(setter = LocalImageSetter(R.drawable.circlepw_empty),
                                textConfig = TextConfig(text = "This is the only way to recover my account access. ")),
                IconTextConfig(setter = LocalImageSetter(R.drawable.circlepw_empty),
                                textConfig = TextConfig(text = "Acme won’t store my answers so it’s my responsibility to remember them.")),
                IconTextConfig(setter = LocalImageSetter(R.drawable.circlepw_empty),
                                textConfig = TextConfig(text = "I will lose access to my wallet and my digital assets if I forget my answers. ")))
            else -> arrayOf()
        }
    }
}
