/*
 * Runs a two-step PIN setup screen on top of PinFragment. The first completed entry must pass a
 * strength check and is stored as the view model's newPinCode, and the second entry must match it
 * before the PIN is submitted. Whether newPinCode is null decides which page is shown, what back
 * navigation does and how the next entry is handled, so every step reads that one value. After a
 * match, submitPin either moves the flow to nextIndex or submits a challenge with a
 * PinExecuteListener or ChangePinCallback. Biometrics stay switched off throughout.
 */
package circle.programmablewallet

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.coroutineScope
import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.ErrorResp
import circle.programmablewallet.sdk.presentation.Resource
import circle.programmablewallet.sdk.presentation.TextConfig
import circle.programmablewallet.sdk.result.ExecuteResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PinCodeFragment : PinFragment() {
    /**
     * Hides the forgot-pin link.
     */
    override fun setupViews() {
        binding.forgotPin.visibility = View.GONE
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Page 0 asks for a new PIN and page 1 asks to confirm it. If the view model already holds
        // a PIN, for example when the view is recreated, the confirm page reopens.
        val page = if (viewModel.newPinCode.value == null) 0 else 1
        showPage(page)
    }

    override fun setupListeners() {
        // This only hides the biometrics button. Together with canUseBiometrics and
        // startBiometrics, it keeps this screen to PIN entry only.
        binding.useBiometrics.visibility = View.GONE
    }

    /**
     * Keeps the window from resizing for the keyboard and switches to manual entry shortly after.
     */
    override fun setupToolbar(
        toolbar: Toolbar,
        isPageChange: Boolean
    ) {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // The delay runs in the toolbar's lifecycle scope. hasBinding covers the case where the
        // view is destroyed during the 350 ms wait.
        ViewTreeLifecycleOwner.get(toolbar)?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
            delay(350L)
            if (hasBinding()) {
                selectMode(PinAuthMode.Manual)
            }
        }
    }

    /**
     * Runs once per completed entry. The first entry is checked for strength and kept as the
     * new PIN code. The second entry must equal it.
     */
    override fun onMaxLength(password: String) {
        // disable input temp
        binding.pinValue.setMute(true)
        val errorConfig: TextConfig?
        val message: String?
        val errorDetail: ApiErrorDetail
        if (viewModel.newPinCode.value == null) {
            val score: Int = WalletViewUtils.getStrengthScore(password, 3)
            // A score of 0 rejects the entry as insecurePinCode, and any score of 1 or more
            // accepts it.
            if (score >= 1) {
                // success
                ViewTreeLifecycleOwner.get(binding.root)?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
                    delay(600L)
                    viewModel.setNewPinCode(password)
                    binding.pinValue.setText("")
                    showConfirmStep()
                    binding.pinValue.setMute(false)
                }
                return
            }

            errorConfig = WalletViewUtils.loadTextConfig(context, "circlepw_pincode_error_config")
            message = WalletSdk.layoutProvider.getErrorString(ApiError.ErrorCode.insecurePinCode)
            errorDetail = ApiErrorDetail(message, ApiError.ErrorCode.insecurePinCode)
        } else {
            // On a mismatch, newPinCode is kept and the error below is shown, so the user retries
            // only the confirmation.
            if (password == viewModel.newPinCode.value) {
                // A nextIndex of -1 means there is no following step, as submitPin also treats it.
                // In that case success is shown later by PinExecuteListener, once the result
                // arrives.
                if (nextIndex != -1) {
                    showSuccess()
                }
                disableRefresh()
                restoreMode()
                ViewTreeLifecycleOwner.get(binding.root)?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
                    delay(300L)
                    submitPin()
                }
                return
            }

            errorConfig = WalletViewUtils.loadTextConfig(context, "circlepw_pincode_error_config")
            message = WalletSdk.layoutProvider.getErrorString(ApiError.ErrorCode.pinCodeNotMatched)
            errorDetail = ApiErrorDetail(message, ApiError.ErrorCode.pinCodeNotMatched)
        }
        // Both rejection branches end here. The error goes to sdkLifeViewModel with no view, is
        // then shown in the pincode error style, and input is unmuted afterwards.
        sdkLifeViewModel.handleError(activity, null, errorDetail)
        showError(errorConfig, message, true, true)

        // keyboard enabled
        binding.pinValue.setMute(false)
    }

    override fun canUseBiometrics(): Boolean {
        return false
    }

    /**
     * Reading this getter has side effects. On the first page it clears the entry and navigates
     * back. On the confirm page it puts the first entry back and stays on the screen.
     */
    override val backType: NavigationMode
        get() {
            if (viewModel.newPinCode.value == null) {
                restoreMode()
                resetPin()
                return NavigationMode.Back
            } else {
                restorePinEntry()
                return NavigationMode.Stay
            }
        }

    /**
     * Called after advancing in the newPin flow, so the next page starts with an empty, enabled
     * field.
     */
    private fun resetInput() {
        binding.togglePin.root.setEnabled(true)
        refreshState(false)
        binding.pinValue.setText("")
        // can input now
        binding.pinValue.setMute(false)
    }

    private fun restorePinEntry() {
        disableRefresh()
        refreshState(false)
        // keyboard disabled
        binding.pinValue.setMute(true)
        // The first entry must be read back into the field before the new PIN code is cleared
        // below. Clearing it makes the next entry count as a first entry again.
        binding.pinValue.setText(viewModel.newPinCode.value)
        // Puts the cursor after the restored digits.
        binding.pinValue.setSelection(pinLength)
        showPage(0)
        viewModel.setNewPinCode(null)
        binding.pinValue.setMute(false)
    }

    private fun showConfirmStep() {
        showPage(1)
    }

    /**
     * Switches the indicator to dots and disables the toggle, so the entry can no longer change
     * once the PIN is confirmed.
     */
    private fun showSuccess() {
        notifyState(ResultState.Success)
        viewModel.setMode(IndicatorStyle.Dot)
        binding.togglePin.root.setEnabled(false)
    }

    override fun startBiometrics() {
        /* instance of biometric must be disabled */
    }

    /**
     * Shows the headline and subhead of the new-pin page (0) or of the confirm page (1).
     */
    private fun showPage(page: Int) {
        when (page) {
            0 -> {
                WalletViewUtils.setRichText(binding.title, Resource.TextsKey.newPinCodeHeadline)
                WalletViewUtils.bindStringKey(context, "circlepw_new_pincode_subhead", binding.message)
                viewModel.setToolbarIcon(Resource.ToolbarIcon.close)
                binding.title.visibility = View.VISIBLE
                binding.title2.visibility = View.INVISIBLE
            }
            1 -> {
                WalletViewUtils.bindStringKey(context, "circlepw_confirm_pincode_headline", binding.title2)
                WalletViewUtils.bindStringKey(context, "circlepw_confirm_pincode_subhead", binding.message)
                viewModel.setToolbarIcon(Resource.ToolbarIcon.back)
                binding.title2.visibility = View.VISIBLE
                binding.title.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Continues after the new pin was confirmed: the create flow moves to the next step, the change and
     * recover flows submit the pin, and a page without a next step submits the pin and finishes.
     */
    private fun submitPin() {
        if (nextIndex != -1) {
            when (viewModel.flow.value) {
                "newPin" -> {
                    viewModel.setCurrentIndex(nextIndex)
                    resetInput()
                }
                "recoverPin", "changePin" -> {
                    restoreMode()
                    viewModel.submitChallenge(ChangePinCallback())
                }
                else -> {
                    // It is not supposed to happen in current design
                    CircleLogger.warn(TAG, "Did not in current design")
                }
            }
        } else {
            restoreMode()
            viewModel.submitChallenge(PinExecuteListener())
        }
    }

    /**
     * This class is open so that ChangePinCallback can replace how the result is delivered and
     * what happens at the end. onResult mutes input and shows success. After 300 ms it hands the
     * result on and then finishes.
     */
    open inner class PinExecuteListener : ResultCallback<CallbackResult<ExecuteResult>> {
        override fun onResult(result: CallbackResult<ExecuteResult>) {
            binding.pinValue.setMute(true)
            showSuccess()
            ViewTreeLifecycleOwner.get(binding.root)?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
                delay(300)
                onExecuteResult(result)
                onFinished()
            }
        }

        /**
         * Takes only a Throwable. The API overload below shows the remaining-attempts message
         * first and then delegates here.
         */
        fun onError(error: Throwable) {
            sdkLifeViewModel.handleError(activity, binding.pinValue, error)
        }

        override fun onError(
            errorDescription: ErrorResp.ErrorDescription?,
            error: Throwable
        ) {
            showApiError(errorDescription?.constraints, error)
            onError(error)
        }

        open fun onExecuteResult(result: CallbackResult<ExecuteResult>) {
            val callback = result.callback
            // A result without a callback is not forwarded, but onFinished still runs after it.
            if (callback != null) {
                val content = result.result
                callback.onResult(content)
            }
        }

        open fun onFinished() {
            sdkLifeViewModel.finishActivity(activity)
        }
    }

    fun showApiError(
        errors: MutableMap<String, Any?>?,
        error: Throwable
    ) {
        // Only an ApiError gets an on-screen message. Other throwables reach only handleError
        // through onError.
        if (error is ApiError) {
            val config = CustomizeChecker.getTextConfigOrDefault("circlepw_pincode_error_config")
            disableRefresh()
            val template: TextConfig? = WalletViewUtils.loadTextConfig(context, "circlepw_pin_remain_attemps_template")
            // remain_cnt comes from the error constraints. If the map or the key is missing, null
            // is passed to buildErrorMessage along with the template.
            val remain: Any? = WalletViewUtils.getValueOr(errors, "remain_cnt", null)
            val errorMessage: String? = WalletViewUtils.getErrorMessage(error)
            val message: String? = WalletViewUtils.buildErrorMessage(remain, errorMessage, template)
            showError(config, message, true, false)

            binding.pinValue.setMute(false)
            // After 350 ms this returns to manual entry so the user can try again.
            ViewTreeLifecycleOwner.get(binding.root)?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
                delay(350L)
                selectMode(PinAuthMode.Manual)
            }
        }
    }

    /**
     * Used for the change and recover flows. It stores the result in the view model instead of
     * forwarding it, clears the biometrics saved for the internal user id, and then moves to
     * nextIndex instead of finishing the activity.
     */
    inner class ChangePinCallback : PinExecuteListener() {
        override fun onExecuteResult(result: CallbackResult<ExecuteResult>) {
            viewModel.setResult(result)
        }

        override fun onFinished() {
            when (viewModel.flow.value) {
                "changePin", "recoverPin" -> {
                    // Without an attached context, clearing biometrics is skipped, but the index
                    // still advances.
                    context?.let {
                        val userId: String? = SessionRegistry.getExecuteInstance().getInternalUserId()
                        BiometricsHelper.getOrCreate(it).clearBiometricsForUser(userId)
                    }
                }
            }

            viewModel.setCurrentIndex(nextIndex)
        }
    }

    internal companion object {
        const val TAG: String = "n2"

        fun newInstance(): PinCodeFragment {
            return PinCodeFragment()
        }

        fun newInstance(index: Int): PinCodeFragment {
            val fragment = PinCodeFragment()
            val bundle = Bundle()
            val nextIndex = index + 1
            // The value stored is one past the given index, so index 2 stores a next_index of 3.
            bundle.putInt("next_index", nextIndex)
            fragment.arguments = bundle
            return fragment
        }
    }
}
