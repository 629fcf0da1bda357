/*
 * Character span that recolors and refonts text from a TextConfig when drawn, so the look updates
 * without a relayout.
 */
package circle.programmablewallet

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import circle.programmablewallet.sdk.presentation.TextConfig

class TextConfigSpan(private val startText: String, textConfig: TextConfig, lineHeight: Int) :
    CharacterStyle(),
    UpdateAppearance {
    private val textColor: Int = textConfig.textColor
    private val lineHeight: Int = lineHeight
    private val text: String? = textConfig.text
    private val font: Typeface? = textConfig.font

    override fun updateDrawState(tp: TextPaint) {
        // A color of 0 or a null font leaves the paint's own value in place.
        if (textColor != 0) tp.color = textColor
        if (font != null) tp.typeface = font
    }
}
