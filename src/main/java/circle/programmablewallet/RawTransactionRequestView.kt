/*
 * Shows a raw transaction for the user to confirm and reports PIN-related errors on the same
 * screen. inflate must run first, then setOnMainButtonClick binds the static texts. showChallenges
 * fills in the transaction, and showError swaps the button to a retry label. Every string lookup
 * reads the context afresh from the weak reference, so the view does not keep the context alive.
 */
package circle.programmablewallet

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import circle.programmablewallet.WalletViewUtils.applyConfigText
import circle.programmablewallet.WalletViewUtils.bindStringKey
import circle.programmablewallet.WalletViewUtils.buildErrorMessage
import circle.programmablewallet.WalletViewUtils.clearErrorAndResetButton
import circle.programmablewallet.WalletViewUtils.getErrorMessage
import circle.programmablewallet.WalletViewUtils.getValueOr
import circle.programmablewallet.WalletViewUtils.loadTextConfig
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.internal.api.model.ChallengeRequest
import circle.programmablewallet.sdk.presentation.TextConfig
import java.lang.ref.WeakReference

class RawTransactionRequestView(
    private val contextRef: WeakReference<Context>
) : ScreenView {

    lateinit var binding: SsoRawTxBinding

    override fun inflate(inflater: LayoutInflater): View {
        binding = SsoRawTxBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Besides wiring the click, this binds the static subtitle, description and confirm texts, so
     * it must run after inflate.
     */
    override fun setOnMainButtonClick(onMainBtClick: () -> Unit) {
        binding.btMain.setOnClickListener {
            clearErrorAndResetButton(contextRef.get(), binding.errorMsg, "circlepw_confirm", binding.btMain)
            onMainBtClick()
        }
        bindStringKey(contextRef.get(), "circlepw_transaction_request_subtitle", binding.msg)
        bindStringKey(contextRef.get(), "circlepw_transaction_request_raw_tx_description", binding.rawTxDesc)
        bindStringKey(contextRef.get(), "circlepw_confirm", binding.btMain)
    }

    /**
     * Nothing here is cleared, so an error shown earlier stays visible until the next button
     * click.
     */
    override fun reset() {
        // No implementation.
    }

    override fun showChallenges(reqs: Array<ChallengeRequest>?) {
        // Only the first request is used. A null array or a missing rawTransaction leaves the view
        // unchanged, while an empty array makes get(0) throw.
        val challenge = reqs?.get(0)
        challenge?.rawTransaction?.let {
            applyConfigText(
                CustomizeChecker.getTextConfigOrDefault("circlepw_transaction_request_raw_tx_config"),
                it,
                binding.rawTxValue
            )
        }
    }

    override fun showError(constrains: Map<String, Any?>?, error: ApiError) {
        val config: TextConfig
        val notice: Any?
        when (error.code) {
            ApiError.ErrorCode.userPinLocked -> {
                config = loadTextConfig(contextRef.get(), "circlepw_pin_lock_period_template")
                notice = getValueOr(constrains, "remain_lock_minute", 30.0)
            }
            else -> {
                config = loadTextConfig(contextRef.get(), "circlepw_pin_remain_attemps_template")
                notice = getValueOr(constrains, "remain_cnt", null)
            }
        }
        val errTxt = buildErrorMessage(
            notice,
            getErrorMessage(error),
            config
        )
        // The button now reads try again. The click listener passes the confirm key when the
        // button is pressed again.
        bindStringKey(contextRef.get(), "circlepw_try_again", binding.btMain)
        // If the template produces empty text, the raw error.message is shown instead.
        val errorMsg = if (TextUtils.isEmpty(errTxt)) {
            error.message
        } else {
            errTxt
        }
        applyConfigText(
            CustomizeChecker.getTextConfigOrDefault("circlepw_transaction_request_error_config"),
            errorMsg,
            binding.errorMsg
        )
        binding.errorMsg.visibility = View.VISIBLE
    }

    override fun getRoot(): View {
        return binding.root
    }
}
