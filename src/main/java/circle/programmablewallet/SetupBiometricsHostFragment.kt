/*
 * Hosts a two-page pager flow, PIN entry and then biometrics, driven by an activity-scoped
 * QuestionViewModel. Each change to the view model's currentIndex sets up that page's toolbar
 * through the adapter, picks the toolbar icon and moves the pager without animation. Back presses
 * and the toolbar close button both call navigateBack. Depending on the page state, it does
 * nothing, cancels the flow through SdkLifeViewModel on the first page, or asks the view model for
 * the previous question.
 */
package circle.programmablewallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import circle.programmablewallet.sdk.internal.presentation.viewmodel.SdkLifeViewModel
import circle.programmablewallet.sdk.presentation.Resource

class SetupBiometricsHostFragment : Fragment() {

    companion object {
        fun newInstance() = SetupBiometricsHostFragment()
    }

    private lateinit var binding: NewPinHostBinding
    private lateinit var viewModel: QuestionViewModel
    private lateinit var sdkLifeViewModel: SdkLifeViewModel
    private lateinit var adapter: PageFragmentAdapter
    private lateinit var pageEnterPinFragment: PinEntryFragment
    private lateinit var pageBiometricsAllowFragment:BiometricsFragment
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    // On the first page the flow is canceled, otherwise it goes back one page
    private fun navigateBack(){
        // The adapter's state for the current page can block back navigation entirely.
        val navState = adapter.getNavigationState(binding.pager.currentItem)
        if(navState.isStay){
            return
        }
        if(binding.pager.currentItem==0){
            sdkLifeViewModel.handleError(activity,binding.toolbar.root, CommonErrors.userCanceledError)
        }else{
            // The view model decides the new index, and the currentIndex observer then moves the
            // pager.
            viewModel.previousQuestion( binding.pager.currentItem)
        }
    }
    private fun onNavigationClick(view: View) {
        navigateBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models are scoped to the activity, so other fragments in the same activity get
        // the same instances.
        viewModel = ViewModelProvider(requireActivity()).get(QuestionViewModel::class.java)
        sdkLifeViewModel = ViewModelProvider(requireActivity()).get(SdkLifeViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NewPinHostBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Enabled from the start, this callback routes system back through the same logic as the
        // toolbar button.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateBack()
            }
        }
        // Tied to viewLifecycleOwner, so the callback is removed when this view is destroyed and
        // added again when it is recreated.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)

        WalletViewUtils.setToolbarClose(binding.toolbar.toolbar, ::onNavigationClick)
        viewModel.toolbarIcon.observe(viewLifecycleOwner, Observer {icon->
            WalletViewUtils.setToolbarIcon(binding.toolbar.toolbar,icon)
        })

        val pages = ArrayList<BaseToolbarFragment>()
        // pages.size is 0 here, which matches the PIN page's position in the pager.
        pageEnterPinFragment = PinEntryFragment.newInstance(pages.size)
        pages.add(pageEnterPinFragment)

        pageBiometricsAllowFragment = BiometricsFragment.newInstance()
        pages.add(pageBiometricsAllowFragment)

        // Adapter positions follow list order: 0 is PIN entry and 1 is biometrics.
        adapter = PageFragmentAdapter(childFragmentManager, pages.toList())

        binding.pager.adapter = adapter
        viewModel.currentIndex.observe(viewLifecycleOwner, Observer { index ->
            if (index != null && index != -3) {
                val fragment = adapter.setupPage(index, binding.toolbar.toolbar, true)
                // The biometrics page shows no toolbar icon
                if(fragment is BiometricsFragment){
                    viewModel.setToolbarIcon(null)
                }else{
                    viewModel.setToolbarIcon(Resource.ToolbarIcon.close)
                }
                // Passing false switches pages without the scroll animation.
                binding.pager.setCurrentItem(index, false)
            }
        })
    }
}
