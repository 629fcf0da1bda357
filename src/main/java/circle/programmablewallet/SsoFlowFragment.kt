/*
 * Shows one confirmation screen for a wallet request and runs the PIN flow named by the shared
 * QuestionViewModel when the screen's main button is pressed. The screen type comes from the
 * ui_type argument. onCreate builds ssoEnterPinUi, onCreateView inflates it, and onViewCreated
 * fetches the activity-scoped view models, feeds challenge requests into the screen and wires its
 * button to submitPin. submitPin stores the PIN and calls startFlow, which hands an
 * ExecuteResultCallback to the view model. That callback reports errors through SdkLifeViewModel,
 * or on success delivers the result and finishes the activity.
 */
package circle.programmablewallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.coroutineScope
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.ErrorResp
import circle.programmablewallet.sdk.internal.presentation.viewmodel.SdkLifeViewModel
import circle.programmablewallet.sdk.result.ExecuteResult
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SsoFlowFragment : BaseToolbarFragment() {

    /**
     * Assigned in onViewCreated, so clearPin and anything reached through backType need the view
     * to have been created first.
     */
    lateinit var viewModel: QuestionViewModel
    lateinit var ssoEnterPinUi: ScreenView

    lateinit var sdkLifeViewModel: SdkLifeViewModel
    /**
     * Stays null until onViewCreated; the flag closures built in onCreate read it when they are
     * called, so they see it once it is set.
     */
    var progressViewModel: FlagViewModel? = null
        private set


    companion object {
        const val TAG = "u2"

        fun newInstance(nextScreenIndex: Int, uiType: SsoType): SsoFlowFragment {
            val fragment = SsoFlowFragment()
            val args = Bundle().apply {
                // The stored value is one past the given index, so newInstance(2, ...) stores 3,
                // which onCreate reads back into nextIndex.
                putInt("next_index", nextScreenIndex + 1)
                putInt("ui_type", uiType.ordinal)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override val backType: NavigationMode
        get() {
            // Each read of backType clears the stored PIN before returning the base value.
            clearPin()
            return super.backType
        }

    private fun clearPin() {
        viewModel.setPinCode(null)
    }

    private fun submitPin() {
        // Any ApiError thrown here or inside startFlow is caught below and shown through
        // ExecuteResultCallback.showError.
        try {
            val pin = SecretUtils.getSecretKey(SessionRegistry.getCallerKey())
            // For a new pin the same value fills both the PIN code and the new PIN code.
            when (viewModel.flow.value) {
                "ssoEnterPin" -> viewModel.setPinCode(pin)
                "ssoNewPin" -> {
                    viewModel.setPinCode(pin)
                    viewModel.setNewPinCode(pin)
                }

                else -> {
                    ExecuteResultCallback().showError(
                        ApiErrorDetail(
                            "Not design flow",
                            ApiError.ErrorCode.unknown
                        )
                    )
                }
            }
            startFlow()
        } catch (e: ApiError) {
            ExecuteResultCallback().showError(e)
        }
    }

    private fun startFlow() {
        // The flow value picks the call: ssoEnterPin executes with the stored PIN, ssoNewPin
        // submits the challenge, and any other value, including null, is reported as an
        // unknown-flow error.
        when (viewModel.flow.value) {
            "ssoEnterPin" -> viewModel.executeWithPin(ExecuteResultCallback())
            "ssoNewPin" -> viewModel.submitChallenge(ExecuteResultCallback())
            else -> {
                ExecuteResultCallback().showError(
                    ApiErrorDetail(
                        "Not design flow",
                        ApiError.ErrorCode.unknown
                    )
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing next_index becomes -1.
            nextIndex = it.getInt("next_index", -1)

            // A missing ui_type falls back to the SsoRawTx screen.
            val uiType = it.getInt("ui_type", SsoType.SsoRawTx.ordinal)

            // A missing flag value counts as false, so toggling it sets true
            val toggleFlag: () -> Unit = {
                val flag = progressViewModel?.flag?.value ?: false
                progressViewModel?.setFlag(!flag)
            }

            // Registers the given lambda on the flag with viewLifecycleOwner, so it may only be
            // invoked once the fragment's view exists.
            val observeFlag: ((Boolean) -> Unit) -> Unit = {
                progressViewModel?.flag?.observe(viewLifecycleOwner, Observer(it))
            }

            // Only ContractInteractionView receives the flag closures; an unrecognised ordinal
            // falls back to TransactionRequestView. ssoEnterPinUi is only assigned when arguments
            // are present, so newInstance must be used.
            ssoEnterPinUi = when {
                uiType == SsoType.SsoContract.ordinal -> {
                    ContractInteractionView(
                        WeakReference(context),
                        WalletViewUtils.getScreenWidth(activity),
                        toggleFlag,
                        observeFlag
                    )
                }

                uiType == SsoType.SsoTx.ordinal -> {
                    TransactionRequestView(
                        WeakReference(context),
                        WalletViewUtils.getScreenWidth(activity)
                    )
                }

                uiType == SsoType.SsoRawTx.ordinal -> {
                    RawTransactionRequestView(
                        WeakReference(context)
                    )
                }

                uiType == SsoType.SsoSign.ordinal -> {
                    SignatureRequestView(
                        WeakReference(context)
                    )
                }

                else -> {
                    TransactionRequestView(
                        WeakReference(context),
                        WalletViewUtils.getScreenWidth(activity)
                    )
                }
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ssoEnterPinUi.inflate(inflater)
    }

    override fun onDestroyView() {
        // ssoEnterPinUi is created once in onCreate but may be inflated again for a new view, so
        // it is reset each time the view is destroyed.
        ssoEnterPinUi.reset()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three view models are scoped to the activity, so their state is shared with other
        // fragments in the same activity and survives this view.
        viewModel = ViewModelProvider(requireActivity()).get(QuestionViewModel::class.java)
        sdkLifeViewModel = ViewModelProvider(requireActivity()).get(SdkLifeViewModel::class.java)
        progressViewModel = ViewModelProvider(requireActivity()).get(FlagViewModel::class.java)

        // Tied to viewLifecycleOwner, so challenge updates stop reaching the screen once the view
        // is destroyed.
        viewModel.challengeRequests.observe(viewLifecycleOwner, Observer {
            ssoEnterPinUi.showChallenges(it)
        })

        ssoEnterPinUi.setOnMainButtonClick {
            submitPin()
        }
    }

    /**
     * Inner class so that it can reach the fragment's ssoEnterPinUi, sdkLifeViewModel and
     * activity.
     */
    inner class ExecuteResultCallback : ResultCallback<CallbackResult<ExecuteResult>> {
        fun deliverResult(result: CallbackResult<ExecuteResult>) {
            result.callback?.onResult(result.result)
        }

        fun showError(error: Throwable) {
            sdkLifeViewModel.handleError(activity, ssoEnterPinUi.getRoot(), error)
        }

        override fun onError(
            errorDescription: ErrorResp.ErrorDescription?,
            error: Throwable
        ) {
            // An ApiError is also shown inline on the screen together with any constraints; every
            // error then goes through the common handler.
            if (error is ApiError) {
                ssoEnterPinUi.showError(errorDescription?.constraints, error)
            }
            showError(error)
        }

        fun dismissAfterSuccess() {
            sdkLifeViewModel.finishActivity(activity)
        }

        override fun onResult(result: CallbackResult<ExecuteResult>) {
            // Deliver the result after a short delay on the main thread, then close the activity
            ssoEnterPinUi.getRoot().let { ViewTreeLifecycleOwner.get(it) }
                ?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {

                    // The lifecycle-bound scope is cancelled if the lifecycle is destroyed during
                    // this wait, which skips both delivery and finishing.
                    delay(350L)
                    deliverResult(result)
                    // Finishing comes after delivery so that the result callback runs before the
                    // activity closes.
                    dismissAfterSuccess()
                }
        }
    }
}
