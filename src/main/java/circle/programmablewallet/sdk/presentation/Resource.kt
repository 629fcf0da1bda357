/*
 * Defines the identifiers the presentation layer uses to name its resources, grouped by kind under
 * one holder class. Text resources are named by string constants, while icons, toolbar icons and
 * grouped text entries are named by enum entries, and date layouts by a few pattern strings. None
 * of these types holds state or runs logic, so any order of access works. Two text keys are
 * deprecated and point callers to matching Icon entries, which links the string keys to the Icon
 * enum.
 */
package circle.programmablewallet.sdk.presentation

import kotlin.ReplaceWith

/**
 * Acts only as a namespace: it has no members of its own, and every nested type is static rather
 * than inner. Callers therefore write Resource.Key.circlepw_next or Resource.Icon.showPin without
 * ever creating a Resource.
 */
class Resource {
    /**
     * An interface used as a holder for constants. Members of a companion object are not inherited
     * by implementers, so these names must always be reached through Resource.Key rather than
     * through a class that implements Key.
     */
    interface Key {
        /**
         * Every entry is a const val, so the compiler inlines its string into each use site.
         * Changing a value here takes effect elsewhere only after the code that uses it is
         * recompiled.
         */
        companion object {
            /**
             * Here the value equals the constant's own name, "circlepw_continue", and most entries
             * below follow the same pattern. The values in this block are all distinct strings, so
             * a key added later should also get a value no other entry uses.
             */
            const val circlepw_continue = "circlepw_continue"
            const val circlepw_swipe_to_confirm = "circlepw_swipe_to_confirm"
            const val circlepw_swipe_confirm_headline = "circlepw_swipe_confirm_headline"
            const val circlepw_swipe_confirm_subhead = "circlepw_swipe_confirm_subhead"
            const val circlepw_swipe_bt_confirmed = "circlepw_swipe_bt_confirmed"
            const val circlepw_swipe_bt_confirming = "circlepw_swipe_bt_confirming"
            const val circlepw_question_label = "circlepw_question_label"
            const val circlepw_answer_label = "circlepw_answer_label"
            const val circlepw_hint_label = "circlepw_hint_label"
            const val circlepw_skip = "circlepw_skip"
            const val circlepw_next = "circlepw_next"
            const val circlepw_confirm = "circlepw_confirm"
            const val circlepw_sign = "circlepw_sign"
            /**
             * Deprecated at the default WARNING level, so existing uses still compile but are
             * flagged. ReplaceWith lets an IDE rewrite a use into the expression hidePin,
             * importing Resource.Icon, which is entry 7 of that enum.
             */
            @Deprecated("No longer use. Please check Resource.Icon.hidePin for customization.",
                ReplaceWith(expression = "hidePin", imports = ["Resource.Icon"])
            )
            /**
             * The string value stays available while the constant is deprecated, so code that
             * still reads it gets "circlepw_hide_pin" unchanged.
             */
            const val circlepw_hide_pin = "circlepw_hide_pin"
            /**
             * Mirrors the hidePin deprecation above. The replacement expression is showPin from
             * Resource.Icon, which sits at ordinal 6, just before hidePin.
             */
            @Deprecated("No longer use. Please check Resource.Icon.showPin for customization.",
                ReplaceWith(expression = "showPin", imports = ["Resource.Icon"])
            )
            const val circlepw_show_pin = "circlepw_show_pin"
            const val circlepw_confirm_pincode_headline = "circlepw_confirm_pincode_headline"
            const val circlepw_confirm_pincode_subhead = "circlepw_confirm_pincode_subhead"
            const val circlepw_new_pincode_subhead = "circlepw_new_pincode_subhead"
            const val circlepw_enter_pincode_subhead = "circlepw_enter_pincode_subhead"
            const val circlepw_enter_pincode_forgot_pin = "circlepw_enter_pincode_forgot_pin"
            const val circlepw_enter_pincode_use_biometrics = "circlepw_enter_pincode_use_biometrics"
            /**
             * Constants whose names end in _config share that suffix with many others below, such
             * as the error, input and question entries for PIN recovery. Apart from the suffix,
             * nothing in this file sets them apart from the plain text keys.
             */
            const val circlepw_recover_pincode_answer_hint_config = "circlepw_recover_pincode_answer_hint_config"
            const val circlepw_security_confirm_input_match = "circlepw_security_confirm_input_match"
            const val circlepw_recover_pincode_answer_input_header = "circlepw_recover_pincode_answer_input_header"
            const val circlepw_recover_pincode_answer_input_placeholder = "circlepw_recover_pincode_answer_input_placeholder"
            const val circlepw_recover_pincode_error_config = "circlepw_recover_pincode_error_config"
            const val circlepw_recover_pincode_input_config = "circlepw_recover_pincode_input_config"
            const val circlepw_recover_pincode_question_config = "circlepw_recover_pincode_question_config"
            /**
             * The email OTP keys form one run of seven constants. Like the rest of the block,
             * their order has no effect, because const vals are looked up by name, not by
             * position.
             */
            const val circlepw_email_otp_title = "circlepw_email_otp_title"
            const val circlepw_email_otp_description = "circlepw_email_otp_description"
            const val circlepw_email_otp_dash = "circlepw_email_otp_dash"
            const val circlepw_email_otp_email = "circlepw_email_otp_email"
            const val circlepw_email_otp_send_again = "circlepw_email_otp_send_again"
            const val circlepw_email_otp_send_again_hint = "circlepw_email_otp_send_again_hint"
            const val circlepw_email_otp_head_config = "circlepw_email_otp_head_config"
            const val circlepw_security_confirm_headline = "circlepw_security_confirm_headline"
            const val circlepw_security_intros_description = "circlepw_security_intros_description"
            const val circlepw_security_confirm_title = "circlepw_security_confirm_title"
            const val circlepw_select_question_item_config = "circlepw_select_question_item_config"
            const val circlepw_select_question_title = "circlepw_select_question_title"
            const val circlepw_security_questions_question_input_config = "circlepw_security_questions_question_input_config"
            const val circlepw_security_questions_answer_input_config = "circlepw_security_questions_answer_input_config"
            const val circlepw_security_questions_answer_hint_input_config = "circlepw_security_questions_answer_hint_input_config"
            const val circlepw_security_questions_title = "circlepw_security_questions_title"
            const val circlepw_security_questions_answer_header = "circlepw_security_questions_answer_header"
            const val circlepw_security_questions_answer_hint_header = "circlepw_security_questions_answer_hint_header"
            const val circlepw_security_questions_error_config = "circlepw_security_questions_error_config"
            const val circlepw_security_confirm_input_placeholder = "circlepw_security_confirm_input_placeholder"
            const val circlepw_security_confirm_input_headline = "circlepw_security_confirm_input_headline"
            const val circlepw_security_confirm_input_config = "circlepw_security_confirm_input_configt"
            const val circlepw_security_questions_answer_placeholder = "circlepw_security_questions_answer_placeholder"
            const val circlepw_security_questions_answer_hint_placeholder = "circlepw_security_questions_answer_hint_placeholder"
            const val circlepw_security_questions_question_placeholder = "circlepw_security_questions_question_placeholder"
            const val circlepw_security_questions_required_mark = "circlepw_security_questions_required_mark"
            const val circlepw_transaction_request_error_config = "circlepw_transaction_request_error_config"
            /**
             * The four *_template keys here keep the spelling "attemps" in both name and value.
             * Any string that must match these values has to use that exact spelling.
             */
            const val circlepw_pin_remain_attemps_template = "circlepw_pin_remain_attemps_template"
            const val circlepw_pin_lock_period_template = "circlepw_pin_lock_period_template"
            const val circlepw_answer_remain_attemps_template = "circlepw_answer_remain_attemps_template"
            const val circlepw_answer_lock_period_template = "circlepw_answer_lock_period_template"
            const val circlepw_pincode_error_config = "circlepw_pincode_error_config"
            const val circlepw_try_again = "circlepw_try_again"
            const val circlepw_hint_tag = "circlepw_hint_tag"
            const val circlepw_transaction_request_title = "circlepw_transaction_request_title"
            const val circlepw_transaction_request_subtitle = "circlepw_transaction_request_subtitle"
            const val circlepw_transaction_request_main_currency = "circlepw_transaction_request_main_currency"
            const val circlepw_transaction_request_exchange_total_value = "circlepw_transaction_request_exchange_total_value"
            const val circlepw_transaction_request_exchange_value = "circlepw_transaction_request_exchange_value"
            const val circlepw_transaction_request_exchange_network_fee = "circlepw_transaction_request_exchange_network_fee"
            const val circlepw_transaction_request_from = "circlepw_transaction_request_from"
            const val circlepw_transaction_request_fee_tip = "circlepw_transaction_request_fee_tip"
            const val circlepw_transaction_request_raw_tx_config = "circlepw_transaction_request_raw_tx_config"
            const val circlepw_transaction_request_to_contract_name = "circlepw_transaction_request_to_contract_name"
            const val circlepw_transaction_request_to_contract_url = "circlepw_transaction_request_to_contract_url"
            const val circlepw_transaction_request_network_fee = "circlepw_transaction_request_network_fee"
            const val circlepw_transaction_request_total_config = "circlepw_transaction_request_total_config"
            const val circlepw_transaction_request_from_label = "circlepw_transaction_request_from_label"
            const val circlepw_transaction_request_to_label = "circlepw_transaction_request_to_label"
            const val circlepw_transaction_request_total_label = "circlepw_transaction_request_total_label"
            const val circlepw_transaction_request_network_fee_label = "circlepw_transaction_request_network_fee_label"
            const val circlepw_transaction_request_to_config = "circlepw_transaction_request_to_config"
            const val circlepw_transaction_request_raw_tx_description = "circlepw_transaction_request_raw_tx_description"
            const val circlepw_pin_digit_config = "circlepw_pin_digit_config"
            const val circlepw_signature_request_title = "circlepw_signature_request_title"
            const val circlepw_signature_request_subtitle = "circlepw_signature_request_subtitle"
            const val circlepw_signature_request_contract_name = "circlepw_signature_request_contract_name"
            const val circlepw_signature_request_contract_url = "circlepw_signature_request_contract_url"
            const val circlepw_signature_request_description = "circlepw_signature_request_description"
            const val circlepw_signature_request_msg_config = "circlepw_signature_request_msg_config"
            const val circlepw_pin_biometrics_allow_title = "circlepw_pin_biometrics_allow_title"
            const val circlepw_pin_biometrics_allow_subtitle = "circlepw_pin_biometrics_allow_subtitle"
            const val circlepw_pin_biometrics_encrypt_title = "circlepw_pin_biometrics_encrypt_title"
            const val circlepw_pin_biometrics_encrypt_subtitle = "circlepw_pin_biometrics_encrypt_subtitle"
            const val circlepw_pin_biometrics_encrypt_desc = "circlepw_pin_biometrics_encrypt_desc"
            const val circlepw_pin_biometrics_encrypt_negative_text = "circlepw_pin_biometrics_encrypt_negative_text"
            const val circlepw_pin_biometrics_decrypt_title = "circlepw_pin_biometrics_decrypt_title"
            const val circlepw_pin_biometrics_decrypt_subtitle = "circlepw_pin_biometrics_decrypt_subtitle"
            const val circlepw_pin_biometrics_decrypt_desc = "circlepw_pin_biometrics_decrypt_desc"
            const val circlepw_pin_biometrics_decrypt_negative_text = "circlepw_pin_biometrics_decrypt_negative_text"
            const val circlepw_pin_biometrics_update_title = "circlepw_pin_biometrics_update_title"
            const val circlepw_pin_biometrics_update_subtitle = "circlepw_pin_biometrics_update_subtitle"
            const val circlepw_pin_biometrics_disable = "circlepw_pin_biometrics_disable"
            const val circlepw_alert_pop_window_title = "circlepw_alert_pop_window_title"
            const val circlepw_alert_pop_window_description_config = "circlepw_alert_pop_window_description_config"
            const val circlepw_alert_pop_window_confirm = "circlepw_alert_pop_window_confirm"
            const val circlepw_security_summary_title = "circlepw_security_summary_title"
            const val circlepw_security_summary_question_value_config = "circlepw_security_summary_question_value_config"
            const val circlepw_security_summary_answer_value_config = "circlepw_security_summary_answer_value_config"
            const val circlepw_security_summary_hint_value_config = "circlepw_security_summary_hint_value_config"
            const val circlepw_contract_interaction_title = "circlepw_contract_interaction_title"
            const val circlepw_contract_interaction_subtitle = "circlepw_contract_interaction_subtitle"
            const val circlepw_contract_interaction_call_data_label = "circlepw_contract_interaction_call_data_label"
            const val circlepw_contract_interaction_abi_function_label = "circlepw_contract_interaction_abi_function_label"
            const val circlepw_contract_interaction_contract_address_label = "circlepw_contract_interaction_contract_address_label"
            const val circlepw_contract_interaction_abi_parameter_label = "circlepw_contract_interaction_abi_parameter_label"
            const val circlepw_contract_interaction_data_details = "circlepw_contract_interaction_data_details"
            const val circlepw_contract_interaction_abi_function_config = "circlepw_contract_interaction_abi_function_config"
            const val circlepw_contract_interaction_call_data_config = "circlepw_contract_interaction_call_data_config"
            const val circlepw_contract_interaction_contract_address_config = "circlepw_contract_interaction_contract_address_config"
        }
    }
    /**
     * Enum entries keep their lowerCamelCase identifiers, so name returns, for example,
     * "enterPinCodeHeadline". Ordinals follow declaration order, running from
     * securityQuestionHeaders = 0 to recoverPinCodeHeadline = 6. Inserting or reordering entries
     * shifts every later ordinal, and renaming one changes what name and valueOf accept.
     */
    enum class TextsKey {
        securityQuestionHeaders,
        securitySummaryQuestionHeaders,
        enterPinCodeHeadline,
        securityIntroHeadline,
        newPinCodeHeadline,
        securityIntroLink,
        recoverPinCodeHeadline,
    }
    /**
     * Holds a single entry, so values() has size 1 and securityConfirmationItems has ordinal 0.
     * valueOf with any other string throws IllegalArgumentException.
     */
    enum class IconTextsKey {
        securityConfirmationItems,
    }
    /**
     * Sixteen entries, numbered 0 (securityIntroMain) through 15 (showMoreDetailArrow). showPin
     * and hidePin are the targets named by the two deprecated Key constants, so renaming either
     * one breaks those ReplaceWith suggestions. valueOf("hidePin") returns hidePin, while a string
     * that does not match an entry exactly, case included, throws IllegalArgumentException.
     */
    enum class Icon {
        securityIntroMain,
        selectCheckMark,
        dropdownArrow,
        errorInfo,
        securityConfirmMain,
        biometricsAllowMain,
        showPin,
        hidePin,
        alertWindowIcon,
        swipeItemIcon,
        swipeBtConfirmed,
        transactionTokenIcon,
        networkFeeTipIcon,
        requestIcon,
        showLessDetailArrow,
        showMoreDetailArrow,
    }

    /**
     * Like Key, this uses an interface companion as a home for inlined string constants. Each
     * constant's name spells out its field order and separator, and its value is that same layout,
     * for example DDMMYYYY_SLASH is "DD/MM/YYYY" and YYYYMMDD_HYPHEN is "YYYY-MM-DD".
     */
    interface DateFormat {
        companion object {
            const val MMDDYYYY_SLASH = "MM/DD/YYYY"
            const val DDMMYYYY_SLASH = "DD/MM/YYYY"
            const val YYYYMMDD_HYPHEN = "YYYY-MM-DD"
        }
    }

    /**
     * Two entries, with close at ordinal 0 and back at ordinal 1. A when over this enum that
     * covers both needs no else branch, and adding an entry makes every such exhaustive when fail
     * to compile until the new case is handled.
     */
    enum class ToolbarIcon {
        close,
        back,
    }
}
