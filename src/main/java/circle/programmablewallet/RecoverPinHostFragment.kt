/*
 * Hosts the PIN recovery flow as a pager of toolbar pages: a recover page given the questions and
 * hints, a new-PIN page, and, unless skipped, a biometrics-allow page. The page list is built in
 * onViewCreated. An activity-scoped QuestionViewModel drives navigation through currentIndex,
 * which the host observes to set the toolbar title and icon and to switch pages. The back button
 * and the toolbar close button both call cancelFlow, which reports a user-canceled error through
 * SdkLifeViewModel unless the current page asks to stay.
 */
package circle.programmablewallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.internal.presentation.viewmodel.SdkLifeViewModel

class RecoverPinHostFragment : Fragment() {
    private var questions: Array<String>? = null
    private var hints: Array<String>? = null

    private lateinit var binding: NewPinHostBinding
    private lateinit var sdkLifeViewModel: SdkLifeViewModel

    private lateinit var viewModel: QuestionViewModel

    private lateinit var pageRecoverPinFragment: RecoverPinFragment
    private lateinit var pageNewPinFragment: PinCodeFragment
    private lateinit var pageBiometricsAllowFragment: BiometricsFragment

    private lateinit var adapter: PageFragmentAdapter
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    companion object {
        /**
         * Questions and hints travel in the fragment arguments so they are restored when the
         * fragment is recreated, and either may be null.
         */
        fun newInstance(questions: Array<String>?, hints: Array<String>?) : RecoverPinHostFragment {
            val fragment = RecoverPinHostFragment()

            val args = Bundle()
            args.putStringArray("questions", questions)
            args.putStringArray("hints", hints)
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, questions and hints stay null and are passed to the recover page as
        // null.
        arguments?.let {
            questions = it.getStringArray("questions")
            hints = it.getStringArray("hints")
        }
        // Both view models are scoped to the activity, so they outlive this fragment and are the
        // same instances anything else in the activity gets.
        viewModel = ViewModelProvider(requireActivity()).get(QuestionViewModel::class.java)
        sdkLifeViewModel = ViewModelProvider(requireActivity()).get(SdkLifeViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = NewPinHostBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onStart() {
        // onViewCreated runs before onStart, so adapter is already set when the current page's
        // toolbar is applied again on returning to the foreground.
        super.onStart()
        // re-apply the toolbar setup of the current page
        viewModel.currentIndex.value?.let { index ->
            adapter.setupPage(index, binding.toolbar.toolbar, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // handle cancel
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                cancelFlow()
            }
        }
        // The callback is tied to viewLifecycleOwner, so it is removed when this fragment's view
        // is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
        WalletViewUtils.setToolbarClose(binding.toolbar.toolbar, View.OnClickListener {
            cancelFlow()
        })
        viewModel.toolbarIcon.observe(viewLifecycleOwner, FunctionObserver {
            WalletViewUtils.setToolbarIcon(binding.toolbar.toolbar, it)
        })

        val allFragments = ArrayList<BaseToolbarFragment>()

        // Each page is created with the list size just before it is added as its own index, so the
        // recover page is 0.
        pageRecoverPinFragment = RecoverPinFragment.newInstance(allFragments.size, questions, hints)
        allFragments.add(pageRecoverPinFragment)

        var pageBiometricsFragment: BaseToolbarFragment? = null
        val userId = SessionRegistry.getExecuteInstance().getInternalUserId()
        val context = context
        // With no context, the skip check never runs and the biometrics-allow page is always
        // added.
        if (context != null) {
            val util = BiometricsHelper.getOrCreate(context)
            // skip the biometrics allow page when the util says it is not needed
            if (util.shouldSkipPinBiometricsAllow(context = context, userId = userId, scenario = viewModel.flow.value)) {
                pageNewPinFragment = PinCodeFragment.newInstance()
                pageBiometricsFragment = pageNewPinFragment
            }
        }
        // Example: with the skip, the pages are [recover, PIN], and the PIN page is created
        // without an index. Otherwise they are recover (0), PIN (1) and biometrics-allow (2).
        if (pageBiometricsFragment == null) {
            pageNewPinFragment = PinCodeFragment.newInstance(allFragments.size)
            allFragments.add(pageNewPinFragment)
            pageBiometricsAllowFragment = BiometricsFragment.newInstance()
            pageBiometricsFragment = pageBiometricsAllowFragment
        }
        // Either the skip branch or the block above has set pageBiometricsFragment, so it is
        // non-null here.
        allFragments.add(pageBiometricsFragment)

        adapter = PageFragmentAdapter(childFragmentManager, allFragments.toList())
        binding.pager.adapter = adapter

        viewModel.currentIndex.observe(viewLifecycleOwner, FunctionObserver<Int?> { index ->
            index ?: return@FunctionObserver
            // Null and -3 leave the toolbar and pager untouched.
            if (index == -3) return@FunctionObserver
            val fragment = adapter.setupPage(index, binding.toolbar.toolbar, true)
            // A page with no title key clears the title instead of keeping the previous page's
            // text.
            if (fragment.title == null) {
                binding.toolbar.title.text = ""
            } else {
                WalletViewUtils.bindStringKey(context = context, key = fragment.title, tv = binding.toolbar.title)
            }
            if (fragment is BiometricsFragment) {
                viewModel.setToolbarIcon(null)
            }
            // Switches to the page without a smooth scroll.
            binding.pager.setCurrentItem(index, false)
        })
    }

    fun cancelFlow() {
        // cancel the flow unless the current page wants to stay
        if (viewModel.currentIndex.value?.let(adapter::getNavigationState)?.isStay == true) return
        // The cancellation is reported as the common user-canceled error, along with the activity
        // and the toolbar title view.
        val errorToShow: ApiError = CommonErrors.userCanceledError
        sdkLifeViewModel.handleError(activity, binding.toolbar.title, errorToShow)
    }
}
