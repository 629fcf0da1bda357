/*
 * Describes styled text: its content, an optional typeface, and either one solid color or a set of
 * gradient colors.
 */
package circle.programmablewallet.sdk.presentation

import android.graphics.Typeface

data class TextConfig(
    @JvmField var text: String?
) {
    @JvmField var textColor: Int = 0
    @JvmField var font: Typeface? = null
    @JvmField var gradientColors: IntArray? = null

    /**
     * Solid-color form, where gradientColors stays null.
     */
    constructor(text: String? = null, textColor: Int, font: Typeface? = null): this(text) {
        this.textColor = textColor
        this.font = font
    }

    /**
     * Gradient form, where textColor keeps its default of 0.
     */
    constructor(text: String? = null, gradientColors: IntArray? = null, font: Typeface? = null): this(text) {
        this.gradientColors = gradientColors
        this.font = font
    }
}
