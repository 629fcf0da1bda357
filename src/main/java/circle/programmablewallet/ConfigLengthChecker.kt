/*
 * Overrides the adjustment step of BaseConfigChecker so the TextConfig array matches the security
 * question count, capped at five. It pads the array with empty-text configs or truncates it, and
 * appends a note to the message builder.
 */
package circle.programmablewallet

import android.util.Pair

import circle.programmablewallet.sdk.presentation.TextConfig

import java.util.Arrays

internal class ConfigLengthChecker(private val sqCount: Int) : BaseConfigChecker() {
    override fun adjustConfigs(
        sb: StringBuilder,
        configs: Array<TextConfig?>
    ): Pair<StringBuilder, Array<TextConfig?>> {
        // Both counts are capped at five. For example, sqCount 4 with two configs pads to four,
        // and sqCount 3 with five configs keeps the first three.
        val min = Math.min(sqCount, 5)
        val total = Math.min(configs.size, 5)
        if (min > total) {
            val temp = Arrays.copyOf(configs, min)
            Arrays.fill(temp, total, min, TextConfig(""))
            sb.append("The configs length should be ")
                .append(sqCount)
                .append(" (please also check securityQuestionHeaders), the rest will be displayed as empty text. ")
            return Pair(sb, temp)
        }
        if (min < total) {
            val temp = configs.copyOfRange(0, min)
            sb.append("The configs length should be ")
                .append(sqCount)
                .append(" (please also check securityQuestionHeaders), the rest is ignored. ")
            return Pair(sb, temp)
        }
        return Pair(sb, configs)
    }
}
