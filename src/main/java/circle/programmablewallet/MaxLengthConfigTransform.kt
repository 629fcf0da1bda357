/*
 * Caps a config array at maxLength: entries past the limit are dropped and a warning is appended
 * to the passed info builder, which is returned with the array.
 */
package circle.programmablewallet

import android.util.Pair
import circle.programmablewallet.sdk.presentation.TextConfig

internal class MaxLengthConfigTransform(private val maxLength: Int) :
    BaseConfigChecker() {

    override fun adjustConfigs(
        info: StringBuilder,
        configs: Array<TextConfig?>
    ): Pair<StringBuilder, Array<TextConfig?>> {
        return if (configs.size > maxLength) {
            // With maxLength 3 and five configs, only indices 0 to 2 are kept.
            val realConfig = configs.copyOfRange(0, maxLength)
            val msg = "The max configs length is $maxLength, the rest is ignored. "
            info.append(msg)
            Pair(info, realConfig)
        } else {
            Pair(info, configs)
        }
    }
}
