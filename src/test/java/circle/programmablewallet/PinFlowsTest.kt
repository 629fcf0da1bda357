/*
 * Drives the SDK's PIN screens as a user would, through PWalletAppActivity and its pager of
 * BaseToolbarFragment pages. Before each test, PinScreenTestBase registers three security
 * questions, one of them answered with a date picker, and creates a PIN user. open executes a
 * challenge and starts the screen the SDK asked for. The page helpers find the visible page, act
 * on its views and call settle after each action so that the screen's delayed steps run.
 * PinFlowsTest completes SET_PIN and then uses that PIN to sign, change and restore it, checking
 * the callback result, the server's challenge status and that the screen finishes.
 */
package circle.programmablewallet

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.ApiError.ErrorCode
import circle.programmablewallet.sdk.api.Callback
import circle.programmablewallet.sdk.api.ExecuteWarning
import circle.programmablewallet.sdk.internal.presentation.ui.PWalletAppActivity
import circle.programmablewallet.sdk.presentation.SecurityQuestion
import circle.programmablewallet.sdk.result.ExecuteResult
import circle.programmablewallet.sdk.result.ExecuteResultStatus
import circle.programmablewallet.sdk.result.ExecuteResultType
import circle.programmablewallet.stub.server.UserCredentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** The PIN screens the SDK starts for a PIN user, driven as a user would drive them. */
abstract class PinScreenTestBase : SdkTestBase() {
    /** What execute reported to the app; [keepScreen] is the app's answer to an error. */
    class Outcome(private val keepScreen: Boolean = false) : Callback<ExecuteResult> {
        @Volatile var result: ExecuteResult? = null
        @Volatile var error: ApiError? = null
        override fun onResult(result: ExecuteResult) { this.result = result }
        /**
         * The cast assumes every reported error is an ApiError. The test that retries a PIN passes
         * true, which leaves the PIN page up for a second attempt.
         */
        override fun onError(error: Throwable): Boolean { this.error = error as ApiError; return keepScreen }
        override fun onWarning(warning: ExecuteWarning, result: ExecuteResult) = false
    }

    /**
     * The PIN that setPin sets and that later flows type as the current PIN.
     */
    val pin = "135790"
    lateinit var user: UserCredentials
    lateinit var screen: PWalletAppActivity

    @Before
    fun pinUser() {
        // Registered before any SET_PIN screen opens; the question picker offers exactly these
        // three titles, in this order.
        WalletSdk.setSecurityQuestions(arrayOf(SecurityQuestion("First pet?"),
            SecurityQuestion("Moving day?", SecurityQuestion.InputType.datePicker), SecurityQuestion("Home town?")))
        // A new user for each test, so tests that need a PIN call setPin first.
        user = server.createPinUser()
    }

    /** Executes a new challenge of [type] for the user and opens the screen the SDK starts. */
    fun open(type: String, outcome: Outcome, vararg requests: Map<String, Any?>): String {
        val challenge = server.createChallenge(user.userToken, type, *requests)
        // A started host activity for execute to launch from; the SDK's own screen is then built
        // from the recorded intent by openStartedScreen.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WalletSdk.execute(host, user.userToken, user.encryptionKey, arrayOf(challenge), outcome)
        screen = openStartedScreen(PWalletAppActivity::class.java)
        return challenge
    }


    /** The pager page on screen. */
    fun page() = screen.visibleFragments().filterIsInstance<BaseToolbarFragment>().firstOrNull { it.userVisibleHint }

    /**
     * Settles until the visible page is of type F, then returns it cast; waitUntil fails after a
     * minute if that page never appears.
     */
    inline fun <reified F : BaseToolbarFragment> pageIs(): F {
        settle("a ${F::class.simpleName}") { page() is F }
        return page() as F
    }

    /**
     * Clicks the view with the given id on the page, then settles so that the page's reaction
     * runs.
     */
    fun click(page: Fragment, id: Int) = page.requireView().findViewById<View>(id)!!.performClick().also { settle() }

    /**
     * Puts all digits into the page's pinValue field with one setText, then settles so the page
     * can handle the entry.
     */
    inline fun <reified F : PinFragment> typePin(digits: String): F =
        pageIs<F>().also { it.binding.pinValue.setText(digits); settle() }

    /** A new PIN and its confirmation on the new-PIN page. */
    fun enterNewPin(digits: String) {
        // The first entry switches the same PinCodeFragment to its confirm step, marked by title2
        // becoming visible, and the second entry confirms it.
        val page = typePin<PinCodeFragment>(digits)
        settle("the confirm step") { page.binding.title2.visibility == View.VISIBLE }
        typePin<PinCodeFragment>(digits)
    }

    /**
     * The two question forms for slots 0 and 1, bound from the q0 and q1 views of the questions
     * page.
     */
    fun forms(page: Fragment) = listOf(R.id.q0, R.id.q1).map { QuestionAnswerFormBinding.bind(page.requireView().findViewById<View>(it)!!) }

    /** Picks [title] in the question picker of [slot]; gives the titles the picker offered. */
    fun pick(page: Fragment, slot: Int, title: String): List<String> {
        // Opening the picker adds a child fragment to the page, and picking removes it; the two
        // settles wait for each of these.
        forms(page)[slot].qPicker.performClick()
        settle("the picker") { page.childFragmentManager.fragments.isNotEmpty() }
        // single() fails unless the picker is the page's only child fragment.
        val rows = rows(page.childFragmentManager.fragments.single())
        rows.first { it.findViewById<TextView>(R.id.name)!!.text == title }.performClick()
        settle("the picker to close") { page.childFragmentManager.fragments.isEmpty() }
        // Titles are read from the rows captured before the pick, so they list what the picker
        // offered.
        return rows.map { it.findViewById<TextView>(R.id.name)!!.text.toString() }
    }

    /** The rows of a page's list, laid out. */
    fun rows(page: Fragment): List<View> {
        val list = page.requireView().findViewById<RecyclerView>(R.id.list)!!
        // The RecyclerView is measured and laid out at a fixed 1080x1920 so that it creates child
        // views; only rows that fit in that size are returned.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Taps a date answer and sets the date in the picker that opens (month 0-based). */
    fun pickDate(answer: View, year: Int, month: Int, day: Int) {
        answer.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            updateDate(year, month, day)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        settle()
    }
}

/** SET_PIN (with the security question picker), signing with the PIN (a wrong one first), CHANGE_PIN, RESTORE_PIN. */
class PinFlowsTest : PinScreenTestBase() {

    private fun assertComplete(outcome: Outcome, type: ExecuteResultType, challenge: String) {
        // Waits for either callback, so a wrong outcome fails an assertion below instead of timing
        // out.
        settle("the result") { outcome.result != null || outcome.error != null }
        assertEquals(type, outcome.result?.resultType)
        // result!! fails here if an error was reported instead of a result.
        assertEquals(ExecuteResultStatus.COMPLETE, outcome.result!!.status)
        assertEquals("COMPLETE", server.challengeStatus(challenge))
        // A completed flow finishes the SDK's screen.
        assertTrue(screen.isFinishing)
    }

    /** SET_PIN on its pages: PIN twice, intro, a text and a date question with answers and hints, summary, phrase. */
    private fun setPin() {
        val outcome = Outcome()
        val challenge = open("SET_PIN", outcome)
        // The pages follow in order: new PIN and its confirmation, intro, questions, summary, then
        // the confirmation phrase.
        enterNewPin(pin)
        click(pageIs<SecurityIntroFragment>(), R.id.btMain)
        val questions = pageIs<SecurityQuestionsFragment>()
        // The picker offers the questions set with setSecurityQuestions, less the one picked in the other slot.
        assertEquals(listOf("First pet?", "Moving day?", "Home town?"), pick(questions, 0, "First pet?"))
        assertEquals(listOf("Moving day?", "Home town?"), pick(questions, 1, "Moving day?"))
        val forms = forms(questions)
        forms[0].aValue.setText("Rex")
        forms[0].ahValue.setText("dog")
        // Month 4 is May because the picker counts months from 0, so the summary shows 1990-05-17.
        pickDate(forms[1].aValue, 1990, 4, 17)
        forms[1].ahValue.setText("spring")
        click(questions, R.id.btMain)
        val summary = pageIs<SecuritySummaryFragment>()
        // Each summary row gives its question, answer and hint, flattened in row order.
        assertEquals(listOf("First pet?", "Rex", "dog", "Moving day?", "1990-05-17", "spring"), rows(summary).flatMap { row ->
            listOf(R.id.qValue, R.id.aValue, R.id.hValue).map { row.findViewById<TextView>(it)!!.text.toString() } })
        click(summary, R.id.btMain)
        val confirm = SecurityConfirmPageBinding.bind(pageIs<SecurityConfirmFragment>().requireView())
        // The phrase comes from the SDK's match string and is typed uppercased.
        confirm.editValue.setText(screen.getString(R.string.circlepw_security_confirm_input_match).uppercase())
        confirm.mainButton.performClick()
        assertComplete(outcome, ExecuteResultType.SET_PIN, challenge)
    }

    @Test
    fun setPinRunsFromThePinPagesThroughTheQuestionsSummaryAndPhrase() = setPin()

    @Test
    fun signingTakesThePinAndAWrongOneShowsTheAttemptsLeft() {
        setPin()
        // keepScreen true keeps the PIN entry page open after the wrong PIN, so the right PIN can
        // be typed on the same page.
        val outcome = Outcome(keepScreen = true)
        val challenge = open("SIGN_MESSAGE", outcome, mapOf("Message" to "hello"))
        // A wrong PIN; the PIN set by setPin is 135790.
        val entry = typePin<PinEntryFragment>("246802")
        settle("the refusal") { outcome.error != null && entry.binding.pinError.visibility == View.VISIBLE }
        assertEquals(ErrorCode.incorrectUserPin, outcome.error!!.code)
        assertEquals("The PIN you entered is incorrect.\nYou have 2 attempts left.", entry.binding.pinError.text.toString())
        assertEquals("PENDING", server.challengeStatus(challenge))
        // Cleared so that assertComplete waits for the new outcome; otherwise the old error would
        // satisfy its wait at once.
        outcome.error = null
        typePin<PinEntryFragment>(pin)
        assertComplete(outcome, ExecuteResultType.SIGN_MESSAGE, challenge)
        assertTrue(outcome.result!!.data.signature!!.startsWith("0x"))
    }

    @Test
    fun changePinTakesTheOldPinThenTheNewOneTwice() {
        setPin()
        val outcome = Outcome()
        val challenge = open("CHANGE_PIN", outcome)
        // The current PIN is entered first, then the new PIN 246802 twice.
        typePin<PinEntryFragment>(pin)
        enterNewPin("246802")
        assertComplete(outcome, ExecuteResultType.CHANGE_PIN, challenge)
    }

    @Test
    fun restorePinTakesTheQuestionsHintsAndAnswersGivenAtSetUpThenANewPin() {
        setPin()
        val outcome = Outcome()
        val challenge = open("RESTORE_PIN", outcome)
        val recover = pageIs<RecoverPinFragment>().binding
        assertEquals(listOf("First pet?", "dog", "Moving day?", "spring"), listOf(recover.key0.questionTitle.text,
            recover.key0.hintValue.text, recover.key1.questionTitle.text, recover.key1.hintValue.text).map { it.toString() })
        // Spaces around "Rex" still match the answer given at setup.
        recover.key0.editValue.setText(" Rex ")
        // The same date as at setup, 17 May 1990, with the month counted from 0.
        pickDate(recover.key1.editValue, 1990, 4, 17)
        recover.mainButton.performClick()
        enterNewPin("246802")
        assertComplete(outcome, ExecuteResultType.RESTORE_PIN, challenge)
    }
}
