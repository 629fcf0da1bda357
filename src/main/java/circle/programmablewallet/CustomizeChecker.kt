/*
 * Resolves UI customisation values from the wallet SDK's layout provider and, when that provider
 * reports debugging, logs warnings about values the screens will not honour. Date formatting reads
 * the provider's date format and picks a field order from it. Text lookups read
 * WalletSdk.layoutProvider, run a per-key validation and hand the config back unchanged. Array
 * lookups go through a BaseConfigChecker or IconTextConfigChecker, whose check returns a pair of
 * the warning builder and the array to use. All warnings go to logWarnings, which stays silent
 * when nothing was appended.
 */
package circle.programmablewallet

import android.util.Log

import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.presentation.IconTextConfig
import circle.programmablewallet.sdk.presentation.LayoutProvider
import circle.programmablewallet.sdk.presentation.Resource
import circle.programmablewallet.sdk.presentation.TextConfig

internal object CustomizeChecker {

    /**
     * Only the two slash formats change the field order: with month 3 and day 9, MM/DD/YYYY puts
     * 03/09 before the year and DD/MM/YYYY puts 09/03. A null format, YYYY-MM-DD or any other
     * string is left to WalletViewUtils.formatDate.
     */
    @JvmStatic
    fun formatDate(year: Int, displayMonth: Int, dayOfMonth: Int, layoutProvider: LayoutProvider): String {
        val dateFormat = validateDateFormat(layoutProvider)

        if (dateFormat != null) {
            when (dateFormat) {
                "MM/DD/YYYY" -> return String.format("%02d/%02d/%d", displayMonth, dayOfMonth, year)
                "DD/MM/YYYY" -> return String.format("%02d/%02d/%d", dayOfMonth, displayMonth, year)
            }
        }

        return WalletViewUtils.formatDate(year, displayMonth, dayOfMonth)
    }

    /**
     * Returns the provider's format as is; the warning step runs only in debug mode and only for a
     * non-null format, so an unset format logs nothing and falls through to the default layout.
     */
    private fun validateDateFormat(layoutProvider: LayoutProvider) : String? {
        val dateFormat = layoutProvider.getDateFormat()

        if(layoutProvider.isDebugging() && dateFormat != null) {
            warnInvalidDateFormat(dateFormat)
        }

        return dateFormat
    }

    /**
     * Three formats pass without a warning; any other string gets one warning line and still
     * reaches formatDate, where it takes the default branch.
     */
    private fun warnInvalidDateFormat(dateFormat: String?) {

        val stringBuilder = StringBuilder()

        if (dateFormat != null) {
            if (dateFormat != "MM/DD/YYYY" &&
                dateFormat != "DD/MM/YYYY" &&
                dateFormat != "YYYY-MM-DD"
            ) {
                stringBuilder.append("Invalid format, use YYYY-MM-DD by default. ")
            }
        } else {
            stringBuilder.append("Invalid format, use YYYY-MM-DD by default. ")
        }

        logWarnings("LayoutProvider.getDateFormat", "dateFormat", stringBuilder)
    }

    /**
     * Gives screens a non-null config, substituting TextConfig(null) when the provider has nothing
     * for the key.
     */
    @JvmStatic
    fun getTextConfigOrDefault(key: String): TextConfig {
        return getTextConfig(key) ?: TextConfig(null)
    }

    /**
     * Reads the global WalletSdk.layoutProvider rather than a passed-in one; the checks only log,
     * so the returned config is exactly what the provider gave.
     */
    @JvmStatic
    fun getTextConfig(key: String): TextConfig? {
        val textConfig = WalletSdk.layoutProvider.getTextConfig(key)

        if (WalletSdk.layoutProvider.isDebugging() && textConfig != null) {
            checkTextConfig(key, textConfig)
        }

        return textConfig
    }

    // Warns about TextConfig fields that the screen bound to the given key does not use.
    private fun checkTextConfig(key: String?, textConfig: TextConfig) {
        val stringBuilder = StringBuilder()

        when (key) {
            "circlepw_pin_lock_period_template",
                "circlepw_pin_remain_attemps_template",
                "circlepw_pin_biometrics_encrypt_title",
                "circlepw_pin_biometrics_encrypt_negative_text",
                "circlepw_pin_biometrics_encrypt_subtitle",
                "circlepw_pin_biometrics_encrypt_desc",
                "circlepw_pin_biometrics_decrypt_title",
                "circlepw_pin_biometrics_decrypt_negative_text",
                "circlepw_pin_biometrics_decrypt_subtitle",
                "circlepw_pin_biometrics_decrypt_desc",
                "circlepw_answer_remain_attemps_template",
                "circlepw_answer_lock_period_template",
                "circlepw_security_confirm_input_match" -> {

                // A textColor of 0 counts as unset, so only a non-zero colour triggers this
                // warning.
                if (textConfig.textColor != 0 || textConfig.font != null || textConfig.gradientColors != null) {
                    stringBuilder.append("The textColor, font and gradientColors of TextConfig are ignored. ")
                }
            }

            "circlepw_pin_digit_config",
                "circlepw_recover_pincode_error_config",
                "circlepw_security_summary_question_value_config",
                "circlepw_security_summary_answer_value_config",
                "circlepw_security_summary_hint_value_config",
                "circlepw_security_questions_question_input_config",
                "circlepw_security_questions_answer_input_config",
                "circlepw_security_questions_error_config",
                "circlepw_security_confirm_input_configt",
                "circlepw_transaction_request_to_config",
                "circlepw_transaction_request_total_config",
                "circlepw_transaction_request_raw_tx_config",
                "circlepw_transaction_request_error_config",
                "circlepw_recover_pincode_question_config",
                "circlepw_recover_pincode_input_config",
                "circlepw_recover_pincode_answer_hint_config",
                "circlepw_contract_interaction_contract_address_config",
                "circlepw_contract_interaction_abi_function_config",
                "circlepw_contract_interaction_call_data_config",
                "circlepw_pincode_error_config",
                "circlepw_alert_pop_window_description_config",
                "circlepw_select_question_item_config" -> {

                if (textConfig.text != null || textConfig.gradientColors != null) {
                    stringBuilder.append("The text and gradientColors of TextConfig are ignored. ")
                }
            }

            "circlepw_recover_pincode_answer_input_placeholder",
                "circlepw_security_questions_answer_hint_placeholder" -> {

                if (textConfig.font != null || textConfig.gradientColors != null) {
                    stringBuilder.append("The font and gradientColors of TextConfig are ignored. ")
                }
            }

            else -> {

                // Keys not listed above, including unknown ones, are checked only for
                // gradientColors.
                if (textConfig.gradientColors != null) {
                    stringBuilder.append("The gradientColors of TextConfig is ignored. ")
                }
            }
        }

        logWarnings("LayoutProvider.getTextConfig", key, stringBuilder)
    }

    /**
     * Both public overloads turn a missing provider array into an empty array, so callers never
     * receive null.
     */
    @JvmStatic
    fun getTextConfigs(key: Resource.TextsKey): Array<TextConfig> {
        return getTextConfigsOrNull(key) ?: arrayOf()
    }

    @JvmStatic
    fun getTextConfigs(key: Resource.TextsKey,
        textConfigsChecker: BaseConfigChecker): Array<TextConfig> {
        return getTextConfigsOrNull(key, textConfigsChecker) ?: arrayOf()
    }

    private fun getTextConfigsOrNull(key: Resource.TextsKey): Array<TextConfig>? {
        return getTextConfigsOrNull(key, BaseConfigChecker())
    }

    private fun getTextConfigsOrNull(key: Resource.TextsKey,
        textConfigsChecker: BaseConfigChecker): Array<TextConfig>? {
        // An absent array returns before the checker runs; arrayOf with the spread copies the
        // provider's elements into a new nullable-element array for the checker.
        val textConfigs = WalletSdk.layoutProvider.getTextConfigs(key) ?: return null
        val result = textConfigsChecker.check(StringBuilder(), arrayOf(*textConfigs))
        val stringBuilder = result.first

        // The checker runs in every mode, so its returned array is used even when its warnings are
        // not logged.
        if (WalletSdk.layoutProvider.isDebugging()) {
            logWarnings("LayoutProvider.getTextConfigs", key.name, stringBuilder)
        }

        // requireNoNulls throws IllegalArgumentException if the checker left any null element in
        // its result.
        return result.second.requireNoNulls()
    }

    @JvmStatic
    fun getIconTextConfigs(key: Resource.IconTextsKey,
        iconTextConfigChecker: IconTextConfigChecker): Array<IconTextConfig> {
        // Unlike the text variant, a null provider array becomes an empty array before checking,
        // so the checker always runs, possibly over zero items.
        val iconTextConfigs = WalletSdk.layoutProvider.getIconTextConfigs(key) ?: arrayOf()
        val result = iconTextConfigChecker.check(StringBuilder(), arrayOf(*iconTextConfigs))
        val stringBuilder = result.first

        if (WalletSdk.layoutProvider.isDebugging()) {
            logWarnings("LayoutProvider.getIconTextConfigs", key.name, stringBuilder)
        }

        return result.second.requireNoNulls()
    }

    /**
     * Writes one warning line in the form api | key | messages under the CustomizeChecker tag, and
     * nothing when the builder is empty.
     */
    private fun logWarnings(apiName: String, key: String?, stringBuilder: StringBuilder) {
        if (stringBuilder.isEmpty()) return
        Log.w("CustomizeChecker", "$apiName | $key | $stringBuilder")
    }
}
