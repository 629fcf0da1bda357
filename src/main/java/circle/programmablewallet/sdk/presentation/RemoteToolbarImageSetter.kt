package circle.programmablewallet.sdk.presentation

import android.graphics.drawable.Drawable

import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads url through Glide and puts the result in the toolbar's navigation icon, with drawableId as
 * placeholder.
 */
class RemoteToolbarImageSetter(var drawableId: Int, var url: String?) : IToolbarSetter {
    override fun apply(toolbar: Toolbar?) {
        if (toolbar == null) return
        try {
            // CustomTarget does not show the placeholder when loading starts, so it is set here
            // first; onResourceReady replaces it, even when Glide answers from its memory cache
            // during into().
            toolbar.setNavigationIcon(drawableId)
            Glide.with(toolbar.context)
                .asDrawable()
                .load(url)
                .centerCrop()
                .placeholder(drawableId)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        toolbar.navigationIcon = resource
                    }

                    // Restores the placeholder so the toolbar stops holding a drawable Glide has
                    // released.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        toolbar.navigationIcon = placeholder
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
