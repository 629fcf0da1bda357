/*
 * Shows the email OTP step as a one-page pager under a toolbar, and turns back or close actions
 * into either cancelling the login flow or stepping back a page. onCreate gets the activity-scoped
 * QuestionViewModel and SdkLifeViewModel and reads the OTP token. onViewCreated then builds the
 * page, adapter and listeners from them. QuestionViewModel's currentIndex picks the page shown,
 * and on cancel the login session's callback decides whether the activity closes.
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

/**
 * Hosts a single-page pager whose only page is VerifyOtpFragment for the email OTP.
 */
internal class OtpPagerFragment : Fragment() {

  companion object {

    fun createInstance(): OtpPagerFragment {
      return OtpPagerFragment()
    }

  }

  private lateinit var adapter: PageFragmentAdapter
  private lateinit var binding: SsoPinHostBinding
  private lateinit var viewModel: QuestionViewModel
  private lateinit var sdkLifeViewModel: SdkLifeViewModel
  private lateinit var pageVerifyOtpFragment: VerifyOtpFragment

  private lateinit var onBackPressedCallback: OnBackPressedCallback

  var otpToken: String? = null

  /**
   * Both the system back button and the toolbar close button call this, so they behave the same.
   */
  private fun navigateBack() {

    // If the navigation is Stay, do nothing
    if (adapter.getNavigationState(binding.pager.currentItem).isStay) {
      return
    }

    // Back or close on the first page ends the flow with the user-canceled error. On later pages it
    // steps back one question.
    if (binding.pager.currentItem == 0) {
      val registry = SessionRegistry.getLoginInstance()
      val activity = activity
      val toolbarTitle = binding.toolbar.title
      val canceledError = CommonErrors.userCanceledError

      // This is the callback registered for the current caller key in the login registry, and it
      // is null if no key is set or that session was already removed.
      val callback = registry.getCallback(SessionRegistry.getCallerKey())

      if (callback == null) {
        CircleLogger.onError("callback is null", canceledError)
        WalletViewUtils.clearFocus(toolbarTitle)
      } else {
        CircleLogger.onError(canceledError)

        // The callback's return value decides the outcome: true keeps the activity and session
        // alive and only refreshes the kill deadline, while false removes the session before the
        // activity is finished.
        val keepOpen = callback.onError(canceledError)
        if (keepOpen) {
          sdkLifeViewModel.updateKillDeadline()

          return
        } else {
          WalletViewUtils.clearFocus(toolbarTitle)
          registry.removeSession(SessionRegistry.getCallerKey())
        }
      }

      sdkLifeViewModel.finishActivity(activity)


    } else {
      viewModel.previousQuestion(binding.pager.currentItem)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    viewModel = ViewModelProvider(requireActivity()).get(QuestionViewModel::class.java)
    sdkLifeViewModel = ViewModelProvider(requireActivity()).get(SdkLifeViewModel::class.java)
    // Read here because onViewCreated passes it on to VerifyOtpFragment.
    arguments?.let { otpToken = it.getString("otp_token") }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    binding = SsoPinHostBinding.inflate(layoutInflater)
    return binding.root
  }

  override fun onStart() {
    super.onStart()
    // This depends on adapter having been set in onViewCreated, which runs before onStart, and it
    // does nothing while currentIndex has no value.
    viewModel.currentIndex.value?.let { index ->
      adapter.setupPage(index, binding.toolbar.toolbar, false)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    onBackPressedCallback = object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        navigateBack()
      }
    }

    // The callback is tied to viewLifecycleOwner, so it is dropped when the view is destroyed and
    // added again with each new view.
    requireActivity()
      .onBackPressedDispatcher
      .addCallback(viewLifecycleOwner, onBackPressedCallback)

    WalletViewUtils.setToolbarClose(
      binding.toolbar.toolbar,
      View.OnClickListener {
        navigateBack()
      }
    )

    viewModel.toolbarIcon
      .observe(viewLifecycleOwner) {
        WalletViewUtils.setToolbarIcon(binding.toolbar.toolbar, it)
      }

    val fragments = mutableListOf<BaseToolbarFragment>()

    // The fragments list is still empty here, so the OTP page gets index 0, which is the index
    // navigateBack treats as the first page.
    pageVerifyOtpFragment = VerifyOtpFragment.createInstance(fragments.size, otpToken)
    WalletViewUtils.bindStringKey(
      context,
      "circlepw_email_otp_title",
      binding.title
    )
    fragments.add(pageVerifyOtpFragment)

    adapter = PageFragmentAdapter(childFragmentManager, fragments.toList())
    binding.pager.adapter = adapter

    viewModel.currentIndex.observe(viewLifecycleOwner) { i ->

      // -3 is not a page index and is skipped
      if (i != null && i != -3) {
        adapter.setupPage(i, binding.toolbar.toolbar, true)
        binding.pager.setCurrentItem(i, false)
      }
    }
  }

}
