/*
 * Hosts new-PIN setup as a pager of child pages: PIN code, security intro, questions and summary.
 * These are followed by a confirm page and, unless biometrics are skipped, a biometrics page. The
 * shared QuestionViewModel drives everything: its currentIndex picks the page and toolbar title,
 * and its toolbarIcon sets the toolbar icon. Back presses and the close button ask the adapter
 * whether to stay, cancel the flow on the first page, or step back through previousQuestion.
 * onViewCreated must build the adapter before onStart uses it.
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
import circle.programmablewallet.sdk.presentation.Resource

class NewPinHostFragment : Fragment() {

    companion object Factory {
        fun newInstance(): NewPinHostFragment {
            return NewPinHostFragment()
        }
    }

    private lateinit var binding: NewPinHostBinding

    private lateinit var viewModel: QuestionViewModel
    lateinit var sdkLifeViewModel: SdkLifeViewModel
    lateinit var onBackPressedCallback: OnBackPressedCallback

    private lateinit var adapter: PageFragmentAdapter

    internal lateinit var pageNewPinFragment: PinCodeFragment
    lateinit var pageSecurityIntrosFragment: SecurityIntroFragment
    lateinit var pageSecurityQuestionsFragment: SecurityQuestionsFragment
    lateinit var pageSecuritySummaryFragment: SecuritySummaryFragment
    lateinit var pageSecurityConfirmFragment: SecurityConfirmFragment
    /**
     * Assigned only when the biometrics page is built, so reading it after the skip path throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pageBiometricsAllowFragment: BiometricsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models are scoped to the activity, so the child pages can share the same
        // currentIndex and toolbar state.
        viewModel = ViewModelProvider(requireActivity()).get(QuestionViewModel::class.java)
        sdkLifeViewModel = ViewModelProvider(requireActivity()).get(SdkLifeViewModel::class.java)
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
        // Back presses and the toolbar close button both go through navigateBack. Bound to
        // viewLifecycleOwner, the callback is removed with the view.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateBack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )

        WalletViewUtils.setToolbarClose(binding.toolbar.toolbar) {
            navigateBack()
        }

        viewModel.toolbarIcon.observe(viewLifecycleOwner) { toolbarIcon ->
            WalletViewUtils.setToolbarIcon(binding.toolbar.toolbar, toolbarIcon)
        }

        // Captured once, possibly null. A null context sends page building down the branch that
        // includes the biometrics page.
        val context = context
        // container order here matters.
        val fragments: List<BaseToolbarFragment> = mutableListOf<BaseToolbarFragment>().apply {
            // Inside apply, size is the list's current length, so each page gets its own position:
            // PIN code 0, intro 1, questions 2, summary 3. Reordering these calls shifts the
            // indexes that currentIndex refers to.
            pageNewPinFragment = PinCodeFragment.newInstance(size).also {
                add(it)
            }
            pageSecurityIntrosFragment = SecurityIntroFragment.newInstance(size).also {
                add(it)
            }
            pageSecurityQuestionsFragment = SecurityQuestionsFragment.newInstance(size).also {
                add(it)
            }
            pageSecuritySummaryFragment = SecuritySummaryFragment.newInstance(size).also {
                add(it)
            }
            val userId = SessionRegistry.getExecuteInstance().getInternalUserId()
            // When biometrics are skipped, the confirm page is built without an index and becomes
            // the fifth and last page. Otherwise confirm is added at 4 and the biometrics page
            // becomes the last page at 5, giving six pages.
            val lastPage: BaseToolbarFragment = if (
                context != null &&
                BiometricsHelper.getOrCreate(context)
                    .shouldSkipPinBiometricsAllow(context, userId, viewModel.flow.value)
            ) {
                SecurityConfirmFragment.newInstance().also {
                    pageSecurityConfirmFragment = it
                }
            } else {
                pageSecurityConfirmFragment = SecurityConfirmFragment.newInstance(size).also {
                    add(it)
                }
                BiometricsFragment.newInstance().also {
                    pageBiometricsAllowFragment = it
                }
            }
            add(lastPage)
        }

        adapter = PageFragmentAdapter(childFragmentManager, fragments.toList())
        binding.pager.adapter = adapter

        // An index of -3 is ignored completely: no title change and no page move.
        viewModel.currentIndex.observe(viewLifecycleOwner) { currentIndex ->
            if (currentIndex == -3) {
                return@observe
            }
            // The title is set from whatever setupPage returns before the range check. An index at
            // or past adapter.count still updates the toolbar title but never moves the pager.
            val page = adapter.setupPage(currentIndex, binding.toolbar.toolbar, true)
            page.title?.let { title ->
                WalletViewUtils.bindStringKey(context, title, binding.toolbar.title)
            } ?: binding.toolbar.title.setText("")
            if (currentIndex >= adapter.count) {
                return@observe
            }
            if (page is BiometricsFragment) {
                // hide back arrow.
                viewModel.setToolbarIcon(null)
            } else if (currentIndex != 0) {
                viewModel.setToolbarIcon(Resource.ToolbarIcon.back)
            }
            // The jump is made without a scroll animation.
            binding.pager.setCurrentItem(currentIndex, false)
        }
    }

    override fun onStart() {
        super.onStart()
        // Reapplies page setup for the current index, with false as the last argument, each time
        // the fragment starts again. Nothing happens before an index exists.
        val currentIndex = viewModel.currentIndex.value ?: return
        adapter.setupPage(currentIndex, binding.toolbar.toolbar, false)
    }

    private fun navigateBack() {
        val currentIndex = viewModel.currentIndex.value ?: return
        // If the current page reports isStay, the back press is consumed and does nothing.
        val state = adapter.getNavigationState(currentIndex)
        if (state.isStay) {
            return
        }
        if (currentIndex == 0) {
            // first page -> cancel
            sdkLifeViewModel.handleError(
                activity,
                binding.toolbar.title,
                CommonErrors.userCanceledError
            )
            return
        }
        // For any later page, the view model is asked to step back from the current index.
        viewModel.previousQuestion(currentIndex)
    }

}
