/*
 * Shows the confirmation screen for an execute request as a pager that holds at most one flow
 * page. The page's kind and the screen title depend on the result type passed in the arguments.
 * Both view models come from the activity, so their state is shared with the other screens of that
 * activity. Back presses and the toolbar close button both go through navigateBack, and the pager
 * follows the shared currentIndex value.
 */
package circle.programmablewallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import circle.programmablewallet.sdk.internal.presentation.viewmodel.SdkLifeViewModel
import circle.programmablewallet.sdk.result.ExecuteResultType

class ExecuteResultFragment : Fragment() {
    private lateinit var viewModel: QuestionViewModel
    private lateinit var sdkLifeViewModel: SdkLifeViewModel

    private lateinit var binding: SsoPinHostBinding
    private lateinit var adapter: PageFragmentAdapter
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private var tabItem: SsoFlowFragment? = null
    /**
     * This stays null when there are no arguments, and getInt returns 0 when the key is absent.
     */
    private var executeResultType: Int? = null
    private var isRawTx: Boolean? = null

    companion object {
        fun newInstance() = ExecuteResultFragment()
    }

    // Back navigation: stays on the page, cancels the flow on the first page, or goes to the previous question
    private fun navigateBack() {
        when {
            // The isStay check runs before the index checks, so a page marked to stay ignores back
            // even when it is at position 0.
            adapter.getNavigationState(binding.pager.currentItem).isStay -> {
                return
            }
            binding.pager.currentItem == 0 -> {
                // On the first page, back reports a user-canceled error instead of moving to
                // another page.
                sdkLifeViewModel.handleError(
                    activity,
                    binding.toolbar.toolbar,
                    CommonErrors.userCanceledError
                )
            }
            else -> {
                viewModel.previousQuestion(binding.pager.currentItem)
            }
        }
    }

    private fun onNavigationClick(view: View) {
        navigateBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Providers keyed on requireActivity scope these models to the activity, so onCreate needs
        // the fragment to be attached.
        viewModel = ViewModelProvider(requireActivity()).get(QuestionViewModel::class.java)
        sdkLifeViewModel = ViewModelProvider(requireActivity()).get(SdkLifeViewModel::class.java)

        arguments?.let {
            executeResultType = it.getInt("execute_result_type")
            isRawTx = it.getBoolean("is_raw_tx", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SsoPinHostBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is registered with viewLifecycleOwner, so it is removed when the view is
        // destroyed and never outlives binding.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateBack()
            }
        }
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, onBackPressedCallback)

        WalletViewUtils.setToolbarClose(binding.toolbar.toolbar) { onNavigationClick(it) }

        viewModel.toolbarIcon.observe(viewLifecycleOwner) { icon ->
            WalletViewUtils.setToolbarIcon(binding.toolbar.toolbar, icon)
        }

        val list = mutableListOf<SsoFlowFragment>()
        // The when yields an SsoType or null, and only a non-null type adds a page. For example,
        // SIGN_TRANSACTION with isRawTx true gives SsoRawTx, while false gives SsoTx. An unknown
        // type leaves the list empty, so the pager has no pages.
        when(executeResultType) {
            ExecuteResultType.CREATE_TRANSACTION.value -> {
                WalletViewUtils.bindStringKey(context, "circlepw_transaction_request_title", binding.title)
                SsoType.SsoTx
            }
            ExecuteResultType.SIGN_TRANSACTION.value -> {
                WalletViewUtils.bindStringKey(context, "circlepw_transaction_request_title", binding.title)
                if(isRawTx == true) SsoType.SsoRawTx else SsoType.SsoTx
            }
            ExecuteResultType.SIGN_MESSAGE.value,
            ExecuteResultType.SIGN_TYPEDDATA.value -> {
                // Message and typed-data signing clear the title instead of binding a string key.
                binding.title.text = ""
                SsoType.SsoSign
            }
            ExecuteResultType.CONTRACT_EXECUTION.value -> {
                WalletViewUtils.bindStringKey(context, "circlepw_contract_interaction_title", binding.title)
                SsoType.SsoContract
            }
            else -> {
                null
            }
        }?.let {
            // list.size is 0 at this point, so the page is created for position 0.
            tabItem = SsoFlowFragment.newInstance(list.size, it)
            list += tabItem!!
        }

        // adapter is assigned here, before the currentIndex observer below reads it.
        adapter = PageFragmentAdapter(childFragmentManager, list.toList())
        binding.pager.adapter = adapter

        viewModel.currentIndex.observe(viewLifecycleOwner) { index ->
            // -3 marks the finished flow
            if(index == -3){
                return@observe
            }
            // A null index is ignored, like the -3 marker.
            index ?: return@observe
            val fragment = adapter.setupPage(index, binding.toolbar.toolbar, true)
            // Setting up a BiometricsFragment page clears the toolbar icon through the shared view
            // model.
            if (fragment is BiometricsFragment) {
                viewModel.setToolbarIcon(null)
            }
            // Passing false switches pages without a scroll animation.
            binding.pager.setCurrentItem(index, false)
        }
    }
}
