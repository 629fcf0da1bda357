/*
 * Checks an array of icon and text configs, then lets subclasses adjust it. check calls
 * checkConfigs, which copies the array with each null replaced by an empty placeholder and notes
 * nulls and gradient colors in msg. It then passes the note and the copy to adjustConfigs, which
 * by default returns them unchanged.
 */
package circle.programmablewallet

import android.util.Pair

import circle.programmablewallet.sdk.presentation.IconTextConfig
import circle.programmablewallet.sdk.presentation.LocalImageSetter
import circle.programmablewallet.sdk.presentation.TextConfig

internal open class IconTextConfigChecker {

    fun checkConfigs(msg: StringBuilder, icons: Array<IconTextConfig?>): Pair<StringBuilder, Array<IconTextConfig?>> {
        val iconLength = icons.size

        val iconList = arrayOfNulls<IconTextConfig>(iconLength)
        var nullMsg = ""
        var gradientMsg = ""
        for (i in 0 until iconLength) {
            var icon = icons[i]
            if (null == icon) {
                nullMsg = "The array contains null elements. "
                // A null entry becomes an icon with image 0 and empty text, so adjustConfigs never
                // sees nulls.
                icon = IconTextConfig(LocalImageSetter(0), TextConfig(""))
            } else if (null != icon.textConfig?.gradientColors) {
                gradientMsg = "The gradientColors of TextConfig is ignored. "
            }
            iconList[i] = icon
        }

        // Each note is appended at most once, however many elements trigger it; for example, three
        // null entries still add one sentence.
        msg.append(nullMsg)
        msg.append(gradientMsg)

        return Pair(msg, iconList)
    }

    open fun adjustConfigs(msg: StringBuilder, icons: Array<IconTextConfig?>): Pair<StringBuilder, Array<IconTextConfig?>> {
        return Pair(msg, icons)
    }

    /**
     * checkConfigs runs first, so adjustConfigs overrides always receive the null-free copy.
     */
    fun check(msg: StringBuilder, icons: Array<IconTextConfig?>): Pair<StringBuilder, Array<IconTextConfig?>> {
        val checked = checkConfigs(msg, icons)
        return adjustConfigs(checked.first, checked.second)
    }

}
