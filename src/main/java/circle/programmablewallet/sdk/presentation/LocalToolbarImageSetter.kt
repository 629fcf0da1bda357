/*
 * Sets a drawable resource as a Toolbar's navigation icon; a null toolbar or id 0 is skipped, and
 * exceptions are printed, not thrown.
 */
package circle.programmablewallet.sdk.presentation

import androidx.appcompat.widget.Toolbar

class LocalToolbarImageSetter(var drawableId: Int): IToolbarSetter {
    override fun apply(toolbar: Toolbar?) {
        if (toolbar == null) return
        try {
            if (drawableId == 0) return
            toolbar.setNavigationIcon(drawableId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
