/*
 * Switches one PIN slot between its dot image and its digit text; once the filled flag is set, the
 * slot's dot is no longer shown.
 */
package circle.programmablewallet

import android.view.View
import android.widget.ImageView
import android.widget.TextView

class PinDotView(private val pinDot: ImageView, private val pinNum: TextView) {

    private var filled = false

    fun showDot() {
        if (filled) return
        pinDot.visibility = View.VISIBLE
        pinNum.visibility = View.INVISIBLE
    }

    fun setFilled(showAsFilled: Boolean) {
        filled = showAsFilled
    }
}
