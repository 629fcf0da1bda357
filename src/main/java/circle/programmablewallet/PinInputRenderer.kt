/*
 * Draws a PIN as a row of dot images with hidden digit labels, colored by the current ResultState.
 * With flashing on, the newest digit appears as text; after a 500 ms coroutine tied to the view's
 * lifecycle, a PinDotView swaps it for a dot. focusedIndex stops a repeated render from flashing
 * the same position again. cancelFocusDelay, which also runs whenever toggledStyle is read, sets
 * the last animated dot filled and cancels any pending delay.
 */
package circle.programmablewallet

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import circle.programmablewallet.sdk.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PinInputRenderer(private val colorIds: IntArray) : PinInputView {
    /**
     * Indexed by pinState.ordinal, like colorIds, so only states with an ordinal below three can
     * be drawn.
     */
    private val stateDrawables = intArrayOf(
        R.drawable.circlepw_pin_dot_active,
        R.drawable.circlepw_pin_dot_success,
        R.drawable.circlepw_pin_dot_error
    )

    private var focusAnimator : PinDotView? = null
    private var delayJob: Job? = null
    /**
     * Index of the last rendered digit, so a later render at the same length does not flash it
     * again; -1 while no digit is entered.
     */
    private var focusedIndex = -1

    override var pinState: ResultState = ResultState.Normal

    override fun renderPin(
        pinDots: Array<ImageView>,
        pinNums: Array<TextView>,
        length: Int,
        pin: CharSequence?,
        hasFocus: Boolean,
        autofillNeedCheck: Boolean,
        flashNum: Boolean
    ) {
        // Clearing this on empty input lets the first digit flash again after the PIN is erased.
        if (length == 0) focusedIndex = -1
        if (flashNum) {
            pinDots.forEachIndexed { i, _ ->
                if (i == length - 1) {
                    pinNums[i].setTextColor(colorIds[pinState.ordinal])
                    pinNums[i].text = pin?.get(i)?.toString()
                    pinDots[i].setImageResource(stateDrawables[pinState.ordinal])

                    val shouldFlash = i != focusedIndex  // 只有新數字才閃爍

                    // Example: going from 3 to 4 digits in Normal state gives i=3 against
                    // focusedIndex 2, so digit 4 shows as text. Rendering 4 digits again finds i
                    // equal to focusedIndex, so a dot is shown instead.
                    if (pinState == ResultState.Normal && !autofillNeedCheck && shouldFlash) {
                        pinDots[i].visibility = View.INVISIBLE
                        pinNums[i].visibility = View.VISIBLE
                        scheduleFocus(pinDots[i], pinNums[i])
                    } else {
                        pinDots[i].visibility = View.VISIBLE
                        pinNums[i].visibility = View.INVISIBLE
                    }
                    focusedIndex = i
                } else {
                    if (i < length - 1) {
                        pinDots[i].setImageResource(stateDrawables[pinState.ordinal])
                        pinNums[i].visibility = View.INVISIBLE
                        pinDots[i].visibility = View.VISIBLE
                    } else {
                        pinDots[i].setImageResource(
                            if (i == length && hasFocus) {
                                R.drawable.circlepw_pin_dot_focused
                            } else {
                                R.drawable.circlepw_pin_dot_base
                            }
                        )
                        pinNums[i].visibility = View.INVISIBLE
                        pinDots[i].visibility = View.VISIBLE
                    }
                }
            }
        } else {
            updatePinDotsNoFlash(pinDots, pinNums, length, pin, hasFocus)
        }

    }

    /**
     * Sets the same digit text and state as the flash path but keeps the digit hidden behind a
     * dot, and still records focusedIndex.
     */
    private fun updatePinDotsNoFlash(pinDots: Array<ImageView>, pinNums: Array<TextView>, length: Int, pin: CharSequence?, hasFocus: Boolean) {
        pinDots.forEachIndexed { i, _ ->
            if (i == length - 1) {
                pinNums[i].visibility = View.INVISIBLE
                pinNums[i].setTextColor(colorIds[pinState.ordinal])
                pinNums[i].text = pin?.get(i)?.toString()
                pinDots[i].setImageResource(stateDrawables[pinState.ordinal])
                pinDots[i].visibility = View.VISIBLE
                focusedIndex = i
            } else {
                if (i < length) {
                    pinDots[i].setImageResource(stateDrawables[pinState.ordinal])
                    pinNums[i].visibility = View.INVISIBLE
                    pinDots[i].visibility = View.VISIBLE
                } else {
                    pinDots[i].setImageResource(
                        if (i == length && hasFocus) {
                            R.drawable.circlepw_pin_dot_focused
                        } else {
                            R.drawable.circlepw_pin_dot_base
                        }
                    )
                    pinNums[i].visibility = View.INVISIBLE
                    pinDots[i].visibility = View.VISIBLE
                }
            }
        }
    }

    private fun scheduleFocus(pinDot: ImageView, pinNum: TextView) {
        cancelFocusDelay()
        val lifecycleOwner = pinDot.findViewTreeLifecycleOwner()
        // Without a lifecycle owner nothing is launched, delayJob becomes null, and the digit text
        // stays shown.
        delayJob = lifecycleOwner?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
            delay(500)
            val dotView = PinDotView(pinDot, pinNum)
            focusAnimator = dotView
            dotView.showDot()
        }
    }

    fun cancelFocusDelay() {
        // The dot created by the last completed delay is set filled before any pending delay is
        // cancelled.
        focusAnimator?.setFilled(true)
        delayJob?.takeIf { it.isActive }?.cancel()
    }

    override val toggledStyle: IndicatorStyle
        get() {
            // Reading this property cancels any pending flash; the returned style is always Num.
            cancelFocusDelay()
            return IndicatorStyle.Num
        }
}
