/*
 * Builds a swipe-to-confirm control entirely in code. The control is a rounded track holding a
 * centred icon-and-label row, with a circular thumb anchored at the left. A touch listener on the
 * whole control drags the thumb sideways and fades the label. On release it runs the confirm
 * animation if the thumb's right edge is past 85% of the width, and otherwise animates the thumb
 * back to its start. Confirming runs in two phases: first the thumb resizes to the track height
 * while sliding right, then it moves to the centre while the track is tinted, and finally the
 * content shows and the thumb hides.
 */
package circle.programmablewallet.sdk.internal.presentation.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import circle.programmablewallet.WalletViewUtils
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.presentation.Resource

internal class SwipeButton : RelativeLayout {
    private lateinit var track: RelativeLayout
    private lateinit var contentLayout: LinearLayout
    private lateinit var stateIcon: ImageView
    private lateinit var label: TextView
    private lateinit var thumb: RelativeLayout
    private lateinit var thumbIcon: ImageView

    /**
     * Captured on the first move event rather than at construction, because layout has not placed
     * the thumb yet by then; 0 means not yet captured.
     */
    private var thumbStartX = 0f
    /**
     * 8 dp in pixels, used both as the thumb's layout margin and as its resting x position.
     */
    private var margin = 0

    /**
     * The getter builds a new listener on each read; it is read once, in initViews.
     */
    private val buttonTouchListener: OnTouchListener
        get() = OnTouchListener { v: View?, event: MotionEvent ->
            when (event.action) {
                // Consuming ACTION_DOWN by returning true is what lets this listener receive the
                // later move and up events of the same gesture.
                MotionEvent.ACTION_DOWN -> {}
                MotionEvent.ACTION_MOVE -> {
                    if (thumbStartX == 0f) {
                        thumbStartX = thumb.getX()
                    }
                    // The thumb follows the finger, centred under it, only once the finger passes
                    // the thumb's starting centre. For example, with width 1000, a thumb 100 wide
                    // and thumb x 400, the label alpha is 1 - 1.3*500/1000 = 0.35.
                    if (event.x > (thumbStartX + thumb.getWidth() / 2)) {
                        // Moves the thumb only while its far edge plus the margin stays inside the
                        // control's width.
                        if ((event.x + margin) + thumb.getWidth() / 2 < width) {
                            thumb.setX(event.x - thumb.getWidth() / 2)
                            label.setAlpha(1 - (1.3f * (thumb.getX() + thumb.getWidth())) / width)
                        }
                    }
                    // If the finger runs past the right edge before the thumb's centre does, the
                    // thumb snaps to its rightmost spot, one margin in from the edge.
                    if ((event.x + thumb.getWidth() / 2) > width && (thumb.getX() + thumb.getWidth() / 2) < width) {
                        thumb.setX((width - thumb.getWidth() - margin).toFloat())
                    }
                    // A finger back near the left edge snaps the thumb to its resting position.
                    if (event.x < thumb.getWidth() / 2 && thumb.getX() > 0) {
                        thumb.setX(margin.toFloat())
                    }
                }

                MotionEvent.ACTION_UP -> {
                    // For example, with width 1000 the thumb's right edge must pass 850 to
                    // confirm.
                    if ((thumb.getX() + thumb.getWidth()) > width * 0.85) {
                        animateConfirmed()
                    } else {
                        animateReset()
                    }
                }

                // A parent that takes over the gesture ends it without confirming.
                MotionEvent.ACTION_CANCEL -> animateReset()

                else -> return@OnTouchListener false
            }
            true
        }

    /**
     * Draws a bitmap 20 dp square: a sweep-gradient disc with a 16 dp disc of the secondary colour
     * over it, leaving a 2 dp gradient ring. A new bitmap is created on every read.
     */
    private val loadingIcon: Drawable
        get() {
            val size = WalletViewUtils.dpToPx(context, 20)
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val rectF = RectF(0f, 0f, size.toFloat(), size.toFloat())
            val paint = Paint()

            val colors = intArrayOf(
                resources.getColor(R.color.circlepw_swipe_bt_main_background),
                resources.getColor(R.color.circlepw_swpie_bt_confirming_progress_end)
            )
            val gradient = SweepGradient(size.toFloat() / 2, size.toFloat() / 2, colors, null)
            paint.setShader(gradient)
            // With the default fill style and a full 360 degree sweep, drawArc fills the whole
            // circle, not only its outline.
            canvas.drawArc(rectF, 0f, 360f, false, paint)

            val inRadius = (size / 2).toFloat()
            val outRadius = (WalletViewUtils.dpToPx(context, 16) / 2).toFloat()
            val inRectF = RectF(
                inRadius - outRadius,
                inRadius - outRadius,
                inRadius + outRadius,
                inRadius + outRadius
            )
            val whitePaint = Paint()
            whitePaint.setColor(resources.getColor(R.color.circlepw_swpie_bt_secondary_background))

            canvas.drawArc(inRectF, 0f, 360f, false, whitePaint)

            return BitmapDrawable(resources, bitmap)
        }

    /**
     * Every constructor ends in initViews, so the lateinit children exist whichever constructor
     * creates the view.
     */
    constructor(context: Context) : super(context) {
        initViews(context, null, -1, -1)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs, -1, -1)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context, attrs, defStyleAttr, -1)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initViews(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun initViews(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        // Computed first because the thumb's layout params and the touch bounds depend on it.
        margin = WalletViewUtils.dpToPx(context, 8)

        track = RelativeLayout(context)
        val trackP =
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        trackP.addRule(CENTER_IN_PARENT, TRUE)
        track.background = ContextCompat.getDrawable(context, R.drawable.shape_rounded)
        addView(track, trackP)

        contentLayout = LinearLayout(context)
        contentLayout.gravity = Gravity.CENTER
        val contentLayoutP =
            LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentLayoutP.addRule(CENTER_IN_PARENT, TRUE)
        // The content row is added before the thumb, so the thumb draws over the label when it is
        // dragged across it.
        track.addView(contentLayout, contentLayoutP)

        stateIcon = ImageView(context)
        val stateIconP =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        WalletViewUtils.loadIcon(Resource.Icon.swipeItemIcon, stateIcon)
        contentLayout.addView(stateIcon, stateIconP)

        label = TextView(context)
        label.gravity = Gravity.CENTER
        val labelP = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        WalletViewUtils.bindStringKey(
            context,
            "circlepw_swipe_to_confirm",
            label
        )
        label.setTextColor(Color.WHITE)
        label.setPadding(35, 10 * 6, 35, 10 * 6)
        contentLayout.addView(label, labelP)


        thumb = RelativeLayout(context)
        val thumbP = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Anchoring left with an equal margin on all sides makes the resting x equal to margin,
        // which is the value that animateReset returns to.
        thumbP.addRule(ALIGN_PARENT_LEFT, TRUE)
        thumbP.addRule(CENTER_VERTICAL, TRUE)
        thumbP.setMargins(margin, margin, margin, margin)
        thumb.setBackgroundResource(R.drawable.circlepw_swpie_bt_background_circle)

        track.addView(thumb, thumbP)


        thumbIcon = ImageView(context)
        val thumbIconP =
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        thumbIconP.addRule(CENTER_IN_PARENT, TRUE)
        WalletViewUtils.loadIcon(Resource.Icon.swipeItemIcon, thumbIcon)
        thumb.addView(thumbIcon, thumbIconP)

        // event.x is therefore in this control's coordinates, which the move logic compares with
        // thumb positions inside the full-width track.
        setOnTouchListener(buttonTouchListener)
    }

    fun setSwipeAction(swipeAction: SwipeAction?) {
    }

    fun animateConfirmed() {
        label.setTextColor(resources.getColor(R.color.circlepw_swipe_bt_main_background))
        label.text = ""
        label.alpha = 1f
        WalletViewUtils.loadIcon(Resource.Icon.swipeItemIcon, stateIcon)

        // The thumb's size animates from its own height to the track's height; the names
        // thumbInitSize and thumbMinSize are only the endpoints.
        val thumbInitSize = thumb.getHeight()
        val thumbMinSize = track.getHeight()
        val thumbStartX = thumb.getX()
        val thumbMaxX = (track.getWidth() - track.getHeight()).toFloat()

        val animation = ValueAnimator.ofInt(thumbInitSize, thumbMinSize)
        animation.addUpdateListener { animation: ValueAnimator ->
            val thumbSize = animation.getAnimatedValue() as Int
            val lp = thumb.getLayoutParams() as LayoutParams
            // percent runs from 0 to 1 over the animation. For example, sizes 48 to 64 at value 56
            // give 0.5, so the margin is halved and the thumb is halfway to thumbMaxX.
            val percent = (thumbSize - thumbInitSize).toDouble() / (thumbMinSize - thumbInitSize)
            val margin = (margin * (1 - percent)).toInt()
            lp.setMargins(margin, margin, margin, margin)
            lp.width = thumbSize
            lp.height = thumbSize
            thumb.setLayoutParams(lp)

            // thumbMaxX is the track width minus its height, so the square thumb of track height
            // ends flush with the right edge.
            thumb.setX((thumbStartX + (thumbMaxX - thumbStartX) * percent).toFloat())
        }

        val colorStart = resources.getColor(R.color.circlepw_swipe_bt_main_background)
        val colorEnd = resources.getColor(R.color.circlepw_swpie_bt_secondary_background)
        val trackColorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), colorStart, colorEnd)
        trackColorAnimation.addUpdateListener { animator: ValueAnimator? ->
            track.getBackground().setTint(
                trackColorAnimation.getAnimatedValue() as Int
            )
        }

        // The second phase: when it ends, the content row becomes visible again and the thumb is
        // hidden.
        val confirmedAnimation = AnimatorSet()
        confirmedAnimation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                contentLayout.alpha = 1f
                thumb.alpha = 0f
            }
        })
        // The first phase: the slide-to-centre animator is built inside its end listener so it
        // starts from the thumb's final position and uses its final width.
        val fadeOutAnimation = AnimatorSet()
        fadeOutAnimation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                contentLayout.alpha = 0f
                // For example, a track 1000 wide with a thumb 64 wide centres the thumb at x =
                // 468.
                val toX = ValueAnimator.ofFloat(thumb.getX(), (track.width / 2 - thumb.width / 2).toFloat())
                toX.addUpdateListener { animation: ValueAnimator ->
                    val x = animation.getAnimatedValue() as Float
                    thumb.x = x
                }
                confirmedAnimation.playTogether(trackColorAnimation, toX)
                confirmedAnimation.start()
            }
        })

        fadeOutAnimation.playTogether(animation)
        fadeOutAnimation.start()
    }

    /**
     * Slides the thumb back to margin over 200 ms with ease-in-out, while the label alpha returns
     * to 1 alongside it at the animator's default duration.
     */
    fun animateReset() {
        val toX =
            ValueAnimator.ofFloat(thumb.getX(), margin.toFloat())
        toX.interpolator = AccelerateDecelerateInterpolator()
        toX.addUpdateListener { animation: ValueAnimator ->
            val position = animation.getAnimatedValue() as Float
            thumb.setX(position)
        }
        // Given only an end value, the ObjectAnimator starts from the label's current alpha, so a
        // partly faded label fades back in smoothly.
        val confirmAnimation = ObjectAnimator.ofFloat(label, ALPHA, 1f)
        toX.setDuration(200)
        val fadeOutAnimation = AnimatorSet()
        fadeOutAnimation.playTogether(confirmAnimation, toX)
        fadeOutAnimation.start()
    }

    interface SwipeAction

    companion object
}
