/*
 * Drives a signature-request screen. inflate creates the view binding; setOnMainButtonClick wires
 * the main button and fills the static labels; showChallenges shows the first request's message or
 * typed data; showError shows a PIN-lock or remaining-attempts message. inflate must run first,
 * because every other method reads binding. Context is held weakly, so lookups get whatever
 * contextRef.get() returns, including null.
 */
package circle.programmablewallet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.internal.api.model.ChallengeRequest
import circle.programmablewallet.sdk.presentation.Resource
import circle.programmablewallet.sdk.presentation.TextConfig
import java.lang.ref.WeakReference

class SignatureRequestView(private val contextRef: WeakReference<Context>) : ScreenView {

    /**
     * Reading this before inflate throws UninitializedPropertyAccessException.
     */
    lateinit var binding: SsoSignBinding

    override fun inflate(inflater: LayoutInflater): View {
        binding =  SsoSignBinding.inflate(inflater)
        return binding.root
    }

    override fun setOnMainButtonClick(onMainBtClick: () -> Unit) {
        binding.btMain.setOnClickListener {
            // Clears any earlier error and puts the button label back to the sign text before the
            // callback runs, undoing the try-again label that showError sets.
            WalletViewUtils.clearErrorAndResetButton(contextRef.get(), binding.errorMsg, "circlepw_sign", binding.btMain)
            onMainBtClick()
        }

        // GONE rather than INVISIBLE, so a missing icon takes no layout space.
        binding.dappIcon.visibility = if(WalletViewUtils.loadIcon(Resource.Icon.requestIcon,binding.dappIcon)) View.VISIBLE else View.GONE
        WalletViewUtils.bindStringKey(contextRef.get(),"circlepw_signature_request_title",binding.title)
        WalletViewUtils.bindTextOrHide("circlepw_signature_request_contract_name",binding.dappName)
        WalletViewUtils.bindTextOrHide("circlepw_signature_request_contract_url",binding.dappUrl)
        WalletViewUtils.bindStringKey(contextRef.get(),"circlepw_signature_request_subtitle",binding.subtitle)
        WalletViewUtils.bindStringKey(contextRef.get(),"circlepw_signature_request_description",binding.desc)
        WalletViewUtils.bindStringKey(contextRef.get(),"circlepw_sign",binding.btMain)
    }

    override fun showChallenges(reqs: Array<ChallengeRequest>?) {
        // Only the first challenge is shown; a null array leaves req null, so the message text is
        // applied as null.
        val req = reqs?.get(0)
        // Only message and typed-data signing requests carry content to display
        val signMessage = when (req?.type) {
            "SIGN_MESSAGE" -> req.message
            "SIGN_TYPEDDATA" -> req.data
            else -> null
        }
        WalletViewUtils.applyConfigText(CustomizeChecker.getTextConfigOrDefault("circlepw_signature_request_msg_config"), signMessage, binding.msg)
    }

    override fun showError(constrains: Map<String, Any?>?, error: ApiError) {
        val errorConfig: TextConfig
        val errorMsgArg: Any?
        when(error.code) {
            ApiError.ErrorCode.userPinLocked -> {
                errorConfig = WalletViewUtils.loadTextConfig(contextRef.get(), "circlepw_pin_lock_period_template")
                // A locked PIN fills the lock-period template with remain_lock_minute, or 30.0
                // when the constraints lack it.
                errorMsgArg = WalletViewUtils.getValueOr<Double>(constrains, "remain_lock_minute", 30.0)
            }
            else -> {
                errorConfig = WalletViewUtils.loadTextConfig(contextRef.get(), "circlepw_pin_remain_attemps_template")
                // Any other error code fills the attempts template with remain_cnt, defaulting to
                // null.
                errorMsgArg = WalletViewUtils.getValueOr<Double?>(constrains, "remain_cnt", null)
            }
        }
        val errorMsg = WalletViewUtils.buildErrorMessage(errorMsgArg, WalletViewUtils.getErrorMessage(error), errorConfig, )
        WalletViewUtils.bindStringKey(contextRef.get(),"circlepw_try_again",binding.btMain)
        // If the built message is null or empty, the raw error.message is shown instead.
        WalletViewUtils.applyConfigText(CustomizeChecker.getTextConfigOrDefault("circlepw_transaction_request_error_config"),if (errorMsg.isNullOrEmpty()) error.message else errorMsg,binding.errorMsg)
        binding.errorMsg.visibility = View.VISIBLE
    }

    override fun getRoot(): View {
        return binding.root
    }

    /**
     * Leaves the binding and its current texts untouched.
     */
    override fun reset() {
    }
}
