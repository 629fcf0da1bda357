/*
 * Hosts a two-page pager for PIN entry followed by biometrics setup, and the activity-scoped
 * QuestionViewModel's currentIndex decides which page shows. Back presses and the toolbar close
 * button share one path: it stays put, ends the flow with a user-cancelled error on the first
 * page, or asks the view model to step back. The view models are fetched in onCreate and must
 * exist before onViewCreated wires up the observers.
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

class EnterPinHostFragment : Fragment() {

    private lateinit var viewModel: QuestionViewModel

    private lateinit var sdkLifeViewModel: SdkLifeViewModel

    private lateinit var binding: NewPinHostBinding

    private lateinit var adapter: PageFragmentAdapter

    private lateinit var pageEnterPinFragment: PinEntryFragment

    private lateinit var pageBiometricsAllowFragment: BiometricsFragment

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity so this host and its pages share the same question state.
        viewModel = ViewModelProvider(requireActivity())[QuestionViewModel::class.java]
        sdkLifeViewModel = ViewModelProvider(requireActivity())[SdkLifeViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NewPinHostBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back and the close button both go through navigateBack, so they step back a page or cancel on
        // the first page.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = navigateBack()
        }

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)

        // Handle close button
        WalletViewUtils.setToolbarClose(binding.toolbar.toolbar) {
            navigateBack()
        }

        viewModel.toolbarIcon.observe(viewLifecycleOwner) {
            WalletViewUtils.setToolbarIcon(binding.toolbar.toolbar, it)
        }

        val listOfFragment = mutableListOf<BaseToolbarFragment>()

        // Passing the list size gives the PIN page index 0, matching its pager position.
        pageEnterPinFragment = PinEntryFragment.newInstance(listOfFragment.size)
        listOfFragment.add(pageEnterPinFragment)

        pageBiometricsAllowFragment = BiometricsFragment.newInstance()
        // Tells the biometrics page whether setup is still needed; this is worked out once, when
        // the view is built.
        pageBiometricsAllowFragment.setAfterAutoFill(needsBiometricsSetup())
        listOfFragment.add(pageBiometricsAllowFragment)

        adapter = PageFragmentAdapter(childFragmentManager, listOfFragment.toList())
        binding.pager.adapter = adapter

        viewModel.currentIndex.observe(viewLifecycleOwner) {
            // -3 leaves the pager where it is
            if (it == null || it == -3) {
                return@observe
            }

            // setupPage configures the toolbar for the page at this index before the pager moves,
            // and the biometrics page gets no toolbar icon.
            val currentFragment = adapter.setupPage(it, binding.toolbar.toolbar, true)
            if (currentFragment is BiometricsFragment) {
                viewModel.setToolbarIcon(null)
            }

            // false jumps to the page without a scroll animation.
            binding.pager.setCurrentItem(it, false)
        }
    }

    private fun navigateBack() {
        // A page whose navigation state says stay swallows both back and close.
        if (adapter.getNavigationState(binding.pager.currentItem).isStay) {
            return
        }

        // The first page has nothing to go back to, so the whole flow ends as a user cancellation.
        if (binding.pager.currentItem == 0) {
            val userCancelledError = CommonErrors.userCanceledError
            sdkLifeViewModel.handleError(activity, binding.toolbar.root, userCancelledError)
            return
        }

        viewModel.previousQuestion(binding.pager.currentItem)
    }

    // True unless the PIN biometrics verification can be skipped for the current user
    private fun needsBiometricsSetup(): Boolean {
        // With no attached context this returns false, so the biometrics page is told that no
        // setup is needed.
        val currentContext = context ?: return false

        val sessionRegistry = SessionRegistry.getExecuteInstance()
        val internalUserId = sessionRegistry.getInternalUserId()

        val biometricsVerifier = BiometricsHelper.getOrCreate(currentContext)
        val shouldSkipPinBiometricsVerify = biometricsVerifier.shouldSkipPinBiometricsVerify(currentContext, internalUserId)

        return !shouldSkipPinBiometricsVerify
    }

    companion object {
        fun create() = EnterPinHostFragment()
    }
}
