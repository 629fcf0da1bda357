/*
 * Contract for a view that draws PIN entry as dot and digit views, exposing its result state and
 * toggled style.
 */
package circle.programmablewallet

import android.widget.ImageView
import android.widget.TextView

interface PinInputView {
  fun renderPin(pinDots: Array<ImageView>, pinNums: Array<TextView>, length: Int,
                s: CharSequence?, hasFocus: Boolean, autoFill: Boolean,
                hasFlashEffect: Boolean)

  var pinState: ResultState

  val toggledStyle: IndicatorStyle
}
