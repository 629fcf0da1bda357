/*
 * Paints a span's characters with a color gradient and an optional typeface, both from a
 * TextConfig. The gradient's start is found by measuring startText, the text before the span, and
 * wrapping that width to the view's measured width; its end adds the span text's own width.
 */
package circle.programmablewallet

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import android.widget.TextView
import circle.programmablewallet.sdk.presentation.TextConfig

class GradientTextSpan(
    private val startText: String, textConfig: TextConfig, private val textView: TextView
) : CharacterStyle(), UpdateAppearance {

    private val gradientColors = textConfig.gradientColors
    private val text = textConfig.text
    private val typeface = textConfig.font

    /**
     * Used as the gradient's vertical end, so it stays 0 if reading it throws.
     */
    private var lineHeight = 0

    init {
        try {
            lineHeight = textView.lineHeight
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun updateDrawState(tp: TextPaint) {
        try {
            val strWidth = tp.measureText(text)
            val pivot = tp.measureText(startText)
            val boundsWidth = textView.measuredWidth.toFloat()
            // Example: pivot 250 and boundsWidth 200 give x0 50; strWidth 100 gives x1 150, which
            // fits, but strWidth 180 gives 230, so the gradient covers the whole width, 0 to 200.
            var x0 = pivot % boundsWidth
            var x1 = x0 + strWidth
            if (boundsWidth < x1) {
                x0 = 0f
                x1 = boundsWidth
            }

            gradientColors?.let { colors ->
                if (colors.size > 1) {
                    val shader: Shader = LinearGradient(
                        x0, 0f, x1, lineHeight.toFloat(), colors, null, Shader.TileMode.CLAMP
                    )
                    tp.shader = shader
                }
            }
            typeface?.let {
                tp.typeface = it
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
