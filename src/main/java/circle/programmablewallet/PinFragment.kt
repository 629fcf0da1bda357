/*
 * Base screen for entering a six-digit PIN: an edit field collects digits, and each text or focus
 * change is drawn into six dot and number views through the handler in slot 2 of pinHandlers.
 * Subclasses supply views, listeners and biometric support, while selectMode and restoreMode
 * choose between biometrics and the keyboard. The indicator style lives in the activity-scoped
 * QuestionViewModel, whose observer swaps the active handler, redraws and updates the toggle icon.
 * Result state is pushed to every handler and shown or cleared together with the error text.
 */
package circle.programmablewallet

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import circle.programmablewallet.PinAuthMode.Biometrics
import circle.programmablewallet.PinAuthMode.ByDefined
import circle.programmablewallet.PinAuthMode.Manual
import circle.programmablewallet.PinAuthMode.None
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.internal.presentation.viewmodel.SdkLifeViewModel
import circle.programmablewallet.sdk.internal.presentation.widget.edittext.KeepImeEditText
import circle.programmablewallet.sdk.presentation.Resource
import circle.programmablewallet.sdk.presentation.TextConfig

abstract class PinFragment : BaseToolbarFragment(),
    KeepImeEditText.KeyInputListener {
    lateinit var binding: NewPinPageBinding
    lateinit var viewModel: QuestionViewModel
    lateinit var sdkLifeViewModel: SdkLifeViewModel
    /**
     * showKeyboard sets this to Manual and restoreMode resets it to None.
     */
    var mode: PinAuthMode = PinAuthMode.None
    /**
     * Must match the six dot and number views built in onViewCreated; it also caps input through
     * setInputListener.
     */
    val pinLength: Int = 6
    val pinHandler: PinInputView
        get() = pinHandlers[2]
    lateinit var pinHandlers: Array<PinInputView>
    private lateinit var pinDots: Array<ImageView>
    private lateinit var pinNums: Array<TextView>
    var autoFill = false
    /**
     * Passed to renderPin as needRefresh; renderPins sets it back to true after each draw, so
     * disableRefresh affects only the next draw through renderPins.
     */
    private var refreshEnabled = true

    /**
     * Replaces the field with pinKey, moves the cursor to its end, then clears any success or
     * error state and redraws.
     */
    override fun onOverLength(pinKey: String) {
        binding.pinValue.setText(pinKey)
        binding.pinValue.setSelection(pinKey.length)
        refreshState(true)
    }

    override fun onDelete() {
        // Refresh is turned off first so the next renderPins call gets needRefresh false;
        // refreshState(false) skips its own redraw.
        disableRefresh()
        refreshState(false)
    }

    override fun onMaxLength(msg: String) {
        //ignore
    }

    fun disableRefresh() {
        refreshEnabled = false
    }

    /**
     * Lets callers check first, because reading a lateinit binding before onCreateView throws.
     */
    fun hasBinding(): Boolean = this::binding.isInitialized
    abstract fun canUseBiometrics(): Boolean
    abstract fun startBiometrics()
    abstract fun setupViews()
    abstract fun setupListeners()

    fun hideKeyboard() = KeyboardUtils.hide(binding.pinValue)

    fun showKeyboard() {
        this.mode = Manual
        KeyboardUtils.show(binding.pinValue)
    }

    fun selectMode(mode: PinAuthMode) {
        // Focus is requested in every case, even when Biometrics is chosen but unavailable and
        // nothing else happens.
        binding.pinValue.requestFocus()
        when (mode) {
            // ByDefined falls back to the keyboard when biometrics cannot be used, while
            // Biometrics alone then does nothing.
            ByDefined -> {
                if (!canUseBiometrics()) {
                    showKeyboard()
                } else {
                    startBiometrics()
                }
            }
            Biometrics -> {
                if (canUseBiometrics()) {
                    startBiometrics()
                }
            }
            Manual -> showKeyboard()
            else -> {}
        }
    }

    fun restoreMode() {
        // After a biometric attempt the keyboard is reopened through selectMode, which requests
        // focus again; otherwise the keyboard is hidden.
        binding.pinValue.clearFocus()
        val lastMode = mode
        mode = None
        if (Biometrics == lastMode) {
            requestManualMode()
        } else {
            hideKeyboard()
        }
    }

    fun requestManualMode() {
        selectMode(Manual)
    }

    fun refreshState(needRefreshText: Boolean) {
        // Only Success and Error are reset, both ending in Normal; Error goes through showError
        // with a null message, which also hides the error text.
        when (pinHandler.pinState) {
            ResultState.Success -> {
                notifyState(ResultState.Normal)
                if (needRefreshText) refreshDots()
            }
            ResultState.Error -> showError(null, null, needRefreshText, true)
            else -> {}
        }
    }

    fun showError(textConfig: TextConfig?, msg: String?, refresh: Boolean, showKeyboard: Boolean) {
        val pinState: ResultState
        // A null or empty msg means no error: state becomes Normal and the error view is hidden
        // but keeps its layout space.
        if (TextUtils.isEmpty(msg)) {
            pinState = ResultState.Normal
            binding.pinError.visibility = View.INVISIBLE
        } else {
            pinState = ResultState.Error
            WalletViewUtils.applyConfigText(textConfig, msg, binding.pinError)
            binding.pinError.visibility = View.VISIBLE
            // With showKeyboard, an error switches to manual entry so the PIN can be retyped.
            if (showKeyboard) selectMode(Manual)
        }
        notifyState(pinState)
        if (refresh) refreshDots()
    }

    fun notifyState(state: ResultState) {
        // Sets all three slots, so the handler shared by slot 2 and its source slot receives the
        // state twice.
        pinHandlers.forEach { it.pinState = state }
    }

    fun refreshDots() {
        // Unlike renderPins, this leaves refreshEnabled as it is.
        pinHandler.renderPin(
            pinDots, pinNums,
            binding.pinValue.length(),
            binding.pinValue.text,
            binding.pinValue.hasFocus(),
            autoFill, refreshEnabled
        )
    }

    fun enableRefresh() {
        if (!refreshEnabled) refreshEnabled = true
    }

    private fun renderPins(
        dots: Array<ImageView>, nums: Array<TextView>, textLen: Int, text: CharSequence?,
        showIcon: Boolean, autoFill: Boolean, needRefresh: Boolean
    ) {
        pinHandler.renderPin(
            dots, nums, textLen, text, showIcon, autoFill, needRefresh
        )
        enableRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NewPinPageBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models are scoped to the activity, so other screens in the same activity share
        // their state.
        viewModel = ViewModelProvider(requireActivity()).get(
            QuestionViewModel::class.java
        )
        sdkLifeViewModel = ViewModelProvider(requireActivity())[SdkLifeViewModel::class.java]
        // The field reports input events back through onOverLength, onDelete and onMaxLength.
        binding.pinValue.setInputListener(this, pinLength)
        binding.pinValue.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            val text = binding.pinValue.text.toString()
            renderPins(pinDots, pinNums, text.length, text, hasFocus, autoFill, refreshEnabled)
        }
        binding.pinValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                renderPins(
                    pinDots, pinNums, s.length, s,
                    binding.pinValue.hasFocus(), autoFill, refreshEnabled
                )
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // A textColor of 0 means no color was configured, so the defaults are kept below and in
        // initPinHandlers.
        val textConfig = CustomizeChecker.getTextConfigOrDefault("circlepw_pin_digit_config")
        // initPinHandlers must run before updateHandler, which indexes pinHandlers.
        setup()
        initPinHandlers(textConfig.textColor)
        updateHandler(viewModel.mode.value)
        // The listeners and observer registered above read pinDots and pinNums when they fire, so
        // they must not fire before these arrays are set.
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
        val dotFont = textConfig.font
        if (dotFont != null) {
            for (i in 0 until pinLength) {
                pinNums[i].typeface = dotFont
            }
        }
        if (textConfig.textColor != 0) {
            pinNums.forEach { it.setTextColor(textConfig.textColor) }
        }
    }

    fun initPinHandlers(textColor: Int) {
        // Colors are passed in the order text, success, error; a textColor of 0 falls back to the
        // auxiliary text color.
        val selectedTextColor = if (textColor == 0) {
            resources.getColor(R.color.circlepw_text_auxiliary)
        } else {
            textColor
        }
        val success = resources.getColor(R.color.circlepw_success)
        val error = resources.getColor(R.color.circlepw_error)
        val colors = intArrayOf(selectedTextColor, success, error)
        val pinInputRenderer = PinInputRenderer(colors)
        // Slots 0 and 2 start as the same PinInputRenderer instance until updateHandler replaces
        // slot 2.
        pinHandlers = arrayOf(
            pinInputRenderer,
            DigitPinIndicator(colors),
            pinInputRenderer
        )
    }

    fun setup() {
        setupViews()
        observeMode()
        setupListeners()
    }

    fun observeMode() {
        // Each style change swaps the handler, then redraws with refresh disabled, which
        // renderPins turns back on afterwards.
        viewModel.mode.observe(viewLifecycleOwner) { v ->
            updateHandler(v)
            disableRefresh()
            renderPins(
                pinDots, pinNums, binding.pinValue.length(),
                binding.pinValue.text, binding.pinValue.hasFocus(),
                autoFill, refreshEnabled
            )
            updateIcon(v)
        }
        binding.togglePin.root.setOnClickListener { togglePinVisibility() }
    }

    // Slot 2 holds the handler for the active indicator style.
    private fun updateHandler(mode: IndicatorStyle?) {
        if (mode != null) {
            if (mode == IndicatorStyle.Dot || mode == IndicatorStyle.Num) {
                // The style's ordinal picks the source slot, so the ordinals of Dot and Num must
                // index slots 0 and 1; a null or other style leaves slot 2 unchanged.
                pinHandlers[2] = pinHandlers[mode.ordinal]
            }
        }
    }

    private fun updateIcon(nextMode: IndicatorStyle?) {
        // Num shows the showPin icon; any other or null style shows hidePin.
        WalletViewUtils.loadIcon(
            if (IndicatorStyle.Num == nextMode) Resource.Icon.showPin
            else Resource.Icon.hidePin, binding.togglePin.icon
        )
    }

    fun togglePinVisibility() {
        // toggledStyle gives the style to switch to. setMode then fires the modeLive observer,
        // which swaps the handler and redraws.
        val nextMode = pinHandler.toggledStyle
        viewModel.setMode(nextMode)
        updateIcon(nextMode)
    }

    fun resetPin() {
        // Clears the stored PIN in the shared view model; the field text is not touched here.
        viewModel.setPinCode(null)
    }
}
