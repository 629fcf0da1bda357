/*
 * Checks that a config array has exactly validLength entries. When it does not, a note is appended
 * to the shared StringBuilder. The array is returned unchanged in both cases.
 */
package circle.programmablewallet

import android.util.Pair
import circle.programmablewallet.sdk.presentation.TextConfig

internal class ValidLengthCheck(val validLength: Int) : BaseConfigChecker() {
    override fun adjustConfigs(
        sb: StringBuilder,
        configs: Array<TextConfig?>
    ): Pair<StringBuilder, Array<TextConfig?>> {
        if (configs.size != validLength) {
            sb.append("configs length should be $validLength. ")
            return Pair(sb, configs)
        }

        return Pair(sb, configs)
    }
}
