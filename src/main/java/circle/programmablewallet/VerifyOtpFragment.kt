/*
 * Collects a six-digit email one-time code, draws it as dot and number views, and submits it to
 * log in. onCreate reads the token and the next index from the arguments, onCreateView inflates
 * the binding, and onViewCreated gets the activity-scoped view models, fills the text, and wires
 * the pin field. The KeepImeEditText listener callbacks drive the flow: a full code mutes the
 * field and calls loginWithOtp with a LoginCallback. On success the result is forwarded and the
 * activity is finished. On failure an error is shown, the field is unmuted, and the caller's
 * callback decides whether the session stays open.
 */
package circle.programmablewallet

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.coroutineScope
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.BaseCallback2
import circle.programmablewallet.sdk.api.ErrorResp
import circle.programmablewallet.sdk.api.ExecuteEvent
import circle.programmablewallet.sdk.internal.presentation.viewmodel.SdkLifeViewModel
import circle.programmablewallet.sdk.internal.presentation.widget.edittext.KeepImeEditText
import circle.programmablewallet.sdk.presentation.TextConfig
import circle.programmablewallet.sdk.result.LoginResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as the pin field's KeyInputListener, so typing past the limit, deleting and reaching the
 * full length each call back into this fragment.
 */
internal class VerifyOtpFragment : BaseToolbarFragment(), KeepImeEditText.KeyInputListener {

    internal lateinit var sdkLifeViewModel: SdkLifeViewModel
    lateinit var viewModel: LoginViewModel
    lateinit var binding: FragmentPageVerifyOtpBinding
    /**
     * Read from the arguments in onCreate; the token is sent with every login attempt, and the
     * head is taken from its "otpHead" claim and shown next to the digits.
     */
    private var otpToken: String? = null
    private var otpHead: String? = null
    private lateinit var pinDots: Array<ImageView>
    private lateinit var pinNums: Array<TextView>
    /**
     * Replaced each time applyPinColors runs; it must exist before any render, which setupPinInput
     * ensures before the field can get text or focus.
     */
    lateinit var pinHandler: PinInputView

    /**
     * Must match the six entries in pinDots and pinNums, which setupPinInput styles; the
     * input listener is given this length.
     */
    private val pinLength: Int = 6
    /**
     * Before leaving, the keyboard is closed and the stored code is cleared, so a later visit
     * does not reuse a half-entered code.
     */
    override val backType: NavigationMode
        get() {
            hideKeyboard()
            clearOtpCode()
            return super.backType
        }

    override fun setupToolbar(toolbar: Toolbar, enterAnimationEnd: Boolean) {
        // ADJUST_PAN makes the window pan instead of resizing when the keyboard opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Give the page time to settle before showing the keyboard
        ViewTreeLifecycleOwner.get(toolbar)?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
            delay(350)
            // The delayed block can run when the lateinit binding is not yet set, and touching it
            // then would throw.
            if (hasBinding()) {
                focusPinInput()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models are scoped to the activity, so they outlive this fragment and are
        // shared with others in the same activity.
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        sdkLifeViewModel = ViewModelProvider(requireActivity()).get(SdkLifeViewModel::class.java)
        setupEmailDescription()
        setupEmailHint()
        setupResendViews()
        // setupPinInput must come before focusPinInput, because gaining focus fires a listener
        // that renders with pinHandler and the view arrays.
        setupPinInput()
        focusPinInput()
    }

    internal fun showPinError(
        constrains: Map<String, Any?>?, apiError: ApiError
    ) {
        // Picks a template and its value. A locked pin uses the lock-period template with
        // "remain_lock_minute", which defaults to 30.0. Any other code uses the attempts template
        // with "remain_cnt", defaulting to null; for example, constraints {"remain_cnt": 2} give
        // the attempts template with 2.
        val textConfig = when (apiError.code) {
            ApiError.ErrorCode.userPinLocked -> WalletViewUtils.loadTextConfig(
                context, "circlepw_pin_lock_period_template"
            ) to WalletViewUtils.getValueOr(
                constrains, "remain_lock_minute", 30.0
            )
            else                             -> WalletViewUtils.loadTextConfig(
                context, "circlepw_pin_remain_attemps_template"
            ) to WalletViewUtils.getValueOr(constrains, "remain_cnt", null)
        }
        val errorMsg = WalletViewUtils.buildErrorMessage(
            textConfig.second, WalletViewUtils.getErrorMessage(apiError), textConfig.first
        )
        // If no message could be built, the error's own message is shown. Focus is off here
        // because it is requested after the delay below.
        showMessage(
            CustomizeChecker.getTextConfigOrDefault("circlepw_pincode_error_config"),
            if (errorMsg.isNullOrEmpty()) apiError.message else errorMsg,
            refreshDot = true, focus = false
        )
        // Re-enables the input that onMaxLength muted, so the user can try again.
        binding.pinValue.applyMute(false)
        ViewTreeLifecycleOwner.get(binding.pinValue)?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
            delay(350)
            focusPinInput()
        }
    }

    fun applyPinColors(textColor: Int) {
        // Colors go in the order text, success, error; a text color of 0 means unset and falls
        // back to the auxiliary color.
        val colors = intArrayOf(
            if (textColor == 0) resources.getColor(R.color.circlepw_text_auxiliary) else textColor,
            resources.getColor(R.color.circlepw_success),
            resources.getColor(R.color.circlepw_error)
        )
        pinHandler = DigitPinIndicator(colors)
    }

    /**
     * Clears a leftover result on the next key. Success goes straight to Normal. Error goes
     * through showMessage with a null message, which hides pinErr and also ends in Normal.
     */
    private fun updatePinState(refreshDot: Boolean = false) {
        when (pinHandler.pinState) {
            ResultState.Success -> {
                setPinState(ResultState.Normal)
                if (refreshDot) refreshPinDots()
            }
            ResultState.Error   -> {
                showMessage(
                    errMsg = null, refreshDot = refreshDot, focus = true
                )
            }
            else                -> {
                //do nothing.
            }
        }
    }

    private fun showMessage(
        tc: TextConfig? = null, errMsg: String?, refreshDot: Boolean = false, focus: Boolean = true
    ) {
        // A null or empty message hides pinErr and gives Normal; INVISIBLE keeps its layout space
        // so the digits do not shift. Any other text is shown and gives Error.
        val state = if (TextUtils.isEmpty(errMsg)) {
            binding.pinErr.visibility = View.INVISIBLE
            ResultState.Normal
        } else {
            WalletViewUtils.applyConfigText(
                tc, errMsg, binding.pinErr
            )
            binding.pinErr.visibility = View.VISIBLE
            if (focus) focusPinInput()
            ResultState.Error
        }
        setPinState(state)
        if (refreshDot) refreshPinDots()
    }

    override fun onOverLength(value: String) {
        // The field is reset to the given value with the cursor at its end, and any pending
        // success or error look is cleared with a redraw.
        binding.pinValue.setText(value)
        binding.pinValue.setSelection(value.length)
        updatePinState(refreshDot = true)
    }

    override fun onDelete() {
        updatePinState()
    }

    override fun onMaxLength(otpCode: String) {
        // Muting blocks more input while the request runs; showPinError and the non-API path in
        // LoginCallback.onError lift it.
        binding.pinValue.applyMute(true)
        viewModel.setOtpCode(otpCode)
        submitOtp()
    }

    private fun setPinState(state: ResultState) {
        pinHandler.pinState = state
    }

    private fun clearOtpCode() {
        viewModel.setOtpCode(null)
    }

    private fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(binding.pinValue)
        binding.pinValue.clearFocus()
    }

    private fun focusPinInput() {
        KeyboardUtils.showKeyboard(binding.pinValue)
        binding.pinValue.requestFocus()
    }

    private fun sendOtp() {
        viewModel.loginWithOtp(requireContext(), otpToken, otpHead, LoginCallback())
    }

    private fun submitOtp() {
        // The code is taken again from the field's full text, replacing the one passed to
        // onMaxLength.
        viewModel.setOtpCode(binding.pinValue.text.toString())
        sendOtp()
    }

    private fun hasBinding(): Boolean {
        return ::binding.isInitialized
    }

    /**
     * Redraws from the field's current length, text and focus, so it reflects whatever the field
     * holds right now.
     */
    private fun refreshPinDots() {
        pinHandler.renderPin(
            pinDots,
            pinNums,
            binding.pinValue.length(),
            binding.pinValue.text,
            binding.pinValue.hasFocus(),
            autoFill = false,
            hasFlashEffect = false
        )
    }

    private fun setupPinInput() {
        binding.pinValue.setInputListener(this, pinLength)
        // Redraws when focus changes, so the digits' look follows whether the field is active.
        binding.pinValue.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            val pinContent = binding.pinValue.text.toString()
            val level = pinContent.length
            pinHandler.renderPin(
                pinDots, pinNums, level, pinContent, hasFocus, autoFill = false, hasFlashEffect = false
            )
        }
        binding.pinValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Every edit redraws, with the new text length as the fill level.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val level = s.length
                pinHandler.renderPin(
                    pinDots, pinNums, level, s, binding.pinValue.hasFocus(), autoFill = false, hasFlashEffect = false
                )
            }
            override fun afterTextChanged(s: Editable) {}
        })
        val digitConfig = CustomizeChecker.getTextConfigOrDefault("circlepw_pin_digit_config")
        applyPinColors(digitConfig.textColor)
        pinDots = arrayOf(
            binding.dot0.dot,
            binding.dot1.dot,
            binding.dot2.dot,
            binding.dot3.dot,
            binding.dot4.dot,
            binding.dot5.dot
        )
        pinNums = arrayOf(
            binding.dot0.num,
            binding.dot1.num,
            binding.dot2.num,
            binding.dot3.num,
            binding.dot4.num,
            binding.dot5.num
        )
        // The font is applied only when the config has one; otherwise the layout's typeface stays.
        digitConfig.font?.let { typeface ->
            repeat(pinLength) { pinNums[it].typeface = typeface }
        }
        // As in applyPinColors, 0 means no color was configured, so the layout's color is kept.
        if (digitConfig.textColor != 0) repeat(pinNums.size) { pinNums[it].setTextColor(digitConfig.textColor) }
    }


    private fun setupEmailDescription() {
        val email = WalletViewUtils.loadTextConfig(context, "circlepw_email_otp_email").text
        val descTc = WalletViewUtils.loadTextConfig(context, "circlepw_email_otp_description")
        if (email != null) {
            // Every "%s" in the description is replaced by the email; if no email text is
            // configured, the description is shown unchanged.
            descTc.text?.let { descTc.text = it.replace("%s", email) }
        }
        WalletViewUtils.setTextConfig(binding.msg, descTc)
    }

    private fun setupEmailHint() {
        WalletViewUtils.applyConfigText(
            CustomizeChecker.getTextConfigOrDefault("circlepw_email_otp_head_config"), otpHead, binding.otpHead
        )
        WalletViewUtils.bindStringKey(context, "circlepw_email_otp_dash", binding.otpDash)
    }

    private fun setupResendViews() {
        WalletViewUtils.bindStringKey(context, "circlepw_email_otp_send_again_hint", binding.otpSendAgainHint)
        WalletViewUtils.bindStringKey(context, "circlepw_email_otp_send_again", binding.otpSendAgain)
        // Resending closes the keyboard, pushes the kill deadline forward, and dispatches
        // resendOtp through SessionRegistry instead of calling the API here.
        binding.otpSendAgain.setOnClickListener {
            hideKeyboard()
            sdkLifeViewModel.updateKillDeadline()
            SessionRegistry.dispatchEvent(ExecuteEvent.resendOtp)
        }
    }

    inner class LoginCallback : ResultCallback<CallbackResult<LoginResult>> {
        override fun onResult(result: CallbackResult<LoginResult>) {
            // The success state is drawn first. The result is forwarded and the activity finished
            // only after 350 ms, so the user can see the success look.
            setPinState(ResultState.Success)
            refreshPinDots()
            ViewTreeLifecycleOwner.get(binding.pinValue)?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
                delay(350)
                handleResult(result)
                notifyFinished()
            }
        }

        override fun onError(errorDescription: ErrorResp.ErrorDescription?, throwable: Throwable) {
            if (throwable is ApiError) {
                // API errors carry constraints such as remaining attempts or lock minutes, which
                // showPinError turns into its message.
                showPinError(errorDescription?.constraints, throwable)
            } else {
                // Any other failure (e.g. no network) is shown as well, and the input that
                // onMaxLength muted is re-enabled so the user can try again.
                showMessage(CustomizeChecker.getTextConfigOrDefault("circlepw_pincode_error_config"), throwable.message, refreshDot = true)
                binding.pinValue.applyMute(false)
            }
            // Runs for both kinds of failure, after the on-screen error is updated.
            handleError(throwable)
        }

        fun handleResult(result: CallbackResult<LoginResult>) {
            // If the result carries no callback, it is dropped here and notifyFinished still
            // closes the activity.
            val cb = result.callback
            cb?.onResult(result.result)
        }

        fun handleError(throwable: Throwable) {
            val model = sdkLifeViewModel
            val handle = SessionRegistry.getLoginInstance()
            val act = activity
            val target = binding.pinValue
            // The caller's callback is looked up by the current caller key.
            val callback: BaseCallback2<LoginResult>? = handle.getCallback(SessionRegistry.getCallerKey())
            // With no callback, the error is logged and retry is off. Otherwise callback.onError
            // returns whether to retry; when it returns false, the session for that key is
            // removed.
            val canRetry = if (callback == null) {
                CircleLogger.onError("callback is null", throwable)
                WalletViewUtils.clearFocus(target)
                false
            } else {
                CircleLogger.onError(throwable)
                callback.onError(throwable).also { retry ->
                    if (!retry) {
                        WalletViewUtils.clearFocus(target)
                        handle.removeSession(SessionRegistry.getCallerKey())
                    }
                }
            }
            // A retry pushes the kill deadline forward and the page stays open; otherwise the
            // activity is finished.
            if (canRetry) {
                model.updateKillDeadline()
            } else {
                model.finishActivity(act)
            }
        }

        fun notifyFinished() {
            sdkLifeViewModel.finishActivity(activity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // nextIndex is inherited from the base fragment and is -1 when the argument is
            // missing; createInstance has already added one.
            nextIndex = it.getInt("next_index", -1)
            otpToken = it.getString("otp_token")
            // The head is read only when a token was passed; otherwise otpHead stays null.
            otpToken?.let { token ->
                otpHead = JwtUtils.getClaim(token, "otpHead")
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated with the fragment's own inflater and no parent; the framework attaches the
        // returned root.
        binding = FragmentPageVerifyOtpBinding.inflate(layoutInflater)
        return binding.root
    }

    companion object {
        const val TAG: String = "v2"
        fun createInstance(
            nextIndex: Int,
            token: String?
        ): VerifyOtpFragment {
            return VerifyOtpFragment().also {
                it.arguments = Bundle().apply {
                    // The stored index is one past the caller's: createInstance(2, token) makes
                    // onCreate read 3.
                    putInt("next_index", nextIndex + 1)
                    putString("otp_token", token)
                }
            }
        }

    }

}
