package circle.programmablewallet

import android.util.Pair

import circle.programmablewallet.sdk.presentation.IconTextConfig
import circle.programmablewallet.sdk.presentation.LocalImageSetter
import circle.programmablewallet.sdk.presentation.TextConfig

internal open class TextConfigValidator {

    /**
     * Returns a copy in which each null entry becomes an empty icon and text. Each warning is
     * appended to msg at most once, not once per element.
     */
    fun checkConfigs(msg: StringBuilder, icons: Array<IconTextConfig?>): Pair<StringBuilder, Array<IconTextConfig?>> {
        val iconLength2 = icons.size

        val iconList2 = arrayOfNulls<IconTextConfig>(iconLength2)
        var nullMsg2 = ""
        var gredientMsg2 = ""
        for (i in 0 until iconLength2) {
            var icon = icons[i]
            if (null == icon) {
                nullMsg2 = "The array contains null elements. "
                icon = IconTextConfig(LocalImageSetter(0), TextConfig(""))
            } else if (null != icon.textConfig?.gradientColors) {
                gredientMsg2 = "The gradientColors of TextConfig is ignored. "
            }
            iconList2[i] = icon
        }

        msg.append(nullMsg2)
        msg.append(gredientMsg2)

        return Pair(msg, iconList2)
    }

    open fun passThrough(msg: StringBuilder, icons: Array<IconTextConfig?>): Pair<StringBuilder, Array<IconTextConfig?>> {
        return Pair(msg, icons)
    }

    /**
     * checkConfigs runs first, so passThrough overrides always receive the null-free copy.
     */
    fun validate(msg: StringBuilder, icons: Array<IconTextConfig?>): Pair<StringBuilder, Array<IconTextConfig?>> {
        val sv =checkConfigs(msg, icons)
	    val msg_next = sv.first
	    val icons_next = sv.second
        return passThrough(msg_next, icons_next)
    }

}
