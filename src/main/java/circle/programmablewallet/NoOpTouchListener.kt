package circle.programmablewallet

import android.view.MotionEvent
import android.view.View

internal object NoOpTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Do nothing and leave the touch event unconsumed
        return false
    }
}
