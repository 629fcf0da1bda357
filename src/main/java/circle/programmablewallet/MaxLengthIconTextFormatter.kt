/*
 * Truncates an icon-text config array to a fixed maximum length and appends a warning to the
 * shared builder; arrays within the limit go to the superclass's adjustConfigs.
 */
package circle.programmablewallet

import android.util.Pair
import circle.programmablewallet.sdk.presentation.IconTextConfig

internal class MaxLengthIconTextFormatter(val maxLength :Int): IconTextConfigChecker() {

    override fun adjustConfigs(
        warnings: StringBuilder,
        inputInfoBlock: Array<IconTextConfig?>
    ): Pair<StringBuilder, Array<IconTextConfig?>> {
        return if(inputInfoBlock.size>maxLength){
            // With maxLength 3 and 5 configs, this keeps indices 0 to 2, and the superclass check
            // is skipped on this path.
            val fixed: Array<IconTextConfig?> = inputInfoBlock.copyOfRange(0, maxLength)
            warnings.append("The max configs length is ${maxLength}, the rest is ignored. ")
            Pair(warnings,fixed)
        }else {
            super.adjustConfigs(warnings, inputInfoBlock)
        }
    }
}
