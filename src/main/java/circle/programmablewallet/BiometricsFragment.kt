/*
 * Asks the user to protect their PIN with biometrics, then reports the outcome to the SDK. It
 * reads the flow name and PIN from the activity-scoped QuestionViewModel and passes the PIN to the
 * biometrics launcher's encrypt flow. Failures, skips and refusals go to SdkLifeViewModel. The
 * flow value "setupBiometrics" selects a stricter mode: skip and disable are hidden, and prompt
 * failures become errors through SetupBiometricsCallback instead of warnings. On success,
 * completeSetup consumes the pending request, fills in its result, calls its callback and finishes
 * the activity.
 */
package circle.programmablewallet

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.ExecuteWarning
import circle.programmablewallet.sdk.internal.presentation.viewmodel.SdkLifeViewModel
import circle.programmablewallet.sdk.presentation.Resource
import circle.programmablewallet.sdk.result.ExecuteResult
import circle.programmablewallet.sdk.result.ExecuteResultStatus
import circle.programmablewallet.sdk.result.ExecuteResultType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BiometricsFragment : BaseToolbarFragment() {
    private lateinit var viewModel: QuestionViewModel

    private lateinit var binding: BiometricsAllowPinBinding

    /**
     * Stays null when onCreate runs without a context; the safe calls on it then turn continue and
     * disable into no-ops for the launcher.
     */
    private var authLauncher: BiometricsUtilBase? = null

    lateinit var sdkLifeViewModel: SdkLifeViewModel

    /**
     * Only read in onViewCreated, so setAfterAutoFill must be called before the view is created
     * for the update texts to appear.
     */
    private var afterAutoFill = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            authLauncher = BiometricsHelper.getOrCreate(it)
        }
        // Both ViewModels are scoped to the activity, so flow, PIN codes and the pending request
        // are the ones other screens of the same activity wrote.
        viewModel = ViewModelProvider(requireActivity()).get(QuestionViewModel::class.java)
        sdkLifeViewModel = ViewModelProvider(requireActivity())[SdkLifeViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BiometricsAllowPinBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flow is read once per view creation, which fixes both the visible buttons and the
        // callback used by continue.
        setupButtons(viewModel.flow.value)
        WalletViewUtils.loadIcon(Resource.Icon.biometricsAllowMain, binding.mainIcon)
        // In the auto-fill case the title and subtitle switch to the update strings and update
        // keys; otherwise the layout's own texts keep the allow keys.
        if (afterAutoFill) {
            binding.title.setText(R.string.circlepw_pin_biometrics_update_title)
            binding.subTitle.setText(R.string.circlepw_pin_biometrics_update_subtitle)
            WalletViewUtils.applyTextConfigByKey("circlepw_pin_biometrics_update_title", binding.title)
            WalletViewUtils.applyTextConfigByKey("circlepw_pin_biometrics_update_subtitle", binding.subTitle)
        } else {
            WalletViewUtils.applyTextConfigByKey("circlepw_pin_biometrics_allow_title", binding.title)
            WalletViewUtils.applyTextConfigByKey("circlepw_pin_biometrics_allow_subtitle", binding.subTitle)
        }
        WalletViewUtils.applyTextConfigByKey("circlepw_continue", binding.continueButton)
        WalletViewUtils.applyTextConfigByKey("circlepw_skip", binding.skipButton)
        WalletViewUtils.applyTextConfigByKey("circlepw_pin_biometrics_disable", binding.disableButton)
    }

    fun setAfterAutoFill(afterAutoFill: Boolean) {
        this.afterAutoFill = afterAutoFill
    }

    /**
     * Back navigation is offered only in the setupBiometrics flow; any other value, including
     * null, keeps the user here.
     */
    override val backType: NavigationMode get() {
        return when (viewModel.flow.value) {
            "setupBiometrics" -> NavigationMode.Back
            else -> NavigationMode.Stay
        }
    }

    private fun setupButtons(flow: String?) {
        // For example, flow "setupBiometrics" hides skip and disable and yields
        // SetupBiometricsCallback; null or any other name shows both buttons and yields
        // BiometricsAuthCallback.
        val biometricsCallback = if (flow == "setupBiometrics") {
            binding.skipButton.visibility = View.GONE
            binding.disableButton.visibility = View.GONE
            SetupBiometricsCallback()
        } else {
            binding.skipButton.visibility = View.VISIBLE
            binding.disableButton.visibility = View.VISIBLE
            binding.skipButton.setOnClickListener {
                onSkipClick(it)
            }
            binding.disableButton.setOnClickListener {
                onDisableClick(it)
            }
            BiometricsAuthCallback()
        }
        // The callback chosen above is captured by this listener and receives every result of the
        // encrypt flow.
        binding.continueButton.setOnClickListener {
            onContinueClick(biometricsCallback, it)
        }
    }

    private fun onContinueClick(biometricsCallback: AuthCallback, view: View?) {
        val pin = getPin()
        val context = context
        // When the PIN or context is missing, no prompt starts. The unknown error code falls into
        // the else branch of either callback, giving an internal-error warning or error.
        if (pin != null && context != null) {
            val id = SessionRegistry.getExecuteInstance().getInternalUserId()
            // SdkLifeViewModel's deadline and background flag are updated before the encrypt flow
            // starts.
            sdkLifeViewModel.updateKillDeadline()
            sdkLifeViewModel.setInBackground(true)
            val title = WalletViewUtils.loadTextConfig(context, "circlepw_pin_biometrics_encrypt_title").text
            val subtitle = WalletViewUtils.loadTextConfig(context, "circlepw_pin_biometrics_encrypt_subtitle").text
            val description = WalletViewUtils.loadTextConfig(context, "circlepw_pin_biometrics_encrypt_desc").text
            val negativeText =
                WalletViewUtils.loadTextConfig(context, "circlepw_pin_biometrics_encrypt_negative_text").text
            // The prompt texts come from the text config and go to startEncryptFlow under the
            // extra_key_encrypt_* keys.
            val bundle = Bundle()
            bundle.putString("extra_key_encrypt_title", title)
            bundle.putString("extra_key_encrypt_subtitle", subtitle)
            bundle.putString("extra_key_encrypt_description", description)
            bundle.putString("extra_key_encrypt_negative_text", negativeText)
            authLauncher?.startEncryptFlow(
                context,
                pin,
                this,
                id,
                biometricsCallback,
                bundle
            )
        } else {
            biometricsCallback.onError(
                ApiError.ErrorCode.unknown.value,
                "originPin and context cannot be null"
            )
        }
    }

    private fun onSkipClick(view: View?) {
        // The warning runs on the main thread in the view tree's lifecycle scope; without a
        // lifecycle owner nothing is shown.
        binding.root.findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
            showWarning(ExecuteWarning.biometricsUserSkip)
        }
    }

    private fun onDisableClick(view: View?) {
        val id = SessionRegistry.getExecuteInstance().getInternalUserId()
        // The disabled flag is stored for the internal user id before anything is reported. The
        // setupBiometrics flow reports the refusal as an error, and any other flow as a warning.
        authLauncher?.setBiometricsDisabled(id, true)
        if ("setupBiometrics" == viewModel.flow.value) {
            binding.root.findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
                showError(
                    ApiErrorDetail(
                        "The user refused to enable biometrics",
                        ApiError.ErrorCode.biometricsUserDisableForPin
                    )
                )
            }
        } else {
            binding.root.findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
                showWarning(ExecuteWarning.biometricsUserDisableForPin)
            }
        }
    }

    /**
     * Open so SetupBiometricsCallback can replace onError while keeping onSuccess, which completes
     * the setup in both modes.
     */
    open inner class BiometricsAuthCallback internal constructor() : AuthCallback {
        override fun onError(errorCode: Int, errString: CharSequence?) {
            // The prompt's negative button produces no warning; the user stays on this screen.
            if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                return
            }
            val warningVal: ExecuteWarning
            when (errorCode) {
                BiometricPrompt.ERROR_LOCKOUT -> {
                    warningVal = ExecuteWarning.biometricsUserLockout
                }
                BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> {
                    warningVal = ExecuteWarning.biometricsUserLockoutPermanent
                }
                else -> {
                    warningVal = ExecuteWarning.biometricsInternalError
                    // Only the internal-error case carries the prompt's text; a null errString
                    // becomes the string "null".
                    warningVal.externalMessage = errString.toString()
                }
            }
            binding.root.findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
                showWarning(warningVal)
            }
        }

        override fun onSuccess() {
            binding.root.findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
                finishFlow()
            }
        }

        /**
         * onApiError and onCancel produce no reaction in either mode.
         */
        override fun onApiError(displayedError: ApiError.ErrorCode) {
        }

        override fun onCancel() {
        }
    }

    inner class SetupBiometricsCallback : BiometricsAuthCallback() {
        override fun onError(errorCode: Int, errString: CharSequence?) {
            if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                return
            }
            val error = when (errorCode) {
                BiometricPrompt.ERROR_LOCKOUT -> {
                    ApiErrorDetail(
                        "Too many requests. Try again later.",
                        ApiError.ErrorCode.biometricsUserLockout
                    )
                }
                BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> {
                    ApiErrorDetail(
                        "Too many requests. The biometrics sensor on the device is locked.",
                        ApiError.ErrorCode.biometricsUserLockoutPermanent
                    )
                }
                else -> {
                    // For example, errorCode 1 with text "abc" gives the message "1 abc"; a null
                    // text gives "1 null".
                    ApiErrorDetail(errorCode.toString() + " " + errString, ApiError.ErrorCode.biometricsInternalError
                    )
                }
            }
            binding.root.findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
                showError(error)
            }
        }

    }

    private fun finishFlow() {
        completeSetup()
    }

    private fun showWarningDialog(executeWarning: ExecuteWarning) {
        // The pending request is consumed here and handed over together with the warning.
        sdkLifeViewModel.handleExecuteWarning(activity, null, executeWarning, viewModel.consumeResult())
    }

    private fun showError(error: Throwable) {
        sdkLifeViewModel.handleError(activity, null, error)
    }

    private fun showWarning(executeWarning: ExecuteWarning) {
        showWarningDialog(executeWarning)
    }

    private fun getPin(): String? {
        var data = viewModel.newPinCode.value
        // TextUtils.isEmpty treats null and "" the same. Either one falls back to the PIN code, which
        // may itself be null.
        if (TextUtils.isEmpty(data)) {
            data = viewModel.pinCode.value
        }
        // An empty pinCode is returned unchanged, so only a null pinCode reaches the error branch
        // of onContinueClick.
        return data
    }

    private fun completeSetup() {
        // With no pending request, no callback runs, but the activity is still finished. In the
        // setupBiometrics flow the result is replaced by SET_BIOMETRICS_PIN / COMPLETE; other
        // flows pass on whatever result the request already holds.
        val requestData = viewModel.consumeResult()
        if (requestData != null) {
            if ("setupBiometrics" == viewModel.flow.value) {
                requestData.result = (
                    ExecuteResult(
                        ExecuteResultType.SET_BIOMETRICS_PIN,
                        ExecuteResultStatus.COMPLETE
                    )
                )
            }
            val resultCallback = requestData.callback
            resultCallback?.onResult(requestData.result)
        }
        sdkLifeViewModel.finishActivity(activity)
    }

    companion object {
        /**
         * Takes no arguments; the auto-fill mode is set afterwards through setAfterAutoFill.
         */
        fun newInstance(): BiometricsFragment {
            return BiometricsFragment()
        }
    }
}
