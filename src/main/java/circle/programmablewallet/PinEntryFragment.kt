/*
 * Runs the PIN entry screen of a wallet flow, where a user either types a PIN or has a biometric
 * prompt fill it in from stored data. The fragment hooks PinFragment's lifecycle callbacks. Texts
 * and listeners are set up first, a delayed selectMode(ByDefined) then picks the starting auth
 * mode, and onMaxLength submits the complete PIN. submitPin chooses verifyPin or executeWithPin
 * from viewModel.flow, and PinCallback or BiometricPinCallback then shows the result: a success
 * animation followed by moving on or finishing the activity, or a lock or remaining-attempts
 * message. mode, autoFill and the binding are shared across these paths, and most UI updates are
 * posted to the view lifecycle's coroutine scope after a 350 ms pause.
 */
package circle.programmablewallet

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.coroutineScope
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.ApiError.ErrorCode
import circle.programmablewallet.sdk.api.ErrorResp
import circle.programmablewallet.sdk.api.ExecuteEvent
import circle.programmablewallet.sdk.presentation.Resource
import circle.programmablewallet.sdk.result.ExecuteResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * PIN entry page that adds biometric fill-in, forgot-PIN dispatch and flow-specific submission on
 * top of PinFragment's keypad and mode handling.
 */
class PinEntryFragment : PinFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Labels are bound only after super.onViewCreated has done the base view setup.
        applyTexts()
    }

    /**
     * Loads the headline, forgot-PIN, use-biometrics and subhead labels from configurable text
     * keys. It is public, so the labels can be re-applied after the view exists.
     */
    fun applyTexts() {
        WalletViewUtils.setRichText(binding.title, Resource.TextsKey.enterPinCodeHeadline)
        WalletViewUtils.bindStringKey(context, "circlepw_enter_pincode_forgot_pin", binding.forgotPin)
        WalletViewUtils.bindStringKey(context, "circlepw_enter_pincode_use_biometrics", binding.useBiometrics)
        WalletViewUtils.bindStringKey(context, "circlepw_enter_pincode_subhead", binding.message)
    }

    override fun setupViews() {
        // On this page the forgot-PIN link is always visible, whatever the flow.
        binding.forgotPin.visibility = View.VISIBLE
        binding.forgotPin.setOnClickListener {
            // The auth mode is reset before the forgot-PIN event is dispatched, so no biometric or
            // manual state carries over into the forgot-PIN flow.
            restoreMode()
            // User started forgot PIN flow
            sdkLifeViewModel.updateKillDeadline()
            SessionRegistry.dispatchEvent(ExecuteEvent.forgotPin)
        }
    }

    override fun setupListeners() {
        binding.useBiometrics.setOnClickListener {
            // Going through restoreMode first means biometrics always start from the reset mode,
            // even if manual entry was active.
            restoreMode()
            selectMode(PinAuthMode.Biometrics)
        }
        // Visibility is computed here once. It is computed again after biometric data is cleared,
        // so the button stays in step with stored state.
        updateBiometricsVisibility()
    }

    /**
     * Reading backType has side effects. Every read resets the auth mode and clears the typed PIN
     * before the base class's value is returned, so it should be read only when navigating back.
     */
    override val backType: NavigationMode
        get() {
            restoreMode()
            resetPin()
            return super.backType
        }

    override fun setupToolbar(toolbar: Toolbar, isPageChange: Boolean) {
        // Stops the window from resizing for the soft keyboard, so the layout does not jump when
        // manual entry opens it.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        ViewTreeLifecycleOwner.get(toolbar)?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
            delay(350)
            // The view may be destroyed during the 350 ms wait. Without this check, selectMode
            // would touch a binding that no longer exists.
            if (!hasBinding()) {
                return@launch
            }
            selectMode(PinAuthMode.ByDefined)
        }
    }

    /**
     * Input stays locked while the hint is shown. The PIN is submitted anyway, and autoFill
     * tells the callback whether it came from biometrics.
     */
    override fun onMaxLength(pin: String) {
        binding.pinValue.setMute(true)
        // The PIN is stored in the view model before submitting, because verifyPin and
        // executeWithPin are called without the PIN as an argument.
        viewModel.setPinCode(pin)
        submitPin(autoFill)
    }

    /**
     * Returns false for the setupBiometrics and changePin flows and when the fragment has no
     * context. Otherwise it returns true only when shouldSkipPinBiometricsVerify gives exactly
     * false.
     */
    override fun canUseBiometrics(): Boolean {
        val flow = viewModel.flow.value
        if ("setupBiometrics" == flow || "changePin" == flow) {
            CircleLogger.info(TAG, "useBiometricsToVerify, flow = " + flow)
            return false
        }
        val handler = BiometricsHelper
        val userId = SessionRegistry.getExecuteInstance().getInternalUserId()
        val context = context ?: return false
        val biometrics = handler.getOrCreate(context)
        val shouldSkipVerifyPin = biometrics.shouldSkipPinBiometricsVerify(
            context,
            userId
        )
        return shouldSkipVerifyPin == false
    }

    /**
     * Sets mode to Biometrics, builds the callback, loads the prompt texts and hands all of it to
     * startDecryptFlow. Without a context it only logs and returns, and mode stays unchanged.
     */
    public override fun startBiometrics() {
        val context = context ?: run {
            CircleLogger.info(TAG, "doBioEnterPin context is null, return")
            return
        }
        mode = PinAuthMode.Biometrics
        val userId = SessionRegistry.getExecuteInstance().getInternalUserId()
        val biometrics = BiometricsHelper.getOrCreate(context)
        // onSuccess does nothing here. The decrypted PIN is written into the field from onCancel,
        // which reads biometrics.decryptedText.
        val authenticationCallback: AuthCallback =
            object : AuthCallback {
                override fun onSuccess() {}
                override fun onApiError(displayedError: ErrorCode) {
                    CircleLogger.info(
                        TAG,
                        String.format(
                            "authenticateToDecryptPin.onDisplayAlert, displayedError = %s",
                            displayedError.toString()
                        )
                    )
                    // Only a permanently invalidated key is acted on, and other codes are just
                    // logged. The user's stored biometric data is cleared, the button is hidden,
                    // and a full-screen alert explains the error.
                    if (ErrorCode.biometricsKeyPermanentlyInvalidated == displayedError) {
                        biometrics.clearBiometricsForUser(userId)
                        updateBiometricsVisibility()
                        ViewTreeLifecycleOwner.get(binding.root)?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
                            val context = this@PinEntryFragment.context
                            val error = ErrorCode.biometricsKeyPermanentlyInvalidated

                            val view = LayoutInflater.from(context).inflate(
                                R.layout.circlepw_layout_alert_window,
                                null,
                                false
                            )
                            // The !! calls require the alert layout to contain all four ids; a
                            // missing id throws NullPointerException here.
                            val icon = view.findViewById<ImageView>(R.id.icon)!!
                            val title = view.findViewById<TextView>(R.id.title)!!
                            val description = view.findViewById<TextView>(R.id.description)!!
                            val btnConfirm = view.findViewById<TextView>(R.id.btnConfirm)!!

                            WalletViewUtils.loadIcon(Resource.Icon.alertWindowIcon, icon)
                            WalletViewUtils.applyTextConfigByKey("circlepw_alert_pop_window_title",
                                title)
                            val errorTips = WalletSdk.layoutProvider.getErrorString(error)
                            val descConfig = CustomizeChecker.getTextConfigOrDefault("circlepw_alert_pop_window_description_config")
                            // An empty or null error string hides the description instead of
                            // showing a blank line.
                            if (TextUtils.isEmpty(errorTips)) {
                                description.visibility = View.GONE
                            } else {
                                WalletViewUtils.applyConfigText(descConfig, errorTips, description)
                                description.visibility = View.VISIBLE
                            }
                            description.text = errorTips;

                            WalletViewUtils.applyTextConfigByKey("circlepw_alert_pop_window_confirm",
                                                            btnConfirm)
                            // 创建PopupWindow
                            val popupWindow = PopupWindow(
                                view,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                true
                            )
                            // With a focusable, match-parent popup the alert covers the screen and
                            // takes input until it is dismissed.
                            popupWindow.isTouchable = true
                            popupWindow.setTouchInterceptor(NoOpTouchListener)
                            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                            popupWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0)
                            // 处理确认按钮的点击事件
                            btnConfirm.setOnClickListener(PopupDismissListener(popupWindow))
                            // However the alert is closed, the mode returns to ByDefined after 350
                            // ms, and the now-hidden biometrics option no longer applies.
                            popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
                                override fun onDismiss() {
                                    ViewTreeLifecycleOwner.get(binding.root)?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
                                        delay(350)
                                        selectMode(PinAuthMode.ByDefined)
                                    }
                                }
                            })
                        }
                    }
                }

                // The PIN text is read from the helper before the coroutine starts.
                // autoFill = true marks the submission as auto-filled, so a wrong PIN later
                // clears the biometric data.
                override fun onCancel() {
                    val decryptedText = biometrics.decryptedText
                    ViewTreeLifecycleOwner.get(binding.root)?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
                        autoFill = true
                        binding.pinValue.setText(decryptedText)
                        if (decryptedText != null) {
                            // Puts the cursor after the last filled digit. It is skipped when
                            // decryption produced no text.
                            binding.pinValue.setSelection(decryptedText.length)
                        }
                        refreshState(true)
                    }
                }

                override fun onError(errorCode: Int, errString: CharSequence?) {
                    // The prompt's negative button is not treated as an error: nothing is logged,
                    // and after 350 ms the user is moved to manual entry.
                    if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                        ViewTreeLifecycleOwner.get(binding.root)?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
                            delay(350)
                            selectMode(PinAuthMode.Manual)
                        }
                        return
                    }
                    CircleLogger.info(
                        TAG,
                        String.format(
                            "authenticateToDecryptPin.onAuthenticationError, errorCode = %d, errString = %s",
                            errorCode,
                            errString
                        )
                    )
                    // Lockout hides the biometrics button. The restoreMode block below still runs
                    // for lockout as well.
                    if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                        ViewTreeLifecycleOwner.get(binding.root)?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
                            binding.useBiometrics.visibility = View.GONE
                        }
                    }
                    // Every error except the negative button, lockout included, ends with the mode
                    // reset after 350 ms.
                    ViewTreeLifecycleOwner.get(binding.root)?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) { // 其他错误
                        delay(350)
                        restoreMode()
                    }
                }
            }
        // 弹窗文案设置
        val title: String? = WalletViewUtils.loadTextConfig(
            context,
            "circlepw_pin_biometrics_decrypt_title"
        ).text
        // Each prompt text is loaded fresh on every start, and a null text is put into the Bundle
        // as null.
        val subTitle: String? = WalletViewUtils.loadTextConfig(
            context,
            "circlepw_pin_biometrics_decrypt_subtitle"
        ).text
        val description: String? = WalletViewUtils.loadTextConfig(
            context,
            "circlepw_pin_biometrics_decrypt_desc"
        ).text
        val negativeText: String? = WalletViewUtils.loadTextConfig(
            context,
            "circlepw_pin_biometrics_decrypt_negative_text"
        ).text
        val extras = Bundle()
        extras.putString("extra_key_decrypt_title", title)
        extras.putString("extra_key_decrypt_subtitle", subTitle)
        extras.putString("extra_key_decrypt_description", description)
        extras.putString("extra_key_decrypt_negative_text", negativeText)

        // Passes this fragment as the prompt host, along with the user id, the callback and the
        // extras holding the texts.
        biometrics.startDecryptFlow(
            context,
            this,
            userId,
            authenticationCallback,
            extras
        )
    }

    /**
     * Turns a failed PIN call into an on-screen message. A throwable that is not an ApiError shows
     * nothing. userPinLocked builds its message from the lock template and remain_lock_minute,
     * falling back to 30.0 when that key is absent. Every other code uses the remaining-attempts
     * template and remain_cnt, which has no fallback. Example: if constraints has no
     * remain_lock_minute, the lock message is built with 30.0.
     */
    fun showPinError(constrains: Map<String, Any?>?, throwable: Throwable) {
        if (throwable !is ApiError) {
            return
        }
        val error: ApiError = throwable
        val common =
            CustomizeChecker.getTextConfigOrDefault("circlepw_pincode_error_config")
        when (error.code) {
            ErrorCode.userPinLocked -> {
                // Refresh is disabled in both branches, but only the lock branch resets the mode.
                disableRefresh()
                restoreMode()
                val lockTime = WalletViewUtils.loadTextConfig(
                    context,
                    "circlepw_pin_lock_period_template"
                )
                showError(
                    common, WalletViewUtils.buildErrorMessage(
                        WalletViewUtils.getValueOr(
                            constrains,
                            "remain_lock_minute",
                            30.0
                        ),
                        WalletViewUtils.getErrorMessage(error),
                        lockTime
                    ), true, false
                )
                // Input stays muted while the PIN is locked, so no further attempts can be typed.
                binding.pinValue.setMute(true)
            }

            else -> {
                disableRefresh()
                val baseError = WalletViewUtils.loadTextConfig(
                    context,
                    "circlepw_pin_remain_attemps_template"
                )
                showError(
                    common, WalletViewUtils.buildErrorMessage(
                        WalletViewUtils.getValueOr(
                            constrains,
                            "remain_cnt",
                            null
                        ),
                        WalletViewUtils.getErrorMessage(error),
                        baseError
                    ), true, true
                )
                // Unlike the lock case, input is unmuted and the user is moved to manual entry for
                // another try.
                binding.pinValue.setMute(false)
                ViewTreeLifecycleOwner.get(binding.root)?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
                    delay(350)
                    selectMode(PinAuthMode.Manual)
                }
            }
        }
    }

    /**
     * Default outcome handler for verifyPin. The open members let BiometricPinCallback change what
     * success, failure and finishing do.
     */
    open inner class PinCallback : ResultCallback<CallbackResult<ExecuteResult>> {

        /**
         * Shows success at once, with a dot indicator and the toggle disabled. After 350 ms it
         * calls onSuccess and then onFinished, in that order, so the result is recorded before the
         * page moves on.
         */
        override fun onResult(callbackResult: CallbackResult<ExecuteResult>) {
            // 操作成功
            notifyState(ResultState.Success)
            viewModel.setMode(IndicatorStyle.Dot)
            binding.togglePin.root.isEnabled = false
            ViewTreeLifecycleOwner.get(binding.root)?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
                delay(350)
                onSuccess(callbackResult)
                onFinished()
            }
        }

        /**
         * Acts only in the setupBiometrics flow. There it records the result and turns biometrics
         * back on for the user. In other flows this base version does nothing.
         */
        open fun onSuccess(callbackResult: CallbackResult<ExecuteResult>) {
            // 如果是设置页面
            if ("setupBiometrics" == viewModel.flow.value) {
                restoreMode()
                viewModel.setResult(callbackResult)
                val userId = SessionRegistry.getExecuteInstance().getInternalUserId()
                context?.let {
                    val biometrics = BiometricsHelper.getOrCreate(it)
                    biometrics.setBiometricsDisabled(userId, false)
                }
            }
        }

        /**
         * The error message is shown first, and then the throwable goes to onFailure, which
         * subclasses override.
         */
        override fun onError(errorDescription: ErrorResp.ErrorDescription?, e: Throwable) {
            showPinError(errorDescription?.constraints, e)
            onFailure(e)
        }

        open fun onFailure(throwable: Throwable) {
            // A null view is passed here. BiometricPinCallback passes the PIN field instead.
            sdkLifeViewModel.handleError(activity, null, throwable)
        }

        open fun onFinished() {
            // onFinished moves to the next page, then clears the PIN field before unlocking input,
            // so no stale digits stay editable.
            viewModel.setCurrentIndex(nextIndex)
            binding.pinValue.isEnabled = true
            refreshState(false)
            binding.pinValue.setText("")
            binding.pinValue.setMute(false)
        }
    }

    /**
     * Hides the biometrics button in the setupBiometrics and changePin flows. Otherwise the button
     * is visible only when there is a context and biometrics are enabled for the current user.
     */
    fun updateBiometricsVisibility() {
        val flow = viewModel.flow.value
        if ("setupBiometrics" == flow
            || "changePin" == flow) {
            binding.useBiometrics.visibility = View.GONE
            return
        }
        val userId = SessionRegistry.getExecuteInstance().getInternalUserId()
        val context = context
        val isEnabled = context != null && BiometricsHelper.getOrCreate(context).isBiometricsEnabledForUser(userId)
        binding.useBiometrics.visibility = if (isEnabled) { View.VISIBLE } else { View.GONE }
    }

    /**
     * The flow decides the callback. Only enterPin uses executeWithPin with biometric handling. An
     * unknown flow is reported as a failure instead of being submitted.
     */
    fun submitPin(isAutoSubmit: Boolean) {
        val flow = viewModel.flow.value
        if ("setupBiometrics" == flow) {
            viewModel.verifyPin(PinCallback())
        } else if ("enterPin" == flow) {
            viewModel.executeWithPin(BiometricPinCallback(isAutoSubmit))
        } else if ("changePin" == flow) {
            // Only changePin resets the mode before verifying; setupBiometrics submits without
            // touching it.
            restoreMode()
            viewModel.verifyPin(PinCallback())
        } else {
            // An unrecognised flow goes straight to onFailure. showPinError is bypassed, so no PIN
            // error text is shown, and handleError receives the PIN field.
            BiometricPinCallback(isAutoSubmit).onFailure(ApiErrorDetail("Not design flow", ErrorCode.unknown))
        }
    }

    /**
     * Outcome handler for executeWithPin. isAutoSubmit records whether the submitted PIN was
     * filled in by biometrics.
     */
    inner class BiometricPinCallback(private val isAutoSubmit: Boolean) : PinCallback() {

        override fun onSuccess(callbackResult: CallbackResult<ExecuteResult>) {
            restoreMode()
            // When this is true, the result goes straight to the callback inside callbackResult
            // and the view model gets no result. onFinished then finishes the activity, so these
            // two checks must agree.
            if (shouldVerifyBiometrics()) {
                callbackResult.callback?.onResult(callbackResult.result)
                return
            }
            viewModel.setResult(callbackResult)
        }

        override fun onFailure(throwable: Throwable) {
            sdkLifeViewModel.handleError(activity, binding.pinValue, throwable)
        }

        override fun onError(errorDescription: ErrorResp.ErrorDescription?, e: Throwable) {
            // The base class shows the error and calls this class's onFailure, which passes the
            // PIN field to handleError.
            super.onError(errorDescription, e)
            if (e !is ApiError) {
                return
            }
            val error: ApiError = e
            when (error.code) {
                ErrorCode.incorrectUserPin -> {
                    if (isAutoSubmit) {
                        // 如果使用自动解码Pin填充，清除该用户的Biometrics数据
                        val userId = SessionRegistry.getExecuteInstance().getInternalUserId()
                        context?.let {
                            val biometrics = BiometricsHelper.getOrCreate(it)
                            biometrics.clearBiometricsForUser(userId)
                        }
                        // The button is hidden once the stored data is gone, so the rejected
                        // biometric PIN is not offered again.
                        updateBiometricsVisibility()
                    }
                }
                else -> {}
            }
        }

        override fun onFinished() {
            // Finishing the activity skips the base step of advancing the page and clearing the
            // PIN field.
            if (shouldVerifyBiometrics()) {
                sdkLifeViewModel.finishActivity(activity)
            } else {
                super.onFinished()
            }
        }

        fun shouldVerifyBiometrics(): Boolean {
            // Without a context this returns true, which sends success to the carried callback and
            // finishes the activity.
            val context = context ?: return true
            return BiometricsHelper.getOrCreate(context).shouldSkipPinBiometricsAllow(
                context,
                SessionRegistry.getExecuteInstance().getInternalUserId(),
                viewModel.flow.value
            )
        }
    }

    companion object {
        const val TAG = "l2"

        /**
         * Stores the page after the given position under next_index; for example, position 0
         * stores 1.
         */
        fun newInstance(position: Int) : PinEntryFragment {
            val instance = PinEntryFragment()
            val args = Bundle()
            args.putInt("next_index", position + 1)
            instance.arguments = args
            return instance
        }
    }
}
