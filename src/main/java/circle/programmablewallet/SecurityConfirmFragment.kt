/*
 * Shows the security confirmation page. The user must type a configured phrase, checked by a
 * CaseInsensitiveMatcher, before the continue button is enabled. Pressing the button submits the
 * challenge through the activity-scoped QuestionViewModel. On success, the fragment either moves
 * the shared view model to the next page index or passes the result to the caller's callback and
 * finishes the activity. Errors are handed to SdkLifeViewModel.
 */
package circle.programmablewallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider

import circle.programmablewallet.sdk.api.ErrorResp
import circle.programmablewallet.sdk.internal.presentation.viewmodel.SdkLifeViewModel
import circle.programmablewallet.sdk.presentation.Resource
import circle.programmablewallet.sdk.result.ExecuteResult

class SecurityConfirmFragment : BaseToolbarFragment(), FormValidator {
    private lateinit var binding: SecurityConfirmPageBinding
    private lateinit var viewModel: QuestionViewModel
    private lateinit var sdkLifeViewModel: SdkLifeViewModel
    private lateinit var validator: CaseInsensitiveMatcher
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models are scoped to the activity, so results and the current index are shared
        // with the other pages of the flow.
        viewModel = ViewModelProvider(requireActivity()).get(
            QuestionViewModel::class.java
        )
        sdkLifeViewModel = ViewModelProvider(requireActivity())[SdkLifeViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SecurityConfirmPageBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WalletViewUtils.applyTextConfigByKey("circlepw_security_confirm_headline", binding.title)
        WalletViewUtils.loadIcon(Resource.Icon.securityConfirmMain, binding.mainIcon)
        WalletViewUtils.applyTextConfigByKey("circlepw_continue", binding.mainButton)
        WalletViewUtils.applyTextConfigByKey("circlepw_security_confirm_input_headline", binding.editTitle)
        WalletViewUtils.applyHintConfig("circlepw_security_confirm_input_placeholder", binding.editValue)
        WalletViewUtils.applyStyleByKey("circlepw_security_confirm_input_configt", binding.editValue)
        // Falls back to an empty pattern when the text config has no text.
        val pattern: String = WalletViewUtils.loadTextConfig(context, "circlepw_security_confirm_input_match").text ?: ""
        validator = CaseInsensitiveMatcher(
            pattern,
            binding.editValue
        )
        // Both listeners get the same validator and this fragment, which implements FormValidator,
        // so focus and text changes both lead back to validateForm.
        binding.editValue.onFocusChangeListener = ValidatingFocusListener(
            arrayOf<View>(binding.editLayout),
            validator,
            this
        )
        binding.editValue.addTextChangedListener(ValidatingTextWatcher(this, validator))
        // The page starts with no focus and the button disabled. validateForm enables the button
        // once the input matches.
        binding.editValue.clearFocus()
        binding.mainButton.setEnabled(false)
        // Binds exactly four intro items, and sizes the formatter by the item list's actual child
        // count.
        WalletViewUtils.bindIntroPages(
            arrayOf(binding.item0, binding.item1, binding.item2, binding.item3),
            CustomizeChecker.getIconTextConfigs(
                Resource.IconTextsKey.securityConfirmationItems,
                MaxLengthIconTextFormatter(binding.itemList.childCount)
            )
        )
        binding.mainButton.setOnClickListener { submitConfirmation() }
    }

    override val title: String?
        get() = "circlepw_security_confirm_title"

    /**
     * Reading this property has side effects: it hides the keyboard and clears the typed phrase
     * before deferring to the base navigation mode.
     */
    override val backType: NavigationMode
        get() {
            clearInputFocus()
            binding.editValue.setText("")
            return super.backType
        }

    // Enables the main button only while the input matches; always reports false
    override fun validateForm(): Boolean {
        if (validator.isMismatch()) {
            binding.mainButton.setEnabled(false)
            return false
        }
        binding.mainButton.setEnabled(true)
        return false
    }

    /**
     * Does not call super and ignores the toolbar; it only switches the window to resize mode so
     * the keyboard does not cover the input.
     */
    override fun setupToolbar(toolbar: Toolbar, isPageChange: Boolean) {
        val window = activity?.window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /**
     * Blocks further taps and hides the keyboard before the asynchronous submit. Taps are
     * unblocked again in both onResult and onError.
     */
    private fun submitConfirmation() {
        setInProgress(true)
        clearInputFocus()
        viewModel.submitChallenge(object : ResultCallback<CallbackResult<ExecuteResult>> {
            override fun onResult(result: CallbackResult<ExecuteResult>) {
                setInProgress(false)
                // A value of -1 means no page follows. Otherwise the result is stored and the flow
                // moves to that index instead of finishing.
                val nextIndex: Int = this@SecurityConfirmFragment.nextIndex
                if (nextIndex != -1) {
                    viewModel.setResult(result)
                    viewModel.setCurrentIndex(nextIndex)
                    // In the newPin flow, stored biometrics for the current internal user are
                    // cleared. This is skipped if the fragment is detached and context is null.
                    if ("newPin" == viewModel.flow.value) {
                       context?.let {
                           BiometricsHelper.getOrCreate(it)
                               .clearBiometricsForUser(
                                   SessionRegistry.getExecuteInstance().getInternalUserId()
                               )
                       }
                    }
                    return
                }
                // On the final page, the result goes to the caller's callback, if one was
                // supplied, before the activity is finished.
                if (result.callback != null) {
                    result.callback!!.onResult(result.result)
                }
                sdkLifeViewModel.finishActivity(activity)
            }

            override fun onError(
                description: ErrorResp.ErrorDescription?,
                error: Throwable
            ) {
                setInProgress(false)
                // The error is forwarded with a null second argument, so the error description is
                // not passed on.
                sdkLifeViewModel.handleError(activity, null, error)
            }
        })
    }

    private fun setInProgress(inProgress: Boolean) {
        // Toggles clickability rather than enabled state, so the button keeps its look but ignores
        // taps while a request runs.
        binding.mainButton.setClickable(if (inProgress) false else true)
    }

    private fun clearInputFocus() {
        KeyboardUtils.hideKeyboard(binding.mainButton)
        // Focus is cleared from the button, not from the edit field.
        binding.mainButton.clearFocus()
    }

    companion object {
        fun newInstance(): SecurityConfirmFragment {
            val fragment = SecurityConfirmFragment()
            // Uses empty arguments, so no next page index is stored.
            fragment.setArguments(Bundle())
            return fragment
        }

        fun newInstance(currentIndex: Int): SecurityConfirmFragment {
            val fragment = SecurityConfirmFragment()
            val args = Bundle()
            // The page to show after this one
            args.putInt("next_index", currentIndex + 1)
            fragment.setArguments(args)
            return fragment
        }
    }
}
