/*
 * Loads the image at url into an ImageView with Glide, center-cropped, and shows drawableId until
 * it arrives; a null view is skipped, and exceptions are printed, not thrown.
 */
package circle.programmablewallet.sdk.presentation

import android.widget.ImageView

import com.bumptech.glide.Glide

class RemoteImageSetter(var drawableId: Int, var url: String?): IImageViewSetter {
    override fun apply(iv: ImageView?) {
        if (iv == null) return
        try {
            Glide.with(iv.context)
                .load(url)
                .centerCrop()
                .placeholder(drawableId)
                .into(iv)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
