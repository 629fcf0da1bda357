/*
 * Checks customisation and validation on the PIN screens opened through PinScreenTestBase. Two
 * tests install a layout provider and view-setter provider, or an event listener, on WalletSdk
 * before opening a SIGN_MESSAGE challenge, and put the defaults back in finally. The other tests
 * drive the SET_PIN pages: refusals of weak PINs and mismatched confirmations, the rules that
 * enable Next on the questions page, and back and close navigation.
 */
package circle.programmablewallet

import android.graphics.Color
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.api.ApiError.ErrorCode
import circle.programmablewallet.sdk.api.ExecuteEvent
import circle.programmablewallet.sdk.presentation.EventListener
import circle.programmablewallet.sdk.presentation.LayoutProvider
import circle.programmablewallet.sdk.presentation.LocalImageSetter
import circle.programmablewallet.sdk.presentation.Resource
import circle.programmablewallet.sdk.presentation.TextConfig
import circle.programmablewallet.sdk.presentation.ViewSetterProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** UI customisation and the event listener on the PIN entry page, and the rules of the PIN and question pages. */
class PinScreensTest : PinScreenTestBase() {

    @Test
    fun layoutAndViewSetterProvidersReachThePinEntryPage() {
        // Only the forgot-PIN key gets custom text and colour; every other key returns null.
        WalletSdk.setLayoutProvider(object : LayoutProvider() {
            override fun getTextConfig(key: String) =
                if (key == "circlepw_enter_pincode_forgot_pin") TextConfig("Lost your PIN?", Color.MAGENTA) else null
        })
        WalletSdk.setViewSetterProvider(object : ViewSetterProvider() {
            // Only the hidePin icon is replaced, using an SDK drawable so that the check can
            // compare its resource id.
            override fun getImageSetter(type: Resource.Icon) =
                if (type == Resource.Icon.hidePin) LocalImageSetter(R.drawable.circlepw_pin_dot_error) else null
        })
        try {
            open("SIGN_MESSAGE", Outcome(), mapOf("Message" to "hello"))
            val page = pageIs<PinEntryFragment>().binding
            assertEquals("Lost your PIN?", page.forgotPin.text.toString())
            assertEquals(Color.MAGENTA, page.forgotPin.currentTextColor)
            // createdFromResId shows that the toggle's icon was loaded from the hidePin
            // replacement, so the page opens showing that icon.
            assertEquals(R.drawable.circlepw_pin_dot_error, shadowOf(page.togglePin.icon.drawable).createdFromResId)
        } finally {
            // Put back in finally so that later tests get default providers even if an assertion
            // above fails.
            WalletSdk.setLayoutProvider(LayoutProvider())
            WalletSdk.setViewSetterProvider(ViewSetterProvider())
        }
    }

    @Test
    fun forgotPinLinkDispatchesTheEventToTheAppsListener() {
        val events = mutableListOf<ExecuteEvent>()
        val listener = object : EventListener {
            override fun onEvent(event: ExecuteEvent) { events += event }
        }
        WalletSdk.addEventListener(listener)
        try {
            open("SIGN_MESSAGE", Outcome(), mapOf("Message" to "hello"))
            pageIs<PinEntryFragment>().binding.forgotPin.performClick()
            // One tap delivers exactly one event, forgotPin, to the listener.
            assertEquals(listOf(ExecuteEvent.forgotPin), events)
        } finally {
            // Removed in finally so the listener does not collect events during other tests.
            WalletSdk.removeEventListener(listener)
        }
    }

    @Test
    fun weakPinsAreRefusedAndAConfirmationThatDiffersIsRefused() {
        // keepScreen true leaves the PIN page open after each refusal, ready for the next try.
        val outcome = Outcome(keepScreen = true)
        open("SET_PIN", outcome)
        // The first digit shows as a number for a moment before it turns into a dot.
        assertEquals(View.VISIBLE, typePin<PinCodeFragment>("1").binding.dot0.num.visibility)
        fun refused(digits: String, code: ErrorCode, message: String) {
            // Reset so that the settle below waits for this attempt's error and not an earlier
            // one.
            outcome.error = null
            // setText replaces whatever the previous attempt left in the field.
            val page = typePin<PinCodeFragment>(digits)
            settle("the refusal") { outcome.error != null }
            assertEquals(code, outcome.error!!.code)
            assertEquals(View.VISIBLE, page.binding.pinError.visibility)
            assertEquals(message, page.binding.pinError.text.toString())
        }
        // getStrengthScore(pin, 3): one repeated digit, and a run of more than 3 distinct digits, score 0.
        refused("111111", ErrorCode.insecurePinCode, "Your PIN can’t have repeating or consecutive numbers.")
        refused("123456", ErrorCode.insecurePinCode, "Your PIN can’t have repeating or consecutive numbers.")
        // A run of at most 3 distinct digits passes.
        val page = typePin<PinCodeFragment>("121212")
        settle("the confirm step") { page.binding.title2.visibility == View.VISIBLE }
        // A confirmation that differs from the first entry only in its last digit is refused as
        // not matching.
        refused("121213", ErrorCode.pinCodeNotMatched, "The PIN you entered is not the same as the first one.")
        // Because keepScreen is true, neither refusal closes the screen.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun anAnswerTooShortAHintEqualToItsAnswerOrAHintTooLongKeepNextDisabled() {
        open("SET_PIN", Outcome())
        enterNewPin(pin)
        click(pageIs<SecurityIntroFragment>(), R.id.btMain)
        val page = pageIs<SecurityQuestionsFragment>()
        val next = page.requireView().findViewById<TextView>(R.id.btMain)!!
        pick(page, 0, "First pet?")
        pick(page, 1, "Home town?")
        val forms = forms(page)
        // Slot 1 gets a valid answer, so only slot 0's fields decide whether Next is enabled.
        forms[1].aValue.setText("Oslo")
        // Reports Next's state right after both setText calls, with no settle in between.
        fun ready(answer: String, hint: String): Boolean {
            forms[0].aValue.setText(answer)
            forms[0].ahValue.setText(hint)
            return next.isEnabled
        }
        // A one-letter answer keeps Next disabled, while the three-letter "Rex" passes once the
        // hint is valid.
        assertFalse(ready("R", "dog"))
        assertFalse(ready("Rex", "Rex"))
        assertEquals(View.VISIBLE, forms[0].ahError.visibility)
        assertEquals("Your hint can’t be the same as the answer.", forms[0].ahError.text.toString())
        // A hint of 513 characters is refused as too long.
        assertFalse(ready("Rex", "d".repeat(513)))
        // Mending the hint alone is enough.
        forms[0].ahValue.setText("dog")
        assertTrue(next.isEnabled)
        // The hint error label is hidden again once the hint is valid.
        assertEquals(View.GONE, forms[0].ahError.visibility)
    }

    @Test
    fun backOnTheConfirmStepReturnsToTheFirstEntryAndCloseOnTheFirstPageCancels() {
        val outcome = Outcome()
        open("SET_PIN", outcome)
        val page = typePin<PinCodeFragment>(pin)
        settle("the confirm step") { page.binding.title2.visibility == View.VISIBLE }
        // Back on the confirm step returns to the first entry, shown by title becoming visible,
        // and reports no error.
        screen.onBackPressedDispatcher.onBackPressed()
        settle()
        assertEquals(View.VISIBLE, page.binding.title.visibility)
        assertNull(outcome.error)
        // single() requires the toolbar to have exactly one ImageButton; tapping it on the first
        // page reports userCanceled and finishes the screen.
        screen.findViewById<Toolbar>(R.id.toolbar)!!.children.filterIsInstance<ImageButton>().single().performClick()
        settle("the cancel") { outcome.error != null }
        assertEquals(ErrorCode.userCanceled, outcome.error!!.code)
        assertTrue(screen.isFinishing)
    }
}
