/*
 * Shows a security intro screen with a headline, icon, description, continue button and an
 * optional link, all styled from SDK text and icon keys. Both view models come from the activity,
 * so their state is shared with the other screens of that activity, and they must be fetched in
 * onCreate before any click handler runs. Continue clears the stored answers and moves the shared
 * QuestionViewModel to the next index. Link clicks reach onUrlClick through the clickable span
 * that bindLinkText installs.
 */
package circle.programmablewallet

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.internal.presentation.viewmodel.SdkLifeViewModel
import circle.programmablewallet.sdk.presentation.Resource.Icon
import circle.programmablewallet.sdk.presentation.Resource.TextsKey

class SecurityIntroFragment : BaseToolbarFragment(), UrlClickableSpan.OnUrlClickListener {

  private lateinit var binding: FragmentPageSecurityIntrosBinding
  private lateinit var viewModel: QuestionViewModel
  private lateinit var sdkLifeViewModel: SdkLifeViewModel

  /**
   * Updates the SDK life view model's kill deadline and marks it as in the background, and only
   * then opens the URL.
   */
  override fun onUrlClick(view: View?, url: String?) {
    sdkLifeViewModel.updateKillDeadline()
    sdkLifeViewModel.setInBackground(true)
    WalletViewUtils.openUri(this, url)
  }

  /**
   * The toolbar itself is left untouched; this only keeps the soft keyboard hidden while this page
   * is shown.
   */
  override fun setupToolbar(toolbar: Toolbar, isPageChange: Boolean) {
    activity?.let { it.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN) }
  }

  fun proceedToNextStep() {
    // -1 means there is no next step, so continue then does nothing.
    if (nextIndex != -1) {
      viewModel.resetAnswers()
      viewModel.setCurrentIndex(nextIndex)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    viewModel = requireActivity().run {
      ViewModelProvider(this).get(QuestionViewModel::class.java)
    }
    sdkLifeViewModel = requireActivity().run {
      ViewModelProvider(this).get(SdkLifeViewModel::class.java)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = FragmentPageSecurityIntrosBinding.inflate(layoutInflater)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    WalletViewUtils.setRichText(binding.title, TextsKey.securityIntroHeadline)

    WalletViewUtils.loadIcon(Icon.securityIntroMain, binding.mainIcon)

    WalletViewUtils.applyTextConfigByKey("circlepw_security_intros_description", binding.desc)

    WalletViewUtils.applyTextConfigByKey("circlepw_continue", binding.btMain)

    bindLinkText(this, binding.link, TextsKey.securityIntroLink,
      ResourcesCompat.getColor(resources, R.color.circlepw_text_action, null))

    binding.btMain.setOnClickListener { proceedToNextStep() }
  }

  companion object {
    /**
     * Stores the step after this one, so newInstance(1) puts 2 under next_index.
     */
    fun newInstance(index: Int) = SecurityIntroFragment().apply {
      arguments = Bundle().apply {
        putInt("next_index", index + 1)
      }
    }

    // configs[0] holds the link label, configs[1] the target URL
    fun bindLinkText(listener: UrlClickableSpan.OnUrlClickListener, textView: TextView?,
                     key: TextsKey, @ColorInt defaultColor: Int) {
      // Without a target view there is nothing to bind.
      if (textView == null) return

      val configs = CustomizeChecker.getTextConfigs(key, ValidLengthCheck(2))
      // With fewer than two configs there is no label and URL pair, so the link is hidden.
      if (configs.size < 2) {
        textView.visibility = View.GONE
        return
      }

      val url = configs[1].text
      // An empty URL hides the view, but the label and span below are still applied to it.
      textView.visibility = View.GONE.takeIf { TextUtils.isEmpty(url) } ?: View.VISIBLE

      WalletViewUtils.setTextConfig(textView, configs[0])
      val content = configs[0].text ?: ""
      val spannableString = SpannableString(content).apply {
        // The span covers the whole label and uses the label's own colour unless that colour is 0,
        // in which case defaultColor is used.
        setSpan(UrlClickableSpan(
          listener,
          if (configs[0].textColor != 0) configs[0].textColor else defaultColor,
          url), 0, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
      // Without LinkMovementMethod, taps on the span would not reach UrlClickableSpan.
      textView.movementMethod = LinkMovementMethod.getInstance()
      textView.setText(spannableString, TextView.BufferType.SPANNABLE)
    }
  }
}
