/*
 * Collects answers to a list of security questions for PIN recovery in a fixed set of five field
 * layouts and submits them through a QuestionViewModel scoped to the activity. onCreate parses the
 * "questions" argument strings into SecurityQuestion objects. onViewCreated then calls
 * bindQuestions, which gives each shown field a validator, a text watcher, a focus listener, and a
 * date picker for date questions. Because answers live in the view model, onDestroyView raises its
 * loading flag so the answersLive observer refills the fields once after the view is rebuilt. The
 * main button saves text answers, checks validateForm and submits; SubmitCallback then either
 * moves the view model to the next index or shows an error built from the returned constraints.
 */
package circle.programmablewallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.ErrorResp
import circle.programmablewallet.sdk.internal.presentation.viewmodel.SdkLifeViewModel
import circle.programmablewallet.sdk.presentation.Resource
import circle.programmablewallet.sdk.presentation.SecurityQuestion
import circle.programmablewallet.sdk.result.ExecuteResult

/**
 * Acts as the FormValidator handed to each ValidatingTextWatcher and as the DateSetListener that
 * receives picked dates by question index.
 */
class RecoverPinFragment : BaseToolbarFragment(), FormValidator,
    DatePickerHelper.DateSetListener {

    companion object {

        /**
         * 輸入類型。
         */
        private fun toInputType(_inputType: Int): SecurityQuestion.InputType {
            // Matches the stored integer against each enum constant's ordinal; a number that
            // matches none, such as a negative value, falls back to text.
            SecurityQuestion.InputType.values()
                .forEach {
                    if (it.ordinal == _inputType) {
                        return it
                    }
                }

            return SecurityQuestion.InputType.text
        }

        /**
         * Stores the caller's index plus one under "next_index", so passing 2 stores 3. onCreate
         * reads that back into nextIndex, and notifyNextIndex hands it to the view model after a
         * successful submit; null question or hint arrays are stored as given.
         */
        internal fun newInstance(
            _nextIndex: Int,
            _key: Array<String>?,
            _hint: Array<String>?
        ): RecoverPinFragment {
            val p = RecoverPinFragment()
            val bundle = Bundle().apply {
                this.putInt("next_index", _nextIndex + 1)
                this.putStringArray("questions", _key)
                this.putStringArray("hints", _hint)
            }
            p.arguments = bundle
            return p
        }
    }

    /**
     * Scoped to the activity; here it is used only to pass submit errors to handleError.
     */
    lateinit var sdkLifeViewModel: SdkLifeViewModel

    /**
     * Scoped to the activity, so the answers array, loading flag and current index outlive this
     * fragment's view.
     */
    lateinit var viewModel: QuestionViewModel
    lateinit var binding: RecoverPinPageBinding

    /**
     * Read by question position; when null, every hint view shows empty text.
     */
    var hints: Array<String>? = null
    /**
     * Sized and filled in onCreate, where malformed entries get a question with an empty title.
     */
    lateinit var questions: Array<SecurityQuestion?>
    /**
     * Always the five layouts; those at positions at or past the question count are hidden.
     */
    lateinit var qBindings: Array<EditFieldBinding>

    /**
     * These three arrays are sized to the question count and indexed the same as questions.
     */
    lateinit var answerValidators: Array<RequiredTextField?>
    lateinit var answerTextWatchers: Array<ValidatingTextWatcher?>
    lateinit var datePickerToggler: Array<DatePickerHelper?>
    /**
     * Copies the current text of field i into answer slot i of the view model at the moment it is
     * called.
     */
    lateinit var answerSaveDataListener: IndexListener

    override val backType: NavigationMode
        get() {
            // The view may not exist yet, so the keyboard, button and fields are touched only when
            // binding is set. Answers in the view model are reset in any case.
            if (this::binding.isInitialized) {
                KeyboardUtils.hideKeyboard(binding.root)
                binding.mainButton.clearFocus()
                clearAnswers()
            }
            viewModel.resetAnswers()
            return super.backType
        }

    /**
     * 所有輸入皆合法才可進行下一步。
     */
    override fun validateForm(): Boolean {
        // Returns false at the first validator that currently shows an error, skipping null slots.
        // It reads only the error already shown, which is why callers run validate() on each field
        // before calling it. With zero questions it enables the button.
        answerValidators.forEachIndexed { _, v ->
            if (v?.isErrorShown() == true) {
                binding.mainButton.isEnabled = false
                return false
            }
        }

        binding.mainButton.isEnabled = true
        return true
    }

    /**
     * Only an ApiError gets new message text; for any other throwable the error layout is still
     * shown with whatever the message view already holds.
     */
    private fun showError(_constrains: Map<String, Any?>?, _throwable: Throwable) {
        if (_throwable is ApiError) {
            val styleTitle =
                CustomizeChecker.getTextConfigOrDefault(key = "circlepw_recover_pincode_error_config")

            when (_throwable.code) {
                ApiError.ErrorCode.securityAnswersLocked -> {

                    val textConfig = WalletViewUtils.loadTextConfig(
                        context,
                        "circlepw_answer_lock_period_template"
                    )

                    // The remaining lock time comes from "remain_lock_minute" in the constraints
                    // and falls back to 30.0 when the map or key is missing.
                    val message = WalletViewUtils.buildErrorMessage(
                        WalletViewUtils.getValueOr(
                            _constrains,
                            "remain_lock_minute",
                            30.0
                        ),
                        WalletViewUtils.getErrorMessage(_throwable),
                        textConfig
                    )

                    WalletViewUtils.applyConfigText(styleTitle, message, binding.errorMessage)

                    // Locking disables and clears every field and its stored answer. The
                    // validators are then re-run, and validateForm updates the button.
                    answerValidators.forEachIndexed { index, v ->
                        setAnswerLocked(index, true)
                        v?.validate()
                    }

                    validateForm()
                }
                // Wrong answers leave the fields enabled and only report the remaining count,
                // which has no fallback value.
                ApiError.ErrorCode.incorrectSecurityAnswers -> {

                    val textConfig = WalletViewUtils.loadTextConfig(
                        context,
                        "circlepw_answer_remain_attemps_template"
                    )

                    val message = WalletViewUtils.buildErrorMessage(
                        WalletViewUtils.getValueOr(
                            _constrains,
                            "remain_cnt",
                            null
                        ),
                        WalletViewUtils.getErrorMessage(_throwable),
                        textConfig
                    )

                    WalletViewUtils.applyConfigText(styleTitle, message, binding.errorMessage)
                }
                else -> {

                    // Any other ApiError code builds the same remaining-attempts message as wrong
                    // answers.
                    val textConfig = WalletViewUtils.loadTextConfig(
                        context,
                        "circlepw_answer_remain_attemps_template"
                    )

                    val message = WalletViewUtils.buildErrorMessage(
                        WalletViewUtils.getValueOr(
                            _constrains,
                            "remain_cnt",
                            null
                        ),
                        WalletViewUtils.getErrorMessage(_throwable),
                        textConfig
                    )

                    WalletViewUtils.applyConfigText(styleTitle, message, binding.errorMessage)
                }
            }
        }
        binding.errorLayout.visibility = View.VISIBLE
    }

    /**
     * 綁定問題的title、hint文字。
     */
    private fun bindQuestions(
        _questions: Array<SecurityQuestion?>,
        _hints: Array<String>?
    ) {
        binding.key0.line.visibility = View.GONE

        qBindings = arrayOf(
            binding.key0,
            binding.key1,
            binding.key2,
            binding.key3,
            binding.key4
        )

        // These are sized by the question count, not by the five layouts.
        answerValidators = arrayOfNulls(_questions.size)
        datePickerToggler = arrayOfNulls(_questions.size)
        answerTextWatchers = arrayOfNulls(_questions.size)

        // 初始化
        if (viewModel.answersLive.value == null)
            // Seeds one empty answer per question, for example three RawStringValue("") for three
            // questions, only when none exist yet, so answers written before a view rebuild are
            // kept.
            viewModel.setAnswers(
                WalletViewUtils
                    .newFilledArray(_questions.size, RawStringValue(""))
            )

        // Passed to each focus listener and called by the main button for text questions.
        answerSaveDataListener = object : IndexListener {
            override fun onIndexSelected(_index: Int) {
                viewModel.writeAnswer(
                    _index,
                    RawStringValue(getAnswerInput(_index).text.toString())
                )
            }
        }

        // Starts at the last question. Each date question at index above 0 moves it to index - 1;
        // for [text, date, text] it ends at 0.
        var focusTo = _questions.size - 1

        val styleTitle = CustomizeChecker.getTextConfigOrDefault(
            key = "circlepw_recover_pincode_question_config"
        )
        val styleInputPlaceholder = CustomizeChecker.getTextConfigOrDefault(
            key = "circlepw_recover_pincode_answer_input_placeholder"
        )
        val styleInput = CustomizeChecker.getTextConfigOrDefault(
            key = "circlepw_recover_pincode_input_config"
        )
        val styleHint =
            CustomizeChecker.getTextConfigOrDefault(key = "circlepw_recover_pincode_answer_hint_config")

        // Question headers are capped at the screen width minus 56 dp.
        val editTitleMaxWidth =
            WalletViewUtils.getScreenWidth(activity) - WalletViewUtils.dpToPx(
                context,
                56
            )

        // Walks all five layouts, not the questions, so surplus layouts get hidden.
        qBindings.forEachIndexed { index, viewBinding ->

            if (index >= _questions.size) {
                // 隱藏多餘的問題
                viewBinding.root.visibility = View.GONE
            } else {
                viewBinding.root.isFocusableInTouchMode = true

                WalletViewUtils.applyTextStyle(getQuestionTitle(index), styleTitle)
                WalletViewUtils.applyTextStyle(getAnswerInput(index), styleInput)
                WalletViewUtils.applyHintText(
                    getAnswerInput(index),
                    styleInputPlaceholder
                )
                WalletViewUtils.applyStyleWithHint(getHintView(index), styleHint)

                WalletViewUtils.bindStringKey(
                    context,
                    "circlepw_recover_pincode_answer_input_header",
                    qBindings[index].editTitle
                )
                WalletViewUtils.applyTextConfigByKey(
                    "circlepw_hint_tag",
                    qBindings[index].hintTag
                )
                WalletViewUtils.applyTextConfigByKey(
                    "circlepw_security_questions_required_mark",
                    qBindings[index].editTitleMark
                )
                qBindings[index].editTitle.maxWidth = editTitleMaxWidth

                // 標題
                getQuestionTitle(index).text =
                    _questions[index]?.title.orEmpty()
                getHintView(index).text = _hints?.get(index).orEmpty()

                // 驗證
                answerValidators[index] = RequiredTextField(getAnswerInput(index), "")
                // Each watcher gets this fragment as the FormValidator together with that field's
                // validator.
                answerTextWatchers[index] =
                    ValidatingTextWatcher(this, answerValidators[index])

                // The helper keeps the index so onDateChanged can write the picked date to the
                // matching slot.
                datePickerToggler[index] = DatePickerHelper(index, this)

                // The focus listener receives the field's layout, validator, this fragment, the
                // index and answerSaveDataListener.
                getAnswerInput(index).onFocusChangeListener =
                    IndexedSaveClickListener(
                        arrayOf(getAnswerLayout(index)),
                        answerValidators[index]!!,
                        this,
                        index,
                        answerSaveDataListener
                    )

                getAnswerInput(index).addTextChangedListener(answerTextWatchers[index])

                // 日期輸入
                if (_questions[index]?.inputType == SecurityQuestion.InputType.datePicker) {
                    if (index > 0) focusTo = index - 1

                    // With focus turned off, a date field takes no keyboard input; its value comes
                    // from the picker through onDateChanged.
                    getAnswerInput(index).setOnClickListener { datePickerToggler[index]?.showDatePicker(getAnswerInput(index)) }

                    getAnswerInput(index).isFocusable = false
                }

                viewBinding.root.visibility = View.VISIBLE
            }
        }

        // Guards the empty case, where focusTo would be -1.
        if (_questions.isNotEmpty())
            // Returning true consumes every editor action on that field, after hiding the keyboard
            // and dropping focus.
            getAnswerInput(focusTo).setOnEditorActionListener { textView, _, _ ->
                textView?.let {
                    KeyboardUtils.hideKeyboard(it)
                    it.clearFocus()
                }
                true
            }
    }

    private fun getQuestionTitle(index: Int): TextView = qBindings[index].questionTitle

    private fun getHintView(index: Int): TextView = qBindings[index].hintValue

    private fun getAnswerLayout(index: Int): View = qBindings[index].editLayout

    private fun getAnswerInput(index: Int): TextView = qBindings[index].editValue

    /**
     * Clears the shown text and the stored answer at the same index, so a later reload cannot
     * bring back a locked answer; unlocking also clears.
     */
    private fun setAnswerLocked(index: Int, isLocked: Boolean) {
        getAnswerLayout(index).isEnabled = !isLocked
        getAnswerInput(index).apply {
            this.isEnabled = !isLocked
            setText("")
            viewModel.writeAnswer(index, RawStringValue(""))
        }
    }

    /**
     * 日期選擇回調。
     */
    override fun onDateChanged(
        _index: Int,
        _datePicker: DatePicker?,
        _year: Int,
        _month: Int,
        _day: Int
    ) {
        // [year, month, day]
        val value = RawIntArrayValue(intArrayOf(_year, _month + 1, _day))

        // The picker's month is zero-based, so choosing the fifth day of the third month of 2000
        // stores [2000, 3, 5]. Date answers are written here directly, not through
        // answerSaveDataListener.
        viewModel.writeAnswer(_index, value)
        getAnswerInput(_index).text = value.rawValue

        // Re-runs this field's validator before validateForm so the button reflects the new value.
        answerValidators[_index]?.validate()

        this.validateForm()
    }

    override fun setupToolbar(_toolbar: Toolbar, _isPageChanged: Boolean) {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Answers are restored only when the fragment is attached and the page actually changed.
        if (isAdded && _isPageChanged) reloadAnswers()
    }

    /**
     * 還原輸入。
     */
    private fun fillAnswers(_answers: Array<ValueHolder<*>>?) {
        // 只有所有答案皆存在且數量正確才進行輸入還原
        if (_answers == null || _answers.size != answerValidators.size) return

        // Sets each field from the holder's rawValue and validates it; setText also fires the
        // field's text watcher.
        _answers.forEachIndexed { index, v ->
            getAnswerInput(index).apply {
                this.setText(v.rawValue)
            }
            answerValidators[index]?.validate()
        }

        validateForm()
    }

    /**
     * 提交中。
     */
    private fun setSubmitting(isLoading: Boolean) {
        // Changes clickability rather than enabled state, so the button keeps its enabled look
        // while a submit is in flight.
        binding.mainButton.isClickable = !isLoading
    }

    /**
     * 通知驗證成功，進行下一步。
     */
    private fun notifyNextIndex() {
        // -1 is the default when the arguments carry no "next_index".
        if (nextIndex != -1)
            viewModel.setCurrentIndex(nextIndex)
    }

    /**
     * 清空答案。
     */
    private fun clearAnswers() {
        // Clears only the shown text; stored answers are reset separately by backType.
        answerValidators.forEachIndexed { index, _ ->
            getAnswerInput(index).apply {
                setText("")
            }
        }
        binding.mainButton.isEnabled = false
    }

    /**
     * 透過 viewModel 重新載入答案。
     */
    private fun reloadAnswers() {
        fillAnswers(viewModel.answersLive.value)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both view models come from the activity, so they are shared with anything else that
        // requests them from the same activity.
        viewModel = ViewModelProvider(requireActivity())[QuestionViewModel::class.java]
        sdkLifeViewModel = ViewModelProvider(requireActivity())[SdkLifeViewModel::class.java]
        // nextIndex and hints are assigned as side effects; with no arguments nextIndex is left as
        // it was and the question list is empty.
        val key = arguments?.let {
            this.nextIndex = it.getInt("next_index", -1)

            val k = it.getStringArray("questions")
            this.hints = it.getStringArray("hints")

            k
        }

        if (key != null) {
            questions = arrayOfNulls(key.size)
            try {
                key.forEachIndexed { index, s ->
                    // 格式：標題，或 類型|||標題
                    val pair = s.split("\\|\\|\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    when (pair.size) {
                        1 -> {
                            val title = pair[0]

                            questions[index] = SecurityQuestion(title)
                        }
                        2 -> {
                            val type = toInputType(pair[0].toInt())
                            val title = pair[1]

                            questions[index] = SecurityQuestion(title, type)
                        }
                        // 格式不符
                        else -> questions[index] = SecurityQuestion("")
                    }
                }
            } catch (e: Exception) {
                // Any exception, such as a non-numeric type prefix, replaces every question,
                // including those already parsed, with an empty title.
                e.printStackTrace()

                key.forEachIndexed { index, _ ->
                    questions[index] =
                        SecurityQuestion("")
                }
            }

        } else
            questions = arrayOfNulls(0)
    }

    override fun onCreateView(
        _inflater: LayoutInflater,
        _container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflated without the container, and the root is returned for the fragment to attach.
        binding = RecoverPinPageBinding.inflate(_inflater)
        return binding.root
    }

    override fun onDestroyView() {
        // 重新建立畫面時需還原已輸入的答案
        viewModel.setLoading(true)
        super.onDestroyView()
    }

    override fun onViewCreated(_view: View, _savedInstanceState: Bundle?) {
        super.onViewCreated(_view, _savedInstanceState)

        binding.containerLayout.isFocusableInTouchMode = true
        WalletViewUtils.setRichText(binding.title, Resource.TextsKey.recoverPinCodeHeadline)

        WalletViewUtils.applyTextConfigByKey("circlepw_confirm", binding.mainButton)

        WalletViewUtils.loadIcon(Resource.Icon.errorInfo, binding.errorIcon)

        // The button stays disabled until validation passes.
        binding.mainButton.isEnabled = false

        bindQuestions(
            _questions = questions,
            _hints = this.hints
        )
        // LiveData delivers the current value when the new view starts observing. Filling only
        // while loading is true, then clearing it, restores answers once per rebuilt view and
        // ignores later writes from typing.
        viewModel.answersLive
            .observe(viewLifecycleOwner) { input ->
                if (viewModel.loading.value == true) {
                    fillAnswers(input)
                    viewModel.setLoading(false)
                }
            }

        // Text answers are copied from the fields here; date answers were already written when
        // picked.
        binding.mainButton.setOnClickListener {
            // 儲存文字答案
            questions.forEachIndexed { index, s ->
                val isText = s?.inputType == SecurityQuestion.InputType.text
                if (isText)
                    answerSaveDataListener.onIndexSelected(index)
            }
            // 隱藏鍵盤
            KeyboardUtils.hideKeyboard(binding.root)
            binding.mainButton.clearFocus()

            // Errors shown by any validator stop the submit before loading starts.
            if (!this.validateForm()) return@setOnClickListener

            // Blocks further clicks until SubmitCallback reports success or failure.
            this.setSubmitting(true)

            viewModel.submitAnswers(
                SubmitCallback(this)
            )
        }
    }


    /**
     * Every outcome restores clickability. Success hides the error layout and moves to the next
     * index; failure shows the error from the description's constraints, which may be null, and
     * then passes the throwable to sdkLifeViewModel.handleError with the activity and a null
     * second argument.
     */
    class SubmitCallback(private val fragment: RecoverPinFragment) :
        ResultCallback<CallbackResult<ExecuteResult>> {
        override fun onResult(result: CallbackResult<ExecuteResult>) {
            fragment.setSubmitting(false)

            fragment.binding.errorLayout.visibility = View.GONE

            fragment.notifyNextIndex()
        }

        override fun onError(errorDescription: ErrorResp.ErrorDescription?, error: Throwable) {
            fragment.setSubmitting(false)

            fragment.showError(errorDescription?.constraints, error)
            fragment.sdkLifeViewModel.handleError(fragment.activity, null, error)
        }
    }
}
