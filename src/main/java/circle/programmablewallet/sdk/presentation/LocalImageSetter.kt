/*
 * Sets a drawable resource on an ImageView; a null view or id 0 is skipped, and exceptions are
 * printed, not thrown.
 */
package circle.programmablewallet.sdk.presentation

import android.widget.ImageView

class LocalImageSetter(var drawableId: Int): IImageViewSetter {
    override fun apply(iv: ImageView?) {
        if (iv == null) return
        try {
            if (drawableId == 0) return
            iv.setImageResource(drawableId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
