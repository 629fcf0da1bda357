/*
 * Draws a PIN entry row: each slot before the entered length shows its digit, colored by the
 * current result state, and every later slot shows a dot, with the next slot to fill highlighted
 * when focused. pinState lives in a private field that renderPin reads on each call, so a new
 * state shows at the next render.
 */
package circle.programmablewallet

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import circle.programmablewallet.sdk.R

class DigitPinIndicator(private val colorIds: IntArray) : PinInputView {

    private var state = ResultState.Normal

    override fun renderPin(
        pinDots: Array<ImageView>,
        pinNums: Array<TextView>,
        length: Int,
        enterPin: CharSequence?,
        isFocused: Boolean,
        isAutoFill: Boolean,
        hasFlash: Boolean
    ) {
        for (i in pinDots.indices) {
            if (i < length) {
                pinNums[i].text = "${enterPin?.get(i)}"
                pinDots[i].visibility = View.INVISIBLE
                pinNums[i].visibility = View.VISIBLE
                // colorIds is indexed by the ResultState ordinal, so it needs one color per state
                // value.
                pinNums[i].setTextColor(colorIds[pinState.ordinal])
            } else {
                pinDots[i].setImageResource(
                    if (isFocused && i == length) R.drawable.circlepw_pin_dot_focused else R.drawable.circlepw_pin_dot_base
                )
                pinNums[i].visibility = View.INVISIBLE
                pinDots[i].visibility = View.VISIBLE
            }
        }
    }

    override var pinState: ResultState
        get() = state
        set(value) {
            state = value
        }

    override val toggledStyle: IndicatorStyle
        get() = IndicatorStyle.Dot
}
