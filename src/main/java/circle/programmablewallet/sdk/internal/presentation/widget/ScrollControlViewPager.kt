/*
 * Provides a ViewPager whose touch paging can be switched off: while scrollLocked is true, which
 * is the default, touch events are neither intercepted nor handled.
 */
package circle.programmablewallet.sdk.internal.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

internal class ScrollControlViewPager : ViewPager {
    var scrollLocked: Boolean = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Arrow-key paging is refused whatever the value of scrollLocked.
     */
    override fun arrowScroll(direction: Int): Boolean {
        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollLocked) false else super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (scrollLocked) false else super.onTouchEvent(event)
    }
}
