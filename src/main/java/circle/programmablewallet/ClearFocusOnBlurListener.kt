/*
 * Hides the soft keyboard and clears focus whenever an attached view loses focus.
 */
package circle.programmablewallet

import android.view.View

open class ClearFocusOnBlurListener : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            KeyboardUtils.hideKeyboard(v)
            v.clearFocus()
        }
    }
}
