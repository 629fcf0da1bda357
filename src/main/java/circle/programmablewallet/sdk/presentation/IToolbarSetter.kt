/*
 * Applies an image to a Toolbar that callers may pass as null.
 */
package circle.programmablewallet.sdk.presentation

import androidx.appcompat.widget.Toolbar

interface IToolbarSetter {
    fun apply(toolbar: Toolbar?)
}
