/*
 * Hosts the change-PIN flow as a pager of child pages: entry of the current PIN, the new PIN and,
 * unless the biometrics check skips it, a biometrics-allow page. Both view models are taken from
 * the activity, so this host and its child pages share the same QuestionViewModel. Its
 * currentIndex decides which page is shown, and its toolbarIcon sets the toolbar icon. Back
 * presses and the toolbar close button both go through navigateBack, which either cancels the
 * whole flow or asks the view model for the previous page.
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

class ChangePinHostFragment : Fragment() {
    private lateinit var viewModel: QuestionViewModel
    private lateinit var sdkLifeViewModel: SdkLifeViewModel
    private lateinit var pageEnterPinFragment: PinEntryFragment
    private lateinit var pageNewPinFragment: PinCodeFragment
    private lateinit var pageBiometricsAllowFragment: BiometricsFragment

    private lateinit var onBackPressedCallback: OnBackPressedCallback
    private lateinit var adapter: PageFragmentAdapter

    private lateinit var binding: NewPinHostBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to requireActivity needs an attached activity in onCreate and returns the same
        // instances that other fragments of that activity receive.
        viewModel = ViewModelProvider(requireActivity())[QuestionViewModel::class.java]
        sdkLifeViewModel = ViewModelProvider(requireActivity())[SdkLifeViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NewPinHostBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is tied to viewLifecycleOwner, so it is removed when this view is destroyed
        // and cannot fire against a stale binding.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateBack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)

        val toolbar = binding.toolbar.toolbar
        WalletViewUtils.setToolbarClose(toolbar) {
            navigateBack()
        }
        viewModel.toolbarIcon.observe(viewLifecycleOwner) {
            WalletViewUtils.setToolbarIcon(binding.toolbar.toolbar, it)
        }

        val list = arrayListOf<BaseToolbarFragment>()
        pageEnterPinFragment = PinEntryFragment.newInstance(list.size)
        list.add(pageEnterPinFragment)
        val userId = SessionRegistry.getExecuteInstance().getInternalUserId()
        val currentContext = context
        // the biometrics page is only added when the check does not skip it
        if (currentContext != null && BiometricsHelper.getOrCreate(currentContext)
                .shouldSkipPinBiometricsAllow(currentContext, userId, viewModel.flow.value)
        ) {
            // In this branch pageBiometricsAllowFragment stays uninitialized, so the pager has
            // only two pages and that field must not be read.
            pageNewPinFragment = PinCodeFragment.newInstance()
            list.add(pageNewPinFragment)
        } else {
            pageNewPinFragment = PinCodeFragment.newInstance(list.size)
            list.add(pageNewPinFragment)
            pageBiometricsAllowFragment = BiometricsFragment.newInstance()
            list.add(pageBiometricsAllowFragment)
        }
        adapter = PageFragmentAdapter(childFragmentManager, list.toList())
        binding.pager.adapter = adapter

        viewModel.currentIndex.observe(viewLifecycleOwner) {
            // A null or -3 index leaves the pager and the toolbar untouched.
            if (it == null || it == -3) {
                return@observe
            }
            val item = adapter.setupPage(it, binding.toolbar.toolbar, true)
            // Reaching the biometrics page clears the toolbar icon through the view model, and the
            // toolbarIcon observer then applies that change.
            if (item is BiometricsFragment) {
                viewModel.setToolbarIcon(null)
            }
            binding.pager.setCurrentItem(it, false)
        }
    }

    private fun navigateBack() {
        // If the current page's navigation state is isStay, the back or close press is ignored.
        if (adapter.getNavigationState(binding.pager.currentItem).isStay) {
            return
        }
        // Pages 0 and 1 cancel the flow with userCanceledError. From page 2, the biometrics page,
        // back calls previousQuestion(2) instead.
        if (binding.pager.currentItem <= 1) {
            sdkLifeViewModel.handleError(
                activity,
                binding.toolbar.root,
                CommonErrors.userCanceledError,
                SessionRegistry.getCallerKey()
            )
            return
        }
        viewModel.previousQuestion(binding.pager.currentItem)
    }

    companion object{
        fun newInstance(): ChangePinHostFragment {
            return ChangePinHostFragment()
        }
    }
}
