/*
 * Click listener that dismisses the popup window given to its constructor.
 */
package circle.programmablewallet

import android.view.View
import android.widget.PopupWindow

internal class PopupDismissListener(private val popupWindow: PopupWindow) : View.OnClickListener {
    override fun onClick(v: View) {
        popupWindow.dismiss()
    }
}
