package circle.programmablewallet

import android.widget.ImageView
import android.widget.TextView

interface PinInputView {
  fun renderPin(pinDots: Array<ImageView>, pinNums: Array<TextView>, length: Int,
                s: CharSequence, hasFocus: Boolean, autoFill: Boolean,
                hasFlashEffect: Boolean)

  /**
   * This may be null, while setPinState accepts only a non-null state.
   */
  val pinState: ResultState?

  val keypadState: IndicatorStyle

  fun setPinState(pinState: ResultState)
}
