/*
 * Pager page that shows one summary row per security answer, combining question labels, answers
 * and hints from the activity-scoped QuestionViewModel. showSummary rebuilds the rows whenever the
 * view model's merged result emits. It rebuilds them again when the pager calls setupToolbar for a
 * page change. The continue button moves the view model to the next page index stored when the
 * page was created.
 */
package circle.programmablewallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import circle.programmablewallet.sdk.presentation.Resource

class SecuritySummaryFragment : BaseToolbarFragment() {

    /**
     * Uses the activity's store, factory and extras, so it shares state with the question dialog.
     */
    private val viewModel: QuestionViewModel by createViewModelLazy(
        QuestionViewModel::class,
        { requireActivity().viewModelStore },
            { requireActivity().defaultViewModelCreationExtras },
            { requireActivity().defaultViewModelProviderFactory },
    )

    private lateinit var generalAdapter: SummaryListAdapter
    private lateinit var binding: FragmentPageSecuritySummaryBinding

    override val title: String? get() = "circlepw_security_summary_title"

    override fun setupToolbar(toolbar: Toolbar, isPageChange: Boolean) {
        activity?.let {
            // Hides the soft keyboard each time this page's toolbar is set up.
            it.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            if (isAdded) {
                // Rebuilds from the current LiveData values only when the page is added and this
                // call is a page change.
                if (isPageChange) {
                    showSummary(
                        viewModel.questionMap,
                        extractValues(viewModel.answersLive.value),
                        nonNullStrings(viewModel.answerHintsLive.value)
                    )
                }

            }
        }
    }

    /**
     * Copies each holder's rawValue in order. A null array gives an empty array and so no summary
     * rows.
     */
    private fun extractValues(origin: Array<out ValueHolder<*>>?): Array<String?> {
        val targets = origin ?: return emptyArray()
        val answers = arrayOfNulls<String>(targets.size)
        for (i in answers.indices) {
            answers[i] = targets[i].rawValue
        }
        return answers
    }

    /**
     * The row count follows answers, not questions or hints. Example: answers ["a", null] with
     * hints ["h"] gives rows ("a", "h") and ("", ""). Any exception is printed and leaves the
     * adapter unchanged.
     */
    private fun showSummary(questions: Map<Int, MutableLiveData<SecurityQuestionItem?>>, answers: Array<String?>, answerHints: Array<String>) {
        try {
            // Sets the shared label and value text styles before the rows are built.
            SecuritySummaryWrapper.setAll(
                WalletViewUtils.loadTextConfig(context, "circlepw_question_label"),
                WalletViewUtils.loadTextConfig(context, "circlepw_answer_label"),
                WalletViewUtils.loadTextConfig(context, "circlepw_hint_label"),
                CustomizeChecker.getTextConfigOrDefault("circlepw_security_summary_question_value_config"),
                CustomizeChecker.getTextConfigOrDefault("circlepw_security_summary_answer_value_config"),
                CustomizeChecker.getTextConfigOrDefault("circlepw_security_summary_hint_value_config")
            )

            val headers = CustomizeChecker.getTextConfigs(Resource.TextsKey.securitySummaryQuestionHeaders, ConfigLengthChecker(answers.size))
            val items = ArrayList<SecuritySummaryWrapper>()

            // One row per answer. A missing question label, null answer or missing hint shows as
            // an empty string.
            for (i in answers.indices) {
                val question = questions[i]?.value?.label() ?: ""
                items.add(SecuritySummaryWrapper(headers[i], question, answers[i] ?: "", answerHints.getOrElse(i) { "" }))
            }

            generalAdapter.setItems(items)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun nonNullStrings(origin: Array<String>?): Array<String> = origin ?: emptyArray()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding must exist before onViewCreated uses btMain and list.
        return FragmentPageSecuritySummaryBinding.inflate(layoutInflater).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        WalletViewUtils.applyTextConfigByKey("circlepw_continue", binding.btMain)
        generalAdapter = SummaryListAdapter()

        val layoutManager = LinearLayoutManager(context)
        binding.list.layoutManager = layoutManager
        binding.list.adapter = generalAdapter

        binding.btMain.setOnClickListener { onContinue() }
        // getMergedResult may return null, and then nothing is observed. The observer is tied to
        // the view lifecycle.
        viewModel.getMergedResult()?.observe(viewLifecycleOwner) { result ->
            showSummary(viewModel.questionMap, extractValues(result.first), nonNullStrings(result.second))
        }
    }

    fun onContinue() {
        // A nextIndex of -1 leaves the current page unchanged.
        if (nextIndex != -1) {
            viewModel.setCurrentIndex(nextIndex)
        }
    }

    companion object {

        fun newInstance(index: Int) = SecuritySummaryFragment().apply {
            // The page that follows this one in the pager.
            arguments = Bundle().apply {
                putInt("next_index", index + 1)
            }
        }
    }
}
