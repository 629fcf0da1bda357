/*
 * Applies an image to an ImageView that callers may pass as null.
 */
package circle.programmablewallet.sdk.presentation

import android.widget.ImageView

interface IImageViewSetter {
    fun apply(iv: ImageView?)
}
