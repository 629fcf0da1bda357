package circle.programmablewallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.presentation.Resource
import circle.programmablewallet.sdk.presentation.SecurityQuestion

/**
 * Security questions page of the new-PIN flow: each slot takes a picked question, its answer (typed,
 * or picked as a date) and an answer hint that must differ from the answer.
 */
class SecurityQuestionsFragment : BaseToolbarFragment(), FormValidator, QuestionAnswerListener,
    DatePickerHelper.DateSetListener {

    private lateinit var viewModel: QuestionViewModel
    private lateinit var forms: Array<QuestionAnswerFormBinding>
    private lateinit var btMain: TextView
    private val questionValidators = arrayOfNulls<RequiredTextField>(SIZE)
    private val answerValidators = arrayOfNulls<TrimmedFieldValidator>(SIZE)
    private val hintValidators = arrayOfNulls<AnswerValidator>(SIZE)
    private val datePickers = Array(SIZE) { DatePickerHelper(it, this) }

    override val title: String?
        get() = "circlepw_security_questions_title"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[QuestionViewModel::class.java]
        // A restored page keeps the slots, and the picks, the view model already holds.
        if (savedInstanceState == null) viewModel.initQuestions(SIZE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.circlepw_fragment_page_security_questions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        forms = arrayOf(
            QuestionAnswerFormBinding.bind(view.findViewById(R.id.q0)!!),
            QuestionAnswerFormBinding.bind(view.findViewById(R.id.q1)!!)
        )
        btMain = view.findViewById(R.id.btMain)!!
        forms[0].divider.visibility = View.GONE
        val headers = CustomizeChecker.getTextConfigs(Resource.TextsKey.securityQuestionHeaders, ConfigLengthChecker(SIZE))
        val sameErrMsg = WalletSdk.layoutProvider.getErrorString(ApiError.ErrorCode.hintsMatchAnswers)
        forms.forEachIndexed { i, form ->
            WalletViewUtils.setTextConfig(form.qTitle, headers.getOrNull(i))
            WalletViewUtils.loadIcon(Resource.Icon.dropdownArrow, form.qPickerImage)
            // The answer check re-checks the picked question; the hint check re-checks the answer.
            questionValidators[i] = RequiredTextField(form.qPickerText, "")
            answerValidators[i] = TrimmedFieldValidator(questionValidators[i]!!, form.aValue, form.aError, null)
            hintValidators[i] = AnswerValidator(form.ahEditLayout, answerValidators[i]!!, form.ahValue, form.aValue, form.ahError, sameErrMsg)
            form.aValue.addTextChangedListener(AnswerTextWatcher(this, answerValidators[i]!!, hintValidators[i]))
            form.ahValue.addTextChangedListener(ValidatingTextWatcher(this, hintValidators[i]))
            form.qPicker.setOnClickListener {
                SecurityQuestionDialog.show(childFragmentManager, i, viewModel.getQuestionChoice(i))
            }
            form.aValue.setOnClickListener { if (isDateQuestion(i)) datePickers[i].showDatePicker(it) }
            viewModel.getQuestionData(i)?.observe(viewLifecycleOwner) { showQuestion(i, it) }
        }
        WalletViewUtils.applyTextConfigByKey("circlepw_next", btMain)
        btMain.setOnClickListener {
            // Date answers were written when picked; typed answers and all hints are written here.
            forms.forEachIndexed { i, form ->
                if (!isDateQuestion(i)) viewModel.writeAnswer(i, RawStringValue(form.aValue.text.toString()))
                viewModel.setAnswerHint(i, form.ahValue.text.toString())
            }
            WalletViewUtils.clearFocus(btMain)
            if (nextIndex != -1) viewModel.setCurrentIndex(nextIndex)
        }
        validateForm()
    }

    /**
     * Enables the main button only when every slot has a question, a valid answer and a hint that
     * differs from it.
     */
    override fun validateForm(): Boolean {
        val ready = (0 until SIZE).all {
            questionValidators[it]?.isErrorShown() == false && answerValidators[it]?.isValid() == true &&
                hintValidators[it]?.hasError() == false
        }
        btMain.isEnabled = ready
        return ready
    }

    override fun onQuestionAnswered(questionSequence: Int, item: SecurityQuestionItem, isSame: Boolean) {
        // Another question drops the answer given to the previous one.
        if (!isSame) forms[questionSequence].aValue.setText("")
        viewModel.setQuestion(questionSequence, item)
    }

    override fun onDateChanged(index: Int, view: DatePicker?, year: Int, month: Int, day: Int) {
        val value = RawIntArrayValue(intArrayOf(year, month + 1, day))
        viewModel.writeAnswer(index, value)
        forms[index].aValue.setText(value.rawValue)
    }

    private fun isDateQuestion(index: Int): Boolean =
        viewModel.getQuestionData(index)?.value?.question?.inputType == SecurityQuestion.InputType.datePicker

    private fun showQuestion(index: Int, item: SecurityQuestionItem?) {
        val form = forms[index]
        form.qPickerText.text = item?.label() ?: ""
        // A date answer is picked on tap instead of typed.
        val typed = !isDateQuestion(index)
        form.aValue.isFocusableInTouchMode = typed
        form.aValue.isFocusable = typed
        questionValidators[index]?.validate()
        validateForm()
    }

    companion object {
        private const val SIZE = 2

        fun newInstance(index: Int) = SecurityQuestionsFragment().apply {
            arguments = Bundle().apply {
                // The page that follows this one in the pager.
                putInt("next_index", index + 1)
            }
        }
    }
}
