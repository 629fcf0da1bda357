/*
 * Holds the state of a question-and-PIN challenge flow in LiveData fields, each written through a
 * setter or index-based writer and most exposed as read-only LiveData. initQuestions sizes the
 * question map, the answer array and the hint array together, and writeAnswer, setAnswerHint and
 * setQuestion then update single positions in them. The submit and verify methods launch
 * coroutines in viewModelScope that read the current values when they run and pass them, with the
 * caller key from SessionRegistry, to PinChallengeClient, which reports through the given
 * ResultCallback. getMergedResult combines answers and hints into one stream, and consumeResult
 * hands the stored result over once.
 */
package circle.programmablewallet

import android.util.Pair

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import circle.programmablewallet.sdk.internal.api.model.ChallengeRequest
import circle.programmablewallet.sdk.presentation.Resource
import circle.programmablewallet.sdk.result.ExecuteResult

import kotlinx.coroutines.launch

/**
 * Shared state of the challenge screens: current question index, questions,
 * answers and their hints, UI flags and the execution result.
 */
class QuestionViewModel : ViewModel() {
    private val currentIndexData = MutableLiveData(0)
    val currentIndex: LiveData<Int> = currentIndexData

    private val challengeRequestsData = MutableLiveData<Array<ChallengeRequest>?>(null)
    val challengeRequests: LiveData<Array<ChallengeRequest>?> = challengeRequestsData

    private val resultTypeData = MutableLiveData<String?>(null)
    val resultType: LiveData<String?> = resultTypeData

    private val flowData = MutableLiveData("")
    val flow: LiveData<String> = flowData

    private val modeData = MutableLiveData(IndicatorStyle.Dot)
    val mode: LiveData<IndicatorStyle> = modeData

    private val newPinCodeData = MutableLiveData<String?>(null)
    val newPinCode: LiveData<String?> = newPinCodeData

    private val pinCodeData = MutableLiveData<String?>(null)
    val pinCode: LiveData<String?> = pinCodeData

    private val mutableAnswerData = MutableLiveData<Array<ValueHolder<*>>?>(null)
    private val answerHints = MutableLiveData<Array<String>?>(null)
    val answerHintsLive: LiveData<Array<String>?> = answerHints
    /**
     * Stays null until getMergedResult is first called, then caches the MediatorLiveData so every
     * caller shares one instance.
     */
    private var _answers: MediatorLiveData<Pair<Array<ValueHolder<*>>?, Array<String>?>>? = null
    val answersLive: LiveData<Array<ValueHolder<*>>?> = mutableAnswerData

    private fun setMergedResult(
        result: MediatorLiveData<Pair<Array<ValueHolder<*>>?, Array<String>?>>,
        ar: Array<ValueHolder<*>>?,
        at: Array<String>?
    ) {
        // Uses android.util.Pair, and assigning value means this runs on the main thread, as the
        // source callbacks do.
        result.value = Pair<Array<ValueHolder<*>>?, Array<String>?>(ar, at)
    }

    // Lazily creates a LiveData that emits answers and hints together whenever either changes.
    fun getMergedResult(): LiveData<Pair<Array<ValueHolder<*>>?, Array<String>?>>? {
        // Each source callback pairs its new value with the other source's current value, so the
        // emitted pair always holds the latest answers and hints; writing an answer at index 1
        // emits the updated answer array with the unchanged hint array.
        val existingResult = _answers
        if (existingResult == null) {
            val mergedResult = MediatorLiveData<Pair<Array<ValueHolder<*>>?, Array<String>?>>()
            mergedResult.addSource(mutableAnswerData) { ar ->
                setMergedResult(mergedResult, ar, answerHints.value)
            }
            mergedResult.addSource(answerHints) { at ->
                setMergedResult(mergedResult, mutableAnswerData.value, at)
            }
            _answers = mergedResult
        }
        return _answers
    }

    private val loadingData = MutableLiveData(false)
    val loading: LiveData<Boolean> = loadingData

    private val toolbarIconData = MutableLiveData<Resource.ToolbarIcon?>(Resource.ToolbarIcon.close)
    val toolbarIcon: LiveData<Resource.ToolbarIcon?> = toolbarIconData

    // Execution result, read and cleared through consumeResult().
    private val mutableResultData = MutableLiveData<CallbackResult<ExecuteResult>?>(null)
    val result: LiveData<CallbackResult<ExecuteResult>?> = mutableResultData

    /**
     * Clears the stored result after reading it, so observers of result then see null and a second
     * call returns null until setResult is called again.
     */
    fun consumeResult(): CallbackResult<ExecuteResult>? {
        val currentResult = mutableResultData.value
        setResult(null)
        return currentResult
    }

    /**
     * Computes from the argument, not from currentIndex, so passing 3 sets the index to 2.
     */
    fun previousQuestion(currentIndex: Int) {
        currentIndexData.value = currentIndex.minus(1)
    }

    /**
     * Keyed by question position from 0 up to the size given to initQuestions, and each entry
     * holds the item chosen for that position or null.
     */
    val questionMap: MutableMap<Int, MutableLiveData<SecurityQuestionItem?>> = HashMap()

    fun initQuestions(size: Int) {
        // The LiveData objects are replaced here, so holders of entries from an earlier
        // getQuestionData call stop seeing updates.
        questionMap.clear()
        for (i in 0 until size) questionMap[i] = MutableLiveData()
        // With size 3 this gives keys 0, 1 and 2, three RawStringValue("") answers and three empty
        // hints, so all three arrays share the same length.
        mutableAnswerData.value = Array<ValueHolder<*>>(size) { RawStringValue("") }
        answerHints.value = Array(size) { "" }
    }

    /**
     * Keeps the existing LiveData objects and only nulls their values, so observers stay attached;
     * the size comes from questionMap, so initQuestions must have run first.
     */
    fun resetAnswers() {
        val size = questionMap.size
        for (i in 0 until size) {
            val mutableQuestion = questionMap[i]
            mutableQuestion?.value = null
        }
        mutableAnswerData.value = Array<ValueHolder<*>>(size) { RawStringValue("") }
        answerHints.value = Array(size) { "" }
    }

    /**
     * Returns the chosen item's index, or -1 when the position has no entry or no item is chosen.
     */
    fun getQuestionChoice(index: Int): Int {
        return try {
            questionMap[index]?.value?.index ?: -1
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    fun setCurrentIndex(index: Int) {
        currentIndexData.value = index
    }

    fun setPinCode(pinCode: String?) {
        pinCodeData.value = pinCode
    }

    fun setFlow(flow: String) {
        flowData.value = flow
    }

    fun executeWithPin(innerCallback: ResultCallback<CallbackResult<ExecuteResult>>) {
        viewModelScope.launch {
            PinChallengeClient.verifyOriginPinForResult(
                SessionRegistry.getCallerKey(),
                pinCodeData.value, resultTypeData.value, innerCallback
            )
        }
    }

    fun setNewPinCode(newPinCode: String?) {
        newPinCodeData.value = newPinCode
    }

    /**
     * Passes questionMap itself along with every answer, hint, PIN and request value, so the map's
     * contents at run time go to executePinFlow.
     */
    fun submitChallenge(innerCallback: ResultCallback<CallbackResult<ExecuteResult>>) {
        viewModelScope.launch {
            PinChallengeClient.executePinFlow(
                flowData.value,
                SessionRegistry.getCallerKey(),
                pinCodeData.value,
                newPinCodeData.value,
                questionMap,
                mutableAnswerData.value,
                answerHints.value,
                challengeRequestsData.value,
                resultTypeData.value, innerCallback
            )
        }
    }

    fun submitAnswers(innerCallback: ResultCallback<CallbackResult<ExecuteResult>>) {
        viewModelScope.launch {
            PinChallengeClient.executeAnswers(
                SessionRegistry.getCallerKey(),
                mutableAnswerData.value,
                innerCallback
            )
        }
    }

    fun verifyPin(innerCallback: ResultCallback<CallbackResult<ExecuteResult>>) {
        viewModelScope.launch {
            PinChallengeClient.verifyOriginPin(
                SessionRegistry.getCallerKey(),
                pinCodeData.value,
                innerCallback
            )
        }
    }

    fun getQuestionData(index: Int): MutableLiveData<SecurityQuestionItem?>? {
        return questionMap[index]
    }

    fun setAnswers(arr: Array<ValueHolder<*>>?) {
        mutableAnswerData.value = arr
    }

    fun setChallengeRequests(challengeRequests: Array<ChallengeRequest>?) {
        challengeRequestsData.value = challengeRequests
    }

    fun setResultType(resultType: String?) {
        resultTypeData.value = resultType
    }

    fun setResult(result: CallbackResult<ExecuteResult>?) {
        mutableResultData.value = result
    }

    fun setMode(mode: IndicatorStyle) {
        modeData.value = mode
    }

    fun setLoading(isLoading: Boolean) {
        loadingData.value = isLoading
    }

    fun setToolbarIcon(toolbarIcon: Resource.ToolbarIcon?) {
        toolbarIconData.value = toolbarIcon
    }

    /**
     * Changes the array in place and then assigns the same array back, so observers are notified;
     * an out-of-range index throws, is caught and printed, and leaves the value unchanged.
     */
    private fun writeAnswerHint(index: Int, answerHint: String, mutableHintData: MutableLiveData<Array<String>?>) {
        try {
            val hints = mutableHintData.value
            hints?.set(index, answerHint)
            mutableHintData.value = hints
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun writeAnswer(index: Int, value: ValueHolder<*>?) {
        try {
            val answers = mutableAnswerData.value
            // Ignores a null value and a missing or empty answer array, so writes before
            // initQuestions have no effect.
            if (answers.isNullOrEmpty() || value == null) return
            // Writes into the existing array and assigns it back so observers and the merged
            // stream fire; an out-of-range index is caught below.
            answers[index] = value
            mutableAnswerData.value = answers
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setAnswerHint(index: Int, answerHint: String) {
        val currentHint = answerHint
        writeAnswerHint(index, currentHint, answerHints)
    }

    fun setQuestion(index: Int, question: SecurityQuestionItem?) {
        val mutableQuestion = questionMap[index]
        // Only existing positions are updated, so an index outside the initQuestions range is
        // silently ignored.
        if (mutableQuestion != null) {
            mutableQuestion.value = question
            questionMap[index] = mutableQuestion
        }
    }

    /**
     * Collects each chosen item's own index, not its position, so two positions that both hold
     * item 4 give just {4}, and positions with no choice add nothing.
     */
    val answeredQuestionIndices: Set<Int>
        get() {
            val indices = HashSet<Int>()
            for (mutableQuestion in questionMap.values) {
                val question = mutableQuestion.value
                if (question != null) indices.add(question.index)
            }
            return indices
        }
}
