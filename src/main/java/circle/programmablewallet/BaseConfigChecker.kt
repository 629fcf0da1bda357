package circle.programmablewallet

import android.util.Pair

import circle.programmablewallet.sdk.presentation.TextConfig

import java.util.Arrays

/**
 * basicCheck runs first, then the adjustConfigs hook. Messages from both steps accumulate in the
 * same StringBuilder.
 */
internal open class BaseConfigChecker {
    /**
     * Check input TextConfig array
     *
     * @param sb input string builder to record the error message
     * @param configs input TextConfig to be check
     * @return Pair contains the adjusted StringBuilder and TextConfig array after adjusting
     */
    fun check(
        sb: StringBuilder,
        configs: Array<TextConfig?>
    ): Pair<StringBuilder, Array<TextConfig?>> {
        val pair = basicCheck(sb, configs)
        return adjustConfigs(pair.first, pair.second)
    }

    /**
     * The default leaves configs unchanged. Subclasses override this to resize the array.
     */
    open fun adjustConfigs(
        sb: StringBuilder,
        configs: Array<TextConfig?>
    ): Pair<StringBuilder, Array<TextConfig?>> {
        return Pair(sb, configs)
    }

    private fun basicCheck(
        sb: StringBuilder,
        array: Array<TextConfig?>
    ): Pair<StringBuilder, Array<TextConfig?>> {
        val length = array.size
        var nullError = ""
        var gradientColorError = ""
        // Working on a copy means the caller's array is never modified.
        val temp = Arrays.copyOf(array, array.size)
        for (i in 0 until length) {
            var item = array[i]
            if (item == null) {
                // Null entries become an empty TextConfig. Each message is appended only once,
                // however many entries trigger it.
                nullError = "The array contains null elements. "
                item = TextConfig("")
            } else if (item.gradientColors != null) {
                gradientColorError =
                    "The gradientColors of TextConfig is ignored. "
            }
            temp[i] = item
        }
        sb.append(nullError).append(gradientColorError)
        return Pair(sb, temp)
    }
}
